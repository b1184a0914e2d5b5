/*
 * Scroll listener for the photo grid that pauses image loading while the grid is flinging or being
 * dragged by touch, and resumes loading once the grid is idle again.
 */
package com.Alnolio.wepost.ui;

import android.widget.AbsListView;

import com.Alnolio.wepost.util.ImageLoaderHelper;

/**
 * Grid滑动事件监听器
 */

class GridScrollListener implements AbsListView.OnScrollListener {

    GridScrollListener(PhotoSelectFragment p) {
        this.fragment = p;
    }

    final PhotoSelectFragment fragment;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch(scrollState){
            case SCROLL_STATE_FLING:
            case SCROLL_STATE_TOUCH_SCROLL:
                // 正在滚动
                ImageLoaderHelper.pauseLoading();
                break;
            case SCROLL_STATE_IDLE:
                // 滚动停止
                ImageLoaderHelper.resumeLoading();
                break;
        }
    }

    /**
     * Per-frame scroll positions are not used; only scroll state changes drive loading.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
