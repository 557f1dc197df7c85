/*
 * Render loop: while running, it locks the surface's canvas, lets the workable draw under the
 * holder's monitor, then posts the frame. setRunning(true) must come before start, or run returns
 * at once; setRunning(false) ends the loop after the current frame. Nothing limits the frame rate
 * beyond what lockCanvas imposes.
 */
package com.prilevik.encadena.threads;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.prilevik.encadena.interfaces.Workable;

/**
 * Draws the workable's frames on the holder's surface while running.
 */
public class WorkingThread extends Thread {

    private final SurfaceHolder holder;
    private final Workable workable;
    /**
     * volatile so that a change made on another thread is seen by the loop.
     */
    private volatile boolean running = false;

    public WorkingThread(SurfaceHolder holder, Workable workable) {
        this.holder = holder;
        this.workable = workable;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        while (running) {
            Canvas canvas = holder.lockCanvas();
            // No canvas while the surface is not ready: that frame is skipped.
            if (canvas != null) {
                try {
                    // Other threads that synchronize on the holder cannot run while a frame is
                    // being drawn.
                    synchronized (holder) {
                        workable.onDraw(canvas);
                    }
                } finally {
                    // Posting in finally unlocks the canvas even if onDraw throws.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
