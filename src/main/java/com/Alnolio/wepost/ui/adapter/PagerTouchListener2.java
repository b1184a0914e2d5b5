/*
 * Forwards each touch event from its view to the given ViewPager. Returning the pager's result
 * means the view consumes the event only when the pager did.
 */
package com.Alnolio.wepost.ui.adapter;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

class PagerTouchListener2 implements View.OnTouchListener {
    final FeedAdapter outer;
    private final ViewPager pager;

    PagerTouchListener2(FeedAdapter owner, ViewPager pager) {
        this.outer = owner;
        this.pager = pager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return pager.dispatchTouchEvent(event);
    }
}
