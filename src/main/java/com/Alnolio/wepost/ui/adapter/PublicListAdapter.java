/*
 * Builds rows of a feed list that mixes two kinds of items: a post row showing the user's avatar
 * and name, the title, an image sized to its scale and browse, like and comment counts, and a
 * merchant row that pages through the item's merchant list in a ViewPager. getItemViewType picks
 * the kind by whether the item carries merchants; getView inflates and caches the matching holder,
 * binds the data, then bindListeners attaches fresh per-row listeners that call back into methods
 * such as openComments and openWebDetail. One popup window with its views, and a map of merchant
 * pagers keyed by first merchant id, are shared by all rows.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Merchant;
import com.Alnolio.wepost.model.OffUser;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.ui.CollectDialogActivity;
import com.Alnolio.wepost.ui.CommentActivity;
import com.Alnolio.wepost.ui.HotPublicActivity;
import com.Alnolio.wepost.ui.WebActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.Logger;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublicListAdapter extends BaseAdapter {
	/**
	 * Package-visible so the listener classes in this package can reach the context, the activity
	 * and the item list.
	 */
	Context context;
	HotPublicActivity activity;
	/**
	 * Held by reference: updateData replaces it and MerchantPageListener writes each merchant
	 * row's page index into its items.
	 */
	List<SendPicture> pictures;
	private ImageLoader imageLoader;
	private int screenWidth;
	/**
	 * Post image width is the screen width minus 20 dp, e.g. 1080 px minus 60 px (20 dp at density
	 * 3) gives 1020 px.
	 */
	private int imageWidth;
	/**
	 * Reused across binds; it only carries the current post image's params between reading and
	 * setting them in getView.
	 */
	private LinearLayout.LayoutParams imageParams;
	private LayoutInflater inflater;
	private DisplayImageOptions headerOptions;
	private DisplayImageOptions imageOptions;
	/**
	 * These values come back from getItemViewType and must stay within 0 to getViewTypeCount() -
	 * 1, as the list view expects.
	 */
	private final static int POST_TYPE = 0;
	private final static int MERCHANT_TYPE = 1;
	private final boolean isPreview = false;
	/**
	 * Maps a merchant list's first merchant id to the ViewPager last built for it; created on the
	 * first merchant row bind and compared with a row's own pager to tell whether a recycled row
	 * still shows that list.
	 */
	private HashMap<String, ViewPager> merchantPagers = null;
	/**
	 * Adapter of the most recently rebuilt merchant pager; replaced on each rebuild.
	 */
	private MerchantPagerAdapter merchantAdapter;

	// popup view
	PopupWindow popupWindow;
	/**
	 * These popup views are created once by showDeletePopup and then reused; each later open only
	 * retags and relabels them.
	 */
	private View popupView;
	private LinearLayout popupContent;
	private LinearLayout deleteLayout;
	private LinearLayout attentionLayout;
	private TextView reportText;
	private TextView attentionText;

	/**
	 * screenWidth is in pixels and sets both the post image width and the merchant pager height.
	 */
	public PublicListAdapter(Context context, HotPublicActivity activity,
			List<SendPicture> pictures, ImageLoader imageLoader, int screenWidth) {
		this.context = context;
		this.activity = activity;
		this.pictures = pictures;
		this.imageLoader = imageLoader;
		this.screenWidth = screenWidth;
		this.imageWidth = screenWidth
				- DisplayUtil.getInstance().dpToPx(context, 20.0F);
		this.inflater = LayoutInflater.from(context);
		// Avatars fall back to one placeholder for loading, empty and failed URLs, and RGB_565
		// uses two bytes per pixel instead of four.
		this.headerOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo).showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo)
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load).showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The size check turns an out-of-range position into a post row instead of throwing; an
		// item whose merchant list is empty but not null is still a merchant row.
		if (pictures.size() > position && pictures.get(position).getMerchants() != null) {
			return MERCHANT_TYPE;
		} else {
			return POST_TYPE;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the list recycle post and merchant rows separately, so a convertView
		// passed in matches the layout of its type.
		return 2;
	}

	/**
	 * Swaps the list reference and redraws; merchant rows then compare their merchants with the
	 * stored copy again.
	 */
	public void updateData(List<SendPicture> pictures) {
		this.pictures = pictures;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder viewHolder;
		final SendPicture picture = pictures.get(position);
		final OffUser offUser = pictures.get(position).getUserinfo();
		// A recycled row without a holder tag is rebuilt from scratch.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			// Only the holder fields for this row type are found; the others stay null, which
			// bindListeners relies on to skip them.
			if (type == POST_TYPE) {
				convertView = inflater.inflate(R.layout.post_item, null);
				viewHolder.avatar = (RoundImageView) convertView
						.findViewById(R.id.iv_userheader);
				viewHolder.usernameView = (TextView) convertView
						.findViewById(R.id.tv_username);
				viewHolder.timeView = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.moreOperate = (ImageView) convertView
						.findViewById(R.id.iv_more_operate);

				viewHolder.praiseLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_praise);
				viewHolder.collectLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_collect);
				viewHolder.commentLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_comment);
				viewHolder.shareLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_share);
				viewHolder.praiseIcon = (ImageView) convertView
						.findViewById(R.id.iv_praise);
				viewHolder.collectIcon = (ImageView) convertView
						.findViewById(R.id.iv_collect);
				viewHolder.browseCountView = (TextView) convertView
						.findViewById(R.id.tv_browse_count);
				viewHolder.praiseCountView = (TextView) convertView
						.findViewById(R.id.tv_praise_count);
				viewHolder.commentCountView = (TextView) convertView
						.findViewById(R.id.tv_comment_count);

				viewHolder.contentView = (TextView) convertView
						.findViewById(R.id.tv_post_content);
				viewHolder.postImage = (ImageView) convertView
						.findViewById(R.id.iv_post_img);
				viewHolder.resendInfoView = (TextView) convertView
						.findViewById(R.id.tv_resend_info);
			} else if (type == MERCHANT_TYPE) {
				convertView = inflater.inflate(R.layout.post_merchant_item,
						null);
				viewHolder.merchantLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_merchant);
				viewHolder.merchantTitleView = (TextView) convertView
						.findViewById(R.id.tv_merchant_title);

				viewHolder.merchantPager = (ViewPager) convertView
						.findViewById(R.id.vp_merchant);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.merchantPager
						.getLayoutParams();
				// Pager height is the page width (screen minus 35 dp) at an 8:13 ratio, plus 152
				// dp and the first-level text size. E.g. at density 3 on a 1080 px screen with a
				// 48 px text size: (1080 - 105) * 8 / 13 = 600, plus 456 plus 48 gives 1104 px.
				params.height = (int) (screenWidth
						- DisplayUtil.getInstance().dpToPx(context, 35.0F))
						* 8 / 13
						+ DisplayUtil.getInstance().dpToPx(context, 152.0F)
						+ (int) context.getResources().getDimension(R.dimen.text_size_first);
				viewHolder.merchantPager.setLayoutParams(params);
				// Keeps one page on each side alive while swiping, with 5 dp between pages.
				viewHolder.merchantPager.setOffscreenPageLimit(1);
				viewHolder.merchantPager.setPageMargin(DisplayUtil.getInstance()
						.dpToPx(context, 5.0F));
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (type == POST_TYPE) {
			// Reset on every bind because a recycled post row may still carry another row's
			// visibility.
			viewHolder.browseCountView.setVisibility(View.VISIBLE);
			viewHolder.resendInfoView.setVisibility(View.GONE);
			if (picture != null) {
				// The avatar carries the user as its tag, so HeadClickListener can read it
				// without a captured reference.
				viewHolder.avatar.setTag(offUser);
				imageParams = (LinearLayout.LayoutParams) viewHolder.postImage
						.getLayoutParams();
				// Height follows scale as width over height: 0 means unknown and uses 8:13, e.g.
				// 1020/13*8 = 78*8 = 624 px; at most 1 is drawn square; above 1, e.g. 1.5, gives
				// 1020/1.5 = 680 px.
				if (picture.getScale() == 0) {
					imageParams.width = imageWidth;
					imageParams.height = (imageWidth / 13 * 8);
				} else if (picture.getScale() <= 1) {
					imageParams.width = imageWidth;
					imageParams.height = imageWidth;
				} else {
					imageParams.width = imageWidth;
					imageParams.height = (int) (imageWidth / picture.getScale());
				}
				viewHolder.postImage.setLayoutParams(imageParams);
				BaseActivity.loadImage(context, isPreview, offUser.getPicture(),
						viewHolder.avatar, imageLoader, headerOptions);
				viewHolder.usernameView.setText(offUser.getCompany_name());

				viewHolder.timeView
						.setText(context.getString(R.string.public_number));

				if (!TextUtils.isEmpty(picture.getTitle())) {
					viewHolder.contentView.setVisibility(View.VISIBLE);
					viewHolder.contentView.setText(picture.getTitle());
				} else {
					viewHolder.contentView.setVisibility(View.GONE);
				}
				BaseActivity.loadImage(context, isPreview, picture.getUrl(),
						viewHolder.postImage, imageLoader, imageOptions);

				// Each count uses a singular string at 0 or 1 and a plural one above 1, passing
				// the number as the format argument.
				int count;
				if (picture.getCpc() <= 1) {
					count = R.string.browse_count_s;
				} else {
					count = R.string.browse_count;
				}
				viewHolder.browseCountView.setText(context.getString(count,
						picture.getCpc()));
				int praise;
				if (picture.getPost_likenum() <= 1) {
					praise = R.string.praise_count_s;
				} else {
					praise = R.string.praise_count;
				}
				viewHolder.praiseCountView.setText(context.getString(praise,
						picture.getPost_likenum()));
				int comment;
				if (picture.getPost_commentnum() <= 1) {
					comment = R.string.comment_count_s;
				} else {
					comment = R.string.comment_count;
				}
				viewHolder.commentCountView.setText(context.getString(comment,
						picture.getPost_commentnum()));
				// The pressed icon needs both the status flag 1 and at least one like, so a flag
				// of 1 with zero likes shows the plain icon; collect below follows the same rule.
				if (picture.getStatus() == 1 && picture.getPost_likenum() > 0) {
					viewHolder.praiseIcon
							.setBackgroundResource(R.drawable.like_press);
				} else {
					viewHolder.praiseIcon
							.setBackgroundResource(R.drawable.like);
				}

				if (picture.getCollect_status() == 1
						&& picture.getCollections() > 0) {
					viewHolder.collectIcon
							.setBackgroundResource(R.drawable.p_collect_press);
				} else {
					viewHolder.collectIcon
							.setBackgroundResource(R.drawable.p_collect);
				}
			}
		} else if (type == MERCHANT_TYPE) {
			// The same merchant list that made getItemViewType pick this row type.
			List<Merchant> list = pictures.get(position).getMerchants();
			if (list != null && list.size() > 0) {

				if (merchantPagers == null) {
					merchantPagers = new HashMap<>();
				}
				// rebuild the pager when the cached merchants changed or no pager is cached yet
				if (!isMerchantsUnchanged(list)
						|| merchantPagers.get((list.get(0). getId())) == null
						|| merchantPagers.get(list.get(0).getId()) != viewHolder.merchantPager) {
					// isMerchantsUnchanged runs first and stores the new list when it differs, so
					// the check is against the list seen by the previous merchant bind. A rebuild
					// also happens when this row's pager is not the one cached for the first
					// merchant's id, e.g. after the row view was recycled.
					Logger.getInstance().verbose("flag", "refresh");
					// One page per merchant plus a trailing more page when there are ten or more,
					// e.g. 10 merchants give 11 pages and 9 give 9.
					List<View> merchantItems = new ArrayList<>();
					for (int i = 0; i < pictures.get(position).getMerchants()
							.size(); i++) {
						View view1 = inflater.inflate(R.layout.merchants_item,
								null);
						merchantItems.add(view1);
					}
					if (list.size() >= 10) {
						View view2 = inflater
								.inflate(R.layout.more_item, null);
						merchantItems.add(view2);
					}

					// Cleared first so that without an activity the pager gets a null adapter
					// rather than the previous row's one.
					merchantAdapter = null;
					if (activity != null) {
						merchantAdapter = new MerchantPagerAdapter(activity,
								merchantItems, list, context, imageLoader,
								screenWidth);
					}

					// Old pages are removed before the new adapter is set.
					viewHolder.merchantPager.removeAllViews();
					viewHolder.merchantPager.setAdapter(merchantAdapter);
					final ViewPager pager = viewHolder.merchantPager;
					final LinearLayout layout = viewHolder.merchantLayout;
					// The old listener is detached because on a recycled row it holds another
					// row's position and would record this page jump into that row's item.
					pager.setOnPageChangeListener((ViewPager.OnPageChangeListener) null);
					// A saved page at or past the merchant count restores page 0, e.g. page 4 with
					// 3 merchants, or the more page, whose index equals list.size().
					pager.setCurrentItem(pictures.get(position).getPosition() < list.size() ? pictures
							.get(position).getPosition() : 0, false);

					pager.setOnPageChangeListener(new MerchantPageListener(this, position, layout));
					viewHolder.merchantLayout.setOnTouchListener(new PagerTouchListener(this, pager));
					// Caching this pager lets the next bind of the same row view with unchanged
					// merchants skip the rebuild.
					merchantPagers.put(list.get(0).getId(), viewHolder.merchantPager);
				} else {
					Logger.getInstance().verbose("flag", "old");
					// The cached pager is this row's own pager, which keeps its adapter and page.
				}

			}

			// Set for every merchant row, also when the list is empty and no pager was built.
			viewHolder.merchantTitleView.setText(R.string.official_recommend);

		}
		// Listeners are recreated on every bind so each captures the current item rather than the
		// one a recycled row showed before.
		bindListeners(viewHolder, convertView, picture, offUser, position,
				type);
		return convertView;
	}



	/**
	 * Attaches one new listener per present view; views missing from this row type are null and
	 * skipped, so merchant rows get none. The avatar listener gets only the adapter and reads the
	 * user from the avatar's tag set in getView.
	 */
	private void bindListeners(ViewHolder viewHolder, View view,
			SendPicture picture, OffUser offUser, int position, int type) {
		if (viewHolder.avatar != null) {
			viewHolder.avatar.setOnClickListener(new HeadClickListener(this));
		}
		if (viewHolder.moreOperate != null) {
			viewHolder.moreOperate.setOnClickListener(new PictureClickListener(
					this, picture));
		}
		if (viewHolder.praiseLayout != null) {
			viewHolder.praiseLayout.setOnClickListener(new PraiseClickListener(
					this, picture));
		}
		if (viewHolder.collectLayout != null) {
			viewHolder.collectLayout.setOnClickListener(new PictureTapListener(
					this, picture));
		}
		if (viewHolder.shareLayout != null) {
			viewHolder.shareLayout
					.setOnClickListener(new PictureMenuListener(this, picture));
		}
		if (viewHolder.commentLayout != null) {
			viewHolder.commentLayout
					.setOnClickListener(new PictureRemoveListener(this, picture));
		}
		if (viewHolder.praiseCountView != null) {
			viewHolder.praiseCountView
					.setOnClickListener(new PictureDismissListener(this, picture));
		}
		if (viewHolder.commentCountView != null) {
			viewHolder.commentCountView
					.setOnClickListener(new CommentClickListener(this, picture));
		}
		if (viewHolder.contentView != null) {
			viewHolder.contentView
					.setOnClickListener(new ContentClickListener(this, picture));
		}
		if (viewHolder.postImage != null) {
			viewHolder.postImage
					.setOnClickListener(new PostImageClickListener(this, picture));
		}

	}



	/**
	 * Acts only on an item with an id. A collected item (status 1) is uncollected through the
	 * activity; otherwise CollectDialogActivity opens with type 3, the item id and its url. The
	 * transition is overridden only when the activity is present.
	 */
	void collect(SendPicture picture) {
		if (picture != null && picture.getId() != null) {
			// uncollect
			if (picture.getCollect_status() == 1) {
				if (activity != null)
					activity.cancelCollect(null, picture);
				// collect
			} else {
				Intent intent = new Intent(context, CollectDialogActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 3);
				bundle.putString("business_ID", picture.getId());
				bundle.putString("url", picture.getUrl());
				intent.putExtras(bundle);
				context.startActivity(intent);
				if (activity != null)
					activity.overridePendingTransition(R.anim.centre_scale,
							R.anim.push_left_out);
			}
		}
	}

	/**
	 * Opens CommentActivity with the item's id, author id, comment and like counts and type 3; a
	 * null item or one without an id does nothing.
	 */
	void openComments(SendPicture picture) {
		if (picture != null && picture.getId() != null) {
			Intent intent = new Intent(context, CommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("CommentType", "COMMENT");
			bundle.putString("postID", picture.getId());

			int commentNum = picture.getPost_commentnum();
			bundle.putInt("CommentNum", commentNum);

			bundle.putString("postUserID", picture.getUser_id());

			int praiseCount = picture.getPost_likenum();
			bundle.putInt("praiseCount", praiseCount);

			bundle.putInt("type", 3);
			intent.putExtras(bundle);
			context.startActivity(intent);

			if (activity != null)
				activity.overridePendingTransition(R.anim.centre_scale,
						R.anim.push_left_out);
		}
	}

	void openWebDetail(SendPicture picture, View view) {

		// Needs an id and a non-empty url, yet the page opened is built from the id plus the
		// current user's id and token, so AppState.currentUser must be set; the whole item is also
		// sent as JSON.
		if (picture != null && picture.getId() != null
				&& !TextUtils.isEmpty(picture.getUrl())) {
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("url", "business/detail/" + picture.getId() + "/"
					+ AppState.currentUser.getUser_ID() + "/"
					+ AppState.currentUser.getAuth_token());
			intent.putExtra("title", context.getString(R.string.msg_detail));
			intent.putExtra("isMerchant", true);
			intent.putExtra("c_type", 3);
			intent.putExtra("jsonStr", JSON.toJSONString(picture));
			context.startActivity(intent);

			// The browse count grows locally and is written straight into the visible row, e.g. 1
			// becomes 2; the tapped view's parent must be a LinearLayout containing
			// tv_browse_count.
			picture.setCpc(picture.getCpc() + 1);

			// update listview itemview
			LinearLayout layout2 = ((LinearLayout) view.getParent());
			TextView browseCountView = (TextView) layout2
					.findViewById(R.id.tv_browse_count);
			browseCountView.setText(context.getString(R.string.browse_count,
					picture.getCpc()));
		}
	}

	/**
	 * Builds the popup views on the first call only; every call then shows the follow row, hides
	 * the delete row and tags the follow row with the item so AttentionClickListener can read it.
	 */
	void showDeletePopup(View parent, SendPicture picture) {
		if (popupView == null) {
			popupView = View.inflate(context, R.layout.delete_xun, null);
			popupContent = (LinearLayout) popupView
					.findViewById(R.id.ll_delete_popup);
			LinearLayout cancelView = (LinearLayout) popupView
					.findViewById(R.id.ll_delete_cancle);
			reportText = (TextView) popupView.findViewById(R.id.tv_code);
			cancelView.setOnClickListener(new DismissPopupListener(this));
			attentionLayout = (LinearLayout) popupView
					.findViewById(R.id.ll_attention);
			attentionText = (TextView) popupView.findViewById(R.id.tv_attention);
			deleteLayout = (LinearLayout) popupView
					.findViewById(R.id.ll_delete_xun);
			attentionLayout.setOnClickListener(new AttentionClickListener(this));
		}
		attentionLayout.setVisibility(View.VISIBLE);
		deleteLayout.setVisibility(View.GONE);
		attentionLayout.setTag(picture);
		// User status 2 gets the attention text in black, any other status the unfollow text in
		// light red; with no item or no user the label keeps the text from the previous call.
		if (picture != null && picture.getUserinfo() != null) {
			if (picture.getUserinfo().getStatus() == 2) {
				attentionText.setTextColor(context.getResources().getColor(
						R.color.black));
				attentionText.setText(context.getString(R.string.attention)
						+ " " + picture.getUserinfo().getCompany_name());
			} else {
				attentionText.setTextColor(context.getResources().getColor(
						R.color.light_red));
				attentionText.setText(context
						.getString(R.string.unfollow_user)
						+ " "
						+ picture.getUserinfo().getCompany_name());
			}
		}
		reportText.setText(context.getString(R.string.report_post));

		popupContent.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.fade_in));
		popupContent.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in));
		// The window is created once at full size; the empty background together with
		// outside-touchable lets a tap outside close it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}
		// Content is set on every show, then the window is placed at the bottom of the parent's
		// window.
		popupWindow.setContentView(popupView);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	/**
	 * Compares the list, position by position, with the copy stored as JSON under "merchant" in
	 * the app's preference store, on status, like and comment counts, collect status and the
	 * owner's status; ids and titles are not compared. Any difference, a different length
	 * included, stores the new list and returns false. An empty or unparsable stored value counts
	 * as an empty list, e.g. the first call with three merchants returns false and stores them.
	 */
	private boolean isMerchantsUnchanged(List<Merchant> merchants) {
		List<Merchant> oldMerchants = new ArrayList<>();
		String json = MyApplication.getInstance().getPreferenceStore().getString("merchant");
		if (!TextUtils.isEmpty(json)) {
			try {
				oldMerchants.addAll(JSON.parseArray(json, Merchant.class));
			} catch (Exception e) {
			}
		}
		if (oldMerchants == null || merchants == null || oldMerchants.size() != merchants.size()) {
			Logger.getInstance().verbose("flag", "false");
			MyApplication.getInstance().getPreferenceStore().setString("merchant", JSON.toJSONString(merchants));
			return false;
		} else {
			for (int i = 0; i < oldMerchants.size(); i++) {
				// getOff_user must be non-null on both the stored and the new merchant, or this
				// comparison throws.
				if (oldMerchants.get(i).getStatus() != merchants.get(i).getStatus()
						|| oldMerchants.get(i).getPost_likenum() != merchants.get(i).getPost_likenum()
						|| oldMerchants.get(i).getPost_commentnum() != merchants.get(i).getPost_commentnum()
						|| oldMerchants.get(i).getCollect_status() != merchants.get(i).getCollect_status()
						|| oldMerchants.get(i).getOff_user().getStatus() != merchants.get(i).getOff_user().getStatus()) {
					Logger.getInstance().verbose("flag", "false");
					MyApplication.getInstance().getPreferenceStore().setString("merchant", JSON.toJSONString(merchants));
					return false;
				}
			}
			Logger.getInstance().verbose("flag", "true");
			return true;
		}
	}

	/**
	 * Holds the child views of either row layout; only the fields for the inflated layout are set,
	 * the rest stay null.
	 */
	static class ViewHolder {
		RoundImageView avatar;
		TextView usernameView;
		TextView timeView;
		ImageView moreOperate;
		TextView browseCountView;
		TextView praiseCountView;
		TextView commentCountView;
		LinearLayout praiseLayout;
		LinearLayout collectLayout;
		LinearLayout commentLayout;
		LinearLayout shareLayout;
		ImageView praiseIcon;
		ImageView collectIcon;

		TextView contentView;
		ImageView postImage;

		LinearLayout merchantLayout;
		TextView resendInfoView;

		TextView merchantTitleView;
		TextView spareText;
		LinearLayout spareLayout;
		ViewPager merchantPager;

	}

}
