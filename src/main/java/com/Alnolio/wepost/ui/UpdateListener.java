/*
 * Receives the result of the update check: status 0 shows the update dialog for the returned
 * response, and every other status is ignored. Because UmengUpdateRunnable turns the automatic
 * popup off, this dialog is how an update is offered.
 */
package com.Alnolio.wepost.ui;

class UpdateListener implements com.umeng.update.UmengUpdateListener {

    UpdateListener(MainActivity a) {
        this.activity = a;
    }

    final MainActivity activity;

    @Override
    public void onUpdateReturned(int updateStatus, com.umeng.update.UpdateResponse updateInfo) {
        switch (updateStatus) {
            case 0: // has update
                com.umeng.update.UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
                break;
            default:
                break;
        }
    }
}
