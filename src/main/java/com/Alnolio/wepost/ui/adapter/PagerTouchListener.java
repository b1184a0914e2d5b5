/*
 * Forwards every touch event it receives to a ViewPager and returns the pager's result, so the
 * event counts as consumed whenever the pager consumes it.
 */
package com.Alnolio.wepost.ui.adapter;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

class PagerTouchListener implements View.OnTouchListener {

    private final ViewPager pager;
    final PublicListAdapter owner;

    PagerTouchListener(PublicListAdapter owner, ViewPager pager) {
        this.owner = owner;
        this.pager = pager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return pager.dispatchTouchEvent(event);
    }

}
