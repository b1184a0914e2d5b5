/*
 * Click listener for a thumbnail's remove control. It finds the path equal to the clicked view's
 * tag in chosenPaths, removes it together with the strip child at the same index, and then
 * refreshes the grid selection and count label.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

import com.Alnolio.wepost.R;

class SelectPhotoRemoveClickListener implements View.OnClickListener {
    final SelectPhotoActivity activity;

    SelectPhotoRemoveClickListener(SelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the first match is removed before returning; if no path matches the tag, nothing
        // changes.
        for (int k = 0; k < this.activity.chosenPaths.size(); k++) {
            if (this.activity.chosenPaths.get(k).equals(v.getTag())) {
                this.activity.chosenPaths.remove(k);
                this.activity.thumbnailsView.removeViewAt(k);
                this.activity.updateSelection(this.activity.chosenPaths);
                this.activity.selectedCountView.setText(this.activity.chosenPaths.size() + this.activity.getString(R.string.img_selected_number));
                return;
            }
        }
    }
}
