/*
 * Toggles the second user's selection in a ThreeFollow row: status 1 or 3 becomes 2 and any other
 * status becomes 1. It then reports the user to the adapter's activity if one is set and refreshes
 * the list so getView redraws the marker.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.ThreeFollow;

class SecondUserClickListener implements android.view.View.OnClickListener {
    private final ThreeFollow follow;
    final ChooseFollowAdapter adapter;

    SecondUserClickListener(ChooseFollowAdapter adapter, ThreeFollow follow) {
        this.adapter = adapter;
        this.follow = follow;
    }

    public void onClick(View v) {
        if (follow.getSecondUser().getStatus() == 1 || follow.getSecondUser().getStatus() == 3) {
            follow.getSecondUser().setStatus(2);
        } else {
            follow.getSecondUser().setStatus(1);
        }
        if (adapter.activity != null) {
            adapter.activity.updateSelection(follow.getSecondUser());
        }
        adapter.notifyDataSetChanged();

    }

}
