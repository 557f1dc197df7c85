/*
 * Draws one circle per page of a ViewFlow, filling the circle of the current page and outlining
 * the rest. It keeps no page count of its own: each draw reads the child count and the current
 * page from the ViewFlow. The ViewFlow invalidates this view whenever its page changes.
 */
package com.prilevik.encadena.utils.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dot for each page of its ViewFlow, the current page's filled.
 */
public class CircleFlowIndicator extends View {

    private ViewFlow viewFlow;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2f);
    }

    /**
     * Package-private: ViewFlow.setFlowIndicator calls it to link the two both ways.
     */
    void setViewFlow(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewFlow == null) {
            return;
        }
        int count = viewFlow.getChildCount();
        // The radius is a quarter of the height, and centres are 4 radii apart, leaving a gap of
        // two radii. The row spans (count*4-2) radii and is centred: height 40, width 200 and 3
        // pages give radius 10, a row of 100, left 50 and centres at 60, 100 and 140.
        float radius = getHeight() / 4f;
        float left = (getWidth() - (count * 4 - 2) * radius) / 2f;
        for (int index = 0; index < count; index++) {
            paint.setStyle(index == viewFlow.getCurrentPage() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + radius + index * 4 * radius, getHeight() / 2f, radius, paint);
        }
    }
}
