/*
 * Handles a tap on a whole row by starting PublicHomePageActivity for the entry at the bound
 * position, passing its id and company name as extras.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.Alnolio.wepost.model.OffUser;
import com.Alnolio.wepost.ui.PublicHomePageActivity;

class OffUserItemClickListener implements View.OnClickListener {
	final OffUserAdapter owner;
	private final int position;

	OffUserItemClickListener(OffUserAdapter adapter, int i) {
		owner = adapter;
		position = i;
	}

	public void onClick(View view) {
		Intent intent = new Intent(owner.activity,
		    PublicHomePageActivity.class);
		// The list is read at click time rather than at bind time, so after setData the stored
		// position indexes into the new list.
		intent.putExtra("business_id", ((OffUser) owner.users.get(position))
		    .getId());
		intent.putExtra("business_name",
		    ((OffUser) owner.users.get(position)).getCompany_name());
		owner.activity.startActivity(intent);
	}
}
