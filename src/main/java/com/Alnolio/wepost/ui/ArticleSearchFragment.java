/*
 * Searches articles for a keyword and lists them. search() posts the current user's token and id
 * with the keyword under metos "search_business". The reply reaches onRequestSuccess, which parses
 * the posts and passes them to setData, which refills the adapter and toggles the empty text.
 * setData does nothing until onCreateView has built the adapter.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.SharePostFragment;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Search tab for articles (official accounts' posts): search(keyword) posts search_business and
 * lists the title of each post found, or its text when it has no title.
 */
public class ArticleSearchFragment extends SharePostFragment {

	private TextView emptyText;
	private ArrayAdapter<String> adapter;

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
		WP_User user = new WP_User();
		// AppState.currentUser must be set before search is called, since its token and id are
		// read here.
		user.setAuth_token(AppState.currentUser.getAuth_token());
		user.setUser_ID(AppState.currentUser.getUser_ID());
		user.setKeyword(keyword);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
		params.put("datas", user);
		params.put("metos", "search_business");
		postRequest("/api/search_business", params, true);
	}

	@Override
	public void onRequestSuccess(String response) {
		super.onRequestSuccess(response);
		// The reply can arrive after the fragment has left its activity; getActivity() is then
		// null and no view or toast is touched.
		if (getActivity() == null) {
			return;
		}
		if (!CommonHelper.getInstance().isSuccessResponse(response)) {
			showCustomToast();
			return;
		}
		Result result = JSON.parseObject(response, Result.class);
		// Only replies answering search_business reach the list; a reply with any other metos is
		// ignored.
		if (result != null && "search_business".equals(result.getMetos())) {
			List<SendPicture> found = null;
			if (result.getSuccess() && result.getDatas() != null) {
				found = JSON.parseArray(result.getDatas(), SendPicture.class);
			}
			// A reply without success or data still passes an empty list rather than null, so the
			// old results are cleared and the no-results text shows.
			setData(found == null ? new ArrayList<SendPicture>() : found);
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
	public void setData(List<SendPicture> data) {
		if (adapter != null) {
			adapter.clear();
			if (data != null) {
				for (SendPicture article : data) {
					// A post whose title is null or "" is listed by its content instead, e.g.
					// title "" and content "hello" shows "hello".
					adapter.add(TextUtils.isEmpty(article.getTitle()) ? article.getContent() : article.getTitle());
				}
			}
			emptyText.setVisibility(data != null && data.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	public void clear() {
		setData(null);
	}
}
