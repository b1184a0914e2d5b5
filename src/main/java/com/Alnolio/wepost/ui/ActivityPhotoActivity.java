/*
 * Shows a business activity's participant feed: a header with the activity picture and participant
 * count, above a paged list of posts loaded from "/business/activity_posts". Every request goes
 * out through postJson with a "metos" key, and onDataUpdated branches on the "metos" echoed back,
 * so the refresh, load-more, praise and delete paths all end there. User actions such as praise,
 * collect, follow and delete first change the shared postList and then call adapter.updateData.
 * PhotoActionReceiver applies changes announced by broadcast to the same list, including
 * broadcasts this class sends to itself. pendingDeletePost carries state from a request to its
 * response, and tempPost is reused as a scratch object by several handlers.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ActivityPhoto;
import com.Alnolio.wepost.model.AttentionInfo;
import com.Alnolio.wepost.model.CollectParam;
import com.Alnolio.wepost.model.OffUser;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PraiseStamp;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.FeedAdapter;
import com.Alnolio.wepost.ui.jazzylistview.JazzyListView;
import com.Alnolio.wepost.ui.jazzylistview.effects.JazzyEffect;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.NetworkUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商家活动
 */
public class ActivityPhotoActivity extends BaseActivity implements XListView.IXListViewListener {

