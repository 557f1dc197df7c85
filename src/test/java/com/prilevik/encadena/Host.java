/*
 * Stands in for the Android host around the app's views in tests. It finds an activity's view
 * under any ad wrapper, calls surface callbacks directly, draws one frame into an offscreen
 * bitmap, sends a tap as a down and up pair, and runs pending main-looper work. Drawing and
 * touches skip the system and go straight to the view on the test thread.
 */
package com.prilevik.encadena;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Plays the host's part for the tests: surfaces, frames and touches.
 */
final class Host {

    private Host() {
    }

    /** The view that ActivityAdsBase.getLayout wrapped, or the content itself. */
    static View content(Activity activity) {
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Activities that show ads put their view inside a RelativeLayout at index 0; for the
        // others, the view is content child 0 itself.
        return content instanceof android.widget.RelativeLayout ? ((ViewGroup) content).getChildAt(0) : content;
    }

    static void surfaceCreated(SurfaceView view) {
        // The fake holder keeps the registered callbacks, so each one is told of the change with
        // the view's own holder.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    static void surfaceDestroyed(SurfaceView view) {
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(view.getHolder());
        }
    }

    static Bitmap frame(View view) {
        // Every frame is drawn at 320 by 470, whatever the view's size.
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        ((com.prilevik.encadena.interfaces.Workable) view).onDraw(new Canvas(bitmap));
        return bitmap;
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and one point, so the view sees a tap with no movement.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void idle() {
        // Runs everything queued on the main looper, such as posted ad answers.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
