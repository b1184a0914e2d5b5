/*
 * Opens the home page of the user in a tapped list row. The WP_User comes from the tag on the
 * row's tv_enname view, so the adapter must set that tag on every row.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.WP_User;

class PraiseUserClickListener implements AdapterView.OnItemClickListener {
	final SomeOnePrasieStampActivity owner;

	PraiseUserClickListener(final SomeOnePrasieStampActivity activity) {
		owner = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		WP_User user = (WP_User) ((TextView) view
				.findViewById(R.id.tv_enname)).getTag();
		// Tapping the signed-in user's own row does nothing. Any other user's ID goes to
		// PersonHomePageActivity as the "userID" extra.
		if (!user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
			Intent intent = new Intent();
			intent.setClass(owner.context,
					PersonHomePageActivity.class);
			intent.putExtra("userID", user.getUser_ID());
			owner.context.startActivity(intent);
		}
	}
}
