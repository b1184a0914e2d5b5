/*
 * Click listener that starts the given animation on the target view and then closes the given
 * dialog. All three are fixed when the listener is built, so one listener serves one dialog.
 */
package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;

class CollectAnimateDismissListener implements View.OnClickListener {
    final CollectActivity activity;
    private final View target;
    private final Animation animation;
    private final Dialog dialog;

    CollectAnimateDismissListener(CollectActivity activity, View target, Animation animation, Dialog dialog) {
        this.activity = activity;
        this.target = target;
        this.animation = animation;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        target.startAnimation(animation);
        dialog.dismiss();
    }
}
