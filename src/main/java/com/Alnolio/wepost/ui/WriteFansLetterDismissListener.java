/*
 * Holds only the activity and reads its photoMenuPopup field at click time, so it closes whichever
 * popup the activity holds at that moment.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

/**
 * Closes photoMenuPopup on click.
 */
class WriteFansLetterDismissListener implements View.OnClickListener {
    final WriteFansLetterActivity activity;

    WriteFansLetterDismissListener(WriteFansLetterActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.photoMenuPopup.dismiss();
    }
}
