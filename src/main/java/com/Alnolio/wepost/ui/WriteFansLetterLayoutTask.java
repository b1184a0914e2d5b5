/*
 * Runnable that shows faceChooseLayout and lifts faceLayout by the voice_viewpager_height
 * dimension. It writes the bottom margin into the shared faceLayoutParams and sets them on
 * faceLayout again so the new margin takes effect.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

import com.Alnolio.wepost.R;

class WriteFansLetterLayoutTask implements Runnable {
    final WriteFansLetterActivity activity;

    WriteFansLetterLayoutTask(WriteFansLetterActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.faceChooseLayout.setVisibility(View.VISIBLE);
        activity.faceLayoutParams.bottomMargin = activity.getResources().getDimensionPixelOffset(
                R.dimen.voice_viewpager_height);
        activity.faceLayout.setLayoutParams(activity.faceLayoutParams);
    }
}
