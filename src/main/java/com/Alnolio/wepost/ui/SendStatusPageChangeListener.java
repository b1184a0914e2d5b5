/*
 * Page listener for the emoji pager. On each selected page it stores the index in emojiPageIndex,
 * sets facePager to that page and highlights the matching page dot. Scroll callbacks are ignored.
 */
package com.Alnolio.wepost.ui;

import android.support.v4.view.ViewPager;

class SendStatusPageChangeListener implements ViewPager.OnPageChangeListener {
    final SendStatusActivity activity;

    SendStatusPageChangeListener(SendStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.emojiPageIndex = position;
        this.activity.facePager.setCurrentItem(position);
        this.activity.highlightPageDot(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
