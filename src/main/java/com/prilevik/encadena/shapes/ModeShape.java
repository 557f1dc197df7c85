/*
 * Renders a mode's bar once into a bitmap that callers take through getBitmap; unlike the other
 * shapes it keeps no position.
 */
package com.prilevik.encadena.shapes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A mode's button: a bar in the mode's colour, edged in its second colour, with the mode's name
 * on the left and its count on the right.
 */
public class ModeShape {

    private Bitmap bufferBitmap;

    public ModeShape(Context context, String name, int mainColor, int auxColor, int textColor, String count, int corner,
                     int width, int height) {
        bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bufferBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mainColor);
        RectF rect = new RectF(0, 0, width, height);
        // The fill comes first, then the same rectangle as a stroke. The stroke, 6% of the height,
        // is centred on the edge, so its outer half falls outside the bitmap.
        canvas.drawRoundRect(rect, corner, corner, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(height * 0.06f);
        paint.setColor(auxColor);
        canvas.drawRoundRect(rect, corner, corner, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setFakeBoldText(true);
        // The text is 40% of the height, 48 px on a 120 px bar.
        paint.setTextSize(height * 0.4f);
        // One baseline serves both texts: the name is left-aligned at 5% of the width and the
        // count right-aligned at 95%.
        float baseline = (height - paint.ascent() - paint.descent()) / 2f;
        canvas.drawText(name, width * 0.05f, baseline, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(count, width * 0.95f, baseline, paint);
    }

    public Bitmap getBitmap() {
        return bufferBitmap;
    }
}
