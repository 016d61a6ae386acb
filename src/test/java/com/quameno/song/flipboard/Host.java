package com.quameno.song.flipboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The part a device plays and Robolectric does not: it creates the service that the app asked
 * for, and draws the activity's window with the overlay window over it.
 */
public final class Host {

    /** Creates the service from the very intent the app passed to startService. */
    public static ServiceController<? extends Service> startRequestedService(Application app)
            throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedService();
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        Class<? extends Service> type = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
        ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /**
     * What the screen shows: the activity's window, then the overlay window over it, copied from
     * the overlay's own surface, which a device renders through the view's display list.
     */
    public static Bitmap screen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        View overlay = FlipService.mView;
        if (overlay != null) {
            Bitmap copy = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
            PixelCopy.request(overlay.getViewRootImpl().mSurface, copy, result -> { },
                    new Handler(Looper.getMainLooper()));
            shadowOf(Looper.getMainLooper()).idle();
            canvas.drawBitmap(copy, 0, 0, null);
        }
        return bitmap;
    }
}
