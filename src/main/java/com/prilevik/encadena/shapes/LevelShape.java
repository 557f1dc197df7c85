/*
 * Renders a level tile once into a bitmap, which onDraw copies to currentX,currentY on each frame;
 * recycle frees that bitmap.
 */
package com.prilevik.encadena.shapes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A level's tile: its number on a rounded tile in the mode's colours, or grey while the level is
 * closed.
 */
public class LevelShape {

    public int currentX;
    public int currentY;
    public int width;
    public int height;

    private Bitmap bufferBitmap;

    public LevelShape(Context context, int x, int y, int corner, int width, int height, String text, int textOffsetY,
                      int mainColor, int auxColor, boolean enabled) {
        this.currentX = x;
        this.currentY = y;
        this.width = width;
        this.height = height;

        bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bufferBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Closed levels use fixed greys instead of the mode's colours.
        paint.setColor(enabled ? mainColor : Color.DKGRAY);
        canvas.drawRoundRect(new RectF(0, 0, width, height), corner, corner, paint);

        paint.setColor(enabled ? auxColor : Color.LTGRAY);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // The number is 45% of the tile height, centred, then moved down textOffsetY pixels, or up
        // if that is negative.
        paint.setTextSize(height * 0.45f);
        canvas.drawText(text, width / 2f, (height - paint.ascent() - paint.descent()) / 2f + textOffsetY, paint);
    }

    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(bufferBitmap, currentX, currentY, null);
    }

    /**
     * After this the bitmap is null, so onDraw must not be called again on this tile.
     */
    public void recycle() {
        bufferBitmap.recycle();
        bufferBitmap = null;
    }
}
