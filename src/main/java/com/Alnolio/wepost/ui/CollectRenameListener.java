/*
 * Confirms renaming a favorite from a dialog. The trimmed input is the new name, and editFavorite
 * receives it first with the old name second.
 */
package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

import com.Alnolio.wepost.R;

class CollectRenameListener implements View.OnClickListener {
    final CollectActivity activity;
    private final EditText input;
    private final View target;
    private final Animation animation;
    private final String name;
    private final Dialog dialog;

    CollectRenameListener(CollectActivity activity, EditText input, View target, Animation animation, String name, Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.target = target;
        this.animation = animation;
        this.name = name;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        String newName = input.getText().toString().trim();
        // Input that is empty after trimming, such as "   ", keeps the dialog open and shows the
        // rename_empty string through setUserAccount. Nothing is animated or sent in that case.
        if (!TextUtils.isEmpty(newName)) {
            target.startAnimation(animation);
            // The activity holds the new name in pendingFavoriteName before editFavorite is
            // called.
            activity.pendingFavoriteName = newName;
            activity.editFavorite(newName, name);
            dialog.dismiss();
        } else {
            activity.setUserAccount(activity.getString(R.string.rename_empty));
        }
    }
}
