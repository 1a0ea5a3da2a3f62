/*
 * Drives the Home activity under Robolectric the way a user and the system would, through drawer
 * taps, rotations, lifecycle steps and broadcasts for the network, calls and the screen. It then
 * checks which screen shows, which menu row is highlighted and whether the live video plays. start
 * builds a resumed activity before each test. idle, tap and choose are shared with ScheduleTest,
 * and choose relies on Screen.draw to let the drawer finish moving before and after the tap.
 */
package com.jaltelio.safaritv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.safaritv.fragments.LiveTvFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    private ActivityController<Home> controller;
    private Home home;

    @Before
    public void start() {
        // Home.showbuffering is static and one test leaves it false, so it is reset before each
        // activity is built.
        Home.showbuffering = true;
        controller = Robolectric.buildActivity(Home.class).setup();
        home = controller.get();
        idle();
    }

    /**
     * Robolectric's paused main looper does not run posted work or deliver broadcasts by itself,
     * so helpers and tests call this after actions whose effects are posted.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the middle of a view, through the window as a finger would. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // This is the centre in window coordinates: an 80x40 view at (100, 200) gives (140, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Dispatching from the root view makes the hierarchy do its own hit testing, unlike
        // performClick, so overlapping views such as an open drawer decide which view gets the
        // touch.
        View decor = view.getRootView();
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up event 50 ms after the down, at the same point, completes a click.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Opens the drawer with the menu button and taps the row's icon, or its label. */
    static void choose(Home home, int row, int child) {
        home.findViewById(R.id.revealmenubutton).performClick();
        // The drawer animates open, and Screen.draw idles and draws until it settles; without this
        // the row would not yet be where tap measures it.
        Screen.draw(home);
        // child picks a part of the row: 0 is the icon and 1 the label, as highlighted also
        // assumes.
        tap(((LinearLayout) home.findViewById(row)).getChildAt(child));
        Screen.draw(home);
    }

    private boolean playing() {
        return home.liveTvFragment.videoplayer.isPlaying();
    }

    /** The decoder's player, prepared for the stream. */
    private static MediaPlayer decoder() throws Exception {
        // Registers empty media info for the source so that the shadow player accepts it and
        // prepare completes; the player is only passed to onPrepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("live"), new ShadowMediaPlayer.MediaInfo());
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("live");
        player.prepare();
        return player;
    }

    private boolean drawerOpen() {
        return ((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT);
    }

    private static boolean highlighted(LinearLayout row) {
        // All four must hold: the yellow background as a ColorDrawable, a black label in child 1
        // and a selected icon in child 0. A row with any other background drawable counts as not
        // highlighted.
        return row.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) row.getBackground()).getColor() == Color.parseColor("#febf10")
                && ((TextView) row.getChildAt(1)).getCurrentTextColor() == Color.BLACK
                && row.getChildAt(0).isSelected();
    }

    private String title() {
        // Null means the title text is hidden, which on Live TV goes with the title image showing.
        return home.titletext.getVisibility() == View.VISIBLE ? home.titletext.getText().toString() : null;
    }

    @Test
    public void startsOnLiveTvAndPauseResumeRestartsIt() {
        assertFalse(drawerOpen());
        assertTrue(highlighted(home.livetvtab));
        assertEquals(View.VISIBLE, home.titleimage.getVisibility());
        assertNull(title());
        assertTrue(playing());

        LiveTvFragment first = home.liveTvFragment;
        controller.pause();
        assertFalse(first.videoplayer.isPlaying());
        controller.resume();
        // Idling lets the work posted during resume run before the new fragment is checked.
        idle();
        assertNotSame(first, home.liveTvFragment);
        assertTrue(home.liveTvFragment.isAdded());
        assertTrue(playing());
    }

    @Test
    public void liveTvPlaysTheStreamAndBuffersUntilPrepared() throws Exception {
        LiveTvFragment live = home.liveTvFragment;
        assertEquals("http://stream.example/channel/live1.stream/index.m3u8", shadowOf(live.videoplayer).getVideoURIString());
        assertTrue(live.pDialog.isShowing());
        assertEquals(View.VISIBLE, LiveTvFragment.progressBar.getVisibility());

        // Calls the player's registered onPrepared listener with a prepared shadow player, as the
        // decoder would once the stream is ready.
        shadowOf(live.videoplayer).getOnPreparedListener().onPrepared(decoder());
        assertEquals(View.GONE, LiveTvFragment.progressBar.getVisibility());
        assertFalse(live.pDialog.isShowing());
        assertFalse(Home.showbuffering);

        // Each power key press toggles playback: the first stops it and the second starts it
        // again.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER));
        assertFalse(playing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER));
        assertTrue(playing());
    }

    @Test
    public void afterLowMemoryTheMenuRotationAndResumeStillWork() {
        // onLowMemory drops the video view, yet the later menu change, rotation and pause/resume
        // must still end with a playing stream.
        home.onLowMemory();
        assertNull(home.liveTvFragment.videoplayer);
        choose(home, R.id.aboutus, 1);
        assertTrue(home.aboutUsFragment.getView().isShown());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        controller.pause().resume();
        idle();
        assertTrue(playing());
    }

    @Test
    public void anErrorClosesTheBufferingDialog() {
        LiveTvFragment live = home.liveTvFragment;
        // onError returning true marks the error as handled, so the player does not go on to call
        // its completion listener.
        assertTrue(shadowOf(live.videoplayer).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertFalse(live.pDialog.isShowing());
        assertFalse(Home.showbuffering);
    }

    @Test
    public void rotationResizesTheVideoAndTogglesTheTitleBar() {
        CustomVideoView video = home.liveTvFragment.videoplayer;
        View landscapeMenu = home.findViewById(R.id.landsacperevealmenubutton);
        // The test keeps using the same video view across both rotations, so Home has to take each
        // configuration change without rebuilding that view.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        Screen.draw(home);
        assertEquals(View.VISIBLE, landscapeMenu.getVisibility());
        assertEquals(View.GONE, home.titlebar.getVisibility());
        int width = home.getWindowManager().getDefaultDisplay().getWidth();
        int height = home.getWindowManager().getDefaultDisplay().getHeight();
        assertTrue(width > height);
        assertEquals(width, video.getMeasuredWidth());
        assertEquals(height, video.getMeasuredHeight());

        landscapeMenu.performClick();
        Screen.draw(home);
        assertTrue(drawerOpen());

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        Screen.draw(home);
        // Portrait makes the landscape menu button INVISIBLE, not GONE, and halves the video
        // height: a display 1280 high gives 640, rounded down by integer division.
        assertEquals(View.INVISIBLE, landscapeMenu.getVisibility());
        assertEquals(View.VISIBLE, home.titlebar.getVisibility());
        assertEquals(home.getWindowManager().getDefaultDisplay().getHeight() / 2, video.getMeasuredHeight());
    }

    @Test
    public void sideMenuMovesTheHighlightAndSwapsTheScreen() {
        home.findViewById(R.id.revealmenubutton).performClick();
        Screen.draw(home);
        assertTrue(drawerOpen());
        assertEquals(View.INVISIBLE, home.liveTvFragment.mediaController.getVisibility());

        // Taps the icon (child 0) here, while choose below taps the label, so both parts of a row
        // are exercised.
        tap(((LinearLayout) home.findViewById(R.id.aboutus)).getChildAt(0));
        Screen.draw(home);
        assertTrue(highlighted(home.aboutus));
        assertFalse(highlighted(home.livetvtab));
        assertEquals("About Us", title());
        // Leaving Live TV must hide its fragment and stop the stream, not just cover it.
        assertFalse(home.liveTvFragment.getView().isShown());
        assertFalse(playing());

        choose(home, R.id.livetv, 1);
        assertTrue(highlighted(home.livetvtab));
        assertTrue(home.liveTvFragment.getView().isShown());
        assertTrue(playing());
    }

    @Test
    public void aboutUsShowsItsText() {
        choose(home, R.id.aboutus, 1);
        WebView about = home.findViewById(R.id.aboutustext);
        // The about text is read from the data the WebView was last given through
        // loadDataWithBaseURL.
        assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.contains(home.getString(R.string.aboutus)));
    }

    @Test
    public void choosingTheChosenRowKeepsItHighlighted() {
        // Live TV is already chosen at start, so this checks that choosing it again neither clears
        // the highlight nor stops the stream.
        choose(home, R.id.livetv, 1);
        assertTrue(highlighted(home.livetvtab));
        assertTrue(playing());
    }

    @Test
    public void contactUsShowsTheDetails() {
        choose(home, R.id.contactus, 1);
        assertEquals("Contact Us", title());
        // The fragment's root view is itself the TextView that holds the contact string.
        assertEquals(home.getString(R.string.contactus), ((TextView) home.contactUsFragment.getView()).getText().toString());
        assertTrue(home.contactUsFragment.getView().isShown());
    }

    @Test
    public void feedbackSendsAnEmailThroughAChooser() {
        choose(home, R.id.feedback, 1);
        assertEquals("Feedback", title());
        home.findViewById(R.id.sendfeedback).performClick();
        // The send goes through a chooser that wraps an ACTION_SEND intent, and Home finishes
        // afterwards.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("admin@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("copy@mail.example", email.getStringArrayExtra(Intent.EXTRA_CC)[0]);
        assertTrue(home.isFinishing());
    }

    @Test
    public void feedbackWithoutAnEmailAppToastsAndStays() {
        // With checkActivities on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, as on a device with no email app, and Home must then toast
        // and stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        choose(home, R.id.feedback, 1);
        home.findViewById(R.id.sendfeedback).performClick();
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void networkLossStopsTheStreamAndItsReturnRestartsIt() {
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the availability check fails. The broadcast passes through
        // NetworkChangeReceiver, then through Home's INTERNET_STATUS_CHANGED check and the
        // INTERNET_LOST broadcast, each delivered on the main looper, hence the idle.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(playing());
        // Restoring the saved info, rather than building a new one, brings back the original
        // connected network.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(playing());
    }

    @Test
    public void aCallStopsTheStreamUntilItEnds() {
        // The states run in order, each starting from what the one before left: ringing stops the
        // stream, idle restarts it and a taken call stops it again. The state is the assert
        // message, so a failure names it.
        String[] states = {TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_OFFHOOK};
        boolean[] expected = {false, true, false};
        for (int i = 0; i < states.length; i++) {
            home.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, states[i]));
            idle();
            assertEquals(states[i], expected[i], playing());
        }
    }

    @Test
    public void screenOffStopsTheStreamAndScreenOnStartsIt() {
        home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertFalse(playing());
        home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertTrue(playing());
    }
}
