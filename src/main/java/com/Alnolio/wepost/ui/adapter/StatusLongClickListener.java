/*
 * Decides on a long press whether a status row may be deleted, by comparing its bound position
 * with the adapter's current customStatusCount.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.widget.Toast;

import com.Alnolio.wepost.R;

class StatusLongClickListener implements View.OnLongClickListener {
    private final int position;
    final StatusAdapter adapter;

    StatusLongClickListener(StatusAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // Positions at or beyond customStatusCount show the system_status_delete toast. Lower
        // positions open the action dialog.
        if (adapter.customStatusCount <= position) {
            // With customStatusCount 3, positions 0 to 2 open the dialog, and position 3 onward
            // shows this toast.
            Toast.makeText(adapter.context, R.string.system_status_delete,
                    Toast.LENGTH_SHORT).show();
        } else {
            adapter.showActionDialog(position);
        }
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }
}
