/*
 * Applies the add-text screen's seek bars to the activity's current text view: shadow offset,
 * transparency and blur. Each case first calls selectLastTextView, so that currentTextView is set
 * before it is changed.
 */
package com.Alnolio.wepost.ui;

import android.widget.SeekBar;

import com.Alnolio.wepost.R;

class AddTextSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final AddTextActivity activity;

    AddTextSeekBarListener(AddTextActivity addTextActivity) {
        this.activity = addTextActivity;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_textshadow:
                this.activity.selectLastTextView();
                // The offset is centred on zero: progress 15 gives 0, progress 0 gives -15 and
                // progress 30 gives 15.
                this.activity.currentTextView.setShadowOffset(Float.valueOf((float) (progress - 15)));
                return;
            case R.id.sb_transparence:
                this.activity.selectLastTextView();
                // The bar is inverted: progress 0 gives alpha 255 and progress 100 gives 155.
                this.activity.currentTextView.setTextAlpha(255 - progress);
                return;
            case R.id.sb_yuhua:
                this.activity.selectLastTextView();
                // Adding one keeps the radius at 1 or more: progress 0 gives 1.
                this.activity.currentTextView.setBlurRadius((float) (progress + 1));
                return;
            default:
                return;
        }
    }
}
