/*
 * Sizes a mode's button from the screen dimensions and from margin and height given as fractions,
 * then builds the ModeShape with that size.
 */
package com.prilevik.encadena.utils;

import android.content.Context;

import com.prilevik.encadena.shapes.ModeShape;

public class ShapesFactory {

    /**
     * A mode's button, as wide as the screen less marginPercent on each side and
     * heightPercent of the screen high.
     */
    public ModeShape getMode(String name, int mainColor, int auxColor, int textColor, String count, int corner,
                             int screenW, int screenH, float marginPercent, float heightPercent, Context context) {
        // The percentages are fractions, and the casts truncate: with screenW 1000 and
        // marginPercent 0.25 the width is 1000 * 0.5 = 500; with screenH 800 and heightPercent
        // 0.25 the height is 200.
        int width = (int) (screenW * (1 - 2 * marginPercent));
        int height = (int) (screenH * heightPercent);
        return new ModeShape(context, name, mainColor, auxColor, textColor, count, corner, width, height);
    }
}
