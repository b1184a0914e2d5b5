/*
 * Page listener that mirrors the selected ViewPager page into currentPageIndex, the pager's
 * current item and the dot indicator. The scroll callbacks are left empty.
 */
package com.Alnolio.wepost.ui;

import android.support.v4.view.ViewPager;

class WriteFansLetterPageChangeListener implements ViewPager.OnPageChangeListener {
    final WriteFansLetterActivity activity;

    WriteFansLetterPageChangeListener(WriteFansLetterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPageIndex = position;
        activity.viewPager.setCurrentItem(position);
        activity.updatePointIndicator(position);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
