/*
 * A SwipeRefreshLayout that refuses to intercept mostly horizontal drags, so horizontally
 * scrolling children still receive them. Vertical drags are passed to the normal pull-to-refresh
 * handling.
 */
package com.tordeto.kidsintelligent.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set only on ACTION_DOWN, so each move's offset is measured from where the touch started, not
     * from the previous move.
     */
    private int mLastX = 0;
    private int mLastY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = x - mLastX;
                int offsetY = y - mLastY;
                // Example: moving 30 px sideways and 10 px down counts as horizontal and is not
                // intercepted. When both offsets are equal, the decision is left to
                // SwipeRefreshLayout.
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    //水平滑动-不拦截
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
