/*
 * Pages through a list of views built elsewhere, binding each page to the SendPicture at the same
 * index. A bound page shows a title, HTML content, a merchant image and browse, praise and comment
 * counters. One adapter instance is the click listener for every page: it tells clicks apart by
 * view id and reads the post back from the clicked view's tag. From there it routes to web detail,
 * comments, collecting, sharing, praise or the poster's home page, mostly through the hosting
 * HomePageFragment. Every page it binds also sends a silent business_count request through that
 * fragment. A single popup, created on first use, offers follow or unfollow for the adapter's
 * user.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.CollectDialogActivity;
import com.Alnolio.wepost.ui.CommentActivity;
import com.Alnolio.wepost.ui.HomePageFragment;
import com.Alnolio.wepost.ui.PublicHomePageActivity;
import com.Alnolio.wepost.ui.WebActivity;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class PostPagerAdapter extends PagerAdapter implements View.OnClickListener {

	/**
	 * A parallel list to pictures: page i is bound to pictures.get(i), except for a trailing
	 * load-more page.
	 */
	private List<View> pageViews;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	private List<SendPicture> pictures;

	private HomePageFragment homePage;

	private WP_User user;

	/**
	 * Captured from the first bound page and then set on every later page's merchant image, so all
	 * pages share one LayoutParams object and one computed height.
	 */
	private LinearLayout.LayoutParams imageLayoutParams;

	/**
	 * These view fields are overwritten each time a page is instantiated, so they point at the
	 * most recently bound page. For that reason onClick works from tags and parent lookups instead
	 * of these fields.
	 */
	private LinearLayout deletePopupLayout, deleteXunLayout, attentionLayout;
	private TextView attentionText;
	private View deletePopup;
	PopupWindow popupWindow;

	private LinearLayout collectLayout, praiseLayout, commentLayout,
	    shareLayout;
	private ImageView collectIcon, praiseIcon, merchantImage, loadMoreImage,
	    moreOperateView;
	private TextView loadMoreText, commentCountView,
	    praiseCountView, browseCountView, titleView, contentView;

	/**
	 * Both objects are created once and reused, with every loadBusinessCount call overwriting
	 * their values before posting.
	 */
	private HashMap<String, Object> requestParams;
	private Param param;

	private int pageHeight;

	/**
	 * Always false, so the image options below pick RGB_565.
	 */
	private final boolean enabled = false;

	public PostPagerAdapter(HomePageFragment homePage, List<View> pageViews,
	    List<SendPicture> pictures, WP_User user, Context context,
	    ImageLoader imageLoader, int pageHeight) {
		super();
		this.homePage = homePage;
		this.pageViews = pageViews;
		this.pictures = pictures;
		this.user = user;
		this.context = context;
		this.imageLoader = imageLoader;
		this.pageHeight = pageHeight;

		displayOptions = new DisplayImageOptions.Builder()
		    .showImageOnLoading(R.drawable.ic_load)
		    .showImageForEmptyUri(R.drawable.ic_empty)
		    .showImageOnFail(R.drawable.ic_empty)
		    .cacheInMemory(true)
		    .cacheOnDisk(true)
		    .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
		    .bitmapConfig(enabled ? Bitmap.Config.ARGB_8888
		            : Bitmap.Config.RGB_565).build();

	}

	@Override
	public int getCount() {
		// A null page list counts as zero pages.
		return pageViews == null ? 0 : pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so a page matches its key only
		// by identity.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view by its position in pageViews, which only works while that list keeps
		// the same order the pager saw.
		container.removeView(pageViews.get(position));
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		// A View can have only one parent, and addView throws IllegalStateException if the view is
		// still attached elsewhere, so it is detached first.
		ViewGroup parent = (ViewGroup) pageViews.get(arg1).getParent();
		if (parent != null) {
			parent.removeView(pageViews.get(arg1));
		}
		((ViewPager) arg0).addView(pageViews.get(arg1));

		// the last page, when it falls on a multiple of nine, is the load-more page
		if (arg1 != 0 && arg1 % 9 == 0 && arg1 == pageViews.size() - 1) {
			// For example, with 10 page views, index 9 is the last page and 9 % 9 == 0, so it
			// becomes the load-more page. With 9 views, index 8 is last but not a multiple of
			// nine, so it binds pictures.get(8). Index 0 never qualifies.
			loadMoreImage = (ImageView) pageViews.get(arg1).findViewById(
			    R.id.iv_loadmore);
			loadMoreText = (TextView) pageViews.get(arg1)
			    .findViewById(R.id.tv_loadmore);
			loadMoreImage.setOnClickListener(this);
			loadMoreText.setOnClickListener(this);
		}
		else {
			// pictures must hold an entry at this index, or the get throws.
			SendPicture item = pictures.get(arg1);
			titleView = (TextView) pageViews.get(arg1).findViewById(R.id.tv_title);
			moreOperateView = (ImageView) pageViews.get(arg1).findViewById(
			    R.id.iv_more_operate);
			contentView = (TextView) pageViews.get(arg1).findViewById(
			    R.id.tv_content);
			merchantImage = (ImageView) pageViews.get(arg1).findViewById(
			    R.id.iv_merchant_img);

			praiseLayout = (LinearLayout) pageViews.get(arg1).findViewById(
			    R.id.ll_praise);
			commentLayout = (LinearLayout) pageViews.get(arg1).findViewById(
			    R.id.ll_comment);
			collectLayout = (LinearLayout) pageViews.get(arg1).findViewById(
			    R.id.ll_collect);
			shareLayout = (LinearLayout) pageViews.get(arg1).findViewById(
			    R.id.ll_share);

			praiseIcon = (ImageView) pageViews.get(arg1).findViewById(R.id.iv_praise);
			collectIcon = (ImageView) pageViews.get(arg1)
			    .findViewById(R.id.iv_collect);
			browseCountView = (TextView) pageViews.get(arg1).findViewById(
			    R.id.tv_browse_count);
			praiseCountView = (TextView) pageViews.get(arg1).findViewById(
			    R.id.tv_praise_count);
			commentCountView = (TextView) pageViews.get(arg1).findViewById(
			    R.id.tv_comment_count);

			moreOperateView.setVisibility(View.VISIBLE);
			// Tagging every clickable view with the post lets the single shared onClick recover
			// which post was tapped.
			titleView.setTag(item);
			contentView.setTag(item);
			praiseCountView.setTag(item);
			commentCountView.setTag(item);
			merchantImage.setTag(item);
			praiseLayout.setTag(item);
			commentLayout.setTag(item);
			collectLayout.setTag(item);
			shareLayout.setTag(item);

			titleView.setText(item.getTitle());
			// Null or empty content leaves the content view's existing text untouched; anything
			// else is parsed as HTML.
			if (!TextUtils.isEmpty(item.getContent())) {
				contentView.setText(Html.fromHtml(item.getContent()));
			}

			if (imageLayoutParams == null) {
				imageLayoutParams = (LinearLayout.LayoutParams) merchantImage.getLayoutParams();
				// Height is (pageHeight - 30dp) / 13 * 8 in integer math, and the division happens
				// first. For example, with pageHeight 1400 and 30dp = 90px, 1310 / 13 = 100, then
				// times 8 = 800px.
				imageLayoutParams.height = (pageHeight - DisplayUtil.getInstance()
				    .dpToPx(context, 30.0F)) / 13 * 8;
			}
			merchantImage.setLayoutParams(imageLayoutParams);
			BaseActivity.loadImage(context, false, item.getUrl(), merchantImage, imageLoader,
			    displayOptions);
			browseCountView.setVisibility(View.VISIBLE);
			browseCountView.setText(context.getString(R.string.browse_count, item.getCpc()));
			praiseCountView.setText(context.getString(R.string.praise_count, item.getPost_likenum()));
			commentCountView.setText(context.getString(R.string.comment_count, item.getPost_commentnum()));

			// The pressed like icon needs both status 1 and a positive like count. Collection
			// below uses the same rule with collect_status and collections.
			if (item.getStatus() == 1 && item.getPost_likenum() > 0) {
				praiseIcon.setBackgroundResource(R.drawable.like_press);
			}
			else {
				praiseIcon.setBackgroundResource(R.drawable.like);
			}
			if (item.getCollect_status() == 1 && item.getCollections() > 0) {
				collectIcon.setBackgroundResource(R.drawable.p_collect_press);
			}
			else {
				collectIcon.setBackgroundResource(R.drawable.p_collect);
			}

			titleView.setOnClickListener(this);
			moreOperateView.setOnClickListener(this);
			contentView.setOnClickListener(this);
			praiseCountView.setOnClickListener(this);
			commentCountView.setOnClickListener(this);
			merchantImage.setOnClickListener(this);

			praiseLayout.setOnClickListener(this);
			commentLayout.setOnClickListener(this);
			collectLayout.setOnClickListener(this);
			shareLayout.setOnClickListener(this);

			// Fires every time a page is instantiated, including when the pager rebuilds a page
			// after the user swipes back to it.
			loadBusinessCount(item.getId());
		}

		return pageViews.get(arg1);
	}

	/**
	 * Needs AppState.currentUser to be non-null. It fills the reused Param with the user id, auth
	 * token, post id and type "1", wraps it with the user info under the "datas" and "metos" keys,
	 * and posts to /api/business_count through the fragment.
	 */
	private void loadBusinessCount(String postId) {
		if (param == null) {
			param = new Param();
		}
		param.setUser_ID(AppState.currentUser.getUser_ID());
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setId(postId);
		param.setType("1");

		if (requestParams == null) {
			requestParams = new HashMap<String, Object>();
		}

		requestParams.put("userinfo", CommonHelper.getInstance().getUserInfo(
		    context));
		requestParams.put("datas", param);
		requestParams.put("metos", "business_count");
		homePage.postRequestSilently("/api/business_count", requestParams);
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id alone, and for post views the tag set in instantiateItem
		// supplies the SendPicture.
		switch (v.getId()) {
			case R.id.ll_share:
				if (homePage != null) {
					homePage.sharePictureItem((LinearLayout) v,
					    (SendPicture) v.getTag());
				}
				break;
			case R.id.tv_content:
			case R.id.iv_merchant_img:
				if (v.getTag() != null) {
					SendPicture item = (SendPicture) v.getTag();
					// Detail only opens when the post has an image URL. The web path is built from
					// the post id plus the current user's id and token, and jsonStr carries the
					// whole post serialized with fastjson.
					if (!TextUtils.isEmpty(item.getUrl())) {
						Intent intent = new Intent(context, WebActivity.class);
						intent.putExtra("url", "business/detail/" + item.getId() + "/"
						    + AppState.currentUser.getUser_ID() + "/"
						    + AppState.currentUser.getAuth_token());
						intent.putExtra("title", context.getString(R.string.msg_detail));
						intent.putExtra("isMerchant", true);
						intent.putExtra("c_type", 3);
						intent.putExtra("jsonStr", JSON.toJSONString(item));
						// The counter update that follows finds tv_browse_count through the
						// clicked view's parent, so that counter must sit in the same LinearLayout
						// as both tv_content and iv_merchant_img.
						context.startActivity(intent);
						// count the visit locally and refresh this page's browse counter
						item.setCpc(item.getCpc() + 1);
						((TextView) ((LinearLayout) v.getParent())
						    .findViewById(R.id.tv_browse_count)).setText(context.getString(
						    R.string.browse_count, item.getCpc()));
					}
				}
				break;
			// All three views open the comment screen, passing the post id, owner and current
			// comment and like counts in a Bundle.
			case R.id.tv_praise_count:
			case R.id.tv_comment_count:
			case R.id.ll_comment:
				if (v.getTag() != null) {
					SendPicture item = (SendPicture) v.getTag();
					Bundle bundle = new Bundle();
					bundle.putString("CommentType", "COMMENT");
					bundle.putString("postID", item.getId());
					bundle.putInt("CommentNum", item.getPost_commentnum());
					bundle.putString("postUserID", item.getUser_id());
					bundle.putInt("praiseCount", item.getPost_likenum());
					bundle.putInt("type", 3);
					Intent intent = new Intent(context, CommentActivity.class)
					    .putExtras(bundle);
					context.startActivity(intent);
					// The custom transition is applied only when a fragment exists to supply the
					// hosting activity.
					if (homePage != null) {
						homePage.getActivity().overridePendingTransition(R.anim.centre_scale,
						    R.anim.push_left_out);
					}
				}
				break;
			case R.id.ll_praise:
				if (homePage != null) {
					// Praise handling, including any update to the counters, is left entirely to
					// the fragment.
					homePage.praisePicture((SendPicture) v.getTag());
				}
				break;
			case R.id.ll_collect:
				if (v.getTag() != null) {
					SendPicture item = (SendPicture) v.getTag();
					// A collect_status of 1 routes to homePage.cancelCollect; any other value
					// opens CollectDialogActivity with the post id and URL.
					if (item.getCollect_status() == 1) {
						if (homePage != null) {
							homePage.cancelCollect(null, null, item, null);
						}
					}
					else {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 3);
						bundle.putString("business_ID", item.getId());
						bundle.putString("url", item.getUrl());
						Intent intent = new Intent(context, CollectDialogActivity.class)
						    .putExtras(bundle);
						context.startActivity(intent);
						if (homePage != null) {
							homePage.getActivity().overridePendingTransition(R.anim.centre_scale,
							    R.anim.push_left_out);
						}
					}
				}
				break;
			case R.id.tv_title:
				if (v.getTag() != null) {
					SendPicture item = (SendPicture) v.getTag();
					Intent intent = new Intent(context, PublicHomePageActivity.class);
					// The post's user_id is sent as business_id, while the displayed name comes
					// from the adapter's user rather than from the post.
					intent.putExtra("business_id", item.getUser_id());
					intent.putExtra("business_name", user.getUser_nickname());
					context.startActivity(intent);
				}
				break;

			case R.id.iv_more_operate:
				// The menu reads user's status and nickname, so it opens only when a user was
				// supplied.
				if (user != null) {
					showMoreMenu(v);
				}
				break;
			case R.id.iv_loadmore:
			case R.id.tv_loadmore:
				if (homePage != null
				    && TextUtils.isEmpty(user.getUser_ID())) {

				}
				break;
			default:
				break;
		}
	}

	/**
	 * The popup view is inflated and wired only once, with the delete entry hidden. Every call
	 * then refreshes the follow label from user.getStatus(): status 2 shows the attention text in
	 * black, and any other status shows the unfollow text in light red, each followed by the
	 * nickname.
	 */
	private void showMoreMenu(View v) {
		if (deletePopup == null) {
			deletePopup = View.inflate(context, R.layout.delete_xun, null);
			deletePopupLayout = (LinearLayout) deletePopup
			    .findViewById(R.id.ll_delete_popup);
			((LinearLayout) deletePopup.findViewById(R.id.ll_delete_cancle)).setOnClickListener(
			    new PopupCancelListener(this));
			attentionLayout = (LinearLayout) deletePopup
			    .findViewById(R.id.ll_attention);
			attentionText = (TextView) deletePopup.findViewById(R.id.tv_attention);
			deleteXunLayout = (LinearLayout) deletePopup
			    .findViewById(R.id.ll_delete_xun);
			attentionLayout.setOnClickListener(new PopupAttentionListener(this));
			deleteXunLayout.setVisibility(View.GONE);
		}
		if (user.getStatus() == 2) {
			attentionText.setTextColor(context.getResources().getColor(
			    R.color.black));
			attentionText.setText(context.getString(R.string.attention) + " "
			    + user.getUser_nickname());
		}
		else {
			attentionText.setTextColor(context.getResources().getColor(
			    R.color.light_red));
			attentionText.setText(context.getString(R.string.unfollow_user)
			    + " " + user.getUser_nickname());
		}

		attentionLayout.setVisibility(View.VISIBLE);
		// Storing the user on the attention entry makes it available to that entry's click
		// listener.
		attentionLayout.setTag(user);
		deletePopupLayout.startAnimation(AnimationUtils.loadAnimation(context,
		    R.anim.fade_in));
		deletePopupLayout.startAnimation(AnimationUtils.loadAnimation(context,
		    R.anim.push_bottom_in));

		// The PopupWindow is built once, full screen. Setting a background drawable, together with
		// focusable and outside-touchable, lets taps outside the content close the window.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);

		}

		// The content is reattached on each show, and the popup is anchored to the bottom of the
		// window that holds the clicked view.
		popupWindow.setContentView(deletePopup);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

}
