/*
 * List adapter for the posts of one public account: every row shows the same account's name and
 * avatar, taken from the OffUser given at construction, plus the post's text, image and counts.
 * getView reuses rows through ViewHolder, retags each row's controls with the current SendPicture
 * on every bind, and routes their clicks to the adapter's own onClick, which dispatches by view
 * id. Praising, uncollecting, sharing, follow toggling and the per-row business_count request are
 * handed to PublicHomePageActivity. setPosts swaps the backing list and redraws.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.OffUser;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.ui.ActivityThemeAcivity;
import com.Alnolio.wepost.ui.CollectDialogActivity;
import com.Alnolio.wepost.ui.CommentActivity;
import com.Alnolio.wepost.ui.PublicHomePageActivity;
import com.Alnolio.wepost.ui.WebActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.ExpressionManager;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class PublicPostAdapter extends BaseAdapter implements OnClickListener{
	/**
	 * Backing list; it must not be null, because getCount and getView read it directly.
	 */
	private List<SendPicture> posts;
	Context context;
	/**
	 * Scratch reference to the current row image's layout params, overwritten on every bind.
	 */
	private android.widget.LinearLayout.LayoutParams imageLayoutParams;
	private DisplayImageOptions postImageOptions;
	private DisplayImageOptions emptyImageOptions;
	private ImageLoader imageLoader;
	/**
	 * Created lazily by showMoreMenu and reused for every later menu; package-private so the inner
	 * listeners can dismiss it.
	 */
	PopupWindow popupWindow;
	private View popupView;
	private LinearLayout deletePopupLayout;
	private LinearLayout deleteHintLayout;
	private LinearLayout attentionLayout;
	private TextView attentionText;
	private int imageWidth;
	/**
	 * Request objects reused by loadBusinessCount; each call overwrites their fields instead of
	 * building new ones.
	 */
	private Param requestParam;
	private HashMap<String, Object> requestMap;
	PublicHomePageActivity activity;
	/**
	 * Account whose name, avatar and follow status appear on every row and in the more menu.
	 */
	private OffUser user;

	public PublicPostAdapter(PublicHomePageActivity activity, List<SendPicture> posts, OffUser user,
			Context context, int screenWidth, ImageLoader imageLoader) {
		super();
		this.activity = activity;
		this.context = context;
		this.imageLoader = imageLoader;
		this.posts = posts;
		this.user = user;

		// Avatar options: no_photo is shown while loading, for an empty URI and on failure. Both
		// option sets cache in memory and on disk and decode as RGB_565.
		postImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo).showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Post image options: a loading drawable while fetching, and the empty drawable for a
		// missing URI or a failed load.
		emptyImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load).showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Subtracting 20dp matches the 10dp left and right margins that getView puts on the row
		// image.
		this.imageWidth = screenWidth-DisplayUtil.getInstance().dpToPx(context, 20.0F);
	}


	public void setPosts(List<SendPicture> posts) {
		this.posts = posts;
		// The list is used as given and the view redraws from it at once.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		SendPicture post = posts.get(position);
		// A fresh row is inflated when nothing is recycled or the recycled view has no holder tag;
		// child views are looked up once and kept in the holder.
		if(convertView == null || convertView.getTag() == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.post_item, null);
			holder.userHeader = (RoundImageView) convertView.findViewById(R.id.iv_userheader);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_username);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.moreButton = (ImageView) convertView.findViewById(R.id.iv_more_operate); 
			holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.ll_praise);
			holder.collectLayout = (LinearLayout) convertView.findViewById(R.id.ll_collect);
			holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment);
			holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.ll_share);
			holder.praiseIcon = (ImageView) convertView.findViewById(R.id.iv_praise);
			holder.collectIcon = (ImageView) convertView.findViewById(R.id.iv_collect);
			holder.browseCount = (TextView) convertView.findViewById(R.id.tv_browse_count);
			holder.praiseCount = (TextView) convertView.findViewById(R.id.tv_praise_count);
			holder.commentCount = (TextView) convertView.findViewById(R.id.tv_comment_count);
			holder.postContent = (TextView) convertView.findViewById(R.id.tv_post_content);
			holder.postImage = (ImageView) convertView.findViewById(R.id.iv_post_img);
			holder.resendInfo = (TextView) convertView.findViewById(R.id.tv_resend_info);
			// Listeners are attached only once per inflated row, and all of them point at this
			// adapter; the post they act on comes from the tags set below.
			holder.moreButton.setVisibility(View.VISIBLE);
			holder.moreButton.setOnClickListener(this);
			holder.commentCount.setOnClickListener(this);
			holder.praiseCount.setOnClickListener(this);
			holder.praiseLayout.setOnClickListener(this);
			holder.commentLayout.setOnClickListener(this);
			holder.collectLayout.setOnClickListener(this);
			holder.shareLayout.setOnClickListener(this);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Tags are reset on every bind, recycled rows included, so the shared onClick always sees
		// the post now shown rather than the one the row held before.
		holder.moreButton.setTag(post);
		holder.commentCount.setTag(post);
		holder.praiseCount.setTag(post);
		holder.praiseLayout.setTag(post);
		holder.commentLayout.setTag(post);
		holder.collectLayout.setTag(post);
		holder.shareLayout.setTag(post);
		// Name and avatar come from the account, not the post, so every row shows the same header.
		holder.userName.setText(user.getCompany_name());
		BaseActivity.loadImage(context, false, user.getPicture(), holder.userHeader, imageLoader, postImageOptions);

		if(!TextUtils.isEmpty(post.getTitle())){
			holder.postContent.setVisibility(View.VISIBLE);
			holder.postContent.setText(ExpressionManager.getInstance().parseExpressions(context, post.getTitle(), R.dimen.text_size_first));
		}else{
			holder.postContent.setVisibility(View.GONE);
		}
		// The time slot shows a fixed label instead of a post time, and resend info is always
		// hidden here.
		holder.time.setText(context.getString(R.string.public_number));
		holder.resendInfo.setVisibility(View.GONE);
		imageLayoutParams = (android.widget.LinearLayout.LayoutParams) holder.postImage.getLayoutParams();
		// Image height follows the post's aspect ratio; no ratio falls back to 13:8
		if(post.getScale() == 0){
			imageLayoutParams.width = imageWidth;
			// Integer division runs first: an imageWidth of 1000 gives 1000/13 = 76, times 8 =
			// 608.
			imageLayoutParams.height = imageWidth/13*8;
		}else if(post.getScale() <= 1){
			imageLayoutParams.width = imageWidth;
			imageLayoutParams.height = imageWidth;
		}else {
			imageLayoutParams.width = imageWidth;
			// Wider images get a shorter height; for example, a ratio of 2.0 with width 1000 gives
			// a height of 500.
			imageLayoutParams.height = (int) (imageWidth/post.getScale());
		}

		imageLayoutParams.leftMargin = DisplayUtil.getInstance().dpToPx(context, 10.0F);
		imageLayoutParams.rightMargin = DisplayUtil.getInstance().dpToPx(context, 10.0F);
		holder.postImage.setLayoutParams(imageLayoutParams);

		BaseActivity.loadImage(context, false, post.getUrl(), holder.postImage, imageLoader, emptyImageOptions);
		holder.browseCount.setVisibility(View.VISIBLE);
		holder.browseCount.setText(context.getString(R.string.browse_count, post.getCpc()));
		holder.praiseCount.setText(context.getString(R.string.praise_count, post.getPost_likenum()));
		holder.commentCount.setText(context.getString(R.string.comment_count, post.getPost_commentnum()));
		// The liked icon shows only when status is 1 and the like count is positive; status 1 with
		// zero likes still shows the plain icon.
		if(post.getStatus() == 1 && post.getPost_likenum() > 0){
			holder.praiseIcon.setBackgroundResource(R.drawable.like_press);
		}
		else {
			holder.praiseIcon.setBackgroundResource(R.drawable.like);
		}
		// A new row listener is made on each bind so that it captures the post currently shown.
		convertView.setOnClickListener(new PostClickListener2(post));
		// Collected state follows the same rule: status 1 and a positive collection count.
		if(post.getCollect_status() == 1 && post.getCollections() > 0){
			holder.collectIcon.setBackgroundResource(R.drawable.p_collect_press);
		}else {
			holder.collectIcon.setBackgroundResource(R.drawable.p_collect);
		}
		// Every bind, including rebinding while scrolling, posts a business_count request for this
		// post.
		loadBusinessCount(post.getId());
		return convertView;
	}

	/**
	 * Cached child views of one row, stored as that row's tag.
	 */
	static class ViewHolder{
		RoundImageView userHeader;
		TextView userName;
		TextView time;
		ImageView moreButton;
		LinearLayout praiseLayout;
		LinearLayout commentLayout;
		LinearLayout collectLayout;
		LinearLayout shareLayout;
		ImageView praiseIcon;
		ImageView collectIcon;
		TextView browseCount;
		TextView praiseCount;
		TextView commentCount;
		TextView postContent;
		ImageView postImage;
		TextView resendInfo;
	}
	
	/**
	 * Fills the reused request with the current user's ID and token, this post's ID and a fixed
	 * type "1", then posts it to /api/business_count through the activity; AppState.currentUser
	 * must be set.
	 */
	private void loadBusinessCount(String postID){
		if(requestParam == null){
			requestParam = new Param();
		}
		requestParam.setUser_ID(AppState.currentUser.getUser_ID());
		requestParam.setAuth_token(AppState.currentUser.getAuth_token());
		requestParam.setId(postID);
		requestParam.setType("1");
		if(requestMap == null){
			requestMap = new HashMap<String, Object>();
		}
		// The same map is reused, so each call replaces the previous userinfo, datas and metos
		// values.
		requestMap.put("userinfo", CommonHelper.getInstance().getUserInfo(context));
		requestMap.put("datas", requestParam);
		requestMap.put("metos", "business_count");
		activity.postJsonChecked("/api/business_count", requestMap);
	}
	
	@Override
	public void onClick(View v) {
		// Every case reads the post from the clicked view's tag, which getView sets on each bind.
		switch (v.getId()) {
		case R.id.iv_more_operate:
			if(v.getTag() != null){
				showMoreMenu(v, (SendPicture)v.getTag());
			}
			break;
		// Tapping the praise count, the comment area or the comment count opens the comment screen
		// with the post's ID, counts and author, marked type 3.
		case R.id.tv_praise_count:
		case R.id.ll_comment:
		case R.id.tv_comment_count:
			if(v.getTag() != null){
				SendPicture post = (SendPicture)v.getTag();
				Bundle bundle=new Bundle();
				bundle.putString("CommentType", "COMMENT");
				bundle.putString("postID", post.getId());
				bundle.putInt("CommentNum", post.getPost_commentnum());
				bundle.putString("postUserID", post.getUser_id());
				bundle.putInt("praiseCount", post.getPost_likenum());
				bundle.putInt("type", 3);
				context.startActivity(new Intent(context, CommentActivity.class)
				.putExtras(bundle));
				// overridePendingTransition right after startActivity applies these animations to
				// that screen change.
				activity.overridePendingTransition(R.anim.centre_scale, R.anim.push_left_out);
			}
			break;
		// Praising is handed to the activity together with the tagged post.
		case R.id.ll_praise:
			if(activity != null){
				activity.praisePost((SendPicture)v.getTag());
			}
			break;
		case R.id.ll_collect:
			if(v.getTag() != null){
				SendPicture post = (SendPicture)v.getTag();
				// Collect status 1 means already collected, so the tap removes it; any other
				// status opens the collect dialog with the post ID and image URL.
				if(post.getCollect_status() == 1){
					activity.cancelCollect(post);
				}else{
					Bundle bundle = new Bundle();
					bundle.putInt("type", 3);
					bundle.putString("business_ID", post.getId());
					bundle.putString("url", post.getUrl());
					context.startActivity(new Intent(context, CollectDialogActivity.class).putExtras(bundle));
					activity.overridePendingTransition(R.anim.centre_scale, R.anim.push_left_out);
				}
			}
			break;
		// Share receives the tapped layout itself along with the post.
		case R.id.ll_share:
			if(activity != null){
				activity.share((LinearLayout)v, (SendPicture) v.getTag());
			}
			break;
		}
	}

	/**
	 * Whole-row click for one post: it opens a detail screen only when the post has an image URL,
	 * then raises the local view count.
	 */
	class PostClickListener2 implements OnClickListener {
		private final SendPicture post;

		PostClickListener2(SendPicture post) {
			this.post = post;
		}
		@Override
		public void onClick(View v) {
			if(!TextUtils.isEmpty(post.getUrl()) ){
				// cate_pro 3 opens the activity theme screen with a full server URL built from
				// post ID, user ID and token; others open a web screen with a relative
				// business/detail path and the post as JSON.
				if(post.getCate_pro() == 3){
					Bundle bundle = new Bundle();
					bundle.putString("url", new StringBuilder(AppConfig.SERVER_URL + "/business/activity_detail/")
					.append(post.getId())
					.append("/")
					.append(AppState.currentUser.getUser_ID())
					.append("/")
					.append(AppState.currentUser.getAuth_token()).toString());
					context.startActivity(new Intent(context, ActivityThemeAcivity.class).putExtras(bundle));
				}else{
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("url", new StringBuilder("business/detail/").append(post.getId())
							.append("/").append(AppState.currentUser.getUser_ID())
							.append("/").append(AppState.currentUser.getAuth_token()).toString());
					intent.putExtra("title", context.getString(R.string.msg_detail));
					intent.putExtra("c_type", 3);
					intent.putExtra("isPublic", true);
					intent.putExtra("isMerchant", true);
					intent.putExtra("jsonStr", JSON.toJSONString(post));
					context.startActivity(intent);
				}
				// The view count is raised locally and the row's label updated at once; the
				// clicked view must be a LinearLayout containing the browse count text.
				post.setCpc(post.getCpc()+1);
				((TextView)((LinearLayout)v).findViewById(R.id.tv_browse_count)).setText(context.getString(R.string.browse_count, post.getCpc()));
			}
		}
	}

	/**
	 * Inflates the popup only on first use and reuses it; each call refreshes the follow text and
	 * shows the window at the bottom.
	 */
	private void showMoreMenu(View view, SendPicture post){
		if(popupView == null){
			popupView = View.inflate(context, R.layout.delete_xun, null);
			deletePopupLayout = (LinearLayout) popupView.findViewById(R.id.ll_delete_popup);
			LinearLayout cancelLayout = (LinearLayout) popupView.findViewById(R.id.ll_delete_cancle);
			cancelLayout.setOnClickListener(new DeleteCancelListener2());
			attentionLayout = (LinearLayout) popupView.findViewById(R.id.ll_attention);
			attentionText = (TextView) popupView.findViewById(R.id.tv_attention);
			deleteHintLayout = (LinearLayout) popupView.findViewById(R.id.ll_delete_xun);
			// The delete hint stays hidden, so this menu offers only follow toggling and cancel.
			deleteHintLayout.setVisibility(View.GONE);
			attentionLayout.setOnClickListener(new AttentionClickListener());
		}
		attentionLayout.setVisibility(View.VISIBLE);
		// Status 2 shows the follow label in black; any other status shows the unfollow label in
		// light red, each followed by the account name.
		if(user.getStatus() == 2){
			attentionText.setTextColor(context.getResources().getColor(R.color.black));
			attentionText.setText(new StringBuilder(context.getString(R.string.attention)).append(" ").append(user.getCompany_name()));
		}else{
			attentionText.setTextColor(context.getResources().getColor(R.color.light_red));
			attentionText.setText(new StringBuilder(context.getString(R.string.unfollow_user)).append(" ").append(user.getCompany_name()));
		}
		deletePopupLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
		deletePopupLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));

		// The window fills the screen, takes focus and accepts outside touches; it is created once
		// and kept for later calls.
		if (popupWindow == null){
			popupWindow = new PopupWindow(context);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}
		popupWindow.setContentView(popupView);
		popupWindow.showAtLocation(view,
				Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}


	/**
	 * Cancel row of the more menu; it only closes the popup.
	 */
	class DeleteCancelListener2 implements OnClickListener{

		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
		}

	}

	/**
	 * Closes the popup first, then lets the activity flip the follow state; the label seen here
	 * was chosen from the user's status in showMoreMenu.
	 */
	class AttentionClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
			if(activity != null){
				activity.toggleAttention();
			}
		}

	}
}
