/*
 * Paints the button once, in the constructor, so each frame only copies the bitmap to x,y; moving
 * the button means changing x and y.
 */
package com.prilevik.encadena.shapes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.prilevik.encadena.enums.TypeButton;

/**
 * A button drawn once into a bitmap: a rounded box in the button colour with its text, or the
 * word for its type, in the text colour.
 */
public class ButtonImage {

    public int x;
    public int y;
    public int width;
    public int height;

    private Bitmap bufferBitmap;

    public ButtonImage(Context context, int x, int y, int width, int height, TypeButton typeButton, int color, int textColor, String text) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        // width and height must be positive, or createBitmap throws.
        bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bufferBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        // Corner radii are 20% of each side, so a 200 by 80 button gets 40 by 16.
        canvas.drawRoundRect(new RectF(0, 0, width, height), width * 0.2f, height * 0.2f, paint);

        String word = (text == null || text.isEmpty()) ? typeButton.word : text;
        paint.setColor(textColor);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text starts at 30% of the height and shrinks to 90% of the width: a 300 px word in a
        // 200 px button is scaled by 180/300, to 0.6 of its size.
        paint.setTextSize(height * 0.3f);
        float textWidth = paint.measureText(word);
        if (textWidth > width * 0.9f) {
            paint.setTextSize(paint.getTextSize() * width * 0.9f / textWidth);
        }
        // Subtracting ascent and descent from the height and halving centres the glyphs vertically
        // in the box.
        canvas.drawText(word, width / 2f, (height - paint.ascent() - paint.descent()) / 2f, paint);
    }

    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(bufferBitmap, x, y, null);
    }

    public Bitmap getBitmap() {
        return bufferBitmap;
    }
}
