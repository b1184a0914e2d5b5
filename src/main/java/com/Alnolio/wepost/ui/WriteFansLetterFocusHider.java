/*
 * Focus listener that hides both faceContainer and faceLayout on any focus change, whether the
 * view gained or lost focus.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class WriteFansLetterFocusHider implements View.OnFocusChangeListener {
    final WriteFansLetterActivity activity;

    WriteFansLetterFocusHider(WriteFansLetterActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        activity.faceContainer.setVisibility(View.GONE);
        activity.faceLayout.setVisibility(View.GONE);
    }
}
