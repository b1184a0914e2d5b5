/*
 * Closes the adapter's shared popupWindow on a tap; popupWindow must already be assigned or the
 * tap throws.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final FeedAdapter outer;

    DismissDialogClickListener(FeedAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(final View v) {
        outer.popupWindow.dismiss();
    }
}
