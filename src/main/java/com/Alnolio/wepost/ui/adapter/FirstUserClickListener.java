/*
 * Toggles the first user's selection in a ThreeFollow row: status 1 or 3 becomes 2 and any other
 * status becomes 1. It then reports the user to the adapter's activity if one is set and refreshes
 * the list so getView redraws the marker.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.ThreeFollow;

class FirstUserClickListener implements android.view.View.OnClickListener {
    private final ThreeFollow follow;
    final ChooseFollowAdapter adapter;

    FirstUserClickListener(ChooseFollowAdapter adapter, ThreeFollow follow) {
        this.adapter = adapter;
        this.follow = follow;
    }

    public void onClick(View v) {
        if (follow.getFirstUser().getStatus() == 1 || follow.getFirstUser().getStatus() == 3) {
            follow.getFirstUser().setStatus(2);
        } else {
            follow.getFirstUser().setStatus(1);
        }
        if (adapter.activity != null) {
            adapter.activity.updateSelection(follow.getFirstUser());
        }
        adapter.notifyDataSetChanged();
    }

}
