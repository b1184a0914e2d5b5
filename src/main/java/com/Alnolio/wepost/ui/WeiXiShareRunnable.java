/*
 * Asks SharePhoneWeiXiActivity to request its share list whenever this runnable is executed.
 */
package com.Alnolio.wepost.ui;

/**
 * Requests the share list
 * 
 */
class WeiXiShareRunnable implements Runnable {

	final SharePhoneWeiXiActivity activity;

	WeiXiShareRunnable(SharePhoneWeiXiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestShareList();
	}
}
