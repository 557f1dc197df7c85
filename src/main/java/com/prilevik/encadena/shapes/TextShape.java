/*
 * Renders a string letter by letter into a bitmap once, in the constructor, then copies that
 * bitmap to x,y on each frame. Size, slant, shadow and outline are fixed at construction, and the
 * rotation turns the whole box's content about its centre.
 */
package com.prilevik.encadena.shapes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A text drawn once into a bitmap of the given box, its letters in turn in the given colours and
 * outlined in the outline colour, at the given size or smaller so that it fits the box.
 */
public class TextShape {

    private int x;
    private int y;
    private Bitmap bufferBitmap;

    public TextShape(Context context, int x, int y, int outlineColor, int width, int height, String text, float angle, int[] colors,
                     boolean bold, boolean italic, boolean outline, int textSize, boolean shadow) {
        this.x = x;
        this.y = y;

        bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bufferBitmap);
        // The rotation is applied before anything is drawn, so it turns all of the text; whatever
        // turns outside the box is cut off.
        canvas.rotate(angle, width / 2f, height / 2f);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFakeBoldText(bold);
        // A negative skew slants the letters to the right.
        paint.setTextSkewX(italic ? -0.25f : 0f);
        // The size is capped by textSize and by 80% of the height: textSize 60 in a 50 px box
        // gives 40.
        paint.setTextSize(Math.min(textSize, height * 0.8f));
        if (shadow) {
            paint.setShadowLayer(4f, 2f, 2f, Color.BLACK);
        }
        float textWidth = paint.measureText(text);
        // Text wider than the box is scaled by width/textWidth: 400 px of text in 300 px shrinks
        // to 0.75 of its size. The width is then measured again for centring.
        if (textWidth > width) {
            paint.setTextSize(paint.getTextSize() * width / textWidth);
            textWidth = paint.measureText(text);
        }
        // The outline is a fifteenth of the final text size.
        paint.setStrokeWidth(paint.getTextSize() / 15f);

        // The start x centres the measured text; each letter then moves x on by its own width.
        float letterX = (width - textWidth) / 2f;
        float baseline = (height - paint.ascent() - paint.descent()) / 2f;
        for (int index = 0; index < text.length(); index++) {
            String letter = text.substring(index, index + 1);
            paint.setStyle(Paint.Style.FILL);
            // Colours cycle by letter index: with three colours, letters 0, 3 and 6 share one.
            // colors must not be empty.
            paint.setColor(colors[index % colors.length]);
            canvas.drawText(letter, letterX, baseline, paint);
            // The outline is drawn after the fill so it stays on top, and the style goes back to
            // FILL for the next letter.
            if (outline) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(outlineColor);
                canvas.drawText(letter, letterX, baseline, paint);
            }
            letterX += paint.measureText(letter);
        }
    }

    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(bufferBitmap, x, y, null);
    }

    public Bitmap getBitmap() {
        return bufferBitmap;
    }
}
