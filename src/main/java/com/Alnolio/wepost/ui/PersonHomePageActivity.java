/*
 * Shows another user's home page: a header with the user's wallpaper, avatar, counts and buttons
 * for follow, private letter, phone, WeChat and more, above a load-more list of that user's posts.
 * Every server call goes through postJson with a map of userinfo, datas and metos. onDataUpdated
 * dispatches each reply on its metos to rebuild or extend the list, apply a follow or blacklist
 * change, or reconcile a like or dislike. Follow, like, dislike and uncollect taps change the
 * local model before the reply arrives, and the reply handlers compare against that optimistic
 * state. Posts are kept twice: posts holds the raw pages used for atime paging, while
 * attentionInfos wraps each visible post with the user for FeedAdapter, and a broadcast receiver
 * patches that list when posts change on other screens.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.AttentionInfo;
import com.Alnolio.wepost.model.CollectParam;
import com.Alnolio.wepost.model.HomepagePost;
import com.Alnolio.wepost.model.Merchant;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PraiseStamp;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.FeedAdapter;
import com.Alnolio.wepost.ui.jazzylistview.JazzyListView;
import com.Alnolio.wepost.ui.jazzylistview.effects.JazzyEffect;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.MapUrlBuilder;
import com.Alnolio.wepost.util.NetworkUtil;
import com.Alnolio.wepost.util.ShareHelper;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户首页
 */
