/*
 * Shows one business's home page: a list header with its avatar, follow button, fan count and
 * message count, above a paged list of its posts. The first page is requested a short delay after
 * views are built. Later pages are fetched with the atime of the last loaded post as a cursor.
 * Every request goes through postJson, and onDataUpdated branches on the reply's metos value,
 * which uses the same names the requests send. Follow and like taps change local state at once,
 * and the server's reply is then reconciled against that state. A broadcast receiver keeps
 * collect, comment and like counts in step with changes made on other screens.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.CollectParam;
import com.Alnolio.wepost.model.OffUser;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PraiseStamp;
import com.Alnolio.wepost.model.PublicModel;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.PublicPostAdapter;
import com.Alnolio.wepost.ui.jazzylistview.JazzyListView;
import com.Alnolio.wepost.ui.jazzylistview.effects.JazzyEffect;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.NetworkUtil;
import com.Alnolio.wepost.util.ShareHelper;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublicHomePageActivity extends BaseActivity implements
		XListView.IXListViewListener {

	/**
	 * The same list instance is handed to the adapter and mutated in place. It is then passed back
	 * through setPosts after each change, so the adapter and this activity always see the same
	 * posts.
	 */
	private List<SendPicture> posts = new ArrayList<SendPicture>();
	PtrListView pullListView;

	/**
	 * Filled by resetShareInfo just before each share target is called. They stay empty strings
	 * when no post is selected.
	 */
	private String sharePostId = "", shareUrl = "", shareTitle = "",
			shareLink = "";
	/**
	 * pageType holds the screen width in whatever unit DisplayUtil reports, and is passed on to
	 * the adapter.
	 */
	private int shareType = 1, pageType;
	private PublicPostAdapter adapter;
	private LinearLayout fanCountLayout, messageLayout;

	private JazzyListView listView;
	private String businessId, businessName;
	/**
	 * The post chosen by share(). Each share-target click clears it, so a later share with no post
	 * selected falls back to the defaults.
	 */
	private SendPicture publicPost;
	private RoundImageView headerImage;
	private Button attentionButton;
	private TextView fanCountText, messageCountText;
	/**
	 * Comes from the refresh reply, and is null until the first refresh succeeds. toggleAttention
	 * and the fan-count click both check for null, while updateHeader and applyFollowStatus assume
	 * it is set.
	 */
	private OffUser user;
	private HomeReceiver receiver = null;
	/**
	 * Paging cursor holding the atime of the last post in the list. "0" asks for the first page,
	 * so it is reset before every refresh.
	 */
	private String lastAtime = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.public_home_page);
		// Stored once here and given to the adapter when it is first created.
		pageType = DisplayUtil.getInstance().getScreenWidth(this);

		// Listens for five actions raised elsewhere in the app. The receiver is unregistered in
		// onDestroy.
		receiver = new HomeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("attention");
		filter.addAction("collect_success");
		filter.addAction("cancle_collect_sucess");
		filter.addAction("homepage_comment_size_change");
		filter.addAction("public_praise");
		CommonHelper.getInstance().registerReceiver(this, receiver, filter);

		initViews();
	}

	private void initViews() {
		// The starting intent must carry extras with business_id and business_name. businessName
		// must be non-null because initTitleBar upper-cases it.
		Bundle bundle = getIntent().getExtras();
		businessId = bundle.getString("business_id");
		businessName = bundle.getString("business_name");

		// Must come after businessName is read, since the title is built from it.
		initTitleBar();
		listView = (JazzyListView) findViewById(R.id.lv_pulice_tuxun);
		// Pull-to-refresh is turned off on the list itself; refreshing comes from the PtrListView
		// wrapper, which also reports to this activity. The list only drives load-more.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setCustomEffect(new JazzyEffect());
		pullListView = (PtrListView) findViewById(R.id.pl_frame);
		pullListView.setHeaderPadding(0, 10, 0, 10);
		pullListView.setRefreshListener(this);

		/**
		 * List view header
		 */
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.public_homepage_header, null);
		headerImage = (RoundImageView) headerView
				.findViewById(R.id.img_public_header);
		attentionButton = (Button) headerView
				.findViewById(R.id.btn_public_attention);
		// Header clicks go to this activity's onClick, which switches on the view id.
		attentionButton.setOnClickListener(this);

		fanCountLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_public_fan_count);
		fanCountLayout.setOnClickListener(this);
		messageLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_public_message);
		messageLayout.setOnClickListener(this);

		fanCountText = (TextView) headerView
				.findViewById(R.id.tv_public_fan_count);
		messageCountText = (TextView) headerView
				.findViewById(R.id.tv_public_message_count);
		// The header is added here, before any adapter is set; the adapter is only created in
		// onDataUpdated after the first refresh.
		listView.addHeaderView(headerView);

		lastAtime = "0";
		// The first load is posted 100 ms later through PublicHomePageLoader, with the cursor
		// already reset to "0".
		new Handler().postDelayed(new PublicHomePageLoader(this), 100);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver is not registered on this context, and that
		// exception is swallowed here.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Each branch finds the first post whose id matches the broadcast, updates it in place, and
	 * pushes the list to the adapter. Broadcasts for ids not in the list are ignored.
	 */
	class HomeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction();

			if (action.equals("collect_success")) {
				if (posts != null) {
					int cType = arg1.getExtras().getInt("c_type");
					String collectPostId = arg1.getExtras().getString(
							"CollectPostID");
					// Only collect types 2 and 3 are applied; other c_type values leave the posts
					// unchanged.
					if (cType == 2 || cType == 3) {
						for (int i = 0; i < posts.size(); i++) {
							SendPicture tx = posts.get(i);
							if (tx.getId().equals(collectPostId)) {
								tx.setCollect_status(1);
								tx.setCollections(tx.getCollections() + 1);
								adapter.setPosts(posts);
								break;
							}
						}
					}
				}
			} else if (action.equals("cancle_collect_sucess")) {
				if (posts != null) {
					int c_type = arg1.getExtras().getInt("c_type");
					String collectPostId = arg1.getExtras().getString(
							"CollectPostID");
					if (c_type == 2 || c_type == 3) {
						for (int i = 0; i < posts.size(); i++) {
							SendPicture tx = posts.get(i);
							if (tx.getId().equals(collectPostId)) {
								tx.setCollect_status(2);
								// Decrements but never goes below zero. For example, 1 becomes 0,
								// and 0 stays 0 because 0 - 1 is not greater than 0.
								tx.setCollections(tx.getCollections() - 1 > 0 ? tx
										.getCollections() - 1 : 0);
								adapter.setPosts(posts);
								break;
							}
						}
					}
				}
			} else if (action.equals("homepage_comment_size_change")) {
				String post_id = arg1.getExtras().getString("postID");
				// The count replaces the stored one instead of adding to it. A broadcast without
				// commentsize sets the count to 0.
				int commentSize = arg1.getExtras().getInt("commentsize", 0);
				int commentType = arg1.getExtras().getInt("type", 1);
				// Only comment changes of type 3 apply to this page.
				if (posts != null && commentType == 3) {
					for (int i = 0; i < posts.size(); i++) {
						SendPicture tx = posts.get(i);
						if (tx.getId().equals(post_id)) {
							tx.setPost_commentnum(commentSize);
							adapter.setPosts(posts);
							break;
						}
					}
				}
			} else if (action.equals("public_praise")) {
				String post_id = arg1.getStringExtra("id");
				// Status and like count are both copied from the broadcast. Missing extras give
				// status 1 and a count of 0.
				int stts = arg1.getIntExtra("status", 1);
				int praise_num = arg1.getIntExtra("count", 0);

				if (posts != null) {
					for (int i = 0; i < posts.size(); i++) {
						SendPicture tx = posts.get(i);
						if (tx.getId().equals(post_id)) {
							tx.setStatus(stts);
							tx.setPost_likenum(praise_num);
							adapter.setPosts(posts);
							break;
						}
					}
				}
			}
		}

	}

	public void cancelCollect(SendPicture post) {
		CollectParam param = new CollectParam();
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setAuth_token(AppState.currentUser.getAuth_token());

		// The post's id is sent as the business id, with post and official ids set to "0". A null
		// post returns before any request is built.
		if (post != null) {
			param.setPost_ID("0");
			param.setOffical_ID("0");
			param.setBusiness_ID(post.getId());
			param.setUrl("");
		} else {
			return;
		}

		HashMap<String, Object> datas = new HashMap<String, Object>();
		datas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		datas.put("datas", param);
		datas.put("metos", "cancel_collect");
		postJson("/api/cancel_collect", datas, false);
		// The local count drops right after sending. No branch in onDataUpdated handles
		// cancel_collect, so this local change is never reconciled with the reply.
		updateCollectStatus(post);
	}

	/**
	 * Sets the matching post to status 2 and decrements its collections, clamped at zero. It then
	 * refreshes the adapter, but only when a post was given.
	 */
	private void updateCollectStatus(SendPicture post) {
		if (post != null && posts != null) {
			for (int i = 0; i < posts.size(); i++) {
				SendPicture tx = posts.get(i);
				if (tx != null && tx.getId().equals(post.getId())) {
					tx.setCollect_status(2);
					tx.setCollections(tx.getCollections() - 1 > 0 ? tx
							.getCollections() - 1 : 0);
					break;
				}
			}
		} else {
			return;
		}
		adapter.setPosts(posts);
	}

	/**
	 * Refresh and load-more go to the same endpoint and differ only in metos. Both send lastAtime,
	 * so callers must set the cursor first: "0" for a refresh, or the last post's atime for a
	 * further page.
	 */
	void requestPosts(Boolean isRefresh, Boolean showNotice) {
		Param param = new Param();
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setBusiness_ID(businessId);
		param.setAtime(lastAtime);

		HashMap<String, Object> datas = new HashMap<String, Object>();
		datas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		datas.put("datas", param);
		if (isRefresh) {
			datas.put("metos", "business_home_refresh");
		} else {
			datas.put("metos", "business_home_loadmore");
		}
		postJson("/api/business", datas, showNotice);
	}

	public void toggleAttention() {
		if (user == null) {
			return;
		}
		Param param = new Param();
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setFriend_ID(businessId);
		// Status 1 means followed, so type "2" is sent to unfollow and "1" to follow.
		param.setType(user.getStatus() == 1 ? "2" : "1");

		HashMap<String, Object> datas = new HashMap<String, Object>();
		datas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		datas.put("datas", param);
		datas.put("metos", "business_following");
		postJson("/api/business_following", datas, false);
		// The view flips before the reply arrives. applyFollowStatus later changes the status only
		// if the server disagrees, so a confirmed change is not counted twice.
		updateAttentionView();
	}

	private void updateAttentionView() {
		// Flips 1 to 2, and any other value to 1. The fan count moves with it: following with 5
		// fans shows 6, and unfollowing with 0 stays at 0.
		user.setStatus(user.getStatus() == 1 ? 2 : 1);
		if (user.getStatus() == 1) {
			attentionButton
					.setBackgroundResource(R.drawable.atten_press_round_corner);
			attentionButton.setTextColor(getResources().getColor(
					R.color.light_red));
			user.setFriend_num(user.getFriend_num() + 1);
			fanCountText.setText(String.valueOf(user.getFriend_num()));
			attentionButton.setText(getString(R.string.unfollow_user));
		} else if (user.getStatus() == 2) {
			attentionButton
					.setBackgroundResource(R.drawable.atten_round_corner2);
			user.setFriend_num(user.getFriend_num() - 1 > 0 ? user
					.getFriend_num() - 1 : 0);
			attentionButton.setTextColor(getResources().getColor(
					R.color.text_color));
			fanCountText.setText(String.valueOf(user.getFriend_num()));
			attentionButton.setText(getString(R.string.attention));
		}
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(businessName.toUpperCase());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDataUpdated(String result) {
		super.onDataUpdated(result);
		// Stops the spinners before the finishing check, so they stop even when the reply is
		// otherwise ignored.
		stopRefreshing();

		if (isFinishing())
			return;

		if (!CommonHelper.getInstance().isSuccessResponse(result)) {
			showCustomToast();
		} else {
			Result results = JSON.parseObject(result, Result.class);

			if (results != null && results.getSuccess()) {
				// A refresh replaces the whole list and the user, and creates the adapter on the
				// first reply. It then moves the cursor to the last post's atime and redraws the
				// header.
				if (results.getMetos().equals("business_home_refresh")) {
					PublicModel model = JSON.parseObject(results.getDatas(),
							PublicModel.class);
					user = model.getUser();
					posts.clear();
					posts.addAll(model.getPost());

					if (adapter == null) {
						adapter = new PublicPostAdapter(this, posts, user,
								this, pageType, imageLoader);
						listView.setAdapter(adapter);
					} else {
						adapter.setPosts(posts);
					}

					if (posts != null && posts.size() > 0) {
						lastAtime = posts.get(posts.size() - 1).getAtime();
					}
					updateHeader();
				} else if (results.getMetos()
						.equals("business_home_loadmore")) {
					List<SendPicture> postsTemp = JSON.parseObject(
							results.getDatas(), PublicModel.class).getPost();
					// An empty page leaves the list and cursor as they are. A later load-more
					// therefore asks again from the same atime.
					if (postsTemp != null && postsTemp.size() > 0) {
						posts.addAll(postsTemp);
						adapter.setPosts(posts);

						if (posts != null && posts.size() > 0) {
							lastAtime = posts.get(posts.size() - 1)
									.getAtime();
						}
					}
				} else if (results.getMetos().equals("business_praise")) {
					PraiseStamp tempS = JSON.parseObject(results.getDatas(),
							PraiseStamp.class);
					applyPraiseStamp(tempS);
				} else if (results.getMetos() != null
						&& results.getMetos().equals("business_following")) {
					// A datas value of "[]" carries no user object, so nothing is applied.
					if (results.getDatas() != null
							&& !results.getDatas().equals("[]")) {
						applyFollowStatus(JSON.parseObject(results.getDatas(),
								WP_User.class));
					}
				}

			} else {
				// Even when a reply is not successful, praise replies still carry the post's
				// status. Applying that status undoes a local toggle the server rejected.
				if (results.getMetos() != null
						&& results.getMetos().equals("business_praise")) {
					if (TextUtils.isEmpty(results.getDatas())
							|| results.getDatas().equals("[]")) {

					} else {
						PraiseStamp tempS = JSON.parseObject(
								results.getDatas(), PraiseStamp.class);
						if (tempS != null) {
							applyPraiseStamp(tempS);
						}
					}
				} else if (results.getMetos() != null
						&& results.getMetos().equals("official_praise")) {
					if (TextUtils.isEmpty(results.getDatas())
							|| results.getDatas().equals("[]")) {

					} else {
						PraiseStamp tempS = JSON.parseObject(
								results.getDatas(), PraiseStamp.class);
						if (tempS != null) {
							applyPraiseStamp(tempS);
						}
					}
				} else if (results.getMetos() != null
						&& results.getMetos().equals("reprint")) {
					// Reprint failures only show a message; no list state changes.
					setUserAccount(getString(R.string.reprint_fail));
				} else if (results.getMetos() != null
						&& results.getMetos().equals("business_following")) {
					if (results.getDatas() != null
							&& !results.getDatas().equals("[]")) {
						applyFollowStatus(JSON.parseObject(results.getDatas(),
								WP_User.class));
					}
				}
			}
		}
	}

	/**
	 * Status is reconciled only when the server's value differs from the local one. For example,
	 * after a local follow (local 1, 6 fans), a reply of 2 sets local to 2 and shows 5 fans, while
	 * a reply of 1 changes nothing.
	 */
	private void applyFollowStatus(WP_User followuser) {
		if (followuser.getStatus() == 1 && this.user.getStatus() == 2) {
			this.user.setStatus(1);
			this.user.setFriend_num(this.user.getFriend_num() + 1);
		} else if (followuser.getStatus() == 2 && this.user.getStatus() == 1) {
			this.user.setStatus(2);
			this.user.setFriend_num(this.user.getFriend_num() - 1 > 0 ? this.user
					.getFriend_num() - 1 : 0);
		}

		if (this.user.getStatus() == 1) {
			attentionButton
					.setBackgroundResource(R.drawable.atten_press_round_corner);
			attentionButton.setTextColor(getResources().getColor(
					R.color.light_red));
			fanCountText.setText(String.valueOf(this.user.getFriend_num()));
			attentionButton.setText(getString(R.string.unfollow_user));
		} else if (this.user.getStatus() == 2) {
			attentionButton
					.setBackgroundResource(R.drawable.atten_round_corner2);
			attentionButton.setTextColor(getResources().getColor(
					R.color.text_color));
			fanCountText.setText(String.valueOf(this.user.getFriend_num()));
			attentionButton.setText(getString(R.string.attention));
		}

		// Tells other screens the follow state now held by the server, keyed by the friend id in
		// the reply.
		Intent intent = new Intent("public_attention");
		intent.putExtra("id", followuser.getFriend_ID());
		intent.putExtra("status", followuser.getStatus());
		sendBroadcast(intent);
	}

	@Override
	public void onDataError(String data) {
		// Only a toast is shown here. Unlike onDataUpdated, this method does not call
		// stopRefreshing itself.
		super.onDataError(data);
		if (isFinishing())
			return;
		showCustomToast();
	}

	/**
	 * Called only after a refresh reply, once user is set. A status other than 1 or 2 leaves the
	 * button as it was.
	 */
	private void updateHeader() {
		loadImage(this, false, user.getPicture(), headerImage);

		if (user.getStatus() == 1) {
			attentionButton
					.setBackgroundResource(R.drawable.atten_press_round_corner);
			attentionButton.setTextColor(getResources().getColor(
					R.color.light_red));
			attentionButton.setText(getString(R.string.unfollow_user));
		} else if (user.getStatus() == 2) {
			attentionButton
					.setBackgroundResource(R.drawable.atten_round_corner2);
			attentionButton.setTextColor(getResources().getColor(
					R.color.text_color));
			attentionButton.setText(getString(R.string.attention));
		}
		fanCountText.setText(String.valueOf(user.getFriend_num()));
		messageCountText.setText(String.valueOf(user.getNum()));
	}

	public void share(LinearLayout parent, SendPicture post) {
		// Kept until a share target is tapped, when resetShareInfo reads it to fill the share
		// fields.
		publicPost = post;
		super.showSharePopupMenu(parent, post.getId());
	}

	public void praisePost(SendPicture post) {
		// When offline, the tap does nothing: no request is sent and the like state does not
		// change.
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			return;
		}

		Post param = new Post();
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setUser_ID(AppState.currentUser.getUser_ID());
		if (post.getStatus() == 1) {
			// type 1表示点赞 3表示取消点赞
			// status store final state
			param.setType("3");
		} else {
			param.setType("1");
		}
		param.setPost_ID(post.getId());

		HashMap<String, Object> datas = new HashMap<String, Object>();
		datas.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		datas.put("datas", param);
		datas.put("metos", "business_praise");
		postJson("/business/business_praise", datas, false);
		// Toggled locally right after sending; the business_praise reply then goes through
		// applyPraiseStamp.
		toggleLikeLocally(post);
	}

	/**
	 * Status 1 means liked and 3 means not liked. A liked post with 4 likes becomes status 3 with
	 * 3, clamped at 0. Any other status is treated as not liked and becomes 1 with one more like.
	 */
	private void toggleLikeLocally(SendPicture post) {
		if (posts != null) {
			for (int i = 0; i < posts.size(); i++) {
				SendPicture tx = posts.get(i);
				if (tx != null && tx.getId().equals(post.getId())) {
					if (tx.getStatus() == 1) {
						tx.setStatus(3);
						tx.setPost_likenum(tx.getPost_likenum() > 0 ? tx
								.getPost_likenum() - 1 : 0);
					} else {
						tx.setStatus(1);
						tx.setPost_likenum(tx.getPost_likenum() + 1);
					}
					break;
				}
			}
		} else {
			return;
		}
		adapter.setPosts(posts);
	}

	/**
	 * Changes a post only when the server's status differs from the local one. After a local
	 * toggle the reply normally matches and nothing happens; a mismatch undoes the toggle. The
	 * unlike path does not clamp the count at zero. The method returns after the first matching
	 * id, whatever the status.
	 */
	private void applyPraiseStamp(PraiseStamp stamp) {
		if (posts == null) {
			return;
		}

		for (int i = 0; i < posts.size(); i++) {
			if (posts.get(i).getId().equals(stamp.getPost_ID())) {
				switch (stamp.getStatus()) {
				case 1:// praised
					if (posts.get(i).getStatus() == 3) {
						posts.get(i).setStatus(1);
						posts.get(i).setPost_likenum(
								posts.get(i).getPost_likenum() + 1);
						adapter.setPosts(posts);
					}
					return;
				case 3: // unpraised
					if (posts.get(i).getStatus() == 1) {
						posts.get(i).setStatus(3);
						posts.get(i).setPost_likenum(
								posts.get(i).getPost_likenum() - 1);
						adapter.setPosts(posts);
					}
					return;
				default:
					return;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.iv_qq:
			// Every share target first rebuilds the share fields from publicPost. After sharing it
			// closes both share windows and clears publicPost.
			resetShareInfo();
			ShareHelper.getInstance().shareToQQ(this, sharePostId, shareUrl,
					CommonHelper.getInstance().getDisplayTitle(this, shareTitle),
					shareType, shareLink);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			publicPost = null;
			break;

		case R.id.iv_weixin:
			resetShareInfo();
			ShareHelper.getInstance().shareToWeixinFriend(this, sharePostId, shareUrl,
					CommonHelper.getInstance().getDisplayTitle(this, shareTitle),
					shareType, shareLink);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			publicPost = null;
			break;

		case R.id.iv_weixin_friend:
			resetShareInfo();
			ShareHelper.getInstance().shareToWeixinCircle(this, sharePostId, shareUrl,
					CommonHelper.getInstance().getDisplayTitle(this, shareTitle),
					shareType, shareLink);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			publicPost = null;
			break;

		case R.id.iv_qqzone:
			resetShareInfo();
			ShareHelper
					.getInstance()
					.shareToQZone((Context) this,
							sharePostId,
							shareUrl,
							CommonHelper.getInstance()
									.getDisplayTitle(this, shareTitle),
							shareType, shareLink);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			publicPost = null;
			break;

		case R.id.iv_tencentweibo:
			resetShareInfo();
			ShareHelper.getInstance().shareToTencentWeibo(this, sharePostId, shareUrl,
					CommonHelper.getInstance().getDisplayTitle(this, shareTitle),
					shareType, shareLink);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			publicPost = null;
			break;

		case R.id.iv_sinaweibo:
			resetShareInfo();
			ShareHelper.getInstance().shareToSinaWeibo(this, sharePostId, shareUrl,
					CommonHelper.getInstance().getDisplayTitle(this, shareTitle),
					shareType, shareLink);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			publicPost = null;
			break;

		case R.id.iv_message:
			resetShareInfo();
			// SMS and email receive only the url and the display title, not the id, type or link.
			ShareHelper.getInstance().shareBySms(this, shareUrl,
					CommonHelper.getInstance().getDisplayTitle(this, shareTitle));
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			publicPost = null;
			break;

		case R.id.iv_email:
			resetShareInfo();
			ShareHelper.getInstance().shareByEmail(
					this,
					shareUrl,
					CommonHelper.getInstance().getDisplayTitle(this,
							shareTitle));
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			publicPost = null;
			break;

		case R.id.btn_public_attention:
			toggleAttention();
			break;

		case R.id.ll_public_fan_count:
			// Opens the fan list only after the user is loaded and has at least one fan.
			if (user != null && user.getFriend_num() != 0) {
				Bundle bundle = new Bundle();
				bundle.putString("Type", "FAN");
				bundle.putString("user", "OFFICIAL_USERS_HOMEPAGE");
				bundle.putString("friendID", businessId);
				openActivity(PersonalAttentionAndFanActivity.class, bundle);
			}
			break;
		}
	}

	/**
	 * Defaults to type 1 with empty strings. For a selected post it uses type 3 and builds the
	 * link from the post id and the current user id. For example, post 42 and user 7 give a link
	 * ending in 42/7.
	 */
	private void resetShareInfo() {
		sharePostId = "";
		shareUrl = "";
		shareTitle = "";
		shareLink = "";
		shareType = 1;

		if (publicPost != null) {
			shareType = 3;
			shareLink = "https://dev.share.example/business/detail/"
					+ publicPost.getId()
					+ "/"
					+ AppState.currentUser.getUser_ID();
			sharePostId = publicPost.getId();
			shareUrl = publicPost.getUrl();
			shareTitle = publicPost.getTitle();
		}
	}

	@Override
	public void onRefresh() {
		// Stops any load-more first so the two kinds of request do not overlap. When offline, the
		// spinners are simply stopped.
		listView.stopLoadMore();
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			hideLoading();
			stopRefreshing();
		} else {
			lastAtime = "0";
			requestPosts(true, false);
		}
	}

	@Override
	public void onLoadMore() {
		// Ends pull-refresh on both the list and the wrapper before loading more.
		listView.stopRefresh();
		pullListView.refreshComplete();
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			hideLoading();
			stopRefreshing();
		} else {
			// A further page is appended to an existing list and passed to the adapter. Load-more
			// therefore waits until the first refresh has filled the list and created the adapter.
			if (posts.size() == 0 || adapter == null) {
				return;
			}
			requestPosts(false, false);
		}
	}

	private void stopRefreshing() {
		listView.stopRefresh();
		// Both list indicators stop at once. PublicHomePageRefresher is posted to run 500 ms
		// later.
		new Handler().postDelayed(new PublicHomePageRefresher(this), 500);
		listView.stopLoadMore();
	}

}
