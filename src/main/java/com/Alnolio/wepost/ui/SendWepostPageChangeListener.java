/*
 * Page listener for the wepost composer's emoji pager. Each selected page is saved in
 * emojiPageIndex, shown in emojiViewPager and marked by updatePointIndicator. The scroll and state
 * callbacks are empty.
 */
package com.Alnolio.wepost.ui;

import android.support.v4.view.ViewPager;

class SendWepostPageChangeListener implements ViewPager.OnPageChangeListener {
    final SendWepostActivity activity;

    SendWepostPageChangeListener(SendWepostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.emojiPageIndex = position;
        this.activity.emojiViewPager.setCurrentItem(position);
        this.activity.updatePointIndicator(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
