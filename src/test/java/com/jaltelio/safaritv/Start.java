package com.jaltelio.safaritv;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs Home in Robolectric as the launcher would and saves its screen as
 * target/screen.png. The plain test run leaves it out; `mvn test -Dtest=Start` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            Screen.draw(home).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
