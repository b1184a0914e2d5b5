/*
 * search stores the keyword and posts the list request. The success callback keeps the events
 * whose post title contains that keyword and puts those titles into the ArrayAdapter made in
 * onCreateView. clear resets the keyword and empties the list. Only replies tagged
 * business_activity_lists are shown, and a failed reply shows the common toast.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.SharePostFragment;
import com.Alnolio.wepost.model.ActivityInfo;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Search tab for official events: the server has no event search, so search(keyword) loads the
 * official event list (business_activity_lists) and shows the events whose title holds the
 * keyword.
 */
public class EventSearchFragment extends SharePostFragment {

	private TextView emptyText;
	private ArrayAdapter<String> adapter;
	/**
	 * The keyword is read when a reply arrives, not when the request is sent, so a newer search's
	 * keyword filters an older reply. The empty string matches every title.
	 */
	private String keyword = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_result, container, false);
		emptyText = (TextView) view.findViewById(R.id.tv_search_empty);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		((ListView) view.findViewById(R.id.lv_search_result)).setAdapter(adapter);
		return view;
	}

	public void search(String keyword) {
		this.keyword = keyword;
		Param param = new Param();
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setAuth_token(AppState.currentUser.getAuth_token());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
		params.put("datas", param);
		params.put("metos", "business_activity_lists");
		postRequest("/api/business_activity_lists", params, true);
	}

	@Override
	public void onRequestSuccess(String response) {
		super.onRequestSuccess(response);
		// The fragment may be detached by the time the reply arrives, and then no view work is
		// done.
		if (getActivity() == null) {
			return;
		}
		if (!CommonHelper.getInstance().isSuccessResponse(response)) {
			showCustomToast();
			return;
		}
		Result result = JSON.parseObject(response, Result.class);
		// An unsuccessful result or null datas still reaches showTitles, with an empty list, which
		// shows the no-results text.
		if (result != null && "business_activity_lists".equals(result.getMetos())) {
			List<String> titles = new ArrayList<String>();
			if (result.getSuccess() && result.getDatas() != null) {
				List<ActivityInfo> events = JSON.parseArray(result.getDatas(), ActivityInfo.class);
				for (ActivityInfo event : events) {
					// Events without a post or a title are skipped. The match is case-sensitive:
					// the keyword "Run" keeps "Fun Run" but not "run club".
					if (event.getActivity_post() != null && event.getActivity_post().getTitle() != null
							&& event.getActivity_post().getTitle().contains(keyword)) {
						titles.add(event.getActivity_post().getTitle());
					}
				}
			}
			showTitles(titles);
		}
	}

	@Override
	public void onRequestFailure(String response) {
		super.onRequestFailure(response);
		if (getActivity() != null) {
			showCustomToast();
		}
	}

	/** Shows titles; null empties the list without the "no results" text. */
	private void showTitles(List<String> titles) {
		// Does nothing if the view was never created.
		if (adapter != null) {
			adapter.clear();
			if (titles != null) {
				for (String title : titles) {
					adapter.add(title);
				}
			}
			// An empty list makes the text visible; null, as passed by clear, hides it.
			emptyText.setVisibility(titles != null && titles.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	public void clear() {
		keyword = "";
		showTitles(null);
	}
}
