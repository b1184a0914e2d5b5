package com.Alnolio.wepost;

import android.widget.EditText;

import java.util.TimerTask;

/**
 * Opens the soft keyboard on the field once the screen has settled (openKeyboardDelayed).
 */
class ShowKeyboardTask extends TimerTask {
    final BaseActivity activity;
    private final EditText editText;

    ShowKeyboardTask(BaseActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void run() {
        // TimerTask runs on the timer's thread; views may only be touched on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Focus first, so the keyboard opens for this field.
                editText.requestFocus();
                activity.openKeyBoard(editText);
            }
        });
    }
}
