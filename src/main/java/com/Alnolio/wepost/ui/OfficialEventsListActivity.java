/*
 * Shows a list of activities fetched from the server: college activities when the intent carries a
 * "college_name" extra, otherwise official business activities. Each request posts a map of
 * "userinfo", "datas" and "metos", and the reply arrives in onDataUpdated, which refills
 * activityList in place, the list the adapter shows. Un-collect and praise actions send a request
 * and then change the local item at once, without waiting for the reply. Sharing needs calls in
 * order: the adapter calls showShareDialog to store selectedPost, then a share icon's click fills
 * the share fields from it and clears it.
 */
package com.Alnolio.wepost.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ActivityInfo;
import com.Alnolio.wepost.model.ActivityPost;
import com.Alnolio.wepost.model.CollectParam;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.ActivityListAdapter;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.NetworkUtil;
import com.Alnolio.wepost.util.ShareHelper;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 官方活动列表界面
 */
public class OfficialEventsListActivity extends BaseActivity implements OnClickListener {

	private ListView listView;
	/**
	 * The same list instance is handed to the adapter and is only cleared and refilled, never
	 * replaced, so the adapter's reference stays valid.
	 */
	private List<ActivityInfo> activityList = new ArrayList<ActivityInfo>();
	private ActivityListAdapter adapter;
	/**
	 * Set by showShareDialog, read by prepareShareData and set back to null after each share
	 * click.
	 */
	private ActivityPost selectedPost;
	/**
	 * Holds the activity ID of the item whose collection was last cancelled.
	 */
	private String collectedActivityId;
	/**
	 * Null means business mode; otherwise it holds the college whose activities are listed.
	 */
	String collegeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.activity_official_event);
		if (getIntent().getExtras() != null) {
			collegeName = getIntent().getExtras().getString("college_name");
		}
		initViews();
		// The first request is posted to run 100 ms later, and collegeName decides which list is
		// asked for.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (collegeName != null) {
					loadCollegeEvents(collegeName);
				} else {
					loadBusinessEvents();
				}

			}
		}, 100);
	}

	private void initViews() {
		initTitleBar();
		listView = (ListView) findViewById(R.id.lv_events_list);
		adapter = new ActivityListAdapter(this, activityList, ImageLoader.getInstance());
		listView.setAdapter(adapter);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		// In college mode the title is the college name and the right button is left as is; in
		// business mode the right button is resized to wrap its text and opens the college picker.
		if (collegeName != null) {
			titleText.setText(collegeName);
		} else {
			titleText.setText(getString(R.string.official_events));
			LayoutParams lp = (LayoutParams) btnRight.getLayoutParams();
			lp.width = LayoutParams.WRAP_CONTENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			btnRight.setLayoutParams(lp);
			btnRight.setText(getString(R.string.choose_school));
			btnRight.setOnClickListener(this);
		}

		btnLeft.setOnClickListener(this);
	}

	/**
	 * 加载商家官方活动
	 */
	final void loadBusinessEvents() {
		Param param = new Param();
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setAuth_token(AppState.currentUser.getAuth_token());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		map.put("datas", param);
		// onDataUpdated accepts a list reply only if its metos equals this value or
		// "college_activitylist", so renaming one means changing the other.
		map.put("metos", "business_activity_lists");

		postJson("/api/business_activity_lists", map,
				true);
	}

	/**
	 * 加载大学举办的活动
	 */
	private void loadCollegeEvents(String college) {

		WP_User param = new WP_User();
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setCollege(college);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		map.put("datas", param);
		map.put("metos", "college_activitylist");

		postJson("/api/college_activity_lists", map,
				true);
	}

	public void cancelCollect(int position) {
		// position must be a valid index into activityList, or get throws.
		ActivityInfo info = activityList.get(position);
		if (info != null) {
			CollectParam param = new CollectParam();
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setAuth_token(AppState.currentUser.getAuth_token());
			// Only the business ID is taken from the activity post; the post and official IDs are
			// sent as "0".
			param.setPost_ID("0");
			param.setOffical_ID("0");
			param.setBusiness_ID(info.getActivity_post().getId());
			param.setUrl("");
		
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			map.put("datas", param);
			map.put("metos", "cancel_collect");

			postJson("/api/cancel_collect", map, false);

			// The local item changes right after the request is sent; the reply carries a
			// different metos, so onDataUpdated does not reload the list.
			onCollectCancelled(position);
		}
	}

	private void onCollectCancelled(int position) {
		// Without a network connection the item is left unchanged, even though cancelCollect has
		// already called postJson.
		if (NetworkUtil.getInstance().isNetworkAvailable(this)) {

			ActivityInfo info = activityList.get(position);
			if (info != null) {
				info.getActivity_post().setCollect_status(2);
				// The count drops by one but never below zero: 3 becomes 2, and 0 stays 0 because
				// -1 > 0 is false.
				info.getActivity_post()
						.setCollections(
								info.getActivity_post().getCollections() - 1 > 0 ? info
										.getActivity_post().getCollections() - 1
										: 0);

				collectedActivityId = activityList.get(position)
						.getActivity_post().getActivity_ID();

				adapter.setData(activityList);
			}
		}
	}

	public void showShareDialog(LinearLayout linearLayout, ActivityPost data) {
		selectedPost = data;
		// The share menu's icons lead to the share cases in onClick.
		super.showSharePopupMenu(linearLayout, "");
	}

	private String shareId = "";
	private String shareUrl = "";
	private String shareTitle = "";
	private String shareContent = "";
	private int shareType = 1;

	/**
	 * Clears every share field, then fills it from selectedPost, which must be non-null here;
	 * shareType always becomes 3, replacing its initial 1.
	 */
	private void prepareShareData() {

		shareId = "";
		shareUrl = "";
		shareTitle = "";
		shareContent = "";
		shareType = 3;

		// 分享出去的活动详情页地址
		shareContent = "http://dev.app.example/business/activity_detail/"
				+ selectedPost.getBusiness_postId() + "/"
				+ AppState.currentUser.getUser_ID();

		shareId = selectedPost.getId();
		shareUrl = selectedPost.getUrl();
		shareTitle = selectedPost.getTitle();
	}

	public void togglePraise(int position) {
		if (NetworkUtil.getInstance().isNetworkAvailable(this)) {

			Post post = new Post();
			post.setAuth_token(AppState.currentUser.getAuth_token());
			post.setUser_ID(AppState.currentUser.getUser_ID());
			// A post whose status is 1 sends type "3", and any other status sends "1";
			// updateLikeState flips the local state the same way.
			if (activityList.get(position).getActivity_post().getStatus() == 1) {
				post.setType("3");
			} else {
				post.setType("1");
			}
			post.setPost_ID(activityList.get(position).getActivity_post()
					.getId());

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			map.put("datas", post);
			map.put("metos", "activity_praise");

			postJson("/business/business_praise", map,
					false);

			updateLikeState(position);
		}
	}

	private void updateLikeState(int position) {
		ActivityInfo info = activityList.get(position);
		// Example: status 1 with 5 likes becomes status 3 with 4 likes, and with 0 likes the count
		// stays 0; any other status becomes 1 and gains one like.
		if (info.getActivity_post().getStatus() == 1) {
			info.getActivity_post().setStatus(3);
			info.getActivity_post().setPost_likenum(
					info.getActivity_post().getPost_likenum() > 0 ? info
							.getActivity_post().getPost_likenum() - 1 : 0);// 取消点赞
		} else {
			info.getActivity_post().setStatus(1);
			info.getActivity_post().setPost_likenum(
					info.getActivity_post().getPost_likenum() + 1); // 点赞
		}
		adapter.setData(activityList);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		case R.id.btn_right:
			// Request code 1001; onActivityResult reacts to a result code of 1001 carrying
			// "college_name".
			startActivityForResult(new Intent(this,
					CollegeSelectedActivity.class), 1001);
			break;
		/**
		 * 一下是分享的点击事件
		 */
		case R.id.iv_sinaweibo:
			prepareShareData();
			ShareHelper.getInstance().shareToSinaWeibo(this, shareId,shareUrl,CommonHelper.getInstance().getDisplayTitle(this,shareTitle), shareType,shareContent);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}

			selectedPost = null;
			break;
		case R.id.iv_tencentweibo:
			prepareShareData();
			ShareHelper.getInstance().shareToTencentWeibo(this, shareId,shareUrl,CommonHelper.getInstance().getDisplayTitle(this,shareTitle), shareType,shareContent);

			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}

			selectedPost = null;

			break;
		case R.id.iv_weixin:
			prepareShareData();
			ShareHelper.getInstance().shareToWeixinFriend(this, shareId,shareUrl,CommonHelper.getInstance().getDisplayTitle(this,shareTitle), shareType,shareContent);

			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}

			selectedPost = null;

			break;
		case R.id.iv_qqzone:
			prepareShareData();
			ShareHelper.getInstance().shareToQZone((Context) this, shareId,shareUrl,CommonHelper.getInstance().getDisplayTitle(this,shareTitle), shareType,shareContent);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}

			selectedPost = null;

			break;

		case R.id.iv_weixin_friend:
			prepareShareData();
			ShareHelper.getInstance().shareToWeixinCircle(this, shareId,shareUrl,CommonHelper.getInstance().getDisplayTitle(this,shareTitle),shareType, shareContent);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}

			selectedPost = null;

			break;
		case R.id.iv_message:
			prepareShareData();
			// SMS and email get only the URL and the display title; the ID, type and content are
			// not passed.
			ShareHelper.getInstance().shareBySms(this, shareUrl,CommonHelper.getInstance().getDisplayTitle(this,shareTitle));
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}

			selectedPost = null;

			break;
		case R.id.iv_email:
			prepareShareData();
			ShareHelper.getInstance().shareByEmail(this, shareUrl,CommonHelper.getInstance().getDisplayTitle(this,shareTitle));
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}

			selectedPost = null;
			break;
		case R.id.iv_qq:
			prepareShareData();
			ShareHelper.getInstance().shareToQQ(this, shareId, shareUrl, CommonHelper.getInstance().getDisplayTitle(this,shareTitle), shareType,shareContent);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}

			selectedPost = null;
			break;

		default:

			break;
		}
	}

	@Override
	public void onDataUpdated(String data) {
		super.onDataUpdated(data);
		// Once the activity is finishing, the reply is dropped so that no views are touched.
		if (isFinishing()) {
			return;
		}
		hideLoading();

		// A failed reply shows a toast and leaves the current list as it is.
		if (!CommonHelper.getInstance().isSuccessResponse(data)) {
			showCustomToast();
			return;
		}

		Result result = JSON.parseObject(data, Result.class);
		// Only a non-null result with non-empty datas from either list request is applied.
		if ((result != null && !TextUtils.isEmpty(result.getDatas())
				&& (result.getMetos().equals("business_activity_lists")
				|| result.getMetos().equals("college_activitylist")))
				&& result.getDatas() != null) {
			// The list is refilled in place, so the adapter's list is refreshed along with it.
			activityList.clear();
			activityList.addAll(JSON.parseArray(result.getDatas(),
					ActivityInfo.class));
			adapter.setData(activityList);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1001) {
			final String college_name = data.getExtras().getString("college_name");
			titleText.setText(college_name);

			// The new college list is requested on a posted Runnable, so it runs after
			// onActivityResult returns; the title is set to the chosen college first.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					loadCollegeEvents(college_name);
				}
			});
		}
	}
}
