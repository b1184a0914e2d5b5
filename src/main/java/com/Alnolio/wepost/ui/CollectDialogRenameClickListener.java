/*
 * Click handler for the add or rename favorite dialog. It trims the typed name, and a blank name
 * keeps the dialog open and shows a message instead. Otherwise it plays the animation, adds the
 * name when type is 1 or renames the stored favorite for any other type, then closes the dialog.
 */
package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

import com.Alnolio.wepost.R;

class CollectDialogRenameClickListener implements View.OnClickListener {

	final CollectDialogActivity activity;
	private final EditText      editText;
	private final View          view1;
	private final Animation     animation1;
	private final int           type;
	private final String        name;
	private final Dialog        dialog;

	CollectDialogRenameClickListener(CollectDialogActivity dialogActivity, EditText editText, View view, Animation animation, int type, String name, Dialog dialog) {
		this.activity = dialogActivity;
		this.editText = editText;
		this.view1 = view;
		this.animation1 = animation;
		this.type = type;
		this.name = name;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Trimming means input of only spaces counts as empty and takes the error branch.
		String nameText = editText.getText().toString().trim();
		if (!TextUtils.isEmpty(nameText)) {
			view1.startAnimation(animation1);
			if (type == 1) {
				activity.addFavorite(nameText);
			} else {
				// newFavoriteName is stored before the edit call, so it already holds the new name
				// while the rename runs; "name" is the old name to be replaced.
				activity.newFavoriteName = nameText;
				activity.editFavorite(nameText, name);
			}
			dialog.dismiss();
		} else {
			// The dialog is not dismissed here, so the user can correct the name and press again.
			activity.setUserAccount(activity.getString(R.string.rename_empty));
		}
	}
}
