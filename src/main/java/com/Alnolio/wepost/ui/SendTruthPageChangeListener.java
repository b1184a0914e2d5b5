/*
 * Page listener that stores each selected page in currentAdapterIndex, moves viewPager to that
 * page and updates the page indicator; scroll callbacks do nothing.
 */
package com.Alnolio.wepost.ui;

import android.support.v4.view.ViewPager;

class SendTruthPageChangeListener implements ViewPager.OnPageChangeListener {
    final SendTruthActivity activity;

    SendTruthPageChangeListener(SendTruthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.currentAdapterIndex = position;
        this.activity.viewPager.setCurrentItem(position);
        this.activity.updateIndicator(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