public class PersonHomePageActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private LinearLayout attentionButton;
	private LinearLayout letterButton;
	private RelativeLayout titleBar;
	/**
	 * Registered in onCreate for six actions and unregistered in onDestroy; it patches
	 * attentionInfos and the header in place instead of refetching.
	 */
	private PersonHomeReceiver receiver = null;
	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions bgOptions;
	/**
	 * Screen width in pixels; the header top is sized from it, and it is passed to FeedAdapter and
	 * to the map image builder used for shares.
	 */
	private int screenWidth;
	
	private JazzyListView postListView;
	PtrListView refreshList;
	private FeedAdapter adapter;
	
	/**
	 * Scratch post reused by stampPost and praisePost as the request body and by the receiver as a
	 * loop variable, so its value only means something inside the method that last set it.
	 */
	private Post tempPost;
	/**
	 * Profile owner's ID from the launching intent's userID extra, sent as Friend_ID in fetch and
	 * follow requests.
	 */
	private String userId;
	/**
	 * Nickname from the username extra with tab characters removed and outer whitespace trimmed;
	 * empty when the extra is missing, and then fetchPosts sends no nickname.
	 */
	private String userName;
	/**
	 * Raw posts from the server in page order; onLoadMore takes the atime of its last element as
	 * the paging cursor.
	 */
	private List<Post> posts = new ArrayList<Post>();
	/**
	 * List actually shown by FeedAdapter: one AttentionInfo per visible post, each pointing at the
	 * shared user object. It stays empty for a blacklisted or private profile even when posts is
	 * not.
	 */
	private List<AttentionInfo> attentionInfos = new ArrayList<AttentionInfo>();
	
	/**
	 * Share payload filled by prepareShareData from whichever of sharePost, shareMerchant or
	 * sharePicture is set; shareType stays 1 for posts and becomes 3 for merchant and picture
	 * shares.
	 */
	private String shareId="";
	private String shareImage="";
	private String shareContent="";
	private String shareUrl="";
	private int shareType=1;
	/**
	 * Only one share source is read per share, checked in the order post, merchant, picture; the
	 * onClick share cases set all three back to null afterwards.
	 */
	private Post sharePost;
	private Merchant shareMerchant;
	private SendPicture sharePicture;
	/**
	 * Post whose delete request is in flight; the del_post reply broadcasts its ID and then clears
	 * it.
	 */
	private Post deletingPost;
	
	private LinearLayout emptyLayout;
	private TextView emptyTip;
	
	/**
	 * Views of the shared action popup, inflated on the first showPopup and reconfigured on every
	 * later call.
	 */
	private View popupView2;
	private LinearLayout deletePopupLayout;
	private LinearLayout popupAttentionLayout;
	private TextView popupCodeText;
	PopupWindow morePopup;
	private LinearLayout deleteLayout;
	private TextView popupAttentionText;

	private RelativeLayout topLayout;
	private ImageView bgImage;
	private RoundImageView headImage;
	private TextView followersText;
	private TextView favoritesText;
	private TextView usernameText;
	private ImageView attentionIcon;
	private TextView attentionText;
	private LinearLayout moreButton;
	private LinearLayout phoneButton;
	private LinearLayout wechatButton;
	private RelativeLayout collectButton;
	private RelativeLayout fanButton;
	private LinearLayout aboutButton;
	private RelativeLayout favoriteButton;
	private TextView collectCountText;
	private TextView praiseCountText;
	private TextView fansCountText;
	
	/**
	 * Profile owner as returned by other_refresh; null until the first refresh reply, which is why
	 * the click handlers test it first. Its following_status, forbidden_status and user_facenum
	 * are edited locally.
	 */
	WP_User user;
	/**
	 * Set true when an other_refresh reply carries no profile object and cleared only by
	 * onDataError; while true, toggleFollow refuses with a toast and the fan list does not open.
	 */
	private Boolean isLoading=false;
	/**
	 * Which header button opened the popup: 1 for more, 2 for phone, 3 for WeChat. The popup's
	 * first row reads it in onClick to pick its action.
	 */
	int actionType;

	/**
	 * Builds the image options, registers the receiver and then sets up the views; initViews
	 * schedules the first data fetch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.private_homepage);
		loadCurrentUser();
		// Avatar options: the no_photo drawable shows while loading, for an empty URI and on
		// failure; images are cached in memory and on disk and decoded as RGB_565, two bytes per
		// pixel instead of four.
		avatarOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Wallpaper options use the personal_bg drawable for the same three placeholder cases.
		bgOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnLoading(R.drawable.personal_bg)
		.showImageOnFail(R.drawable.personal_bg)
				.showImageForEmptyUri(R.drawable.personal_bg)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Registered before initViews schedules the first fetch, so list updates broadcast by
		// other screens are caught from the start.
		receiver = new PersonHomeReceiver();
		IntentFilter inte = new IntentFilter();
		inte.addAction("delet_tuxun");
		inte.addAction("homepage_comment_size_change");
		inte.addAction("user_prise_stamp");
		inte.addAction("collect_success");
		inte.addAction("cancle_collect_sucess");
		inte.addAction("peronal_attention_refresh");
		CommonHelper.getInstance().registerReceiver(this, receiver, inte);
		initViews();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is swallowed, so a receiver that is no longer
		// registered cannot stop onDestroy from completing.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}

	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		// The base title bar's right button has no role on this page.
		btnRight.setVisibility(View.GONE);
	}
	

	
	/* 初始化页面 */
	private void initViews() {
		
		// getExtras() must be non-null: the activity expects to be started with at least a userID
		// extra.
		Bundle bundle = getIntent().getExtras();
		userId = bundle.getString("userID");
		userName=bundle.getString("username")!=null?bundle.getString("username").replace("\t", "").trim():"";
		
		initTitleBar();
		
		screenWidth = DisplayUtil.getInstance().getScreenWidth(this);
		titleBar=(RelativeLayout)findViewById(R.id.ry_title);
		titleBar.setOnClickListener(this);
		
		postListView=(JazzyListView)findViewById(R.id.lv_prtuxun);
		// The profile header is added as a list header so it scrolls with the posts; every header
		// view below is looked up in it rather than in the activity layout.
		View header=LayoutInflater.from(this).inflate(R.layout.other_homepage_header, null);
		postListView.addHeaderView(header);
		// Pull-to-refresh is handled by the outer PtrListView, so the list itself only offers
		// load-more, which calls onLoadMore.
		postListView.setPullRefreshEnable(false);
		postListView.setPullLoadEnable(true);
		postListView.setXListViewListener(this);
		postListView.setCustomEffect(new JazzyEffect());
		
		refreshList=(PtrListView)findViewById(R.id.pl_frame);
		refreshList.setHeaderPadding(0, 10, 0, 10);
		refreshList.setRefreshListener(this);
		
		topLayout=(RelativeLayout)header.findViewById(R.id.rl_top);
		bgImage=(ImageView)header.findViewById(R.id.img_homepage_bg);
		// The header top is forced to a 2:1 box: on a 1080 px wide screen it becomes 1080 by 540.
		// The cast assumes its parent is a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
		params.width = screenWidth;
		params.height = screenWidth / 2;
		topLayout.setLayoutParams(params);
		
		headImage=(RoundImageView)header.findViewById(R.id.img_user_head);
		headImage.setOnClickListener(this);
		
		followersText=(TextView)header.findViewById(R.id.tv_followers);
		favoritesText=(TextView)header.findViewById(R.id.tv_favorites);

		usernameText=(TextView)header.findViewById(R.id.tv_username);
		
		attentionIcon=(ImageView)header.findViewById(R.id.iv_attention);
		attentionText=(TextView)header.findViewById(R.id.tv_attention);
		attentionButton=(LinearLayout)header.findViewById(R.id.ll_attention);
		attentionButton.setOnClickListener(this);
		
		letterButton=(LinearLayout)header.findViewById(R.id.ll_personal_letter);
		letterButton.setOnClickListener(this);
		
		phoneButton=(LinearLayout)header.findViewById(R.id.ll_phone);
		phoneButton.setOnClickListener(this);
		
		wechatButton=(LinearLayout)header.findViewById(R.id.ll_weixi);
		wechatButton.setOnClickListener(this);
		
		moreButton=(LinearLayout)header.findViewById(R.id.ll_more);
		moreButton.setOnClickListener(this);
		
		collectButton=(RelativeLayout)header.findViewById(R.id.rl_collect);
		collectButton.setOnClickListener(this);
		
		favoriteButton=(RelativeLayout)header.findViewById(R.id.rl_favorite);
		favoriteButton.setOnClickListener(this);
		
		fanButton=(RelativeLayout)header.findViewById(R.id.rl_fan);
		fanButton.setOnClickListener(this);
		
		aboutButton=(LinearLayout)header.findViewById(R.id.rl_about);
		aboutButton.setOnClickListener(this);
		
		collectCountText=(TextView)header.findViewById(R.id.tv_collect_count);
		praiseCountText=(TextView)header.findViewById(R.id.tv_praise_count);
		fansCountText=(TextView)header.findViewById(R.id.tv_fans_count);

		emptyLayout=(LinearLayout)header.findViewById(R.id.ll_nodata);
		emptyTip=(TextView)header.findViewById(R.id.tv_nodata_tip);
		
		
		// Created on the UI thread during onCreate, so the runnable runs on the main looper about
		// 10 ms later, after onCreate has returned.
		Handler handler = new Handler();
		handler.postDelayed(new PersonHomeRefreshRunnable(this), 10);
		
	}

	// 取消收藏
	public void cancelCollect(Post post) {
		// Sends cancel_collect for one post and updates the list at once; onDataUpdated has no
		// branch of its own for this reply.
		CollectParam dataParam = new CollectParam();
		dataParam.setUser_ID(AppState.currentUser
				.getUser_ID());
		dataParam.setAuth_token(AppState.currentUser
				.getAuth_token());
		dataParam.setPost_ID(post.getPost_ID());
		dataParam.setOffical_ID("0");
		dataParam.setBusiness_ID("0");
		dataParam.setUrl("");

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo",CommonHelper.getInstance().getUserInfo(this));
		params.put("datas", dataParam);
		params.put("metos", "cancel_collect");
		postJson("/api/cancel_collect",
				params, false);
		updateCollectState(post);
	}
	
	/**
	 * Finds the post by ID in attentionInfos, marks it uncollected (collect_status 2) and lowers
	 * its collection count with a floor of zero: 3 becomes 2, 0 stays 0. Only the first match
	 * changes.
	 */
	private void updateCollectState(Post post) {
		if(post!=null&&attentionInfos!=null){
			for(int i=0;i<attentionInfos.size();i++){
				Post tempPost=attentionInfos.get(i).getPost();
				if(tempPost!=null&&tempPost.getPost_ID().equals(post.getPost_ID())){
					tempPost.setCollect_status(2);
					int count=tempPost.getCollections()-1>0?tempPost.getCollections()-1:0;
					tempPost.setCollections(count);
					adapter.updateData(attentionInfos);
					break;
				}
			}
		}
	}	
	
	/**
	 * 获取发帖
	 */
	void fetchPosts(String AffectedTime,String actionType,Boolean showMask){
		
		// Requests one page of the profile owner's posts. AffectedTime is the paging cursor ("0"
		// for the first page, else the last loaded post's atime) and actionType becomes metos,
		// which onDataUpdated uses to tell a refresh from a load-more; showMask is passed straight
		// to postJson.
		WP_User dataParam = new WP_User();
		dataParam.setAuth_token(AppState.currentUser
				.getAuth_token());
		dataParam.setFriend_ID(userId);
		dataParam.setAtime(AffectedTime);
		dataParam.setUser_ID(AppState.currentUser
				.getUser_ID());
		
		if(!TextUtils.isEmpty(userName)){
			dataParam.setUser_nickname(userName);
		}
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo",CommonHelper.getInstance().getUserInfo(this));
		params.put("datas", dataParam);
		params.put("metos", actionType);
		postJson("/api/f_posts",
				params,showMask);
	}
	
	

	/**
	 * 加关注或取消关注
	 * 
	 */
	public void toggleFollow() {
		
		// Following status 1 or 3 sends type 2 (unfollow) and status 2 sends type 1 (follow); any
		// other status sends the request without setting a type. The local state then changes at
		// once through updateFollowUi, and handleFollowResult reconciles it with the reply.
		if(!isLoading){
			
			WP_User dataParam = new WP_User();
			dataParam.setAuth_token(AppState.currentUser
					.getAuth_token());
			dataParam.setFriend_ID(userId); // 要关注对象的user_ID
			dataParam.setUser_ID(AppState.currentUser
					.getUser_ID()); // 你自己的user_ID
			
			if (user.getFollowing_status() == 1
					|| user.getFollowing_status() == 3) {
				//取消关注
				dataParam.setType("2");

				// 统计取消关注的用户个数
				EventTracker.getInstance().trackEvent(context, "cancelAttenting");
				
			} else if(user.getFollowing_status() == 2){
				//关注
				dataParam.setType("1");

				// 统计关注的用户个数
				EventTracker.getInstance().trackEvent(context, "attenting");
				
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userinfo",CommonHelper.getInstance().getUserInfo(this));
			params.put("datas", dataParam);
			params.put("metos", "set_following");
			postJson("/api/following", params, false);
			
			// Must run after the type has been chosen from the old status, because it overwrites
			// that status.
			updateFollowUi();
		}else{
			showToast(R.string.loadingresult);
		}
	}
	
	/**
	 * Flips status 1 to 2 and 2 to 1, moving the fan count by one and restyling the button; status
	 * 3 leaves user and button untouched. Example: status 2 with 10 fans becomes status 1 with 11
	 * fans and the red unfollow label.
	 */
	private void updateFollowUi() {
		if(user.getFollowing_status() == 1){
			user.setFollowing_status(2);//暂时设置成取消关注
			// Floor of zero keeps the shown fan count from going negative.
			int count=user.getUser_facenum()-1>0?user.getUser_facenum()-1:0;
			user.setUser_facenum(count);
			
			attentionText.setTextColor(getResources().getColor(R.color.white));
			attentionText.setText(getString(R.string.attention));
			attentionIcon.setBackgroundResource(R.drawable.my_homepage_attention);
		}else if(user.getFollowing_status() == 2){
			user.setFollowing_status(1);//暂时设置成关注
			int count=user.getUser_facenum()+1;
			user.setUser_facenum(count);
			
			attentionText.setTextColor(getResources().getColor(R.color.light_red));
			attentionText.setText(getString(R.string.unfollow_user));
			attentionIcon.setBackgroundResource(R.drawable.attented);
		}
		fansCountText.setText(String.valueOf(user.getUser_facenum()));

	}
	
	/** 关注请求返回 **/
	public void handleFollowResult(WP_User user) {
		// Applies the server's follow status, where 2 means not following and any other value
		// means following. The fan count moves only when the reply disagrees with the optimistic
		// local status: after a tap moved status 2 to 1 and fans 10 to 11, a reply of 1 changes
		// nothing, while a reply of 2 drops fans back to 10 and restores the follow button.
		if(user.getStatus()==2){
			if(this.user.getFollowing_status()!=2){
				int count=this.user.getUser_facenum()-1>0?this.user.getUser_facenum()-1:0;
				this.user.setUser_facenum(count);
				
				attentionText.setTextColor(getResources().getColor(R.color.white));
				attentionText.setText(getString(R.string.attention));
				attentionIcon.setBackgroundResource(R.drawable.my_homepage_attention);
			}
		}else{
			if(this.user.getFollowing_status()==2){
				int count=this.user.getUser_facenum()+1;
				this.user.setUser_facenum(count);
				
				attentionText.setTextColor(getResources().getColor(R.color.light_red));
				attentionText.setText(getString(R.string.unfollow_user));
				attentionIcon.setBackgroundResource(R.drawable.attented);
			}
		}
		// The reply's status is copied even when no count changed, so a local 3 ends up as the
		// server's value.
		this.user.setFollowing_status(user.getStatus());
		fansCountText.setText(String.valueOf(this.user.getUser_facenum()));
		// Tells other screens about the new status; this class's receiver ignores the action while
		// an instance of this class is the resumed activity, so the sender does not apply the
		// change twice.
		Intent intent = new Intent("peronal_attention_refresh");//发送关注刷新信息
		intent.putExtra("userid", user.getFriend_ID());
		intent.putExtra("attStatus", user.getStatus());
		sendBroadcast(intent);
	}
	
	/* 设置或取消拉黑 */
	private void toggleForbidden() {
		
		// forbidden_status 1 sends type 2 and any other value sends type 1. Nothing changes
		// locally here; the do_forbidden reply flips forbidden_status. Unlike the like and follow
		// requests, this one passes true for the mask flag.
		WP_User dataParam = new WP_User();
		if(user.getForbidden_status()==1){ // 设置拉黑
			dataParam.setType("2");
			
			//统计拉黑
			EventTracker.getInstance().trackEvent(context, "pullBack");
		}else{
			dataParam.setType("1");
			
			//统计取消拉黑
			EventTracker.getInstance().trackEvent(context, "cancelPullBack");
		}
		dataParam.setAuth_token(AppState.currentUser
				.getAuth_token());
		dataParam.setUser_ID(AppState.currentUser
				.getUser_ID());
		dataParam.setFriend_ID(user.getUser_ID()); // 你拉黑的对象
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo",CommonHelper.getInstance().getUserInfo(this));
		params.put("datas", dataParam);
		params.put("metos", "do_forbidden");
		postJson("/api/do_forbidden",
				params, true);

	}
	/** list item 点踩 **/
	public void stampPost(int position){
		// Dislikes the post at a position in attentionInfos, or cancels the dislike when its
		// status is already 2 (type 3). Does nothing without a network. The list is updated
		// optimistically by updateDislikeStatus, and the stamp reply is then reconciled in
		// onPraiseStamp.
		if(NetworkUtil.getInstance().isNetworkAvailable(this)){
			Post post=attentionInfos.get(position).getPost();
			tempPost=null;
			tempPost = new Post();
			tempPost.setAuth_token(AppState.currentUser
					.getAuth_token());
			tempPost.setUser_ID(AppState.currentUser
					.getUser_ID());

			/* type=1：点赞，2：点踩，3：取消 */
			if (post.getStatus() == 2) {
				tempPost.setType("3");
			} else {
				tempPost.setType("2");
			}
			tempPost.setPost_ID(post.getPost_ID());

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userinfo",CommonHelper.getInstance().getUserInfo(this));
			params.put("datas", tempPost);
			params.put("metos", "stamp");
			postJson(
					"/api/press_praise", params, false);
			
			updateDislikeStatus(post);
		}
	}
	/** list item 点赞 **/
	public void praisePost(int position){
		// Mirror of stampPost for likes: status 1 sends type 3 to cancel, any other status sends
		// type 1. Example: status 3 with 5 likes sends type 1 and shows 6 likes with status 1 at
		// once; the reply's status 1 then finds nothing to change.
		if(NetworkUtil.getInstance().isNetworkAvailable(this)){
			Post post=attentionInfos.get(position).getPost();
			tempPost=null;
			tempPost = new Post();
			tempPost.setAuth_token(AppState.currentUser
					.getAuth_token());
			tempPost.setUser_ID(AppState.currentUser
					.getUser_ID());
			/* type=1：点赞，2：点踩，3：取消 */

			if (post.getStatus() == 1) {
				tempPost.setType("3");
			} else {
				tempPost.setType("1");
			}
			tempPost.setPost_ID(post.getPost_ID());

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userinfo",CommonHelper.getInstance().getUserInfo(this));
			params.put("datas", tempPost);
			params.put("metos", "praise");
			postJson(
					"/api/press_praise", params, false);
			
			updateLikeStatus(post);
		}
		
	}
	
	/**
	 * Reposts sharePost. reprint_id is the post being reposted and original_id the root post:
	 * reposting P2, itself a reprint of P1, sends reprint_id P2 and original_id P1, while
	 * reposting an original P1 sends P1 for both. sharePost is cleared afterwards, so a second tap
	 * sends nothing.
	 */
	private void reprintPost() {
		if(sharePost!=null){
			Post dataParam = new Post();
			dataParam.setAuth_token(AppState.currentUser
					.getAuth_token());
			dataParam.setUser_ID(AppState.currentUser
					.getUser_ID());
			dataParam.setReprint_id(sharePost.getPost_ID()); // 当前转发的ID
			if (sharePost.getReprint() == 1
					&& !TextUtils.isEmpty(sharePost.getReprint_id())) {
				dataParam.setOriginal_id(sharePost.getOriginal_id()); // 源ID
			} else {
				dataParam.setOriginal_id(sharePost.getPost_ID()); // 源ID
			}

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userinfo",CommonHelper.getInstance().getUserInfo(this));
			params.put("datas", dataParam);
			params.put("metos", "reprint");
			postJson(
					"/api/reprint", params, true);
			sharePost=null;
		}
	}
	
	/** 删除当前用户图寻 **/
	public void deletePost(Post post) {
		
		// Records the post being deleted and sends del_post without touching the list. On success
		// onDataUpdated broadcasts delet_tuxun with the ID and the receiver removes it from
		// attentionInfos. A null post sends nothing.
		deletingPost = post;
		
		if(deletingPost!=null){
			WP_User dataParam = new WP_User();
			dataParam.setAuth_token(AppState.currentUser
					.getAuth_token());
			dataParam.setUser_ID(AppState.currentUser
					.getUser_ID());
			dataParam.setPost_ID(deletingPost.getPost_ID());
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userinfo",CommonHelper.getInstance().getUserInfo(this));
			params.put("datas", dataParam);
			params.put("metos", "del_post");
			postJson("/api/del_post",
					params, false);
		}
	}
	
	/**
	 * Local transition for a like tap that keeps both counters in line with the status: 1 goes to
	 * 3 with one like fewer; 2 goes to 1, moving one count from dislikes to likes; 3 goes to 1
	 * with one like more. Other statuses are left unchanged.
	 */
	private void updateLikeStatus(Post post) {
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
		
		replacePostInList(post);
	}
	
	
	/**
	 * Dislike counterpart: 2 goes to 3 with one dislike fewer; 1 goes to 2, moving one count from
	 * likes to dislikes (likes 6, dislikes 2 become 5 and 3); 3 goes to 2 with one dislike more.
	 */
	private void updateDislikeStatus(Post post) {
		if (post.getStatus() == 2) {
			post.setPost_unlikenum(post.getPost_unlikenum() - 1);
			post.setStatus(3);
		} else if (post.getStatus() == 1) {
			post.setPost_likenum(post.getPost_likenum() - 1);
			post.setPost_unlikenum(post.getPost_unlikenum() + 1);
			post.setStatus(2);
		} else if (post.getStatus() == 3) {
			post.setPost_unlikenum(post.getPost_unlikenum() + 1);
			post.setStatus(2);
		}
		
		replacePostInList(post);
	}
	
	/**
	 * Stores the post in the first AttentionInfo with the same post ID and redraws the adapter.
	 * When the post came from attentionInfos, as in praisePost and stampPost, this stores the same
	 * object again and mainly triggers the redraw.
	 */
	private void replacePostInList(Post post) {
		if(attentionInfos!=null){
			String psot_id=post.getPost_ID();
			for(int i=0;i<attentionInfos.size();i++){
				Post tempPost=attentionInfos.get(i).getPost();
				if(tempPost!=null&&tempPost.getPost_ID().equals(psot_id)){
					attentionInfos.get(i).setPost(post);
					adapter.updateData(attentionInfos);
					break;
				}
			}
		}
	}

	/**
	 * Reconciles a like or dislike reply with the matching post in attentionInfos, comparing the
	 * server status (1, 2 or 3) with the local one. If they already agree, the usual case after
	 * the optimistic update, the post is broadcast with pe_type 0 and listeners skip it; otherwise
	 * counts and status move to the server's value and it is broadcast with pe_type 1. Unknown
	 * post IDs or statuses do nothing.
	 */
	private void onPraiseStamp(PraiseStamp praiseStamp){
		Post post=null;
		for(int i=0;i<attentionInfos.size();i++){
			if(attentionInfos.get(i).getPost()!=null&&attentionInfos.get(i).getPost().getPost_ID().equals(praiseStamp.getPost_ID())){
				post=attentionInfos.get(i).getPost();
				break;
			}
		}
		
		if(post!=null){
			/* 1 赞 2 踩 3 取消 */
			switch (praiseStamp.getStatus()) {
			case 1:
				switch (post.getStatus()) {
				case 1: // 以前是赞 没动
					broadcastPraise(post, 0);
					break;
				case 2: // 之前是踩 改为赞
					// Example: likes 4, dislikes 1, status 2 with a server status 1 becomes likes
					// 5, dislikes 0, status 1.
					post.setPost_likenum(post.getPost_likenum() + 1);
					post.setPost_unlikenum(post.getPost_unlikenum() - 1);
					post.setStatus(1);
					broadcastPraise(post, 1);
					break;
				case 3: // 啥都不是 底下加赞 赞的按钮变颜色
					post.setPost_likenum(post.getPost_likenum() + 1);
					post.setStatus(1);
					broadcastPraise(post, 1);
					break;
				}
				break;
			case 2:
				switch (post.getStatus()) {
				case 1: // 说明之前是赞
					post.setPost_likenum(post.getPost_likenum() - 1);
					post.setPost_unlikenum(post.getPost_unlikenum() + 1);
					post.setStatus(2);
					broadcastPraise(post, 1);
					break;
				case 2: // 之前是踩 没动
					broadcastPraise(post, 0);
					break;
				case 3: // 啥都不是 底下加踩
					post.setPost_unlikenum(post.getPost_unlikenum() + 1);
					post.setStatus(2);
					broadcastPraise(post, 1);
					break;
				}
				break;

			case 3:
				switch (post.getStatus()) {
				case 1: // 说明之前是赞
					post.setPost_likenum(post.getPost_likenum() - 1);
					post.setStatus(3);
					broadcastPraise(post, 1);
					break;
				case 2: // 之前是踩
					post.setPost_unlikenum(post.getPost_unlikenum() - 1);
					post.setStatus(3);
					broadcastPraise(post, 1);
					break;
				case 3: // 啥都不是,没动
					broadcastPraise(post, 0);
					break;
				}
				break;
			}
		}
	}

	//广播通知编辑赞,我喜欢的赞
	private void broadcastPraise(Post post,int peType){
		// Sends the whole post as JSON plus pe_type (0 unchanged, 1 changed). Posts written by the
		// current user go out as current_user_prise_stamp, others as user_prise_stamp; this
		// activity listens for user_prise_stamp, so its own broadcast comes back to its receiver.
		Bundle bundle=new Bundle();
		bundle.putInt("pe_type", peType);
		bundle.putString("post",JSON.toJSONString(post));

		if(post.getUser_ID().equals(AppState.currentUser.getUser_ID())){ //自己
			Intent intent=new Intent("current_user_prise_stamp");
			intent.putExtras(bundle);
			sendBroadcast(intent);
		}else{
			Intent intent=new Intent("user_prise_stamp");
			intent.putExtras(bundle);
			sendBroadcast(intent);
		}	
	}		
	
	/**
	 * Single reply handler for every request sent from this screen. It returns if the activity is
	 * finishing, stops the list spinners and shows a generic toast when CommonHelper rejects the
	 * response. Otherwise the Result is dispatched on metos: successful replies rebuild or extend
	 * the list and apply follow, blacklist, like, reprint and delete results; unsuccessful ones
	 * still reconcile likes and follows and report a failed reprint.
	 */
	@Override
	public void onDataUpdated(String response) {
		super.onDataUpdated(response);

		if (isFinishing()) {
			return;
		}
		
		stopLoading();
		boolean success = CommonHelper.getInstance().isSuccessResponse(response);
		if (!success) {
			showCustomToast();
			return;
		}
		
		// Marks the guide preference after the first successful reply; later replies find it
		// already 1 and skip the write.
		if(MyApplication.getInstance().getPreferenceStore().getInt("personhome_activity_guide")!=1){
			MyApplication.getInstance().getPreferenceStore().setInt("personhome_activity_guide", 1);
		}
		
		Result result = JSON.parseObject(response, Result.class);
		if(result!=null){
			if (!TextUtils.isEmpty(result.getMetos())
					&& result.getSuccess()) {

				if (result.getMetos().equals("other_refresh")) {
					// An empty datas or a JSON array means no profile object came back; the title
					// then shows the loading text in upper case and isLoading blocks following and
					// the fan list.
					if (TextUtils.isEmpty(result.getDatas())
							|| result.getDatas().startsWith("[")) {

						titleText.setText(getString(R.string.loadingresult).toUpperCase());
						isLoading = true;
					} else {
						emptyLayout.setVisibility(View.GONE);
						HomepagePost homepagePost = JSON
								.parseObject(result.getDatas(),HomepagePost.class);
						// Keeps the previous user when the reply has none. status is set to
						// following_status so both fields start out equal.
						if (homepagePost.getUserinfo() != null) { // 更新关注状态和user_nickname
							user = homepagePost.getUserinfo();
							user.setStatus(user.getFollowing_status());
						}
						// posts is replaced, not appended, so a refresh drops earlier pages.
						posts.clear();
						if (homepagePost.getPost() != null
								&& homepagePost.getPost().size() > 0) {
							posts.addAll(homepagePost.getPost());
						}

						// 是否能看用户  返回是否设置拉黑 ，否就一律看不到帖子
						if (user.getForbidden_status() != 1) {
							// Visibility rule shared with load-more: posts are listed only when
							// forbidden_status is 1 and user_private is not 1. Any other
							// forbidden_status shows the blacklist tip and a private user shows
							// the private tip; both fill the header and leave the list empty.
							emptyLayout.setVisibility(View.VISIBLE);
							emptyTip.setText(getString(R.string.post_blacke_tip));
							bindUserInfo();
							refreshAdapter();
						} else if(user.getUser_private()==1){
							emptyLayout.setVisibility(View.VISIBLE);
							emptyTip.setText(getString(R.string.private_user));
							bindUserInfo();
							refreshAdapter();
						} else{
							renderPosts();
						}
					}
				} else if (result.getMetos().equals("other_loadmore")) {
					// Load-more expects a bare JSON array of posts; anything else is ignored. New
					// posts always go into posts so the cursor advances, but enter attentionInfos
					// only under the same visibility rule as a refresh.
					if (!TextUtils.isEmpty(result.getDatas())
							&& result.getDatas().startsWith("[")) {
						List<Post> refreshPosts = JSON.parseArray(
								result.getDatas(), Post.class);
						if (refreshPosts != null && refreshPosts.size() > 0) {
							posts.addAll(refreshPosts);
							if (user.getForbidden_status() == 1 && user.getUser_private() != 1) {
								for (Post post : refreshPosts) {
									AttentionInfo info = new AttentionInfo();
									info.setPost(post);
									info.setUserinfo(user);
									attentionInfos.add(info);
								}
							}
							adapter.updateData(attentionInfos);
						}
					}
				} else if (!TextUtils.isEmpty(result.getDatas())
						&& !result.getDatas().equals("[]")
						&& result.getMetos().equals("set_following")) {
					// 关注请求返回
					handleFollowResult(JSON.parseObject(
							result.getDatas(), WP_User.class));

				} else if (result.getMetos()
						.equals("do_forbidden")) {
					// Flips the blacklist state once the server confirms: 1 becomes 2, and 2 or
					// any other value becomes 1. showPopup reads the new value the next time it
					// labels the blacklist row.
					user.setForbidden_status(user.getForbidden_status()==1?2:1);
	
				
				}else if ((result.getMetos().equals("praise")||result.getMetos().equals("stamp"))&&!TextUtils.isEmpty(result.getDatas())) {
						//点赞
						PraiseStamp praiseStamp=JSON.parseObject(result.getDatas(),PraiseStamp.class);
						onPraiseStamp(praiseStamp);
				
				} else if (result.getMetos()
						.equals("reprint")&&!TextUtils.isEmpty(result.getDatas())) {
					setUserAccount(getString(R.string.reprint_succee));
		
				} 
				else if (result.getMetos().equals("del_post")) {
					// Only the delete this screen started is broadcast; the receiver then removes
					// the post by ID.
					if(deletingPost!=null){
						Intent intent=new Intent("delet_tuxun");
						Bundle bundle=new Bundle();
						bundle.putString("deletePostID", deletingPost.getPost_ID());
						intent.putExtras(bundle);
						sendBroadcast(intent);
						deletingPost=null;
					}
				}
			}else{
				// Praise and stamp replies flagged unsuccessful are still reconciled when they
				// carry a body other than empty or "[]", so local counts move back to the server's
				// values after a rejected tap.
				if ((result.getMetos()!=null&&(result.getMetos().equals("praise")||result.getMetos().equals("stamp")))&&!TextUtils.isEmpty(result.getDatas())&&!result.getDatas().equals("[]")) {
					//点赞
					PraiseStamp praiseStamp=JSON.parseObject(result.getDatas(),PraiseStamp.class);
					onPraiseStamp(praiseStamp);
			
				} else if (result.getMetos()!=null&&result.getMetos()
						.equals("reprint")) {
					setUserAccount(getString(R.string.reprint_fail));
				}else if (result.getMetos()!=null
						&& !TextUtils.isEmpty(result.getDatas())
						&& !result.getDatas().equals("[]")
						&& result.getMetos().equals("set_following")) {
					// 关注请求返回
					handleFollowResult(JSON.parseObject(
							result.getDatas(), WP_User.class));

				}
			}
		}
	}
	
	/**
	 * Empties the shown list, creating the adapter on first use, so a blacklisted or private
	 * profile shows only its header and tip.
	 */
	private void refreshAdapter() {
		attentionInfos.clear();
		if (adapter == null) {
			adapter = new FeedAdapter(context, this, attentionInfos,
					imageLoader, screenWidth);
			postListView.setAdapter(adapter);
		} else {
			adapter.updateData(attentionInfos);
		}
	}
	
	/**
	 * Clears isLoading, which lets following and the fan list work again, then shows the generic
	 * toast and stops the spinners; no optimistic change from the failed request is rolled back.
	 */
	@Override
	public void onDataError(String response) {
		super.onDataError(response);

		if (isFinishing()) {
			return;
		}
		
		isLoading = false;
		showCustomToast();
		stopLoading();
		
	}
	
	/* 用户数据填充 */
	private void renderPosts() {
		
		// Rebuilds attentionInfos from posts, pairing each post with the same user object, then
		// creates or refreshes the adapter and fills the header. An empty posts list gives an
		// empty feed plus the no-post tip from bindUserInfo.
		if(posts==null){
			posts = new ArrayList<Post>();
		}
		
		int mCount = posts.size();
		
		
		attentionInfos.clear();
		if (mCount > 0) {
			for(Post post:posts){
				AttentionInfo info = new AttentionInfo();
				info.setPost(post);
				info.setUserinfo(user);
				attentionInfos.add(info);
			}
		}

		if (adapter == null) {
			adapter = new FeedAdapter(context, this, attentionInfos,
					imageLoader, screenWidth);
			postListView.setAdapter(adapter);
		} else {
			adapter.updateData(attentionInfos);
		}
		
		
		bindUserInfo();
	}
	
	/**
	 * Fills the header from user: wallpaper and avatar, nickname in the header and upper-cased in
	 * the title, follow button for status 1 or 2 (other values keep the current look) and the
	 * collect, praise and fan counts. user must be non-null.
	 */
	private void bindUserInfo() {
		
		loadImage(this, false, user.getUser_wallpaper(),
				bgImage, imageLoader, bgOptions);
		loadImage(this, false, user.getUser_album_big()+"",
				headImage, imageLoader, avatarOptions);
		
		if(!TextUtils.isEmpty(user.getUser_nickname())){
			usernameText.setText(user.getUser_nickname());
			titleText.setText(user.getUser_nickname().toUpperCase());
		}


		if(user.getFollowing_status()==1){
			attentionText.setTextColor(getResources().getColor(R.color.light_red));
			attentionText.setText(getString(R.string.unfollow_user));
			attentionIcon.setBackgroundResource(R.drawable.attented);
		}else if(user.getFollowing_status()==2){
			attentionText.setTextColor(getResources().getColor(R.color.white));
			attentionText.setText(getString(R.string.attention));
			attentionIcon.setBackgroundResource(R.drawable.my_homepage_attention);
		}
		
		// The no-post tip is only for a visible profile with nothing posted; the blacklisted and
		// private cases set their own tip before calling here.
		if(user.getForbidden_status()==1 && posts.size() == 0){
			emptyLayout.setVisibility(View.VISIBLE);
			emptyTip.setText(getString(R.string.no_post_data));
		} 
		
		collectCountText.setText(String.valueOf(user.getCollect_num()));
		praiseCountText.setText(String.valueOf(user.getPraise_num()));
		fansCountText.setText(String.valueOf(user.getUser_facenum()));
		// English labels are singular unless the count exceeds 1, so both 0 and 1 give Follower
		// and Favorite.
		if(CommonHelper.getInstance().getLanguageCode().equals("en")){
			if(user.getUser_facenum()>1){
				followersText.setText("Followers");
			}else{
				followersText.setText("Follower");
			}
			if(user.getCollect_num()>1){
				favoritesText.setText("Favorites");
			}else{
				favoritesText.setText("Favorite");
			}
		}
	}

	
	/**
	 * One handler for the header buttons, the title bar, the share panel icons and the popup's
	 * first row. Most header actions need user, which stays null until the first refresh reply.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.img_user_head:
			if(user!=null && !TextUtils.isEmpty(user.getUser_album_big())){
				showImagePreview(v, user.getUser_album_big(), "", 0.0F);
			}
			break;
		case R.id.iv_weixin:
			// Every share button runs the same sequence: build the payload, hand it to
			// ShareHelper, close any open share panel, then clear all three share sources so a
			// later share cannot reuse them.
			prepareShareData();
			ShareHelper.getInstance().shareToWeixinFriend(this, shareId,shareImage,CommonHelper.getInstance().getDisplayTitle(this, shareContent),shareType,shareUrl);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			sharePost=null;
			shareMerchant=null;
			sharePicture=null;
			break;
		case R.id.iv_weixin_friend:
			prepareShareData();
			ShareHelper.getInstance().shareToWeixinCircle(this, shareId,shareImage,CommonHelper.getInstance().getDisplayTitle(this, shareContent),shareType,shareUrl);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			sharePost=null;
			shareMerchant=null;
			sharePicture=null;
			break;
		case R.id.iv_qqzone:
			prepareShareData();
			ShareHelper.getInstance().shareToQZone(this, shareId,shareImage,CommonHelper.getInstance().getDisplayTitle(this, shareContent),shareType,shareUrl);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			sharePost=null;
			shareMerchant=null;
			sharePicture=null;
			break;
		case R.id.iv_qq:
			prepareShareData();
			ShareHelper.getInstance().shareToQQ(this, shareId,shareImage,CommonHelper.getInstance().getDisplayTitle(this, shareContent),shareType,shareUrl);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			sharePost=null;
			shareMerchant=null;
			sharePicture=null;
			break;
		case R.id.iv_sinaweibo:
			prepareShareData();
			ShareHelper.getInstance().shareToSinaWeibo(this, shareId,shareImage,CommonHelper.getInstance().getDisplayTitle(this, shareContent),shareType,shareUrl);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			sharePost=null;
			shareMerchant=null;
			sharePicture=null;
			break;
		case R.id.iv_tencentweibo:
			prepareShareData();
			ShareHelper.getInstance().shareToTencentWeibo(this, shareId,shareImage,CommonHelper.getInstance().getDisplayTitle(this, shareContent),shareType,shareUrl);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			sharePost=null;
			shareMerchant=null;
			sharePicture=null;
			break;
		case R.id.iv_message:
			prepareShareData();
			// SMS and email shares take only the image and the display title; ID, type and URL are
			// not passed.
			ShareHelper.getInstance().shareToSms(this, shareImage,CommonHelper.getInstance().getDisplayTitle(this, shareContent));
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			sharePost=null;
			shareMerchant=null;
			sharePicture=null;
			break;
		case R.id.iv_email:
			prepareShareData();
			ShareHelper.getInstance().shareToEmail(this, shareImage, CommonHelper.getInstance().getDisplayTitle(this, shareContent));
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			sharePost=null;
			shareMerchant=null;
			sharePicture=null;
			break;
		case R.id.iv_resend:
			// Reposting closes only the dialog; reprintPost itself clears sharePost.
			reprintPost();
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			break;
		case R.id.ry_title:
			// Tapping the title bar scrolls the list back to the header.
			postListView.setSelection(0);
			break;
		case R.id.ll_more:
			// The more popup needs a known forbidden_status; a value of 0 leaves the button inert.
			if(user!=null && user.getForbidden_status()!=0){
				actionType=1;
				showPopup(actionType);
			}
			break;
		case R.id.ll_attention:
			if(user!=null){
				// User ID "1" cannot be followed from here; the same ID turns the popup's first
				// row into a link to the suggestion screen.
				if(!user.getUser_ID().equals("1")){
						toggleFollow();
				}
			}
			break;
		case R.id.ll_weixi:
			if(user!=null){
				actionType=3;
				showPopup(actionType);
			}
			break;	
		case R.id.ll_phone:
			if(user!=null){
				actionType=2;
				showPopup(actionType);
			}
			break;	
		case R.id.ll_personal_letter:
			// A private letter needs a nickname; the whole user is passed to the letter screen as
			// JSON.
			if(user!=null && !TextUtils.isEmpty(user.getUser_nickname()) ){
				Bundle bundle = new Bundle();
				bundle.putString("entrance", "PrivateHomePage");
				bundle.putString("accepUser", JSON.toJSONString(user));
				openActivity(PrivateLetterDetailsActivity.class, bundle);
			}
			break;	
		case R.id.rl_collect:
			if(user!=null){
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				bundle.putString("other_user_Id", user.getUser_ID());
				openActivity(CollectActivity.class, bundle);
			}
			break;
		case R.id.rl_favorite:
			if(user!=null){
				Bundle bundle = new Bundle();
				bundle.putString("selectWhat", "OTHER_PRAISE");
				bundle.putString("other_user_Id", user.getUser_ID());
				bundle.putString("otherUser_name", user.getUser_nickname());
				openActivity(PraiseStampPostActivity.class, bundle);
			}
			break;
		case R.id.rl_fan:
			/* 点击跳转粉丝列表 */
			if(user!=null && user.getUser_facenum() != 0){
				// The fan list opens only when the user has fans and isLoading is false.
				if(!isLoading){
					Bundle bundle = new Bundle();
					bundle.putString("Type", "FAN");
					bundle.putString("user","OTHER_USERS_HOMEPAGE");
					bundle.putString("friendID", user.getUser_ID());
					openActivity(PersonalAttentionAndFanActivity.class, bundle);
				}
			}
			break;
		case R.id.rl_about:
			if (user != null) {
				Bundle bundle = new Bundle();
				bundle.putString("Type", "other_user");
				bundle.putInt("flag", 1);
				bundle.putString("userInfo",JSON.toJSONString(user));
				openActivity(PersonalDataAcitivity.class, bundle);
			}
			break;
		// First popup row. For user "1" it opens the suggestion screen; otherwise in the more
		// popup it toggles the blacklist, and in the phone popup it opens the dialer with the
		// number filled in (ACTION_DIAL places no call) when the number is unlocked or shared and
		// non-empty. In the WeChat popup this row is hidden.
		case R.id.ll_delete_xun: // 操作
			morePopup.dismiss();
			if(user!=null){
				if(user.getUser_ID().equals("1")){
					openActivity(WePostSuggestActivity.class);
				}else{
					if (actionType == 1) {
						toggleForbidden();
					} else if(actionType == 2){
						if (user.getPhonenum_islock()==2 || user.getPhone_status()==2) {
							if (!TextUtils.isEmpty(user.getUser_phonenum())) {
								Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.getUser_phonenum()));  
								startActivity(intent1); 
							}				
						}
					}
				}
			}
			break;
		// More popup: report the user. Phone popup: with phone_status 1 open the ask-for-contact
		// screen (AskType 1), with 2 and a number open an SMS draft. WeChat popup: with
		// wechat_status 1 open the ask screen (AskType 2). user is non-null here because each
		// popup is opened only with a non-null user.
		case R.id.ll_report: // 举报或询问联系方式
			morePopup.dismiss();
			if (actionType == 1) {
				Bundle bundle = new Bundle();
				bundle.putString("userID", user.getUser_ID());
				bundle.putString("ReportType", "UserReport");
				openActivity(ReportContentActivity.class, bundle);
			} else if(actionType == 2){
				if (user.getPhone_status() == 1) {
					Bundle bundle = new Bundle();
					bundle.putString("user_ID", user.getUser_ID());
					bundle.putInt("AskType", 1);
					openActivity(AskPhoneWeiXiActivity.class, bundle);
				} else {
					if (user.getPhone_status() == 2 && !TextUtils.isEmpty(user.getUser_phonenum())) {
						Uri smsToUri = Uri.parse("smsto:" + user.getUser_phonenum());
						Intent intent3 = new Intent(Intent.ACTION_SENDTO, smsToUri);
						startActivity(intent3);
					} 
				}
			} else if(actionType == 3){
				if (user.getWechat_status() == 1) {
					Bundle bundle = new Bundle();
					bundle.putString("user_ID", user.getUser_ID());
					bundle.putInt("AskType", 2);
					openActivity(AskPhoneWeiXiActivity.class, bundle);
				} 
			}
			break;
		}
	}

	/*
	 * 分享前准备分享信息
	 */
	private void prepareShareData() {
		// Recomputes the share payload from scratch each time, starting from empty strings and
		// type 1. A post wins over a merchant and a merchant over a picture. For a post the ID is
		// its own for an original (reprint 0) and the root's for a reprint (reprint 1); any other
		// reprint value leaves it empty.
		shareId="";
		shareImage="";
		shareContent="";
		shareUrl="";
		shareType=1;

		if(sharePost!=null){
			if(sharePost.getReprint()==0){
				shareId=sharePost.getPost_ID();
			}else if(sharePost.getReprint()==1){
				shareId=sharePost.getOriginal_id();
			}
			// Image choice by post type: the big thumbnail first, then the first picture's URL.
			// Type 2 falls back further to a static map image of the post's check-in location
			// sized to the screen width; types 0, 1 and 3 may end with no image, and other types
			// leave image and content empty.
			if(sharePost.getPost_type().equals("0")||sharePost.getPost_type().equals("1")){
				if(!TextUtils.isEmpty(sharePost.getPictures_thumb_big())){
					shareImage=sharePost.getPictures_thumb_big();
				}else{
					if(sharePost.getPicture()!=null&&sharePost.getPicture().size()>0){
						shareImage=sharePost.getPicture().get(0).getUrl();
					}
				}
				shareContent=sharePost.getPost_content();
			}else if(sharePost.getPost_type().equals("2")){
				if(!TextUtils.isEmpty(sharePost.getPictures_thumb_big())){
					shareImage=sharePost.getPictures_thumb_big();
				}else if(sharePost.getPicture()!=null&&sharePost.getPicture().size()>0){
					shareImage=sharePost.getPicture().get(0).getUrl();
				}
				else{
					shareImage=MapUrlBuilder.getInstance().buildMapUrl(screenWidth, sharePost.getPost_check_location());
				}
				shareContent=sharePost.getPost_content();
			}else if(sharePost.getPost_type().equals("3")){
				if(!TextUtils.isEmpty(sharePost.getPictures_thumb_big())){
					shareImage=sharePost.getPictures_thumb_big();
				}else if(sharePost.getPicture()!=null&&sharePost.getPicture().size()>0){
					shareImage=sharePost.getPicture().get(0).getUrl();
				}
				shareContent=sharePost.getPost_content();
			}
		}else if(shareMerchant!=null){
			// Merchant and picture shares use type 3 and a web link built from the item ID and the
			// current user's ID.
			shareType=3;
			shareUrl="https://dev.sharehost.example/business/detail_official/"+shareMerchant.getId()+"/"+AppState.currentUser.getUser_ID();
			shareId=shareMerchant.getId();
			shareImage=shareMerchant.getUrl();
			shareContent=shareMerchant.getTitle();
		}else if(sharePicture!=null){
			shareType=3;
			shareUrl="https://dev.sharehost.example/business/detail/"+sharePicture.getId()+"/"+AppState.currentUser.getUser_ID();
			shareId=sharePicture.getId();
			shareImage=sharePicture.getUrl();
			shareContent=sharePicture.getTitle();
		}
	}

	/**
	 * Opens the share dialog for the post at index in attentionInfos. An index past the end, such
	 * as 5 when only 5 items exist, shows a failure toast instead.
	 */
	public void shareItem(LinearLayout button,int index){
		if (index > attentionInfos.size() - 1) {
			showToast(R.string.tx_share_fail);
		} else {
			sharePost=attentionInfos.get(index).getPost();
			super.showShareDialog(button);
		}
	}
	
	/**
	 * Same bounds check, but opens the share popup menu keyed by the post's ID.
	 */
	public void shareItemWithId(LinearLayout button,int index){
		if (index > attentionInfos.size() - 1) {
			showToast(R.string.tx_share_fail);
		} else {
			sharePost=attentionInfos.get(index).getPost();
			super.showSharePopupMenu(button,sharePost.getPost_ID());
		}
	}
	
	/**
	 * prepareShareData reads this field only when sharePost is null; sharePicture below follows
	 * the same rule and is read only when shareMerchant is also null.
	 */
	public void shareMerchant(LinearLayout button,Merchant merchant){
		shareMerchant=merchant;
		super.showSharePopupMenu(button,shareMerchant.getId());
	}
	
	public void sharePicture(LinearLayout button,SendPicture picture){
		sharePicture=picture;
		super.showSharePopupMenu(button,sharePicture.getId());
	}
	
	/**
	 * Pull to refresh: always asks for the first page (cursor "0") without a mask; offline it only
	 * stops the spinners.
	 */
	@Override
	public void onRefresh() {
		postListView.stopRefresh();
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)){
			hideLoading();
			stopLoading();
		} else {
				fetchPosts("0","other_refresh",false);
		}
	}
	
	/**
	 * Both spinners stop up front; the next page is requested with the atime of the last post in
	 * posts, so with 20 posts loaded it uses posts.get(19). With no posts yet nothing is
	 * requested.
	 */
	@Override
	public void onLoadMore() {
		postListView.stopLoadMore();
		refreshList.refreshComplete();
		
		if(!NetworkUtil.getInstance().isNetworkAvailable(this)){
			hideLoading();
			stopLoading();
		}else{
			int mCount =this.posts.size(); //判断是否为空
			if(mCount !=0)
				fetchPosts(this.posts.get(mCount-1).getAtime(),"other_loadmore",false);//加载更多的内容
			else //没有数据则停止加载
				stopLoading();
		}
	}

	/**
	 * Stops both list indicators and posts PersonHomeListRefreshRunnable 500 ms later on this
	 * thread's looper.
	 */
	private void stopLoading() {
		postListView.stopLoadMore();
		Handler handler = new Handler();
		handler.postDelayed(new PersonHomeListRefreshRunnable(this), 500);
		postListView.stopRefresh();
	}
	
	/**
	 * Configures and shows the bottom action popup for actionType 1 (more), 2 (phone) or 3
	 * (WeChat). The layout is inflated once and reused, so each branch sets the visibility of both
	 * rows itself. First-row clicks reach onClick's ll_delete_xun case; second-row clicks go to
	 * PersonHomeActionListener.
	 */
	public void showPopup(int actionType){

		if(popupView2 == null){
			popupView2=View.inflate(this, R.layout.delete_xun, null);
			deletePopupLayout=(LinearLayout)popupView2.findViewById(R.id.ll_delete_popup);
			popupAttentionLayout=(LinearLayout)popupView2.findViewById(R.id.ll_attention);
			popupCodeText=(TextView)popupView2.findViewById(R.id.tv_code);

			deleteLayout=(LinearLayout)popupView2.findViewById(R.id.ll_delete_xun);
			deleteLayout.setOnClickListener(this);
			popupAttentionText=(TextView)popupView2.findViewById(R.id.tv_attention);
			LinearLayout cancle=(LinearLayout)popupView2.findViewById(R.id.ll_delete_cancle);
			cancle.setOnClickListener(new DismissDialogListener(this));
		}
		// The second row's listener is replaced on every call.
		popupAttentionLayout.setOnClickListener(new PersonHomeActionListener(this));
		if(actionType == 1){
			/** 举报和拉黑 **/
			deleteLayout.setVisibility(View.VISIBLE);
			popupAttentionLayout.setVisibility(View.GONE);
			// For user "1" only the first row shows, labelled as a suggestion; otherwise the
			// second row reports and the first toggles the blacklist, labelled from
			// forbidden_status (1 offers to blacklist).
			if(user.getUser_ID().equals("1")){
				popupCodeText.setText(getString(R.string.suggest));
			}else{
				popupAttentionLayout.setVisibility(View.VISIBLE);
				popupCodeText.setTextColor(getResources().getColor(R.color.light_red));
				popupAttentionText.setText(getString(R.string.comment_report));
				if(user.getForbidden_status() == 1){
					popupCodeText.setText(getString(R.string.push_black));
				}else{
					popupCodeText.setText(getString(R.string.cancle_black));
				}
			}
		}else if(actionType == 2){ 
			/** 电话加询问 **/
			if (user.getPhonenum_islock() == 1 && user.getPhone_status() == 1) {
				// A locked phone with phone_status 1 offers only the ask row; any other
				// combination shows both the call and the send-message rows.
				popupAttentionLayout.setVisibility(View.VISIBLE);
				deleteLayout.setVisibility(View.GONE);
				popupAttentionText.setText(getString(R.string.ask_phone));
			} else {
				popupAttentionLayout.setVisibility(View.VISIBLE);
				deleteLayout.setVisibility(View.VISIBLE);
				popupCodeText.setTextColor(getResources().getColor(R.color.light_red));
				popupCodeText.setText(R.string.call);
				popupAttentionText.setText(R.string.send_message);
				
			}
		}else if(actionType == 3){
			/** 微信加询问 **/
			if (user.getWechat_islock() == 1 && user.getWechat_status() == 1) {
				// WeChat never shows the first row: it offers to ask for the ID, or shows the ID
				// when one is set; with no ID the row keeps whatever text it had before.
				popupAttentionLayout.setVisibility(View.VISIBLE);
				deleteLayout.setVisibility(View.GONE);
				popupAttentionText.setText(getString(R.string.ask_weixi));
			} else {
				popupAttentionLayout.setVisibility(View.VISIBLE);
				deleteLayout.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(user.getUser_wechat())) {
					popupAttentionText.setText(getString(R.string.wechat)+":"+user.getUser_wechat());
				}
			}
		}
		deletePopupLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
		deletePopupLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in));
		// Created once, full screen and focusable; the empty BitmapDrawable background is what
		// lets outside touches and the back key dismiss a PopupWindow on older Android versions.
		if(morePopup==null){
			morePopup = new PopupWindow(this);
			morePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			morePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			morePopup.setBackgroundDrawable(new BitmapDrawable());
			morePopup.setFocusable(true);
			morePopup.setOutsideTouchable(true);
		}
		morePopup.setContentView(popupView2);
		// The wallpaper view only supplies the window token; Gravity.BOTTOM places the popup at
		// the screen bottom.
		morePopup.showAtLocation(bgImage, Gravity.BOTTOM, 0, 0);
		morePopup.update();
	}


	/**
	 * Keeps the list and header in step with changes made on other screens. Each post-specific
	 * branch updates only the first AttentionInfo whose post ID matches and redraws the adapter;
	 * posts itself is not changed.
	 */
	class PersonHomeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The comment count is taken from the commentsize extra and replaces the stored one.
			if (action.equals("homepage_comment_size_change")) {
				if(attentionInfos!=null){
					String postId = intent.getExtras().getString("postID");
					for (int i = 0; i < attentionInfos.size(); i++) {
						tempPost = attentionInfos.get(i).getPost();
						if (tempPost.getPost_ID().equals(postId)) {
							int commentSize = intent.getExtras().getInt("commentsize");
							tempPost.setPost_commentnum(commentSize);
							attentionInfos.get(i).setPost(tempPost);
							adapter.updateData(attentionInfos);
							break;
						}
					}
				}
			} else if (action.equals("delet_tuxun")) {
				// Removing by index and breaking right away keeps the loop from skipping the
				// element that moves into slot i.
				String deletePostID=intent.getExtras().getString("deletePostID");
				if(attentionInfos!=null){
					for (int i = 0; i < attentionInfos.size(); i++) {
						Post tempPost=attentionInfos.get(i).getPost();
						if(tempPost!=null&&tempPost.getPost_ID().equals(deletePostID)){
							attentionInfos.remove(i);
							adapter.updateData(attentionInfos);
							break;
						}
					}
				}
			} else if (action.equals("user_prise_stamp")||action.equals("current_user_prise_stamp")) {
				// A missing pe_type counts as changed; 0 means the sender saw no change and
				// nothing is done. A body that fails to parse is ignored.
				int pe_type = intent.getIntExtra("pe_type", 1);// 0 没变化 1 变化
				if (pe_type != 0) {
					
					Post post = null;
					try {
						post = JSON.parseObject(intent.getExtras().getString("post"),Post.class);
					} catch (Exception e) {
					}
					if(attentionInfos!=null&&post!=null){
					 String postID=post.getPost_ID();
					 for(int i=0;i<attentionInfos.size();i++){
						 if(attentionInfos.get(i).getPost().getPost_ID().equals(postID)){
							 // The parsed copy replaces the list entry, so later edits to the old
							 // Post object no longer reach the list.
							 attentionInfos.get(i).setPost(post);
							 adapter.updateData(attentionInfos);
							 break;
						 }
					 }
				}
				}
			} else if (action.equals("collect_success")) {
				
				if(attentionInfos!=null){
					String postId = intent.getExtras().getString("CollectPostID");
					for (int i = 0; i < attentionInfos.size(); i++) {
						tempPost = attentionInfos.get(i).getPost();
						if (tempPost.getPost_ID().equals(postId)) {
							// Collect made on another screen: collect_status 1 and one more
							// collection.
							tempPost.setCollect_status(1);
							int count=tempPost.getCollections()+1;
							tempPost.setCollections(count);
							attentionInfos.get(i).setPost(tempPost);
							adapter.updateData(attentionInfos);
							break;
						}
					}
				}
			}else if(!AppState.resumedActivityName.equals(getLocalClassName()) && action.equals("peronal_attention_refresh")){
				//接收用户关注状态改变的广播
				String id = intent.getStringExtra("userid");
				// Only reached when the resumed activity is not of this class. A status of 0 or a
				// different user ID is ignored; otherwise the count and button rules of
				// handleFollowResult apply, with 2 meaning not following.
				int attster = 0;
				attster = intent.getIntExtra("attStatus", 0);
	
				if(attster != 0){
						if(user != null && user.getUser_ID().equals(id)){
							if(attster == 2){
								if(user.getFollowing_status()!=2){
									// Example: local status 1 with 8 fans and an incoming 2 gives
									// 7 fans and the follow button.
									int count=user.getUser_facenum()-1>0?user.getUser_facenum()-1:0;
									user.setUser_facenum(count);
									
									attentionText.setTextColor(getResources().getColor(R.color.white));
									attentionText.setText(getString(R.string.attention));
									attentionIcon.setBackgroundResource(R.drawable.my_homepage_attention);
								}
							}else{
								if(user.getFollowing_status()==2){
									int count=user.getUser_facenum()+1;
									user.setUser_facenum(count);
									
									attentionText.setTextColor(getResources().getColor(R.color.light_red));
									attentionText.setText(getString(R.string.unfollow_user));
									attentionIcon.setBackgroundResource(R.drawable.attented);
								}
							}
							user.setFollowing_status(attster);
							fansCountText.setText(String.valueOf(user.getUser_facenum()));
						}	
				}
			}else if(action.equals("cancle_collect_sucess")){
				if(attentionInfos!=null){
					String postId = intent.getExtras().getString("CollectPostID");
					for (int i = 0; i < attentionInfos.size(); i++) {
						tempPost = attentionInfos.get(i).getPost();
						if (tempPost.getPost_ID().equals(postId)) {
							// Uncollect made on another screen: collect_status 2 and one
							// collection fewer.
							tempPost.setCollect_status(2);
							int count=tempPost.getCollections()-1;
							tempPost.setCollections(count);
							attentionInfos.get(i).setPost(tempPost);
							adapter.updateData(attentionInfos);
							break;
						}
					}
				}
				
			}
		}

	}

	
}
