/*
 * A click on the contact row opens the contacts screen. A click on a share row shares at once if
 * the current user already has a code; otherwise it remembers the row id and requests the code.
 * The code reply is stored on AppState.currentUser and saved to preferences, and then the
 * remembered share runs once.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.SharePostFragment;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.ShareHelper;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

/**
 * The "invite" tab of SearchFriendAndArticleActivity: invites phone contacts
 * (InviteContactUserActivity), or shares the user's invite code to WeChat, QQ or Weibo. A code
 * not known yet is fetched first (user/code), and the share runs when it arrives.
 */
public class InviteTabFragment extends SharePostFragment {

	/** The share channel waiting for the invite code: one of the rl_ ids, or 0. */
	private int pendingChannel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_invite_tab, container, false);
		view.findViewById(R.id.rl_contact).setOnClickListener(this);
		view.findViewById(R.id.rl_wechat).setOnClickListener(this);
		view.findViewById(R.id.rl_qq).setOnClickListener(this);
		view.findViewById(R.id.rl_weibo).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.rl_contact:
				openActivity(InviteContactUserActivity.class);
				break;
			case R.id.rl_wechat:
			case R.id.rl_qq:
			case R.id.rl_weibo:
				// The code cached on AppState.currentUser decides whether a network round trip is
				// needed.
				if (!TextUtils.isEmpty(AppState.currentUser.getUser_code())) {
					shareInvite(v.getId());
				} else {
					// Only the last tapped channel is kept, so a second tap before the reply
					// replaces the first.
					pendingChannel = v.getId();
					requestUserCode();
				}
				break;
		}
	}

	/**
	 * The reply is tagged user_code, and onRequestSuccess checks that tag before using it.
	 */
	private void requestUserCode() {
		Param param = new Param();
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setAuth_token(AppState.currentUser.getAuth_token());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
		params.put("datas", param);
		params.put("metos", "user_code");
		postRequest("/user/code", params, true);
	}

	/**
	 * The channel is one of the three share row ids, and any other value shares nothing. The text
	 * and the link both carry the code, so it must be set first.
	 */
	private void shareInvite(int channel) {
		String code = AppState.currentUser.getUser_code();
		String title = getString(R.string.wepost_invite);
		String text = getString(R.string.invite_code, code);
		String url = "https://dev.app.example/code/invite/" + code;
		if (channel == R.id.rl_wechat) {
			ShareHelper.getInstance().shareToWeixinFriendWithImageId(getActivity(), "", R.drawable.icon,
					title, text, 3, url);
		} else if (channel == R.id.rl_qq) {
			ShareHelper.getInstance().shareToQQWithImageId(getActivity(), "", R.drawable.icon,
					title, text, 3, url);
		} else if (channel == R.id.rl_weibo) {
			ShareHelper.getInstance().shareToSinaWeiboWithImageId(getActivity(), "", R.drawable.icon,
					title, text, 3, url);
		}
	}

	@Override
	public void onRequestSuccess(String response) {
		super.onRequestSuccess(response);
		if (getActivity() == null) {
			return;
		}
		if (!CommonHelper.getInstance().isSuccessResponse(response)) {
			showCustomToast();
			return;
		}
		Result result = JSON.parseObject(response, Result.class);
		// A reply that fails these checks leaves pendingChannel set, so a later successful
		// user_code reply still shares to it.
		if (result != null && result.getSuccess() && "user_code".equals(result.getMetos())
				&& !TextUtils.isEmpty(result.getDatas())) {
			WP_User codeResult = JSON.parseObject(result.getDatas(), WP_User.class);
			// The code arrives in the code field of the parsed user but is kept as the current
			// user's user_code.
			AppState.currentUser.setUser_code(codeResult.getCode());
			// Persists the whole current user as JSON, alongside the in-memory update.
			MyApplication.getInstance().getPreferenceStore().setUser(JSON.toJSONString(AppState.currentUser));
			if (pendingChannel != 0) {
				shareInvite(pendingChannel);
				// Cleared after sharing so that the next code reply does not share again.
				pendingChannel = 0;
			}
		}
	}

	@Override
	public void onRequestFailure(String response) {
		super.onRequestFailure(response);
		if (getActivity() != null) {
			showCustomToast();
		}
	}
}
