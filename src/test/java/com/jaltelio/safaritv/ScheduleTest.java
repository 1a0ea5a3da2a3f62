/*
 * Checks the program schedule screen against a local HTTP server that serves one JSON file per day
 * from a temporary folder, with the JVM's HTTP proxy pointed at it so the app's requests land
 * there. Volley answers on the main looper, so until keeps idling that looper while it waits.
 * loaded waits for the day's loading dialog to close before the list rows are read.
 */
package com.jaltelio.safaritv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.ScheduleServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleTest {
    private HttpServer server;
    private ActivityController<Home> controller;
    private Home home;

    @Before
    public void serveTheWeek() throws Exception {
        // As the tests expect, Sunday reads 1.json, Tuesday the empty 3.json and Wednesday 4.json,
        // and no 2.json is written, so Monday's request gets a 404.
        Path folder = Files.createTempDirectory("schedule");
        Files.createDirectories(folder.resolve("api/ios"));
        // The thumbnail URL in each program answers with a real PNG, so the image loader has
        // something to decode.
        Files.copy(Paths.get("src/main/res/drawable/menu.png"), folder.resolve("thumb.png"));
        Files.writeString(folder.resolve("api/ios/3.json"), "{\"content\":[]}");
        day(folder, 1, "Morning Safari", "Lions at Dawn");
        day(folder, 4, "Desert Life", "River Crossing");
        // Port 0 takes any free port, and the proxy properties then name that port.
        server = ScheduleServer.start(0, folder);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        controller = Robolectric.buildActivity(Home.class).setup();
        home = controller.get();
        HomeTest.idle();
    }

    private static void day(Path folder, int day, String first, String second) throws Exception {
        // %02d turns the hours 6 and 9 into 06:00 and 09:00, the times the rows show.
        String program = "{\"name\":\"%s\",\"time\":\"%02d:00\",\"image\":\"http://schedule.example/thumb.png\"}";
        Files.writeString(folder.resolve("api/ios/" + day + ".json"), "{\"content\":["
                + String.format(program, first, 6) + "," + String.format(program, second, 9) + "]}");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Idles the main looper, where Volley answers, until done holds or five seconds pass. */
    private static void until(BooleanSupplier done) throws Exception {
        // 100 rounds of 50 ms make the five seconds; on timeout it returns quietly and the
        // caller's assert fails instead.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            HomeTest.idle();
        }
    }

    /** Waits for the day's "Loading..." dialog to close, then lays the list out. */
    private ListView loaded() throws Exception {
        // Takes the newest dialog to be the loading one, and Screen.draw then lays the list out,
        // since a ListView has child rows only after layout.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        Screen.draw(home);
        return home.findViewById(R.id.shedulelist);
    }

    private String row(ListView list, int position, int id) {
        // getChildAt counts visible rows, which equal the adapter positions only while the list is
        // not scrolled.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void scheduleShowsSundayThenTheChosenDay() throws Exception {
        HomeTest.choose(home, R.id.schedule, 0);
        assertEquals("Program Schedule", home.titletext.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.sunclicked).getVisibility());
        ListView list = loaded();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Morning Safari", row(list, 0, R.id.pgmname));
        assertEquals("09:00", row(list, 1, R.id.datetext));
        ImageView thumb = list.getChildAt(0).findViewById(R.id.pgmthump);
        // Thumbnails arrive through separate image requests after the rows, so they need their own
        // wait.
        until(() -> thumb.getDrawable() != null);
        assertNotNull(thumb.getDrawable());

        HomeTest.tap(home.findViewById(R.id.wed));
        list = loaded();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.sunclicked).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.wedclicked).getVisibility());
        assertEquals("Desert Life", row(list, 0, R.id.pgmname));
    }

    @Test
    public void anEmptyOrFailingDayEmptiesTheList() throws Exception {
        HomeTest.choose(home, R.id.schedule, 0);
        loaded();
        HomeTest.tap(home.findViewById(R.id.tue));
        // An empty day empties the list with no toast, while a day with no file toasts and empties
        // it too, and Monday's marker still shows as chosen.
        assertEquals(0, loaded().getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
        HomeTest.tap(home.findViewById(R.id.mon));
        ListView list = loaded();
        assertEquals("Unable to Connect!!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(home.findViewById(R.id.monclicked).isShown());
    }

    @Test
    public void leavingBeforeAFailingDayAnswers() throws Exception {
        HomeTest.choose(home, R.id.schedule, 0);
        loaded();
        // The activity is destroyed before Monday's failing answer arrives, and the error must
        // still leave no loading dialog showing.
        home.findViewById(R.id.mon).performClick();
        controller.pause().stop().destroy();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
