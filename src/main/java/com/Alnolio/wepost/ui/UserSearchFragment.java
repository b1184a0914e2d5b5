/*
 * Searches users by keyword and lists them. search builds a request carrying the current user's id
 * and token with the keyword, onRequestSuccess parses the reply into WP_User entries, and setData
 * refills the users list that the adapter shows. onCreateView must run before results can appear
 * on screen, since it creates the adapter and the empty-text view. A tap on a row opens that
 * user's home page.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.SharePostFragment;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.Tag;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.UserListAdapter;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Search tab for users: search(keyword) posts search_users and lists the users found; a tap opens
 * the user's home page.
 */
public class UserSearchFragment extends SharePostFragment implements AdapterView.OnItemClickListener {

	ListView resultList;
	TextView emptyText;
	UserListAdapter adapter;
	/**
	 * Owned here and handed to UserListAdapter, so setData changes this list in place and only
	 * needs a notify, not a new adapter.
	 */
	final List<WP_User> users = new ArrayList<WP_User>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		resultList = (ListView) view.findViewById(R.id.lv_search_result);
		emptyText = (TextView) view.findViewById(R.id.tv_search_empty);
		adapter = new UserListAdapter(users, new ArrayList<Tag>(), getActivity(), ImageLoader.getInstance());
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(this);
		return view;
	}

	/** Layout with lv_search_result and tv_search_empty. */
	int getLayoutId() {
		return R.layout.fragment_search_result;
	}

	/**
	 * A subclass can override this path, getSearchMetos and getLayoutId to run another search
	 * through the same flow.
	 */
	String getSearchPath() {
		return "/api/search_users";
	}

	String getSearchMetos() {
		return "search_users";
	}

	public void search(String keyword) {
		WP_User user = new WP_User();
		user.setAuth_token(AppState.currentUser.getAuth_token());
		user.setUser_ID(AppState.currentUser.getUser_ID());
		user.setKeyword(keyword);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
		params.put("datas", user);
		// metos names the request; onRequestSuccess compares it with the reply's metos.
		params.put("metos", getSearchMetos());
		postRequest(getSearchPath(), params, true);
	}

	@Override
	public void onRequestSuccess(String response) {
		super.onRequestSuccess(response);
		// The fragment may have been detached while the request ran, and then there is no activity
		// for toasts or views.
		if (getActivity() == null) {
			return;
		}
		if (!CommonHelper.getInstance().isSuccessResponse(response)) {
			showCustomToast();
			return;
		}
		Result result = JSON.parseObject(response, Result.class);
		// A reply whose metos differs from this search's is ignored. A reply with success false or
		// no datas becomes an empty list, so the empty text shows.
		if (result != null && getSearchMetos().equals(result.getMetos())) {
			List<WP_User> found = null;
			if (result.getSuccess() && result.getDatas() != null) {
				found = JSON.parseArray(result.getDatas(), WP_User.class);
			}
			setData(found == null ? new ArrayList<WP_User>() : found);
		}
	}

	@Override
	public void onRequestFailure(String response) {
		super.onRequestFailure(response);
		if (getActivity() != null) {
			showCustomToast();
		}
	}

	/** Shows data; null empties the list without the "no results" text. */
	public void setData(List<WP_User> data) {
		users.clear();
		if (data != null) {
			users.addAll(data);
		}
		// Before onCreateView the adapter is null: the list is still filled, but the views are
		// left alone. For example, setData(new ArrayList) shows the empty text, while clear()
		// hides it.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			emptyText.setVisibility(data != null && data.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	public void clear() {
		setData(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// position indexes users directly, since the adapter shows that list row for row.
		bundle.putString("userID", users.get(position).getUser_ID());
		openActivityWithExtras(PersonHomePageActivity.class, bundle);
	}
}
