/*
 * Posted task that calls FindFragment.loadAdvertise, so the advertising request is made when the
 * task runs rather than while the view is being created.
 */
package com.Alnolio.wepost.ui;

class FindLoadAdvertiseRunnable implements Runnable {

	final FindFragment fragment;

	FindLoadAdvertiseRunnable(FindFragment paramFindFragment) {
		this.fragment = paramFindFragment;
	}

	@Override
	public void run() {
		fragment.loadAdvertise();
	}
}
