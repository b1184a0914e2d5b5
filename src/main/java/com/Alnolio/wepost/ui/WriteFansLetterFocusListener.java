/*
 * Focus listener for the letter text box. It shows the face panel on every focus change and
 * switches the hint and alignment between an editing look and a placeholder look.
 */
package com.Alnolio.wepost.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.Alnolio.wepost.R;

class WriteFansLetterFocusListener implements View.OnFocusChangeListener {
    final WriteFansLetterActivity activity;

    WriteFansLetterFocusListener(WriteFansLetterActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        activity.showFacePanel();
        if (hasFocus) {
            activity.contentEdit.setGravity(Gravity.LEFT);
            activity.contentEdit.setHint(R.string.write_fanwriter_empty_tip);
        } else {
            // On losing focus, the centered placeholder hint returns only when the text is blank
            // after trimming, so typed text keeps its left alignment.
            if (TextUtils.isEmpty(activity.contentEdit.getText().toString().toString()
                    .trim())) {
                activity.contentEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                activity.contentEdit.setHint(R.string.write_fanwriter_tip);
            }
        }
    }
}
