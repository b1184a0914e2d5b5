/*
 * Runnable that shows the truth screen's emoji chooser and sets faceLayout's bottom margin to the
 * voice_viewpager_height dimension.
 */
package com.Alnolio.wepost.ui;

import android.view.View;
import com.Alnolio.wepost.R;

class SendTruthLayoutRunnable implements Runnable {
    final SendTruthActivity activity;

    SendTruthLayoutRunnable(SendTruthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.faceChooseLayout.setVisibility(View.VISIBLE);
        this.activity.faceLayoutParams.bottomMargin = this.activity.getResources().getDimensionPixelOffset(R.dimen.voice_viewpager_height);
        // The params object is edited in place, and setLayoutParams is called again so the view
        // takes the new margin.
        this.activity.faceLayout.setLayoutParams(this.activity.faceLayoutParams);
    }
}
