package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.R;

/**
 * The "college" tab of SearchFriendAndArticleActivity: lists the users found for the current
 * user's college. With no college set it offers to set one in EditProfileActivity, which answers
 * with result code 11 once the profile is saved.
 */
public class CollegeTabFragment extends UserSearchFragment {

	/** Result code EditProfileActivity sets when it was opened from this tab. */
	static final int RESULT_COLLEGE_SAVED = 11;

	private TextView collegeText;
	private View setCollegeButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		collegeText = (TextView) view.findViewById(R.id.tv_college);
		setCollegeButton = view.findViewById(R.id.btn_set_college);
		setCollegeButton.setOnClickListener(this);
		// Runs after both views are found, because it writes to both and may start the search.
		showCollege();
		return view;
	}

	@Override
	int getLayoutId() {
		return R.layout.fragment_college_tab;
	}

	private void showCollege() {
		// Needs AppState.currentUser. The college is read again on each call, so a college saved
		// in EditProfileActivity shows on return.
		String college = AppState.currentUser.getUser_college();
		if (TextUtils.isEmpty(college)) {
			collegeText.setText(R.string.college_not_set);
			setCollegeButton.setVisibility(View.VISIBLE);
		} else {
			collegeText.setText(college);
			setCollegeButton.setVisibility(View.GONE);
			search(college);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_set_college) {
			Intent intent = new Intent(getActivity(), EditProfileActivity.class);
			intent.putExtra("Type", "current_user");
			intent.putExtra("tag", "CollegeFragment");
			// The request code equals the expected result code, but onActivityResult checks only
			// the result code.
			startActivityForResult(intent, RESULT_COLLEGE_SAVED);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// collegeText is null if the view was never created, and then there is nothing to refresh.
		if (resultCode == RESULT_COLLEGE_SAVED && collegeText != null) {
			showCollege();
		}
	}
}
