/*
 * Click listener that calls GuideActivity.startLogin on every click.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class GuideFinishClickListener implements View.OnClickListener {

	final GuideActivity activity;

	GuideFinishClickListener(GuideActivity guideActivity) {
		this.activity = guideActivity;
	}

	@Override
	public void onClick(View v) {
		activity.startLogin();
	}

}
