/*
 * Keeps a horizontal pager's side margins in step with its selected page: the first and last pages
 * sit near a screen edge and middle pages are centred. The selected position is stored in the
 * AttentionInfo at index in the adapter's items. The two margins always add up to screenWidth / 10
 * * 4, double the total used by NarrowPagerListener.
 */
package com.Alnolio.wepost.ui.adapter;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.Alnolio.wepost.model.AttentionInfo;
import com.Alnolio.wepost.util.DisplayUtil;

import java.util.List;

class WidePagerListener implements ViewPager.OnPageChangeListener {
    final FeedAdapter outer;
    private final int index;
    private final LinearLayout.LayoutParams params;
    private final ViewPager pager;
    private final List list;
    private final LinearLayout layout;

    WidePagerListener(FeedAdapter owner, int index, LinearLayout.LayoutParams params, ViewPager pager, List list, LinearLayout layout) {
        this.outer = owner;
        this.index = index;
        this.params = params;
        this.pager = pager;
        this.list = list;
        this.layout = layout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Redraws the enclosing layout on every scroll step; a null layout is simply skipped.
        if (layout != null) {
            layout.invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        ((AttentionInfo) outer.items.get(index)).setPosition(position);
        // Example: screenWidth 1080 on a screen where 12 dp converts to 36 px. The total is 108 *
        // 4 = 432, so the first page gets left 36 and right 396, the last gets left 396 and right
        // 36, and middle pages get 216 each. A one-page list takes this first branch.
        if (position == 0) {
            params.leftMargin = DisplayUtil.getInstance().dpToPx(outer.context, 12.0f);
            params.rightMargin = (outer.screenWidth / 10 * 4) - DisplayUtil.getInstance().dpToPx(outer.context, 12.0f);
            pager.setLayoutParams(params);
        } else if (position == list.size() - 1) {
            params.rightMargin = DisplayUtil.getInstance().dpToPx(outer.context, 12.0f);
            params.leftMargin = (outer.screenWidth / 10 * 4) - DisplayUtil.getInstance().dpToPx(outer.context, 12.0f);
            pager.setLayoutParams(params);
        } else {
            params.rightMargin = (outer.screenWidth / 10 * 4) / 2;
            params.leftMargin = (outer.screenWidth / 10 * 4) / 2;
            pager.setLayoutParams(params);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
