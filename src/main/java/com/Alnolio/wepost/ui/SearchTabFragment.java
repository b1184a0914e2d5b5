/*
 * Builds on UserSearchFragment's view and search. It adds the search box and two click targets,
 * sends a trimmed, non-empty keyword to the inherited search, and clears the results when the box
 * is cleared.
 */
package com.Alnolio.wepost.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.ui.view.ClearEditText;

/**
 * The "search" tab of SearchFriendAndArticleActivity: a search box whose button searches users,
 * and an entry that opens the suggested users (DiscoverUserActivity).
 */
public class SearchTabFragment extends UserSearchFragment implements ClearEditText.ClearEditTextListener {

	private ClearEditText searchEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base view is built first so that the box and buttons below can be found in it.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		searchEdit = (ClearEditText) view.findViewById(R.id.edt_search);
		searchEdit.setClearEditTextListener(this);
		view.findViewById(R.id.btn_search).setOnClickListener(this);
		view.findViewById(R.id.ll_go_find_user).setOnClickListener(this);
		return view;
	}

	/**
	 * Gives the base class this tab's layout, which holds the search box.
	 */
	@Override
	int getLayoutId() {
		return R.layout.fragment_search_tab;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_search:
				String keyword = searchEdit.getText().toString().trim();
				// Blank input, including spaces only, does nothing; otherwise the keyboard is
				// hidden before searching.
				if (!TextUtils.isEmpty(keyword)) {
					((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					search(keyword);
				}
				break;
			case R.id.ll_go_find_user:
				openActivity(DiscoverUserActivity.class);
				break;
		}
	}

	@Override
	public void onTextCleared() {
		// Clearing the box also resets the results through the inherited clear.
		clear();
	}
}
