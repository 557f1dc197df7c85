/*
 * WorkingThread calls onDraw once per frame while it holds the SurfaceHolder's monitor.
 */
package com.prilevik.encadena.interfaces;

import android.graphics.Canvas;

/**
 * A view whose frames a WorkingThread draws.
 */
public interface Workable {
    void onDraw(Canvas canvas);
}
