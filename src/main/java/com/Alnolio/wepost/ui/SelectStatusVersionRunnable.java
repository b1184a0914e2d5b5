/*
 * Runnable that requests the status list for the version of the SelectStauts given at
 * construction, passing false as the second argument.
 */
package com.Alnolio.wepost.ui;

import com.Alnolio.wepost.model.SelectStauts;

class SelectStatusVersionRunnable implements Runnable {
    final SelectStatusActivity activity;
    /**
     * The object is fixed at construction, but its version is read only when run() executes.
     */
    private final SelectStauts status;

    SelectStatusVersionRunnable(SelectStatusActivity activity, SelectStauts status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void run() {
        this.activity.requestStateList(this.status.getVersion(), false);
    }
}
