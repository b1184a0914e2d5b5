package com.Alnolio.wepost;

/**
 * Run a second after initTitleBar: only then does the title bar's right button start taking
 * clicks, so a quick tap while the screen opens does nothing.
 */
class SetClickListenerRunnable implements Runnable {
    final BaseActivity activity;

    SetClickListenerRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Screens whose title bar has no right button leave btnRight null.
        if (activity.btnRight != null) {
            activity.btnRight.setOnClickListener(activity);
        }
    }
}
