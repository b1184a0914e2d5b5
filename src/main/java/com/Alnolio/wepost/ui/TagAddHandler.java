/*
 * Handler that places the newest tag view on the tag container at the activity's current tag size
 * and position.
 */
package com.Alnolio.wepost.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class TagAddHandler extends Handler {
    final IdentifyingSomeOneActivity owner;

    TagAddHandler(IdentifyingSomeOneActivity activity) {
        owner = activity;
    }

    public void handleMessage(Message msg) {
        // Copies imageLayoutParams and then overrides the size and margins. The view added is
        // always the last in tagViews, so that view must be added to the list before this message
        // is handled.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((ViewGroup.LayoutParams) owner.imageLayoutParams);
        layoutParams.width = owner.tagWidth;
        layoutParams.height = owner.tagHeight;
        layoutParams.topMargin = owner.tagY;
        layoutParams.leftMargin = owner.tagX;
        owner.tagContainer.addView((View) owner.tagViews.get(owner.tagViews.size() - 1), layoutParams);
    }
}
