/*
 * Shows a tag-filtered feed of rows, where a row may hold a nested list of merchants, and keeps
 * that feed in step with the server and with other screens. Pages come from the tag search
 * endpoint: a refresh replaces the shared publicInfo model and a load-more appends to it.
 * lastAtime carries the atime of the last row as the paging cursor. Praise, follow and
 * cancel-collect actions post a request and at once change the matching entries in publicInfo.
 * onDataUpdated dispatches each reply by its "metos" field, applies the server's state and, for
 * row praise, follow and collect cancellation, sends a broadcast. A registered receiver applies
 * broadcasts from elsewhere to the same model, and each change ends with adapter.updateData so the
 * list redraws.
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
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.CollectParam;
import com.Alnolio.wepost.model.HotPublicInfo;
import com.Alnolio.wepost.model.Merchant;
import com.Alnolio.wepost.model.OffUser;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PraiseStamp;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.PublicListAdapter;
import com.Alnolio.wepost.ui.jazzylistview.JazzyListView;
import com.Alnolio.wepost.ui.jazzylistview.effects.JazzyEffect;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.Logger;
import com.Alnolio.wepost.util.NetworkUtil;
import com.Alnolio.wepost.util.ShareHelper;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the XListView listener, so the list's load-more and the frame's pull-to-refresh both
 * call back into onLoadMore and onRefresh here.
 */
