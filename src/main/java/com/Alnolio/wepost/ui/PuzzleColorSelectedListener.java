/*
 * Handles selections in the puzzle's colour list. After one event is skipped through the bgFirst
 * flag, each pick clears the background image. It then paints the chosen colour on both the puzzle
 * background and the colour preview view.
 */
package com.Alnolio.wepost.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.Alnolio.wepost.R;

class PuzzleColorSelectedListener implements AdapterView.OnItemSelectedListener {

    final PuzzleActivity activity;

    PuzzleColorSelectedListener(PuzzleActivity puzzleActivity) {
        this.activity = puzzleActivity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_color_adapter_item);
        switch (parent.getId()) {
            case R.id.gy_color:
                // The first selection event is skipped
                if (this.activity.bgFirst) {
                    // bgFirst works once: it drops a single event and is then cleared for good.
                    this.activity.bgFirst = false;
                    return;
                }
                // The item's ImageView tag holds a colour string such as "#FF0000". A string that
                // Color.parseColor cannot read throws IllegalArgumentException.
                String colorStr = (String) imageView.getTag();
                // The bitmap is removed so that it does not cover the new background colour.
                this.activity.pintuBgView.setImageBitmap(null);
                this.activity.pintuBgView.setBackgroundColor(Color.parseColor(colorStr));
                this.activity.bgColorShowView.setBackgroundColor(Color.parseColor(colorStr));
                return;
            default:
                return;
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
