/*
 * Shows one post's detail screen. A ListView header holds the author's avatar, name, time and
 * repost line, its adapter shows the post's pictures, and its footer holds the praise count, the
 * comment count and a nested comment list. The post either arrives as JSON in the launch extras or
 * is fetched by ID. Each request goes out through postJson with a "metos" string, and
 * onDataUpdated dispatches the reply on that same string to update the shared post, postUser and
 * commentList fields. A broadcast receiver keeps collect, follow and comment-count state in step
 * with other screens, and this activity broadcasts its own changes back.
 */
package com.Alnolio.wepost.ui;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.AttentionInfo;
import com.Alnolio.wepost.model.CollectParam;
import com.Alnolio.wepost.model.Comment;
import com.Alnolio.wepost.model.PersonPhotoInfo;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PraiseStamp;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.CommentAdapter;
import com.Alnolio.wepost.ui.adapter.PostDetailAdapter;
import com.Alnolio.wepost.ui.view.MyListview;
import com.Alnolio.wepost.ui.view.ProgressBarCircularIndeterminate;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.util.LinkClickMovement;
import com.Alnolio.wepost.util.NetworkUtil;
import com.Alnolio.wepost.util.ShareHelper;
import com.Alnolio.wepost.util.UserNameSpan;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PostDetailsActivity extends BaseActivity {

	ListView postDetailList;
	private LinearLayout praiseLayout, commentLayout, collectLayout,
			praiseCountLayout;
	private ImageView praiseIcon, collectIcon;
	private RoundImageView headerImage;
	private TextView resendInfoText, titleNameText, praiseCountText,
			commentCountText, loadMoreText, postTimeText;
	private LinearLayout shareLayout;
	private MyListview commentListView;

	private ProgressBarCircularIndeterminate loadProgress;
	private Handler handler;
	private CommentAdapter commentAdapter;
	/**
	 * Comments shown in the footer list, shared by reference with commentAdapter. Each page from
	 * the server is inserted at the front, and the front entry's atime becomes the paging cursor.
	 * Comments added on another screen are appended at the end. Every assignment creates an
	 * ArrayList, which openCommentPage relies on when it casts the list to Serializable.
	 */
	private List<Comment> commentList = new ArrayList<Comment>();
	/**
	 * Index of the comment named in the last del_comment request; the reply handler removes the
	 * entry at this index.
	 */
	private int commentPosition;

	private PostDetailAdapter photoAdapter;

	private PostBroadcastReceiver receiver = null;

	/**
	 * lastCommentTime is "0" until the first comment page arrives. After that it holds the atime
	 * of commentList's first entry and is sent as the atime of each list_comments request.
	 */
	private String postId, lastCommentTime = "0";
	PopupWindow actionPopupWindow;
	private Post post;
	private WP_User postUser;

	private LinearLayout deletePopupLayout, deleteXunLayout,
			attentionLayout;
	private TextView popupCodeText, attentionText;
	private View deletePopupView;

	private int displayWidth;
	private final int maxCommentCount = 500;
	/**
	 * 1 means only a post ID was passed and the post must be fetched. Any other value means the
	 * post and user JSON came in the extras; bindPostData tests for 2 specifically.
	 */
	private int openType;
	/**
	 * Parses post.getAtime() in bindPostData. When parsing, single-letter minute and second fields
	 * also accept two-digit values, so "2020-01-02 10:05:07" parses as expected.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:m:s");

	private DisplayImageOptions imageOptions;
	/**
	 * Set by showUserChangeMenu and read later by the ll_takephoto and ll_local_photo menu entries
	 * in onClick.
	 */
	private Uri photoUri;

	/**
	 * Pixel sizes filled lazily by updatePraiseCount: 30dp and 5dp converted for this screen. Zero
	 * means not computed yet.
	 */
	private int praiseStampWidth = 0;
	private int praiseStampSpacing = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before any view is built; the request builders and the ownership checks throughout
		// read AppState.currentUser.
		loadCurrentUser();
		setContentView(R.layout.post_details);
		displayWidth = DisplayUtil.getInstance().getScreenWidth(this);
		// Listens for collect, comment-count and follow changes made on other screens. onDestroy
		// unregisters this same receiver instance.
		receiver = new PostBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("collect_success");
		filter.addAction("homepage_comment_size_change");
		filter.addAction("peronal_attention_refresh");
		CommonHelper.getInstance().registerReceiver(PostDetailsActivity.this, receiver, filter);

		// Used only for the author's avatar in bindPostData. The no_photo drawable covers loading,
		// an empty URI and failure. RGB_565 stores 2 bytes per pixel instead of 4.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		initViews();
		// This handler is used by onClick to re-attach listeners. It is created after initViews,
		// which schedules its own delayed work on separate Handler instances.
		handler = new Handler();
	}

	private void initViews() {
		// The extras must be present: "type" picks the loading path, and "pos" greater than 0 asks
		// for a comment to be selected after loading.
		Bundle bundle = getIntent().getExtras();
		openType = bundle.getInt("type");
		int pos = bundle.getInt("pos", 0);
		// Type 1 carries only a post ID, so post and postUser stay null until the
		// photo_description reply arrives. The null checks in onClick and the other entry points
		// guard that window.
		if (openType == 1) {
			this.postId = bundle.getString("postID");
		} else {
			post = JSON.parseObject(bundle.getString("post"), Post.class);
			postId = post.getPost_ID();
			postUser = JSON.parseObject(bundle.getString("user"),
					WP_User.class);
		}
		initTitleBar();

		postDetailList = (ListView) findViewById(R.id.lv_post_detail);
		praiseIcon = (ImageView) this.findViewById(R.id.iv_priase);
		collectIcon = (ImageView) this.findViewById(R.id.iv_collect);
		praiseLayout = (LinearLayout) this.findViewById(R.id.ll_praise);
		commentLayout = (LinearLayout) this.findViewById(R.id.ll_comment);
		collectLayout = (LinearLayout) this.findViewById(R.id.ll_collect);
		shareLayout = (LinearLayout) this.findViewById(R.id.ll_share);
		praiseLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);

		View detailView = LayoutInflater.from(this).inflate(
				R.layout.post_details_title, null);
		headerImage = (RoundImageView) detailView
				.findViewById(R.id.img_useheader);
		headerImage.setOnClickListener(this);
		resendInfoText = (TextView) detailView.findViewById(R.id.tv_resend_info);
		titleNameText = (TextView) detailView.findViewById(R.id.tv_title_name);
		postTimeText = (TextView) detailView.findViewById(R.id.tv_post_time);
		// The header and footer are added before any adapter is set. The inflated header and
		// footer views stay referenced by the fields above for all later updates.
		postDetailList.addHeaderView(detailView);

		View commentView = LayoutInflater.from(this).inflate(
				R.layout.post_detail_stamp_praise, null);

		praiseCountLayout = (LinearLayout) commentView
				.findViewById(R.id.ll_praise_count);
		praiseCountLayout.setOnClickListener(this);

		praiseCountText = (TextView) commentView
				.findViewById(R.id.tv_praise_count);
		commentCountText = (TextView) commentView
				.findViewById(R.id.tv_comment_count);
		commentCountText.setOnClickListener(this);

		loadMoreText = (TextView) commentView.findViewById(R.id.tv_loadmore);
		loadMoreText.setOnClickListener(this);

		loadProgress = (ProgressBarCircularIndeterminate) commentView
				.findViewById(R.id.pb_load);

		commentListView = (MyListview) commentView
				.findViewById(R.id.lv_comment);
		// The footer holds the nested comment list. Its height is set by hand in
		// updateCommentListHeight, because it sits inside the outer scrolling ListView.
		postDetailList.addFooterView(commentView);

		// The fetch path schedules PostDetailsLoadRunnable 100 ms later. The adapter and bindings
		// are then created in onDataUpdated once the post is known.
		if (openType == 1) {
			new Handler().postDelayed(new PostDetailsLoadRunnable(this), 100);
		} else {
			photoAdapter = new PostDetailAdapter(this, this, post,
					displayWidth, imageLoader);
			postDetailList.setAdapter(photoAdapter);
			bindPostData();
			// A comment adapter is only built when the post reports comments. It is bound to the
			// empty list now, and the list is filled by the scheduled CommentsRefreshRunnable.
			if (post.getPost_commentnum() > 0) {
				commentList = new ArrayList<Comment>();
				commentAdapter = new CommentAdapter(displayWidth,
						commentList, post.getUser_ID(), this, this,
						ImageLoader.getInstance());
				commentListView.setAdapter(commentAdapter);
				new Handler()
						.postDelayed(new CommentsRefreshRunnable(this), 100);
			}
			// Runs at 200 ms, after the 100 ms comment task has been scheduled.
			if (pos > 0) {
				new Handler().postDelayed(new SelectCommentRunnable(this, pos),
						200);
			}
		}
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getResources().getString(R.string.photo_details)
				.toUpperCase());
		btnRight.setBackgroundResource(R.drawable.letter_more);
	}

	// 加载照片数据
	final void loadPostDetail() {
		// Every request in this class has the same shape: userinfo, datas and metos. The server
		// echoes metos in Result.getMetos(), so "photo_description" routes this reply to the
		// branch that builds the adapters and calls bindPostData.
		WP_User user = new WP_User();
		user.setAuth_token(AppState.currentUser.getAuth_token());
		user.setUser_ID(AppState.currentUser.getUser_ID());
		user.setPost_ID(postId);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(
				PostDetailsActivity.this));
		params.put("datas", user);
		params.put("metos", "photo_description");
		postJson("/api/photo_description", params, true);
	}

	private void bindPostData() {
		// Requires post and postUser to be non-null. It is reached either from initViews with the
		// extras or from the photo_description reply.
		if (openType == 2) {
			postId = post.getPost_ID();
		}
		// 初始化数据
		BaseActivity.loadImage(this, false,
				postUser.getUser_album_small(), headerImage, ImageLoader.getInstance(),
				imageOptions);
		titleNameText.setText(postUser.getUser_nickname());
		// If the date does not parse, the exception is only printed and postTimeText keeps
		// whatever text it had.
		try {
			Date postDate = dateFormat.parse(post.getAtime());
			String timeString = DateFormatter.getInstance().formatDate(this,
					postDate);
			postTimeText.setText(timeString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		commentCountText.setText(getString(R.string.comment_count_,
				post.getPost_commentnum()));
		// Builds "repost prefix + nickname" and marks only the nickname as a clickable, red user
		// link.
		if (post.getReprint_userinfo() != null) {
			resendInfoText.setVisibility(View.VISIBLE);
			resendInfoText.setMovementMethod(LinkClickMovement.getSharedInstance());
			resendInfoText.setHighlightColor(Color.TRANSPARENT);
			// The span math assumes resend_post_info formats to the repost string immediately
			// followed by the nickname. For example, a 3-character repost string and the nickname
			// "Ann" give a span from 3 to 6.
			int startIndex = getString(R.string.repost).length(), endIndex = 0;
			int userCount = post.getReprint_userinfo().getUser_nickname()
					.length();
			SpannableString spannableString = new SpannableString(context
					.getString(R.string.resend_post_info, post
							.getReprint_userinfo().getUser_nickname()));
			endIndex = startIndex + userCount;
			// UserNameSpan only receives taps because LinkClickMovement was set as the movement
			// method above; the transparent highlight hides the press background.
			spannableString.setSpan(new UserNameSpan(context, post
					.getReprint_userinfo().getUser_ID()), startIndex,
					endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(
					new ForegroundColorSpan(
							context.getResources().getColor(
									R.color.light_red)),
					getString(R.string.repost).length(), endIndex,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			resendInfoText.setText(spannableString);
		} else {
			resendInfoText.setVisibility(View.GONE);
		}
		// Only a collect_status of 1 shows the pressed icon. The cancel_collect reply sets 2 and
		// the collect_success broadcast sets 1.
		if (post.getCollect_status() == 1) {
			collectIcon.setBackgroundResource(R.drawable.p_collect_press);
		} else {
			collectIcon.setBackgroundResource(R.drawable.p_collect);
		}
		refreshPraiseView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered through CommonHelper.
		PostDetailsActivity.this.unregisterReceiver(receiver);
	}

	// 取消收藏
	private void cancelCollect() {
		// Unlike praise, this changes no local state now. The icon, status and count only change
		// when the cancel_collect reply arrives. Only the post ID and the user's credentials vary;
		// the other IDs are sent as "0" and the url as empty.
		CollectParam collect = new CollectParam();
		collect.setAuth_token(AppState.currentUser.getAuth_token());
		collect.setUser_ID(AppState.currentUser.getUser_ID());
		collect.setOffical_ID("0");
		collect.setPost_ID(post.getPost_ID());
		collect.setBusiness_ID("0");
		collect.setUrl("");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(
				PostDetailsActivity.this));
		params.put("datas", collect);
		params.put("metos", "cancel_collect");
		postJson("/api/cancel_collect", params, true);
	}

	void showPushMessageDialog(String method) {
		// Fetches one page of comments. method is either "list_comments_refresh", which replaces
		// the list, or "list_comments_loadmore", which prepends to it; both reach the same reply
		// branch. When offline it only hides the loading indicator.
		if (!NetworkUtil.getInstance().isNetworkConnected(this)) {
			hideLoading();
		} else {
			// The load-more tap handler compares loadMoreText against this loading string to
			// ignore taps until the reply restores the "click to load more" text.
			loadMoreText.setText(R.string.comment_load_info);
			loadProgress.setVisibility(View.VISIBLE);
			WP_User user = new WP_User();
			user.setAuth_token(AppState.currentUser.getAuth_token());
			user.setUser_ID(AppState.currentUser.getUser_ID());
			user.setPost_ID(postId);
			// This is the paging cursor. "0" asks for the first page, and later requests pass the
			// atime of the front comment.
			user.setAtime(lastCommentTime);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userinfo", CommonHelper.getInstance().getUserInfo(
					PostDetailsActivity.this));
			params.put("datas", user);
			params.put("metos", method);
			postJson("/api/list_comments", params, false);
		}
	}

	// 删除评论
	public void deleteComment(int position) {
		// Positions at or past the end of the list are ignored.
		if (commentList != null && position < commentList.size()) {
			EventTracker.getInstance().trackEvent(context, "Deletecomment");
			// Deletion is allowed to the comment's author and to the post's owner. Anyone else
			// only gets the no_delete_comment_root message.
			if (commentList.get(position).getUser_ID()
					.equals(AppState.currentUser.getUser_ID())
					|| post.getUser_ID().equals(
							AppState.currentUser.getUser_ID())) {
				// Saved so the del_comment reply knows which entry to remove; nothing is removed
				// locally before the server confirms.
				commentPosition = position;
				Comment comment = new Comment();
				comment.setUser_ID(AppState.currentUser.getUser_ID());
				comment.setPost_ID(postId);
				comment.setComment_ID(commentList.get(position)
						.getComment_ID());
				comment.setAuth_token(AppState.currentUser.getAuth_token());
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userinfo", CommonHelper.getInstance()
						.getUserInfo(PostDetailsActivity.this));
				params.put("datas", comment);
				params.put("metos", "del_comment");
				postJson("/api/del_comment", params, true);
			} else {
				this.setUserAccount(getString(R.string.no_delete_comment_root));
			}
		}
	}

	@Override
	public void onDataUpdated(String responseText) {
		super.onDataUpdated(responseText);
		// Replies that arrive after finish() has been called are dropped, so no views are touched
		// on a closing screen.
		if (!this.isFinishing()) {
			hideLoading();
			// A reply that CommonHelper does not judge successful only produces a generic toast;
			// the body is not parsed.
			if (!CommonHelper.getInstance().isSuccessResponse(responseText)) {
				showCustomToast();
			} else {
				Result rstMsg = JSON.parseObject(responseText, Result.class);
				// Routing by metos happens only when Result reports success. Otherwise the
				// server's message is shown, or, if there is none, a set_following reply is still
				// applied in the last branch below.
				if (rstMsg.getMetos() != null && rstMsg.getSuccess()) {
					if (rstMsg.getMetos().equals("photo_description")) {
						// 加载照片数据成功后绑定数据
						AttentionInfo attentionInfo = JSON.parseObject(
								rstMsg.getDatas(), AttentionInfo.class);
						// The fetched post replaces any earlier one. The picture adapter is
						// rebuilt around it before bindPostData fills the header.
						post = attentionInfo.getPost();
						postUser = attentionInfo.getUserinfo();
						photoAdapter = new PostDetailAdapter(this, this,
								post, displayWidth, imageLoader);
						postDetailList.setAdapter(photoAdapter);
						bindPostData();
						// Same setup as initViews, but the first comment page is requested at once
						// instead of through a delayed task.
						if (post.getPost_commentnum() > 0) {
							commentList = new ArrayList<Comment>();
							commentAdapter = new CommentAdapter(displayWidth,
									commentList, post.getUser_ID(), this,
									this, ImageLoader.getInstance());
							commentListView.setAdapter(commentAdapter);
							this.showPushMessageDialog("list_comments_refresh");
						}
					} else if (rstMsg.getMetos().equals("praise")
							|| rstMsg.getMetos().equals("stamp")) {
						// The returned PraiseStamp holds the server's view of the user's like
						// state. updatePraiseStamp reconciles it with the state already changed
						// optimistically by praisePost.
						if (!TextUtils.isEmpty(rstMsg.getDatas())) {
							PraiseStamp stamp = JSON.parseObject(
									rstMsg.getDatas(), PraiseStamp.class);
							updatePraiseStamp(stamp);
						}
					} else if (rstMsg.getMetos().equals("del_post")) {
						// Tells other screens which post was deleted, then closes this one.
						Intent intent = new Intent("delet_tuxun");
						Bundle bundle = new Bundle();
						bundle.putString("deletePostID", postId);
						intent.putExtras(bundle);
						sendBroadcast(intent);
						this.finish();
					} else if (rstMsg.getMetos().equals("cancel_collect")) {
						// Status 2 marks the post as not collected. The collection count drops by
						// one, for example from 5 to 4, and a broadcast with c_type 1 tells other
						// screens.
						post.setCollect_status(2);
						int collect = post.getCollections() - 1;
						post.setCollections(collect);
						collectIcon.setBackgroundResource(R.drawable.p_collect);
						Intent intent = new Intent("cancle_collect_sucess");
						Bundle bundle = new Bundle();
						bundle.putString("CollectPostID", postId);
						bundle.putInt("c_type", 1);
						intent.putExtras(bundle);
						sendBroadcast(intent);
					} else if (rstMsg.getMetos().contains("list_comments")) {
						if (!TextUtils.isEmpty(rstMsg.getDatas())) {
							loadMoreText.setText(R.string.comment_click_loadmore);
							loadProgress.setVisibility(View.GONE);
							if (commentList == null) {
								commentList = new ArrayList<Comment>();
							}
							// Covers the case where comments arrive before any adapter exists, for
							// example after a refresh triggered when the post reported no
							// comments.
							if (commentAdapter == null) {
								commentAdapter = new CommentAdapter(
										displayWidth, commentList,
										post.getUser_ID(), this, this,
										ImageLoader.getInstance());
								commentListView.setAdapter(commentAdapter);
							}
							if (rstMsg.getMetos().equals("list_comments_refresh")) {
								commentList.clear();
							}
							// Each page is sorted by Comment's natural order and inserted before
							// the existing entries. For example, list [C, D] and page [B, A]
							// sorted to [A, B] give [A, B, C, D], and A's atime becomes
							// lastCommentTime.
							List<Comment> temp = JSON.parseArray(
									rstMsg.getDatas(), Comment.class);
							if (temp != null) {
								Collections.sort(temp);
								commentList.addAll(0, temp);
								commentAdapter.setComments(commentList);
								if (commentList != null
										&& commentList.size() > 0) {
									lastCommentTime = commentList.get(0)
											.getAtime();
								}
								// The nested list is re-measured after every change so that the
								// footer grows to show all rows.
								updateCommentListHeight();
							}
						}
					} else if (rstMsg.getMetos().equals("del_comment")) {
						this.hideKeyboard();
						// Removes the entry saved by deleteComment. The count is reduced but never
						// goes below 0: 1 becomes 0, and 0 stays 0.
						commentList.remove(commentPosition);
						int commentCount = post.getPost_commentnum() - 1 > 0 ? post
								.getPost_commentnum() - 1 : 0;
						post.setPost_commentnum(commentCount);
						commentCountText.setText(getString(
								R.string.comment_count_,
								post.getPost_commentnum()));
						commentAdapter.setComments(commentList);

						//发送广播，告知首页评论数的变化
						Intent intent = new Intent("homepage_comment_size_change");
						Bundle bundle = new Bundle();
						bundle.putString("postID", postId);
						bundle.putInt("commentsize",
								post.getPost_commentnum());
						bundle.putInt("type", 1);
						intent.putExtras(bundle);
						sendBroadcast(intent);
					} else if (rstMsg.getMetos().equals("reprint")) {
						if (!TextUtils.isEmpty(rstMsg.getDatas())) {
							// The repost counter only goes up when datas is non-empty; no other
							// local state changes.
							post.setReprint_num(post.getReprint_num() + 1);
							this.setUserAccount(getString(R.string.reprint_succee));
						}
					} else if (rstMsg.getMetos()
							.equals("set_following")) {
						// 关注
						if (!TextUtils.isEmpty(rstMsg.getDatas())) {
							// The literal "[]" means there is no user object to apply.
							if (!rstMsg.getDatas().equals("[]")) {
								WP_User user = JSON.parseObject(
										rstMsg.getDatas(), WP_User.class);
								updateFollowStatus(user);
							}
						}
					}
				} else if (!TextUtils.isEmpty(rstMsg.getMsg())) {
					// The English message is used only when the language code is exactly "en";
					// every other locale gets msg.
					if (CommonHelper.getInstance().getLanguageCode()
							.equals("en")) {
						setUserAccount(rstMsg.getMsg_en());
					} else {
						setUserAccount(rstMsg.getMsg());
					}
				} else if (rstMsg.getMetos() != null) {
					// 关注
					if (rstMsg.getMetos().equals(
							"set_following")) {
						if (!TextUtils.isEmpty(rstMsg.getDatas())) {
							if (!rstMsg.getDatas().equals("[]")) {
								WP_User user = JSON.parseObject(
										rstMsg.getDatas(), WP_User.class);
								updateFollowStatus(user);
							}
						}
					}
				}
			}
		}
	}

	private void updateFollowStatus(WP_User user) {
		// Copies the server's follow status onto the author. The broadcast lets other screens
		// update; this activity's own receiver skips it while this activity is the resumed one.
		postUser.setStatus(user.getStatus());
		Intent intent = new Intent(
				"peronal_attention_refresh");
		intent.putExtra("userid", user.getFriend_ID());
		intent.putExtra("attStatus", user.getStatus());
		sendBroadcast(intent);
	}

	/**
	 * Gives the nested comment list an explicit height equal to the sum of its rows plus the
	 * dividers between them. For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 =
	 * 304 px.
	 */
	private void updateCommentListHeight() {
		int totalHeight = 0;
		for (int i = 0; i < commentList.size(); i++) {
			// Each row is built fresh through the adapter and measured with an unspecified size
			// spec (0), so it reports its natural height.
			View listItem = commentAdapter.getView(i, null, commentListView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		// This cast requires the comment list's parent in post_detail_stamp_praise to be a
		// LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) commentListView
				.getLayoutParams();
		params.height = totalHeight
				+ (commentListView.getDividerHeight() * (commentList
				.size() - 1));
		commentListView.setLayoutParams(params);
	}

	@Override
	public void onDataError(String errorMessage) {
		super.onDataError(errorMessage);
		// Network errors only show the generic toast, and only while the screen is not finishing.
		if (!this.isFinishing()) {
			showCustomToast();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Taking the listener off drops repeated taps on the same view during the 500 ms before it
		// is re-attached at the end of this method.
		v.setOnClickListener(null);
		switch (v.getId()) {
			case R.id.ll_share:
				if (post != null) {
					// The post's owner gets the popup share menu through the showShareDialog
					// override; everyone else gets the base class share dialog through
					// shareToOthers.
					if (post.getUser_ID().equals(
							AppState.currentUser.getUser_ID())) {
						showShareDialog((LinearLayout) v);
					} else {
						shareToOthers((LinearLayout) v);
					}
				}
				break;
			case R.id.ll_praise:
				praisePost();
				break;
			case R.id.ll_comment:
				// Opens the comment composer with the current counts. This does nothing until
				// postUser is known, which on the fetch path means until the post has loaded.
				if (postUser != null) {
					Bundle bundle = new Bundle();
					bundle.putString("CommentType", "COMMENT");
					bundle.putString("postID", post.getPost_ID());
					bundle.putInt("CommentNum", post.getPost_commentnum());
					bundle.putString("postUserID", postUser.getUser_ID());
					bundle.putInt("praiseCount", post.getPost_likenum());
					bundle.putInt("reprint_num", post.getReprint_num());
					openActivity(CommentActivity.class, bundle);
					overridePendingTransition(R.anim.centre_scale,
							R.anim.centre_scale_out);
				}
				break;
			case R.id.ll_collect:
				if (post != null) {
					// A collected post is cancelled by request. Otherwise CollectDialogActivity
					// opens, and its collect_success broadcast later flips the icon through the
					// receiver.
					if (post.getCollect_status() == 1) {
						this.cancelCollect();
					} else {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 1);
						bundle.putString("PostID", post.getPost_ID());
						bundle.putString("url", post.getPictures_thumb_big());
						openActivity(CollectDialogActivity.class, bundle);
						overridePendingTransition(R.anim.centre_scale,
								R.anim.push_left_out);
					}
				}
				break;
			case R.id.ll_delete_xun:
				// This view lives inside the popup built by showDeletePopup, so the popup exists
				// whenever this branch runs. The owner deletes the post; anyone else is sent to
				// the report screen.
				this.actionPopupWindow.dismiss();
				if (postUser != null && post != null
						&& postUser.getUser_ID().equals(
								AppState.currentUser.getUser_ID())) {
					this.deletePost();
				} else if (postUser != null && post != null) {
					Bundle bundle = new Bundle();
					bundle.putString("ReportPostID", post.getPost_ID());
					bundle.putString("ReportType", "PostReport");
					openActivity(ReportContentActivity.class, bundle);
				}
				break;
			case R.id.btn_right:
				if (postUser != null) {
					this.showDeletePopup();
				}
				break;
			case R.id.iv_resend:
				this.reprintPost();
				if (dialogWindow != null) {
					dialogWindow.dismiss();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			// The share targets below dereference post without checking it. They are only
			// reachable from share menus that open when post is set, because both the ll_share
			// branch and the share dialog methods check post first. Each target closes both share
			// windows afterwards.
			case R.id.iv_sinaweibo:
				ShareHelper.getInstance().shareToSinaWeibo(this, post.getPost_ID(),
						post.getPictures_thumb_big(),
						CommonHelper.getInstance().getDisplayTitle(this,
								post.getPost_content()), 1, "");
				if (dialogWindow != null) {
					dialogWindow.dismiss();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case R.id.iv_tencentweibo:
				ShareHelper.getInstance().shareToTencentWeibo(this, post.getPost_ID(),
						post.getPictures_thumb_big(),
						CommonHelper.getInstance().getDisplayTitle(this,
								post.getPost_content()), 1, "");
				if (dialogWindow != null) {
					dialogWindow.dismiss();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case R.id.iv_weixin:
				ShareHelper.getInstance().shareToWeixinFriend(this, post.getPost_ID(),
						post.getPictures_thumb_big(),
						CommonHelper.getInstance().getDisplayTitle(this,
								post.getPost_content()), 1, "");
				if (dialogWindow != null) {
					dialogWindow.dismiss();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case R.id.iv_qq:
				ShareHelper.getInstance().shareToQQ(this, post.getPost_ID(),
						post.getPictures_thumb_big(),
						CommonHelper.getInstance().getDisplayTitle(this,
								post.getPost_content()), 1, "");
				if (dialogWindow != null) {
					dialogWindow.dismiss();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case R.id.iv_qqzone:
				ShareHelper.getInstance().shareToQZone((Context) this, post.getPost_ID(),
						post.getPictures_thumb_big(),
						CommonHelper.getInstance().getDisplayTitle(this,
								post.getPost_content()), 1, "");
				if (dialogWindow != null) {
					dialogWindow.dismiss();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case R.id.iv_weixin_friend:
				ShareHelper.getInstance().shareToWeixinCircle(this, post.getPost_ID(),
						post.getPictures_thumb_big(),
						CommonHelper.getInstance().getDisplayTitle(this,
								post.getPost_content()), 1, "");
				if (dialogWindow != null) {
					dialogWindow.dismiss();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case R.id.iv_message:
				ShareHelper.getInstance().shareByMessage(
						this,
						post.getPictures_thumb_big(),
						CommonHelper.getInstance().getDisplayTitle(this,
								post.getPost_content()));
				if (dialogWindow != null) {
					dialogWindow.dismiss();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case R.id.iv_email:
				ShareHelper.getInstance().shareByEmail(this,
						post.getPictures_thumb_big(),
						CommonHelper.getInstance().getDisplayTitle(this,
								post.getPost_content()));
				if (dialogWindow != null) {
					dialogWindow.dismiss();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case R.id.ll_praise_count:
				// 打开赞过这个帖子的用户列表页面
				if (post != null && post.getPost_likenum() != 0) {
					Bundle bundle = new Bundle();
					bundle.putString("PostID", postId);
					bundle.putString("type", "PRAISE");
					bundle.putInt("flag", 1);
					openActivity(SomeOnePrasieStampActivity.class,
							bundle);
					overridePendingTransition(R.anim.centre_scale,
							R.anim.centre_scale_out);
				}
				break;
			case R.id.img_useheader:
				// Tapping the author's avatar opens their home page, but not when the author is
				// the current user.
				if (postUser != null
						&& !AppState.currentUser.getUser_ID().equals(
						postUser.getUser_ID())) {
					Intent intent = new Intent(context,
							PersonHomePageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userID", postUser.getUser_ID());
					bundle.putString("username", postUser.getUser_name());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				break;
			case R.id.tv_comment_count:
			case R.id.tv_loadmore:
				// A tap during a running load is ignored. The loading text set by
				// showPushMessageDialog is the marker.
				if (loadMoreText
						.getText()
						.toString()
						.equals(getString(R.string.comment_load_info))) {
					break;
				}
				if (post == null) {
					break;
				}
				// Loading stops when the loaded list already covers the reported count. For
				// example, with 12 comments reported, a list of 12 shows "no more", while a list
				// of 10 fetches another page.
				if (post.getPost_commentnum() == 0
						|| (post != null
						&& commentList != null && post
						.getPost_commentnum() <= commentList.size())) {
					this.showToast(R.string.no_more);
					break;
				} else {
					// 载入更多评论
					this.showPushMessageDialog("list_comments_loadmore");
				}
				break;
			case R.id.btn_left:
				finish();
				break;
			case R.id.ll_takephoto:
				try {
					// Passes the file behind photoUri, and a new path under AppConfig.SD_CARD_PATH
					// named with a random UUID, to copyFileIfExists. An IOException is only
					// printed.
					FileUtils.getInstance().copyFileIfExists(
							FileUtils.getInstance().getPathFromUri(this,
									photoUri),
							AppConfig.SD_CARD_PATH
									+ getString(R.string.dir) + "/"
									+ UUID.randomUUID() + ".jpg");
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (userChangeWindow != null) {
					userChangeWindow.dismiss();
				}
				break;
			case R.id.ll_local_photo:
				// If a QR code is decoded from the picture, its text is opened as a URI with
				// ACTION_VIEW. When no app can handle it, the exception is caught and nothing else
				// happens.
				com.google.zxing.Result result = FileUtils
						.getInstance()
						.decodeQrCode(
								FileUtils.getInstance().getPathFromUri(
										this, photoUri));
				if (result != null) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri contentUrl = Uri.parse(result
							.toString());
					intent.setData(contentUrl);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				if (userChangeWindow != null) {
					userChangeWindow.dismiss();
				}
				break;
		}
		// Re-attaches the listener taken off at the top of onClick after 500 ms. Every branch,
		// including load-more, reaches this line.
		handler.postDelayed(new BindClickRunnable(this, v), 500);
	}

	private void reprintPost() {
		// A repost of a repost keeps the first post's original_id, so the chain always points at
		// the source. For example, reposting post 7, itself a repost of post 3, sends reprint_id 7
		// and original_id 3; reposting post 3 directly sends 3 for both.
		if (post != null) {
			Post post_ = new Post();
			post_.setAuth_token(AppState.currentUser.getAuth_token());
			post_.setUser_ID(AppState.currentUser.getUser_ID());
			post_.setReprint_id(post.getPost_ID());
			if (post.getReprint() == 1
					&& !TextUtils.isEmpty(post.getReprint_id())) {
				post_.setOriginal_id(post.getOriginal_id());
			} else {
				post_.setOriginal_id(post.getPost_ID());
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userinfo", CommonHelper.getInstance().getUserInfo(
					PostDetailsActivity.this));
			params.put("datas", post_);
			params.put("metos", "reprint");
			postJson("/api/reprint", params, true);
		}
	}

	// 关注
	final void followUser() {
		// Status 1 or 3 sends type "2" to cancel the follow, and status 2 sends type "1" to
		// follow. Any other status sends no type. The local status is flipped right away by
		// updateFollowState, before the reply arrives.
		WP_User user = new WP_User();
		user.setAuth_token(AppState.currentUser.getAuth_token());
		user.setFriend_ID(postUser.getUser_ID());
		user.setUser_ID(AppState.currentUser.getUser_ID());
		// 取消关注
		if (postUser.getStatus() == 1 || postUser.getStatus() == 3) {
			user.setType("2");
			EventTracker.getInstance().trackEvent(context, "cancelAttenting");
		}
		// 关注
		else if (postUser.getStatus() == 2) {
			user.setType("1");
			EventTracker.getInstance().trackEvent(context, "attenting");
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(
				PostDetailsActivity.this));
		params.put("datas", user);
		params.put("metos", "set_following");
		postJson("/api/following", params, false);
		updateFollowState();
	}

	private void updateFollowState() {
		// Statuses 1 and 3 become 2. Otherwise the status becomes 1 only when
		// getFollowing_status() is 2; in all other cases it stays unchanged.
		if (postUser.getStatus() == 1 || postUser.getStatus() == 3) {
			postUser.setStatus(2);
		}
		else if (postUser.getFollowing_status() == 2) {
			postUser.setStatus(1);
		}
	}

	@Override
	protected void showUserChangeMenu(Uri takePhotoUri) {
		super.showUserChangeMenu(takePhotoUri);
		// The base menu is shown first; the URI is kept for the ll_takephoto and ll_local_photo
		// entries handled in onClick.
		photoUri = takePhotoUri;
	}

	public void showDeletePopup() {
		// The popup's views are inflated and wired once, then reused; only the texts and
		// visibility below change on each call.
		if (deletePopupView == null) {
			deletePopupView = View.inflate(this, R.layout.delete_xun, null);
			deletePopupLayout = (LinearLayout) deletePopupView
					.findViewById(R.id.ll_delete_popup);

			LinearLayout cancleLayout = (LinearLayout) deletePopupView
					.findViewById(R.id.ll_delete_cancle);
			popupCodeText = (TextView) deletePopupView
					.findViewById(R.id.tv_code);
			attentionLayout = (LinearLayout) deletePopupView
					.findViewById(R.id.ll_attention);
			attentionText = (TextView) deletePopupView
					.findViewById(R.id.tv_attention);
			attentionLayout
					.setOnClickListener(new CommentMenuClickListener(this));

			cancleLayout
					.setOnClickListener(new DismissClickListener(this));
			deleteXunLayout = (LinearLayout) deletePopupView
					.findViewById(R.id.ll_delete_xun);
			deleteXunLayout.setOnClickListener(this);
		}

		// The post's owner sees "delete" with the follow row hidden. Others see "report" plus a
		// follow row: black "follow" text when the status is 2, red "unfollow" text for any other
		// status.
		if (postUser.getUser_ID().equals(
				AppState.currentUser.getUser_ID())) {
			popupCodeText.setText(getString(R.string.delete_xun));
			attentionLayout.setVisibility(View.GONE);
		} else {
			attentionLayout.setVisibility(View.VISIBLE);
			popupCodeText.setText(getString(R.string.report_post));
			if (postUser.getStatus() == 2) {
				attentionText.setTextColor(context.getResources()
						.getColor(R.color.black));
				attentionText.setText(context.getString(R.string.attention)
						+ " " + postUser.getUser_nickname());
			} else {
				attentionText.setTextColor(context.getResources()
						.getColor(R.color.light_red));
				attentionText
						.setText(context.getString(R.string.unfollow_user) + " "
								+ postUser.getUser_nickname());
			}
		}

		Animation viewInAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in);
		deletePopupLayout.startAnimation(viewInAnimation);
		deletePopupLayout.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));
		// The window is created once at full screen size. The background drawable, together with
		// focusable and outside-touchable, lets taps outside the content and the back key dismiss
		// it.
		if (actionPopupWindow == null) {
			actionPopupWindow = new PopupWindow(this);
			actionPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			actionPopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			actionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			actionPopupWindow.setFocusable(true);
			actionPopupWindow.setOutsideTouchable(true);
		}
		actionPopupWindow.setContentView(deletePopupView);
		// Shown at the bottom of the window, anchored through btnLeft only to obtain a window
		// token.
		actionPopupWindow
				.showAtLocation(btnLeft, Gravity.BOTTOM, 0, 0);
		actionPopupWindow.update();
	}

	public void shareToOthers(LinearLayout v) {
		// Needs both post and postUser, because the base dialog's share and repost entries read
		// the post.
		if (post != null && postUser != null) {
			super.showShareDialog(v);
		}
	}

	@Override
	public void showShareDialog(LinearLayout v) {
		if (post != null && postUser != null) {
			// The anchor is always shareLayout whatever view was passed, and the post owner's ID
			// goes to the base popup menu.
			super.showSharePopupMenu(shareLayout, post.getUser_ID());
		}
	}

	// 删除图寻
	public void deletePost() {
		// The del_post reply broadcasts the deleted ID and finishes this activity.
		if (post != null) {
			WP_User user = new WP_User();
			user.setAuth_token(AppState.currentUser.getAuth_token());
			user.setUser_ID(AppState.currentUser.getUser_ID());
			user.setPost_ID(post.getPost_ID());
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userinfo", CommonHelper.getInstance().getUserInfo(
					PostDetailsActivity.this));
			params.put("datas", user);
			params.put("metos", "del_post");
			postJson("/api/del_post", params, true);
		}
	}

	private void praisePost() {

		// Does nothing offline or before the post has loaded. An already-liked post (status 1)
		// sends type "3" to remove the like, and any other status sends type "1".
		if (NetworkUtil.getInstance().isNetworkConnected(this)) {
			if (post != null) {
				WP_User user = new WP_User();
				user.setAuth_token(AppState.currentUser.getAuth_token());
				user.setUser_ID(AppState.currentUser.getUser_ID());
				if (post.getStatus() == 1) {
					// 取消赞
					user.setType("3");
				} else {
					// 赞
					user.setType("1");
				}
				user.setPost_ID(postId);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userinfo", CommonHelper.getInstance().getUserInfo(
						PostDetailsActivity.this));
				params.put("datas", user);
				params.put("metos", "praise");
				postJson("/api/press_praise", params, false);
				// The like state is changed locally right after sending; the praise reply later
				// passes through updatePraiseStamp to settle any difference.
				updatePraiseState();
			}
		}
	}

	// 更新赞的数据状态
	private void updatePraiseState() {
		// Status 1 means liked (the user is in the praise list), 2 means disliked (the user is in
		// the unpraise list), and 3 means neither. Liking from status 2, for example, turns 4
		// likes and 1 dislike into 5 and 0, and moves the user from unpraise to the front of
		// praise.
		if (post.getStatus() == 1) {
			int praiseCount = post.getPost_likenum() - 1 >= 0 ? post
					.getPost_likenum() - 1 : 0;
			post.setPost_likenum(praiseCount);
			if (post.getPraise() != null) {
				for (int i = 0; i < post.getPraise().size(); i++) {
					if (post.getPraise().get(i).getUser_ID()
							.equals(AppState.currentUser.getUser_ID())) {
						post.getPraise().remove(i);
						break;
					}
				}
			}
			post.setStatus(3);
			praiseIcon.setBackgroundResource(R.drawable.like);
		} else if (post.getStatus() == 2) {
			int praiseCount = post.getPost_likenum() + 1 >= 0 ? post
					.getPost_likenum() + 1 : 0;
			post.setPost_likenum(praiseCount);
			int unpraiseCount = post.getPost_unlikenum() - 1 >= 0 ? post
					.getPost_unlikenum() - 1 : 0;
			post.setPost_unlikenum(unpraiseCount);
			PersonPhotoInfo info = new PersonPhotoInfo();
			info.setUser_ID(AppState.currentUser.getUser_ID());
			info.setUser_album_small(AppState.currentUser.getUser_album_small());
			if (post.getPraise() != null) {
				post.getPraise().add(0, info);
			} else {
				List<PersonPhotoInfo> tempList = new ArrayList<PersonPhotoInfo>();
				tempList.add(info);
				post.setPraise(tempList);
			}
			if (post.getUnpraise() != null) {
				for (int i = 0; i < post.getUnpraise()
						.size(); i++) {
					if (post.getUnpraise().get(i).getUser_ID()
							.equals(AppState.currentUser.getUser_ID())) {
						post.getUnpraise().remove(i);
						break;
					}
				}
			}
			post.setStatus(1);
			praiseIcon.setBackgroundResource(R.drawable.like_press);
		} else if (post.getStatus() == 3) {
			int count = post.getPost_likenum() + 1 >= 0 ? post
					.getPost_likenum() + 1 : 0;
			post.setPost_likenum(count);
			PersonPhotoInfo info = new PersonPhotoInfo();
			info.setUser_ID(AppState.currentUser.getUser_ID());
			info.setUser_album_small(AppState.currentUser.getUser_album_small());
			if (post.getPraise() != null) {
				post.getPraise().add(0, info);
			} else {
				List<PersonPhotoInfo> tempList = new ArrayList<PersonPhotoInfo>();
				tempList.add(info);
				post.setPraise(tempList);
			}
			post.setStatus(1);
			praiseIcon.setBackgroundResource(R.drawable.like_press);
		}
		// Only the like count text is refreshed here; the icon was already set in the branch
		// above.
		this.updatePraiseCount();
	}

	//点赞照片
	public void praisePhoto(int position) {
		if (NetworkUtil.getInstance().isNetworkConnected(this)) {
			// position indexes post.getPicture(), and an out-of-range value throws. The
			// per-picture request carries that index as offset.
			SendPicture photoPraise = post.getPicture().get(position);
			WP_User user = new WP_User();
			user.setAuth_token(AppState.currentUser.getAuth_token());
			user.setUser_ID(AppState.currentUser.getUser_ID());
			if (photoPraise.getStatus() == 1) {
				// 取消赞
				user.setType("3");
			} else {
				// 赞
				user.setType("1");
			}
			user.setPost_ID(post.getPost_ID());
			user.setOffset(position);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userinfo", CommonHelper.getInstance().getUserInfo(
					PostDetailsActivity.this));
			params.put("datas", user);
			params.put("metos", "praise_photo");
			postJson("/api/praise_photo", params, false);
			post.getPicture().set(position, photoPraise);
			updatePhotoPraise(photoPraise);
		}
	}

	//更新照片点赞数
	private void updatePhotoPraise(SendPicture photoPraise) {
		// Uses the same 1/2/3 state scheme as the post, but counts are not clamped. For example,
		// status 3 with 2 likes becomes status 1 with 3 likes.
		if (photoPraise.getStatus() == 1) {
			int praiseCount = photoPraise.getPhoto_likenum() - 1;
			photoPraise.setPhoto_likenum(praiseCount);
			photoPraise.setStatus(3);
		} else if (photoPraise.getStatus() == 2) {
			int praiseCount = photoPraise.getPhoto_likenum() + 1;
			photoPraise.setPhoto_likenum(praiseCount);
			photoPraise.setStatus(1);
		} else if (photoPraise.getStatus() == 3) {
			int praiseCount = photoPraise.getPhoto_likenum() + 1;
			photoPraise.setPhoto_likenum(praiseCount);
			photoPraise.setStatus(1);
		}
		// The picture adapter redraws from the updated post, and the whole post is broadcast to
		// other screens.
		photoAdapter.setPost(post);
		this.broadcastPraiseStamp(post);
	}

	private void dislikePost() {
		// Mirror of updatePraiseState for dislikes. From 1 the user moves from praise to unpraise,
		// from 2 the user is removed from unpraise, and from 3 the user is added to unpraise.
		// Counts are clamped at 0, and the view is refreshed through refreshPraiseView.
		if (post.getStatus() == 1) {
			int likeCount = post.getPost_likenum() - 1 >= 0 ? post
					.getPost_likenum() - 1 : 0;
			post.setPost_likenum(likeCount);
			int dislikeCount = post.getPost_unlikenum() + 1 >= 0 ? post
					.getPost_unlikenum() + 1 : 0;
			post.setPost_unlikenum(dislikeCount);
			PersonPhotoInfo info = new PersonPhotoInfo();
			info.setUser_ID(AppState.currentUser.getUser_ID());
			info.setUser_album_small(AppState.currentUser.getUser_album_small());
			if (post.getUnpraise() != null) {
				post.getUnpraise().add(0, info);
			} else {
				List<PersonPhotoInfo> tempList = new ArrayList<PersonPhotoInfo>();
				tempList.add(info);
				post.setUnpraise(tempList);
			}
			if (post.getPraise() != null) {
				for (int i = 0; i < post.getPraise().size(); i++) {
					if (post.getPraise().get(i).getUser_ID()
							.equals(AppState.currentUser.getUser_ID())) {
						post.getPraise().remove(i);
						break;
					}
				}
			}
			post.setStatus(2);
			praiseIcon.setBackgroundResource(R.drawable.like);
		} else if (post.getStatus() == 2) {
			int dislikeCount = post.getPost_unlikenum() - 1 >= 0 ? post
					.getPost_unlikenum() - 1 : 0;
			post.setPost_unlikenum(dislikeCount);
			if (post.getUnpraise() != null) {
				for (int i = 0; i < post.getUnpraise()
						.size(); i++) {
					if (post.getUnpraise().get(i).getUser_ID()
							.equals(AppState.currentUser.getUser_ID())) {
						post.getUnpraise().remove(i);
						break;
					}
				}
			}
			post.setStatus(3);
			praiseIcon.setBackgroundResource(R.drawable.like);
		} else if (post.getStatus() == 3) {
			int dislikeCount = post.getPost_unlikenum() + 1 >= 0 ? post
					.getPost_unlikenum() + 1 : 0;
			post.setPost_unlikenum(dislikeCount);
			PersonPhotoInfo info = new PersonPhotoInfo();
			info.setUser_ID(AppState.currentUser.getUser_ID());
			info.setUser_album_small(AppState.currentUser.getUser_album_small());
			if (post.getUnpraise() != null) {
				post.getUnpraise().add(0, info);
			} else {
				List<PersonPhotoInfo> tempList = new ArrayList<PersonPhotoInfo>();
				tempList.add(info);
				post.setUnpraise(tempList);
			}
			post.setStatus(2);
			praiseIcon.setBackgroundResource(R.drawable.like);
		}
		this.refreshPraiseView();
	}

	private void updatePraiseCount() {
		// Updates the like count text and computes the stamp sizes in pixels on first use.
		praiseCountText.setText(getString(R.string.praise_count_,
				post.getPost_likenum()));
		if (praiseStampWidth == 0) {
			praiseStampWidth = DisplayUtil.getInstance().dpToPx(context, 30.0F);
		}
		if (praiseStampSpacing == 0) {
			praiseStampSpacing = DisplayUtil.getInstance().dpToPx(context, 5.0F);
		}
	}

	private void updatePraiseStamp(PraiseStamp stamp) {
		// The server's stamp status is the target and the post's status is the current state. The
		// 3 × 3 switch applies the transition between them, with the same list and count edits as
		// updatePraiseState and dislikePost. Equal states change nothing. Because praisePost has
		// usually already applied the change, a matching reply mostly falls into those no-op
		// cases.
		if (post != null) {
			switch (stamp.getStatus()) {
				case 1:
					switch (post.getStatus()) {
						case 1:
							break;
						case 2:
							int likeCount = post.getPost_likenum() + 1 >= 0 ? post
									.getPost_likenum() + 1 : 0;
							post.setPost_likenum(likeCount);
							int dislikeCount = post.getPost_unlikenum() - 1 >= 0 ? post
									.getPost_unlikenum() - 1 : 0;
							post.setPost_unlikenum(dislikeCount);
							PersonPhotoInfo info = new PersonPhotoInfo();
							info.setUser_ID(AppState.currentUser.getUser_ID());
							info.setUser_album_small(AppState.currentUser
									.getUser_album_small());
							if (post.getPraise() != null) {
								post.getPraise().add(0, info);
							} else {
								List<PersonPhotoInfo> tempList = new ArrayList<PersonPhotoInfo>();
								tempList.add(info);
								post.setPraise(tempList);
							}
							if (post.getUnpraise() != null) {
								for (int i = 0; i < post.getUnpraise()
										.size(); i++) {
									if (post.getUnpraise().get(i).getUser_ID()
											.equals(AppState.currentUser
													.getUser_ID())) {
										post.getUnpraise().remove(i);
										break;
									}
								}
							}
							post.setStatus(1);
							this.refreshPraiseView();
							this.updatePraiseCount();
							break;
						case 3:
							int like = post.getPost_likenum() + 1 >= 0 ? post
									.getPost_likenum() + 1 : 0;
							post.setPost_likenum(like);
							PersonPhotoInfo person = new PersonPhotoInfo();
							person.setUser_ID(AppState.currentUser.getUser_ID());
							person.setUser_album_small(AppState.currentUser
									.getUser_album_small());
							if (post.getPraise() != null) {
								post.getPraise().add(0, person);
							} else {
								List<PersonPhotoInfo> tempList = new ArrayList<PersonPhotoInfo>();
								tempList.add(person);
								post.setPraise(tempList);
							}
							post.setStatus(1);
							this.refreshPraiseView();
							this.updatePraiseCount();
							break;
					}
					break;
				case 2:
					switch (post.getStatus()) {
						case 1:
							int likeCount = post.getPost_likenum() - 1 >= 0 ? post
									.getPost_likenum() - 1 : 0;
							post.setPost_likenum(likeCount);
							int dislikeCount = post.getPost_unlikenum() + 1 >= 0 ? post
									.getPost_unlikenum() + 1 : 0;
							post.setPost_unlikenum(dislikeCount);
							PersonPhotoInfo info = new PersonPhotoInfo();
							info.setUser_ID(AppState.currentUser.getUser_ID());
							info.setUser_album_small(AppState.currentUser
									.getUser_album_small());
							if (post.getUnpraise() != null) {
								post.getUnpraise().add(0, info);
							} else {
								List<PersonPhotoInfo> tempList = new ArrayList<PersonPhotoInfo>();
								tempList.add(info);
								post.setUnpraise(tempList);
							}
							if (post.getPraise() != null) {
								for (int i = 0; i < post.getPraise()
										.size(); i++) {
									if (post.getPraise().get(i).getUser_ID()
											.equals(AppState.currentUser
													.getUser_ID())) {
										post.getPraise().remove(i);
										break;
									}
								}
							}
							post.setStatus(2);
							this.refreshPraiseView();
							this.updatePraiseCount();
							break;
						case 2:
							break;
						case 3:
							int unpraiseCount = post.getPost_unlikenum() + 1 >= 0 ? post
									.getPost_unlikenum() + 1 : 0;
							post.setPost_unlikenum(unpraiseCount);
							PersonPhotoInfo person = new PersonPhotoInfo();
							person.setUser_ID(AppState.currentUser.getUser_ID());
							person.setUser_album_small(AppState.currentUser
									.getUser_album_small());
							if (post.getUnpraise() != null) {
								post.getUnpraise().add(0, person);
							} else {
								List<PersonPhotoInfo> tempList = new ArrayList<PersonPhotoInfo>();
								tempList.add(person);
								post.setUnpraise(tempList);
							}
							post.setStatus(2);
							this.refreshPraiseView();
							this.updatePraiseCount();
							break;
					}
					break;
				case 3:
					switch (post.getStatus()) {
						case 1:
							int likeCount = post.getPost_likenum() - 1 >= 0 ? post
									.getPost_likenum() - 1 : 0;
							post.setPost_likenum(likeCount);
							if (post.getPraise() != null) {
								for (int i = 0; i < post.getPraise()
										.size(); i++) {
									if (post.getPraise().get(i).getUser_ID()
											.equals(AppState.currentUser
													.getUser_ID())) {
										post.getPraise().remove(i);
										break;
									}
								}
							}
							post.setStatus(3);
							this.refreshPraiseView();
							this.updatePraiseCount();
							break;
						case 2:
							int unpraiseCount = post.getPost_unlikenum() - 1 >= 0 ? post
									.getPost_unlikenum() - 1 : 0;
							post.setPost_unlikenum(unpraiseCount);
							if (post.getUnpraise() != null) {
								for (int i = 0; i < post.getUnpraise()
										.size(); i++) {
									if (post.getUnpraise().get(i).getUser_ID()
											.equals(AppState.currentUser
													.getUser_ID())) {
										post.getUnpraise().remove(i);
										break;
									}
								}
							}
							post.setStatus(3);
							this.refreshPraiseView();
							this.updatePraiseCount();
							break;
						case 3:
							break;
					}
					break;
			}
			// Broadcast after every reply, even when no state changed.
			this.broadcastPraiseStamp(post);
		}
	}

	private void broadcastPraiseStamp(Post post) {
		// The action name depends on whether the post belongs to the current user, so the current
		// user's screens and other users' screens can each listen for their own case. The full
		// post travels as JSON.
		if (post.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
			Intent intent = new Intent(
					"current_user_prise_stamp");
			intent.putExtra("post", JSON.toJSONString(post));
			sendBroadcast(intent);
		} else {
			Intent intent = new Intent("user_prise_stamp");
			intent.putExtra("post", JSON.toJSONString(post));
			sendBroadcast(intent);
		}
	}

	// 举报评论
	public void reportComment(int position) {
		EventTracker.getInstance().trackEvent(context, "reportcomment");
		Bundle bundle = new Bundle();
		bundle.putString("ReportPostID", postId);
		bundle.putString("ReportType", "CommentReport");
		// The reported comment's ID comes from commentList at position; position must be within
		// the list.
		bundle.putString("comment_ID", commentList.get(position)
				.getComment_ID());
		openActivity(ReportContentActivity.class, bundle);
	}

	public void openCommentPage(int position) {
		if (postUser != null) {
			// Hands the whole loaded comment list to CommentActivity along with the current
			// counts. This does nothing until postUser is known.
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("CommentType", "COMMENT");
			intent.putExtra("postID", post.getPost_ID());
			intent.putExtra("CommentNum", post.getPost_commentnum());
			intent.putExtra("postUserID", postUser.getUser_ID());
			intent.putExtra("praiseCount", post.getPost_likenum());
			intent.putExtra("reprint_num", post.getReprint_num());
			intent.putExtra("commentlist", (Serializable) commentList);
			startActivity(intent);
			overridePendingTransition(R.anim.centre_scale,
					R.anim.centre_scale_out);
		}
	}

	private void refreshPraiseView() {
		praiseCountText.setText(getString(R.string.praise_count_,
				post.getPost_likenum()));
		// Status 3 (neither liked nor disliked) leaves the icon as it is; only statuses 1 and 2
		// set it.
		if (post.getStatus() == 1) {
			praiseIcon.setBackgroundResource(R.drawable.like_press);
		} else if (post.getStatus() == 2) {
			praiseIcon.setBackgroundResource(R.drawable.like);
		}
	}

	class PostBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Applies only when the collected post is this one: collected status, count plus one,
			// pressed icon.
			if (action.equals("collect_success")) {
				if (intent.getExtras().getString("CollectPostID")
						.equals(postId)) {
					post.setCollect_status(1);
					int collects = post.getCollections() + 1;
					post.setCollections(collects);
					collectIcon
							.setBackgroundResource(R.drawable.p_collect_press);
				}
			} else if (!AppState.resumedActivityName.equals(getLocalClassName())
					&& action
							.equals("peronal_attention_refresh")) {
				String userID = intent.getStringExtra("userid");
				int attentionStatus = intent.getIntExtra("attStatus", 0);
				if (attentionStatus == 0) {
					return;
				}
				if (postUser.getUser_ID().equals(userID)) {
					postUser.setStatus(attentionStatus);
				}
			} else if (action
					.equals("homepage_comment_size_change")) {
				// Applied only while this screen is not the resumed one, so comments added or
				// deleted on the comment screen reach this list when the user returns.
				if (!AppState.resumedActivityName.contains("PostDetailsActivity")) {
					String localPostID = intent.getExtras().getString(
							"postID");
					int type = intent.getExtras().getInt("type", 1);
					int commentsize = intent.getExtras().getInt("commentsize",
							0);
					String content = intent.getExtras().getString("content");
					String commentID = intent.getExtras().getString(
							"commetId");

					// For type 1, a non-empty content for this post is a new comment: it is appended and the
					// count goes up. A non-empty commetId instead removes the matching comment
					// from this post and clamps the count at 0.
					if (type == 1) {
						if (!TextUtils.isEmpty(content)
								&& post.getPost_ID().equals(localPostID)) {
							post.setPost_commentnum(post.getPost_commentnum() + 1);
							commentCountText.setText(getString(
									R.string.comment_count_,
									post.getPost_commentnum()));
							Comment com = JSON.parseObject(content,
									Comment.class);
							if (commentList == null) {
								commentList = new ArrayList<Comment>();
							}
							commentList.add(com);
							if (commentAdapter == null) {
								commentAdapter = new CommentAdapter(
										displayWidth, commentList,
										post.getUser_ID(),
										PostDetailsActivity.this,
										PostDetailsActivity.this,
										ImageLoader.getInstance());
								commentListView.setAdapter(commentAdapter);
							} else {
								commentAdapter.setComments(commentList);
							}
							updateCommentListHeight();
						} else if (!TextUtils.isEmpty(commentID)) {
							if (post.getPost_ID().equals(localPostID)
									&& commentList != null) {
								for (int i = 0; i < commentList.size(); i++) {
									if (commentList.get(i).getComment_ID()
											.equals(commentID)) {
										int count = post.getPost_commentnum() - 1 > 0 ? post
												.getPost_commentnum() - 1
												: 0;
										post.setPost_commentnum(count);
										commentCountText.setText(getString(
												R.string.comment_count_,
												post.getPost_commentnum()));
										commentList.remove(i);
										commentAdapter
												.setComments(commentList);
										updateCommentListHeight();
										break;
									}
								}
							}
						}
					} else if (type == 4) {
						// Type 4 concerns a single picture: the comment count of the picture at
						// offset is set to the broadcast commentsize, whether a comment was added
						// or deleted, and the picture adapter redraws.
						int offset = intent.getExtras().getInt("offset");
						if (!TextUtils.isEmpty(content)
								&& post.getPost_ID().equals(localPostID)) {
							post.getPicture().get(offset)
									.setPhoto_commentnum(commentsize);
							photoAdapter.setPost(post);
						} else if (!TextUtils.isEmpty(commentID)
							) {
							if (post.getPost_ID().equals(localPostID)) {
								post.getPicture().get(offset)
										.setPhoto_commentnum(commentsize);
								photoAdapter.setPost(post);
							}
						}
					}
				}
			}
		}
	}
}
