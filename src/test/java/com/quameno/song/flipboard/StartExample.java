/*
 * Starts MainActivity and the service it asked for, then writes what the screen shows, the
 * activity window with the overlay on top, to a PNG file and prints the file's path. It runs as a
 * single test with nothing asserted.
 */
package com.quameno.song.flipboard;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts FlipBoard as a user does, with Robolectric standing in for the device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.startRequestedService(activity.getApplication());
        // Resolved against the working directory the test runs in.
        File png = new File("target/flipboard-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            Host.screen(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("FlipBoard's screen: " + png);
    }
}
