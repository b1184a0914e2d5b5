/*
 * Shows the items of one saved collection in a pull-to-refresh list and lets the user share,
 * repost, like, stamp or un-save each item. Own collections (type 1) are first shown from a JSON
 * copy kept in preferences. Friend collections, and own ones with no saved copy, trigger a server
 * refresh, and further pages are fetched using the atime of the last item as the cursor. Every
 * action changes the shared showDatas list in place, pushes it to the adapter and sends a request
 * whose reply is reconciled in onDataUpdated. An inner receiver applies changes broadcast from
 * other screens and, for type 1, saves the whole list again.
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

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.CollectDetails;
import com.Alnolio.wepost.model.CollectParam;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PraiseStamp;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.ShowCollectData;
import com.Alnolio.wepost.ui.adapter.CollectDetailsAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the list listener so that the list footer calls onLoadMore and the surrounding pull
 * frame calls onRefresh.
 */
public class CollectDetailsShowActivity extends BaseActivity implements XListView.IXListViewListener {

	private JazzyListView listView;
	
	/**
	 * Screen width in pixels, passed to the adapter and used as the width of map images built for
	 * sharing.
	 */
	private int screenWidth;

	/**
	 * The list the adapter shows. A refresh replaces it, load-more appends to it, and the action
	 * methods and the receiver edit its items in place. Each change is followed by adapter.setData
	 * so the rows redraw.
	 */
	private List<ShowCollectData> showDatas = new ArrayList<ShowCollectData>();
	
	private CollectDetailsAdapter adapter;
	
	/**
	 * Collection ID from the intent extras; it is sent with every list request and is the key of
	 * the saved preference copy.
	 */
	private String favoriteId;
	
	/**
	 * 1 selects the user's own collection, which uses the cache and /api/favorite_show. 2 selects
	 * a friend's collection, which adds friendId to the request and uses /api/f_favorite_show.
	 */
	private int type;
	
	private String friendId;
	
	/**
	 * Paging cursor: "0" asks for the first page, and load-more replaces it with the atime of the
	 * last item shown.
	 */
	String atime;

	/**
	 * Set by cancelCollect so that the later cancel_collect reply can broadcast which item was
	 * un-saved and its c_type.
	 */
	private String collectPostId;

	private int collectType;

	private ActionReceiver receiver = null;
	
	PtrListView pullListView;
	
/**
 * Request body for praise or stamp. The receiver also reuses this field as a loop variable, which
 * does not change a request already built, because the request map keeps its own reference.
 */
private Post currentPost;
	
	/**
	 * The five share fields are reset and then refilled from selectedData by fillShareData before
	 * each share call.
	 */
	private String shareId = "";
	
	private String shareImageUrl = "";
	
	private String shareContent = "";
	
	private String shareUrl = "";
	
	private int shareType = 1;
	
	/**
	 * Item picked for sharing or reposting. It is set by shareCollectItem or shareCollectItemById
	 * and cleared after each share or repost.
	 */
	private ShowCollectData selectedData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.loadCurrentUser();
		setContentView(R.layout.collect_details_show);
		this.screenWidth = DisplayUtil.getInstance().getScreenWidth(this);
		// The receiver is registered for nine actions. attention and homepage.refresh have no
		// branch in ActionReceiver, but for type 1 they still cause the list to be saved again.
		this.receiver = new ActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("attention");
		filter.addAction("homepage.refresh");
		filter.addAction("delet_tuxun");
		filter.addAction("homepage_comment_size_change");
		filter.addAction("user_prise_stamp");
		filter.addAction("current_user_prise_stamp");
		filter.addAction("collect_success");
		filter.addAction("cancle_collect_sucess");
		filter.addAction("public_praise");
		CommonHelper.getInstance().registerReceiver(this, this.receiver, filter);

