/*
 * Tap handler for the status list that keeps at most one status marked. It flips the tapped
 * status's click state, clears the state on every status, applies the flipped value to the tapped
 * one and refreshes the adapter.
 */
package com.Alnolio.wepost.ui;

import android.view.View;
import android.widget.AdapterView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Status;

class SelectStatusItemClickListener implements AdapterView.OnItemClickListener {
    final SelectStatusActivity activity;

    SelectStatusItemClickListener(SelectStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Status status = (Status) view.findViewById(R.id.tv_status).getTag();
        this.activity.toggledState = status.getIsclickState() == 1 ? 0 : 1;
        for (Status sta : this.activity.statuses) {
            sta.setIsclickState(0);
        }
        status.setIsclickState(this.activity.toggledState);
        // List positions run one ahead of statuses indexes, so tapping position 3 replaces
        // statuses[2]; selectedStatus is set even when the tap unmarks the status.
        this.activity.statuses.set(position - 1, status);
        this.activity.selectedStatus = status;
        this.activity.statusAdapter.updateList(this.activity.statuses, this.activity.statusCount);
    }
}
