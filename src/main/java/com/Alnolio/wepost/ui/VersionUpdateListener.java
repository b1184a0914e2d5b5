package com.Alnolio.wepost.ui;

import com.Alnolio.wepost.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * Handles the Umeng update-check result: it hides the loading view, then shows the update dialog
 * for status 0 and a latest-version toast for any other status.
 */
class VersionUpdateListener implements UmengUpdateListener {
	final VesionInfoActivity owner;

	VersionUpdateListener(final VesionInfoActivity activity) {
		owner = activity;
	}

	@Override
	public void onUpdateReturned(final int updateStatus, final UpdateResponse updateInfo) {
		owner.hideLoading();
		switch (updateStatus) {
		case 0: // has update
			UmengUpdateAgent.showUpdateDialog(owner, updateInfo);
			break;
		default: // has no update
			owner.showToast(R.string.latest_version);
			break;
		}
	}
}
