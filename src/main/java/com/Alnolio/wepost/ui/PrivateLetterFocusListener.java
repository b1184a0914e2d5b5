/*
 * When the message field gains focus, the face layout's panels are hidden. On both gaining and
 * losing focus, a scroll to the end of the list is posted with 100 as its argument.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class PrivateLetterFocusListener implements View.OnFocusChangeListener {

    final PrivateLetterDetailsActivity activity;

    PrivateLetterFocusListener(PrivateLetterDetailsActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.activity.faceLayout.hidePanels();
        }
        this.activity.postScrollToEnd(100);
    }
}
