/*
 * Runnable that asks the report screen to load its reports through loadReports each time it runs.
 */
package com.Alnolio.wepost.ui;

class ReportContentRunnable implements Runnable {
    final ReportContentActivity activity;

    ReportContentRunnable(ReportContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loadReports();
    }
}
