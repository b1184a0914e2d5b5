package com.Alnolio.wepost.util;

import android.app.Dialog;
import android.content.Context;

/**
 * Makes the loading dialogs (LoadingDialog) the screens show while they wait; each call gives a
 * new dialog, not yet shown.
 */
public class LoadingDialogManager {

	private static LoadingDialogManager instance;

	public static LoadingDialogManager getInstance() {
		if (instance == null) {
			instance = new LoadingDialogManager();
		}
		return instance;
	}

	public Dialog createDialog(Context context) {
		LoadingDialog dialog = new LoadingDialog(context);
		// A tap outside does not dismiss the dialog while the screen waits.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Another name for createDialog, so each call still gives a fresh dialog.
	 */
	public Dialog createLoadingDialog(Context context) {
		return createDialog(context);
	}

	public Dialog init(Context context) {
		return createDialog(context);
	}
}
