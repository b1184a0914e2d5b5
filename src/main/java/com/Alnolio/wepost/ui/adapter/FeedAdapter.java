/*
 * Renders a mixed feed of AttentionInfo entries in a ListView, with five row shapes: plain posts,
 * public-number pictures, activity posts, and two horizontal ViewPager carousels (merchants and
 * users). getItemViewType picks the shape from whichever field of the entry is non-null. getView
 * then inflates a row or reuses one through the ViewHolder tag, binds data, and calls
 * bindClickListeners, whose listener objects receive this adapter and call back into
 * openPraiseList, openComments, openDetail, collect, showMorePopup and showDeleteDialog. Each
 * constructor stores a single host screen, and the host decides page transitions and which
 * cancelCollect runs. Carousel pagers are kept in pagerCache and checked against JSON snapshots
 * held in the preference store.
 */
package com.Alnolio.wepost.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ActivityInfo;
import com.Alnolio.wepost.model.ActivityPost;
import com.Alnolio.wepost.model.AttentionInfo;
import com.Alnolio.wepost.model.Merchant;
import com.Alnolio.wepost.model.OffUser;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PublicNum;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.ActivityPhotoActivity;
import com.Alnolio.wepost.ui.ActivityThemeAcivity;
import com.Alnolio.wepost.ui.CollectDialogActivity;
import com.Alnolio.wepost.ui.CommentActivity;
import com.Alnolio.wepost.ui.HomePageFragment;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.ui.PersonalHomepageFragment;
import com.Alnolio.wepost.ui.PostDetailsActivity;
import com.Alnolio.wepost.ui.PraiseStampPostActivity;
import com.Alnolio.wepost.ui.SomeOnePrasieStampActivity;
import com.Alnolio.wepost.ui.WebActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.CollageLayout;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.ExpressionManager;
import com.Alnolio.wepost.util.LinkClickMovement;
import com.Alnolio.wepost.util.Logger;
import com.Alnolio.wepost.util.SpanHelper;
import com.Alnolio.wepost.util.UserNameSpan;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Needed because getView builds a SimpleDateFormat with a pattern and no explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class FeedAdapter extends BaseAdapter {

	/**
	 * Row type ids. ListView uses them as indexes into its recycle bins, so they must stay in the
	 * range 0 to getViewTypeCount() minus 1. openPraiseList, openComments and openDetail compare
	 * type against the literal 0, so TYPE_POST must stay 0.
	 */
	private final static int TYPE_POST = 0;
	private final static int TYPE_MERCHANT = 1;
	private final static int TYPE_PUBLIC_NUM = 2;
	private final static int TYPE_ACTIVITY = 3;
	private final static int TYPE_MAY_KNOW = 4;

	/**
	 * 全局Context
	 */
	Context context;
	/**
	 * Created in every constructor, so it is bound to the looper of the thread that built the
	 * adapter.
	 */
	Handler handler;
	/**
	 * Built from the constructor's context and used to inflate every row layout and carousel page.
	 */
	private LayoutInflater inflater;
	/**
	 * Shared image loader, passed through BaseActivity.loadImage for avatars and post pictures and
	 * handed on to the carousel adapters.
	 */
	private ImageLoader imageLoader;
	/**
	 * Options for avatars. no_photo is shown while loading, for an empty URI and on failure, with
	 * memory and disk caching, EXACTLY scaling and RGB_565 bitmaps.
	 */
	private DisplayImageOptions imageOptions;
	/**
	 * Options for post, public-number and activity pictures. ic_load is shown while loading and
	 * ic_empty for an empty URI or a failed load.
	 */
	private DisplayImageOptions placeholderOptions;
	/**
	 * Screen width in pixels. It sizes the carousel pagers and their margins and sets the width of
	 * the delete dialog.
	 */
	int screenWidth;
	/**
	 * Host references. Each constructor fills exactly one of these five, and the rest stay null.
	 * Branches test them in the order postFragment, activityFragment, personActivity,
	 * praiseActivity, photoActivity. Carousel adapters, cancelling a public-number or activity
	 * collect, and several extra transitions happen only when postFragment is set.
	 */
	HomePageFragment postFragment;
	ActivityPhotoActivity photoActivity;
	PersonHomePageActivity personActivity;
	PraiseStampPostActivity praiseActivity;
	PersonalHomepageFragment activityFragment;

	/**
	 * posts
	 */
	List<AttentionInfo> items;

	/**
	 * Scratch reference to the single-image LayoutParams of whichever row is being bound. It is
	 * reassigned on every post bind, so it holds no state between rows.
	 */
	private LayoutParams imageParams;
	/**
	 * Scratch reference to the image LayoutParams used for public-number and activity rows. It is
	 * reassigned on every bind.
	 */
	private LayoutParams picParams;
	/**
	 * Content width in pixels: screen width minus 20dp. For example, 1080 px at density 3 gives
	 * 1080 - 60 = 1020.
	 */
	private int itemWidth;

	/**
	 * merchants 适配器
	 */
	private MerchantPagerAdapter merchantAdapter;

	/**
	 * mayKnow 适配器
	 */
	private UserPagerAdapter mayKnowAdapter;

	/**
	 * Assigned only by the home-fragment constructor, and null under the other four.
	 */
	private AnimationSet scaleSet;
	
	/**
	 * 举报弹出框的布局
	 */
	private View popupView;
	/**
	 * 举报弹出框
	 */
	PopupWindow popupWindow;
	/**
	 * 弹出框内容布局
	 */
	private LinearLayout popupContainer;
	/**
	 * Report row. Its click listener is replaced on every popup so that it reports the current
	 * user.
	 */
	private LinearLayout reportLayout;

	/**
	 * Follow or unfollow row. Its tag is set to either the PublicNum or the WP_User of the row
	 * that opened the popup.
	 */
	private LinearLayout attentionLayout;

	/**
	 * Delete row. Its tag carries the Post to delete, set when the popup is opened for a
	 * non-public-number row.
	 */
	private LinearLayout deleteLayout;

	/**
	 * Popup caption. It switches between delete_xun for the viewer's own content and report_post
	 * otherwise.
	 */
	private TextView codeText;
	private TextView attentionText;

	private final boolean enabled = false;

	/**
	 * Maps the first merchant id, or the first user id, of a carousel to the ViewPager built for
	 * it. Both carousel kinds share this one map, and it is created on first use.
	 */
	private HashMap<String, ViewPager> pagerCache = null;

	private final int animDuration = 500;

	/**
	 * Constructor for the activity photo page
	 */
	public FeedAdapter(Context context, ActivityPhotoActivity photoActivity,
			List<AttentionInfo> items, ImageLoader imageLoader, int screenWidth) {
		// The five constructors share this body. The only difference is which host field they set,
		// and the home-fragment one also builds scaleSet.
		this.context = context;
		this.photoActivity = photoActivity;
		this.items = items;
		this.imageLoader = imageLoader;
		this.screenWidth = screenWidth;
		// Content width is the screen minus 20dp of horizontal padding. It is used for the square
		// collage, the single images and the public-number and activity pictures.
		this.itemWidth = screenWidth - DisplayUtil.getInstance().dpToPx(context, 20);
		this.inflater = LayoutInflater.from(context);

		// Avatar options and picture options are built separately so avatars and pictures can show
		// different loading and failure drawables.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		placeholderOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Bound to the looper of the thread that constructs the adapter, normally the UI thread.
		handler = new Handler();
	}

	/**
	 * Constructor for person-post
	 */
	public FeedAdapter(Context context, PersonHomePageActivity personActivity,
			List<AttentionInfo> items, ImageLoader imageLoader, int screenWidth) {
		this.context = context;
		// Person-page host. Its cancelCollect takes only the post, and its more-popup uses
		// following_status to pick the follow label.
		this.personActivity = personActivity;
		this.items = items;
		this.imageLoader = imageLoader;
		this.screenWidth = screenWidth;
		this.itemWidth = screenWidth - DisplayUtil.getInstance().dpToPx(context, 20);
		this.inflater = LayoutInflater.from(context);

		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		placeholderOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		handler = new Handler();
	}

	/**
	 * Constructor for activity-praise
	 */
	public FeedAdapter(Context context,
			PraiseStampPostActivity praiseActivity, List<AttentionInfo> items,
			ImageLoader imageLoader, int screenWidth) {
		this.context = context;
		// Praise-list host. Its cancelCollect takes the post and two nulls, and its transitions
		// use centre_scale_out.
		this.praiseActivity = praiseActivity;
		this.items = items;
		this.imageLoader = imageLoader;
		this.screenWidth = screenWidth;
		this.itemWidth = screenWidth - DisplayUtil.getInstance().dpToPx(context, 20);
		this.inflater = LayoutInflater.from(context);

		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		placeholderOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		handler = new Handler();
	}

	/**
	 * Constructor for home-post
	 */
	public FeedAdapter(Context context, HomePageFragment postFragment,
			List<AttentionInfo> items, ImageLoader imageLoader, int screenWidth) {
		this.context = context;
		// Home-feed host. It is the only host given to the carousel adapters and the only one used
		// to cancel public-number and activity collects.
		this.postFragment = postFragment;
		this.items = items;
		this.imageLoader = imageLoader;
		this.screenWidth = screenWidth;
		this.itemWidth = screenWidth - DisplayUtil.getInstance().dpToPx(context, 20);
		this.inflater = LayoutInflater.from(context);

		// Scale-in animation set, built only here. It grows from 0 to full size around the view's
		// centre over 300 ms, and an OvershootInterpolator of tension 1.0 makes it slightly pass
		// full size before settling.
		scaleSet = new AnimationSet(true);
		// The arguments scale x and y from 0 to 1. RELATIVE_TO_SELF with 0.5f puts the pivot at
		// the view's own centre.
		ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleSet.addAnimation(scale);
		scaleSet.setDuration(300);
		scaleSet.setFillAfter(false);
		scaleSet.setInterpolator(new OvershootInterpolator(1.0f));

		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		placeholderOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		handler = new Handler();
	}

	/**
	 * Constructor for the personal homepage fragment
	 */
	public FeedAdapter(Context context, PersonalHomepageFragment activityFragment,
			List<AttentionInfo> items, ImageLoader imageLoader, int screenWidth) {
		this.context = context;
		// Personal-homepage host. When this host is set, showMorePopup always hides the follow
		// row.
		this.activityFragment = activityFragment;
		this.items = items;
		this.imageLoader = imageLoader;
		this.screenWidth = screenWidth;
		this.itemWidth = screenWidth - DisplayUtil.getInstance().dpToPx(context, 20);
		this.inflater = LayoutInflater.from(context);

		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		placeholderOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		handler = new Handler();
	}

	@Override
	public int getCount() {
		// The row count follows the current list, so updateData must be used whenever the list is
		// replaced.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Checks run in a fixed priority: merchants, then publicNum, then activity, then may_know,
		// with TYPE_POST as the fallback. For example, an entry with both publicNum and activity
		// set becomes TYPE_PUBLIC_NUM. A position at or past the end of the list also falls back
		// to TYPE_POST.
		return items.size() > position
				&& items.get(position).getMerchants() != null ? TYPE_MERCHANT
				: items.size() > position
						&& items.get(position).getPublicNum() != null ? TYPE_PUBLIC_NUM
						: items.size() > position
								&& items.get(position).getActivity() != null ? TYPE_ACTIVITY
								: items.size() > position
										&& items.get(position).getMay_know() != null ? TYPE_MAY_KNOW
										: TYPE_POST;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct type constants, five here, or ListView recycling
		// breaks.
		return 5;
	}

	/**
	 * 刷新数据
	 */
	public void updateData(List<AttentionInfo> items) {
		// Swaps the reference, then redraws through notifyDataSetChanged. Cached carousel pagers
		// in pagerCache are left in place.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		// ListView passes a convertView from the same type bin, so a reused holder has the fields
		// this type needs.
		int type = getItemViewType(position);
		View view = convertView;
		ViewHolder holder = null;

		// All five values are read before the type is known. post and userinfo can be null on
		// carousel and public-number rows, so they are dereferenced only in branches that need
		// them.
		final Post post = items.get(position).getPost();
		final WP_User userinfo = items.get(position).getUserinfo();
		final PublicNum publicNum = items.get(position).getPublicNum();
		final List<SendPicture> picture = post == null ? null : post.getPicture();
		final ActivityInfo activity = items.get(position).getActivity();

		// A recycled view is rebound through its ViewHolder tag. Views without a tag get a fresh
		// holder and a newly inflated layout.
		if (view != null && view.getTag() != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_POST:
			case TYPE_ACTIVITY:
			case TYPE_PUBLIC_NUM:
				// Post, activity and public-number rows share the post_item layout and fill the
				// same holder fields. Inflating with a null parent means the root's layout params
				// from XML are not applied.
				view = inflater.inflate(R.layout.post_item, null);
				holder.avatar = (RoundImageView) view
						.findViewById(R.id.iv_userheader);
				holder.userName = (TextView) view
						.findViewById(R.id.tv_username);
				holder.time = (TextView) view.findViewById(R.id.tv_time);
				holder.moreButton = (ImageView) view
						.findViewById(R.id.iv_more_operate);
				holder.praiseLayout = (LinearLayout) view
						.findViewById(R.id.ll_praise);
				holder.collectLayout = (LinearLayout) view
						.findViewById(R.id.ll_collect);
				holder.commentLayout = (LinearLayout) view
						.findViewById(R.id.ll_comment);
				holder.shareLayout = (LinearLayout) view
						.findViewById(R.id.ll_share);
				holder.praiseIcon = (ImageView) view.findViewById(R.id.iv_praise);
				holder.collectIcon = (ImageView) view.findViewById(R.id.iv_collect);
				holder.browseCount = (TextView) view
						.findViewById(R.id.tv_browse_count);
				holder.praiseCount = (TextView) view
						.findViewById(R.id.tv_praise_count);
				holder.commentCount = (TextView) view
						.findViewById(R.id.tv_comment_count);
				holder.content = (TextView) view
						.findViewById(R.id.tv_post_content);
				holder.image = (ImageView) view.findViewById(R.id.iv_post_img);
				holder.puzzleLayout = (RelativeLayout) view
						.findViewById(R.id.rl_puzzle);
				holder.resendInfo = (TextView) view
						.findViewById(R.id.tv_resend_info);

				// The collage container is made square at itemWidth by itemWidth once, when the
				// row is inflated. The cast requires rl_puzzle's parent to be a LinearLayout.
				LayoutParams params = (LayoutParams) holder.puzzleLayout
						.getLayoutParams();
				params.width = itemWidth;
				params.height = itemWidth;
				holder.puzzleLayout.setLayoutParams(params);

				break;
			case TYPE_MERCHANT:
				view = inflater.inflate(R.layout.merchant_post_item, null);
				holder.merchantLayout = (LinearLayout) view
						.findViewById(R.id.ll_merchant);
				holder.merchantTitle = (TextView) view
						.findViewById(R.id.tv_merchant_title);
				holder.viewPagerLayout = (LinearLayout) view
						.findViewById(R.id.ll_viewpager);
				break;
			case TYPE_MAY_KNOW:
				// The user carousel layout reuses the merchant ids, so both carousel types fill
				// the same three holder fields.
				view = inflater.inflate(R.layout.may_know_item, null);
				holder.merchantLayout = (LinearLayout) view
						.findViewById(R.id.ll_merchant);
				holder.merchantTitle = (TextView) view
						.findViewById(R.id.tv_merchant_title);
				holder.viewPagerLayout = (LinearLayout) view
						.findViewById(R.id.ll_viewpager);
				break;
			}
			// Storing the holder lets the next reuse skip the findViewById calls.
			view.setTag(holder);
		}

		switch (type) {
		case TYPE_POST:
			Logger.getInstance().verbose("holder", holder + "");
			// These visibilities are set on every bind because a recycled row may last have shown
			// a different state, such as the visible browse count of a public-number row.
			holder.moreButton.setVisibility(View.VISIBLE);
			holder.content.setMovementMethod(LinkClickMovement
					.getSharedInstance());
			holder.content.setHighlightColor(Color.TRANSPARENT);
			holder.browseCount.setVisibility(View.GONE);

			// The avatar tag carries this row's user id. Public-number rows put an OffUser there
			// and activity rows an ActivityInfo, so whatever reads the tag must handle all three.
			holder.avatar.setTag(userinfo.getUser_ID());
			BaseActivity.loadImage(context, false, userinfo.getUser_album_small(),
					holder.avatar, imageLoader, imageOptions);
			
			holder.userName.setText(userinfo.getUser_nickname());
			// Parses the post's atime with this pattern and formats it relative to now through
			// DateFormatter. If parsing throws, the trace is printed and the time text keeps
			// whatever it held before.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
			try {
				Date time2 = format.parse(post.getAtime());
				holder.time.setText(DateFormatter.getInstance().formatTime(context, time2));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Counts of 0 or 1 use the singular _s string and larger counts use the plural. For
			// example, 1 like selects praise_count_s and 2 likes select praise_count.
			int praiseResId = post.getPost_likenum() <= 1 ? R.string.praise_count_s
					: R.string.praise_count;
			holder.praiseCount
					.setText(context.getString(praiseResId,
							post.getPost_likenum()));
			int commentResId = post.getPost_commentnum() <= 1 ? R.string.comment_count_s
					: R.string.comment_count;
			holder.commentCount.setText(context.getString(commentResId,
					post.getPost_commentnum()));

			// Content is hidden first and shown only when there is text, so a recycled row does
			// not keep text from another post.
			holder.content.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(post.getPost_content())) {
				// Tabs are replaced before emoji tags are padded and expressions are turned into
				// spans sized by text_size_second. Mention and tag links are then added to the
				// same SpannableString, using the post's business activity.
				String content = post.getPost_content().replace("\t",
						new String(new byte[] { 0, ' ' }));
				SpannableString sp = new SpannableString(ExpressionManager
						.getInstance().parseExpressions(context,
								CommonHelper.getInstance().padEmojiTags(content),
								R.dimen.text_size_second));
				SpanHelper.getInstance().linkifyMentionsAndTags(context, sp,
						post.getBusiness_activity());
				holder.content.setText(sp);
				holder.content.setVisibility(View.VISIBLE);
			}

			// Both image containers are hidden before one of them is shown, for the same recycling
			// reason as the content text.
			holder.image.setVisibility(View.GONE);
			holder.puzzleLayout.setVisibility(View.GONE);

			if (picture != null && picture.size() > 0) {
				imageParams = (LayoutParams) holder.image.getLayoutParams();
				// When there is more than one picture, a collage is built from the first
				// picture_size URLs. This requires the picture list to hold at least picture_size
				// entries.
				if (post.getPicture_size() > 1) {
					holder.puzzleLayout.setVisibility(View.VISIBLE);
					ArrayList<String> strs = new ArrayList<String>();
					for (int i = 0; i < post.getPicture_size(); i++) {
						strs.add(picture.get(i).getUrl());
					}
					CollageLayout.displayCollage(context, strs, post, userinfo,
							holder.puzzleLayout, itemWidth);
				} else {
					// For a single picture the width is itemWidth. A scale up to 1.0 gives a
					// square, and a larger scale gives height = width / scale. For example,
					// itemWidth 1020 with scale 1.5 gives a height of 680.
					if (picture != null && picture.size() > 0) {
						holder.image.setVisibility(View.VISIBLE);
						imageParams.width = itemWidth;
						if (picture.get(0).getScale() <= 1.0) {
							imageParams.height = itemWidth;
						} else {
							imageParams.height = (int) (itemWidth / picture
									.get(0).getScale());
						}
						holder.image.setLayoutParams(imageParams);

						BaseActivity.loadImage(context, false, picture.get(0).getUrl(),
								holder.image, imageLoader, placeholderOptions);
					}
				}
			}

			// The pressed icon needs both status 1 and a positive like count, so a status of 1
			// with zero likes still shows the plain icon.
			if (post.getStatus() == 1 && post.getPost_likenum() > 0) {
				holder.praiseIcon.setBackgroundResource(R.drawable.like_press);
			} else {
				holder.praiseIcon.setBackgroundResource(R.drawable.like);
			}
			// Same rule for the collect icon: collect_status 1 and a positive collections count.
			if (post.getCollect_status() == 1 && post.getCollections() > 0) {
				holder.collectIcon.setBackgroundResource(R.drawable.p_collect_press);
			} else {
				holder.collectIcon.setBackgroundResource(R.drawable.p_collect);
			}

			// Reprinted posts show a line naming the reprinting or original user. Setting a
			// movement method lets the UserNameSpan receive clicks.
			if (post.getReprint() == 1) {
				holder.resendInfo.setVisibility(View.VISIBLE);
				holder.resendInfo.setMovementMethod(LinkClickMovement
						.getSharedInstance());
				holder.resendInfo.setHighlightColor(Color.TRANSPARENT);
				// By Java precedence this reads (reprint has a nickname) || (original has a
				// nickname). The reprint user is used only when it has a nickname; otherwise the
				// original user supplies both the name and the id.
				if (post.getReprint_userinfo() != null
						&& post.getReprint_userinfo().getUser_nickname() != null
						|| post.getOriginal_userinfo() != null
						&& post.getOriginal_userinfo().getUser_nickname() != null) {
					String username = post.getReprint_userinfo() != null
							&& post.getReprint_userinfo().getUser_nickname() != null ? post
							.getReprint_userinfo().getUser_nickname() : post
							.getOriginal_userinfo().getUser_nickname();
					String userid = post.getReprint_userinfo() != null
							&& post.getReprint_userinfo().getUser_nickname() != null ? post
							.getReprint_userinfo().getUser_ID() : post
							.getOriginal_userinfo().getUser_ID();
					// The name span starts right after the length of the repost string, which
					// requires resend_post_info to begin with that prefix. For example, a
					// 3-character prefix and the name "Ann" give a span from 3 to 6.
					int len = username.length();
					SpannableString span = new SpannableString(
							context.getString(R.string.resend_post_info,
									username));
					int start = context.getString(R.string.repost).length();
					span.setSpan(
							new UserNameSpan(context, userid),
							start,
							start + len,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The colour span is EXCLUSIVE_INCLUSIVE, while the click span is
					// EXCLUSIVE_EXCLUSIVE.
					span.setSpan(
							new ForegroundColorSpan(context.getResources()
									.getColor(R.color.light_red)),
							start,
							start + len,
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.resendInfo.setText(span);
				}
			} else {
				holder.resendInfo.setVisibility(View.GONE);
			}
			break;

		case TYPE_MERCHANT:
			// The carousel is built only when the merchant list is non-empty. Otherwise just the
			// title is set below.
			if (items.get(position).getMerchants() != null
					&& items.get(position).getMerchants().size() > 0) {
				holder.viewPagerLayout.removeAllViews();
				// A new pager is made on every bind and may be replaced by a cached one further
				// down. It clips no children, so neighbouring pages can show past its bounds.
				ViewPager viewPager = new ViewPager(context);
				viewPager.setClipChildren(false);
				final LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						holder.viewPagerLayout.getLayoutParams());
				linearParams.width = LayoutParams.MATCH_PARENT;
				// The height suits pages 80% of the screen wide with an 8:13 image, plus 157dp and
				// one line of text_size_first. For example, at 1080 px: 1080/10 = 108, 108*8*8 =
				// 6912, and 6912/13 = 531 by integer division, before the dp and text size are
				// added.
				linearParams.height = (screenWidth / 10) * 8 * 8 / 13
						+ DisplayUtil.getInstance().dpToPx(context, 157)
						+ (int) context.getResources().getDimension(
								R.dimen.text_size_first);
				// One merchant gets a 10% margin on both sides, 108 px at 1080 wide. The first
				// page gets 12dp on the left and 20% minus 12dp on the right, and the last page is
				// the mirror image. Middle pages are centred. The last index is size - 1, or size
				// itself when there are exactly 10 merchants, because a "more" page is appended
				// then.
				if (items.get(position).getMerchants().size() == 1) {
					linearParams.rightMargin = (screenWidth / 10) * 2 / 2;
					linearParams.leftMargin = (screenWidth / 10) * 2 / 2;
				} else if (items.get(position).getPosition() == 0) {
					linearParams.leftMargin = DisplayUtil.getInstance().dpToPx(context, 12);
					linearParams.rightMargin = (screenWidth / 10) * 2
							- DisplayUtil.getInstance().dpToPx(context, 12);
				} else if (items.get(position).getPosition() == (items.get(
						position).getMerchants().size() == 10 ? items.get(
						position).getMerchants().size() : items.get(position)
						.getMerchants().size() - 1)) {
					linearParams.rightMargin = DisplayUtil.getInstance().dpToPx(context, 12);
					linearParams.leftMargin = (screenWidth / 10) * 2
							- DisplayUtil.getInstance().dpToPx(context, 12);
				} else {
					linearParams.rightMargin = (screenWidth / 10) * 2 / 2;
					linearParams.leftMargin = (screenWidth / 10) * 2 / 2;
				}
				viewPager.setLayoutParams(linearParams);
				// Keeps up to three pages on each side of the current one alive, with a 5dp gap
				// between pages.
				viewPager.setOffscreenPageLimit(3);
				viewPager
						.setPageMargin(DisplayUtil.getInstance().dpToPx(context, 5));
				if (pagerCache == null) {
					pagerCache = new HashMap<String, ViewPager>();
				}
				
				// isMerchantCacheValid runs first and rewrites the stored snapshot whenever it
				// differs. The cached pager is reused only when the snapshot matched and a pager
				// exists for the first merchant's id.
				if (isMerchantCacheValid(items.get(position)
						.getMerchants(), items.get(position).getMerchants()
						.get(0).getId()) && pagerCache
						.get(items.get(position).getMerchants().get(0).getId()) != null) {
					Logger.getInstance().verbose("flag", "old");
					ViewPager vp = pagerCache.get(items.get(position)
							.getMerchants().get(0).getId());
					// The reused pager keeps the layout params and listeners from when it was
					// built. The params computed above for the fresh pager are dropped with it.
					viewPager = vp;
				} else {
					Logger.getInstance().verbose("flag", "refresh");
					// One merchants_item page is inflated per merchant. A more_item page is added
					// when the list has exactly 10 entries, so 10 merchants give 11 pages.
					final List<View> views = new ArrayList<View>();
					for (int i = 0; i < items.get(position).getMerchants()
							.size(); i++) {
						views.add(inflater.inflate(R.layout.merchants_item,
								null));
					}

					if (items.get(position).getMerchants().size() == 10) {
						views.add(inflater.inflate(R.layout.more_item, null));
					}

					// Reset to null first so that, outside the home fragment, the pager gets no
					// adapter and does not get the one from a previous bind.
					merchantAdapter = null;
					if (postFragment != null) {
						merchantAdapter = new MerchantPagerAdapter(postFragment,
								views, items.get(position).getMerchants(),
								context, imageLoader, screenWidth, position);
					}

					viewPager.removeAllViews();
					viewPager.setAdapter(merchantAdapter);
					final LinearLayout merchantLayout = holder.merchantLayout;
					// The old listener is cleared before the jump so that restoring the saved page
					// does not fire it. The saved position is used only when it is less than the
					// merchant count, so a saved position of 10 on the "more" page resets to 0.
					viewPager.setOnPageChangeListener((ViewPager.OnPageChangeListener) null);
					viewPager
							.setCurrentItem(items.get(position).getPosition() < items
									.get(position).getMerchants().size() ? items
									.get(position).getPosition() : 0, false);
					// NarrowPagerListener gets the row position, the margins object, the pager,
					// its pages and the outer layout, and is attached only after the initial jump.
					viewPager
							.setOnPageChangeListener(new NarrowPagerListener(this,
									position, linearParams, viewPager, views,
									merchantLayout));
					// Touches on the outer layout are handed to PagerTouchListener2 along with
					// this pager.
					holder.merchantLayout
							.setOnTouchListener(new PagerTouchListener2(this,
									viewPager));
					// Keyed by the first merchant's id, the same key the snapshot check uses.
					pagerCache.put(items.get(position).getMerchants().get(0)
							.getId(), viewPager);
				}

				// A cached pager may still be attached to another row's container, and a view can
				// have only one parent. Emptying that parent lets it be added here.
				ViewGroup parent = (ViewGroup) viewPager.getParent();
				if (parent != null) {
					parent.removeAllViews();
				}
				Logger.getInstance().verbose("parent", viewPager.getParent() + "");
				holder.viewPagerLayout.addView(viewPager);
			}
			// The title is set even when the merchant list is empty.
			holder.merchantTitle.setText(R.string.official_recommend);
			break;
		case TYPE_MAY_KNOW:
			// User carousel, built the same way as the merchant one but with its own size, margin
			// and cache rules.
			if (items.get(position).getMay_know() != null
					&& items.get(position).getMay_know().size() > 0) {
				holder.viewPagerLayout.removeAllViews();
				ViewPager viewPager = new ViewPager(context);
				viewPager.setClipChildren(false);
				final LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						holder.viewPagerLayout.getLayoutParams());
				linearParams.width = LayoutParams.MATCH_PARENT;
				// The pager is 60% of the screen tall, 648 px at 1080 wide.
				linearParams.height = (screenWidth / 10) * 6;
				// One user gets a 20% margin on each side, 216 px at 1080. The first page gets
				// 12dp on the left and 40% minus 12dp on the right, and the last page is the
				// mirror image. The last index is size - 1, or 5 when exactly 5 users add a "more"
				// page.
				if (items.get(position).getMay_know().size() == 1) {
					linearParams.rightMargin = (screenWidth / 10) * 4 / 2;
					linearParams.leftMargin = (screenWidth / 10) * 4 / 2;
				} else if (items.get(position).getPosition() == 0) {
					linearParams.leftMargin = DisplayUtil.getInstance().dpToPx(context, 12);
					linearParams.rightMargin = (screenWidth / 10) * 4
							- DisplayUtil.getInstance().dpToPx(context, 12);
				} else if (items.get(position).getPosition() == (items.get(
						position).getMay_know().size() == 5 ? items.get(
						position).getMay_know().size() : items.get(position)
						.getMay_know().size() - 1)) {
					linearParams.rightMargin = DisplayUtil.getInstance().dpToPx(context, 12);
					linearParams.leftMargin = (screenWidth / 10) * 4
							- DisplayUtil.getInstance().dpToPx(context, 12);
				} else {
					linearParams.rightMargin = (screenWidth / 10) * 4 / 2;
					linearParams.leftMargin = (screenWidth / 10) * 4 / 2;
				}
				viewPager.setLayoutParams(linearParams);
				viewPager.setOffscreenPageLimit(3);
				// The gap between user pages is 10dp, twice the merchant gap.
				viewPager
						.setPageMargin(DisplayUtil.getInstance().dpToPx(context, 10));
				if (pagerCache == null) {
					pagerCache = new HashMap<String, ViewPager>();
				}
				
				// Uses the user snapshot stored under the first user's id, and a cached pager
				// stored under that same id.
				if (isMayKnowCacheValid(items.get(position)
						.getMay_know(), items.get(position).getMay_know()
						.get(0).getUser_ID()) && pagerCache
						.get(items.get(position).getMay_know().get(0).getUser_ID()) != null) {
					Logger.getInstance().verbose("flag", "old");
					ViewPager vp = pagerCache.get(items.get(position)
							.getMay_know().get(0).getUser_ID());
					viewPager = vp;
				} else {
					Logger.getInstance().verbose("flag", "refresh");
					final List<View> views = new ArrayList<View>();
					for (int i = 0; i < items.get(position).getMay_know()
							.size(); i++) {
						// One may_know page per user, plus more_item when there are exactly 5.
						views.add(inflater.inflate(R.layout.may_know, null));
					}

					if (items.get(position).getMay_know().size() == 5) {
						views.add(inflater.inflate(R.layout.more_item, null));
					}

					// Created only under the home fragment, so other hosts get a pager with a null
					// adapter.
					mayKnowAdapter = null;
					if (postFragment != null) {
						mayKnowAdapter = new UserPagerAdapter(postFragment,
								views, items.get(position).getMay_know(),
								context, imageLoader, screenWidth, position);
					}

					viewPager.removeAllViews();
					viewPager.setAdapter(mayKnowAdapter);
					final LinearLayout merchantLayout = holder.merchantLayout;
					viewPager.setOnPageChangeListener((ViewPager.OnPageChangeListener) null);
					// Restores the saved page when it is within the user count, otherwise page 0,
					// before WidePagerListener is attached.
					viewPager
							.setCurrentItem(items.get(position).getPosition() < items
									.get(position).getMay_know().size() ? items
									.get(position).getPosition() : 0, false);
					viewPager
							.setOnPageChangeListener(new WidePagerListener(this,
									position, linearParams, viewPager, views,
									merchantLayout));
					// This carousel's outer layout forwards touches through
					// PagerTouchForwardListener rather than the merchant carousel's listener
					// class.
					holder.merchantLayout.setOnTouchListener(new PagerTouchForwardListener(
							this, viewPager));
					pagerCache.put(
							items.get(position).getMay_know().get(0).getUser_ID(),
							viewPager);
				}

				// Detaches a cached pager from any earlier row container before it is added here.
				ViewGroup parent = (ViewGroup) viewPager.getParent();
				if (parent != null) {
					parent.removeAllViews();
				}
				holder.viewPagerLayout.addView(viewPager);
			}
			holder.merchantTitle.setText(R.string.may_know);
			break;
		// These resets run for every public-number bind. The fields below are bound only when the
		// PublicNum has a picture, so a null picture leaves them as a recycled row last set them.
		case TYPE_PUBLIC_NUM:
			holder.puzzleLayout.setVisibility(View.GONE);
			holder.moreButton.setVisibility(View.VISIBLE);
			holder.browseCount.setVisibility(View.VISIBLE);
			holder.resendInfo.setVisibility(View.GONE);
			final SendPicture picture_ = publicNum.getPicture();
			OffUser userinfo_ = publicNum.getUserinfo();
			if (picture_ != null) {
				// The avatar tag here is the OffUser, not a user id as on post rows.
				holder.avatar.setTag(userinfo_);
				picParams = (LayoutParams) holder.image.getLayoutParams();
				// A scale of 0 falls back to an 8:13 box. Division runs before multiplication, so
				// 1020 / 13 = 78 and 78 * 8 = 624. A scale up to 1.0 gives a square, and a larger
				// scale gives width / scale.
				if (picture_.getScale() == 0) {
					picParams.width = itemWidth;
					picParams.height = itemWidth / 13 * 8;
				} else if (picture_.getScale() <= 1.0) {
					picParams.width = itemWidth;
					picParams.height = itemWidth;
				} else {
					picParams.width = itemWidth;
					picParams.height = (int) (itemWidth / picture_.getScale());
				}
				holder.image.setLayoutParams(picParams);
				// The avatar comes from the OffUser's picture, the name line shows the company
				// name, and the time slot shows the public_number label instead of a time.
				BaseActivity.loadImage(context, false, userinfo_.getPicture(),
						holder.avatar, imageLoader, imageOptions);
				holder.userName.setText(userinfo_.getCompany_name());
				holder.time
						.setText(context.getString(R.string.public_number));

				if (!TextUtils.isEmpty(picture_.getTitle())) {
					holder.content.setVisibility(View.VISIBLE);
					holder.content.setText(picture_.getTitle());
				} else {
					holder.content.setVisibility(View.GONE);
				}
				BaseActivity.loadImage(context, false, picture_.getUrl(),
						holder.image, imageLoader, placeholderOptions);
				// Browse, like and comment counts use the same rule as posts: 0 or 1 picks the
				// singular string.
				int resId = picture_.getCpc() <= 1 ? R.string.browse_count_s
						: R.string.browse_count;
				holder.browseCount.setText(context.getString(resId,
						picture_.getCpc()));
				int resId1 = picture_.getPost_likenum() <= 1 ? R.string.praise_count_s
						: R.string.praise_count;
				holder.praiseCount.setText(context.getString(resId1,
						picture_.getPost_likenum()));
				int resId2 = picture_.getPost_commentnum() <= 1 ? R.string.comment_count_s
						: R.string.comment_count;
				holder.commentCount.setText(context.getString(resId2,
						picture_.getPost_commentnum()));
				if (picture_.getStatus() == 1 && picture_.getPost_likenum() > 0) {
					holder.praiseIcon.setBackgroundResource(R.drawable.like_press);
				} else {
					holder.praiseIcon.setBackgroundResource(R.drawable.like);
				}
				if (picture_.getCollect_status() == 1 && picture_.getCollections() > 0) {
					holder.collectIcon.setBackgroundResource(R.drawable.p_collect_press);
				} else {
					holder.collectIcon.setBackgroundResource(R.drawable.p_collect);
				}
			}
			break;
		// Activity rows hide the more button and show the browse count. The binding below reads
		// activity_post without a null check, so it requires a non-null activity_post whenever
		// activity is set.
		case TYPE_ACTIVITY:
			holder.puzzleLayout.setVisibility(View.GONE);
			holder.moreButton.setVisibility(View.GONE);
			holder.browseCount.setVisibility(View.VISIBLE);
			holder.resendInfo.setVisibility(View.GONE);
			if (activity != null) {
				// The avatar tag here is the whole ActivityInfo.
				holder.avatar.setTag(activity);
				picParams = (LayoutParams) holder.image.getLayoutParams();
				// Same sizing rule as public-number pictures: a scale of 0 gives an 8:13 box, up
				// to 1.0 gives a square, and above that the height is width / scale.
				if (activity.getActivity_post().getScale() == 0) {
					picParams.width = itemWidth;
					picParams.height = itemWidth / 13 * 8;
				} else if (activity.getActivity_post().getScale() <= 1.0) {
					picParams.width = itemWidth;
					picParams.height = itemWidth;
				} else {
					picParams.width = itemWidth;
					picParams.height = (int) (itemWidth / activity
							.getActivity_post().getScale());
				}
				holder.image.setLayoutParams(picParams);
				// The avatar and company name come from the activity's userinfo, and the time slot
				// shows the hot_activity label.
				BaseActivity.loadImage(context, false, activity.getUserinfo()
						.getPicture(), holder.avatar, imageLoader, imageOptions);
				holder.userName.setText(activity.getUserinfo().getCompany_name());
				holder.time
						.setText(context.getString(R.string.hot_activity));

				if (!TextUtils.isEmpty(activity.getActivity_post().getTitle())) {
					holder.content.setVisibility(View.VISIBLE);
					holder.content
							.setText(activity.getActivity_post().getTitle());
				} else {
					holder.content.setVisibility(View.GONE);
				}
				BaseActivity.loadImage(context, false, activity
						.getActivity_post().getUrl(), holder.image, imageLoader,
						placeholderOptions);
				int resId = activity.getActivity_post().getCpc() <= 1 ? R.string.browse_count_s
						: R.string.browse_count;
				holder.browseCount.setText(context.getString(resId, activity
						.getActivity_post().getCpc()));
				int resId1 = activity.getActivity_post().getPost_likenum() <= 1 ? R.string.praise_count_s
						: R.string.praise_count;
				holder.praiseCount.setText(context.getString(resId1, activity
						.getActivity_post().getPost_likenum()));
				int resId2 = activity.getActivity_post().getPost_commentnum() <= 1 ? R.string.comment_count_s
						: R.string.comment_count;
				holder.commentCount.setText(context.getString(resId2, activity
						.getActivity_post().getPost_commentnum()));
				if (activity.getActivity_post().getStatus() == 1
						&& activity.getActivity_post().getPost_likenum() > 0) {
					holder.praiseIcon.setBackgroundResource(R.drawable.like_press);
				} else {
					holder.praiseIcon.setBackgroundResource(R.drawable.like);
				}

				if (activity.getActivity_post().getCollect_status() == 1
						&& activity.getActivity_post().getCollections() > 0) {
					holder.collectIcon
							.setBackgroundResource(R.drawable.p_collect_press);
				} else {
					holder.collectIcon.setBackgroundResource(R.drawable.p_collect);
				}
			}
			break;
		}

		// bind click listeners
		bindClickListeners(holder, view, post, userinfo, publicNum, activity,
				position, type);

		// The returned view has its holder in its tag for the next reuse.
		return view;
	}

	/**
	 * 绑定数据事件
	 */
	private void bindClickListeners(ViewHolder holder, View view, Post post,
			WP_User user, PublicNum publicNum, ActivityInfo activity, int position, int type) {
		// Carousel rows leave the post-row fields of the holder null, so each listener is attached
		// only when its view exists.
		if (holder.avatar != null) {
			// One avatar listener class serves all row types; it gets only the adapter, so it has
			// to work from the avatar's tag.
			holder.avatar.setOnClickListener(new FeedAvatarClickListener(this));
		}

		if (holder.moreButton != null) {
			// The more button passes the post, user and PublicNum, which showMorePopup receives to
			// set up its rows.
			holder.moreButton.setOnClickListener(new UserPostClickListener(
					this, post, user, publicNum));
		}

		if (holder.praiseLayout != null) {
			// The praise listener also gets the holder and position so it can work on this row's
			// views.
			holder.praiseLayout
					.setOnClickListener(new FeedPraiseClickListener(this,
							type, holder, position, publicNum, activity));
		}

		if (holder.collectLayout != null) {
			// The collect row is wired to a CommentClickListener carrying the post, PublicNum,
			// activity and type, the same inputs that collect() takes.
			holder.collectLayout
					.setOnClickListener(new CommentClickListener(this, post,
							publicNum, activity, type));
		}

		if (holder.shareLayout != null) {
			// The share listener gets the user and position instead of the post.
			holder.shareLayout.setOnClickListener(new FeedShareClickListener(
					this, type, user, position, publicNum, activity));
		}

		if (holder.commentLayout != null) {
			holder.commentLayout.setOnClickListener(new FeedCommentClickListener(
							this, post, publicNum, activity, type));
		}

		if (holder.praiseCount != null) {
			// Tapping the like count leads, through the listener, to openPraiseList with this
			// row's data.
			holder.praiseCount.setOnClickListener(new FeedPraiseListClickListener(
					this, post, publicNum, activity, type));
		}

		if (holder.commentCount != null) {
			holder.commentCount.setOnClickListener(new FeedCommentCountClickListener(
					this, post, publicNum, activity, type));
		}

		if (holder.content != null) {
			// The same listener is kept as the content view's tag, so code holding only the view
			// can reach it.
			UserActionClickListener clickListener = new UserActionClickListener(
					this, post, user, publicNum, activity, type);
			holder.content.setOnClickListener(clickListener);
			holder.content.setTag(clickListener);
		}

		if (holder.image != null) {
			// The image listener gets the same inputs that openDetail takes.
			holder.image.setOnClickListener(new UserOptionClickListener(this,
					post, user, publicNum, activity, type));
		}
	}

	/***
	 * 打开点赞列表
	 */
	void openPraiseList(Post post, PublicNum publicNum,
			ActivityInfo activity, int type) {
		// Post rows open the list only when the like count is non-zero, and send flag 1. The
		// public-number and activity branches do not check type and send flag 3 with the picture's
		// or the activity post's id.
		if (type == 0 && post != null) {
			if (post.getPost_likenum() != 0) {
				Intent likIntent = new Intent(context,
						SomeOnePrasieStampActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("PostID", post.getPost_ID());
				bundle.putString("type", "PRAISE");
				bundle.putInt("flag", 1);
				bundle.putInt("offset", 0);
				likIntent.putExtras(bundle);
				this.context.startActivity(likIntent);
			}
		} else if (publicNum != null) {
			SendPicture picture_ = publicNum.getPicture();
			if (picture_.getPost_likenum() != 0) {
				Bundle bundle = new Bundle();
				bundle.putString("PostID", picture_.getId());
				bundle.putString("type", "PRAISE");
				bundle.putInt("offset", 0);
				bundle.putInt("flag", 3);
				Intent likIntent = new Intent(this.context,
						SomeOnePrasieStampActivity.class).putExtras(bundle);
				this.context.startActivity(likIntent);
				// This extra transition under the home fragment is followed by the host transition
				// block below.
				if (postFragment != null) {
					postFragment.getActivity().overridePendingTransition(
							R.anim.centre_scale, R.anim.push_left_out);
				}
			}
		} else if (activity != null) {
			ActivityPost activity_post = activity.getActivity_post();
			if (activity_post.getPost_likenum() != 0) {
				Bundle bundle = new Bundle();
				bundle.putString("PostID", activity_post.getId());
				bundle.putString("type", "PRAISE");
				bundle.putInt("offset", 0);
				bundle.putInt("flag", 3);
				Intent likIntent = new Intent(this.context,
						SomeOnePrasieStampActivity.class).putExtras(bundle);
				this.context.startActivity(likIntent);
				if (postFragment != null) {
					postFragment.getActivity().overridePendingTransition(
							R.anim.centre_scale, R.anim.push_left_out);
				}
			}
		}

		// Runs every time, even when the like count was zero and no activity was started. The
		// first non-null host picks the animation pair, in the same priority as everywhere else.
		if (postFragment != null) {
			postFragment.getActivity().overridePendingTransition(
					R.anim.centre_scale, R.anim.centre_scale_out);
		} else if (activityFragment != null) {
			activityFragment.getActivity().overridePendingTransition(
					R.anim.centre_scale, R.anim.push_left_out);
		} else if (personActivity != null) {
			personActivity.overridePendingTransition(
					R.anim.centre_scale, R.anim.push_left_out);
		} else if (praiseActivity != null) {
			praiseActivity.overridePendingTransition(
					R.anim.centre_scale,
					R.anim.centre_scale_out);
		} else if (photoActivity != null) {
			photoActivity.overridePendingTransition(
					R.anim.centre_scale, R.anim.push_left_out);
		}
	}

	/**
	 * 打开评论页面
	 */
	final void openComments(View convertView, Post post, PublicNum publicNum,
			ActivityInfo activity, int type) {
		// Post rows log a "Comment" event and pass the post's id, author, counts and reprint count
		// to CommentActivity.
		if (type == 0 && post != null) {
			EventTracker.getInstance().trackEvent(context, "Comment");
			Intent commentIntent = new Intent(context, CommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("postID", post.getPost_ID());
			bundle.putString("postUserID", post.getUser_ID());
			bundle.putString("CommentType", "COMMENT");
			bundle.putInt("CommentNum", post.getPost_commentnum());
			bundle.putInt("praiseCount", post.getPost_likenum());
			bundle.putInt("reprint_num", post.getReprint_num());
			commentIntent.putExtras(bundle);
			context.startActivity(commentIntent);
		} else if (publicNum != null) {
			// Public-number comments send type 3, the picture's id and its user_id as the author.
			// A null picture would fail here.
			SendPicture picture_ = publicNum.getPicture();
			Bundle bundle = new Bundle();
			bundle.putString("CommentType", "COMMENT");
			bundle.putString("postID", picture_.getId());
			bundle.putInt("CommentNum", picture_.getPost_commentnum());
			bundle.putString("postUserID", picture_.getUser_id());
			bundle.putInt("praiseCount", picture_.getPost_likenum());
			bundle.putInt("type", 3);
			Intent commentIntent = new Intent(this.context,
					CommentActivity.class).putExtras(bundle);
			context.startActivity(commentIntent);
			if (postFragment != null) {
				postFragment.getActivity().overridePendingTransition(
						R.anim.centre_scale, R.anim.push_left_out);
			}
		} else if (activity != null) {
			// Activity comments also send type 3, using the activity post's id and uid.
			ActivityPost activity_post = activity.getActivity_post();
			Bundle bundle = new Bundle();
			bundle.putString("CommentType", "COMMENT");
			bundle.putString("postID", activity_post.getId());
			bundle.putInt("CommentNum", activity_post.getPost_commentnum());
			bundle.putString("postUserID", activity_post.getUid());
			bundle.putInt("praiseCount", activity_post.getPost_likenum());
			bundle.putInt("type", 3);
			Intent commentIntent = new Intent(this.context,
					CommentActivity.class).putExtras(bundle);
			context.startActivity(commentIntent);
			if (postFragment != null) {
				postFragment.getActivity().overridePendingTransition(
						R.anim.centre_scale, R.anim.push_left_out);
			}
		}

		// Like openPraiseList, the host transition is applied unconditionally after any launch.
		if (postFragment != null) {
			postFragment.getActivity().overridePendingTransition(
					R.anim.centre_scale, R.anim.centre_scale_out);
		} else if (activityFragment != null) {
			activityFragment.getActivity().overridePendingTransition(
					R.anim.centre_scale, R.anim.push_left_out);
		} else if (personActivity != null) {
			personActivity.overridePendingTransition(
					R.anim.centre_scale, R.anim.push_left_out);
		} else if (praiseActivity != null) {
			praiseActivity.overridePendingTransition(
					R.anim.centre_scale,
					R.anim.centre_scale_out);
		} else if (photoActivity != null) {
			photoActivity.overridePendingTransition(
					R.anim.centre_scale, R.anim.push_left_out);
		}
	}

	/**
	 * 打开帖子详情页面
	 * @param post 帖子
	 * @param user 用户
	 * @param publicNum 公众号
	 * @param activity 活动
	 * @param type 条目类型
	 * @param view 被点击的视图
	 */
	final void openDetail(Post post, WP_User user, PublicNum publicNum,
			ActivityInfo activity, int type, View view) {
		// Post rows hand the post and the user to PostDetailsActivity as JSON strings, with type
		// 2.
		if (type == 0) {
			Intent postIntent = new Intent(this.context,
					PostDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("post", JSON.toJSONString(post));
			bundle.putString("user", JSON.toJSONString(user));
			bundle.putInt("type", 2);
			postIntent.putExtras(bundle);
			this.context.startActivity(postIntent);
		} else if (publicNum != null) {
			// Opens only when the picture has a URL. The web path combines the picture id with the
			// current user's id and auth token, so AppState.currentUser must be non-null.
			if (publicNum.getPicture() != null
					&& !TextUtils.isEmpty(publicNum.getPicture().getUrl())) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", "business/detail/"
						+ publicNum.getPicture().getId() + "/"
						+ AppState.currentUser.getUser_ID() + "/"
						+ AppState.currentUser.getAuth_token());
				intent.putExtra("title",
						context.getString(R.string.msg_detail));
				intent.putExtra("isMerchant", true);
				intent.putExtra("c_type", 3);
				intent.putExtra("jsonStr",
						JSON.toJSONString(publicNum.getPicture()));
				context.startActivity(intent);
				// The browse count is raised locally and written into the tv_browse_count found
				// through the clicked view's parent. That parent must be a LinearLayout containing
				// that id, and the text always uses the plural browse_count string.
				publicNum.getPicture().setCpc(
						publicNum.getPicture().getCpc() + 1);
				((TextView) ((LinearLayout) view.getParent())
						.findViewById(R.id.tv_browse_count)).setText(context
						.getString(R.string.browse_count, publicNum
								.getPicture().getCpc()));
			}
		} else if (activity != null
				&& activity.getActivity_post() != null) {
			// Activity rows open ActivityThemeAcivity with a URL built from the business post id
			// and the current user's id and token, then raise the local browse count the same way.
			Intent intent = new Intent(this.context, ActivityThemeAcivity.class);
			intent.putExtra("url", "https://dev.app.example/business/activity_detail/" + activity.getActivity_post().getBusiness_postId() + "/"
					+ AppState.currentUser.getUser_ID() + "/"
					+ AppState.currentUser.getAuth_token());
			context.startActivity(intent);
			activity.getActivity_post().setCpc(
					activity.getActivity_post().getCpc() + 1);
			((TextView) ((LinearLayout) view.getParent())
					.findViewById(R.id.tv_browse_count)).setText(context
					.getString(R.string.browse_count, activity
							.getActivity_post().getCpc()));
		}

	}

	/**
	 * 收藏或取消收藏帖子、公众号或活动
	 * @param post 帖子
	 * @param publicNum 公众号
	 * @param activity 活动
	 * @param type 条目类型
	 */
	final void collect(Post post, PublicNum publicNum,
			ActivityInfo activity, int type) {
		// An already collected post is un-collected through the host's cancelCollect. Each host
		// type takes a different argument list, and the home fragment's version takes four slots
		// with the post first.
		if (type == 0 && post != null) {
			if (post.getCollect_status() == 1) {
				if (postFragment != null) {
					postFragment.cancelCollect(post, null, null, null);
				} else if (activityFragment != null) {
					activityFragment.cancelCollect(post);
				} else if (personActivity != null) {
					personActivity.cancelCollect(post);
				} else if (praiseActivity != null) {
					praiseActivity.cancelCollect(post, null, null);
				} else if (photoActivity != null) {
					photoActivity.cancelCollect(post);
				}
			} else {
				// Collecting opens CollectDialogActivity with type 1. A reprint sends its first
				// picture URL when it has one; otherwise the big thumbnail URL is sent.
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				bundle.putString("PostID", post.getPost_ID());
				if (post.getReprint() == 1) {
					if (post.getPicture() != null
							&& post.getPicture().size() > 0) {
						bundle.putString("url", post.getPicture().get(0)
								.getUrl());
					}
				} else {
					bundle.putString("url", post.getPictures_thumb_big());
				}
				Intent collectIntent = new Intent(context,
						CollectDialogActivity.class).putExtras(bundle);
				this.context.startActivity(collectIntent);
				if (postFragment != null) {
					postFragment.getActivity().overridePendingTransition(
							R.anim.centre_scale, R.anim.push_left_out);
				} else if (activityFragment != null) {
					activityFragment.getActivity().overridePendingTransition(
							R.anim.centre_scale, R.anim.push_left_out);
				} else if (personActivity != null) {
					personActivity.overridePendingTransition(
							R.anim.centre_scale, R.anim.push_left_out);
				} else if (praiseActivity != null) {
					praiseActivity.overridePendingTransition(
							R.anim.centre_scale,
							R.anim.centre_scale_out);
				} else if (photoActivity != null) {
					photoActivity.overridePendingTransition(
							R.anim.centre_scale, R.anim.push_left_out);
				}

			}
		} else if (publicNum != null) {
			SendPicture picture_ = publicNum.getPicture();
			// Cancelling a public-number collect happens only under the home fragment, which gets
			// the picture in the third slot. Under other hosts a tap on a collected item does
			// nothing.
			if (picture_.getCollect_status() == 1) {
				if (postFragment != null) {
					postFragment.cancelCollect(null, null, picture_, null);
				}
			} else {
				// Collecting a public number or an activity sends type 3 with business_ID and the
				// image URL.
				Bundle bundle = new Bundle();
				bundle.putInt("type", 3);
				bundle.putString("business_ID", picture_.getId());
				bundle.putString("url", picture_.getUrl());
				Intent collectIntent = new Intent(this.context,
						CollectDialogActivity.class).putExtras(bundle);
				this.context.startActivity(collectIntent);
				if (postFragment != null) {
					postFragment.getActivity().overridePendingTransition(
							R.anim.centre_scale, R.anim.push_left_out);
				}
			}
		} else if (activity != null) {
			ActivityPost activity_post = activity.getActivity_post();
			// The activity post goes in the fourth cancelCollect slot. As with public numbers,
			// only the home fragment can cancel.
			if (activity_post.getCollect_status() == 1) {
				if (postFragment != null) {
					postFragment.cancelCollect(null, null, null, activity_post);
				}
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 3);
				bundle.putString("business_ID", activity_post.getId());
				bundle.putString("url", activity_post.getUrl());
				Intent collectIntent = new Intent(this.context,
						CollectDialogActivity.class).putExtras(bundle);
				this.context.startActivity(collectIntent);
				if (postFragment != null) {
					postFragment.getActivity().overridePendingTransition(
							R.anim.centre_scale, R.anim.push_left_out);
				}
			}
		}
	}

	/**
	 * 判断商户公众号缓存数据是否有效，无效时用当前列表更新缓存
	 * @param merchants	当前的商户列表
	 * @param id	首个商户的 ID
	 * @return	缓存是否与当前列表一致
	 */
	private boolean isMerchantCacheValid(List<Merchant> merchants, String id) {
		// The snapshot is read from the preference store under the first id plus "merchant". A
		// parse failure is ignored and leaves the list empty, so any non-empty input then counts
		// as changed.
		List<Merchant> cacheList = new ArrayList<Merchant>();
		String cache = MyApplication.getInstance().getPreferenceStore()
					.getString(id + "merchant");
		if (!TextUtils.isEmpty(cache)) {
			try {
				cacheList.addAll(JSON.parseArray(cache, Merchant.class));
			} catch (Exception e) {
			}
		}

		// Lists of different sizes are treated as changed. Equal sizes are compared index by index
		// on status, like count, comment count, collect status and, when both sides have one, the
		// off_user status.
		if (cacheList != null && merchants != null
				&& cacheList.size() == merchants.size()) {
			for (int i = 0; i < cacheList.size(); i++) {
				// The first mismatch stores the new list as the snapshot and returns false. For
				// example, cached like counts 4,4,4 against new 4,5,4 fail at index 1.
				if (cacheList.get(i).getStatus() != merchants.get(i).getStatus()
						|| cacheList.get(i).getPost_likenum() != merchants.get(i).getPost_likenum()
						|| cacheList.get(i).getPost_commentnum() != merchants.get(i)
								.getPost_commentnum()
						|| cacheList.get(i).getCollect_status() != merchants.get(i).getCollect_status()
						|| (cacheList.get(i).getOff_user() != null && merchants.get(i).getOff_user() != null
								&& cacheList.get(i).getOff_user().getStatus() != merchants.get(i).getOff_user()
										.getStatus())) {
					Logger.getInstance().verbose("flag", "false");
					MyApplication
							.getInstance()
							.getPreferenceStore()
							.setString(id + "merchant", JSON.toJSONString(merchants));
					return false;
				}
			}
		} else {
			// On a size mismatch the current list is saved as the new snapshot, so the next bind
			// with the same data returns true.
			Logger.getInstance().verbose("flag", "false");
			MyApplication
					.getInstance()
					.getPreferenceStore()
					.setString(id + "merchant", JSON.toJSONString(merchants));
			return false;
		}

		// Reached only when every index matched. The stored snapshot is left untouched.
		Logger.getInstance().verbose("flag", "true");
		return true;
	}

	/**
	 * 判断可能认识的人缓存数据是否有效，无效时用当前列表更新缓存
	 * @param users	当前的用户列表
	 * @param id 首个用户的 ID
	 * @return 缓存是否有效
	 */
	private boolean isMayKnowCacheValid(List<WP_User> users, String id) {
		// The user snapshot is stored under the first user id plus "mayknow", and a parse failure
		// leaves an empty list just as in the merchant check.
		List<WP_User> cacheList = new ArrayList<WP_User>();
		String cache = MyApplication.getInstance().getPreferenceStore()
				.getString(id + "mayknow");
		if (!TextUtils.isEmpty(cache)) {
			try {
				cacheList.addAll(JSON.parseArray(cache, WP_User.class));
			} catch (Exception e) {
			}
		}

		// The lengths must match before users are compared index by index. Cached entries must
		// have a non-null User_ID, because equals is called on it.
		if (cacheList != null && users != null
				&& cacheList.size() == users.size()) {
			for (int i = 0; i < cacheList.size(); i++) {
				// A different user id or status at the same index counts as a change, which
				// rewrites the cache and rebuilds the pager.
				if (!cacheList.get(i).getUser_ID().equals(users.get(i).getUser_ID()) || cacheList.get(i).getStatus() != users.get(i).getStatus()) {
					Logger.getInstance().verbose("flag", "false");
					MyApplication
							.getInstance()
							.getPreferenceStore()
							.setString(id + "mayknow", JSON.toJSONString(users));
					return false;
				}
			}
		} else {
			// A size mismatch rewrites the snapshot and forces a rebuild on this bind.
			Logger.getInstance().verbose("flag", "false");
			MyApplication
					.getInstance()
					.getPreferenceStore()
					.setString(id + "mayknow", JSON.toJSONString(users));
			return false;
		}

		// True means order, ids and statuses all match the stored snapshot.
		Logger.getInstance().verbose("flag", "true");
		return true;
	}

	/**
	 * 弹出举报框
	 */
	void showMorePopup(View view, final Post post, final WP_User user,
			final PublicNum publicNum) {
		// The popup view is inflated once and reused; the report, attention and delete targets are
		// set each time.
		if (popupView == null) {
			// Inflated on first use. The cancel, follow and delete listeners get only the adapter,
			// so they read their targets from the view tags set below.
			popupView = View.inflate(context, R.layout.delete_xun, null);
			popupContainer = (LinearLayout) popupView.findViewById(R.id.ll_delete_popup);
			LinearLayout cancelLayout = (LinearLayout) popupView.findViewById(R.id.ll_delete_cancle);
			codeText = (TextView) popupView.findViewById(R.id.tv_code);
			// 取消
			cancelLayout.setOnClickListener(new DismissDialogClickListener(this));
			// 举报
			reportLayout = (LinearLayout) popupView.findViewById(R.id.ll_report);
			attentionLayout = (LinearLayout) popupView.findViewById(R.id.ll_attention);
			attentionText = (TextView) popupView.findViewById(R.id.tv_attention);
			// 删除帖子
			deleteLayout = (LinearLayout) popupView.findViewById(R.id.ll_delete_xun);
			attentionLayout.setOnClickListener(new UserTagClickListener(this));
			deleteLayout.setOnClickListener(new ReportPostClickListener(this));

		}
		// Rebuilt on every call so the report action targets the current row's user.
		reportLayout.setOnClickListener(new ReportUserClickListener(this, user));

		// Public numbers show the follow row and no delete row. Other rows show delete and report,
		// and put the post on the delete row's tag.
		if (publicNum != null) {
			attentionLayout.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.GONE);
			attentionLayout.setTag(publicNum);
		} else {
			attentionLayout.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.VISIBLE);
			attentionLayout.setTag(user);
			reportLayout.setVisibility(View.VISIBLE);
			deleteLayout.setTag(post);
		}

		// Requires AppState.currentUser to be set. When the user is the viewer, follow and report
		// are hidden and the caption becomes the delete prompt.
		if (user != null
				&& user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
			attentionLayout.setVisibility(View.GONE);
			reportLayout.setVisibility(View.GONE);
			codeText.setText(context.getString(R.string.delete_xun));
		} else {
			// The follow row is shown again here because a previous popup may have hidden it.
			attentionLayout.setVisibility(View.VISIBLE);
			if (personActivity != null) {
				// On the person page a following_status of 2 gives a black "attention" label, and
				// anything else a light red "unfollow" label. This branch reads the user without a
				// null check.
				if (user.getFollowing_status() == 2) {
					attentionText.setTextColor(context.getResources()
							.getColor(R.color.black));
					attentionText.setText(context
							.getString(R.string.attention)
							+ " " + user.getUser_nickname());
				} else {
					attentionText.setTextColor(context.getResources()
							.getColor(R.color.light_red));
					attentionText.setText(context
							.getString(R.string.unfollow_user)
							+ " "
							+ user.getUser_nickname());
				}

			} else {
				if (user != null) {
					// Other hosts use the user's status field with the same rule: 2 gives the
					// follow label, anything else the unfollow label.
					if (user.getStatus() == 2) {
						attentionText.setTextColor(context.getResources()
								.getColor(R.color.black));
						attentionText.setText(context
								.getString(R.string.attention)
								+ " "
								+ user.getUser_nickname());
					} else {
						attentionText.setTextColor(context.getResources()
								.getColor(R.color.light_red));
						attentionText.setText(context
								.getString(R.string.unfollow_user)
								+ " "
								+ user.getUser_nickname());
					}
				} else if (publicNum != null) {
					// For public numbers the label uses the OffUser's status and company name.
					if (publicNum.getUserinfo().getStatus() == 2) {
						attentionText.setTextColor(context.getResources()
								.getColor(R.color.black));
						attentionText.setText(context
								.getString(R.string.attention)
								+ " "
								+ publicNum.getUserinfo().getCompany_name());
					} else {
						attentionText.setTextColor(context.getResources()
								.getColor(R.color.light_red));
						attentionText.setText(context
								.getString(R.string.unfollow_user)
								+ " "
								+ publicNum.getUserinfo().getCompany_name());
					}
				}
			}
			codeText.setText(context.getString(R.string.report_post));
		}
		
		// Applied last, so the personal homepage host never shows the follow row, whatever was
		// decided above.
		if (activityFragment != null) {
			attentionLayout.setVisibility(View.GONE);
		}

		popupContainer.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.fade_in));
		popupContainer.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in));

		// Built once as a full-screen, focusable window. A non-null background together with
		// outside touchability lets taps outside the content dismiss it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}
		// The content is set again on each show, and the window is anchored to the bottom of the
		// clicked view's window.
		popupWindow.setContentView(popupView);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	/**
	 * 删除帖子
	 */
	void showDeleteDialog(final Post post) {
		// A new dialog is built on every call. The confirm listener receives the post and the
		// dialog, and the cancel listener receives the dialog.
		final Dialog dialog = new Dialog(context, R.style.dialog);

		View view = LayoutInflater.from(context).inflate(
				R.layout.show_tip, null);
		((TextView) view.findViewById(R.id.tv_tip_title)).setText(R.string.review_tip);
		((TextView) view.findViewById(R.id.tv_tip_content)).setText(R.string.delete_xun_confirm);
		((TextView) view.findViewById(R.id.tv_confirm))
				.setOnClickListener(new DialogPostClickListener(this, post,
						dialog));
		((TextView) view.findViewById(R.id.tv_cancal))
				.setOnClickListener(new DeletePostDialogDismissClickListener(this, dialog));

		// Fullscreen flags keep the status bar hidden while the dialog is shown.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(view);
		dialog.show();
		// The size is set after show(). The width is the screen width minus dialog_width_border,
		// and the height wraps the content.
		dialog.getWindow()
				.setLayout(
						screenWidth
								- context
										.getResources()
										.getDimensionPixelSize(
												R.dimen.dialog_width_border),
						LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 缓存条目视图
	 *
	 */
	static class ViewHolder {
		/**
		 * Post-style rows fill the fields from avatar to collectIcon plus resendInfo. Carousel
		 * rows fill only merchantLayout, merchantTitle and viewPagerLayout, and the other fields
		 * stay null.
		 */
		RoundImageView avatar;
		TextView userName;
		TextView time;
		ImageView moreButton;
		TextView browseCount;
		TextView praiseCount;
		TextView commentCount;
		TextView content;
		ImageView image;
		RelativeLayout puzzleLayout;
		LinearLayout praiseLayout;
		LinearLayout collectLayout;
		LinearLayout commentLayout;
		LinearLayout shareLayout;
		ImageView praiseIcon;
		ImageView collectIcon;

		/**
		 * In user carousel rows these fields also point at ll_merchant, tv_merchant_title and
		 * ll_viewpager.
		 */
		LinearLayout merchantLayout;
		TextView merchantTitle;
		LinearLayout viewPagerLayout;
		
		/**
		 * Shown only for reprinted posts. Other row types reset it to GONE on every bind.
		 */
		TextView resendInfo;
	}
}
