package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.Alnolio.wepost.model.WP_User;

/**
 * Search tab for official accounts: posts business_search and lists the accounts found; a tap
 * opens the account's home page.
 */
public class OfficialAccountSearchFragment extends UserSearchFragment {

	@Override
	String getSearchPath() {
		return "/api/business_search";
	}

	@Override
	String getSearchMetos() {
		return "business_search";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used as the index into users with no header offset.
		WP_User account = users.get(position);
		Intent intent = new Intent(getActivity(), PublicHomePageActivity.class);
		// The account's user_ID and nickname are passed as the business id and name extras.
		intent.putExtra("business_id", account.getUser_ID());
		intent.putExtra("business_name", account.getUser_nickname());
		startActivity(intent);
	}
}
