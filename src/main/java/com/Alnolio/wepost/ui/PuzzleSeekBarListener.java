/*
 * Applies the puzzle's border and corner seek bars. silentLoading is true while the user drags and
 * false once they let go. The inner border bar rebuilds the layout from its file with a new
 * margin. The corner bar sets the radius on every cell view.
 */
package com.Alnolio.wepost.ui;

import android.widget.SeekBar;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.ui.view.PathView;
import com.Alnolio.wepost.util.DisplayUtil;

class PuzzleSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final PuzzleActivity activity;

    PuzzleSeekBarListener(PuzzleActivity puzzleActivity) {
        this.activity = puzzleActivity;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.activity.silentLoading = false;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        this.activity.silentLoading = true;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_in_border:
                // Progress is taken as dp. For example, 10 gives 30 px at a density of 3.
                this.activity.margin = DisplayUtil.getInstance().dpToPx(this.activity, (float) progress);
                // Points are reloaded before adjustPoints, and setupPathViews runs only after
                // both, so the views are built from the new margin.
                this.activity.points = this.activity.loadLayoutPoints(this.activity.layoutFileName);
                this.activity.adjustPoints(this.activity.unitPixels, this.activity.margin);
                this.activity.setupPathViews();
                return;
            case R.id.sb_round_corner:
                // Every child of puzzleContainer is cast to PathView, so the container may hold
                // only PathView children.
                for (int i = 0; i < this.activity.puzzleContainer.getChildCount(); i++) {
                    ((PathView) this.activity.puzzleContainer.getChildAt(i)).setCornerRadius(progress);
                }
                return;
            default:
                return;
        }
    }
}
