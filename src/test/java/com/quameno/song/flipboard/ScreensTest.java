/*
 * Opens each of Screen1 to Screen5 on its own, checks that its image shows the expected page
 * colour at its centre, then swipes it and reads the intent it starts. CHAIN, PAGES and IMAGES are
 * indexed by screen number. Index 0 is MainActivity, which appears only as a target, so its page
 * and image entries are never read. assertOpens checks both the target class and the "screen"
 * extra naming the sender.
 */
package com.quameno.song.flipboard;

import static com.quameno.song.flipboard.MainActivityTest.colourAt;
import static com.quameno.song.flipboard.MainActivityTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quameno.song.flipboard.screen.Screen1;
import com.quameno.song.flipboard.screen.Screen2;
import com.quameno.song.flipboard.screen.Screen3;
import com.quameno.song.flipboard.screen.Screen4;
import com.quameno.song.flipboard.screen.Screen5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    static final Class<?>[] CHAIN = {MainActivity.class, Screen1.class, Screen2.class, Screen3.class,
            Screen4.class, Screen5.class};
    static final int[] PAGES = {0, 0xFFF57C00, 0xFFFBC02D, 0xFF388E3C, 0xFF1976D2, 0xFF7B1FA2};
    static final int[] IMAGES = {0, R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4,
            R.id.imageView5};

    /** Opens screen n, checks its page, and returns where a swipe from downX to upX leads. */
    static Intent swipeOn(int n, float downX, float upX) {
        // setup runs the full launch lifecycle, so onCreate has set the image and the touch
        // listener before the swipe.
        Activity screen = Robolectric.buildActivity(CHAIN[n].asSubclass(Activity.class)).setup().get();
        View image = screen.findViewById(IMAGES[n]);
        assertEquals(PAGES[n], colourAt(Host.screen(screen), image.getWidth() / 2));
        swipe(image, downX, upX);
        // null when the swipe started nothing, which is how the last screen's forward gestures
        // show up.
        return shadowOf(screen).getNextStartedActivity();
    }

    static void assertOpens(int n, Intent intent, int from) {
        assertEquals(CHAIN[n].getName(), intent.getComponent().getClassName());
        // For example, Screen1 must send "screen1", matching the extra it puts on both of its
        // intents.
        assertEquals("screen" + from, intent.getStringExtra("screen"));
    }

    @Test
    public void screensOpenTheirNeighboursAndTheLastGoesOnlyBack() {
        // For screens 1 to 4, a left swipe and a tap lead to n + 1 and a right swipe to n - 1. For
        // Screen1 the one before is MainActivity at index 0.
        for (int n = 1; n <= 4; n++) {
            assertOpens(n + 1, swipeOn(n, 200, 50), n);
            assertOpens(n + 1, swipeOn(n, 100, 100), n);
            assertOpens(n - 1, swipeOn(n, 50, 200), n);
        }
        // Screen5 has no next page, so only the rightward swipe opens anything.
        assertOpens(4, swipeOn(5, 50, 200), 5);
        assertNull(swipeOn(5, 200, 50));
        assertNull(swipeOn(5, 100, 100));
    }
}
