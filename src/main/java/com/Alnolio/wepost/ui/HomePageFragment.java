/*
 * Home feed screen: it shows a mixed list of user posts, business pictures, activities, merchant
 * strips and suggested users, all held in the single list homePageInfo.getOrdinary() that
 * FeedAdapter renders. Requests go out through postRequest or a direct AsyncHttpClient post, and
 * replies come back to onRequestSuccess, which picks a branch by the echoed "metos" tag. Like,
 * stamp, follow and collect actions change the local list first and are checked against the reply
 * when it arrives. A BroadcastReceiver keeps the list in step with other screens and writes it
 * back to the preference cache, which onCreateView reads so the last refresh shows at once.
 * Sending a new post runs a chain of worker-thread uploads whose results return through two
 * Handlers before the final post request.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.SharePostFragment;
import com.Alnolio.wepost.model.ActivityInfo;
import com.Alnolio.wepost.model.ActivityPost;
import com.Alnolio.wepost.model.AttentionInfo;
import com.Alnolio.wepost.model.CollectParam;
import com.Alnolio.wepost.model.FansLetter;
import com.Alnolio.wepost.model.HomePageInfo;
import com.Alnolio.wepost.model.Merchant;
import com.Alnolio.wepost.model.OffUser;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PraiseStamp;
import com.Alnolio.wepost.model.ProfileQuestionIndex;
import com.Alnolio.wepost.model.PublicNum;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.SendContent;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.FeedAdapter;
import com.Alnolio.wepost.ui.jazzylistview.JazzyListView;
import com.Alnolio.wepost.ui.jazzylistview.effects.JazzyEffect;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.util.ImagePicker;
import com.Alnolio.wepost.util.Logger;
import com.Alnolio.wepost.util.MapUrlBuilder;
import com.Alnolio.wepost.util.NetworkUtil;
import com.Alnolio.wepost.util.QuestionReminder;
import com.Alnolio.wepost.util.ShareHelper;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomePageFragment extends SharePostFragment implements XListView.IXListViewListener {
	/**
	 * Entry rows above the feed; onClick opens the status composer, the photo picker and friend
	 * search from them.
	 */
	private LinearLayout statusLayout, photoLayout, searchLayout;
	/**
	 * Sending banner: startSending slides it in, and the close icon hides it and cancels the send.
	 */
	LinearLayout sendLayout;			// 发波发送中标示
	private RelativeLayout titleLayout;	
	private Button rightButton;			// 右上角按钮，点击进入私信页面
	private ImageView newMsgIcon;		// 右上角按钮，角标通知是否还未读消息
	/**
	 * retryButton is shown by the upload handlers whenever a step fails; retrySend resumes from
	 * the current picture index.
	 */
	ImageView retryButton, closeButton;	// 发送按钮区域的图标
	ImageView topButton;				// 去顶部按钮
	/**
	 * Created when the first data arrives; the response paths check postListView.getAdapter() for
	 * null before creating it, and every later change goes through updateData.
	 */
	private FeedAdapter postAdapter;
	/**
	 * Outer pull-down frame. The inner postListView only does load-more, and both are given this
	 * fragment as their listener.
	 */
	PtrListView pullListView;
	private JazzyListView postListView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private HomeBroadcastReceiver homeReceiver = null;
	/**
	 * Tracks visibility from onHiddenChanged; only the peronal_attention_refresh branch of the
	 * receiver reads it.
	 */
	private boolean autoLoadEnabled = true;		// 当前页未隐藏
	private int screenWidth;			// 屏幕实际宽度
	private View profileQuestionView;

	/**
	 * Holds the feed. Its ordinary list is what the adapter is given, so each change to that list
	 * here is followed by postAdapter.updateData.
	 */
	HomePageInfo homePageInfo;
	/**
	 * currentPost is scratch space reused by stampPost, praisePost and the receiver loops.
	 * deletePostTarget is kept until the del_post reply arrives. sharePost and the three share
	 * fields below are the targets that fillShareParams reads.
	 */
	private Post currentPost, sharePost, deletePostTarget;		// sharePost: 分享的post
	private Merchant shareMerchant;
	private SendPicture sharePicture;
	private ActivityPost shareActivity;
	/**
	 * Queue of posts waiting to be sent; the upload and send methods here only read the entry at
	 * index 0.
	 */
	List<SendContent> sendContents = new ArrayList<SendContent>();
	private PhotoUploadHandler photoUploadHandler = null;
	private VoiceUploadHandler voiceUploadHandler = null;
	/**
	 * Index of the picture of sendContents.get(0) that is being uploaded; startSending resets it
	 * to 0 and the two handlers advance it.
	 */
	private int sendPictureIndex = 0;
	/**
	 * Server URLs of the combined image uploaded after all single pictures; the send methods use
	 * them as thumbnails when there is not exactly one picture.
	 */
	private String uploadedBigUrl = "";
	private String uploadedSmallUrl = "";
	/**
	 * False while single pictures upload. It becomes true once the combined image from
	 * getJoinImgPath is being uploaded, which changes where PhotoUploadTask reads its path and
	 * where PhotoUploadHandler stores the result.
	 */
	boolean joinImageUploading = false;
	private TranslateAnimation sendAnimation;	//	发波的Animation

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Slides the banner from half its own height above its place down into place over 500 ms;
		// it is built once and reused by every send.
		sendAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,  
                Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0f);  
		sendAnimation.setDuration(500);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the receiver registered in onCreateView, so broadcasts stop reaching a destroyed
		// fragment.
		getActivity().unregisterReceiver(homeReceiver);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Called before addProfileQuestion and the requests, which all read AppState.currentUser.
		ensureUserLoaded();
		screenWidth = DisplayUtil.getInstance().getScreenWidth(getActivity());
		View v = inflater.inflate(R.layout.homepage, container, false);
		titleLayout = (RelativeLayout) v.findViewById(R.id.rl_title);
		titleLayout.setOnClickListener(this);	// 点击标题栏，滚动到列表最顶部
		rightButton = (Button) v.findViewById(R.id.btn_right);
		rightButton.setOnClickListener(this);	// 点击标题栏右边的私信按钮
		
		newMsgIcon = (ImageView) v.findViewById(R.id.iv_new_msg);
		// The badge reflects the stored unread count; the receiver sets it again on push_message
		// and new_msg_readed.
		if(MyApplication.getInstance().getPreferenceStore().getNewMsgCount() > 0)
			newMsgIcon.setVisibility(View.VISIBLE);
		else
			newMsgIcon.setVisibility(View.GONE);
		
		sendLayout = (LinearLayout) v.findViewById(R.id.ll_send);
		retryButton = (ImageView) v.findViewById(R.id.iv_retry);
		closeButton = (ImageView) v.findViewById(R.id.iv_close);
		topButton = (ImageView) v.findViewById(R.id.iv_top);
		retryButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		topButton.setOnClickListener(this);
		
		statusLayout =  (LinearLayout) v.findViewById(R.id.ll_status);
		photoLayout =  (LinearLayout) v.findViewById(R.id.ll_photo);
		searchLayout =  (LinearLayout) v.findViewById(R.id.ll_search);
		
		postListView = (JazzyListView) v.findViewById(R.id.lv_post);
		// Pull-down is left to the outer PtrListView, so the inner list only offers load-more
		// through its footer, which calls onLoadMore.
		postListView.setPullRefreshEnable(false);
		postListView.setPullLoadEnable(true);
		postListView.setXListViewListener(this);
		// 108 dp converted to pixels for the current screen density.
		postListView.setFooterOffset(DisplayUtil.getInstance().dpToPx(getActivity(), 108.0F));
		postListView.initFooter();
		postListView.setCustomEffect(new JazzyEffect());
		
		pullListView = (PtrListView) v.findViewById(R.id.pl_frame);
		pullListView.setHeaderPadding(0 , 10, 0, 10);
		pullListView.setRefreshListener(this);

		// Runs before any adapter is attached below, so the optional profile header sits above the
		// first feed item.
		addProfileQuestion();
		setScrollListeners();
		
		// These defaults give homePageInfo non-null ordinary and official lists when there is no
		// cache, because most methods here call getOrdinary() without checking homePageInfo for
		// null.
		homePageInfo = new HomePageInfo();	// 初始化
		homePageInfo.setOffical(new ArrayList<Merchant>());		// 初始化
		homePageInfo.setOrdinary(new ArrayList<AttentionInfo>());		// 初始化
		String homepageJson = MyApplication.getInstance().getPreferenceStore().getHomepageInfo();
		// The cache holds the feed as JSON, written by handleHomePage after a refresh and by the
		// receiver; when present it is shown at once without a request.
		if (!TextUtils.isEmpty(homepageJson)) {
			try {
				// A parse failure is swallowed, which leaves the defaults above and no adapter.
				homePageInfo = JSON.parseObject(homepageJson, HomePageInfo.class);
				postAdapter = new FeedAdapter(getActivity(), this,
						homePageInfo.getOrdinary(), ImageLoader.getInstance(), screenWidth);
				// An empty cached list attaches no adapter, so getAdapter() stays null and the
				// first reply creates one.
				if(homePageInfo.getOrdinary().size() > 0)
					postListView.setAdapter(postAdapter);
			} catch (Exception e) {
			}
			// Closes the pull header 500 ms later; the checks skip this if the activity is
			// finishing or no adapter was attached.
			new Handler().postDelayed(new Runnable() {  
	               public void run() {  
	            	   if(!getActivity().isFinishing() && pullListView != null && postListView != null && postListView.getAdapter() != null)
	            		   pullListView.refreshComplete();
	               }  
	            }, 500); 
			
		} else {	// 第一次刷新
			// With no cache, the pull header's refresh starts 500 ms later with no user gesture.
			new Handler().postDelayed(new Runnable() {  
				public void run() {  
					if(!getActivity().isFinishing() && pullListView != null)
						pullListView.autoRefresh();		// 第一次下拉刷新
				}
			}, 500); 
		}
		// Registered on every view creation; onDestroy unregisters it.
		registerHomeReceiver();
		
		// set listeners
		statusLayout.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		
		return v;
	}
	
	/**
	 * 显示个人资料完整度
	 * */
	private void addProfileQuestion() {
		
		// Maps each unanswered profile question to its prompt text. The header only appears when
		// more than four are pending.
		Map<ProfileQuestionIndex, String> resultMap = QuestionReminder.getPendingQuestions(getActivity(), AppState.currentUser);
		if (resultMap.values().size() > 4) {
			
			// Uniform index in [0, size): with 6 pending questions the result is 0 to 5. The key
			// is then picked from keySet() in that map's iteration order.
			int randomInt = (int)(Math.random() * resultMap.values().size());
			ProfileQuestionIndex index = (ProfileQuestionIndex) resultMap.keySet().toArray()[randomInt];
			String questionText = resultMap.get(index);
			// The chosen question is kept in shared AppState.
			AppState.profileQuestionIndex = index;
			profileQuestionView = View.inflate(getActivity(), R.layout.user_profile_question, null);
			((TextView) profileQuestionView.findViewById(R.id.user_profile_question_text))
					.setText(AppState.currentUser.getUser_nickname() + "\uff0c" + questionText);
			// Share of answered questions as a whole percentage, truncated. If there were 10
			// questions and 5 pending, (1 - 5/10) * 100 = 50.
			Integer progress = (int) ((1 - (float)resultMap.values().size() / ProfileQuestionIndex.values().length) * 100);
			((ProgressBar) profileQuestionView.findViewById(R.id.user_profile_progress_bar))
					.setProgress(progress);
			((TextView) profileQuestionView.findViewById(R.id.user_profile_progress_text))
					.setText(getActivity().getString(R.string.question_progress, String.valueOf(progress)) + "%)");
			// A tap anywhere on the header opens the profile editor through openPersonalData.
			profileQuestionView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openPersonalData();
				}
			});
			
			// The close button wired below only empties this header, so the header view itself
			// stays in the list.
			postListView.addHeaderView(profileQuestionView);
			((ImageButton) profileQuestionView.findViewById(R.id.user_profile_progress_button)).setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					removeProfileQuestion();
				}
			});
		}
	}
	
	/**
	 * Switches the main screen to its fourth tab and fires the person tab click before starting
	 * PersonalDataAcitivity with Type "current_user" and flag 0, so the main screen under the new
	 * activity is on the person tab.
	 */
	final void openPersonalData() {
		MainActivity.tabController.selectTab("forth");
		MainActivity activity = (MainActivity) getActivity();
		activity.onClick(activity.findViewById(R.id.fl_person));
		Bundle bundle = new Bundle();
		bundle.putString("Type", "current_user");
		bundle.putInt("flag", 0);
		openActivityWithExtras(PersonalDataAcitivity.class, bundle);
	}
	
	/**
	 * Removes the question container from inside the header view, then records the dismissal time
	 * with QuestionReminder.
	 */
	final void removeProfileQuestion() {
		((ViewGroup) profileQuestionView).removeView(profileQuestionView.findViewById(R.id.user_profile_question_container));
		QuestionReminder.recordQuestionTime(getActivity());
	}
	
	/**
	 * 首页页面的广播，包括点赞等
	 * */
	private void registerHomeReceiver() {
		// Each action added here is handled by HomeBroadcastReceiver.onReceive; a new action needs
		// a branch there too.
		homeReceiver = new HomeBroadcastReceiver();
		IntentFilter homeFilter = new IntentFilter();
		homeFilter.addAction("attention");
		homeFilter.addAction("homepage.refresh");
		homeFilter.addAction("delet_tuxun");
		homeFilter.addAction("homepage_comment_size_change");
		homeFilter.addAction("user_data_change");
		homeFilter.addAction("user_prise_stamp");
		homeFilter.addAction("current_user_prise_stamp");
		homeFilter.addAction("push_message");
		homeFilter.addAction("send_wepost");
		homeFilter.addAction("collect_success");
		homeFilter.addAction("cancle_collect_sucess");
		homeFilter.addAction("public_praise");
		homeFilter.addAction("push_message");
		homeFilter.addAction("new_msg_readed");
		homeFilter.addAction("peronal_attention_refresh");
		homeFilter.addAction("public_attention");
		CommonHelper.getInstance().registerReceiver(getActivity(), homeReceiver, homeFilter);
	}
	
	/**
	 * Only the peronal_attention_refresh branch of the receiver depends on this flag.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden)
			autoLoadEnabled = false;
		else
			autoLoadEnabled = true;
	}
	
	/**
	 * Handles every reply to postRequest and postSendJson, picking the branch by the metos tag the
	 * request carried.
	 */
	@Override
	public void onRequestSuccess(final String responseInfo) {
		super.onRequestSuccess(responseInfo);
		// Replies can arrive after the activity has started finishing; nothing is touched then.
		if (!getActivity().isFinishing()) {
			dismissLoadingDialog();
			// The load-more footer and pull header are closed for every reply, whatever its type.
			stopLoading();
			// A reply that fails CommonHelper's success check shows a toast and stops here.
			if (!CommonHelper.getInstance().isSuccessResponse(responseInfo)) {
				showCustomToast();
				return;
			}
			if (MyApplication.getInstance().getPreferenceStore().getInt("main_guide") != 1 ) {
			}
			Result jsonResult = JSON.parseObject(responseInfo, Result.class);
			if (jsonResult != null) {
				// The first tier handles success. The else-if chain after it still applies like,
				// stamp, follow and reprint results when success is false, so the local changes
				// made before the request are checked against the returned data.
				if (jsonResult.getMetos() != null && jsonResult.getSuccess()) {
					//刷新首页  或  加载更多
					if (!TextUtils.isEmpty(jsonResult.getDatas()) 
							&& (jsonResult.getMetos().equals("show_posts_refresh") || jsonResult.getMetos().equals("show_posts_loadmore"))
							&& !jsonResult.getDatas().equals("[]")) {
						// A page is only applied when datas is non-empty and not "[]", so an empty
						// page leaves the feed, the cursors and pageNumber unchanged.
						handleHomePage(jsonResult);
					}
					else if (jsonResult.getMetos().equals("del_post")) {
						// The item is not removed here: the delet_tuxun broadcast reaches this
						// fragment's own receiver, which removes it from the feed.
						if (deletePostTarget != null) {
							Intent intent = new Intent("delet_tuxun");
							Bundle bundle = new Bundle();
							bundle.putString("deletePostID", deletePostTarget.getPost_ID());
							intent.putExtras(bundle);
							getActivity().sendBroadcast(intent);
							deletePostTarget = null;
						}
						
					}
					else if (jsonResult.getMetos().equals("send_photo")
							|| jsonResult.getMetos().equals("check_in")
							|| jsonResult.getMetos().equals("state")) {
						if(!TextUtils.isEmpty(jsonResult.getDatas()) && !jsonResult.getDatas().equals("[]")) {
							// A successful send returns the new post.
							Post post = JSON.parseObject(jsonResult.getDatas(), Post.class);
							// Seeds the paging cursor only when no page has been loaded yet.
							if (lastPostTime.equals("0"))
								lastPostTime = post.getAtime();		// 以最新波的时间为参考
							// Status 3 is the state with neither like nor stamp, as
							// applyLikeChange treats it.
							post.setStatus(3);
							boolean isExistence = false;
							// Only the first 20 items, or fewer if the list is shorter, are
							// searched, since a newly sent post lands at the top; a match skips
							// the insert.
							if(homePageInfo.getOrdinary() != null) {	// 防止重复增加自己发送的波
								for (int i = 0; i < (homePageInfo.getOrdinary().size() > 20 ? 20 : homePageInfo.getOrdinary().size()); i++) {
									AttentionInfo info = homePageInfo.getOrdinary().get(i);
									if (info != null && info.getPost() != null &&
											info.getPost().getPost_ID() != null &&
											info.getPost().getPost_ID().equals(post.getPost_ID())) {
										isExistence = true;
										break;
									}
								}
							}
							if(!isExistence) {
								AttentionInfo info = new AttentionInfo();
								info.setPost(post);
								info.setUserinfo(AppState.currentUser);
								// The post goes to the top with the current user as its author.
								homePageInfo.getOrdinary().add(0, info);
								// An empty feed may have no adapter yet.
								if (postListView.getAdapter() == null) {
									postAdapter = new FeedAdapter(getActivity(), this,
											homePageInfo.getOrdinary(), ImageLoader.getInstance(), screenWidth);
									postListView.setAdapter(postAdapter);
								} else
									postAdapter.updateData(homePageInfo.getOrdinary());
							}
							startMainThread();
							// send_tuxun_succeed is not among this fragment's filter actions, so
							// only other receivers act on it.
							Bundle bundle = new Bundle();
							bundle.putString("sendpost", JSON.toJSONString(post));
							Intent intent =  new Intent("send_tuxun_succeed");
							intent.putExtras(bundle);
							getActivity().sendBroadcast(intent);
						}
					}
					else if (jsonResult.getMetos().equals("stamp")
							|| jsonResult.getMetos().equals("praise")) {
						// The server's like or stamp result goes through updatePostStamp, which
						// only changes counts when the local state differs.
						if (!TextUtils.isEmpty(jsonResult.getDatas())
								&& !jsonResult.getDatas().equals("[]"))
							updatePostStamp(JSON.parseObject(jsonResult.getDatas(), PraiseStamp.class));
					}
					else if (jsonResult.getMetos().equals("business_praise")
							&& !TextUtils.isEmpty(jsonResult.getDatas())
							&& !jsonResult.getDatas().equals("[]")) {
						updatePublicPraise(JSON.parseObject(jsonResult.getDatas(), PraiseStamp.class));
					}
					else if (jsonResult.getMetos().equals("activity_praise")
							&& !TextUtils.isEmpty(jsonResult.getDatas())
							&& !jsonResult.getDatas().equals("[]")) {
						updateActivityStamp(JSON.parseObject(jsonResult.getDatas(), PraiseStamp.class));
					}
					else if (jsonResult.getMetos().equals("official_praise")
							&& !TextUtils.isEmpty(jsonResult.getDatas())) {
						updateMerchantStamp(JSON.parseObject(jsonResult.getDatas(), PraiseStamp.class));
					}
					else if (jsonResult.getMetos().equals("reprint")) {
						showShortToast(getString(R.string.reprint_succee));
					}else if (jsonResult.getMetos().equals("offical_page_list")
							&& !TextUtils.isEmpty(jsonResult.getDatas())
							&& !jsonResult.getDatas().equals("[]")) {
						// clickedPosition was set by loadOfficialPage. The strip at that position
						// gets the new merchants in place of the old ones, and its stored position
						// goes back to 0.
						if (clickedPosition != -1
								&& clickedPosition < homePageInfo.getOrdinary().size()
								&& homePageInfo.getOrdinary().get(clickedPosition).getMerchants() != null) {
							homePageInfo.getOrdinary().get(clickedPosition).getMerchants().clear();		// 装载横滑的数据
							homePageInfo.getOrdinary().get(clickedPosition).setPosition(0);
							homePageInfo.getOrdinary().get(clickedPosition).getMerchants()
								.addAll(JSON.parseArray(jsonResult.getDatas(), Merchant.class));
							postAdapter.updateData(homePageInfo.getOrdinary());
						}
					}else if (jsonResult.getMetos().equals("know_page_list") && !TextUtils.isEmpty(jsonResult.getDatas())
							&& !jsonResult.getDatas().equals("[]")) {
						// Same as the merchant strip above, for the suggested-users strip, with
						// clickedPosition set by loadKnowPage.
						if (clickedPosition != -1	// 点击了刷新按钮
						&& clickedPosition < homePageInfo.getOrdinary().size()
						&& homePageInfo.getOrdinary().get(clickedPosition).getMay_know() != null) {
							// 此处为刷新
							homePageInfo.getOrdinary().get(clickedPosition).getMay_know().clear();
							homePageInfo.getOrdinary().get(clickedPosition).setPosition(0);
							homePageInfo.getOrdinary().get(clickedPosition).getMay_know()
							.addAll(JSON.parseArray(jsonResult.getDatas(), WP_User.class));
							postAdapter.updateData(homePageInfo.getOrdinary());
						}
					}else if (jsonResult.getMetos().equals("cancel_collect")) {
						// collectedPostId was filled by updateCollectState when cancelCollect ran;
						// c_type 1 marks a user post for the receivers.
						Intent intent = new Intent("cancle_collect_sucess");
						Bundle bundle = new Bundle();
						bundle.putString("CollectPostID", collectedPostId);
						bundle.putInt("c_type", 1);
						intent.putExtras(bundle);
						getActivity().sendBroadcast(intent);
					}else if (jsonResult.getMetos().equals("set_following")
							&& !TextUtils.isEmpty(jsonResult.getDatas())
							&& !jsonResult.getDatas().equals("[]")) {
						updateUserFollowStatus(JSON.parseObject(jsonResult.getDatas(), WP_User.class));
					}else if (jsonResult.getMetos().equals("business_following")
							&& jsonResult.getDatas() != null
							&& !jsonResult.getDatas().equals("[]")) {
						// Follow result for a business account; updateBusinessFollow copies the
						// returned status onto every matching account.
						updateBusinessFollow(JSON.parseObject(jsonResult.getDatas(), WP_User.class));
					}else if (jsonResult.getMetos().equals("")) {
						// An empty metos tag is treated as a successful report.
						showShortToastById(R.string.report_user_success);
					}
				}
				else if (jsonResult.getMetos() != null
						&& (jsonResult.getMetos().equals("praise") || jsonResult.getMetos().equals("stamp"))
						&& !TextUtils.isEmpty(jsonResult.getDatas()) && !jsonResult.getDatas().equals("[]")) {
					updatePostStamp(JSON.parseObject(jsonResult.getDatas(), PraiseStamp.class));
				}
				else if (jsonResult.getMetos() != null && jsonResult.getMetos().equals("business_praise")
						&& !TextUtils.isEmpty(jsonResult.getDatas())
						&& !jsonResult.getDatas().equals("[]")) {
					updatePublicPraise(JSON.parseObject(jsonResult.getDatas(), PraiseStamp.class));
				}
				else if (jsonResult.getMetos() != null && jsonResult.getMetos().equals("official_praise")
						&& !TextUtils.isEmpty(jsonResult.getDatas())
						&& !jsonResult.getDatas().equals("[]")) {
					updateMerchantStamp(JSON.parseObject(jsonResult.getDatas(), PraiseStamp.class));
				}
				else if (jsonResult.getMetos() != null && jsonResult.getMetos().equals("reprint")) {
					// A reply with the reprint tag and success false means the reprint was
					// refused.
					showShortToast(getString(R.string.reprint_fail));
				} else if (jsonResult.getMetos() != null &&
						jsonResult.getMetos().equals("set_following")
						&& !TextUtils.isEmpty(jsonResult.getDatas())
						&& !jsonResult.getDatas().equals("[]")) {
					updateUserFollowStatus(JSON.parseObject(jsonResult.getDatas(), WP_User.class));
				} else if (jsonResult.getMetos() != null &&
						jsonResult.getMetos().equals("business_following")
						&& jsonResult.getDatas() != null
						&& !jsonResult.getDatas().equals("[]")) 
					updateBusinessFollow(JSON.parseObject(jsonResult.getDatas(), WP_User.class));
			}
		}
	}
	
	/**
	 * 处理首页的数据
	 * @param jsonResult 首页返回的数据
	 */
	private void handleHomePage(Result jsonResult) {
		// Merges one page into the feed: business pictures are slotted in by time, then an
		// activity, a merchant strip and a suggested-users strip go in at fixed positions, and the
		// result replaces the feed on refresh or extends it on load-more. pageNumber counts pages
		// received; requestPosts sends it back and onRefresh resets it.
		pageNumber ++; // 已加载的页数
		HomePageInfo data = JSON.parseObject(jsonResult.getDatas(), HomePageInfo.class);
		if (data.getOrdinary() == null) {
			data.setOrdinary(new ArrayList<AttentionInfo>());	// 防空异常
		} else if (data.getOrdinary().size() > 0){
			// The last ordinary post is the oldest, so its time becomes the cursor for the next
			// load-more.
			lastPostTime = data.getOrdinary().get(data.getOrdinary().size() - 1).getPost().getAtime();
		}
		if (data.getBusiness() != null && data.getBusiness().size() > 0) {
			// Cursor for business items, taken from the last and oldest business entry.
			lastBusinessTime = data.getBusiness().get(data.getBusiness().size() - 1).getPicture().getAtime();
			// 普通用户数据与商家数据合并，并按时间排序
			for (int j = 0; j < data.getBusiness().size(); j++) {
				// Each business item is placed in the newest-first list by its picture time. An
				// empty list simply takes it; a time at or after the first item goes to the head;
				// a time at or before the last item goes to the tail; otherwise it goes before the
				// first item that is not newer. Post times are parsed with DateFormatter, while
				// business times are already numbers. Because && binds tighter than ||, each
				// condition pairs a null check with its own comparison.
				AttentionInfo info = new AttentionInfo();
				info.setPublicNum(data.getBusiness().get(j));
				if (data.getOrdinary().size() == 0)
					data.getOrdinary().add(info);
				else if (data.getOrdinary().get(0).getPost() != null
						&& Long.valueOf(data.getBusiness().get(j).getPicture().getAtime()) >= DateFormatter.getInstance().parseTime(
								data.getOrdinary().get(0).getPost().getAtime())
							|| data.getOrdinary().get(0).getPublicNum() != null 
							&& Long.valueOf(data.getBusiness().get(j).getPicture().getAtime()) 
							>= Long.valueOf(data.getOrdinary().get(0).getPublicNum().getPicture().getAtime()))
					data.getOrdinary().add(0, info);
				else if (data.getOrdinary().get(data.getOrdinary().size() - 1).getPost() != null
						&& Long.valueOf(data.getBusiness().get(j).getPicture().getAtime()) <= DateFormatter.getInstance().parseTime(
								data.getOrdinary().get(data.getOrdinary().size() - 1).getPost().getAtime())
						|| data.getOrdinary().get(data.getOrdinary().size() - 1).getPublicNum() != null
						&& Long.valueOf(data.getBusiness().get(j).getPicture().getAtime()) <= Long.valueOf(data.getOrdinary().get(data.getOrdinary().size() - 1).getPublicNum().getPicture().getAtime()))
					data.getOrdinary().add(info);
				else {
					// Middle case: with item times 100, 80 and 50 and a business time of 90, the
					// check fails at 100 and passes at 80, so the item lands at index 1, giving
					// 100, 90, 80, 50. If no item qualifies, the business item is not added.
					for (int m = 0; m < data.getOrdinary().size(); m++) {
						Post post = data.getOrdinary().get(m).getPost();
						PublicNum publicNum = data.getOrdinary().get(m).getPublicNum();
						if (post != null) {
							if (Long.valueOf(data.getBusiness().get(j).getPicture().getAtime())
									>= DateFormatter.getInstance().parseTime(post.getAtime())) {
								data.getOrdinary().add(m, info);
								break;
							}
						} else if (publicNum != null) {
							if (Long.valueOf(data.getBusiness().get(j).getPicture().getAtime())
									>= Long.valueOf(publicNum.getPicture().getAtime())) {
								data.getOrdinary().add(m, info);
								break;
							}
						}
					}
				}
			}
		}
		// The activity card is only added on refresh, in the third slot or earlier. 10 items give
		// index 2, 2 items give index 1, and an empty list gives index 0 after the clamp.
		if (jsonResult.getMetos().equals("show_posts_refresh")) {
			// 插入活动，只在刷新时插入
			int insertPosition = data.getOrdinary().size() > 3 ? 3 : data.getOrdinary().size();
			if (data.getActivity() != null) {
				AttentionInfo info = new AttentionInfo();
				info.setActivity(data.getActivity());
				data.getOrdinary().add(insertPosition - 1 >= 0 ? insertPosition - 1 : 0, info);
			}
		}
		// add(5) needs at least 5 items. The count includes the activity just added, so the strip
		// shows as the sixth row.
		if (5 <= data.getOrdinary().size()
				&& data.getOffical() != null && data.getOffical().size() > 0) {
				AttentionInfo info = new AttentionInfo();
				info.setMerchants(data.getOffical());
				data.getOrdinary().add(5, info);
		}
		// Likewise, add(11) needs at least 11 items, counted after the merchant strip went in.
		if (11 <= data.getOrdinary().size()
				&& data.getMay_know() != null && data.getMay_know().size() > 0) {
				AttentionInfo info = new AttentionInfo();
				info.setMay_know(data.getMay_know());
				data.getOrdinary().add(11, info);
		}
		// A refresh replaces the whole feed object; a load-more appends the page's items to the
		// current list.
		if (jsonResult.getMetos().equals("show_posts_refresh")) {
			homePageInfo = data;
		}else 
			homePageInfo.getOrdinary().addAll(data.getOrdinary());
		
		// The first data may arrive before any adapter exists.
		if(postListView.getAdapter() == null) {
			postAdapter = new FeedAdapter(getActivity(), this,
					homePageInfo.getOrdinary(), ImageLoader.getInstance(), screenWidth);
			postListView.setAdapter(postAdapter);
		} else {
			postAdapter.updateData(homePageInfo.getOrdinary());
		}
		// Only refreshed first pages are cached; pages from load-more are not written here.
		if (jsonResult.getMetos().equals("show_posts_refresh"))
			MyApplication.getInstance().getPreferenceStore().setHomepageInfo(JSON.toJSONString(homePageInfo));
			
	}
	
	private void startMainThread() {
		new Thread(new Runnable(){
			
			@Override
			public void run() {
				int interval = 0;
				try {
					Thread.sleep(interval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Network image downloads pause during a fling and resume on idle, on touch scroll or on
	 * finger down, so a fast fling only loads images already cached.
	 */
	private void setScrollListeners() {
		postListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						imageLoader.denyNetworkDownloads(false);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				    	imageLoader.denyNetworkDownloads(true);
				    	break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				    	imageLoader.denyNetworkDownloads(false);
				    	break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		postListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
			    		imageLoader.denyNetworkDownloads(false);
			    		break;
				}
				// Returning false leaves the touch to the list, so scrolling still works.
				return false;
			}
		});
	}
	
	/**
	 * A failed request shows the toast and closes both loading indicators, like a non-success
	 * reply.
	 */
	@Override
	public void onRequestFailure(String message) {
		super.onRequestFailure(message);
		if (!getActivity().isFinishing()) {
			dismissLoadingDialog();
			showCustomToast();
			stopLoading();
		}
	}
	
	/**
	 * Output of fillShareParams, read by the share cases in onClick. shareType is 1 for user posts
	 * and 3 for merchants, pictures and activities.
	 */
	private String shareId = "", shareImageUrl = "", shareTitle = "", shareUrl = "";
	private int shareType = 1;

	
	@Override
	public void onClick(View v) {
		// The base class sees every click first.
		super.onClick(v);
		switch (v.getId()) {
		
		// 首页
		case R.id.rl_title:
			postListView.setSelection(0);
			break;
		case R.id.ll_status:
			openActivity(SendStatusActivity.class);
			break;
		case R.id.ll_photo:
			openActivity(SelectPhotoActivity.class);
			break;
		case R.id.ll_search:
			openActivity(SearchFriendsActivity.class);
			break;
		case R.id.iv_top:
			postListView.setSelection(0);
			topButton.setVisibility(View.GONE);
			break;
		case R.id.btn_right:
			openActivity(MsgActivity.class);
			break;
		case R.id.iv_retry:
			retrySend();
			break;
		// Cancels the current send. PhotoUploadTask checks AppState.postSending before uploading,
		// so no new picture upload starts after this.
		case R.id.iv_close:
			// 取消发波
			AppState.postSending = false;
			joinImageUploading = false;
			sendContents.clear();
			sendLayout.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			break;
		
		case R.id.iv_resend:
			// 转发
			reprintPost();
			if(sharePopup != null)
				sharePopup.dismiss();
			break;
		
		// 分享
			
		case R.id.iv_qq:
			// Each share case fills the fields, shares, closes both popups and clears all four
			// share targets. fillShareParams prefers sharePost over the others, so a target left
			// set would win over the next item the user picks.
			fillShareParams();
			ShareHelper.getInstance().shareToQQ(getActivity(), shareId, shareImageUrl,
					CommonHelper.getInstance().getDisplayTitle(getActivity(), shareTitle), shareType, shareUrl);
			if(homePopup != null)
				homePopup.dismiss();
			if(sharePopup != null)
				sharePopup.dismiss();
			sharePost = null;
			shareMerchant = null;
			sharePicture = null;
			shareActivity = null;
			break;
		case R.id.iv_sinaweibo:
			fillShareParams();
			ShareHelper.getInstance().shareToSinaWeibo(getActivity(), shareId, shareImageUrl,
					CommonHelper.getInstance().getDisplayTitle(getActivity(), shareTitle), shareType, shareUrl);
			if(homePopup != null)
				homePopup.dismiss();
			if(sharePopup != null)
				sharePopup.dismiss();
			sharePost = null;
			shareMerchant = null;
			sharePicture = null;
			shareActivity = null;
			break;
		case R.id.iv_tencentweibo:
			fillShareParams();
			ShareHelper.getInstance().shareToTencentWeibo(getActivity(), shareId, shareImageUrl,
					CommonHelper.getInstance().getDisplayTitle(getActivity(), shareTitle), shareType, shareUrl);
			if(homePopup != null)
				homePopup.dismiss();
			if(sharePopup != null)
				sharePopup.dismiss();
			sharePost = null;
			shareMerchant = null;
			sharePicture = null;
			shareActivity = null;
			break;
		case R.id.iv_weixin:
			fillShareParams();
			ShareHelper.getInstance().shareToWeixinFriend(getActivity(), shareId, shareImageUrl,
					CommonHelper.getInstance().getDisplayTitle(getActivity(), shareTitle), shareType, shareUrl);
			if(homePopup != null)
				homePopup.dismiss();
			if(sharePopup != null)
				sharePopup.dismiss();
			sharePost = null;
			shareMerchant = null;
			sharePicture = null;
			shareActivity = null;
			break;
		case R.id.iv_qqzone:
			fillShareParams();
			ShareHelper.getInstance().shareToQZone((Context) getActivity(), shareId, shareImageUrl,
					CommonHelper.getInstance().getDisplayTitle(getActivity(), shareTitle), shareType, shareUrl);
			if(homePopup != null)
				homePopup.dismiss();
			if(sharePopup != null)
				sharePopup.dismiss();
			sharePost = null;
			shareMerchant = null;
			sharePicture = null;
			shareActivity = null;
			break;
		case R.id.iv_weixin_friend:
			fillShareParams();
			ShareHelper.getInstance().shareToWeixinCircle(getActivity(), shareId, shareImageUrl,
					CommonHelper.getInstance().getDisplayTitle(getActivity(), shareTitle), shareType, shareUrl);
			if(homePopup != null)
				homePopup.dismiss();
			if(sharePopup != null)
				sharePopup.dismiss();
			sharePost = null;
			shareMerchant = null;
			sharePicture = null;
			shareActivity = null;
			break;
		// SMS and email only take the image URL and the title.
		case R.id.iv_message:
			fillShareParams();
			ShareHelper.getInstance().shareBySms(getActivity(), shareImageUrl,
					CommonHelper.getInstance().getDisplayTitle(getActivity(), shareTitle));
			if(homePopup != null)
				homePopup.dismiss();
			if(sharePopup != null)
				sharePopup.dismiss();
			sharePost = null;
			shareMerchant = null;
			sharePicture = null;
			shareActivity = null;
			break;
		case R.id.iv_email:
			fillShareParams();
			ShareHelper.getInstance().shareByEmail(getActivity(), shareImageUrl,
					CommonHelper.getInstance().getDisplayTitle(getActivity(), shareTitle));
			if(homePopup != null)
				homePopup.dismiss();
			if(sharePopup != null)
				sharePopup.dismiss();
			sharePost = null;
			shareMerchant = null;
			sharePicture = null;
			shareActivity = null;
			break;

		default:
			break;
		}
	}
	
	/**
	 * Clears every output, then fills them from the first target that is set, in the order post,
	 * merchant, picture, activity.
	 */
	private void fillShareParams() {
		shareId = "";
		shareImageUrl = "";
		shareTitle = "";
		shareUrl = "";
		shareType = 1;
		if(sharePost != null) {
			// Reprint 0 shares the post itself and reprint 1 the original; any other value leaves
			// shareId empty.
			if (sharePost.getReprint() == 0) {	// 普通波
				shareId = sharePost.getPost_ID();
			}else if (sharePost.getReprint() == 1) {	// 转发波
				shareId = sharePost.getOriginal_id();
			}
			// Types "0", "1" and "3" use the large thumbnail, else the first picture, else no
			// image. Type "2" also falls back to a map image of the check-in location sized to the
			// screen width. Other types leave image and title empty.
			if (sharePost.getPost_type().equals("0")
					|| sharePost.getPost_type().equals("1")) {
				if(!TextUtils.isEmpty(sharePost.getPictures_thumb_big())) {
					shareImageUrl = sharePost.getPictures_thumb_big();
				} else if(sharePost.getPicture() != null && sharePost.getPicture().size() > 0) {
					shareImageUrl = sharePost.getPicture().get(0).getUrl();
				}
				shareTitle = sharePost.getPost_content();
			}
			else if (sharePost.getPost_type().equals("2")) {
				if(!TextUtils.isEmpty(sharePost.getPictures_thumb_big())) {
					shareImageUrl = sharePost.getPictures_thumb_big();
				} else if(sharePost.getPicture() != null && sharePost.getPicture().size() > 0) {
					shareImageUrl = sharePost.getPicture().get(0).getUrl();
				} else {
					shareImageUrl = MapUrlBuilder.getInstance().buildMapUrl(screenWidth,
							sharePost.getPost_check_location());
				}
				shareTitle = sharePost.getPost_content();
			}
			else if (sharePost.getPost_type().equals("3")) {
				if(!TextUtils.isEmpty(sharePost.getPictures_thumb_big())) {
					shareImageUrl = sharePost.getPictures_thumb_big();
				} else if(sharePost.getPicture() != null && sharePost.getPicture().size() > 0) {
					shareImageUrl = sharePost.getPicture().get(0).getUrl();
				}
				shareTitle = sharePost.getPost_content();
			}
		}else if (shareMerchant != null) {
			// Business items share a web page whose path is built from the item id and the current
			// user id.
			shareType = 3;
			shareUrl = "https://dev.app.example/business/detail_official/" + shareMerchant.getId() + "/" +
			AppState.currentUser.getUser_ID();
			shareId = shareMerchant.getId();
			shareImageUrl = shareMerchant.getUrl();
			shareTitle = shareMerchant.getTitle();
		} else if (sharePicture != null){
			shareType = 3;
			shareUrl = "https://dev.app.example/business/detail/" + sharePicture.getId() + "/" +
			AppState.currentUser.getUser_ID();
			shareId = sharePicture.getId();
			shareImageUrl = sharePicture.getUrl();
			shareTitle = sharePicture.getTitle();
		} else if (shareActivity != null){
			shareType = 3;
			// The link uses the activity's business post id, while shareId is the activity's own
			// id.
			shareUrl = "https://dev.app.example/business/activity_detail/" + shareActivity.getBusiness_postId() + "/" +
			AppState.currentUser.getUser_ID();
			shareId = shareActivity.getId();
			shareImageUrl = shareActivity.getUrl();
			shareTitle = shareActivity.getTitle();
		}
	}
	
	// 重发失败消息
	private void retrySend() {
		// Resumes a failed send of sendContents.get(0) without resetting sendPictureIndex or the
		// stored URLs, so pictures before the current index are not uploaded again.
		AppState.postSending = true;
		if (sendContents == null || sendContents.size() == 0)
			return;
		retryButton.setVisibility(View.GONE);
		// With pictures, the upload chain restarts at the current picture unless the
		// combined-image stage was reached and its URL is stored; in that case only the post
		// request is repeated.
		if (sendContents.get(0).getPicture() != null && sendContents.get(0).getPicture().size() > 0) {
			if(!joinImageUploading || TextUtils.isEmpty(uploadedBigUrl)) {
				new Thread(new PhotoUploadTask()).start();
			} else {
				switch (sendContents.get(0).getType()) {
				case 1:
					sendPhotoPost();
					break;
				case 2:
					sendCheckIn(); 
					break;
				case 3:
					sendStatePost();
					break;
				default:
					break;
				}
			}
		} else {
			// Without pictures only types 2 and 3 have a request; type 1 does nothing here.
			switch (sendContents.get(0).getType()) {
			case 2:
				sendCheckIn(); 
				break;
			case 3:
				sendStatePost();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 取消收藏
	 */
	public void cancelCollect(Post currentPost, Merchant merchant, SendPicture picture, ActivityPost activityPost) {
		// Only one id is set, chosen in the order post, merchant, picture, activity; the other ids
		// are sent as "0", and activities use the business id slot like pictures. The local state
		// changes right after the request goes out, before any reply.
		if (NetworkUtil.getInstance().isNetworkAvailable(getActivity())) {
			CollectParam param = new CollectParam();
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setAuth_token(AppState.currentUser.getAuth_token());
			if (currentPost != null) {
				param.setPost_ID(currentPost.getPost_ID());
				param.setOffical_ID("0");
				param.setBusiness_ID("0");
			} else if (merchant != null) {
				param.setPost_ID("0");
				param.setOffical_ID(merchant.getId());
				param.setBusiness_ID("0");
			} else if (picture != null) {
				param.setPost_ID("0");
				param.setOffical_ID("0");
				param.setBusiness_ID(picture.getId());
			} else if (activityPost != null) {
				param.setPost_ID("0");
				param.setOffical_ID("0");
				param.setBusiness_ID(activityPost.getId());
			}
			param.setUrl("");
			
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
			requestMap.put("datas", param);
			requestMap.put("metos", "cancel_collect");
			
			postRequest("/api/cancel_collect", requestMap, false);
			//	改变本地状态
			updateCollectState(currentPost, merchant, picture, activityPost);
		}
	}
	
	private String collectedPostId;
	/**
	 * Marks the first matching item as not collected and lowers its count with a floor of 0: 3
	 * becomes 2, while 1 or 0 becomes 0. The id goes into collectedPostId for the cancel_collect
	 * reply.
	 */
	private void updateCollectState(Post currentPost, Merchant merchant, SendPicture picture, ActivityPost activityPost) {
		if (currentPost != null && homePageInfo != null && homePageInfo.getOrdinary() != null) {
			for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
				Post post = homePageInfo.getOrdinary().get(i).getPost();
				if (post != null && post.getPost_ID().equals(currentPost.getPost_ID())) {
					post.setCollect_status(2);
					post.setCollections(post.getCollections() - 1 > 0 ? (post.getCollections() - 1) : 0);
					collectedPostId = currentPost.getPost_ID();
					break;
				}
			}
			postAdapter.updateData(homePageInfo.getOrdinary());
		} else if (merchant != null && homePageInfo != null && homePageInfo.getOrdinary() != null) {
			for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
				List<Merchant> merchants = homePageInfo.getOrdinary().get(i).getMerchants();
				if (merchants != null) {
					for (int j = 0; j < merchants.size(); j++) {
						if (merchants.get(j).getId().equals(merchant.getId())) {
							merchants.get(j).setCollect_status(2);
							merchants.get(j).setCollections(merchants.get(j).getCollections() - 1 > 0 ? (merchants.get(j).getCollections() - 1) : 0);
							collectedPostId = merchants.get(j).getId();
							break;
						}
					}
					// Only the first item that has a merchant list is searched.
					break;
				}
			}
			postAdapter.updateData(homePageInfo.getOrdinary());
		} else if (picture != null && homePageInfo != null && homePageInfo.getOrdinary() != null) {
			for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
				PublicNum publicNum = homePageInfo.getOrdinary().get(i).getPublicNum();
				if (publicNum != null && publicNum.getPicture() != null
						&& publicNum.getPicture().getId().equals(picture.getId())) {
					publicNum.getPicture().setCollect_status(2);
					// The new count is derived from the passed picture rather than the stored one.
					publicNum.getPicture().setCollections(picture.getCollections() - 1 > 0 ? (picture.getCollections() - 1) : 0);
					collectedPostId = publicNum.getPicture().getId();
					break;
				}
			}
			postAdapter.updateData(homePageInfo.getOrdinary());
		} else if (activityPost != null && homePageInfo != null && homePageInfo.getOrdinary() != null) {
			for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
				ActivityInfo activity = homePageInfo.getOrdinary().get(i).getActivity();
				if (activity != null && activity.getActivity_post() != null
						&& activity.getActivity_post().getId().equals(activityPost.getId())) {
					activity.getActivity_post().setCollect_status(2);
					activity.getActivity_post().setCollections(activityPost.getCollections() - 1 > 0 ?
							(activityPost.getCollections() - 1) : 0);
					collectedPostId = activity.getActivity_post().getId();
					break;
				}
			}
			postAdapter.updateData(homePageInfo.getOrdinary());
		}
	}
	
	/**
	 * "0" means no page is loaded yet. onRefresh resets both, and handleHomePage moves them to the
	 * oldest item of each page.
	 */
	private String lastPostTime = "0", lastBusinessTime = "0";	// 拉取最新波的时间，拉取更多波的时间
	private int pageNumber = 0;	// 拉取波的页码
	
	/**
	 * 根据指示变量refresh，决定是刷新当前的数据还是拉取更多的数据
	 * 
	 * @param refresh
	 */
	void requestPosts(Boolean refresh, Boolean showCancel) {
		// Sends the cursors and page number. The metos tag tells onRequestSuccess whether the
		// reply replaces or extends the feed, and showCancel is passed through to postRequest.
		Param param = new Param();
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setAtime(lastPostTime);
		param.setBtime(lastBusinessTime);
		param.setPage(pageNumber);
		
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
		requestMap.put("datas", param);
		
		if (refresh)
			requestMap.put("metos", "show_posts_refresh");
		else
			requestMap.put("metos", "show_posts_loadmore");
		
		postRequest("/api/show_posts", requestMap, showCancel);
	}
	
	/**
	 * 删除波
	 * 
	 * @param post
	 */
	public void deletePost(Post post) {
		// The target is held in deletePostTarget until the del_post reply, which broadcasts its id
		// and then clears it; a null post sends nothing.
		deletePostTarget = post;
		if (deletePostTarget != null) {
			WP_User param = new WP_User();
			param.setAuth_token(AppState.currentUser.getAuth_token());
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setPost_ID(deletePostTarget.getPost_ID());
		
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
			requestMap.put("datas", param);
			requestMap.put("metos", "del_post");
			
			postRequest("/api/del_post", requestMap, false);
		}
	}
	
	/**
	 * 关注和取消关注用户
	 * 
	 * @param  userID
	 */
	public void setUserFollowing(WP_User userID) {
		// Statuses 1 and 3 send type "2", and any other status sends type "1".
		if (NetworkUtil.getInstance().isNetworkAvailable(getActivity()) && userID != null) {
			WP_User param = new WP_User();
			param.setAuth_token(AppState.currentUser.getAuth_token());
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setFriend_ID(userID.getUser_ID());
			if (userID.getStatus() == 1 || userID.getStatus() == 3)
				param.setType("2");
			else
				param.setType("1");
		
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
			requestMap.put("datas", param);
			requestMap.put("metos", "set_following");
			
			postRequest("/api/following", requestMap, false);
			// The local status flips before the reply arrives; the set_following reply is then
			// applied through updateUserFollowStatus.
			updateFollowState(userID.getUser_ID());
		}
	}
	
	/**
	 * Toggles every entry matching friendID: status 2 becomes 1, and any other becomes 2, so 3
	 * also becomes 2. An item's may-know list is only searched when its own author does not match,
	 * and only the first match in each list changes.
	 */
	private void updateFollowState(String friendID) {
		if(homePageInfo.getOrdinary() != null) {
			for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
				WP_User userInfo = homePageInfo.getOrdinary().get(i).getUserinfo();
				List<WP_User> may_knows = homePageInfo.getOrdinary().get(i).getMay_know();
				if (userInfo != null && userInfo.getUser_ID().equals(friendID)) {
					if (userInfo.getStatus() == 2)
						userInfo.setStatus(1);
					else
						userInfo.setStatus(2);
					
				} else if (may_knows != null && may_knows.size() > 0) {
					for (int j = 0; j < may_knows.size(); j++) {
						if (may_knows.get(j).getUser_ID().equals(friendID)) {
							if (may_knows.get(j).getStatus() == 2)
								may_knows.get(j).setStatus(1);
							else
								may_knows.get(j).setStatus(2);
							break;
						}
					}
				}
			}
		postAdapter.updateData(homePageInfo.getOrdinary());
		}
	}
	
	/**
	 * 设置公众号关注
	 * 
	 * @param  userID
	 */
	public void setBusinessFollowing(Merchant userID) {
		// Status 1 sends type "2" and any other sends type "1", using the id of the merchant's
		// off_user.
		if (NetworkUtil.getInstance().isNetworkAvailable(getActivity()) && userID != null) {
			Param param = new Param();
			param.setAuth_token(AppState.currentUser.getAuth_token());
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setFriend_ID(userID.getOff_user().getId());
			if (userID.getOff_user().getStatus() == 1)
				param.setType("2");
			else
				param.setType("1");
		
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
			requestMap.put("datas", param);
			requestMap.put("metos", "business_following");
			
			postRequest("/api/business_following", requestMap, false);
			updateMerchantFollow(userID);
		}
	}
	
	private void updateMerchantFollow(Merchant param) {
		if(homePageInfo.getOrdinary() != null) {
			// Read once before the loop, so if param is itself one of the list entries, changing
			// it mid-loop does not alter the value that later matches are compared against.
			int attStatus = param.getOff_user().getStatus();
			for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
				List<Merchant> merchants = homePageInfo.getOrdinary().get(i).getMerchants();
				PublicNum publicNum = homePageInfo.getOrdinary().get(i).getPublicNum();
				if (merchants != null) {
					for (int j = 0; j < merchants.size(); j++) {
						if (merchants.get(j).getOff_user().getId().equals(param.getOff_user().getId())) {
							if (attStatus == 1) {
								merchants.get(j).getOff_user().setStatus(2);
							} else {
								merchants.get(j).getOff_user().setStatus(1);
							}
						}
					}
				} else if (publicNum != null && publicNum.getUserinfo() != null &&
						publicNum.getUserinfo().getId().equals(param.getOff_user().getId())) {
					if (attStatus == 1) {
						publicNum.getUserinfo().setStatus(2);
					} else {
						publicNum.getUserinfo().setStatus(1);
					}
				}
			}
			postAdapter.updateData(homePageInfo.getOrdinary());
		}
	}
	
	/**
	 * 设置个人号关注
	 * 
	 * @param  userID
	 */
	public void setOfficialFollowing(OffUser userID) {
		// Same request as setBusinessFollowing, but built straight from an OffUser and followed by
		// updateOfficialFollow.
		if (NetworkUtil.getInstance().isNetworkAvailable(getActivity()) && userID != null) {
			Param param = new Param();
			param.setAuth_token(AppState.currentUser.getAuth_token());
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setFriend_ID(userID.getId());
			if (userID.getStatus() == 1)
				param.setType("2");
			else
				param.setType("1");
		
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
			requestMap.put("datas", param);
			requestMap.put("metos", "business_following");
			
			postRequest("/api/business_following", requestMap, false);
			updateOfficialFollow(userID);
		}
	}
	
	private void updateOfficialFollow(OffUser param) {
		if(homePageInfo.getOrdinary() != null) {
			int attStatus = param.getStatus();
			for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
				List<Merchant> merchants = homePageInfo.getOrdinary().get(i).getMerchants();
				PublicNum publicNum = homePageInfo.getOrdinary().get(i).getPublicNum();
				if (merchants != null) {
					for (int j = 0; j < merchants.size(); j++) {
						if (merchants.get(j).getOff_user().getId().equals(param.getId())) {
							if (attStatus == 1) {
								merchants.get(j).getOff_user().setStatus(2);
							} else {
								merchants.get(j).getOff_user().setStatus(1);
							}
						}
					}
				} else if (publicNum != null && publicNum.getUserinfo() != null &&
						publicNum.getUserinfo().getId().equals(param.getId())) {
					if (attStatus == 1) {
						publicNum.getUserinfo().setStatus(2);
					} else {
						publicNum.getUserinfo().setStatus(1);
					}
				}
			}
			postAdapter.updateData(homePageInfo.getOrdinary());
		}
	}
	
	/**
	 * 根据公众号返回的结果，修改公众号的关注状态
	 * @param param
	 */
	private void updateBusinessFollow(WP_User param) {
		// Copies the server's status onto every merchant account or public account author whose id
		// equals param.getFriend_ID().
		if(homePageInfo.getOrdinary() != null) {
			int attStatus = param.getStatus();
			for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
				List<Merchant> merchants = homePageInfo.getOrdinary().get(i).getMerchants();
				PublicNum publicNum = homePageInfo.getOrdinary().get(i).getPublicNum();
				if (merchants != null) {
					for (int j = 0; j < merchants.size(); j++) {
						if (merchants.get(j).getOff_user().getId().equals(param.getFriend_ID())) {
							merchants.get(j).getOff_user().setStatus(attStatus);
						}
					}
				} else if (publicNum != null && publicNum.getUserinfo() != null &&
						publicNum.getUserinfo().getId().equals(param.getFriend_ID())) {
					publicNum.getUserinfo().setStatus(attStatus);
				}
			}
			postAdapter.updateData(homePageInfo.getOrdinary());
		}
	}
	
	/**
	 * 根据返回的结果，修改用户的关注状态
	 * @param param
	 */
	private void updateUserFollowStatus(WP_User param) {
		// 刷新熟悉的、陌生用户信息
		if(homePageInfo.getOrdinary() != null) {
			// Applies the server's status by rules: a local 1 or 3 only changes when the server
			// says 2, a local 2 takes any status other than 2, and other local statuses stay.
			// Local 2 with server 3 gives 3; local 1 with server 3 stays 1.
			for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
				WP_User userInfo = homePageInfo.getOrdinary().get(i).getUserinfo();
				List<WP_User> may_knows = homePageInfo.getOrdinary().get(i).getMay_know();
				if (userInfo != null && userInfo.getUser_ID().equals(param.getFriend_ID())) {
					switch (userInfo.getStatus()) {
					case 1://关注你
					case 3://互相
						if(param.getStatus() == 2) {
							// 取消关注
							userInfo.setStatus(2);
						}
						break;
					case 2://未关注
						if(param.getStatus() != 2)
							userInfo.setStatus(param.getStatus());
						break;
					default:
						break;
					}
				} else if (may_knows != null && may_knows.size() > 0) {
					for (int j = 0; j < may_knows.size(); j++) {
						if (may_knows.get(j).getUser_ID().equals(param.getFriend_ID())) {
							switch (may_knows.get(j).getStatus()) {
							case 1://关注你
							case 3://互相
								if(param.getStatus() == 2) {
									// 取消关注
									may_knows.get(j).setStatus(2);
								}
								break;
							case 2://未关注
								if(param.getStatus() != 2)
									may_knows.get(j).setStatus(param.getStatus());
								break;
							default:
								break;
							}
							break;
						}
					}
				}
			}
		postAdapter.updateData(homePageInfo.getOrdinary());
		}
	}
	
	/**
	 * 进行对贴的踩和取消踩
	 * 
	 * @param position
	 */
	public void stampPost(int position) {
		// Stamp toggle: a post already stamped (status 2) sends type "3" to cancel, and any other
		// status sends "2". The request body is a fresh Post held in currentPost.
		if (NetworkUtil.getInstance().isNetworkAvailable(getActivity())) {
			// No bounds check: position must be a valid index into the ordinary list, and that
			// entry must hold a post.
			Post post = homePageInfo.getOrdinary().get(position).getPost();
			currentPost = null;
			currentPost = new Post();
			currentPost.setAuth_token(AppState.currentUser.getAuth_token());
			currentPost.setUser_ID(AppState.currentUser.getUser_ID());
			if (post.getStatus() == 2)		// push类型：type	(1:点赞，2：踩，3：取消)
				currentPost.setType("3");
			else
				currentPost.setType("2");
			currentPost.setPost_ID(post.getPost_ID());
			
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
			requestMap.put("datas", currentPost);
			requestMap.put("metos", "stamp");
			
			postRequest("/api/press_praise", requestMap, false);
			// The list changes before any reply; updatePostStamp later applies the server's
			// answer.
			applyUnlikeChange(post);
		}
	}
	
	/**
	 * 进行对贴的点赞和取消点赞
	 * 
	 * @param position
	 */
	public void praisePost(int position) {
		// Mirror of stampPost: status 1 sends type "3" and any other status sends "1", then
		// applyLikeChange updates the list.
		if (NetworkUtil.getInstance().isNetworkAvailable(getActivity())) {
			Post post = homePageInfo.getOrdinary().get(position).getPost();
			currentPost = null;
			currentPost = new Post();
			currentPost.setAuth_token(AppState.currentUser.getAuth_token());
			currentPost.setUser_ID(AppState.currentUser.getUser_ID());
			if (post.getStatus() == 1)		// push类型：type	(1:点赞，2：踩，3：取消)
				currentPost.setType("3");
			else
				currentPost.setType("1");
			currentPost.setPost_ID(post.getPost_ID());
			
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
			requestMap.put("datas", currentPost);
			requestMap.put("metos", "praise");
			postRequest("/api/press_praise", requestMap, false);
			applyLikeChange(post);
		}
	}
	
	/**
	 * 对赞的效果进行局部刷新
	 * 
	 * @param post
	 */
	private void applyLikeChange(Post post) {
		// Local like toggle over statuses 1 liked, 2 stamped, 3 neither. Likes 5, stamps 2, status
		// 2 becomes likes 6, stamps 1, status 1. Any other status changes nothing but still
		// refreshes the list.
		if(post.getStatus() == 1) {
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
	 * 对踩的效果进行局部刷新
	 * 
	 * @param post
	 */
	private void applyUnlikeChange(Post post) {
		// Local stamp toggle, the mirror of applyLikeChange: status 1 with likes 5 and stamps 2
		// becomes likes 4, stamps 3, status 2.
		if(post.getStatus() == 2) {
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
	 * 将数据源中指定波的数据为传进来的指定内容进行替换，并且刷新页面
	 * @param post
	 */
	private void replacePostInList(Post post) {
		// Puts post at the first entry with the same id and refreshes the adapter; nothing is
		// replaced if no id matches.
		if (homePageInfo.getOrdinary() != null) {
			String postId = post.getPost_ID();
			for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
				Post pt = homePageInfo.getOrdinary().get(i).getPost();
				if (pt != null && pt.getPost_ID().equals(postId)) {
					homePageInfo.getOrdinary().get(i).setPost(post);
					break;
				}
			}
			postAdapter.updateData(homePageInfo.getOrdinary());
		}
	}
	
	/**
	 * 进行公众号图片的点赞和取消点赞
	 * 
	 * @param picture
	 */
	public void praisePicture(SendPicture picture) {
		// The request reuses Post as a carrier, with the picture id in post_ID; status 1 sends
		// type "3" to cancel, and any other sends "1".
		if (NetworkUtil.getInstance().isNetworkAvailable(getActivity())) {
			Post post = new Post();
			post.setAuth_token(AppState.currentUser.getAuth_token());
			post.setUser_ID(AppState.currentUser.getUser_ID());
			if (picture.getStatus() == 1)		// push类型：type	(1:点赞，2：踩，3：取消)
				post.setType("3");
			else
				post.setType("1");
			post.setPost_ID(picture.getId());
			
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
			requestMap.put("datas", post);
			requestMap.put("metos", "business_praise");
			
			postRequest("/business/business_praise", requestMap, false);
			updatePicturePraise(picture);
		}
	}
	
	/**
	 * 进行活动的点赞和取消点赞
	 * 
	 * @param picture
	 */
	public void praiseActivity(ActivityPost picture) {
		// Same as praisePicture for an activity, but tagged activity_praise, so its reply goes to
		// updateActivityStamp.
		if (NetworkUtil.getInstance().isNetworkAvailable(getActivity())) {
			Post post = new Post();
			post.setAuth_token(AppState.currentUser.getAuth_token());
			post.setUser_ID(AppState.currentUser.getUser_ID());
			if (picture.getStatus() == 1)		// push类型：type	(1:点赞，2：踩，3：取消)
				post.setType("3");
			else
				post.setType("1");
			post.setPost_ID(picture.getId());
			
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
			requestMap.put("datas", post);
			requestMap.put("metos", "activity_praise");
			
			postRequest("/business/business_praise", requestMap, false);
			updateActivityPraise(picture);
		}
	}
	
	/**
	 * 根据传入的参数更新活动状态
	 * @param param
	 */
	private void updateActivityPraise(ActivityPost param) {
		// Toggles the first matching activity according to the passed status: 1 gives 3 and a like
		// count lowered with a floor of 0, and any other gives 1 and one more like.
		if(homePageInfo.getOrdinary() != null) {
			for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
				ActivityInfo activity = homePageInfo.getOrdinary().get(i).getActivity();
				if (activity != null &&
						activity.getActivity_post().getId().equals(param.getId())) {
					if (param.getStatus() == 1) {
						activity.getActivity_post().setStatus(3);
						activity.getActivity_post().setPost_likenum(
								activity.getActivity_post().getPost_likenum() > 0 ?
								(activity.getActivity_post().getPost_likenum() - 1) : 0);
					} else {
						activity.getActivity_post().setStatus(1);
						activity.getActivity_post().setPost_likenum(
								activity.getActivity_post().getPost_likenum() + 1);
					}
					postAdapter.updateData(homePageInfo.getOrdinary());
					return;
				}
			}
		}
	}
	
	/**
	 * Same toggle for business pictures, matched by picture id; it stops at the first match.
	 */
	private void updatePicturePraise(SendPicture picture) {
		if (homePageInfo.getOrdinary() != null) {
			for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
				PublicNum publicNum = homePageInfo.getOrdinary().get(i).getPublicNum();
				if (publicNum != null &&
						publicNum.getPicture().getId().equals(picture.getId())) {
					if (picture.getStatus() == 1) {
						publicNum.getPicture().setStatus(3);
						publicNum.getPicture().setPost_likenum(
								publicNum.getPicture().getPost_likenum() > 0 ?
								(publicNum.getPicture().getPost_likenum() - 1) : 0);
					} else {
						publicNum.getPicture().setStatus(1);
						publicNum.getPicture().setPost_likenum(publicNum.getPicture().getPost_likenum() + 1);
					}
					postAdapter.updateData(homePageInfo.getOrdinary());
					return;
				}
			}
		}
	}
	
	/**
	 * 根据返回的公众号操作结果，进行数据和界面的变化
	 * @param param
	 */
	private void updatePublicPraise(PraiseStamp param) {
		// Checks the local state against the server: status 1 only applies when local is 3, and
		// status 3 only when local is 1, so if the local change already matches, nothing moves.
		// After a local like, local is 1; a server reply of 1 then changes nothing.
		if (homePageInfo.getOrdinary() != null) {
			for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
				PublicNum publicNum = homePageInfo.getOrdinary().get(i).getPublicNum();
				if (publicNum != null &&
						publicNum.getPicture().getId().equals(param.getPost_ID())) {
					switch (param.getStatus()) {
					case 1:
						if (publicNum.getPicture().getStatus() == 3) {
							publicNum.getPicture().setStatus(1);
							publicNum.getPicture().setPost_likenum(publicNum.getPicture().getPost_likenum() + 1);
							postAdapter.updateData(homePageInfo.getOrdinary());
						}
						break;
					case 3:
						if (publicNum.getPicture().getStatus() == 1) {
							publicNum.getPicture().setStatus(3);
							publicNum.getPicture().setPost_likenum(publicNum.getPicture().getPost_likenum() - 1);
							postAdapter.updateData(homePageInfo.getOrdinary());
						}
						break;
					default:
						break;
					}
					break;
				}
			}
		}
	}
	
	/**
	 * 根据返回的活动操作结果，进行数据和界面的变化
	 * @param param
	 */
	private void updateActivityStamp(PraiseStamp param) {
		// Same reconciliation as updatePublicPraise, for activity posts.
		if (homePageInfo.getOrdinary() != null) {
			for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
				ActivityInfo activity = homePageInfo.getOrdinary().get(i).getActivity();
				if (activity != null &&
						activity.getActivity_post().getId().equals(param.getPost_ID())) {
					switch (param.getStatus()) {
					case 1:
						if (activity.getActivity_post().getStatus() == 3) {
							activity.getActivity_post().setStatus(1);
							activity.getActivity_post().setPost_likenum(activity.getActivity_post().getPost_likenum() + 1);
							postAdapter.updateData(homePageInfo.getOrdinary());
						}
						break;
					case 3:
						if (activity.getActivity_post().getStatus() == 1) {
							activity.getActivity_post().setStatus(3);
							activity.getActivity_post().setPost_likenum(activity.getActivity_post().getPost_likenum() - 1);
							postAdapter.updateData(homePageInfo.getOrdinary());
						}
						break;
					default:
						break;
					}
					break;
				}
			}
		}
	}
	
	/**
	 * 进行公众号的点赞和取消点赞
	 * 
	 * @param merchant
	 */
	public void praiseMerchant(Merchant merchant){
		// Tagged official_praise, so the reply goes to updateMerchantStamp; the local toggle
		// happens at once.
		if (NetworkUtil.getInstance().isNetworkAvailable(getActivity())) {
			Post post = new Post();
			post.setAuth_token(AppState.currentUser.getAuth_token());
			post.setUser_ID(AppState.currentUser.getUser_ID());
			if (merchant.getStatus() == 1)		// push类型：type	(1:点赞，2：踩，3：取消)
				post.setType("3");
			else
				post.setType("1");
			post.setPost_ID(merchant.getId());
			
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
			requestMap.put("datas", post);
			requestMap.put("metos", "official_praise");
			
			postRequest("/business/official_praise", requestMap, false);
			updateMerchantPraise(merchant);
		}
	}
	
	// 局部刷新公众号点赞的状态
	private void updateMerchantPraise(Merchant param) {
		// Toggles the first merchant with the same id, searching only the first item that has a
		// merchant list; un-liking floors the count at 0.
		if(homePageInfo.getOrdinary() != null) {
			for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
				List<Merchant> merchants = homePageInfo.getOrdinary().get(i).getMerchants();
				if (merchants != null) {
					for (int j = 0; j < merchants.size(); j++) {
						if (merchants.get(j).getId().equals(param.getId())) {
							if (param.getStatus() == 1) {
								merchants.get(j).setStatus(3);
								merchants.get(j).setPost_likenum(
										merchants.get(j).getPost_likenum() > 0 ?
										(merchants.get(j).getPost_likenum() - 1) : 0);
							} else {
								merchants.get(j).setStatus(1);
								merchants.get(j).setPost_likenum(merchants.get(j).getPost_likenum() + 1);
							}
							break;
						}
					}
					break;
				}
			}
			postAdapter.updateData(homePageInfo.getOrdinary());
		}
	}
	
	/**
	 * 根据官方公众号的返回，更新点赞和取消点赞的状态
	 * @param param
	 */
	private void updateMerchantStamp(PraiseStamp param) {
		// Server reconciliation for merchants, with the same state rules as updatePublicPraise and
		// the same first-strip-only search.
		if(homePageInfo.getOrdinary() != null) {
			for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
				List<Merchant> merchants = homePageInfo.getOrdinary().get(i).getMerchants();
				if (merchants != null) {
					for (int j = 0; j < merchants.size(); j++) {
						if (merchants.get(j).getId().equals(param.getPost_ID())) {
							switch (param.getStatus()) {
							case 1:
								if (merchants.get(j).getStatus() == 3) {
									merchants.get(j).setStatus(1);
									merchants.get(j).setPost_likenum(merchants.get(j).getPost_likenum() + 1);
									postAdapter.updateData(homePageInfo.getOrdinary());
								}
								break;
							case 3:
								if (merchants.get(j).getStatus() == 1) {
									merchants.get(j).setStatus(3);
									merchants.get(j).setPost_likenum(merchants.get(j).getPost_likenum() - 1);
									postAdapter.updateData(homePageInfo.getOrdinary());
								}
								break;
							default:
								break;
							}
							break;
						}
					}
					break;
				}
			}
		}
	}
	
	// 根据返回的参数更新波的状态
	private void updatePostStamp(PraiseStamp param) {
		// Compares the server status with the local one. If they agree, h_type 0 is broadcast and
		// nothing changes; otherwise the counts move from the local state to the server's and
		// h_type 1 is broadcast. Server 2 with local 1: likes go down one, stamps up one, and
		// status becomes 2.
		Post post = null;
		for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
			if (homePageInfo.getOrdinary().get(i).getPost() != null &&
					homePageInfo.getOrdinary().get(i).getPost().getPost_ID().equals(param.getPost_ID())) {
				post = homePageInfo.getOrdinary().get(i).getPost();
				break;
			}
		}
		if (post != null) {
		switch (param.getStatus()) {
		case 1:
			switch (post.getStatus()) {
			case 1:
				sendPraiseBroadcast(post, 0);
				break;
			case 2:
				post.setPost_likenum(post.getPost_likenum() + 1);
				post.setPost_unlikenum(post.getPost_unlikenum() - 1);
				post.setStatus(1);
				sendPraiseBroadcast(post, 1);
				break;
			case 3:
				post.setPost_likenum(post.getPost_likenum() + 1);
				post.setStatus(1);
				sendPraiseBroadcast(post, 1);
				break;
			}
			break;
		case 2:
			switch (post.getStatus()) {
			case 1:
				post.setPost_likenum(post.getPost_likenum() - 1);
				post.setPost_unlikenum(post.getPost_unlikenum() + 1);
				post.setStatus(2);
				sendPraiseBroadcast(post, 1);
				break;
			case 2:
				sendPraiseBroadcast(post, 0);
				break;
			case 3:
				post.setPost_unlikenum(post.getPost_unlikenum() + 1);
				post.setStatus(2);
				sendPraiseBroadcast(post, 1);
				break;
			}
			break;
		case 3:
			switch (post.getStatus()) {
			case 1:
				post.setPost_likenum(post.getPost_likenum() - 1);
				post.setStatus(3);
				sendPraiseBroadcast(post, 1);
				break;
			case 2:
				post.setPost_unlikenum(post.getPost_unlikenum() - 1);
				post.setStatus(3);
				sendPraiseBroadcast(post, 1);
				break;
			case 3:
				sendPraiseBroadcast(post, 0);
				break;
			}
			break;
		default:
			break;
		}
		}
	}
	
	/**
	 * Own posts go out as current_user_prise_stamp with h_type; other posts go out as
	 * user_prise_stamp without it, so receivers read the default of 1. This fragment's receiver
	 * also handles both actions.
	 */
	private void sendPraiseBroadcast(Post post, final int hType) {
		Bundle bundle = new Bundle();
		bundle.putString("post", JSON.toJSONString(post));
		if (post.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
			bundle.putInt("h_type", hType);
			Intent intent = new Intent("current_user_prise_stamp");
			intent.putExtras(bundle);
			getActivity().sendBroadcast(intent);	//	广播 currentUser
		} else {
			Intent intent = new Intent("user_prise_stamp");
			intent.putExtras(bundle);
			getActivity().sendBroadcast(intent);	//	广播
		}
	}
	
	/**
	 * Only runs while a send is active. Content is URL-encoded as UTF-8, falling back to the raw
	 * text if encoding throws. A single picture supplies its own uploaded URLs as thumbnails; any
	 * other count uses the combined-image URLs.
	 */
	private void sendPhotoPost() {
		if (AppState.postSending) {
			Param param = new Param();
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setAuth_token(AppState.currentUser.getAuth_token());
			param.setPicture(sendContents.get(0).getPicture());
			try {
				param.setPost_content(URLEncoder.encode(sendContents.get(0).getContent(), "utf-8"));
			} catch (Exception e) {
				param.setPost_content(sendContents.get(0).getContent());
			}
			param.setPost_activity(sendContents.get(0).getPost_activity());
			param.setBusiness_activity(sendContents.get(0).getBusiness_activity());
			if (sendContents.get(0).getPicture() != null && sendContents.get(0).getPicture().size() == 1) {
				if (sendContents.get(0).getPicture() != null && sendContents.get(0).getPicture().size() > 0) {
					param.setPictures_thumb_big(sendContents.get(0).getPicture().get(0).getUrl());
					param.setPictures_thumb_small(sendContents.get(0).getPicture().get(0).getSmall_url());
				}
			} else {
				param.setPictures_thumb_big(uploadedBigUrl);
				param.setPictures_thumb_small(uploadedSmallUrl);
			}
			
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
			requestMap.put("datas", param);
			requestMap.put("metos", "send_photo");
			
			String jsonString = JSON.toJSONString(requestMap);
			postSendJson("/api/send_photo", requestMap);
		}
	}
	
	/**
	 * Check-in form of sendPhotoPost that adds location, address and friends. A single picture
	 * gives its own thumbnails; otherwise the combined-image URLs are used, which are empty when
	 * there are no pictures.
	 */
	private void sendCheckIn() {
		if (AppState.postSending) {
			Param param = new Param();
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setAuth_token(AppState.currentUser.getAuth_token());
			param.setPicture(sendContents.get(0).getPicture());
			try {
				param.setPost_content(URLEncoder.encode(sendContents.get(0).getContent(), "utf-8"));
			} catch (Exception e) {
				param.setPost_content(sendContents.get(0).getContent());
			}
			param.setLocation(sendContents.get(0).getLocation());
			param.setAddress(sendContents.get(0).getAddress());
			param.setFriend(sendContents.get(0).getFriends());
			
			if (sendContents.get(0).getPicture() != null && sendContents.get(0).getPicture().size() == 1) {
				param.setPictures_thumb_big(sendContents.get(0).getPicture().get(0).getUrl());
				param.setPictures_thumb_small(sendContents.get(0).getPicture().get(0).getSmall_url());
			} else {
				param.setPictures_thumb_big(uploadedBigUrl);
				param.setPictures_thumb_small(uploadedSmallUrl);
			}
			
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
			requestMap.put("datas", param);
			requestMap.put("metos", "check_in");
			
			String jsonString = JSON.toJSONString(requestMap);
			postSendJson("/checkin/send", requestMap);
		}
	}
	
	/**
	 * Status form of the send, with the same encoding and thumbnail rules, posted to the state
	 * endpoint.
	 */
	private void sendStatePost() {
		if (AppState.postSending) {
			Param param = new Param();
			param.setAuth_token(AppState.currentUser.getAuth_token());
			param.setUser_ID(AppState.currentUser.getUser_ID());
			try {
				param.setPost_content(URLEncoder.encode(sendContents.get(0).getContent(), "utf-8"));
			} catch (Exception e) {
				param.setPost_content(sendContents.get(0).getContent());
			}
			param.setPicture(sendContents.get(0).getPicture());
			if (sendContents.get(0).getPicture() != null && sendContents.get(0).getPicture().size() == 1) {
				if (sendContents.get(0).getPicture() != null && sendContents.get(0).getPicture().size() > 0) {
					param.setPictures_thumb_big(sendContents.get(0).getPicture().get(0).getUrl());
					param.setPictures_thumb_small(sendContents.get(0).getPicture().get(0).getSmall_url());
				}
			} else {
				param.setPictures_thumb_big(uploadedBigUrl);
				param.setPictures_thumb_small(uploadedSmallUrl);
			}
			
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
			requestMap.put("datas", param);
			requestMap.put("metos", "state");
			
			postSendJson("/checkin/state", requestMap);
		}
	}

	// 检测本次分享的是否有公众号
	private void checkMerchant() {
		if (shareMerchant == null) {
			
		}
	}

	// 转发最近点击的波
	private void reprintPost() {
		// reprint_id is the shared post. original_id points to the root: it comes from
		// getOriginal_id() when the shared post is itself a reprint with a reprint id, and is
		// otherwise the shared post's own id. sharePost is cleared once the request is sent.
		if (sharePost != null) {
			Post param = new Post();
			param.setAuth_token(AppState.currentUser.getAuth_token());
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setReprint_id(sharePost.getPost_ID());
			if (sharePost.getReprint() == 1 && !TextUtils.isEmpty(sharePost.getReprint_id())) {
				param.setOriginal_id(sharePost.getOriginal_id());
			} else {
				param.setOriginal_id(sharePost.getPost_ID());
			}
			
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
			requestMap.put("datas", param);
			requestMap.put("metos", "reprint");
			
			postRequest("/api/reprint", requestMap, true);
			sharePost = null;
		}	
	}

	/**
	 * Direct POST that skips postRequest but adds its callback to requestCallbacks, with a JSON
	 * body and a 60 s timeout. Without a network only the loading dialog is dismissed.
	 */
	private void postSendJson(String url, Object o) {
		if (!NetworkUtil.getInstance().isNetworkAvailable(getActivity())) {
			dismissLoadingDialog();
		} else {
			ResultCallback callback = new ResultCallback(this);
			requestCallbacks.add(callback);
			com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
			client.setTimeout(60000);
			client.post(getActivity(), AppConfig.SERVER_URL + url, CommonHelper.getInstance().toJsonEntity(o),
					"application/json", callback);
		}
	}
	
	/**
	 * Closes the footer and pull header before sending; the page is merged when handleHomePage
	 * gets the reply.
	 */
	@Override
	public void onLoadMore() {
		if (!NetworkUtil.getInstance().isNetworkAvailable(getActivity())) {
			dismissLoadingDialog();
			stopLoading();
		} else {
			postListView.stopLoadMore();
			pullListView.refreshComplete();
			requestPosts(false, false);
		}
	}
	
	/**
	 * A refresh starts paging over: both cursors and the page number go back to their start values
	 * before the request.
	 */
	@Override
	public void onRefresh() {
		if (!NetworkUtil.getInstance().isNetworkAvailable(getActivity())) {
			dismissLoadingDialog();
			stopLoading();
		} else {
			lastPostTime = "0";
			lastBusinessTime = "0";
			pageNumber = 0;
			for (Map.Entry<Integer, Integer> entry : knowPageNumbers.entrySet()) {
				// Each stored suggested-users page goes back to 1, so the next strip load starts
				// from the first page.
				entry.setValue(1);
			}
			postListView.stopRefresh();
			requestPosts(true, false);
		}
	}
	
	/**
	 * 在请求失败或者成功时，停止下拉刷新和加载更多
	 */
	private void stopLoading() {
		// The pull header closes 500 ms later, skipped if the activity is finishing or no adapter
		// exists.
		postListView.stopLoadMore();
	   	new Handler().postDelayed(new Runnable() {  
              public void run() {  
            	  if(!getActivity().isFinishing() && pullListView != null && postListView != null && postListView.getAdapter() != null) {
		              pullListView.refreshComplete();
            	  }
              }  
           }, 500);
		postListView.stopRefresh();
	}
	
	/**
	 * Position of the strip whose refresh was tapped. It is read by the offical_page_list and
	 * know_page_list replies and is -1 until a tap.
	 */
	private int clickedPosition = -1;	// 点击到的item的下标
	/**
	 * Per-position flag: once it is true, later calls for that position send nothing until
	 * something sets it back.
	 */
	HashMap <Integer, Boolean> refreshedOfficialPages = new HashMap<Integer, Boolean>();
	/**
	 * Plays the loading animation on the tapped view and posts directly, with a
	 * UrlResponseCallback that carries the position and the view.
	 */
	public void loadOfficialPage(View view, final int position) {
		clickedPosition = position;
		if(NetworkUtil.getInstance().isNetworkAvailable(getActivity())
				&& (refreshedOfficialPages.get(position) == null
				|| refreshedOfficialPages.get(position) != true)) {
			// Marked before sending, so a second tap while the request is in flight sends nothing.
			refreshedOfficialPages.put(position, true);
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                    getActivity(), R.anim.loading_animation);
            view.startAnimation(hyperspaceJumpAnimation);
			Param param = new Param();
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setAuth_token(AppState.currentUser.getAuth_token());
		
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
			requestMap.put("datas", param);
			requestMap.put("metos", "offical_page_list");
			Logger.getInstance().verbose("request", "/api/offical_page_list");
			UrlResponseCallback callback = new UrlResponseCallback(this, position, view);
			requestCallbacks.add(callback);
			com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
			client.setTimeout(60000);
			client.post(getActivity(), AppConfig.SERVER_URL + "/api/offical_page_list",
					CommonHelper.getInstance().toJsonEntity(requestMap), "application/json",
					callback);
		}
	}
	
	/**
	 * loadedKnowPages blocks repeat loads per position. knowPageNumbers holds the page to request,
	 * starting at 1 and reset to 1 by onRefresh.
	 */
	HashMap <Integer, Boolean> loadedKnowPages = new HashMap<Integer, Boolean>();
	HashMap <Integer, Integer> knowPageNumbers = new HashMap<Integer, Integer>();	// 熟悉的人页码
	/**
	 * Same as loadOfficialPage, for suggested users: it sends the page stored for this position
	 * and uses a CountingResponseCallback.
	 */
	public void loadKnowPage(View view, final int position) {
		clickedPosition = position;
		if(NetworkUtil.getInstance().isNetworkAvailable(getActivity()) 
				&& (loadedKnowPages.get(position) == null
				|| loadedKnowPages.get(position) != true)) {
			loadedKnowPages.put(position, true);
			if (knowPageNumbers.get(position) == null)
				knowPageNumbers.put(position, 1);
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
             getActivity(), R.anim.loading_animation);
            view.startAnimation(hyperspaceJumpAnimation);
			Param param = new Param();
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setAuth_token(AppState.currentUser.getAuth_token());
			param.setPage(knowPageNumbers.get(position));
		
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(getActivity()));
			requestMap.put("datas", param);
			requestMap.put("metos", "know_page_list");
			Logger.getInstance().verbose("request", "/api/know_page_list");

			CountingResponseCallback callback = new CountingResponseCallback(this, position, view);
			requestCallbacks.add(callback);
			com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
			client.setTimeout(60000);
			client.post(getActivity(), AppConfig.SERVER_URL + "/api/know_page_list",
					CommonHelper.getInstance().toJsonEntity(requestMap), "application/json",
					callback);
		}
	}
	
	// 广播类
	
	class HomeBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Keeps the feed in step with actions from this screen and others. After every branch
		 * except sending, messages, scroll-to-top and the early h_type 0 return, the feed is
		 * written back to the cache when its list is non-null.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("attention")) {
				postListView.setSelection(0);
			} else if (action.equals("delet_tuxun")) {
				// Removes only the first entry with the deleted post's id; the loop stops right
				// after the removal, so the shifted indexes are not used.
				String deletePostID = intent.getExtras().getString(
						"deletePostID");
				if (homePageInfo.getOrdinary() != null) {
					for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
						Post post = homePageInfo.getOrdinary().get(i).getPost();
						if (post != null && post.getPost_ID().equals(deletePostID)) {
							homePageInfo.getOrdinary().remove(i);
							postAdapter.updateData(homePageInfo.getOrdinary());
							break;
						}
					}
				}
			} else if (action.equals("send_wepost")) {
				//立即发送波
				String sendContent = intent.getStringExtra("send_content");
				// The item joins the queue. startSending returns early while another send is
				// active, which leaves this item waiting.
				if (sendContents == null)
					sendContents = new ArrayList<SendContent>();
				if (!TextUtils.isEmpty(sendContent)) {
					SendContent tempSendContent = JSON.parseObject(sendContent, SendContent.class);
					sendContents.add(tempSendContent);
					startSending();
				}
			}else if (action.equals("homepage_comment_size_change")) {
				// type selects the item kind: 1 a user post, 2 a merchant (first merchant list
				// only), 3 a business picture or activity, 4 a single photo of a post at index
				// offset.
				String postID = intent.getExtras().getString("postID");
				int commentSize = intent.getExtras().getInt("commentsize", 0);
				int type = intent.getExtras().getInt("type", 1);
				if(homePageInfo.getOrdinary() != null) {
					switch (type) {
					case 1:
						for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
							currentPost = homePageInfo.getOrdinary().get(i).getPost();
							if (currentPost != null && currentPost.getPost_ID().equals(postID)) {
								currentPost.setPost_commentnum(commentSize);
								homePageInfo.getOrdinary().get(i).setPost(currentPost);
								postAdapter.updateData(homePageInfo.getOrdinary());
								break;
							}
						}
						break;
					case 2:
						if(homePageInfo.getOrdinary() != null) {
							for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
								List<Merchant> merchants = homePageInfo.getOrdinary().get(i).getMerchants();
								if (merchants != null) {
									for (int j = 0; j < merchants.size(); j++) {
										if (merchants.get(j).getId().equals(postID)) {
											merchants.get(j).setPost_commentnum(commentSize);
											postAdapter.updateData(homePageInfo.getOrdinary());
											break;
									}
								}
									break;
								}
							}
						}
						break;
					case 3:
						if(homePageInfo.getOrdinary() != null) {
							for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
								PublicNum publicNum = homePageInfo.getOrdinary().get(i).getPublicNum();
								ActivityInfo activity = homePageInfo.getOrdinary().get(i).getActivity();
								if (publicNum != null && publicNum.getPicture() != null) {
									if (publicNum.getPicture().getId().equals(postID)) {
										publicNum.getPicture().setPost_commentnum(commentSize);
										postAdapter.updateData(homePageInfo.getOrdinary());
										break;
									}
								}else if(activity != null && activity.getActivity_post() != null &&
										activity.getActivity_post().getId().equals(postID)){
									activity.getActivity_post().setPost_commentnum(commentSize);
									postAdapter.updateData(homePageInfo.getOrdinary());
									break;
								}
							}
						}
						break;
					case 4:
						int offset = intent.getExtras().getInt("offset");
						for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
							currentPost = homePageInfo.getOrdinary().get(i).getPost();
							if (currentPost != null && currentPost.getPost_ID().equals(postID)) {
								// offset must be a valid index into the post's pictures.
								currentPost.getPicture().get(offset).setPhoto_commentnum(commentSize);

								homePageInfo.getOrdinary().get(i).setPost(currentPost);
								postAdapter.updateData(homePageInfo.getOrdinary());
								break;
							}
						}
						break;
					default:
						break;
					}
				}
				
			} else if (action.equals("user_data_change")) {
				//	重置currentUser数据
				if(homePageInfo.getOrdinary() != null) {
					// Entries authored by the current user get the fresh AppState.currentUser.
					for (int i = 0, m = homePageInfo.getOrdinary().size(); i < m; i++) {
						WP_User user = homePageInfo.getOrdinary().get(i).getUserinfo();
						if (user != null && user.getUser_ID().equals(AppState.currentUser.getUser_ID()))
							homePageInfo.getOrdinary().get(i).setUserinfo(AppState.currentUser);
					}
					postAdapter.updateData(homePageInfo.getOrdinary());
				}
			} else if (action.equals("user_prise_stamp") || action.equals("current_user_prise_stamp")) {
				// h_type 0 means no change; returning here also skips the cache write at the end.
				int hType = intent.getIntExtra("h_type", 1);	// 0:无变化， 1：其它
				if (hType == 0)
					return;
				String jsonString = "";
				Post post = null;
				try {
					jsonString = intent.getExtras().getString("post");
					post = JSON.parseObject(jsonString, Post.class);
				} catch (Exception e) {
				}
				// The matching entry is replaced by the parsed copy, so it no longer shares an
				// object with the sender.
				if (homePageInfo.getOrdinary() != null && post != null) {
					String postID = post.getPost_ID();
					for (int i = 0, m = homePageInfo.getOrdinary().size(); i < m; i++) {
						Post pt = homePageInfo.getOrdinary().get(i).getPost();
						if (pt != null && pt.getPost_ID().equals(postID)) {
							homePageInfo.getOrdinary().get(i).setPost(post);
							postAdapter.updateData(homePageInfo.getOrdinary());
							break;
						}
					}
				}
			}
			else if (action.equals("collect_success")) {
					// c_type picks the item kind, as in the comment-size branch; the matching item
					// is marked collected and its count goes up by one.
					int cType = intent.getExtras().getInt(
							"c_type", 0);	//	收藏的Post类型
					String collectPostID = intent.getExtras().getString(
							"CollectPostID");
					switch (cType) {
					case 1:
						if(homePageInfo.getOrdinary() != null) {
							for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
								currentPost = homePageInfo.getOrdinary().get(i).getPost();
								if (currentPost != null && currentPost.getPost_ID().equals(collectPostID)) {
									currentPost.setCollect_status(1);
									int collectSize = currentPost.getCollections() + 1;
									currentPost.setCollections(collectSize);
									homePageInfo.getOrdinary().get(i).setPost(currentPost);
									postAdapter.updateData(homePageInfo.getOrdinary());
									break;
								}
							}
						}
						break;
					case 2:
						if(homePageInfo.getOrdinary() != null) {
							for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
								List<Merchant> merchants = homePageInfo.getOrdinary().get(i).getMerchants();
								if (merchants != null) {
									for (int j = 0; j < merchants.size(); j++) {
										if (merchants.get(j).getId().equals(collectPostID)) {
											merchants.get(j).setCollect_status(1);
											merchants.get(j).setCollections(merchants.get(j).getCollections() + 1);
											postAdapter.updateData(homePageInfo.getOrdinary());
											break;
									}
								}
									break;
								}
							}
						}
						break;
					case 3:
						if(homePageInfo.getOrdinary() != null) {
							for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
								PublicNum publicNum = homePageInfo.getOrdinary().get(i).getPublicNum();
								ActivityInfo activity = homePageInfo.getOrdinary().get(i).getActivity();
								if (publicNum != null && publicNum.getPicture() != null) {
									if (publicNum.getPicture().getId().equals(collectPostID)) {
										publicNum.getPicture().setCollect_status(1);
										publicNum.getPicture().setCollections(publicNum.getPicture().getCollections() + 1);
										postAdapter.updateData(homePageInfo.getOrdinary());
										break;
									}
								} else if (activity != null && activity.getActivity_post() != null &&
										activity.getActivity_post().getId().equals(collectPostID)) {
									activity.getActivity_post().setCollect_status(1);
									activity.getActivity_post().setCollections(activity.getActivity_post().getCollections() + 1);
									postAdapter.updateData(homePageInfo.getOrdinary());
									break;
								}
							}
						}
						break;
					default:
						break;
					}
			} else if (action.equals("cancle_collect_sucess")) {	// 取消收藏服务端已经执行的操作
				// Counterpart for un-collecting: status 2, and the count lowered with a floor of
				// 0.
				int cType = intent.getExtras().getInt(
						"c_type", 0);	//	收藏的Post类型
				String collectPostID = intent.getExtras().getString(
						"CollectPostID");
				switch (cType) {
				case 1:
					if(homePageInfo.getOrdinary() != null) {
						for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
							currentPost = homePageInfo.getOrdinary().get(i).getPost();
							if (currentPost != null && currentPost.getPost_ID().equals(collectPostID)) {
								currentPost.setCollect_status(2);
								int collectSize = currentPost.getCollections() > 0 ? (currentPost.getCollections() - 1) : 0;
								currentPost.setCollections(collectSize);
								homePageInfo.getOrdinary().get(i).setPost(currentPost);
								postAdapter.updateData(homePageInfo.getOrdinary());
								break;
							}
						}
					}
					break;
				case 2:
					if(homePageInfo.getOrdinary() != null) {
						for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
							List<Merchant> merchants = homePageInfo.getOrdinary().get(i).getMerchants();
							if (merchants != null) {
								for (int j = 0; j < merchants.size(); j++) {
									if (merchants.get(j).getId().equals(collectPostID)) {
										merchants.get(j).setCollect_status(2);
										merchants.get(j).setCollections(
												merchants.get(j).getCollections() > 0 ?
												(merchants.get(j).getCollections() - 1) : 0);
										postAdapter.updateData(homePageInfo.getOrdinary());
										break;
								}
								}
								break;
							}
						}
					}
					break;
				case 3:
					if(homePageInfo.getOrdinary() != null) {
						for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
							PublicNum publicNum = homePageInfo.getOrdinary().get(i).getPublicNum();
							ActivityInfo activity = homePageInfo.getOrdinary().get(i).getActivity();
							if (publicNum != null && publicNum.getPicture() != null) {
								if (publicNum.getPicture().getId().equals(collectPostID)) {
									publicNum.getPicture().setCollect_status(2);
									publicNum.getPicture().setCollections(
											publicNum.getPicture().getCollections() > 0 ? 
											(publicNum.getPicture().getCollections() - 1) : 0);
									postAdapter.updateData(homePageInfo.getOrdinary());
									break;
								}
							} else if (activity != null && activity.getActivity_post() != null &&
									activity.getActivity_post().getId().equals(collectPostID)) {
								activity.getActivity_post().setCollect_status(2);
								activity.getActivity_post().setCollections(
										activity.getActivity_post().getCollections() > 0 ?
										(activity.getActivity_post().getCollections() - 1) : 0);
								postAdapter.updateData(homePageInfo.getOrdinary());
								break;
							}
						}
					}
					break;
				default:
					break;
				}
			} else if (action.equals("public_praise")) {
				// Status and like count come straight from the extras. Each item is checked as a
				// public account, then an activity, then merchants, and the loop stops after the
				// first merchant list, match or not.
				String id = intent.getStringExtra("id");
				int status = intent.getIntExtra("status", 1);
				int count = intent.getIntExtra("count", 0);
				if (homePageInfo.getOrdinary() != null) {
					for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
						List<Merchant> merchants = homePageInfo.getOrdinary().get(i).getMerchants();
						PublicNum publicNum = homePageInfo.getOrdinary().get(i).getPublicNum();
						ActivityInfo activity = homePageInfo.getOrdinary().get(i).getActivity();
						if (publicNum != null && publicNum.getPicture() != null) {
							if (publicNum.getPicture().getId().equals(id)) {
								publicNum.getPicture().setStatus(status);
								publicNum.getPicture().setPost_likenum(count);
								postAdapter.updateData(homePageInfo.getOrdinary());
								break;
							}
						} else if (activity != null && activity.getActivity_post() != null){
							if (activity.getActivity_post().getId().equals(id)) {
								activity.getActivity_post().setStatus(status);
								activity.getActivity_post().setPost_likenum(count);
								postAdapter.updateData(homePageInfo.getOrdinary());
								break;
							}
						} else if (merchants != null) {
							for (int j = 0; j < merchants.size(); j++) {
								if (merchants.get(j).getId().equals(id)) {
									merchants.get(j).setStatus(status);
									merchants.get(j).setPost_likenum(count);
									postAdapter.updateData(homePageInfo.getOrdinary());
									break;
								}
							}
							break;
						}
					}
				}
			} else if (intent.getAction().equals("push_message") || intent.getAction().equals("new_msg_readed")) {
				// The badge follows the stored unread count.
				if (MyApplication.getInstance().getPreferenceStore().getNewMsgCount() > 0)
					newMsgIcon.setVisibility(View.VISIBLE);
				else
					newMsgIcon.setVisibility(View.GONE);
			}else if (!(AppState.resumedActivityName.equals("ui.MainActivity") && autoLoadEnabled)
					&& intent.getAction().equals("peronal_attention_refresh")) {
				// Only reached when the main screen is not resumed or this tab is hidden; an
				// attStatus of 0 leaves the feed alone.
				String userId = intent.getStringExtra("userid");
				int attStatus = intent.getIntExtra("attStatus", 0);	//返回的结果
				if(attStatus != 0 && homePageInfo.getOrdinary() != null) {
					for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
						WP_User userInfo = homePageInfo.getOrdinary().get(i).getUserinfo();
						List<WP_User> may_knows = homePageInfo.getOrdinary().get(i).getMay_know();
						if (userInfo != null && userInfo.getUser_ID().equals(userId)) {
							userInfo.setStatus(attStatus);
						} else if (may_knows != null && may_knows.size() > 0) {
							for (int j = 0; j < may_knows.size(); j++) {
								if (may_knows.get(j).getUser_ID().equals(userId)) {
									may_knows.get(j).setStatus(attStatus);
									break;
								}
							}
						}
					}
				postAdapter.updateData(homePageInfo.getOrdinary());
				}
			} else if (action.equals("public_attention")) {
				// Copies the status from the extras onto every matching merchant account or public
				// account author.
				String id = intent.getStringExtra("id");
				int status = intent.getIntExtra("status", 0);
				if (homePageInfo.getOrdinary() != null) {
					for (int i = 0; i < homePageInfo.getOrdinary().size(); i++) {
						List<Merchant> merchants = homePageInfo.getOrdinary().get(i).getMerchants();
						PublicNum publicNum = homePageInfo.getOrdinary().get(i).getPublicNum();
						if (merchants != null) {
							for (int j = 0; j < merchants.size(); j++) {
								OffUser user = merchants.get(j).getOff_user();
								if(user.getId().equals(id))
									merchants.get(j).getOff_user().setStatus(status);
							}
						} else if (publicNum != null && publicNum.getUserinfo() != null) {
							if (publicNum.getUserinfo().getId().equals(id)) {
								publicNum.getUserinfo().setStatus(status);
							}
						}
					}
					postAdapter.updateData(homePageInfo.getOrdinary());
				}
			}
			// 发波、消息和定位到顶部的广播不缓存首页数据
			if (homePageInfo.getOrdinary() != null && !action.equals("send_wepost") && !action.equals("push_message")
					&& !action.equals("new_msg_readed") && !action.equals("attention"))
				MyApplication.getInstance().getPreferenceStore().setHomepageInfo(JSON.toJSONString(homePageInfo));
		}
	}
	
	/**
	 * 分享列表中指定位置的波
	 * */
	public void shareFromPost(LinearLayout llMessage, int position) {
		// A position past the end shows a failure toast; otherwise the post becomes the share
		// target for the share popup.
		if (position > homePageInfo.getOrdinary().size() - 1)
			showShortToastById(R.string.tx_share_fail);
		else {
			sharePost = homePageInfo.getOrdinary().get(position).getPost();
			super.showSharePopup(llMessage);
		}
	}
	
	/**
	 * 按波的id分享列表中指定位置的波
	 * */
	public void shareFromPostId(LinearLayout llMessage, int position) {
		// Same bounds rule, but it opens the home popup menu with the post id.
		if (position > homePageInfo.getOrdinary().size() - 1)
			showShortToastById(R.string.tx_share_fail);
		else {
			sharePost = homePageInfo.getOrdinary().get(position).getPost();
			super.showHomePopupMenu(llMessage, sharePost.getPost_ID());
		}
	}
	
	/**
	 * Each of these sets its own share target; the share cases in onClick clear all of them
	 * afterwards.
	 */
	public void shareMerchantItem(LinearLayout llMessage, Merchant item) {
		shareMerchant = item;
		super.showHomePopupMenu(llMessage, shareMerchant.getId());
	}
	
	public void sharePictureItem(LinearLayout llMessage, SendPicture item) {
		sharePicture = item;
		super.showHomePopupMenu(llMessage, sharePicture.getId());
	}
	
	public void shareActivityItem(LinearLayout llMessage, ActivityPost item) {
		shareActivity = item;
		super.showHomePopupMenu(llMessage, "");
	}

	/**
	 * 关闭首页弹窗
	 */
	public void dismissPopup() {
		if (homePopup != null)
			homePopup.dismiss();
		
	}
	
	// 开始发送时，显示发送中布局，并开启上传
	final void startSending() {
		// Starts the send for sendContents.get(0) unless the queue is empty or a send is active.
		// The Handlers use the no-arg constructor and bind to the calling thread's looper, and
		// their handleMessage changes views. Types 2 and 3 without pictures post at once; type 1
		// without pictures starts nothing beyond the banner.
		if (sendContents == null || sendContents.size() <= 0 || AppState.postSending)
			return;
		if (photoUploadHandler == null)
			photoUploadHandler = new PhotoUploadHandler();
		if(voiceUploadHandler == null)
			voiceUploadHandler = new VoiceUploadHandler();
		AppState.postSending = true;
		// Clears per-send progress, so a new send starts from the first picture with no combined
		// image.
		joinImageUploading = false;
		sendPictureIndex = 0;
		uploadedBigUrl = "";
		uploadedSmallUrl = "";
		sendLayout.startAnimation(sendAnimation);
		sendLayout.setVisibility(View.VISIBLE);
		switch (sendContents.get(0).getType()) {
		case 1:
			// 先上传图片
			if (sendContents.get(0).getPicture() != null
					&& sendContents.get(0).getPicture().size() > 0) {
				new Thread(new PhotoUploadTask()).start();
			}
			break;
		case 2:
			// 1.有图片	2.无图片
			if (sendContents.get(0).getPicture() != null
					&& sendContents.get(0).getPicture().size() > 0) {
				new Thread(new PhotoUploadTask()).start();
			}else sendCheckIn();
			break;
		case 3:
			// 1.有图片	2.无图片
			if (sendContents.get(0).getPicture() != null
					&& sendContents.get(0).getPicture().size() > 0) {
				new Thread(new PhotoUploadTask()).start();
			}else sendStatePost();
			break;
		}
	}
	
	/**
	 * Worker-thread upload of one image: the picture at sendPictureIndex while single pictures
	 * remain, otherwise the combined image at getJoinImgPath. The blocking upload's reply text
	 * goes to photoUploadHandler, and with no path no message is sent.
	 */
	class PhotoUploadTask implements Runnable {
		
		@Override
		public void run() {
			if (AppState.postSending) {
			Message message = new Message();
			Bundle bundle = new Bundle();
			String imgUrl = "";
			// The picture list must be non-null here; startSending, retrySend and the handlers
			// only start this task for posts with pictures.
			if(!joinImageUploading && sendPictureIndex < sendContents.get(0).getPicture().size())
				imgUrl = sendContents.get(0).getPicture().get(sendPictureIndex).getUrl();
			else if (!TextUtils.isEmpty(sendContents.get(0).getJoinImgPath()))
				imgUrl = sendContents.get(0).getJoinImgPath();
			Logger.getInstance().verbose("request", imgUrl);

				if(!TextUtils.isEmpty(imgUrl)) {
					bundle.putString("path", ImagePicker.getInstance(getActivity()).uploadFromUri(
							FileUtils.getInstance().parseFileUri(imgUrl),"photo", "/api/photo"));
					message.setData(bundle);
					photoUploadHandler.sendMessage(message);
				}
			}
		}
	
	}
	
	/**
	 * Takes each upload result on the handler's looper and picks the next step. A failure shows
	 * retry and ends the send; a picture with voice goes to VoiceUploadTask; otherwise the next
	 * picture, the combined image or the post request follows. With 3 pictures, no voice and a
	 * combined path, the order is pictures 0, 1 and 2, then the combined image, then the post.
	 */
	class PhotoUploadHandler extends Handler {
		public PhotoUploadHandler() {
			super();
		}
		public PhotoUploadHandler(Looper L) {
			super(L);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String imgPath = msg.getData().getString("path");
			// 上传成功后判断若有音频的，上传音频，否则发送请求
			if(sendContents == null || sendContents.size() == 0
					|| TextUtils.isEmpty(imgPath) || imgPath.equals("error") || !CommonHelper.getInstance().isSuccessResponse(imgPath)) {
				retryButton.setVisibility(View.VISIBLE);
				AppState.postSending = false;
				return;
			}
			Result result = JSON.parseObject(imgPath, Result.class);
			if (result == null || !result.getSuccess() || TextUtils.isEmpty(result.getDatas())) {
				retryButton.setVisibility(View.VISIBLE);
				AppState.postSending = false;
				return;
			}
			SendPicture pic = JSON.parseObject(result.getDatas(), SendPicture.class);
			// A single-picture result replaces that picture's URLs with the server's; a
			// combined-image result goes into uploadedBigUrl and uploadedSmallUrl.
			if (!joinImageUploading) {
				sendContents.get(0).getPicture().get(sendPictureIndex).setUrl(pic.getUrl());
				sendContents.get(0).getPicture().get(sendPictureIndex).setSmall_url(pic.getSmall_url());
			} else {
				uploadedBigUrl = pic.getUrl();
				uploadedSmallUrl = pic.getSmall_url();
			}
			// 检查是否有音频文件
			if(!TextUtils.isEmpty(sendContents.get(0).getPicture().get(sendPictureIndex).getVoice_url())
					&& !joinImageUploading) {
				//	有音频的，开启线程处理上传
				new Thread(new VoiceUploadTask()).start();
				return;
			}
			// 没有音频的，准备请求数据
			else if (sendPictureIndex + 1 < sendContents.get(0).getPicture().size()) {
				// 图片未发送完毕
				++sendPictureIndex;
				new Thread(new PhotoUploadTask()).start();
			}  else {	//  图片发送完毕
				// One picture, or a combined image just uploaded, means the post can go out. With
				// several pictures and no combined path, nothing more is sent.
				if(sendContents.get(0).getPicture().size() == 1
						|| joinImageUploading) {
					switch (sendContents.get(0).getType()) {
					case 1://文本	图片
						sendPhotoPost();
						break;
					case 2://地址	打卡
						sendCheckIn();
						break;
					case 3://状态
						sendStatePost();
						break;
					default:
						break;
					}
				}
				else if (!TextUtils.isEmpty(sendContents.get(0).getJoinImgPath())){
					joinImageUploading = true;
					new Thread(new PhotoUploadTask()).start();
				}
			}
		}
		
	}
	
	/**
	 * Worker-thread upload of the current picture's voice file; the reply goes to
	 * voiceUploadHandler.
	 */
	class VoiceUploadTask implements Runnable {

		@Override
		public void run() {
			Logger.getInstance().verbose("request", sendContents.get(0).getPicture().get(sendPictureIndex).getVoice_url());
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("path", ImagePicker.getInstance(getActivity()).uploadFromPath(
					sendContents.get(0).getPicture().get(sendPictureIndex).getVoice_url(),
					"voice", "/api/upload_voice"));
			message.setData(bundle);
			voiceUploadHandler.sendMessage(message);
		}
	}
	
	/**
	 * Takes the voice upload result. A failure shows a toast and the retry button and ends the
	 * send; retrySend then restarts from the same picture upload. A success stores the server
	 * voice path in the picture and continues exactly as PhotoUploadHandler does after a picture
	 * without voice.
	 */
	class VoiceUploadHandler extends Handler {
		public VoiceUploadHandler() {
			super();
		}
		public VoiceUploadHandler(Looper L) {
			super(L);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 上传音频成功后继续发送请求
			String string = msg.getData().getString("path");
			if (TextUtils.isEmpty(string) || string.equals("error")) {
				showShortToastById(R.string.send_audio_fail);
				retryButton.setVisibility(View.VISIBLE);
				AppState.postSending = false;
				return;
			}
			
			Result result = JSON.parseObject(string, Result.class);
			if (result == null || !result.getSuccess()){
				showShortToastById(R.string.send_audio_fail);
				retryButton.setVisibility(View.VISIBLE);
				AppState.postSending = false;
				return;
			}
			
			FansLetter fl = JSON.parseObject(result.getDatas(), FansLetter.class);
			sendContents.get(0).getPicture().get(sendPictureIndex).setVoice_url(fl.getPost_voice());
			if (sendPictureIndex + 1 < sendContents.get(0).getPicture().size()) {
				// 图片未发送完毕
				++sendPictureIndex;
				new Thread(new PhotoUploadTask()).start();
			} else {	//  图片发送完毕
				if(sendContents.get(0).getPicture().size() == 1 || joinImageUploading) {
					switch (sendContents.get(0).getType()) {
					case 1://文本	图片
						sendPhotoPost();
						break;
					case 2://地址	打卡
						sendCheckIn();
						break;
					case 3://状态
						sendStatePost();
						break;
					default:
						break;
					}
				} else if (!TextUtils.isEmpty(sendContents.get(0).getJoinImgPath())){
					joinImageUploading = true;
					new Thread(new PhotoUploadTask()).start();
				}
			}
		}
	}
}
