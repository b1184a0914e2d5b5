/*
 * Keeps a horizontal pager's side margins in step with its selected page: the first and last pages
 * sit near a screen edge and middle pages are centred. The selected position is also stored in the
 * AttentionInfo at index in the adapter's items, so the item carries its page. The two margins
 * always add up to screenWidth / 10 * 2.
 */
package com.Alnolio.wepost.ui.adapter;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.Alnolio.wepost.model.AttentionInfo;
import com.Alnolio.wepost.util.DisplayUtil;

import java.util.List;

class NarrowPagerListener implements ViewPager.OnPageChangeListener {
    final FeedAdapter owner;
    private final int index;
    private final LinearLayout.LayoutParams params;
    private final ViewPager pager;
    private final List list;
    private final LinearLayout layout;

    NarrowPagerListener(FeedAdapter owner, int index, LinearLayout.LayoutParams params, ViewPager pager, List list, LinearLayout layout) {
        this.owner = owner;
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
        ((AttentionInfo) owner.items.get(index)).setPosition(position);
        // Example: screenWidth 1080 on a screen where 12 dp converts to 36 px. The total is 108 *
        // 2 = 216, so the first page gets left 36 and right 180, the last gets left 180 and right
        // 36, and middle pages get 108 each. A one-page list takes this first branch.
        if (position == 0) {
            params.leftMargin = DisplayUtil.getInstance().dpToPx(owner.context, 12.0f);
            params.rightMargin = owner.screenWidth / 10 * 2 - DisplayUtil.getInstance().dpToPx(owner.context, 12.0f);
            pager.setLayoutParams(params);
        } else if (position == list.size() - 1) {
            params.rightMargin = DisplayUtil.getInstance().dpToPx(owner.context, 12.0f);
            params.leftMargin = owner.screenWidth / 10 * 2 - DisplayUtil.getInstance().dpToPx(owner.context, 12.0f);
            pager.setLayoutParams(params);
        } else {
            params.rightMargin = (owner.screenWidth / 10 * 2) / 2;
            params.leftMargin = (owner.screenWidth / 10 * 2) / 2;
            pager.setLayoutParams(params);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