		this.loadCollectData();
		
		
	}

	/**
	 * Expects the intent to carry extras with favorite_ID and type; getExtras returning null would
	 * throw here. It configures the list and then shows either the saved data or a server refresh.
	 */
	private void loadCollectData() {
		this.initTitleBar();

		Bundle bundle = this.getIntent().getExtras();
		this.favoriteId = bundle.getString("favorite_ID");
		this.type = bundle.getInt("type");
		if (this.type == 2)
			this.friendId = bundle.getString("UserID");
		this.listView = (JazzyListView) this.findViewById(R.id.lv_collect);
		// The list's own pull-refresh is off because refreshing comes from the PtrListView frame,
		// whose listener is this activity; the list keeps only the load-more footer.
		this.listView.setPullRefreshEnable(false);
		this.listView.setPullLoadEnable(true);
		this.listView.setXListViewListener(this);
		this.listView.setCustomEffect(new JazzyEffect());
		pullListView=(PtrListView)this.findViewById(R.id.pl_frame);
		pullListView.setHeaderPadding(0, 10, 0, 10);
		pullListView.setRefreshListener(this);
		this.atime = "0";
		// Only type 1 reads the cache. If saved JSON exists it is shown at once and no server
		// request is made on open; otherwise, and for type 2, the frame is auto-refreshed after
		// 500 ms.
		if (this.type == 1) {
			String datas =  MyApplication.getInstance().getPreferenceStore().getCollectDetails(favoriteId);
			if (!TextUtils.isEmpty(datas)) {
				CollectDetails  collectDetails = JSON.parseObject(datas, CollectDetails.class);
				showDatas = collectDetails.getShow_datas();
				// Keeps only entries whose collect_status is 1, dropping un-saved ones that were
				// cached with status 2. The i-- makes the next element, which shifts into slot i,
				// get checked too: statuses [1,2,2] remove index 1 twice and leave [1].
				for (int i = 0; i < showDatas.size(); i++) {
					if (showDatas.get(i).getCollect_status() != 1) {
						showDatas.remove(i);
						i--;
					}
				}
				this.adapter = new CollectDetailsAdapter(this.context, this,
						this.showDatas, this.imageLoader, this.screenWidth);
				this.listView.setAdapter(this.adapter);
				
				// After 500 ms the pull header and load-more footer are closed, since no request
				// is running when the list comes from the cache.
				new Handler().postDelayed(new Runnable(){

					@Override
					public void run() {
						pullListView.refreshComplete();
						listView.stopLoadMore();
						pullListView.refreshComplete();
					}
					
				}, 500);
			}else{
				// No saved copy exists, so after 500 ms the frame starts a refresh through the
				// listener registered above, which leads to the first-page request.
				new Handler().postDelayed(new Runnable(){

					@Override
					public void run() {
						pullListView.autoRefresh();
					}
					
				}, 500);
			}
		}else{
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					pullListView.autoRefresh();
				}
				
			}, 500);
		}
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		// Title text is the album_details string in upper case.
		titleText.setText(this.getString(R.string.album_details).toUpperCase());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver was registered through CommonHelper. Any exception from unregistering is
		// swallowed so that destruction continues.
		try {
			this.unregisterReceiver(this.receiver);			
		}
		catch (Exception e) {
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_left:
			this.finish();
			break;


		case R.id.iv_weixin:
			this.fillShareData();
			ShareHelper.getInstance().shareToWeixinFriend(this, shareId, shareImageUrl, 
					CommonHelper.getInstance().getDisplayTitle(this, this.shareContent),
					shareType, shareUrl);
			if (this.popupWindow != null) {
				this.popupWindow.dismiss();
			}
			if (this.dialogWindow != null) {
				this.dialogWindow.dismiss();
			}
			selectedData = null;
			break;

		case R.id.iv_weixin_friend:
			this.fillShareData();
			ShareHelper.getInstance().shareToWeixinCircle(this, shareId, shareImageUrl, 
					CommonHelper.getInstance().getDisplayTitle(this, this.shareContent),
					shareType, shareUrl);
			if (this.popupWindow != null) {
				this.popupWindow.dismiss();
			}
			if (this.dialogWindow != null) {
				this.dialogWindow.dismiss();
			}
			selectedData = null;
			break;
		case R.id.iv_sinaweibo:
			this.fillShareData();
			ShareHelper.getInstance().shareToSinaWeibo(this, shareId, shareImageUrl, 
					CommonHelper.getInstance().getDisplayTitle(this, this.shareContent),
					shareType, shareUrl);
			if (this.popupWindow != null) {
				this.popupWindow.dismiss();
			}
			if (this.dialogWindow != null) {
				this.dialogWindow.dismiss();
			}
			selectedData = null;
			break;
		case R.id.iv_tencentweibo:
			this.fillShareData();
			ShareHelper.getInstance().shareToTencentWeibo(this, shareId, shareImageUrl, 
					CommonHelper.getInstance().getDisplayTitle(this, this.shareContent),
					shareType, shareUrl);
			if (this.popupWindow != null) {
				this.popupWindow.dismiss();
			}
			if (this.dialogWindow != null) {
				this.dialogWindow.dismiss();
			}
			selectedData = null;
			break;
		case R.id.iv_qq:
			this.fillShareData();
			ShareHelper.getInstance().shareToQQ(this, shareId, shareImageUrl,
					CommonHelper.getInstance().getDisplayTitle(this, this.shareContent), 
					shareType, shareUrl);
			if (this.popupWindow != null) {
				this.popupWindow.dismiss();
			}
			if (this.dialogWindow != null) {
				this.dialogWindow.dismiss();
			}
			selectedData = null;
			break;
			
		case R.id.iv_qqzone:
			this.fillShareData();
			ShareHelper.getInstance().shareToQZone((Context) this, shareId, shareImageUrl, 
					CommonHelper.getInstance().getDisplayTitle(this, this.shareContent),
					shareType, shareUrl);
			if (this.popupWindow != null) {
				this.popupWindow.dismiss();
			}
			if (this.dialogWindow != null) {
				this.dialogWindow.dismiss();
			}
			selectedData = null;
			break;
		// Email and SMS sharing take only the image URL and the display title; the ID, share type
		// and link are not passed.
		case R.id.iv_email:
			this.fillShareData();
			ShareHelper.getInstance().shareToEmail(this, shareImageUrl, 
					CommonHelper.getInstance().getDisplayTitle(this, this.shareContent));
			if (this.popupWindow != null) {
				this.popupWindow.dismiss();
			}
			if (this.dialogWindow != null) {
				this.dialogWindow.dismiss();
			}
			selectedData = null;
			break;
		case R.id.iv_message:
			this.fillShareData();
			ShareHelper.getInstance().shareToSms(this, shareImageUrl, 
					CommonHelper.getInstance().getDisplayTitle(this, this.shareContent));
			if (this.popupWindow != null) {
				this.popupWindow.dismiss();
			}
			if (this.dialogWindow != null) {
				this.dialogWindow.dismiss();
			}
			selectedData = null;
			break;
		// Repost leaves clearing selectedData to reprintPost and only closes the dialog here.
		case R.id.iv_resend:
			this.reprintPost();
			if(this.dialogWindow != null) {
				this.dialogWindow.dismiss();
			}
			break;

		// Any other view id falls through to here and is ignored.
		default:
			return;

		}
	}
	/**
	 * Starts from defaults (empty strings, shareType 1) so that values from a previous share never
	 * carry over. With no selection, or an item without post_detail, the share goes out with these
	 * defaults.
	 */
	private void fillShareData() {
		shareId = "";
		shareImageUrl = "";
		shareContent = "";
		shareUrl = "";
		shareType = 1;
	
		if(selectedData != null && selectedData.getPost_detail() != null) {
			// Plain posts (c_type 1) share the original's ID when the post is a reprint (reprint
			// 1), and their own ID when it is not (reprint 0). getPost_type must be non-null here,
			// or the equals calls throw.
			if(selectedData.getC_type() == 1) {
				if(selectedData.getPost_detail().getReprint() == 0) {
					shareId = selectedData.getPost_detail().getPost_ID();
				}else if(selectedData.getPost_detail().getReprint() == 1) {
					shareId = selectedData.getPost_detail().getOriginal_id();
				}
				// The image falls back in this order: the big thumbnail, then the first picture's
				// URL. Post type 2 has a last fallback, a map image of its check-in location at
				// screen width. The text is the post content.
				if(selectedData.getPost_detail().getPost_type().equals("0") 
						|| selectedData.getPost_detail().getPost_type().equals("1")) {
					if(!TextUtils.isEmpty(selectedData.getPost_detail().getPictures_thumb_big())) {
						shareImageUrl = selectedData.getPost_detail().getPictures_thumb_big();
					}else if(selectedData.getPost_detail().getPicture() != null && 
							selectedData.getPost_detail().getPicture().size() > 0) {
						shareImageUrl = selectedData.getPost_detail().getPicture().get(0).getUrl();
					}
					shareContent = selectedData.getPost_detail().getPost_content();
				}else if(selectedData.getPost_detail().getPost_type().equals("2")) {
					if(!TextUtils.isEmpty(selectedData.getPost_detail().getPictures_thumb_big())) {
						shareImageUrl = selectedData.getPost_detail().getPictures_thumb_big();
					}else if(selectedData.getPost_detail().getPicture() != null && 
							selectedData.getPost_detail().getPicture().size() > 0) {
						shareImageUrl = selectedData.getPost_detail().getPicture().get(0).getUrl();
					}else {
						shareImageUrl = MapUrlBuilder.getInstance().buildMapUrl(this.screenWidth, 
								selectedData.getPost_detail().getPost_check_location());
					}
					shareContent = selectedData.getPost_detail().getPost_content();
				}else if(selectedData.getPost_detail().getPost_type().equals("3")) {
					if(!TextUtils.isEmpty(selectedData.getPost_detail().getPictures_thumb_big())) {
						shareImageUrl = selectedData.getPost_detail().getPictures_thumb_big();
					}else if(selectedData.getPost_detail().getPicture() != null && 
							selectedData.getPost_detail().getPicture().size() > 0) {
						shareImageUrl = selectedData.getPost_detail().getPicture().get(0).getUrl();
					}
					shareContent = selectedData.getPost_detail().getPost_content();
				}
				
			}else if(selectedData.getC_type() == 2){
				shareType = 3;//公众号
				shareUrl = "https://dev.server.example/business/detail_official/"+selectedData.getPost_detail().getId()+"/"+
						AppState.currentUser.getUser_ID();
				shareId = selectedData.getPost_detail().getId();
				shareImageUrl = selectedData.getPost_detail().getUrl();
				shareContent = selectedData.getPost_detail().getTitle();
			}else if(selectedData.getC_type() == 3){
				shareType = 3;//商户
				shareUrl = "https://dev.server.example/business/detail/"+selectedData.getPost_detail().getId()+"/"+
						AppState.currentUser.getUser_ID();
				shareId = selectedData.getPost_detail().getId();
				shareImageUrl = selectedData.getPost_detail().getUrl();
				shareContent = selectedData.getPost_detail().getTitle();
			}
		}
	}

	/**
	 * Positions past the end show a share-failure toast instead of a dialog. A negative position
	 * is not checked and would make get throw.
	 */
	public void shareCollectItem(LinearLayout layout, int position) {
		if (position > this.showDatas.size() - 1) {
			this.showToast(R.string.tx_share_fail);
		}else {
			selectedData = this.showDatas.get(position);
			super.showShareDialog(layout);
		}
	}
	/**
	 * Same bounds check as shareCollectItem, but it opens the popup menu keyed by the item's post
	 * ID.
	 */
	public void shareCollectItemById(LinearLayout layout, int position) {
		if (position > this.showDatas.size() - 1) {
			this.showToast(R.string.tx_share_fail);
		}else {
			selectedData = this.showDatas.get(position);
			super.showSharePopupMenu(layout, selectedData.getPost_ID());
		}
	}

	/**
	 * The metos tag sent here decides which branch of onDataUpdated handles the reply:
	 * favorite_show_refresh replaces the list and favorite_show_loadmore appends to it.
	 * showLoading controls the loading dialog in postJson.
	 */
	void requestCollectList(String atime, Boolean refresh, Boolean showLoading) {
		CollectParam data = new CollectParam();
		data.setAuth_token(AppState.currentUser.getAuth_token());
		data.setUser_ID(AppState.currentUser.getUser_ID());
		if (this.type == 2) {
			data.setFriend_ID(this.friendId);
		}
		data.setFavorite_ID(this.favoriteId);
		data.setAtime(atime);
		HashMap<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		requestData.put("datas", data);
		if (refresh) {
			requestData.put("metos", "favorite_show_refresh");
		}
		else {
			requestData.put("metos", "favorite_show_loadmore");
		}
		if (this.type == 1) {
			this.postJson("/api/favorite_show", requestData, showLoading);
		}else {
			this.postJson("/api/f_favorite_show", requestData, showLoading);
		}
		
	}

	/**
	 * Records the ID to broadcast: the post ID for c_type 0 or 1, the official ID for 2, the
	 * business ID for 3. The request then sets exactly one of these IDs and "0" for the others;
	 * c_type 0 also sends the item's url.
	 */
	public void cancelCollect(ShowCollectData data) {
		collectType = data.getC_type();
		if (collectType == 0 || collectType == 1) {
			collectPostId = data.getPost_ID();
		}else if (collectType == 2) {
			collectPostId = data.getOffical_ID();
		}else if (collectType == 3) {
			collectPostId = data.getBusiness_ID();
		}
		CollectParam parameter = new CollectParam();
		parameter.setAuth_token(AppState.currentUser.getAuth_token());
		parameter.setUser_ID(AppState.currentUser.getUser_ID());
		if(data.getC_type() == 1) {
			parameter.setPost_ID(data.getPost_ID());
			parameter.setUrl("");
			parameter.setOffical_ID("0");
			parameter.setBusiness_ID("0");
		}else if(data.getC_type() == 2) {
			parameter.setUrl("");
			parameter.setOffical_ID(data.getOffical_ID());
			parameter.setBusiness_ID("0");
			parameter.setPost_ID("0");
		}else if(data.getC_type() == 3){
			parameter.setUrl("");
			parameter.setOffical_ID("0");
			parameter.setBusiness_ID(data.getBusiness_ID());
			parameter.setPost_ID("0");
		}else if(data.getC_type() == 0) {
			parameter.setUrl(data.getUrl());
			parameter.setOffical_ID("0");
			parameter.setBusiness_ID("0");
			parameter.setPost_ID(data.getPost_ID());
		}
		HashMap<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("userinfo",
				CommonHelper.getInstance().getUserInfo(this));
		requestData.put("datas", parameter);
		requestData.put("metos", "cancel_collect");
		this.postJson("/api/cancel_collect", requestData, false);
		// Local update happens at once, without waiting for the reply. The first item with the
		// same collection ID gets status 2 and loses one collection, floored at zero: 3 becomes 2,
		// and 0 stays 0.
		for(int i = 0; i < showDatas.size(); i++) {
			if(data.getCollection_ID().equals(showDatas.get(i).getCollection_ID())) {
				showDatas.get(i).setCollect_status(2);
				if (showDatas.get(i).getPost_detail() != null) {
					showDatas.get(i).getPost_detail().setCollections(showDatas.get(i).getPost_detail().getCollections()-1>0?
							showDatas.get(i).getPost_detail().getCollections()-1:0);
				}
				break;
			}
		}
		this.adapter.setData(showDatas);
	}
	
	/**
	 * Does nothing with no selection. reprint_id is always the selected item's post ID;
	 * original_id is the post's original when the post is itself a reprint with a non-empty
	 * reprint_id, and the selected post ID otherwise. Reposting a reprint of A therefore credits
	 * A.
	 */
	private void reprintPost() {
		if (selectedData != null) {
			Post data = new Post();
			data.setAuth_token(AppState.currentUser.getAuth_token());
			data.setUser_ID(AppState.currentUser.getUser_ID());
			data.setReprint_id(selectedData.getPost_ID());
			// Assumes the selected item has a post_detail; a null one would throw here.
			if(selectedData.getPost_detail().getReprint() == 1 && !TextUtils.isEmpty(selectedData.getPost_detail().getReprint_id())) {
				data.setOriginal_id(selectedData.getPost_detail().getOriginal_id());
			}else {
				data.setOriginal_id(selectedData.getPost_ID());
			}
			
			HashMap<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("userinfo",
					CommonHelper.getInstance().getUserInfo(this));
			requestData.put("datas", data);
			requestData.put("metos", "reprint");
			this.postJson("/api/reprint", requestData, true);
			selectedData = null;
		}
	}

	/**
	 * Offline it returns silently. Sends type "3" to withdraw an existing stamp (status 2) and "2"
	 * to stamp. The list is updated optimistically through toggleUnlike before any reply arrives.
	 * position must index an item that has a post_detail.
	 */
	public void stampItem(int position) {
		if (!NetworkUtil.getInstance().isConnected(this)) {
			return;
		}
		Post data = this.showDatas.get(position).getPost_detail();
		currentPost = null;
		currentPost = new Post();
		currentPost.setAuth_token(AppState.currentUser.getAuth_token());
		currentPost.setUser_ID(AppState.currentUser.getUser_ID());
		if (data.getStatus() == 2) {
			currentPost.setType("3");
		}else {
			currentPost.setType("2");
		}
		currentPost.setPost_ID(data.getPost_ID());

		HashMap<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("userinfo",
				CommonHelper.getInstance().getUserInfo(this));
		requestData.put("datas", currentPost);
		requestData.put("metos", "stamp");
		// Send request to server for stamp
		this.postJson("/api/press_praise", requestData, false);

		this.toggleUnlike(data);
	}

	/**
	 * Mirror of stampItem for likes: type "3" withdraws an existing like (status 1), and "1"
	 * likes.
	 */
	public void praiseItem(int position) {
		if (!NetworkUtil.getInstance().isConnected(this)) {
			return;
		}
		Post data = this.showDatas.get(position).getPost_detail();
		currentPost = null;
		currentPost = new Post();
		currentPost.setAuth_token(AppState.currentUser.getAuth_token());
		currentPost.setUser_ID(AppState.currentUser.getUser_ID());
		if (data.getStatus() == 1) {
			currentPost.setType("3");
		}else {
			currentPost.setType("1");
		}
		currentPost.setPost_ID(data.getPost_ID());
		HashMap<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("userinfo",
				CommonHelper.getInstance().getUserInfo(this));
		requestData.put("datas", currentPost);
		requestData.put("metos", "praise");

		// Send request to server for praise
		this.postJson("/api/press_praise", requestData, false);

		this.toggleLike(data);
	}

	/**
	 * Status 1 means liked, 2 stamped, 3 neutral. Liked goes to neutral with one like fewer.
	 * Stamped goes to liked: likes 5 and unlikes 3 become 6 and 2. Neutral goes to liked with one
	 * more like. Other status values change nothing.
	 */
	private void toggleLike(final Post post) {
		// Update Praise status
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
		// Update Post in PostList
		this.replacePostInList(post);
	}

	/**
	 * Stamped goes to neutral with one unlike fewer. Liked goes to stamped: likes 5 and unlikes 3
	 * become 4 and 4. Neutral goes to stamped with one more unlike.
	 */
	private void toggleUnlike(final Post post) {
		// Update Stamp status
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
		// Update Post in PostList
		this.replacePostInList(post);
	}

	/**
	 * The post passed in is normally the item's own detail, which was already changed in place.
	 * This puts it back into the first c_type 1 item with the same post ID, then refreshes the
	 * adapter even when nothing matched.
	 */
	private void replacePostInList(final Post post) {
		if (this.showDatas != null) {
			String targetPostId = post.getPost_ID();
			for (int i = 0; i < this.showDatas.size(); i++) {
				Post curPost = this.showDatas.get(i).getPost_detail();
				if (this.showDatas.get(i).getC_type() == 1 && curPost != null && curPost.getPost_ID().equals(targetPostId)) {
					this.showDatas.get(i).setPost_detail(post);
					break;
				}
			}
			this.adapter.setData(this.showDatas);
		}
	}
	
	/**
	 * Brings the local post in line with the status the server reports, adjusting counts only when
	 * the two differ. Because praiseItem and stampItem already toggled locally, a normal reply
	 * matches and broadcasts m_type 0, which the receiver ignores. A mismatch fixes the counts and
	 * broadcasts m_type 1, and this activity's own receiver then replaces the item and redraws.
	 */
	private void applyPraiseStamp(final PraiseStamp result) {
		Post selectedPost = null;
		//选中的post
		for(int i = 0; i < showDatas.size(); i++) {
			// Matches on the item's post ID, not the detail's, and only for c_type 1 items that
			// have a detail.
			if(showDatas.get(i).getC_type() == 1 && showDatas.get(i).getPost_detail() != null &&
					showDatas.get(i).getPost_ID().equals(result.getPost_ID())) {
				selectedPost = showDatas.get(i).getPost_detail();
				break;
			}
		}
		
		if (selectedPost != null) {
			switch (result.getStatus()) {
			case 1:
				switch (selectedPost.getStatus()) {
				case 1:
					// Status unchanged
					this.sendPraiseBroadcast(selectedPost, 0);
					break;
				case 2:
					// Add 1 like & deduct 1 unlike
					selectedPost.setPost_likenum(selectedPost.getPost_likenum() + 1);
					selectedPost.setPost_unlikenum(selectedPost.getPost_unlikenum() - 1);
					// Set status to liked
					selectedPost.setStatus(1);
					this.sendPraiseBroadcast(selectedPost, 1);
					break;
				case 3:
					// Add 1 like
					selectedPost.setPost_likenum(selectedPost.getPost_likenum() + 1);
					// Set status to liked
					selectedPost.setStatus(1);
					this.sendPraiseBroadcast(selectedPost, 1);
					break;
				}
				break;
			case 2:
				switch (selectedPost.getStatus()) {
				case 1:
					// Deduct 1 like & add 1 unlike
					selectedPost.setPost_likenum(selectedPost.getPost_likenum() - 1);
					selectedPost.setPost_unlikenum(selectedPost.getPost_unlikenum() + 1);
					// Set status to unliked
					selectedPost.setStatus(2);
					this.sendPraiseBroadcast(selectedPost, 1);
					break;
				case 2:
					// Status unchanged
					this.sendPraiseBroadcast(selectedPost, 0);
					break;
				case 3:
					// Add 1 unlike
					selectedPost.setPost_unlikenum(selectedPost.getPost_unlikenum() + 1);
					// Set status to unliked
					selectedPost.setStatus(2);
					this.sendPraiseBroadcast(selectedPost, 1);
					break;
				}
				break;
			case 3:
				switch (selectedPost.getStatus()) {
				case 1:
					// Deduct 1 like
					selectedPost.setPost_likenum(selectedPost.getPost_likenum() - 1);
					// Set status to neutral
					selectedPost.setStatus(3);
					this.sendPraiseBroadcast(selectedPost, 1);
					break;
				case 2:
					// Deduct 1 unlike
					selectedPost.setPost_unlikenum(selectedPost.getPost_unlikenum() - 1);
					// Set status to neutral
					selectedPost.setStatus(3);
					this.sendPraiseBroadcast(selectedPost, 1);
					break;
				case 3:
					// Status unchanged
					this.sendPraiseBroadcast(selectedPost, 0);
					break;
				}
				break;
			}
		}
	}
	
	/**
	 * m_type 1 means the counts changed and 0 means they did not. The post travels as a JSON
	 * string. The action depends on whether the post's author is the current user, so
	 * post.getUser_ID must be non-null.
	 */
	private void sendPraiseBroadcast(final Post post, int type) {

		Bundle bundle = new Bundle();
		bundle.putInt("m_type", type);
		bundle.putString("post", JSON.toJSONString(post));
		if (post.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
			// For current user
			Intent intent = new Intent("current_user_prise_stamp");
			intent.putExtras(bundle);
			this.sendBroadcast(intent);
		} else {
			// For other users
			Intent intent = new Intent("user_prise_stamp");
			intent.putExtras(bundle);
			this.sendBroadcast(intent);
		}
	}

	/**
	 * Loading indicators are stopped before the finishing check, and failed responses only show a
	 * toast. The metos value in the reply picks the branch: list refresh, load-more, praise or
	 * stamp, official praise, cancel_collect or reprint.
	 */
	@Override
	public void onDataUpdated(String result) {
		super.onDataUpdated(result);
		this.stopLoading();
		if (this.isFinishing()) {
			return;
		}
		if (!CommonHelper.getInstance().isSuccessResponse(result)) {
			this.showCustomToast();
			return;
		}
		Result frameResult = JSON.parseObject(result, Result.class);
		if (frameResult != null && frameResult.getMetos() != null
				&& frameResult.getSuccess() && !frameResult.getClass().equals("[]")) {
			// A datas value of "[]" means an empty page; in that case the current list is kept.
			if (!frameResult.getDatas().equals("[]") && frameResult.getMetos().equals("favorite_show_refresh")) {
				CollectDetails responseData = JSON.parseObject(
						frameResult.getDatas(), CollectDetails.class);
				// The old list is emptied before the field points to the new list from the reply.
				this.showDatas.clear();
				this.showDatas = responseData.getShow_datas();
				if(this.adapter != null) {
					this.adapter.setData(this.showDatas);
				}else {
					// The adapter is created here when the screen opened without saved data.
					this.adapter = new CollectDetailsAdapter(this.context, this, this.showDatas, this.imageLoader, this.screenWidth);
					this.listView.setAdapter(this.adapter);
				}
				// For own collections the raw datas JSON is stored under favoriteId, which is what
				// loadCollectData reads on the next open.
				if (this.type == 1) {
					MyApplication.getInstance().getPreferenceStore()
							.setCollectDetails(frameResult.getDatas(), this.favoriteId);
				}
			} else if (!frameResult.getDatas().equals("[]") && frameResult.getMetos().equals(
					"favorite_show_loadmore")) {
				CollectDetails responseData = JSON.parseObject(
						frameResult.getDatas(), CollectDetails.class);
				// Load-more assumes the adapter already exists, which holds once a refresh or the
				// cache has filled the list.
				this.showDatas.addAll(responseData.getShow_datas());
				this.adapter.setData(this.showDatas);
			}else if (frameResult.getMetos() != null
					&& (frameResult.getMetos().equals("praise") || frameResult
							.getMetos().equals("stamp"))
					&& !TextUtils.isEmpty(frameResult.getDatas()) && !frameResult.getDatas().equals("[]")) {
				PraiseStamp responseData = JSON.parseObject(frameResult.getDatas(), PraiseStamp.class);
				this.applyPraiseStamp(responseData);
			}else if (frameResult.getMetos() != null && (frameResult
					.getMetos().equals("official_praise") || frameResult.getMetos().equals("press_praise"))) {
				PraiseStamp responseData = JSON.parseObject(frameResult.getDatas(), PraiseStamp.class);
				this.applyOfficialStamp(responseData);
			}else if (frameResult.getMetos().equals("cancel_collect")) {
				Intent intent = new Intent("cancle_collect_sucess");
				Bundle bundle = new Bundle();
				bundle.putString("CollectPostID", collectPostId);
				bundle.putInt("c_type", collectType);
				intent.putExtras(bundle);
				this.sendBroadcast(intent);
				
			}else if(frameResult.getMetos().equals("reprint") && !TextUtils.isEmpty(frameResult.getDatas())) {
				super.setUserAccount(getString(R.string.reprint_succee));
			}
		}
		else {
			if (frameResult.getMetos() != null
					&& (frameResult.getMetos().equals("praise") || frameResult
							.getMetos().equals("stamp"))
							&& !TextUtils.isEmpty(frameResult.getDatas()) && !frameResult.getDatas().equals("[]")) {
				PraiseStamp responseData = JSON.parseObject(frameResult.getDatas(), PraiseStamp.class);
				this.applyPraiseStamp(responseData);
			}else if(frameResult.getMetos() != null && frameResult.getMetos().equals("reprint")) {
				super.setUserAccount(getString(R.string.reprint_fail));
			}
		}
	}

	/**
	 * Unlike onDataUpdated, the finishing check comes before indicators are stopped here.
	 */
	@Override
	public void onDataError(String result) {
		super.onDataError(result);
		if (this.isFinishing()) {
			return;
		}
		this.stopLoading();
		this.showCustomToast();
	}

	@Override
	public void onRefresh() {
		if (NetworkUtil.getInstance().isConnected(this)) {
			this.listView.stopLoadMore();
			this.atime = "0";
			this.requestCollectList(this.atime, Boolean.valueOf(true), Boolean.valueOf(false));
		}else {
			this.hideLoading();
			this.stopLoading();
		}

	}

	@Override
	public void onLoadMore() {
		if (NetworkUtil.getInstance().isConnected(this)) {
			this.listView.stopRefresh();
			pullListView.refreshComplete();
			if (!this.showDatas.isEmpty()) {
				this.atime = this.showDatas.get(showDatas.size()-1).getAtime();
			}
			this.requestCollectList(this.atime, Boolean.valueOf(false), Boolean.valueOf(false));
		}else {
			this.hideLoading();
			this.stopLoading();
		}

	}
	
	/**
	 * The list's header and footer stop at once, while the pull frame closes 500 ms later.
	 */
	private void stopLoading() {
		this.listView.stopRefresh();
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				pullListView.refreshComplete();
			}
			
		}, 500);
		
		this.listView.stopLoadMore();
	}
	
	/**
	 * Only official-account (c_type 2) and merchant (c_type 3) items are handled; others return
	 * before any request. Type "3" withdraws an existing like and "1" likes. The ID sent is the
	 * detail's getId, not a post ID, so post_detail must be non-null.
	 */
	public void sendOfficialPraise(ShowCollectData data){
		if (!NetworkUtil.getInstance().isConnected(this)) {
			return;
		}
		Post parameter = new Post();
		parameter.setAuth_token(AppState.currentUser.getAuth_token());
		parameter.setUser_ID(AppState.currentUser.getUser_ID());
		if (data.getPost_detail().getStatus() == 1) {
			parameter.setType("3");
		}else {
			parameter.setType("1");
		}
        String url = "";
		String meth = "";
		//根据是帖子跟商户、活动进行不同的赞
		if(data.getC_type() == 2) {
			// c_type 2 is tagged press_praise and c_type 3 official_praise; onDataUpdated routes
			// both tags to applyOfficialStamp.
			url = "/business/official_praise";
			meth = "press_praise";
		}else if(data.getC_type() == 3){
			url = "/business/business_praise";
			meth = "official_praise";
		}else {
			return;
		}
		parameter.setPost_ID(data.getPost_detail().getId());
			
		HashMap<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("userinfo",
				CommonHelper.getInstance().getUserInfo(this));
		requestData.put("datas", parameter);
		requestData.put("metos", meth);

		// Send request to server for praise
		this.postJson(url, requestData,
				false);

		this.toggleOfficialLike(data.getPost_detail());
	
	}


	/**
	 * Toggles the first official or merchant item with the same detail ID. Liked becomes neutral
	 * with the count floored at zero (0 stays 0); any other status becomes liked with one more
	 * like.
	 */
	private void toggleOfficialLike(Post post) {
		if (showDatas != null) {
			for(int i = 0; i < showDatas.size(); i++) {
				Post p = showDatas.get(i).getPost_detail();
				if(p != null && (showDatas.get(i).getC_type() == 2 || showDatas.get(i).getC_type() == 3) 
						&& p.getId().equals(post.getId())) {
					if (p.getStatus() == 1) {
						p.setStatus(3);
						p.setPost_likenum(p.getPost_likenum() > 0?(p.getPost_likenum()-1):0);
					}else {
						p.setStatus(1);
						p.setPost_likenum(p.getPost_likenum() + 1);
					}
					break;
				}
			}

			this.adapter.setData(this.showDatas);
		}
	
	}
	
	/**
	 * Applies the server status to the first item whose detail ID matches, of any c_type. Status 1
	 * counts only when the local item is neutral, and 3 only when it is liked; other combinations
	 * leave it untouched, so an agreeing reply changes nothing.
	 */
	private void applyOfficialStamp(final PraiseStamp result) {
		if (showDatas != null) {
			for(int i = 0; i < showDatas.size(); i++) {
				Post p = showDatas.get(i).getPost_detail();
				if(p != null && p.getId() != null && p.getId().equals(result.getPost_ID())) {
					switch (result.getStatus()) {
					case 1:
	
						if(p.getStatus() == 3) {
							p.setStatus(1);
							p.setPost_likenum(p.getPost_likenum() + 1);
							this.adapter.setData(this.showDatas);
						}
						break;
					case 3:
						if(p.getStatus() == 1) {
							p.setStatus(3);
							p.setPost_likenum(p.getPost_likenum() - 1);
							this.adapter.setData(this.showDatas);
						}
						break;
					}
					break;
				}
			}
		
		}
	}
	
	
	/**
	 * Keeps showDatas in step with actions done on other screens, and with broadcasts this
	 * activity sends itself. Each branch edits at most the first matching item and then refreshes
	 * the adapter.
	 */
	class ActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// A deleted post is removed at the first item whose detail post ID matches.
			if (action.equals("delet_tuxun")) {
				if (showDatas != null) {
					Bundle data = intent.getExtras();
					String deletePostID = data.getString(
							"deletePostID");
					for (int i = 0; i < showDatas.size(); i++) {
						Post post = showDatas.get(i).getPost_detail();
						if (post != null && post.getPost_ID() != null && post.getPost_ID()
								.equals(deletePostID)) {
							showDatas.remove(i);
							adapter.setData(showDatas);
							break;
						}
					}
				}
			}else if(action.equals("homepage_comment_size_change")) {
				if(showDatas != null) {
					Bundle data = intent.getExtras();
					String post_id = data.getString("postID");
					int commentSize = data.getInt("commentsize");
					int type = data.getInt("type", 1);
					for (int i = 0; i < showDatas.size(); i++) {
						currentPost = showDatas.get(i).getPost_detail();
						if (type == 1) {
							if (currentPost != null && currentPost.getPost_ID() != null
									&& currentPost.getPost_ID() != null && currentPost.getPost_ID()
									.equals(post_id)) {
								currentPost.setPost_commentnum(commentSize);
								showDatas.get(i).setPost_detail(currentPost);
								adapter.setData(showDatas);
								break;
							}
						}else {
							if (currentPost != null && currentPost.getId() != null
									&& currentPost.getId().equals(post_id)) {
								currentPost.setPost_commentnum(commentSize);
								adapter.setData(showDatas);
								break;
							}
						}
	
					}
				}
			}else if (action.equals("user_prise_stamp")
					|| action.equals("current_user_prise_stamp")) {
				
				// m_type 0 means nothing changed. Returning here also skips the cache save at the
				// end.
				int m_type = intent.getIntExtra("m_type", 1);
				if (m_type == 0) {
					return;
				}
				
				// If the post JSON fails to parse, tmpPost stays null and the list is left alone.
				Post tmpPost = null;
				try {
					Bundle data = intent.getExtras();
					tmpPost = JSON.parseObject(data.getString("post"),
							Post.class);
				} catch (Exception e) {
				}
				if (showDatas != null && tmpPost != null) {
					String targetPostId = tmpPost.getPost_ID();
					for (int i = 0; i < showDatas.size(); i++) {
						if (showDatas.get(i).getPost_detail() != null
								&& showDatas.get(i).getPost_detail().getPost_ID() != null
								&& showDatas.get(i).getPost_detail().getPost_ID().equals(targetPostId)) {
							// The whole detail is replaced by the broadcast copy. The match uses
							// the post ID regardless of c_type.
							showDatas.get(i).setPost_detail(tmpPost);
							adapter.setData(showDatas);
							break;
						}
					}
				}
			}else if (action.equals("collect_success")) {
				if (showDatas != null) {
					Bundle data = intent.getExtras();
					String post_id = data.getString(
							"CollectPostID");
					int ctype = data.getInt("c_type");
					if (ctype == 1) {
						for (int i = 0; i < showDatas.size(); i++) {
							ShowCollectData dd = showDatas.get(i);
							currentPost = dd.getPost_detail();
	
							if (currentPost != null && dd.getC_type() == 1 && currentPost.getPost_ID() != null && currentPost.getPost_ID()
									.equals(post_id)) {
								dd.setCollect_status(1);
								int collections = currentPost.getCollections() + 1;
								currentPost.setCollections(collections);
								dd.setPost_detail(currentPost);
								showDatas.set(i, dd);
								adapter.setData(showDatas);	
								break;
							}
						}
					}else if (ctype == 2) {
						for (int j = 0; j < showDatas.size(); j++) {
							ShowCollectData data2 = showDatas.get(j);
							if (showDatas.get(j).getC_type() == 2 && data2.getOffical_ID().equals(post_id)) {
								data2.setCollect_status(1);
								int collections = data2.getPost_detail().getCollections() + 1;
								data2.getPost_detail().setCollections(collections);
								showDatas.set(j, data2);
								adapter.setData(showDatas);	
								break;
							}
						}
					}else if (ctype == 3) {
						for (int j = 0; j < showDatas.size(); j++) {
							ShowCollectData data2 = showDatas.get(j);
							if (showDatas.get(j).getC_type() == 3 && data2.getBusiness_ID().equals(post_id)) {
								data2.setCollect_status(1);
								int collections = data2.getPost_detail().getCollections() + 1;
								data2.getPost_detail().setCollections(collections);
								adapter.setData(showDatas);	
								break;
							}
						}
					}
						
				}
			}else if (action.equals("cancle_collect_sucess")){
				if (showDatas != null) {
					Bundle data = intent.getExtras();
					String post_id = data.getString(
							"CollectPostID");
					int ctype = data.getInt("c_type", 0);
					if (ctype == 1) {
						for (int i = 0; i < showDatas.size(); i++) {
							ShowCollectData dd = showDatas.get(i);
	
							if (dd != null && dd.getPost_detail() != null && dd.getPost_detail().getPost_ID() != null && dd.getPost_detail().getPost_ID()
									.equals(post_id)) {
								dd.setCollect_status(2);
								int collections = dd.getPost_detail().getCollections()-1>0?dd.getPost_detail().getCollections()-1:0;
								dd.getPost_detail().setCollections(collections);
								adapter.setData(showDatas);
								break;
							}
						}
						
					}else if(ctype == 2 || ctype == 3){
						for (int i = 0; i < showDatas.size(); i++) {
							ShowCollectData dd = showDatas.get(i);
							if (dd != null && dd.getPost_detail() != null && dd.getPost_detail().getId() != null && dd.getPost_detail().getId()
									.equals(post_id)) {
								dd.setCollect_status(2);
								int collections = dd.getPost_detail().getCollections() - 1 > 0?dd.getPost_detail().getCollections()-1:0;
								dd.getPost_detail().setCollections(collections);
								adapter.setData(showDatas);
								break;
							}
						}
					}
				}
				
			}else if (action.equals("public_praise")){//本类中公众号和商户的赞
			
				if (showDatas != null) {

					String id = intent.getStringExtra("id");
					int stutas = intent.getIntExtra("status", 1);	
					int likeNumber = intent.getIntExtra("count", 0);	

					for (int cc = 0; cc < showDatas.size(); cc++) {
						ShowCollectData dd = showDatas.get(cc);
						if (dd != null && dd.getPost_detail() != null && dd.getPost_detail().getId() != null && dd.getPost_detail().getId().
								equals(id)) {
							dd.getPost_detail().setStatus(stutas);
							dd.getPost_detail().setPost_likenum(likeNumber);
							adapter.setData(showDatas);
							break;
						}
					}
				}
			}
			
			// Here type is the activity's field. For own collections the current list is saved
			// again after each action that reaches this point, so the next open from the cache
			// shows the updated state.
			if (type == 1) {
				CollectDetails responseData = new CollectDetails();
				responseData.setShow_datas(showDatas);
				MyApplication.getInstance().getPreferenceStore()
						.setCollectDetails(JSON.toJSONString(responseData), favoriteId);
			}
		}
	}
}