public class HotPublicActivity extends BaseActivity implements
		XListView.IXListViewListener {

	/**
	 * Made visible in place of frameList when a refresh returns no rows.
	 */
	private TextView emptyTipView;
	private JazzyListView listView;
	/**
	 * Pull-to-refresh container around listView; it is the only source of refresh gestures,
	 * because pull refresh on listView itself is turned off.
	 */
	PtrListView frameList;
	private PublicListAdapter adapter;
	/**
	 * Paging cursor sent as atime with each tag search: "0" asks for the first page, otherwise it
	 * holds the atime of the last row in publicInfo.
	 */
	private String lastAtime = "0";// 最后一条数据的时间
	/**
	 * Taken from the "tags" intent extra and sent unchanged with every search and merchant page
	 * request.
	 */
	private String tags;
	private HotPublicReceiver receiver = null;
	/**
	 * Set to true when loadMoreOffical starts a merchant page request; while it is true, further
	 * calls to loadMoreOffical do nothing.
	 */
	boolean loadingMore = false;
	private int screenWidth;
	/**
	 * Item remembered by showShare for the share buttons; prepareShareData reads selectedMerchant
	 * before this field, so a merchant takes precedence when both are set.
	 */
	private SendPicture selectedPicture;
	private Merchant selectedMerchant;
	/**
	 * The share fields are reset and refilled by prepareShareData right before each share call, so
	 * values from an earlier share never carry over.
	 */
	private String shareId = "";
	private String shareUrl = "";
	private String shareTitle = "";
	private String shareLink = "";
	private int shareType = 1;

	/**
	 * The one model behind the list; every updater walks its ordinary rows and their merchant
	 * lists, then passes the rows to the adapter.
	 */
	private HotPublicInfo publicInfo;
	/**
	 * Recorded by cancelCollect and read when the cancel_collect reply arrives, so the broadcast
	 * names the item that was cancelled; the type is 2 for a merchant and 3 for a row, matching
	 * the receiver's c_type cases.
	 */
	private String collectPostId;
	private int collectType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_public);

		// Called before the views are built; later requests read the user id and auth token from
		// AppState.currentUser.
		loadCurrentUser();
		tags = getIntent().getStringExtra("tags");
		initViews();
		publicInfo = new HotPublicInfo();
		screenWidth = DisplayUtil.getInstance().getScreenWidth(this);

		// The InitRunnable is posted 100 ms later on the main thread's handler instead of being
		// run inside onCreate.
		Handler handler = new Handler();
		handler.postDelayed(new InitRunnable(this), 100);
	}

	protected void initViews() {
		initTitleBar();
		listView = (JazzyListView) findViewById(R.id.lv_hot_public);
		// Pull refresh on the list is disabled because frameList supplies refresh; the list only
		// supplies load-more.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setCustomEffect(new JazzyEffect());

		emptyTipView = (TextView) findViewById(R.id.tv_no_data_tip);
		frameList = (PtrListView) findViewById(R.id.pl_frame);
		// The frame's header gets 10 units of padding at the top and bottom.
		frameList.setHeaderPadding(0, 10, 0, 10);
		frameList.setRefreshListener(this);

		// The receiver listens for comment count, collect, cancel-collect, praise and follow
		// broadcasts; it is unregistered in onDestroy.
		receiver = new HotPublicReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("homepage_comment_size_change");
		filter.addAction("collect_success");
		filter.addAction("cancle_collect_sucess");
		filter.addAction("public_praise");
		filter.addAction("public_attention");
		CommonHelper.getInstance().registerReceiver(this, receiver, filter);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		// The caller must put a "title" string extra in the intent; without it, toUpperCase is
		// called on null and the call fails.
		titleText.setText(getIntent().getStringExtra("title").toUpperCase());
		btnRight.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each share case runs the same order of steps: build the share fields, hand them to
		// ShareHelper, dismiss any open popup or dialog, then clear both selections so the next
		// share starts empty.
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.iv_qq:
			prepareShareData();
			ShareHelper.getInstance().shareToQQ(
					this,
					shareId,
					shareUrl,
					CommonHelper.getInstance().getDisplayTitle(this, shareTitle),
					shareType, shareLink);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			// Clearing both selections after the call means that, with nothing newly selected, a
			// later share sends empty fields with type 1.
			selectedMerchant = null;
			selectedPicture = null;
			break;
		case R.id.iv_sinaweibo:
			prepareShareData();
			ShareHelper.getInstance().shareToSinaWeibo(
					this,
					shareId,
					shareUrl,
					CommonHelper.getInstance().getDisplayTitle(this, shareTitle),
					shareType, shareLink);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			selectedMerchant = null;
			selectedPicture = null;
			break;
		case R.id.iv_tencentweibo:
			prepareShareData();
			ShareHelper.getInstance().shareToTencentWeibo(
					this,
					shareId,
					shareUrl,
					CommonHelper.getInstance().getDisplayTitle(this, shareTitle),
					shareType, shareLink);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			selectedMerchant = null;
			selectedPicture = null;
			break;
		case R.id.iv_weixin:
			prepareShareData();
			ShareHelper.getInstance().shareToWeixinFriend(
					this,
					shareId,
					shareUrl,
					CommonHelper.getInstance().getDisplayTitle(this, shareTitle),
					shareType, shareLink);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			selectedMerchant = null;
			selectedPicture = null;
			break;
		case R.id.iv_qqzone:
			prepareShareData();
			ShareHelper.getInstance().shareToQZone(
					this,
					shareId,
					shareUrl,
					CommonHelper.getInstance().getDisplayTitle(this, shareTitle),
					shareType, shareLink);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			selectedMerchant = null;
			selectedPicture = null;
			break;
		case R.id.iv_weixin_friend:
			prepareShareData();
			ShareHelper.getInstance().shareToWeixinCircle(
					this,
					shareId,
					shareUrl,
					CommonHelper.getInstance().getDisplayTitle(this, shareTitle),
					shareType, shareLink);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			selectedMerchant = null;
			selectedPicture = null;
			break;
		case R.id.iv_message:
			prepareShareData();
			// SMS and email take only the content url and the display title; the id, type and link
			// built by prepareShareData are not used here.
			ShareHelper.getInstance().shareToSms(
					this,
					shareUrl,
					CommonHelper.getInstance().getDisplayTitle(this, shareTitle));
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			selectedMerchant = null;
			selectedPicture = null;
			break;
		case R.id.iv_email:
			prepareShareData();
			ShareHelper.getInstance().shareToEmail(
					this,
					shareUrl,
					CommonHelper.getInstance().getDisplayTitle(this, shareTitle));
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialogWindow != null) {
				dialogWindow.dismiss();
			}
			selectedMerchant = null;
			selectedPicture = null;
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataUpdated(String response) {
		super.onDataUpdated(response);
		// Replies that arrive while the activity is finishing are dropped, and the loading
		// indicators are left as they are.
		if (!isFinishing()) {
			hideLoading();
			stopLoading();
			// A reply that fails isSuccessResponse gets only a toast; no model state changes.
			if (CommonHelper.getInstance().isSuccessResponse(response)) {
				Result result = JSON.parseObject(response, Result.class);
				if (result != null) {
					// The success branch chooses the first clause that fits the metos value; the
					// else branch further down handles the praise and follow replies in the same
					// way even when success is false, so the server's state is still applied.
					if (result.getMetos() != null && result.getSuccess()) {
						// Only a search reply with non-empty data other than "[]" updates the
						// list; a refresh that returns "[]" matches neither this clause nor the
						// next and leaves the current rows on screen.
						if (!TextUtils.isEmpty(result.getDatas())
								&& (result.getMetos().equals(
										"tags_search_refresh") || result
										.getMetos().equals(
												"tags_search_loadmore"))
								&& !result.getDatas().equals("[]")) {
							handleSearchResult(result);
						} else if (TextUtils.isEmpty(result.getDatas())
								&& result.getMetos().equals(
										"tags_search_refresh")) {
							frameList.setVisibility(View.GONE);
							emptyTipView.setVisibility(View.VISIBLE);
						} else if (result.getMetos().equals(
								"official_praise")
								&& !TextUtils.isEmpty(result.getDatas())) {
							applyPraiseStamp(JSON.parseObject(
									result.getDatas(), PraiseStamp.class));
						} else if (!TextUtils.isEmpty(result.getMetos())
								&& result.getMetos().equals(
										"cancel_collect")) {
							// The id and type come from the fields set by cancelCollect, so they
							// describe the most recent cancel request, not something in this
							// reply.
							Intent intent = new Intent(
									"cancle_collect_sucess");
							intent.putExtra("CollectPostID", collectPostId);
							intent.putExtra("c_type", collectType);
							this.sendBroadcast(intent);
						}else if (result.getMetos().equals(
								"tags_page_list")
								&& !TextUtils.isEmpty(result.getDatas())) {
							// The target row index is offical_location clamped to the row count,
							// minus one; for example, with location 5 and 3 rows, index = 3 - 1 =
							// 2, and with location 2, index = 1. A location of 0 or an empty row
							// list gives index -1, so both must be at least 1.
							int currentLocation = publicInfo
									.getOffical_location();
							if (currentLocation >= publicInfo.getOrdinary().size()) {
								currentLocation = publicInfo.getOrdinary().size();
							}
							int index = currentLocation - 1;
							publicInfo.getOrdinary().get(index)
									.setPosition(0);
							// The reply replaces the row's merchant list (clear, then addAll)
							// rather than adding to it.
							publicInfo.getOrdinary().get(index)
									.getMerchants().clear();
							publicInfo.getOrdinary().get(index)
									.getMerchants()
									.addAll(JSON.parseArray(
											result.getDatas(),
											Merchant.class));

							adapter.updateData(publicInfo.getOrdinary());
						} else if (result.getMetos().equals(
								"business_following")
								&& result.getDatas() != null
								&& !result.getDatas().equals("[]")) {
							applyFollowBroadcast(JSON.parseObject(
									result.getDatas(), WP_User.class));
						} else if (result.getMetos().equals(
								"business_praise")
								&& !TextUtils.isEmpty(result.getDatas())
								&& !result.getDatas().equals("[]")) {
							updatePraiseFromStamp(JSON.parseObject(
									result.getDatas(), PraiseStamp.class));
						}
					} else {
						// Unlike the success branch, official_praise here also needs data other
						// than "[]".
						if (result.getMetos() != null
								&& result.getMetos().equals(
										"official_praise")
								&& !TextUtils.isEmpty(result.getDatas())
								&& !result.getDatas().equals("[]")) {
							applyPraiseStamp(JSON.parseObject(
									result.getDatas(), PraiseStamp.class));
						} else if (result.getMetos() != null
								&& result.getMetos().equals(
										"business_following")
								&& result.getDatas() != null
								&& !result.getDatas().equals("[]")) {
							applyFollowBroadcast(JSON.parseObject(
									result.getDatas(), WP_User.class));
						} else if (result.getMetos() != null
								&& result.getMetos().equals(
										"business_praise")
								&& !TextUtils.isEmpty(result.getDatas())
								&& !result.getDatas().equals("[]")) {
							updatePraiseFromStamp(JSON.parseObject(
									result.getDatas(), PraiseStamp.class));
						}
					}
				}
			} else {
				showCustomToast();
			}
		}
	}

	private void handleSearchResult(Result result) {
		// The data string is parsed into a new HotPublicInfo whose ordinary list is the page just
		// received.
		HotPublicInfo info = JSON.parseObject(result.getDatas(),
				HotPublicInfo.class);
		if (result.getMetos().equals("tags_search_refresh")) {
			// A refresh replaces the whole model and switches between the list and the empty tip
			// based on whether any rows came back.
			publicInfo = info;
			if (publicInfo.getOrdinary() != null
					&& publicInfo.getOrdinary().size() > 0) {
				frameList.setVisibility(View.VISIBLE);
				emptyTipView.setVisibility(View.GONE);
			} else {
				frameList.setVisibility(View.GONE);
				emptyTipView.setVisibility(View.VISIBLE);
			}
		} else {
			// A load-more appends the page to the existing rows, so offical_location and other
			// top-level fields stay as the first page set them.
			publicInfo.getOrdinary().addAll(info.getOrdinary());
		}
		// The adapter is created once, on the first result, with the received page; after that the
		// full row list is pushed through updateData.
		if (listView.getAdapter() == null) {
			adapter = new PublicListAdapter(this, this, info.getOrdinary(),
					ImageLoader.getInstance(), screenWidth);
			listView.setAdapter(adapter);
		} else {
			adapter.updateData(publicInfo.getOrdinary());
		}

		// The cursor moves to the atime of the last row, e.g. with 20 rows it is the atime of row
		// 19; if there are no rows it keeps its previous value.
		if (publicInfo != null && publicInfo.getOrdinary() != null
				&& publicInfo.getOrdinary().size() > 0) {
			lastAtime = publicInfo.getOrdinary()
					.get(publicInfo.getOrdinary().size() - 1).getAtime();
		}
	}

	/**
	 * 按标签搜索
	 */
	void requestTags(String mathod, boolean showLoading) {
		// The method name is sent as "metos" so the reply comes back tagged with it and
		// onDataUpdated can tell a refresh from a load-more.
		Param param = new Param();
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setAtime(lastAtime);
		param.setTags(tags);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userinfo", CommonHelper.getInstance()
				.getUserInfo(this));
		map.put("datas", param);
		map.put("metos", mathod);

		postJson("/api/tags_search", map, showLoading);
	}

	/**
	 * 点赞
	 * 
	 * @param merchant
	 */
	public void toggleOfficialPraise(Merchant merchant) {
		// Without a network nothing is sent and no local state changes.
		if (NetworkUtil.getInstance().isNetworkAvailable(this)) {
			Post post = new Post();
			post.setAuth_token(AppState.currentUser.getAuth_token());
			post.setUser_ID(AppState.currentUser.getUser_ID());
			// A merchant with status 1 is currently praised, so type "3" asks to cancel; any other
			// status sends "1" to praise.
			if (merchant.getStatus() == 1) {
				// 取消点赞
				post.setType("3");
			} else {
				// 点赞
				post.setType("1");
			}
			post.setPost_ID(merchant.getId());

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userinfo", CommonHelper.getInstance()
					.getUserInfo(this));
			map.put("datas", post);
			map.put("metos", "official_praise");

			postJson("/business/official_praise", map, false);
			// The local change is applied as soon as the request is posted; when the
			// official_praise reply later reaches applyPraiseStamp, it changes nothing if the
			// state already matches.
			updateMerchantPraise(merchant);
		}
	}

	private void updateMerchantPraise(Merchant merchant) {
		// The merchant is matched by id; the outer loop stops after the first row whose merchant
		// list is non-null, whether or not a match was found, so only that row's merchants are
		// searched.
		if (publicInfo.getOrdinary() != null) {
			for (int i = 0; i < publicInfo.getOrdinary().size(); i++) {
				List<Merchant> merchantList = publicInfo.getOrdinary().get(i)
						.getMerchants();
				if (merchantList != null) {
					for (int a = 0; a < merchantList.size(); a++) {
						if (merchantList.get(a).getId()
								.equals(merchant.getId())) {
							// 当前为点赞状态，取消赞，更新点赞数
							if (merchant.getStatus() == 1) {
								merchantList.get(a).setStatus(3);
								// Cancelling lowers the like count but never below zero: 4 becomes
								// 3, and 0 stays 0; praising adds one with no upper bound.
								merchantList.get(a).setPost_likenum(
										merchantList.get(a).getPost_likenum() > 0 ? merchantList
												.get(a).getPost_likenum() - 1
												: 0);
							} else {
								merchantList.get(a).setStatus(1);
								merchantList.get(a).setPost_likenum(
										merchantList.get(a).getPost_likenum() + 1);
							}
							break;
						}
					}
					break;
				}
			}
			adapter.updateData(publicInfo.getOrdinary());
		}
	}

	/**
	 * 处理点赞结果
	 * 
	 * @param stamp
	 */
	private void applyPraiseStamp(PraiseStamp stamp) {
		if (publicInfo.getOrdinary() != null) {
			for (int i = 0; i < publicInfo.getOrdinary().size(); i++) {
				List<Merchant> merchants = publicInfo.getOrdinary().get(i)
						.getMerchants();
				if (merchants != null) {
					for (int a = 0; a < merchants.size(); a++) {
						if (merchants.get(a).getId()
								.equals(stamp.getPost_ID())) { 
							switch (stamp.getStatus()) {
							case 1:
								// 点赞
								if (merchants.get(a).getStatus() == 3) {
									merchants.get(a).setStatus(1);
									merchants.get(a).setPost_likenum(
											merchants.get(a).getPost_likenum() + 1);
									adapter.updateData(publicInfo.getOrdinary());
								}
								break;
							case 3: 
								// 取消点赞
								if (merchants.get(a).getStatus() == 1) {
									merchants.get(a).setStatus(3);
									merchants.get(a).setPost_likenum(
											merchants.get(a).getPost_likenum() - 1);
									adapter.updateData(publicInfo.getOrdinary());
								}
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
	
	/**
	 * 取消收藏
	 * 
	 * @param merchant
	 * @param item
	 */
	public void cancelCollect(Merchant merchant, SendPicture item) {
		if (NetworkUtil.getInstance().isNetworkAvailable(this)) {
			CollectParam param = new CollectParam();
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setAuth_token(AppState.currentUser.getAuth_token());
			// A merchant takes precedence over a row item; the unused ids are sent as "0". If both
			// are null, the request is still sent without an item id, and collectPostId and
			// collectType keep their earlier values.
			if (merchant != null) {
				param.setPost_ID("0");
				param.setOffical_ID(merchant.getId());
				param.setBusiness_ID("0");
				collectType = 2;
				collectPostId = merchant.getId();
			} else if (item != null) {
				param.setPost_ID("0");
				param.setOffical_ID("0");
				param.setBusiness_ID(item.getId());
				collectType = 3;
				collectPostId = item.getId();
			}
			param.setUrl("");

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userinfo", CommonHelper.getInstance()
					.getUserInfo(this));
			map.put("datas", param);
			map.put("metos", "cancel_collect");

			postJson("/api/cancel_collect", map, false);
			updateCollectState(merchant, item);
		}
	}

	/**
	 * A cancelled collect gets collect_status 2 and a count lowered by one, clamped at zero: a
	 * count of 1 becomes 0, and a count of 0 stays 0 because 0 - 1 > 0 is false.
	 */
	private void updateCollectState(Merchant merchant, SendPicture item) {
		if (merchant != null && publicInfo != null
				&& publicInfo.getOrdinary() != null) {
			for (int i = 0; i < publicInfo.getOrdinary().size(); i++) {
				List<Merchant> merchants = publicInfo.getOrdinary().get(i)
						.getMerchants();
				if (merchants != null) {
					for (int a = 0; a < merchants.size(); a++) {
						// For merchants, only the first row with a non-null merchant list is
						// searched, and the count comes from the matched list entry.
						if (merchants.get(a).getId().equals(merchant.getId())) {
							merchants.get(a).setCollect_status(2);
							merchants.get(a).setCollections(
									merchants.get(a).getCollections() - 1 > 0 ? merchants
											.get(a).getCollections() - 1 : 0);
							break;
						}
					}
					break;
				}
			}
			adapter.updateData(publicInfo.getOrdinary());
		} else if (item != null && publicInfo != null
				&& publicInfo.getOrdinary() != null) {
			for (int i = 0; i < publicInfo.getOrdinary().size(); i++) {
				SendPicture publicModel = publicInfo.getOrdinary().get(i);

				if (publicModel != null && publicModel.getId() != null
						&& publicModel.getId().equals(item.getId())) {
					publicModel.setCollect_status(2);
					// For rows, the new count is computed from the item passed in, not from the
					// matched list entry.
					publicModel
							.setCollections(item.getCollections() - 1 > 0 ? item
									.getCollections() - 1 : 0);
					break;
				}
			}
			adapter.updateData(publicInfo.getOrdinary());
		}
	}

	public void showShare(LinearLayout layout, Merchant merchant) {
		// Only this selection is set; the other one stays as it was, and prepareShareData checks
		// selectedMerchant first.
		selectedMerchant = merchant;
		super.showSharePopupMenu(layout, selectedMerchant.getId());
	}

	public void showShare(LinearLayout layout, SendPicture item) {
		selectedPicture = item;
		super.showSharePopupMenu(layout, selectedPicture.getId());
	}

	private void prepareShareData() {
		// Defaults are restored first; if no item is selected, the share goes out with empty
		// strings and type 1.
		shareId = "";
		shareUrl = "";
		shareTitle = "";
		shareLink = "";
		shareType = 1;

		if (selectedMerchant != null) {
			// For either kind of item the type becomes 3, and the link ends with the item id
			// followed by the current user id; merchants use the official detail path and rows use
			// the business detail path.
			shareType = 3;
			shareLink = "https://app.example/business/detail_official/"
					+ selectedMerchant.getId() + "/"
					+ AppState.currentUser.getUser_ID();
			shareId = selectedMerchant.getId();
			shareUrl = selectedMerchant.getUrl();
			shareTitle = selectedMerchant.getTitle();
		} else if (selectedPicture != null) {
			shareType = 3;
			shareLink = "https://app.example/business/detail/"
					+ selectedPicture.getId() + "/"
					+ AppState.currentUser.getUser_ID();
			shareId = selectedPicture.getId();
			shareUrl = selectedPicture.getUrl();
			shareTitle = selectedPicture.getTitle();
		}
	}

	/**
	 * 加载更多
	 * 
	 * @param parentView
	 */
	public void loadMoreOffical(View parentView) {
		// Both a missing network and an unfinished earlier call make this do nothing, so only one
		// merchant page request is in flight from here at a time.
		if (NetworkUtil.getInstance().isNetworkAvailable(this) && !loadingMore) {
			parentView.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.loading_animation));
			// The cursor is the atime of the last merchant in the target row, or "0" when that row
			// has no merchants; the row index uses the same clamp as the tags_page_list branch of
			// onDataUpdated.
			String atime = "0";
			int currentLocation = publicInfo.getOffical_location();
			if (currentLocation >= publicInfo.getOrdinary().size()) {
				currentLocation = publicInfo.getOrdinary().size();
			}
			int index = currentLocation - 1;
			if (publicInfo.getOrdinary().get(index).getMerchants() != null) {
				int count = publicInfo.getOrdinary().get(index).getMerchants()
						.size();
				if (count > 0) {
					atime = publicInfo.getOrdinary().get(index)
							.getMerchants().get(count - 1).getAtime();
				}
			}
			loadingMore = true;
			Param param = new Param();
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setAuth_token(AppState.currentUser.getAuth_token());
			param.setAtime(atime);
			param.setTags(tags);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userinfo", CommonHelper.getInstance()
					.getUserInfo(this));
			map.put("datas", param);
			map.put("metos", "tags_page_list");

			Logger.getInstance().verbose("request",
					"/api/tags_page_list");

			// This request does not go through postJson: it uses its own HTTP client with a
			// 60-second timeout and a LoadMoreCallback tied to the animated view, and the callback
			// is stored in requestCallbacks.
			LoadMoreCallback callback = new LoadMoreCallback(this, parentView);
			requestCallbacks.add(callback);
			com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
			client.setTimeout(60000);

			client.post(this, AppConfig.SERVER_URL + "/api/tags_page_list",
					CommonHelper.getInstance().toJsonEntity(map),
					"application/json", callback);
		}
	}

	/**
	 * 关注/取消关注
	 * 
	 * @param merchant
	 */
	public void toggleOfficialFollow(Merchant merchant) {
		// A merchant whose off_user status is 1 sends type "2", otherwise "1"; the merchant must
		// have a non-null off_user.
		if (NetworkUtil.getInstance().isNetworkAvailable(this) && merchant != null) {
			Param param = new Param();
			param.setAuth_token(AppState.currentUser.getAuth_token());
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setFriend_ID(merchant.getOff_user().getId());
			param.setType(merchant.getOff_user().getStatus() == 1 ? "2" : "1");

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userinfo", CommonHelper.getInstance()
					.getUserInfo(this));
			map.put("datas", param);
			map.put("metos", "business_following");

			postJson("/api/business_following", map, false);
			// The local flip happens right after posting; the business_following reply then sets
			// the server's status through applyFollowBroadcast.
			updateOfficialFollow(merchant);
		}
	}

	/**
	 * 更新关注状态
	 * 
	 * @param merchant
	 */
	private void updateOfficialFollow(Merchant merchant) {
		// The status is read once before the loop because the passed merchant may be one of the
		// list entries and is itself flipped during the loop; reading it once gives every match
		// the same new value. Unlike the praise updaters, there is no break, so every merchant of
		// the same off_user in every row is updated. A row with no merchant list is matched
		// through its own userinfo instead.
		if (publicInfo.getOrdinary() != null) {
			int status = merchant.getOff_user().getStatus();
			for (int i = 0; i < publicInfo.getOrdinary().size(); i++) {
				List<Merchant> merchantList = publicInfo.getOrdinary().get(i)
						.getMerchants();
				SendPicture item = publicInfo.getOrdinary().get(i);
				if (merchantList != null) {
					for (int a = 0; a < merchantList.size(); a++) {
						if (merchantList.get(a).getOff_user().getId()
								.equals(merchant.getOff_user().getId())) {
							if (status == 1) {
								merchantList.get(a).getOff_user()
										.setStatus(2);
							} else {
								merchantList.get(a).getOff_user()
										.setStatus(1);
							}
						}
					}
				} else if (item != null && item.getUserinfo() != null
						&& item.getUserinfo().getId()
								.equals(merchant.getOff_user().getId())) {
					if (status == 1) {
						item.getUserinfo().setStatus(2);
					} else {
						item.getUserinfo().setStatus(1);
					}
				}
			}

			adapter.updateData(publicInfo.getOrdinary());
		}
	}

	/**
	 * 处理关注结果并广播
	 * 
	 * @param user
	 */
	private void applyFollowBroadcast(WP_User user) {
		// Matching off_users and row userinfo take the status the server sent rather than being
		// flipped, so repeated replies give the same result.
		if (publicInfo.getOrdinary() != null) {
			int status = user.getStatus();
			for (int i = 0; i < publicInfo.getOrdinary().size(); i++) {
				List<Merchant> merchants = publicInfo.getOrdinary().get(i)
						.getMerchants();
				SendPicture item = publicInfo.getOrdinary().get(i);
				if (merchants != null) {
					for (int a = 0; a < merchants.size(); a++) {
						if (merchants.get(a).getOff_user().getId()
								.equals(user.getFriend_ID())) {
							merchants.get(a).getOff_user()
									.setStatus(status);
						}
					}
				} else if (item != null && item.getUserinfo() != null
						&& item.getUserinfo().getId()
								.equals(user.getFriend_ID())) {
					item.getUserinfo().setStatus(status);
				}
			}
			adapter.updateData(publicInfo.getOrdinary());
		}
		// The broadcast is sent even when there are no rows; the receiver in this class ignores it
		// while this activity is the recorded resumed one.
		Intent intent = new Intent("public_attention");
		intent.putExtra("id", user.getFriend_ID());
		intent.putExtra("status", user.getStatus());
		this.sendBroadcast(intent);
	}

	/**
	 * 关注用户
	 * 
	 * @param user
	 */
	public void toggleUserFollow(OffUser user) {
		if (NetworkUtil.getInstance().isNetworkAvailable(this) && user != null) {
			Param param = new Param();
			param.setAuth_token(AppState.currentUser.getAuth_token());
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setFriend_ID(user.getId());
			// Uses the same metos as the official follow, so the reply is handled by
			// applyFollowBroadcast in both cases.
			param.setType(user.getStatus() == 1 ? "2" : "1");

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userinfo", CommonHelper.getInstance()
					.getUserInfo(this));
			map.put("datas", param);
			map.put("metos", "business_following");

			postJson("/api/business_following", map, false);
			updateUserFollow(user);
		}
	}

	/**
	 * 更新用户关注状态
	 * 
	 * @param user
	 */
	private void updateUserFollow(OffUser user) {
		// Same flip rule as updateOfficialFollow, but matched on the user id; the status is read
		// before the loop for the same reason.
		if (publicInfo.getOrdinary() != null) {
			int status = user.getStatus();
			for (int i = 0; i < publicInfo.getOrdinary().size(); i++) {
				List<Merchant> merchants = publicInfo.getOrdinary().get(i)
						.getMerchants();
				SendPicture item = publicInfo.getOrdinary().get(i);
				if (merchants != null) {
					for (int a = 0; a < merchants.size(); a++) {
						if (merchants.get(a).getOff_user().getId()
								.equals(user.getId())) {
							if (status == 1) {
								merchants.get(a).getOff_user()
										.setStatus(2);
							} else {
								merchants.get(a).getOff_user()
										.setStatus(1);
							}
						}
					}
				} else if (item != null && item.getUserinfo() != null
						&& item.getUserinfo().getId().equals(user.getId())) {
					if (status == 1) {
						item.getUserinfo().setStatus(2);
					} else {
						item.getUserinfo().setStatus(1);
					}
				}
			}

			adapter.updateData(publicInfo.getOrdinary());
		}
	}

	/**
	 * 普通点赞/取消点赞
	 * 
	 * @param item
	 */
	public void togglePraise(SendPicture item) {
		if (NetworkUtil.getInstance().isNetworkAvailable(this)) {
			Post post = new Post();
			post.setAuth_token(AppState.currentUser.getAuth_token());
			post.setUser_ID(AppState.currentUser.getUser_ID());
			// Status 1 on the row means it is praised, so type "3" cancels; otherwise "1" praises.
			// The reply is handled by updatePraiseFromStamp.
			if (item.getStatus() == 1) {
				// 取消点赞
				post.setType("3");
			} else {
				// 点赞
				post.setType("1");
			}
			post.setPost_ID(item.getId());

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userinfo", CommonHelper.getInstance()
					.getUserInfo(this));
			map.put("datas", post);
			map.put("metos", "business_praise");

			postJson("/business/business_praise", map, false);
			updatePraiseState(item);
		}
	}

	private void updatePraiseState(SendPicture item) {
		// All rows are searched until the first id match, unlike the merchant updaters; the choice
		// uses the status of the item passed in, and on cancel the like count is clamped at zero.
		if (publicInfo.getOrdinary() != null) {
			for (int i = 0; i < publicInfo.getOrdinary().size(); i++) {
				SendPicture publicModel = publicInfo.getOrdinary().get(i);

				if (publicModel != null && publicModel.getId() != null
						&& publicModel.getId().equals(item.getId())) {
					// 当前为点赞状态，取消赞，更新点赞数
					if (item.getStatus() == 1) {
						publicModel.setStatus(3);
						publicModel
								.setPost_likenum(publicModel.getPost_likenum() > 0 ? publicModel
										.getPost_likenum() - 1 : 0);
					} else {
						// 当前为可赞状态，点赞，更新点赞数
						publicModel.setStatus(1);
						publicModel.setPost_likenum(publicModel.getPost_likenum() + 1);
					}
					adapter.updateData(publicInfo.getOrdinary());
					break;
				}
			}
		}
	}

	/**
	 * Applies the server's praise state to a row only when the local status differs, e.g. stamp 1
	 * on a row with status 3 and 7 likes gives status 1 and 8 likes; other status values change
	 * nothing.
	 */
	private void updatePraiseFromStamp(PraiseStamp stamp) {
		if (publicInfo.getOrdinary() != null) {

			for (int i = 0; i < publicInfo.getOrdinary().size(); i++) {
				SendPicture item = publicInfo.getOrdinary().get(i);

				if (item != null && item.getId() != null
						&& item.getId().equals(stamp.getPost_ID())) {
					switch (stamp.getStatus()) {
					case 1:
						// 点赞
						if (item.getStatus() == 3) {
							item.setStatus(1);
							item.setPost_likenum(item.getPost_likenum() + 1);
							adapter.updateData(publicInfo.getOrdinary());
						}
						break;
					case 3:
						// 取消点赞
						if (item.getStatus() == 1) {
							item.setStatus(3);
							item.setPost_likenum(item.getPost_likenum() - 1);
							adapter.updateData(publicInfo.getOrdinary());
						}
						break;
					}
					break;
				}
			}

		}
		// The broadcast carries the server's like count and status, which receivers set directly;
		// it is sent whether or not a row matched.
		Intent intent = new Intent("public_praise");
		intent.putExtra("id", stamp.getPost_ID());
		intent.putExtra("count", stamp.getPost_likenum());
		intent.putExtra("status", stamp.getStatus());
		this.sendBroadcast(intent);
	}

	@Override
	public void onRefresh() {
		// Without a network, only the loading indicators are stopped and no request is made.
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			hideLoading();
			stopLoading();
			return;
		}
		listView.stopRefresh();
		// Resetting the cursor to "0" asks for the first page; the reply then replaces publicInfo
		// in handleSearchResult.
		lastAtime = "0";
		requestTags("tags_search_refresh", false);
	}

	@Override
	public void onLoadMore() {
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			hideLoading();
			stopLoading();
			return;
		}
		// lastAtime is left unchanged so the server returns the rows after the last one loaded;
		// the reply is appended.
		listView.stopLoadMore();
		frameList.refreshComplete();
		requestTags("tags_search_loadmore", false);
	}

	private void stopLoading() {
		// The load-more and refresh indicators stop right away, and the StopLoadingRunnable is
		// posted to run 500 ms later.
		listView.stopLoadMore();
		Handler handler = new Handler();
		handler.postDelayed(new StopLoadingRunnable(this), 500);
		listView.stopRefresh();
	}
	
	class HotPublicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			// The intent must have extras for the comment, collect and cancel actions, because
			// getExtras() is used on it without a null check.
			String action = intent.getAction();
			if (action.equals("homepage_comment_size_change")) {
				String postID = intent.getExtras().getString("postID");
				int commentsize = intent.getExtras().getInt("commentsize", 0);
				// Type 2 updates a merchant, searching only the first row with a non-null merchant
				// list; type 3 updates a row; the default of 1 matches neither case, so nothing
				// changes.
				int type = intent.getExtras().getInt("type", 1);
				if (publicInfo.getOrdinary() != null) {
					switch (type) {
					case 2:
						if (publicInfo.getOrdinary() != null) {
							for (int i = 0; i < publicInfo.getOrdinary()
									.size(); i++) {
								List<Merchant> merchants = publicInfo
										.getOrdinary().get(i).getMerchants();
								if (merchants != null) {
									for (int a = 0; a < merchants.size(); a++) {
										if (merchants.get(a).getId()
												.equals(postID)) {
											merchants.get(a).setPost_commentnum(
													commentsize);
											adapter.updateData(publicInfo
													.getOrdinary());
											break;
										}
									}
									break;
								}
							}
						}
						break;
					case 3:
						if (publicInfo.getOrdinary() != null) {
							for (int i = 0; i < publicInfo.getOrdinary().size(); i++) {
								SendPicture item = publicInfo
										.getOrdinary().get(i);

								if (item != null && item.getId() != null
										&& item.getId().equals(postID)) {
									item.setPost_commentnum(commentsize);
									adapter.updateData(publicInfo
											.getOrdinary());
									break;
								}
							}
						}
						break;
					}
				}
			} else if (!AppState.resumedActivityName
					.equals(getLocalClassName())
					&& action.equals("collect_success")) {

				// Collecting sets collect_status 1 and adds one to the count; c_type 2 searches
				// merchants in the first row that has a merchant list, and c_type 3 searches rows.
				int c_type = intent.getExtras().getInt("c_type", 0);
				String collectPostId = intent.getExtras().getString(
						"CollectPostID");
				switch (c_type) {
				case 2:
					if (publicInfo.getOrdinary() != null) {
						for (int i = 0; i < publicInfo.getOrdinary()
								.size(); i++) {
							List<Merchant> merchants = publicInfo
									.getOrdinary().get(i).getMerchants();
							if (merchants != null) {
								for (int a = 0; a < merchants.size(); a++) {
									if (merchants.get(a).getId()
											.equals(collectPostId)) {
										merchants.get(a).setCollect_status(1);
										merchants.get(a).setCollections(merchants.get(a).getCollections() + 1);
										adapter.updateData(publicInfo
												.getOrdinary());
										break;
									}
								}
								break;
							}
						}
					}
					break;
				case 3:
					if (publicInfo.getOrdinary() != null) {
						for (int i = 0; i < publicInfo.getOrdinary().size(); i++) {
							SendPicture item = publicInfo
									.getOrdinary().get(i);

							if (item != null && item.getId() != null
									&& item.getId().equals(collectPostId)) {
								item.setCollect_status(1);
								item.setCollections(item.getCollections() + 1);
								adapter.updateData(publicInfo
										.getOrdinary());
								break;
							}
						}
					}
					break;
				}
			} else if (action
					.equals("cancle_collect_sucess")) {
				int c_type = intent.getExtras().getInt("c_type", 0);
				String collectPostId = intent.getExtras().getString(
						"CollectPostID");
				switch (c_type) {
				case 2:
					if (publicInfo.getOrdinary() != null) {
						for (int i = 0; i < publicInfo.getOrdinary().size(); i++) {
							List<Merchant> merchants = publicInfo
									.getOrdinary().get(i).getMerchants();
							if (merchants != null) {
								for (int m = 0; m < merchants.size(); m++) {
									if (merchants.get(m).getId()
											.equals(collectPostId)) {
										merchants.get(m).setCollect_status(2);
										merchants.get(m).setCollections(
												merchants.get(m).getCollections() - 1 > 0 ? merchants
														.get(m).getCollections() - 1
														: 0);
										adapter.updateData(publicInfo
												.getOrdinary());
										break;
									}
								}
								break;
							}
						}
					}
					break;
				case 3:
					if (publicInfo.getOrdinary() != null) {
						for (int i = 0; i < publicInfo.getOrdinary().size(); i++) {
							SendPicture item = publicInfo
									.getOrdinary().get(i);

							if (item != null && item.getId() != null
									&& item.getId().equals(collectPostId)) {
								item.setCollect_status(2);
								item.setCollections(
										item.getCollections() - 1 > 0 ? item
												.getCollections() - 1 : 0);
								adapter.updateData(publicInfo
										.getOrdinary());
								break;
							}
						}
					}
					break;
				}
			} else if (!AppState.resumedActivityName
					.equals(getLocalClassName())
					&& action.equals("public_praise")) {
				// The broadcast's status and count replace the local values directly; a missing
				// status defaults to 1 and a missing count to 0.
				String id = intent.getStringExtra("id");
				int status = intent.getIntExtra("status", 1);
				int count = intent.getIntExtra("count", 0);
				if (publicInfo.getOrdinary() != null) {
					for (int i = 0; i < publicInfo.getOrdinary().size(); i++) {
						List<Merchant> merchants = publicInfo
								.getOrdinary().get(i).getMerchants();
						SendPicture item = publicInfo
								.getOrdinary().get(i);
						// For a row with a merchant list, only its merchants are checked, not the
						// row's own id; the method returns at the first merchant match.
						if (merchants != null) {
							for (int a = 0; a < merchants.size(); a++) {
								if (merchants.get(a).getId()
										.equals(id)) {
									merchants.get(a).setStatus(status);
									merchants.get(a).setPost_likenum(count);
									adapter.updateData(publicInfo
											.getOrdinary());
									return;
								}
							}
						} else if (item != null
								&& item.getId() != null
								&& item.getId().equals(id)) {
							item.setStatus(status);
							item.setPost_likenum(count);
							adapter.updateData(publicInfo
									.getOrdinary());
							break;
						}
					}
				}
			} else if (!AppState.resumedActivityName
					.equals(getLocalClassName())
					&& action.equals("public_attention")) {
				// Every matching off_user and row userinfo takes the broadcast status, with 0 when
				// it is absent; the adapter is refreshed once after the loop.
				String id = intent.getStringExtra("id");
				int status = intent.getIntExtra("status", 0);
				if (publicInfo.getOrdinary() != null) {
					for (int i = 0; i < publicInfo.getOrdinary().size(); i++) {
						List<Merchant> merchants = publicInfo
								.getOrdinary().get(i).getMerchants();
						SendPicture item = publicInfo
								.getOrdinary().get(i);
						if (merchants != null) {
							for (int a = 0; a < merchants.size(); a++) {
								if (merchants.get(a).getOff_user()
										.getId().equals(id)) {
									merchants.get(a).getOff_user()
											.setStatus(status);
								}
							}
						} else if (item != null
								&& item.getUserinfo() != null
								&& item.getUserinfo().getId().equals(id)) {
							item.getUserinfo().setStatus(status);
						}
					}
					adapter.updateData(publicInfo
							.getOrdinary());
				}
			}
		}
	}

}