	private Button detailsButton;
	private TextView participantsText;
	private RoundImageView headImage;
	private JazzyListView listView;
	PtrListView pullRefreshList;
	/**
	 * Parsed from the response's business_info and null until the first successful load, so both
	 * header buttons do nothing before then.
	 */
	private OffUser activityInfo;
	private FeedAdapter adapter;
	/**
	 * Holds the value returned by DisplayUtil.getScreenWidth and is only handed to FeedAdapter.
	 */
	private int pageMode;
	private String businessId;
	private String userId;
	/**
	 * Scratch Post reused by praiseAt to build a request body and by the receiver as a loop
	 * variable, so its value only holds inside the call that last set it.
	 */
	private Post tempPost;
	private AttentionInfo attentionInfo;
	private Post sharedPost;
	/** 当前需要删除的动态 */
	private Post pendingDeletePost;
	private PhotoActionReceiver actionReceiver = null;
	/**
	 * Shared by reference with FeedAdapter; each change to it here is followed by
	 * adapter.updateData so the rows redraw.
	 */
	private List<AttentionInfo> postList = new ArrayList<AttentionInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.activity_photo);

		actionReceiver = new PhotoActionReceiver();
		IntentFilter filter = new IntentFilter();
		// Each action handled in PhotoActionReceiver must also be added to this filter, or it
		// never reaches the receiver.
		filter.addAction("delet_tuxun");
		filter.addAction("homepage_comment_size_change");
		filter.addAction("user_prise_stamp");
		filter.addAction("collect_success");
		filter.addAction("cancle_collect_sucess");
		filter.addAction("peronal_attention_refresh");
		// Registered as not exported, so only broadcasts from this app reach it. Every broadcast
		// this class sends sets its own package so it still arrives here.
		CommonHelper.getInstance().registerReceiver(this, actionReceiver, filter);

		initViews();
	}

	@Override
	public void onDestroy() {
		// The null check and reset mean that a second onDestroy skips unregistering, since
		// unregistering an unknown receiver throws IllegalArgumentException.
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
			actionReceiver = null;
		}
		super.onDestroy();
	}

	private void initViews() {
		initTitleBar();
		pageMode = DisplayUtil.getInstance().getScreenWidth(this);
		userId = getIntent().getStringExtra("user_id");
		businessId = getIntent().getStringExtra("business_id");
		// 初始化listview
		listView = (JazzyListView) findViewById(R.id.lv_activity_photo);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_photo_header, null);
		listView.addHeaderView(view);
		listView.setAdapter(null);
		// Pull-to-refresh goes through the surrounding PtrListView, whose listener is also this
		// activity, so the inner list only loads more.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setCustomEffect(new JazzyEffect());
		pullRefreshList = (PtrListView) findViewById(R.id.pl_frame);
		pullRefreshList.setHeaderPadding(0, 10, 0, 10);
		pullRefreshList.setRefreshListener(this);
		// 初始化头部控件
		headImage = (RoundImageView) view.findViewById(R.id.img_user_head);
		detailsButton = (Button) view.findViewById(R.id.btn_details);
		detailsButton.setOnClickListener(this);
		participantsText = (TextView) findViewById(R.id.tv_participants);
		adapter = new FeedAdapter(context, this, postList, imageLoader, pageMode);
		listView.setAdapter(adapter);

		// The first load runs from the main-thread queue 10 ms later, after onCreate has returned
		// and the views are set up.
		new Handler().postDelayed(new ActivityPhotoRefreshTask(this), 10);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.activity_wall).toUpperCase());
		// The right button loses its background and wraps its text, and stays hidden until a
		// response reports status "2".
		btnRight.setBackgroundResource(0);
		ViewGroup.LayoutParams params = btnRight.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(params);
		btnRight.setText(R.string.add_activity_tag);
		btnRight.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When AppState.postSent is true on return, the screen closes instead of showing the list.
		if (AppState.postSent) {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_details:
			// 跳转至活动详情页面
			if (activityInfo != null) {
				// The "actvity_theme" broadcast goes out before the detail screen opens; the URL
				// path carries the business post id, the current user id and the auth token, in
				// that order.
				Intent themeIntent = new Intent("actvity_theme");
				themeIntent.setPackage(getPackageName());
				sendBroadcast(themeIntent);
				Bundle bundle = new Bundle();
				// 传递参数url（活动链接）
				bundle.putString("url", AppConfig.SERVER_URL + "/business/activity_detail/" + activityInfo.getBusiness_postId() + "/" + AppState.currentUser.getUser_ID() + "/"
						+ AppState.currentUser.getAuth_token());
				openActivity(ActivityThemeAcivity.class, bundle);
			}
			break;
		case R.id.btn_right:
			// 图文参与
			if (activityInfo != null) {
				Intent intent = new Intent(context, SelectPhotoActivity.class);
				intent.putExtra("activity_id", activityInfo.getActivity_ID());
				intent.putExtra("activity_name", activityInfo.getCompany_name());
				intent.putExtra("business_id", activityInfo.getBusiness_postId());
				context.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 用户参与活动
	 * 
	 * @param atime
	 */
	void requestActivityPosts(String atime, String methodType, Boolean loadCache) {
		// atime is the paging cursor ("0" for a fresh page, otherwise the last loaded post's
		// atime), and methodType becomes "metos", which the response echoes so onDataUpdated can
		// tell refresh from load-more.
		Param param = new Param();
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setAtime(atime);
		param.setBusiness_ID(businessId);
		param.setBusiness_PostId(userId);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		map.put("datas", param);
		map.put("metos", methodType);
		String url = "/business/activity_posts";
		postJson(url, map, loadCache);
	}

	public void praiseAt(int poisision) {
		// Without a network nothing is sent and the local counts stay as they are.
		if (NetworkUtil.getInstance().isNetworkAvailable(this)) {
			Post post = postList.get(poisision).getPost();
			tempPost = null;
			tempPost = new Post();
			tempPost.setAuth_token(AppState.currentUser.getAuth_token());
			tempPost.setUser_ID(AppState.currentUser.getUser_ID());
			// Status 1 means the post is already liked, so type "3" withdraws the like; any other
			// status sends "1" to like it.
			if (post.getStatus() == 1) {
				tempPost.setType("3");
			} else {
				tempPost.setType("1");
			}
			tempPost.setPost_ID(post.getPost_ID());

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			map.put("datas", tempPost);
			map.put("metos", "praise");
			String url = "/api/press_praise";
			postJson(url, map, false);

			// 更新当前点赞状态
			updatePraiseState(post);
		}
	}

	/**
	 * 更新点赞状态
	 * 
	 * @param post
	 *            点赞操作所关联的帖子
	 */
	private void updatePraiseState(Post post) {
		// Status 1 is liked, 2 disliked and 3 neither. Example: status 2 with 5 likes and 3
		// dislikes becomes status 1 with 6 and 2; status 1 with 5 likes becomes status 3 with 4.
		// Other values change no counts but still refresh.
		if (post.getStatus() == 1) {
			post.setPost_likenum(post.getPost_likenum() - 1);
			post.setStatus(3);
		} else if (post.getStatus() == 2) {
			post.setPost_likenum(post.getPost_likenum() + 1);
			post.setPost_unlikenum(post.getPost_unlikenum() - 1);
			post.setStatus(1);
		} else if (post.getStatus() == 3) {
			post.setPost_likenum(post.getPost_likenum() + 1);
			post.setStatus(1);
		}
		// 刷新本地post数据，并刷新界面
		refreshPostInList(post);
	}

	/**
	 * 根据post刷新本地数据
	 * 
	 * @param post
	 */
	private void refreshPostInList(Post post) {
		// Replaces only the first row whose post id matches, skipping rows with a null post, and
		// refreshes the adapter once.
		if (postList != null) {
			String postId = post.getPost_ID();
			for (int i = 0; i < postList.size(); i++) {
				Post temp = postList.get(i).getPost();
				if (temp != null && temp.getPost_ID().equals(postId)) {
					postList.get(i).setPost(post);
					adapter.updateData(postList);
					return;
				}
			}
		}
	}

	public void cancelCollect(Post post) {
		CollectParam param = new CollectParam();
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setPost_ID(post.getPost_ID());
		// The cancel request sends "0" for the official and business ids and an empty url.
		param.setOffical_ID("0");
		param.setBusiness_ID("0");
		param.setUrl("");

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		map.put("datas", param);
		map.put("metos", "cancel_collect");
		String url = "/api/cancel_collect";
		postJson(url, map, false);

		// The collect state is cleared locally without waiting for the server reply.
		updateCollectState(post);
	}

	/**
	 * 更新收藏状态
	 * 
	 * @param post
	 */
	private void updateCollectState(Post post) {
		if (post != null && postList != null) {
			for (int i = 0; i < postList.size(); i++) {
				Post temp = postList.get(i).getPost();
				if (temp != null && temp.getPost_ID().equals(post.getPost_ID())) {
					// Status 2 marks the post as not collected. The count is clamped at zero: 3
					// becomes 2, 1 becomes 0 and 0 stays 0.
					temp.setCollect_status(2);
					temp.setCollections(temp.getCollections() - 1 > 0 ? temp.getCollections() - 1 : 0);
					adapter.updateData(postList);

					return;
				}
			}
		}
	}

	public void setFollowing(WP_User user) {
		if (NetworkUtil.getInstance().isNetworkAvailable(this) && user != null) {
			WP_User wpUser = new WP_User();
			wpUser.setAuth_token(AppState.currentUser.getAuth_token());
			wpUser.setUser_ID(AppState.currentUser.getUser_ID());
			wpUser.setFriend_ID(user.getUser_ID());
			// Status 1 or 3 sends type "2"; any other status sends "1".
			if (user.getStatus() == 1 || user.getStatus() == 3) {
				wpUser.setType("2");
			} else {
				wpUser.setType("1");
			}

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			map.put("datas", wpUser);
			map.put("metos", "set_following");
			String url = "/api/following";
			postJson(url, map, false);

			// 更新列表中该用户的关注状态
			showPushMessageDialog(user.getUser_ID());
		}
	}

	/**
	 * 切换列表中该用户的关注状态并刷新界面
	 * 
	 * @param userId
	 *            点击关注需要更新的用户Id
	 */
	private void showPushMessageDialog(String userId) {
		// Walks the whole list without stopping, because one user can own several rows. Status 2
		// becomes 1 and any other value becomes 2, and the adapter refreshes once even if no row
		// matched.
		if (postList != null) {
			for (int i = 0; i < postList.size(); i++) {
				WP_User userinfo = postList.get(i).getUserinfo();
				if (userinfo != null && userinfo.getUser_ID().equals(userId)) {
					if (userinfo.getStatus() == 2) {
						userinfo.setStatus(1);
					} else {
						userinfo.setStatus(2);
					}
				}
			}
			adapter.updateData(postList);
		}
	}

	public void deletePost(Post post) {
		// Only one delete is tracked: a second call before the first response overwrites this, so
		// the "del_post" response announces the latest id. A null post clears it and sends
		// nothing.
		pendingDeletePost = post;
		if (pendingDeletePost != null) {
			WP_User user = new WP_User();
			user.setAuth_token(AppState.currentUser.getAuth_token());
			user.setUser_ID(AppState.currentUser.getUser_ID());
			user.setPost_ID(pendingDeletePost.getPost_ID());

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			map.put("datas", user);
			map.put("metos", "del_post");
			String url = "/api/del_post";
			postJson(url, map, false);
		}
	}

	@Override
	public void onDataUpdated(String response) {
		super.onDataUpdated(response);
		// Responses that arrive while the activity is finishing are dropped, so no view is
		// touched.
		if (!isFinishing()) {
			// 数据返回后，需要关闭加载框
			hideLoading();
			finishLoading();

			if (!CommonHelper.getInstance().isSuccessResponse(response)) {
				showCustomToast();
			} else {
				Result result = JSON.parseObject(response, Result.class);
				// A null result, an empty metos or success false leaves everything unchanged.
				if (result != null && !TextUtils.isEmpty(result.getMetos()) && result.getSuccess()) {
					if (result.getMetos().equals("activity_posts_refresh") || result.getMetos().equals("activity_posts_loadmore")) {
						ActivityPhoto activityPhoto = JSON.parseObject(result.getDatas(), ActivityPhoto.class);
						if (result.getMetos().equals("activity_posts_refresh")) {
							// Only a refresh clears the list; load-more appends the next page
							// after the rows already there.
							postList.clear();
						}
						if (!TextUtils.isEmpty(activityPhoto.getBusiness_info())) {
							activityInfo = JSON.parseObject(activityPhoto.getBusiness_info(), OffUser.class);
						}
						// ordinary holds the page's posts as a JSON array string, parsed into
						// AttentionInfo rows.
						if (activityPhoto.getOrdinary() != null && !TextUtils.isEmpty(activityPhoto.getOrdinary()))
							postList.addAll(JSON.parseArray(activityPhoto.getOrdinary(), AttentionInfo.class));
						// Status "2" shows the join button; any other value hides it.
						if (activityPhoto.getStatus().equals("2"))
							btnRight.setVisibility(View.VISIBLE);
						else
							btnRight.setVisibility(View.GONE);
						// 更新头部信息
						updateHeader();
					} else if (result.getMetos().equals("praise") && !TextUtils.isEmpty(result.getDatas())) {
						// The PraiseStamp carries the post id and the praise status the server
						// settled on.
						PraiseStamp praiseStamp = JSON.parseObject(result.getDatas(), PraiseStamp.class);
						applyPraiseStamp(praiseStamp);
					} else if (result.getMetos().equals("del_post") && pendingDeletePost != null) {
						// 通知adapter删除
						Intent intent = new Intent("delet_tuxun");
						// The own receiver also gets this broadcast and its "delet_tuxun" branch
						// removes the row, so the list loses the row only after the server
						// confirms the delete.
						Bundle bundle = new Bundle();
						bundle.putString("deletePostID", pendingDeletePost.getPost_ID());
						intent.putExtras(bundle);
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
						pendingDeletePost = null;
					}
				}
			}
		}

	}

	@Override
	public void onDataError(String error) {
		super.onDataError(error);
		if (!isFinishing()) {
			hideLoading();
		}
	}

	/**
	 * 应用点赞标记到当前列表
	 * 
	 * @param praiseStamp
	 */
	private void applyPraiseStamp(PraiseStamp praiseStamp) {
		// Uses the first row with the stamp's post id and does nothing if none matches. The stamp
		// status is the target and the post status the current state; counts move only by the
		// difference. Example: target 2 from current 1 with 6 likes and 2 dislikes gives 5 likes,
		// 3 dislikes and status 2.
		Post post = null;
		for (int i = 0; i < postList.size(); i++) {
			if (postList.get(i).getPost() != null && postList.get(i).getPost().getPost_ID().equals(praiseStamp.getPost_ID())) {
				post = postList.get(i).getPost();
				break;
			}
		}
		if (post != null) {
			switch (praiseStamp.getStatus()) {
			case 1:
				switch (post.getStatus()) {
				case 1:
					//已经点过赞，数量不变
					broadcastPostUpdate(post, 0);
					break;
				case 2:
					//点踩切换为点赞
					post.setPost_likenum(post.getPost_likenum() + 1);
					post.setPost_unlikenum(post.getPost_unlikenum() - 1);
					post.setStatus(1);
					broadcastPostUpdate(post, 1);
					break;
				case 3:
					//先前没有点赞，目前点赞了
					post.setPost_likenum(post.getPost_likenum() + 1);
					post.setStatus(1);
					broadcastPostUpdate(post, 1);
					break;
				}
				break;
			case 2:
				switch (post.getStatus()) {
				case 1:
					//点赞切换为点踩
					post.setPost_likenum(post.getPost_likenum() - 1);
					post.setPost_unlikenum(post.getPost_unlikenum() + 1);
					post.setStatus(2);
					broadcastPostUpdate(post, 1);
					break;
				case 2:
					//已经点过踩，数量不变
					broadcastPostUpdate(post, 0);
					break;
				case 3:
					//点踩
					post.setPost_unlikenum(post.getPost_unlikenum() + 1);
					post.setStatus(2);
					broadcastPostUpdate(post, 1);
					break;
				}
				break;
			case 3:
				switch (post.getStatus()) {
				case 1:
					//取消点赞
					post.setPost_likenum(post.getPost_likenum() - 1);
					post.setStatus(3);
					broadcastPostUpdate(post, 1);
					break;
				case 2:
					//取消点踩
					post.setPost_unlikenum(post.getPost_unlikenum() - 1);
					post.setStatus(3);
					broadcastPostUpdate(post, 1);
					break;
				case 3:
					//未点赞也未点踩，数量不变
					broadcastPostUpdate(post, 0);
					break;
				}
				break;
			}
		}
	}

	/**
	 * 发送点赞广播
	 * 
	 * @param post
	 */
	private void broadcastPostUpdate(Post post, int type) {
		// This activity's own receiver also gets the "user_prise_stamp" broadcast and replaces the
		// matching row with the post decoded from the "post" JSON.
		Bundle bundle = new Bundle();
		bundle.putString("post", JSON.toJSONString(post));
		bundle.putInt("h_type", 1);
		Intent intent = new Intent("user_prise_stamp");
		intent.putExtras(bundle);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * 更新头部信息
	 */
	private void updateHeader() {
		// 更新参加活动人数信息
		if (CommonHelper.getInstance().getLanguageCode().equals("en")) {
			// Needs activityInfo to be set. In English a count of 1 or less gives the singular,
			// e.g. "1 Participant", while 3 gives "3 " plus the participants string; other
			// languages always use the string resource.
			if (activityInfo.getActivity_num() > 1) {
				participantsText.setText(activityInfo.getActivity_num() + " " + getResources().getString(R.string.participants));
			} else {
				participantsText.setText(activityInfo.getActivity_num() + " " + "Participant");
			}
		} else {
			participantsText.setText(activityInfo.getActivity_num() + " " + getResources().getString(R.string.participants));
		}

		// 更新头像
		BaseActivity.loadImage(this, false, activityInfo.getPicture(), headImage);
		// 更新列表
		adapter.updateData(postList);
	}

	@Override
	public void onRefresh() {
		listView.stopRefresh();
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			hideLoading();
			finishLoading();
		} else {
			// Cursor "0" with "activity_posts_refresh" makes the response replace the whole list.
			requestActivityPosts("0", "activity_posts_refresh", false);
		}
	}

	@Override
	public void onLoadMore() {
		listView.stopLoadMore();
		pullRefreshList.refreshComplete();
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			hideLoading();
			finishLoading();
		} else {
			// The last row's atime is the cursor for the next page; with no rows there is no
			// cursor, so loading just stops.
			int count = postList.size();
			if (count != 0) {
				requestActivityPosts(postList.get(count - 1).getPost().getAtime(), "activity_posts_loadmore", false);
			} else {
				finishLoading();
			}
		}
	}

	/**
	 * 关闭listview的刷新和加载状态
	 */
	private void finishLoading() {
		listView.stopLoadMore();
		// Both indicators of the inner list stop at once, while ActivityPhotoRefreshRunnable runs
		// 500 ms later on the main thread.
		new Handler().postDelayed(new ActivityPhotoRefreshRunnable(this), 500);
		listView.stopRefresh();
	}

	/**
	 * 分享
	 * @param poisision
	 */
	public void sharePost(LinearLayout ly, int poisision) {
		// A position past the end shows a failure toast: with 4 rows, position 4 fails and
		// position 3 shares the last post.
		if (poisision > (postList.size() - 1)) {
			showToast(R.string.tx_share_fail);
		} else {
			sharedPost = postList.get(poisision).getPost();
			// 分享内容
			super.showSharePopupMenu(ly, sharedPost.getPost_ID());
		}
	}

	public void sharePostImage(LinearLayout ly, int poisision) {
		// Same bounds rule as sharePost.
		if (poisision > (postList.size() - 1)) {
			showToast(R.string.tx_share_fail);
		} else {
			sharedPost = postList.get(poisision).getPost();
			// 分享内容
			super.showShareDialog(ly);
		}
	}

	class PhotoActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("homepage_comment_size_change")) {
				if (postList != null) {
					// Sets "commentsize" as the comment count of the first row with this post id.
					String postID = intent.getExtras().getString("postID");
					for (int i = 0; i < postList.size(); i++) {
						tempPost = postList.get(i).getPost();
						if (tempPost.getPost_ID().equals(postID)) {
							int size = intent.getExtras().getInt("commentsize");
							tempPost.setPost_commentnum(size);
							postList.get(i).setPost(tempPost);
							adapter.updateData(postList);
							break;
						}
					}
				}
			} else if (action.equals("delet_tuxun")) {
				String postID = intent.getExtras().getString("deletePostID");
				if (postList != null) {
					for (int i = 0; i < postList.size(); i++) {
						Post post = postList.get(i).getPost();
						if (post != null && post.getPost_ID().equals(postID)) {
							// Removes only the first matching row and returns; rows with a null
							// post are skipped.
							postList.remove(i);
							adapter.updateData(postList);
							return;
						}
					}
				}
			} else if (action.equals("user_prise_stamp") || action.equals("current_user_prise_stamp")) {
				// "pe_type" is 1 when absent, so a broadcast without it, such as the ones from
				// broadcastPostUpdate, replaces the row; only an explicit 0 skips it.
				int type = intent.getIntExtra("pe_type", 1);
				if (type != 0) {
					Post post = null;
					try {
						post = JSON.parseObject(intent.getExtras().getString("post"), Post.class);
					} catch (Exception e) {
					}
					if (postList != null && post != null) {
						String postID = post.getPost_ID();
						for (int i = 0; i < postList.size(); i++) {
							if (postList.get(i).getPost().getPost_ID().equals(postID)) {
								postList.get(i).setPost(post);
								adapter.updateData(postList);
								break;
							}
						}
					}
				}
			} else if (action.equals("collect_success")) {
				if (postList != null) {
					String postID = intent.getExtras().getString("CollectPostID");
					for (int i = 0; i < postList.size(); i++) {
						tempPost = postList.get(i).getPost();
						if (tempPost.getPost_ID().equals(postID)) {
							// Status 1 marks the post as collected and the count rises by one,
							// e.g. 4 becomes 5.
							tempPost.setCollect_status(1);
							int collections = tempPost.getCollections() + 1;
							tempPost.setCollections(collections);
							postList.get(i).setPost(tempPost);
							adapter.updateData(postList);
							break;
						}
					}
				}
			} else if (action.equals("cancle_collect_sucess")) {
				if (postList != null) {
					String postID = intent.getExtras().getString("CollectPostID");
					for (int i = 0; i < postList.size(); i++) {
						tempPost = postList.get(i).getPost();
						if (tempPost.getPost_ID().equals(postID)) {
							// Status 2 marks the post as not collected and the count drops by one,
							// e.g. 5 becomes 4.
							tempPost.setCollect_status(2);
							int collections = tempPost.getCollections() - 1;
							tempPost.setCollections(collections);
							postList.get(i).setPost(tempPost);
							adapter.updateData(postList);
							break;
						}
					}
				}
			}
		}
	}
}
