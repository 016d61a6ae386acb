/*
 * Builds MainActivity under Robolectric with native graphics, then creates the service it asked
 * for through Host. Behaviour is checked by reading pixel colours from Host.screen, which draws
 * the activity window with the FlipService overlay on top. Each test gets a fresh activity and
 * service from launch, and close tears down only what the test left running. The flip advances per
 * draw, so tests step it with draws and settled. Static FlipService state such as mView is shared
 * between the test and the service.
 */
package com.quameno.song.flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Compared with getPixel, which returns packed ARGB ints, so each carries an alpha of 0xFF.
     * RED is the colour the first page shows and PURPLE the colour of the last.
     */
    static final int RED = 0xFFD32F2F, ORANGE = 0xFFF57C00, YELLOW = 0xFFFBC02D, PURPLE = 0xFF7B1FA2;

    ActivityController<MainActivity> controller;
    MainActivity activity;
    Application app;
    ServiceController<? extends Service> service;

    @Before
    public void launch() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        app = activity.getApplication();
        // Depends on MainActivity having called startService during setup, because the intent is
        // taken from the application's list of started services.
        service = Host.startRequestedService(app);
    }

    @After
    public void close() {
        // Guards keep the teardown test, which destroys both the activity and the service itself,
        // from destroying them a second time. mView is null once the service has been destroyed.
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
        if (FlipService.mView != null) {
            service.destroy();
        }
    }

    /**
     * Only x differs between the gestures these tests use: 200 to 50 moves left, 100 to 100 is a
     * tap, and 50 to 200 moves right.
     */
    static void swipe(View view, float downX, float upX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, upX, 100, 0));
    }

    /** The colour the screen shows at x, halfway down. */
    static int colourAt(Bitmap screen, int x) {
        return screen.getPixel(x, screen.getHeight() / 2);
    }

    /** The screen after n draws, each of which steps the flip on. */
    Bitmap draws(int n) {
        // Returns null when n is 0.
        Bitmap screen = null;
        for (int i = 0; i < n; i++) {
            screen = Host.screen(activity);
        }
        return screen;
    }

    /** The screen after the flip has run to its end. */
    Bitmap settled() {
        // The tests rely on 30 draws being enough for any flip to finish.
        return draws(30);
    }

    @Test
    public void startShowsTheFirstPageAndMovesTheOverlayCursor() throws Exception {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(FlipService.mView));
        assertTrue(activity.m_bRunning);
        int x = FlipService.mView.x, y = FlipService.mView.y;
        Thread.sleep(100);
        // Passes if either coordinate changed during a 100 ms real-time wait.
        assertTrue(x != FlipService.mView.x || y != FlipService.mView.y);
        assertEquals(RED, colourAt(Host.screen(activity), MainActivity.m_nScreenW / 2));
    }

    @Test
    public void swipeLeftOrTapTurnsToTheNextPageUpToTheLast() {
        int w = MainActivity.m_nScreenW;
        swipe(activity.image, 200, 50);
        // The first draw after the swipe, before the flip has stepped further.
        Bitmap first = Host.screen(activity);
        // the old right half narrows towards the centre, uncovering the new page at the edge
        assertEquals(RED, colourAt(first, w / 4));
        assertEquals(RED, colourAt(first, w / 2 + 5));
        assertEquals(ORANGE, colourAt(first, w - 5));
        // then the new left half grows from the centre
        Bitmap growing = draws(11);
        assertEquals(RED, colourAt(growing, 5));
        assertEquals(ORANGE, colourAt(growing, w / 2 - 5));
        assertEquals(ORANGE, colourAt(settled(), 5));

        // A tap turns forward just as a leftward swipe does.
        swipe(activity.image, 100, 100);
        assertEquals(YELLOW, colourAt(settled(), w / 2));
        // From the third page, three taps reach screen5 and the fourth checks that the page stays
        // there. The taps come without settling in between.
        for (int i = 0; i < 4; i++) {
            swipe(activity.image, 100, 100);
        }
        assertEquals(R.drawable.screen5, activity.imagenum);
        assertEquals(PURPLE, colourAt(settled(), w / 2));
    }

    @Test
    public void swipeRightTurnsBackToTheFirstPageAndNoFurther() {
        int w = MainActivity.m_nScreenW;
        // Turns to the second page and lets the flip finish, so the rightward swipe starts from a
        // still page.
        swipe(activity.image, 100, 100);
        settled();
        swipe(activity.image, 50, 200);
        Bitmap first = Host.screen(activity);
        // the old left half narrows towards the centre, uncovering the page before at the edge
        assertEquals(RED, colourAt(first, 5));
        assertEquals(ORANGE, colourAt(first, w / 2 - 5));
        assertEquals(ORANGE, colourAt(first, w * 3 / 4));
        // then the new right half grows from the centre
        Bitmap growing = draws(11);
        assertEquals(RED, colourAt(growing, w / 2 + 5));
        assertEquals(ORANGE, colourAt(growing, w - 5));
        assertEquals(RED, colourAt(settled(), w - 5));

        // Already on the first page, so a rightward swipe must leave imagenum at
        // R.drawable.screen.
        swipe(activity.image, 50, 200);
        assertEquals(R.drawable.screen, activity.imagenum);
        assertEquals(RED, colourAt(settled(), w / 2));
    }

    @Test
    public void serviceToastsMessagesAndAnswersMicRequests() {
        // message, then the last broadcast's action and command: an unanswered message is the last
        String[][] cases = {{"requestMic", "ToActivity", "requestMic"},
                {"releaseMic", "ToActivity", "releaseMic"}, {"hello", "ToService", null}};
        for (String[] c : cases) {
            app.sendBroadcast(new Intent("ToService").putExtra("message", c[0]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[0], ShadowToast.getTextOfLatestToast());
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // getBroadcastIntents also holds the test's own sends, which is why the last intent
            // for "hello" has the action ToService and no command.
            Intent last = sent.get(sent.size() - 1);
            assertEquals(c[1], last.getAction());
            assertEquals(c[2], last.getStringExtra("command"));
        }
    }

    @Test
    public void updateTurnsTheFlipOnOnlyWhenAskedAndAwayFromTheOrigin() {
        // no page turned yet, as after a fresh start
        FlipService.m_bLbit = FlipService.m_bRbit = null;
        // Hides the flip first so that each step below starts from the off state.
        FlipService.ShowFlips(false);
        // Asked to show, but at (0, 0), so the flip stays off.
        FlipService.Update(0, 0, true);
        assertFalse(FlipService.mView.isFlipShown());
        FlipService.Update(30, 40, false);
        assertFalse(FlipService.mView.isFlipShown());
        FlipService.Update(30, 40, true);
        assertTrue(FlipService.mView.isFlipShown());
        // With no bitmaps set, the right edge still shows the first page's red once the flip is
        // on.
        assertEquals(RED, colourAt(Host.screen(activity), MainActivity.m_nScreenW - 5));
    }

    @Test
    public void closingStopsTheCursorTheServiceAndTheReceivers() throws Exception {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        View overlay = FlipService.mView;
        // Destroying the activity clears m_bRunning and stops the service by intent. Robolectric
        // does not destroy the service for that, so it is destroyed by hand below.
        controller.destroy();
        assertFalse(activity.m_bRunning);
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(FlipService.class.getName(),
                app.getPackageManager().resolveService(stopped, 0).serviceInfo.name);
        service.destroy();
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(overlay));
        assertNull(FlipService.mView);
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void createImageFromBitmapReplacesTheCapturedJpeg() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "capturedscreen.jpg");
        // 200,000 zero bytes, so a smaller file afterwards shows the JPEG replaced the old content
        // rather than being appended to it.
        try (FileOutputStream old = new FileOutputStream(file)) {
            old.write(new byte[200_000]);
        }
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        activity.createImageFromBitmap(picture);
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertTrue(bytes.length < 200_000);
        // 0xFF 0xD8 is the start-of-image marker every JPEG begins with.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        Bitmap read = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(30, read.getWidth());
        assertEquals(20, read.getHeight());
        // The expected toast text includes a trailing space.
        assertEquals("ok ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsMenuInflatesMain() {
        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
    }
}
