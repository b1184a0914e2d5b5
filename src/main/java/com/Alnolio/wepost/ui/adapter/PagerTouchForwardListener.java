/*
 * Passes every touch on its view straight to a ViewPager and returns the pager's answer, so swipes
 * on that view move the pager.
 */
package com.Alnolio.wepost.ui.adapter;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

class PagerTouchForwardListener implements View.OnTouchListener {
    final FeedAdapter outer;
    private final ViewPager pager;

    PagerTouchForwardListener(FeedAdapter owner, ViewPager pager) {
        this.outer = owner;
        this.pager = pager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The view consumes the event only when the pager did.
        return pager.dispatchTouchEvent(event);
    }

}
