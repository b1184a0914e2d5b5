/*
 * Reports a tap on a status row to SelectStatusActivity.selectStatus, with the status and position
 * captured when the row was bound.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.Status;

class StatusClickListener implements View.OnClickListener {
    private final Status status;
    private final int position;
    final StatusAdapter adapter;

    StatusClickListener(StatusAdapter adapter, Status status, int position) {
        this.adapter = adapter;
        this.status = status;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.selectStatus(status, position);
    }
}
