package com.Alnolio.wepost.ui;

/**
 * Update-check callback that shows the update prompt only for status 0.
 */
class UpdateListener implements com.umeng.update.k {

    UpdateListener(MainActivity a) {
        this.activity = a;
    }

    final MainActivity activity;

    @Override
    public void a(int updateStatus, com.umeng.update.o updateInfo) {
        switch (updateStatus) {
            // Status 0 means an update is available; all other statuses are ignored.
            case 0: // has update
                com.umeng.update.c.a(activity, updateInfo);
                break;
            default:
                break;
        }
    }
}
