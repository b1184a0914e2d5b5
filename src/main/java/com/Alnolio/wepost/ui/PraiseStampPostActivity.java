/*
 * Shows a paged list of posts in a JazzyListView backed by FeedAdapter over the shared
 * attentionList, chosen by the "selectWhat" extra: the current user's praised posts, stamped
 * posts, or another user's praised posts. Own lists start from a cached JSON copy and then load
 * more, while another user's list is fetched fresh. Every request goes through postJson with a
 * "metos" tag, and onDataUpdated dispatches on the tag the server echoes back. Praise, stamp,
 * collect and follow actions change the local models right after sending the request, then
 * reconcile them with the server reply and broadcast the result. ActionReceiver applies changes
 * that other screens broadcast. The share entry points store a target in sharePost, shareMerchant
 * or sharePicture, which onClick later reads through prepareShare and then clears.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.AttentionInfo;
import com.Alnolio.wepost.model.CollectParam;
import com.Alnolio.wepost.model.Merchant;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PraiseStamp;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.FeedAdapter;
import com.Alnolio.wepost.ui.jazzylistview.JazzyListView;
import com.Alnolio.wepost.ui.jazzylistview.effects.JazzyEffect;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.MapUrlBuilder;
import com.Alnolio.wepost.util.NetworkUtil;
import com.Alnolio.wepost.util.ShareHelper;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PraiseStampPostActivity extends BaseActivity implements XListView.IXListViewListener {

	private JazzyListView listView;
	private FeedAdapter praiseAdapter;
	/**
	 * Decides the title, the endpoint used by loadPraiseList, whether the cache is used, and how
	 * paging works: "YOU_PRAISE", "YOU_STAMP" or "OTHER_PRAISE".
	 */
	private String selectType;
	/**
	 * Set to the full screen width. It is passed to FeedAdapter and also used as the width of the
	 * map image built for location posts in prepareShare.
	 */
	private int thumbSize;
	private List<AttentionInfo> attentionList;
	/**
	 * Scratch Post object. praisePost and stampPost fill it as the request body, and the broadcast
	 * receiver reuses it while scanning the list.
	 */
	private Post pressPost;

	/**
	 * 1 when a post is shared and 3 when a merchant or picture is shared, in which case shareUrl
	 * is also filled. prepareShare resets it to 1.
	 */
	private int shareType = 1;
	private String otherUserId;
	private String otherUserName;

	/**
	 * Next page to request for the page-based lists. onRefresh resets it to 1, and each non-empty
	 * list response increments it.
	 */
	int pageIndex = 1;

	private SendPicture sharePicture;
	private Merchant shareMerchant;
	private Post sharePost;
	/**
	 * Holds the post being deleted until the "del_post" reply arrives, so its id can be broadcast
	 * then.
	 */
	private Post deletePost;

	private ActionReceiver receiver = null;

	private String shareId = "";
	private String shareImage = "";
	private String shareContent = "";
	private String shareUrl = "";
	
	/**
	 * Paging cursor for the other-user list. "0" asks for the first page; afterwards it holds the
	 * atime of the last loaded item's post.
	 */
	private String atime = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.praise_post);
		thumbSize = DisplayUtil.getInstance().getScreenWidth(this);
		initView();
	}

	private void initView() {
		Bundle extras = getIntent().getExtras();
		// The "selectWhat" extra is required: extras and selectType are used without null checks
		// here and in initTitleBar and loadPraiseList.
		selectType = extras.getString("selectWhat");
		/** when showing another user's praised posts, read that user's id and name */
		if (selectType.equals("OTHER_PRAISE")) {
			otherUserId = extras.getString("other_user_Id");
			otherUserName = extras.getString("otherUser_name");
		}

		initTitleBar();

		listView = (JazzyListView) findViewById(R.id.lv_praise_post);
		// Pull-to-refresh on the list itself is disabled. Refresh comes through the PtrListView
		// frame, whose listener is also this activity, and load-more stays on the list.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setCustomEffect(new JazzyEffect());
		/**** customize the effect of loading ****/
		ptrListView = (PtrListView) findViewById(R.id.pl_frame);
		ptrListView.setHeaderPadding(0, 10, 0, 10);
		ptrListView.setRefreshListener(this);

		attentionList = new ArrayList<AttentionInfo>();
		praiseAdapter = new FeedAdapter(this, this, attentionList,
				ImageLoader.getInstance(), thumbSize);
		
		listView.setAdapter(praiseAdapter);

		// Another user's list always starts with a delayed runnable. Own lists first show the
		// cached JSON from the preference store, if there is any, and then schedule a load-more;
		// with no cache they schedule a reload. Each runnable runs after 500 ms.
		if (selectType.equals("OTHER_PRAISE")) {
			new Handler().postDelayed(new PraiseRefreshRunnable(this), 500);
		} else {
			String result = MyApplication.getInstance().getPreferenceStore()
					.getMyPraisePost();
			if (!TextUtils.isEmpty(result)) {
				attentionList.addAll(JSON
						.parseArray(result, AttentionInfo.class));
				praiseAdapter.updateData(attentionList);
				new Handler().postDelayed(new PraiseLoadMoreRunnable(this), 500);
			} else {
				new Handler().postDelayed(new PraiseReloadRunnable(this), 500);
			}
		}

		/** 注册广播 */
		receiver = new ActionReceiver();
		// These actions let other screens, and this one's own broadcasts, keep the list in step:
		// deletions, comment counts, praise/stamp changes, collect changes and follow-status
		// changes.
		IntentFilter filter = new IntentFilter();
		filter.addAction("attention");
		filter.addAction("homepage.refresh");
		filter.addAction("delet_tuxun");
		filter.addAction("homepage_comment_size_change");
		filter.addAction("user_prise_stamp");
		filter.addAction("current_user_prise_stamp");
		filter.addAction("collect_success");
		filter.addAction("cancle_collect_sucess");
		filter.addAction("peronal_attention_refresh");
		CommonHelper.getInstance().registerReceiver(this, receiver, filter);

	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		// "YOU_PRAISE" and "YOU_STAMP" set the same title string. For another user, the title is
		// their name followed by the praised string, upper-cased. The right button is hidden in
		// all three cases.
		if (selectType.equals("YOU_PRAISE")) {
			titleText.setText(getString(R.string.youpraise).toUpperCase());
			btnRight.setVisibility(View.GONE);
		} else if (selectType.equals("YOU_STAMP")) {
			titleText.setText(getString(R.string.youpraise).toUpperCase());
			btnRight.setVisibility(View.GONE);
		} else if (selectType.endsWith("OTHER_PRAISE")) {
			String named = otherUserName + getString(R.string.praised);
			titleText.setText(named.toUpperCase());
			btnRight.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that initView created and registered.
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_left:
			finish();
			break;

		// Reprinting reads sharePost, and reprintPost clears it itself, so only the dialog needs
		// dismissing here.
		case R.id.iv_resend:
			reprintPost();
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			break;
		case R.id.iv_message:
			// Each share branch has the same three steps: build the share fields from the stored
			// target, hand them to ShareHelper for that channel, then dismiss whichever popup or
			// dialog is open and clear all three targets so the next share starts empty.
			prepareShare();
			ShareHelper.getInstance().shareToSms(this, shareImage,
					CommonHelper.getInstance().getDisplayTitle(this, shareContent));
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			sharePost = null;
			shareMerchant = null;
			sharePicture = null;
			break;
		case R.id.iv_email:
			prepareShare();
			ShareHelper.getInstance().shareToEmail(this, shareImage,
					CommonHelper.getInstance().getDisplayTitle(this, shareContent));
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			sharePost = null;
			shareMerchant = null;
			sharePicture = null;
			break;
		case R.id.iv_qq:
			prepareShare();
			ShareHelper.getInstance().shareToQQ(this, shareId, shareImage,
					CommonHelper.getInstance().getDisplayTitle(this, shareContent), shareType, shareUrl);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			sharePost = null;
			shareMerchant = null;
			sharePicture = null;
			break;

		case R.id.iv_sinaweibo:
			prepareShare();
			ShareHelper.getInstance().shareToSinaWeibo(this, shareId,
					shareImage, CommonHelper.getInstance().getDisplayTitle(this, shareContent),
					shareType, shareUrl);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			sharePost = null;
			shareMerchant = null;
			sharePicture = null;
			break;

		case R.id.iv_tencentweibo:
			prepareShare();
			ShareHelper.getInstance().shareToTencentWeibo(this, shareId,
					shareImage, CommonHelper.getInstance().getDisplayTitle(this, shareContent),
					shareType, shareUrl);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			sharePost = null;
			shareMerchant = null;
			sharePicture = null;
			break;

		case R.id.iv_weixin:
			prepareShare();
			ShareHelper.getInstance().shareToWeixinFriend(this, shareId,
					shareImage, CommonHelper.getInstance().getDisplayTitle(this, shareContent),
					shareType, shareUrl);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			sharePost = null;
			shareMerchant = null;
			sharePicture = null;
			break;

		case R.id.iv_qqzone:
			prepareShare();
			ShareHelper.getInstance().shareToQZone(this, shareId,
					shareImage, CommonHelper.getInstance().getDisplayTitle(this, shareContent),
					shareType, shareUrl);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			sharePost = null;
			shareMerchant = null;
			sharePicture = null;
			break;

		case R.id.iv_weixin_friend:
			prepareShare();
			ShareHelper.getInstance().shareToWeixinCircle(this, shareId,
					shareImage, CommonHelper.getInstance().getDisplayTitle(this, shareContent),
					shareType, shareUrl);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			sharePost = null;
			shareMerchant = null;
			sharePicture = null;
			break;

		}
	}

	/**
	 * Resets every share field first, so values from an earlier share never carry over. Priority
	 * is sharePost, then shareMerchant, then sharePicture; if none is set, everything stays empty
	 * with type 1.
	 */
	private void prepareShare() {
		shareId = "";
		shareImage = "";
		shareContent = "";
		shareUrl = "";
		shareType = 1;
		if (sharePost != null) {
			// A reprint (1) shares the original post's id, and a plain post (0) shares its own id.
			// Any other reprint value leaves shareId empty.
			if (sharePost.getReprint() == 0) {
				shareId = sharePost.getPost_ID();
			} else if (sharePost.getReprint() == 1) {
				shareId = sharePost.getOriginal_id();
			}
			// For post types "0", "1" and "3", the image is the big thumbnail if present,
			// otherwise the first picture's URL, otherwise empty. Other types, apart from "2",
			// leave both image and content empty.
			if (sharePost.getPost_type().equals("0")
					|| sharePost.getPost_type().equals("1")) {
				if (!TextUtils.isEmpty(sharePost.getPictures_thumb_big())) {
					shareImage = sharePost.getPictures_thumb_big();
				} else if (sharePost.getPicture() != null
						&& sharePost.getPicture().size() > 0) {
					shareImage = sharePost.getPicture().get(0).getUrl();
				}
				shareContent = sharePost.getPost_content();
			} else if (sharePost.getPost_type().equals("2")) {// location post
				if (!TextUtils.isEmpty(sharePost.getPictures_thumb_big())) {
					shareImage = sharePost.getPictures_thumb_big();
				} else if (sharePost.getPicture() != null
						&& sharePost.getPicture().size() > 0) {
					shareImage = sharePost.getPicture().get(0).getUrl();
				} else {
					// A location post with no pictures shares a static map image that is thumbSize
					// wide and centred on the post's check-in location.
					shareImage = MapUrlBuilder.getInstance().buildMapUrl(
							thumbSize, sharePost.getPost_check_location());
				}
				shareContent = sharePost.getPost_content();
			} else if (sharePost.getPost_type().equals("3")) {
				if (!TextUtils.isEmpty(sharePost.getPictures_thumb_big())) {
					shareImage = sharePost.getPictures_thumb_big();
				} else if (sharePost.getPicture() != null
						&& sharePost.getPicture().size() > 0) {
					shareImage = sharePost.getPicture().get(0).getUrl();
				}
				shareContent = sharePost.getPost_content();
			}
			// merchant
		} else if (shareMerchant != null) {
			shareType = 3;
			// Merchant and picture shares carry a detail URL built from the item id and the
			// current user's id, and use share type 3.
			shareUrl = "https://dev.app.example/business/detail_official/"
					+ shareMerchant.getId() + "/"
					+ AppState.currentUser.getUser_ID();
			shareId = shareMerchant.getId();
			shareImage = shareMerchant.getUrl();
			shareContent = shareMerchant.getTitle();
			// picture
		} else if (sharePicture != null) {
			shareType = 3;
			shareUrl = "https://dev.app.example/business/detail/"
					+ sharePicture.getId() + "/"
					+ AppState.currentUser.getUser_ID();
			shareId = sharePicture.getId();
			shareImage = sharePicture.getUrl();
			shareContent = sharePicture.getTitle();
		}
	}

	public void shareFromList(LinearLayout more, int position) {
		// Positions past the end of the list show a failure toast instead of throwing. For
		// example, with 5 items, position 5 fails and position 4 opens the dialog.
		if (position > attentionList.size() - 1) {
			showToast(R.string.tx_share_fail);
		} else {
			sharePost = attentionList.get(position).getPost();
			super.showShareDialog(more);
		}
	}

	// the Share of popupWindow
	public void shareFromListPost(LinearLayout more, int position) {
		if (position > attentionList.size() - 1) {
			showToast(R.string.tx_share_fail);
		} else {
			sharePost = attentionList.get(position).getPost();
			// The popup menu receives the post id, while sharePost keeps the whole post for
			// prepareShare or reprintPost.
			super.showSharePopupMenu(more, sharePost.getPost_ID());
		}
	}

	public void shareMerchant(LinearLayout more, Merchant merchant) {
		shareMerchant = merchant;
		super.showSharePopupMenu(more, shareMerchant.getId());
	}

	public void sharePicture(LinearLayout more, SendPicture picture) {
		sharePicture = picture;
		super.showSharePopupMenu(more, sharePicture.getId());
	}

	public void cancelCollect(Post post, Merchant merchant, SendPicture picture) {
		// Exactly one of the three ids carries the real value and the other two are sent as "0".
		// The list is updated locally right after sending, without waiting for the reply. If all
		// three arguments are null, no id is set.
		CollectParam param = new CollectParam();
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setAuth_token(AppState.currentUser.getAuth_token());
		if (post != null) {
			param.setPost_ID(post.getPost_ID());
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
		}
		param.setUrl("");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		map.put("datas", param);
		map.put("metos", "cancel_collect");
		postJson("/api/cancel_collect", map, false);
		updateCollectState(post, merchant, picture);
	}

	private void updateCollectState(Post post, Merchant merchant,
			SendPicture picture) {
		// Collect status 2 means not collected. The count is lowered by one but floored at zero: 3
		// becomes 2, 1 becomes 0, and 0 stays 0 because 0 - 1 > 0 is false.
		if (post != null && attentionList != null) {
			for (int i = 0; i < attentionList.size(); i++) {
				Post pmodel = attentionList.get(i).getPost();
				if (pmodel != null && pmodel.getPost_ID().equals(post.getPost_ID())) {
					pmodel.setCollect_status(2);
					int collectNum = pmodel.getCollections() - 1 > 0 ? pmodel
							.getCollections() - 1 : 0;
					pmodel.setCollections(collectNum);
					break;
				}
			}
			praiseAdapter.updateData(attentionList);
		} else if (merchant != null && attentionList != null) {
			// Searches each item's merchant list for the merchant id. The outer loop stops after
			// the first item whose merchant list is non-null, whether or not a match was found in
			// it.
			for (int i = 0; i < attentionList.size(); i++) {
				List<Merchant> marchantModel = attentionList.get(i)
						.getMerchants();
				if (marchantModel != null) {
					for (int j = 0; j < marchantModel.size(); j++) {
						if (marchantModel.get(j).getId()
								.equals(merchant.getId())) {
							marchantModel.get(j).setCollect_status(2);
							int collectNum = marchantModel.get(j)
									.getCollections() - 1 > 0 ? marchantModel
									.get(j).getCollections() - 1 : 0;
							marchantModel.get(j).setCollections(collectNum);
							break;
						}
					}
					break;
				}
			}
			praiseAdapter.updateData(attentionList);
		} else if (picture != null && attentionList != null) {
			// Only posts of type "4" are searched for the picture. The new count is derived from
			// the passed picture's own count, not from the list entry's count, and every type "4"
			// post containing that id is updated.
			for (int i = 0; i < attentionList.size(); i++) {
				Post pmodel = attentionList.get(i).getPost();
				if (pmodel != null && pmodel.getPost_type().equals("4")
						&& pmodel.getPicture() != null) {
					for (int k = 0; k < pmodel.getPicture().size(); k++) {
						if (pmodel.getPicture().get(k).getId()
								.equals(picture.getId())) {
							pmodel.getPicture().get(k).setCollect_status(2);
							int collectNum = picture.getCollections() - 1 > 0 ? picture
									.getCollections() - 1 : 0;
							pmodel.getPicture().get(k).setCollections(collectNum);
							break;
						}
					}
				}
			}
			praiseAdapter.updateData(attentionList);
		}
	}

	/**
	 * The Param object is put into the map before the paging fields are set. Because the map holds
	 * the same object, the page, friend id and atime still reach postJson. The metos value is
	 * echoed back and decides how onDataUpdated merges the reply.
	 */
	void loadPraiseList(int index, String metos, Boolean flag) {
		Param param = new Param();
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setUser_ID(AppState.currentUser.getUser_ID());
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		map.put("datas", param);
		map.put("metos", metos);
		if (selectType.equals("YOU_PRAISE")) {
			// Own lists page by number. Another user's list sends the friend id and the atime
			// cursor instead of a page. Any other selectType sends nothing.
			param.setPage(index);
			postJson("/api/u_praise_list", map, flag);
		} else if (selectType.equals("OTHER_PRAISE")) {
			param.setFriend_ID(otherUserId);
			param.setAtime(atime);
			postJson("/api/f_praise_list", map, flag);
		} else if (selectType.equals("YOU_STAMP")) {
			param.setPage(index);
			postJson("/api/u_unpraise_list", map, flag);
		}
	}

	/**
	 * Does nothing when offline. The request type is read from the status before updateStampState
	 * changes it: already stamped (2) sends "3" to withdraw, anything else sends "2".
	 */
	public void stampPost(int position) {
		if (NetworkUtil.getInstance().isNetworkAvailable(this)) {
			Post pmodel = attentionList.get(position).getPost();
			pressPost = null;
			pressPost = new Post();
			pressPost.setAuth_token(AppState.currentUser.getAuth_token());
			pressPost.setUser_ID(AppState.currentUser.getUser_ID());
			if (pmodel.getStatus() == 2) {
				pressPost.setType("3"); // unvote
			} else {
				pressPost.setType("2"); // bad
			}
			pressPost.setPost_ID(pmodel.getPost_ID());
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			map.put("datas", pressPost);
			map.put("metos", "stamp");
			postJson("/api/press_praise", map, false);
			updateStampState(pmodel);
		}
	}

	/**
	 * Same pattern as stampPost: an already praised post (1) sends "3" to withdraw, otherwise "1".
	 * The local counts are then changed without waiting for the reply.
	 */
	public void praisePost(int position) {
		if (NetworkUtil.getInstance().isNetworkAvailable(this)) {
			Post pmodel = attentionList.get(position).getPost();
			pressPost = null;
			pressPost = new Post();
			pressPost.setAuth_token(AppState.currentUser.getAuth_token());
			pressPost.setUser_ID(AppState.currentUser.getUser_ID());
			if (pmodel.getStatus() == 1) {
				pressPost.setType("3"); // unlike
			} else {
				pressPost.setType("1"); // like
			}
			pressPost.setPost_ID(pmodel.getPost_ID());
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			map.put("datas", pressPost);
			map.put("metos", "praise");
			postJson("/api/press_praise", map, false);
			updatePraiseState(pmodel);
		}
	}

	/**
	 * Status 1 is praised, 2 stamped and 3 neither. For example, a stamped post with 5 likes and 3
	 * stamps becomes praised with 6 likes and 2 stamps. A praised post loses one like and becomes
	 * neutral.
	 */
	private void updatePraiseState(Post model) {
		if (model.getStatus() == 1) { // unpraise
			model.setPost_likenum(model.getPost_likenum() - 1);
			model.setStatus(3);
		} else if (model.getStatus() == 2) { // praise
			model.setPost_likenum(model.getPost_likenum() + 1);
			model.setPost_unlikenum(model.getPost_unlikenum() - 1);
			model.setStatus(1);
		} else if (model.getStatus() == 3) { // origin
			model.setPost_likenum(model.getPost_likenum() + 1);
			model.setStatus(1);
		}
		replacePost(model);
	}

	/**
	 * Mirror of updatePraiseState for stamping. For example, a praised post with 5 likes and 3
	 * stamps becomes stamped with 4 likes and 4 stamps. A stamped post loses one stamp and becomes
	 * neutral.
	 */
	private void updateStampState(Post model) {
		if (model.getStatus() == 2) {// unstamp
			model.setPost_unlikenum(model.getPost_unlikenum() - 1);
			model.setStatus(3);
		} else if (model.getStatus() == 1) { // praised
			model.setPost_likenum(model.getPost_likenum() - 1);
			model.setPost_unlikenum(model.getPost_unlikenum() + 1);
			model.setStatus(2);
		} else if (model.getStatus() == 3) { // origin
			model.setPost_unlikenum(model.getPost_unlikenum() + 1);
			model.setStatus(2);
		}
		replacePost(model);
	}

	/**
	 * Puts the post back into the first item with the same post id, then refreshes the adapter.
	 * When the post came from the list, this is the same object already stored there.
	 */
	private void replacePost(Post post) {
		if (attentionList != null) {
			String id = post.getPost_ID();
			for (int i = 0; i < attentionList.size(); i++) {
				Post pmodel = attentionList.get(i).getPost();
				if (pmodel != null && pmodel.getPost_ID().equals(id)) {
					attentionList.get(i).setPost(post);
					break;
				}
			}
			praiseAdapter.updateData(attentionList);
		}
	}

	// reconciles the server's praise/stamp status with the local post and notifies other screens
	private void handlePraiseStamp(PraiseStamp paraiseStamp) {
		// Finds the first list item whose post id matches the server reply. If none matches, for
		// example because the item was deleted, nothing happens and nothing is broadcast.
		Post pmodel = null;
		for (int i = 0; i < attentionList.size(); i++) {
			if (attentionList.get(i).getPost() != null
					&& attentionList.get(i).getPost().getPost_ID()
							.equals(paraiseStamp.getPost_ID())) {
				pmodel = attentionList.get(i).getPost();
				break;
			}
		}
		if (pmodel != null) {
			// Moves the local status and counts to match the server's status. Broadcast type 1
			// means the post changed and 0 means it already agreed. For example, local stamped (2)
			// with 5 likes and 3 stamps, against a server reply of praised (1), becomes 6 likes, 2
			// stamps, status 1, and is broadcast with type 1.
			switch (paraiseStamp.getStatus()) {
			case 1:// server: praised
				switch (pmodel.getStatus()) {
				case 1:
					sendPraiseBroadcast(pmodel, 0);
					break;
				case 2:
					pmodel.setPost_likenum(pmodel.getPost_likenum() + 1);
					pmodel.setPost_unlikenum(pmodel.getPost_unlikenum() - 1);
					pmodel.setStatus(1);
					sendPraiseBroadcast(pmodel, 1);
					break;
				case 3:
					pmodel.setPost_likenum(pmodel.getPost_likenum() + 1);
					pmodel.setStatus(1);
					sendPraiseBroadcast(pmodel, 1);
					break;
				}
				break;
			case 2:// server: stamped
				switch (pmodel.getStatus()) {
				case 1:
					pmodel.setPost_likenum(pmodel.getPost_likenum() - 1);
					pmodel.setPost_unlikenum(pmodel.getPost_unlikenum() + 1);
					pmodel.setStatus(2);
					sendPraiseBroadcast(pmodel, 1);
					break;
				case 2:
					sendPraiseBroadcast(pmodel, 0);
					break;
				case 3:
					pmodel.setPost_unlikenum(pmodel.getPost_unlikenum() + 1);
					pmodel.setStatus(2);
					sendPraiseBroadcast(pmodel, 1);
					break;
				}
				break;
			case 3:// server: neither praised nor stamped
				switch (pmodel.getStatus()) {
				case 1:
					pmodel.setPost_likenum(pmodel.getPost_likenum() - 1);
					pmodel.setStatus(3);
					sendPraiseBroadcast(pmodel, 1);
					break;
				case 2:
					pmodel.setPost_unlikenum(pmodel.getPost_unlikenum() - 1);
					pmodel.setStatus(3);
					sendPraiseBroadcast(pmodel, 1);
					break;
				case 3:
					sendPraiseBroadcast(pmodel, 0);
					break;
				}
				break;
			}
		}
	}

	/**
	 * The action depends on whether the post belongs to the current user, so receivers can tell
	 * the two apart. The whole post travels as JSON under "post".
	 */
	private void sendPraiseBroadcast(Post pmodel, int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("pr_type", type); // 0 don't update , 1 update
		bundle.putString("post", JSON.toJSONString(pmodel));
		if (pmodel.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
			Intent prIntent = new Intent("current_user_prise_stamp");
			prIntent.putExtras(bundle);
			sendBroadcast(prIntent);
		} else {
			Intent prIntent = new Intent("user_prise_stamp");
			prIntent.putExtras(bundle);
			sendBroadcast(prIntent);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void reprintPost() {
		if (sharePost != null) {
			Post mPost = new Post();
			mPost.setAuth_token(AppState.currentUser.getAuth_token());
			mPost.setUser_ID(AppState.currentUser.getUser_ID());
			mPost.setReprint_id(sharePost.getPost_ID());
			// A post that is itself a reprint with a reprint id passes its original id through, so
			// the new reprint points at the first author's post. Otherwise the shared post becomes
			// the original.
			if (sharePost.getReprint() == 1
					&& !TextUtils.isEmpty(sharePost.getReprint_id())) {
				mPost.setOriginal_id(sharePost.getOriginal_id());
			} else {
				mPost.setOriginal_id(sharePost.getPost_ID());
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			map.put("datas", mPost);
			map.put("metos", "reprint");
			postJson("/api/reprint", map, true);
			sharePost = null;
		}
	}

	/**
	 * Only stores the post and sends the request. The list item is removed later, when the
	 * "del_post" reply triggers the delete broadcast and ActionReceiver handles it.
	 */
	public void deletePost(Post model) {
		deletePost = model;
		if (deletePost != null) {
			WP_User mPost = new WP_User();
			mPost.setAuth_token(AppState.currentUser.getAuth_token());
			mPost.setUser_ID(AppState.currentUser.getUser_ID());
			mPost.setPost_ID(deletePost.getPost_ID());
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
			map.put("datas", mPost);
			map.put("metos", "del_post");
			postJson("/api/del_post", map, false);
		}
	}

	public void followUser(WP_User model) {
		if (NetworkUtil.getInstance().isNetworkAvailable(this)) {
			if (model != null) {
				WP_User mPost = new WP_User();
				mPost.setAuth_token(AppState.currentUser.getAuth_token());
				mPost.setUser_ID(AppState.currentUser.getUser_ID());
				mPost.setFriend_ID(model.getUser_ID());
				// User status 1 or 3 sends "2" (unfollow) and anything else sends "1" (follow).
				// The local toggle follows immediately.
				if (model.getStatus() == 1 || model.getStatus() == 3) {
					mPost.setType("2"); // unfollow
				} else {
					mPost.setType("1"); // follow
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
				map.put("datas", mPost);
				map.put("metos", "set_following");
				postJson("/api/following", map, false);
				showPushMessageDialog(model.getUser_ID());
			}
		}
	}

	/**
	 * Flips the follow status of every item by this user, not just the first: 2 becomes 1, and any
	 * other value becomes 2. The server reply later corrects it through applyFollowResult.
	 */
	private void showPushMessageDialog(String userId) {
		if (attentionList != null) {
			for (int i = 0; i < attentionList.size(); i++) {
				WP_User wp = attentionList.get(i).getUserinfo();
				if (wp != null && wp.getUser_ID().equals(userId)) {
					if (wp.getStatus() == 2) {
						wp.setStatus(1);
					} else {
						wp.setStatus(2);
					}
				}
			}
			praiseAdapter.updateData(attentionList);
		}
	}

	@Override
	public void onDataUpdated(String response) {
		super.onDataUpdated(response);
		// Replies that arrive after the activity starts finishing are dropped before any view is
		// touched.
		if (isFinishing()) {
			return;
		}
		hideLoading();
		finishLoading();
		if (!CommonHelper.getInstance().isSuccessResponse(response)) {
			showCustomToast();
		} else {
			// The server echoes metos, which routes the reply. On success, list tags merge rows,
			// "praise"/"stamp" reconcile status, and "reprint", "del_post" and "set_following"
			// finish their actions. When success is false, praise/stamp and follow data are still
			// reconciled, and a reprint shows the failure message.
			Result result = JSON.parseObject(response, Result.class);// 解析json
			if (result != null) {
				if (!TextUtils.isEmpty(result.getMetos())
						&& result.getSuccess()) {
					if (!TextUtils.isEmpty(result.getDatas())
							&& (result.getMetos().equals("user_praise_list_refresh") || result
									.getMetos().equals("user_praise_list_loadmore"))) {
						// A refresh replaces the list and a load-more appends to it. Only the rows
						// of this response are written to the cache, so after a load-more the
						// cache holds that page alone.
						if (result.getMetos().equals("user_praise_list_refresh")) {
							attentionList.clear();
						}
						attentionList.addAll(JSON.parseArray(result.getDatas(),
								AttentionInfo.class)); // 返回的解析后的列表
						praiseAdapter.updateData(attentionList);
						if (!selectType.equals("OTHER_PRAISE")) {
							MyApplication.getInstance().getPreferenceStore()
									.setMyPraisePost(result.getDatas());
						}
						// For example, after the first page, pageIndex goes from 1 to 2 and atime
						// becomes the last row's post atime, so the next load-more asks for page 2
						// or for rows after that time.
						if (attentionList != null && attentionList.size() > 0) {
							pageIndex++;
							atime = attentionList.get(attentionList.size() - 1)
									.getPost().getAtime();
						}
					} else if (result.getMetos().equals("praise")
							|| result.getMetos().equals("stamp")) {
						if (TextUtils.isEmpty(result.getDatas())) {
							return;
						}
						PraiseStamp praiseStamp = JSON.parseObject(
								result.getDatas(), PraiseStamp.class);
						handlePraiseStamp(praiseStamp);
					}
					else if (result.getMetos().equals("reprint")
							&& !TextUtils.isEmpty(result.getDatas())) {
						setUserAccount(getString(R.string.reprint_succee));
					} else if (result.getMetos().equals("del_post")) { // 通知其他列表该帖子已删除
						if (deletePost != null) {
							Intent deleteIntent = new Intent(
									"delet_tuxun");
							Bundle bundle = new Bundle();
							bundle.putString("deletePostID",
									deletePost.getPost_ID());
							deleteIntent.putExtras(bundle);
							sendBroadcast(deleteIntent);
							deletePost = null;
						}
					} else if (result.getMetos().equals("set_following")) {
						// An empty string or "[]" means the server returned no user, and the local
						// toggle is left as it is.
						if (!TextUtils.isEmpty(result.getDatas())
								&& !result.getDatas().equals("[]")) {
							WP_User attModel = JSON.parseObject(
									result.getDatas(), WP_User.class);
							applyFollowResult(attModel);
						}
					}
				} else if (result.getMetos() != null
						&& (result.getMetos().equals("praise") || result
								.getMetos().equals("stamp"))
						&& !TextUtils.isEmpty(result.getDatas())
						&& !result.getDatas().equals("[]")) {
					PraiseStamp praiseStamp = JSON.parseObject(
							result.getDatas(), PraiseStamp.class);
					handlePraiseStamp(praiseStamp);
				} else if (result.getMetos() != null
						&& result.getMetos().equals("reprint")) {
					setUserAccount(getString(R.string.reprint_fail));
				} else if (result.getMetos() != null
						&& result.getMetos().equals("set_following")) {
					if (!TextUtils.isEmpty(result.getDatas())
							&& !result.getDatas().equals("[]")) {
						WP_User attModel = JSON.parseObject(result.getDatas(),
								WP_User.class);
						applyFollowResult(attModel);
					}
				}
			}

		}
	}

	@Override
	public void onDataError(String response) {
		super.onDataError(response);
		if (isFinishing()) {
			return;
		}
		// Shows the error toast and stops both loading indicators, unless the activity is
		// finishing.
		showCustomToast();
		finishLoading();
	}

	PtrListView ptrListView;

	@Override
	public void onRefresh() {
		// When offline, only the loading UI is stopped. Otherwise the paging cursors are reset
		// before asking for the first page with the refresh tag, which clears the list when the
		// reply arrives.
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			hideLoading();
			finishLoading();
		} else {
			listView.stopLoadMore();
			pageIndex = 1;
			atime = "0";
			loadPraiseList(pageIndex, "user_praise_list_refresh", false);
		}
	}

	@Override
	public void onLoadMore() {
		// Stops any refresh indicator and requests the next page with the current cursors. The
		// load-more tag makes the reply append to the list.
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			hideLoading();
			finishLoading();
		} else {
			listView.stopRefresh();
			ptrListView.refreshComplete();
			loadPraiseList(pageIndex, "user_praise_list_loadmore", false);
		}
	}

	/**
	 * Stops both list indicators and posts the PraiseStampRefresher runnable after 500 ms.
	 */
	private void finishLoading() {
		listView.stopRefresh();
		new Handler().postDelayed(new PraiseStampRefresher(this), 500);
		listView.stopLoadMore();
  }

	class ActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Removes only the first item whose post id matches the deleted post's id.
			if (action.equals("delet_tuxun")) { // 帖子已删除
				if (attentionList != null) {
					String deletePostID = intent.getExtras().getString(
							"deletePostID");
					for (int i = 0; i < attentionList.size(); i++) {
						if (attentionList.get(i).getPost().getPost_ID()
								.equals(deletePostID)) {
							attentionList.remove(i);
							break;
						}
					}
					praiseAdapter.updateData(attentionList);
				}
			} else if (action.equals("homepage_comment_size_change")) {
				if (attentionList != null) {
					String postid = intent.getExtras().getString("postID");
					for (int i = 0; i < attentionList.size(); i++) {
						pressPost = attentionList.get(i).getPost();
						if (pressPost.getPost_ID().equals(postid)) {
							int commentsize = intent.getExtras().getInt(
									"commentsize");
							pressPost.setPost_commentnum(commentsize);
							attentionList.get(i).setPost(pressPost);
							break;
						}
					}
					praiseAdapter.updateData(attentionList);
				}
			} else if (action.equals("user_prise_stamp")
					|| action.equals("current_user_prise_stamp")) {
				// pr_type defaults to 1, so a missing extra counts as a change, while 0 is
				// ignored. A post that fails to parse is skipped silently. A match replaces the
				// whole stored post with the broadcast copy.
				int type = intent.getIntExtra("pr_type", 1);
				if (type != 0) {
					Post pmodel = null;
					try {
						pmodel = JSON.parseObject(intent.getExtras().getString(
								"post"), Post.class);
					} catch (Exception e) {

					}
					if (attentionList != null && pmodel != null) {
						String id = pmodel.getPost_ID();
						for (int i = 0; i < attentionList.size(); i++) {
							Post pm = attentionList.get(i).getPost();
							if (pm.getPost_ID().equals(id)) {
								attentionList.get(i).setPost(pmodel);
								break;
							}
						}
						praiseAdapter.updateData(attentionList);
					}
				}
			} else if (action.equals("collect_success")) {
				// A successful collect marks the post as collected (1) and adds one to its count.
				// The cancel branch below sets status 2 and subtracts one, with no floor at zero.
				if (attentionList != null) {
					String postid = intent.getExtras().getString("CollectPostID");
					for (int i = 0; i < attentionList.size(); i++) {
						pressPost = attentionList.get(i).getPost();
						if (pressPost.getPost_ID().equals(postid)) {
							pressPost.setCollect_status(1);
							int collect = pressPost.getCollections();
							collect += 1;
							pressPost.setCollections(collect);
							attentionList.get(i).setPost(pressPost);
							break;
						}
					}
					praiseAdapter.updateData(attentionList);
				}
			} else if (action.equals("cancle_collect_sucess")) {
				if (attentionList != null) {
					String postid = intent.getExtras().getString("CollectPostID");
					for (int i = 0; i < attentionList.size(); i++) {
						pressPost = attentionList.get(i).getPost();
						if (pressPost.getPost_ID().equals(postid)) {
							pressPost.setCollect_status(2);
							int collect = pressPost.getCollections();
							collect -= 1;
							pressPost.setCollections(collect);
							attentionList.get(i).setPost(pressPost);
							break;
						}
					}
					praiseAdapter.updateData(attentionList);
				}
			} else if (!AppState.resumedActivityName.equals(getLocalClassName())
					&& action.equals("peronal_attention_refresh")) {
				String userid = intent.getStringExtra("userid");
				int attStatus = intent.getIntExtra("attStatus", 0);
				if (attStatus != 0) {
					if (attentionList != null) {
						for (int i = 0; i < attentionList.size(); i++) {
							if (attentionList.get(i).getUserinfo().getUser_ID()
									.equals(userid)) {
								attentionList.get(i).getUserinfo()
										.setStatus(attStatus);
							}
						}
						praiseAdapter.updateData(attentionList);
					}
				}
			}
		}
	}

	/**
	 * Reconciles the follow status with the server reply for items whose user matches the friend
	 * id. Local 1 or 3 moves to 2 only if the server says 2, and local 2 takes the server's value
	 * unless it is also 2. Other local values are left unchanged.
	 */
	private void applyFollowResult(WP_User attModel) {
		if (attentionList != null) {
			for (int i = 0; i < attentionList.size(); i++) {
				WP_User wp = attentionList.get(i).getUserinfo();
				if (wp != null && wp.getUser_ID().equals(attModel.getFriend_ID())) {
					switch (wp.getStatus()) {
					case 1:
					case 3:
						if (attModel.getStatus() == 2) {
							wp.setStatus(2);
						}
						break;
					case 2:
						if (attModel.getStatus() != 2) {
							wp.setStatus(attModel.getStatus());
						}
						break;
					}
				}
			}
			praiseAdapter.updateData(attentionList);
		}
	}
}
