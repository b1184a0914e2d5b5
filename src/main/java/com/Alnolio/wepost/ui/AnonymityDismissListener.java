/*
 * Click listener that only closes the activity's morePopup, which is separate from the
 * commentPopup closed by AnonymityCommentDialogDismisser.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class AnonymityDismissListener implements View.OnClickListener {
    final AnonymityFansLetterAcitivity activity;

    AnonymityDismissListener(AnonymityFansLetterAcitivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.morePopup.dismiss();
    }
}
