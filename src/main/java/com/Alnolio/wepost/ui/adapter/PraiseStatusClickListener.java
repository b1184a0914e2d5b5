/*
 * Sends a tap on a row's status icon to the activity's toggleFollow, with the row position
 * captured at bind time.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class PraiseStatusClickListener implements View.OnClickListener{
	final PraiseStampAdapter owner;
	private final int position;
	
	PraiseStatusClickListener(PraiseStampAdapter owner,int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v){
		owner.activity.toggleFollow(position);
	}

}
