/*
 * Click listener that closes the activity's commentPopup and does nothing else.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class AnonymityCommentDialogDismisser implements View.OnClickListener {
    final AnonymityFansLetterAcitivity activity;

    AnonymityCommentDialogDismisser(AnonymityFansLetterAcitivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.commentPopup.dismiss();
    }
}
