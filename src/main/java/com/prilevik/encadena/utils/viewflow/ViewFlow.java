/*
 * Lays every adapter view side by side, each exactly the pager's size, and shows one page by
 * scrolling the pager to that page's offset. Horizontal drags past the touch slop are taken from
 * the children. On release, the drag direction moves one page, clamped at both ends. The current
 * page is the only paging state; the linked CircleFlowIndicator reads it and is invalidated on
 * every setSelection.
 */
package com.prilevik.encadena.utils.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A horizontal pager: every view of its adapter is a page as large as the pager, and a swipe moves
 * one page to either side.
 */
public class ViewFlow extends ViewGroup {

    private CircleFlowIndicator indicator;
    private int currentPage = 0;
    private float downX;
    /**
     * The system's minimum distance in pixels before a move counts as a drag.
     */
    private final int touchSlop;

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Adds every page at once, so that each can be looked up as soon as this returns.
     */
    public void setAdapter(Adapter adapter) {
        // Views from an earlier adapter are dropped first; passing null as convertView means no
        // view is reused.
        removeAllViews();
        for (int index = 0; index < adapter.getCount(); index++) {
            addView(adapter.getView(index, null, this));
        }
        // Width may still be 0 before the first layout; onLayout scrolls to the current page again
        // once sizes are known.
        setSelection(0);
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        // Links both ways: the indicator reads this pager's pages when it draws.
        indicator.setViewFlow(this);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setSelection(int page) {
        // Clamps into range: with 3 pages, 5 becomes 2 and -1 becomes 0. With no pages, Math.min
        // gives -1 and Math.max lifts it to 0.
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        // Pages move by scrolling, not by moving children: page 2 on a 300-pixel pager is scroll
        // offset 600.
        scrollTo(currentPage * getWidth(), 0);
        if (indicator != null) {
            indicator.invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each page is measured to exactly the pager's measured size, whatever its own layout
        // params ask.
        int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int index = 0; index < getChildCount(); index++) {
            getChildAt(index).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            // Page i spans x from i*width to (i+1)*width, so page 2 at width 300 sits from 600 to
            // 900.
            child.layout(index * width, 0, (index + 1) * width, b - t);
        }
        // Re-applies the offset because the width may have changed since setSelection last ran.
        scrollTo(currentPage * width, 0);
    }

    /**
     * A horizontal drag is taken from the page's list.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down point is kept here because, once the pager intercepts, onTouchEvent gets no
            // ACTION_DOWN of its own and measures from this downX.
            downX = ev.getX();
        }
        // Only a move farther than the slop from the down point is intercepted; taps and small
        // moves still reach the page.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A leftward drag goes to the next page: with slop 16, deltaX -50 moves forward,
                // +50 moves back, and 10 stays.
                float deltaX = ev.getX() - downX;
                if (deltaX < -touchSlop) {
                    setSelection(currentPage + 1);
                } else if (deltaX > touchSlop) {
                    setSelection(currentPage - 1);
                }
                break;
            default:
                break;
        }
        // Always consumes the event, so the pager keeps receiving the gesture through ACTION_UP.
        return true;
    }
}
