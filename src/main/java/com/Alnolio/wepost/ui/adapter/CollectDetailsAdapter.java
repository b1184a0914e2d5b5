package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.model.ShowCollectData;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.ActivityThemeAcivity;
import com.Alnolio.wepost.ui.CollectDetailsShowActivity;
import com.Alnolio.wepost.ui.CommentActivity;
import com.Alnolio.wepost.ui.PublicHomePageActivity;
import com.Alnolio.wepost.ui.WebActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.CollageLayout;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.ExpressionManager;
import com.Alnolio.wepost.util.LinkClickMovement;
import com.Alnolio.wepost.util.SpanHelper;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CollectDetailsAdapter extends BaseAdapter implements
		View.OnClickListener {

	private final boolean initialized;
	private static final int TYPE_POST = 0;
	private static final int TYPE_PUBLIC = 1;
	private static final int TYPE_MERCHANT = 2;

	private List<ShowCollectData> data;
	private ImageLoader imageLoader;

	private LayoutInflater inflater;
	private LinearLayout.LayoutParams headerLayoutParams;

	Context context;
	CollectDetailsShowActivity activity;
	private View popupView;
	private LinearLayout popupContainer;
	private TextView codeText;
	private LinearLayout deleteLayout;
	PopupWindow popupWindow;

	private int itemWidth;

	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions postImageOptions;
	private LinearLayout.LayoutParams picLayoutParams;

	public CollectDetailsAdapter(Context context,
			CollectDetailsShowActivity activity, List<ShowCollectData> data,
			ImageLoader imageLoader, int width) {
		initialized = false;
		this.context = context;
		this.data = data;
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.itemWidth = width
				- DisplayUtil.getInstance().dpToPx(context, 20);
		inflater = LayoutInflater.from(context);

		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.no_photo).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		postImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int type = data.get(position).getC_type();
		if (type == 0 || type == 1) {
			return TYPE_POST;
		} else if (type == 2) {
			return TYPE_MERCHANT;
		} else if (type == 3) {
			return TYPE_PUBLIC;
		}
		return TYPE_POST;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	public void setData(List<ShowCollectData> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		int type = getItemViewType(position);
		final ShowCollectData shareData = data.get(position);
		final WP_User userBean = shareData.getUserinfo();
		int c_type = shareData.getC_type();
		if (view != null && view.getTag() != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			// 用户动态及公众号
			if (type == TYPE_POST || type == TYPE_PUBLIC) {
				view = inflater.inflate(R.layout.post_item, null);
				holder.avatar = (RoundImageView) view
						.findViewById(R.id.iv_userheader);
				holder.username = (TextView) view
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
				holder.commentLayout.setOnClickListener(this);
				holder.shareLayout = (LinearLayout) view
						.findViewById(R.id.ll_share);
				holder.collectIcon = (ImageView) view
						.findViewById(R.id.iv_collect);
				holder.praiseIcon = (ImageView) view
						.findViewById(R.id.iv_praise);
				holder.browseCount = (TextView) view
						.findViewById(R.id.tv_browse_count);
				holder.praiseCount = (TextView) view
						.findViewById(R.id.tv_praise_count);
				holder.commentCount = (TextView) view
						.findViewById(R.id.tv_comment_count);
				holder.commentCount.setOnClickListener(this);
				holder.postContent = (TextView) view
						.findViewById(R.id.tv_post_content);
				holder.postImage = (ImageView) view
						.findViewById(R.id.iv_post_img);
				holder.puzzleLayout = (RelativeLayout) view
						.findViewById(R.id.rl_puzzle);
				holder.bottomLayout = (LinearLayout) view
						.findViewById(R.id.ll_bottom_layout);
				holder.resendInfo = (TextView) view
						.findViewById(R.id.tv_resend_info);
				view.findViewById(R.id.iv_more_operate).setVisibility(
						View.GONE);

				final LinearLayout.LayoutParams puzzleParams = (LinearLayout.LayoutParams) holder.puzzleLayout
						.getLayoutParams();
				puzzleParams.width = itemWidth;
				puzzleParams.height = itemWidth;
				holder.puzzleLayout.setLayoutParams(puzzleParams);
			}
			// 官方推荐
			else if (type == TYPE_MERCHANT) {
				view = inflater.inflate(R.layout.collect_details_item3, null);
				holder.merchantLayout = (LinearLayout) view
						.findViewById(R.id.ll_merchant);
				holder.merchantLayout.setOnClickListener(this);
				holder.merchantLogo = (RoundImageView) view
						.findViewById(R.id.iv_merchant_logo);
				holder.merchantLogo.setOnClickListener(this);
				holder.merchantName = (TextView) view
						.findViewById(R.id.tv_merchant_name);
				holder.merchantName.setOnClickListener(this);
				holder.merchantTitle = (TextView) view
						.findViewById(R.id.tv_merchant_title);
				holder.merchantType = (TextView) view
						.findViewById(R.id.tv_merchant_type);
				holder.merchantContent = (TextView) view
						.findViewById(R.id.tv_content);
				holder.merchantImage = (ImageView) view
						.findViewById(R.id.iv_merchant_img);
				holder.praiseLayout = (LinearLayout) view
						.findViewById(R.id.ll_praise);
				holder.commentLayout = (LinearLayout) view
						.findViewById(R.id.ll_comment);
				holder.commentLayout.setOnClickListener(this);
				holder.collectLayout = (LinearLayout) view
						.findViewById(R.id.ll_collect);
				holder.shareLayout = (LinearLayout) view
						.findViewById(R.id.ll_share);
				holder.praiseIcon = (ImageView) view
						.findViewById(R.id.iv_praise);
				holder.collectIcon = (ImageView) view
						.findViewById(R.id.iv_collect);
				holder.praiseCount = (TextView) view
						.findViewById(R.id.tv_praise_count);
				holder.commentCount = (TextView) view
						.findViewById(R.id.tv_comment_count);
				holder.commentCount.setOnClickListener(this);
			}
			view.setTag(holder);
		}
		if (type == TYPE_POST) {
			holder.browseCount.setVisibility(View.GONE);
			holder.moreButton.setVisibility(View.GONE);
			if (c_type == 1) {
				holder.avatar.setTag(userBean.getUser_ID());
				holder.collectLayout.setTag(shareData);
				holder.commentLayout.setTag(shareData);
				holder.commentCount.setTag(shareData);

				BaseActivity.loadImage(context, false,
						userBean.getUser_album_small(), holder.avatar,
						imageLoader, avatarOptions);
				holder.username.setText(userBean.getUser_nickname());
				Date date = null;
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:m:s");
				try {
					date = sdf.parse(shareData.getAtime());
					holder.time
							.setText(DateFormatter
									.getInstance().formatTime(context, date));
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				holder.bottomLayout.setVisibility(View.VISIBLE);
				final Post postBean = shareData.getPost_detail();
				postBean.setCollect_status(shareData.getCollect_status());
				final List<SendPicture> entities = postBean.getPicture();

				holder.praiseCount.setText(context.getString(
						R.string.praise_count, postBean.getPost_likenum()));
				holder.commentCount
						.setText(context.getString(R.string.comment_count,
								postBean.getPost_commentnum()));

				holder.postContent
						.setMovementMethod(LinkClickMovement
								.getSharedInstance());
				holder.postContent.setHighlightColor(0);

				holder.postContent.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(postBean.getPost_content())) {
					holder.postContent.setVisibility(View.VISIBLE);
					String content = postBean
							.getPost_content()
							.replace("\t", "\u0000 ");
					SpannableString span = new SpannableString(
							ExpressionManager.getInstance().parseExpressions(
									context,
									CommonHelper.getInstance().padEmojiTags(
											content),
									R.dimen.text_size_second));
					SpanHelper.getInstance().linkifyCheckInFriends(context,
							span, postBean.getBusiness_activity());
					holder.postContent.setText(span);
				}

				// 九宫格图片展示
				holder.postImage.setVisibility(View.GONE);
				holder.puzzleLayout.setVisibility(View.GONE);
				if (entities != null && entities.size() > 0) {
					picLayoutParams = (LinearLayout.LayoutParams) holder.postImage
							.getLayoutParams();
					if (postBean.getPicture_size() > 1) {
						holder.puzzleLayout.setVisibility(View.VISIBLE);

						ArrayList<String> imgUrls = new ArrayList<String>();
						for (int i = 0; i < postBean.getPicture_size(); i++) {
							imgUrls.add(entities.get(i).getUrl());
						}

						CollageLayout.displayCollage(context, imgUrls,
								postBean, userBean,
								holder.puzzleLayout, itemWidth);
					} else if (entities != null && entities.size() > 0) {
						holder.postImage.setVisibility(View.VISIBLE);
						picLayoutParams.width = itemWidth;
						if (entities.get(0).getScale() <= 1) {
							picLayoutParams.height = itemWidth;
						} else {
							picLayoutParams.height = (int) (itemWidth / entities
									.get(0).getScale());
						}
						picLayoutParams.bottomMargin = 0;
						holder.postImage.setLayoutParams(picLayoutParams);

						BaseActivity.loadImage(context, false, entities
										.get(0).getUrl(), holder.postImage,
								imageLoader, postImageOptions);
					}
				}

				if (postBean.getStatus() == 1) {
					holder.praiseIcon
							.setBackgroundResource(R.drawable.like_press);
				} else if (postBean.getStatus() == 2) {
					holder.praiseIcon
							.setBackgroundResource(R.drawable.like);
				} else if (postBean.getStatus() == 3) {
					holder.praiseIcon
							.setBackgroundResource(R.drawable.like);
				}

				if (shareData.getCollect_status() == 1
						&& postBean.getCollections() > 0) {
					holder.collectIcon
							.setBackgroundResource(R.drawable.p_collect_press);
				} else {
					holder.collectIcon
							.setBackgroundResource(R.drawable.p_collect);
				}

				//转发消息展示
				if (postBean.getReprint() == 1) {
					holder.resendInfo.setVisibility(View.VISIBLE);
					holder.resendInfo
							.setMovementMethod(LinkClickMovement
									.getSharedInstance());
					holder.resendInfo.setHighlightColor(0);
					if (postBean.getOriginal_userinfo() != null) {
						StringBuffer buffer = new StringBuffer();
						buffer.append(context
								.getString(R.string.resend_post_info));
						String content = "\t"
								+ postBean.getOriginal_userinfo()
										.getUser_nickname() + " ";
						buffer.append(content);
						SpannableString span = new SpannableString(buffer.toString());
						SpanHelper.getInstance().linkifyUser(context,
								span, postBean.getOriginal_userinfo());
						holder.resendInfo.setText(span);
					}
				} else {
					holder.resendInfo.setVisibility(View.GONE);
				}

				bindPostListeners(holder, view, postBean, userBean, position);
			} else if (c_type == 0) {

				holder.avatar.setTag(userBean.getUser_ID());
				holder.moreButton.setVisibility(View.VISIBLE);
				holder.moreButton.setTag(shareData);
				final Post postBean = shareData.getPost_detail();

				BaseActivity.loadImage(context, false,
						userBean.getUser_album_small(), holder.avatar,
						imageLoader, avatarOptions);
				holder.username.setText(userBean.getUser_nickname());
				Date date = null;
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:m:s");
				try {
					date = sdf.parse(shareData.getAtime());
					holder.time
							.setText(DateFormatter
									.getInstance().formatTime(context, date));
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				holder.bottomLayout.setVisibility(View.GONE);
				holder.postContent.setVisibility(View.GONE);
				holder.puzzleLayout.setVisibility(View.GONE);
				holder.postImage.setVisibility(View.VISIBLE);
				holder.resendInfo.setVisibility(View.GONE);

				picLayoutParams = (LinearLayout.LayoutParams) holder.postImage
						.getLayoutParams();
				picLayoutParams.width = itemWidth;
				String url = shareData.getUrl();
				picLayoutParams.width = itemWidth;
				if (!TextUtils.isEmpty(shareData.getScale())) {
					if (Float.parseFloat(shareData.getScale()) <= 1) {
						picLayoutParams.height = itemWidth;
					} else {
						picLayoutParams.height = (int) (itemWidth / Float
								.parseFloat(shareData.getScale()));
					}
				} else {
					picLayoutParams.height = itemWidth;
				}
				picLayoutParams.bottomMargin = DisplayUtil
						.getInstance().dpToPx(context, 10);
				holder.postImage.setLayoutParams(picLayoutParams);

				BaseActivity.loadImage(context, false, url,
						holder.postImage, imageLoader, postImageOptions);

				bindSimpleListeners(holder, view, postBean,
						shareData.getPost_ID(), userBean);
			}

		} else if (type == TYPE_PUBLIC) {
			holder.postImage.setTag(shareData);
			holder.postContent.setTag(shareData);
			holder.postImage.setOnClickListener(this);
			holder.postContent.setOnClickListener(this);

			holder.browseCount.setVisibility(View.VISIBLE);
			holder.resendInfo.setVisibility(View.GONE);

			final Post postBean = shareData.getPost_detail();
			if (shareData.getPost_detail().getCate_pro() == 3) {
				holder.avatar.setTag(shareData);
				holder.time
						.setText(context.getString(R.string.hot_activity));
			} else {
				holder.avatar.setTag(userBean);
				holder.time.setText(context
						.getString(R.string.public_number));
			}

			holder.commentLayout.setTag(shareData);
			holder.commentCount.setTag(shareData);
			holder.collectLayout.setTag(shareData);
			holder.shareLayout.setTag(postBean);
			holder.praiseLayout.setTag(shareData);

			if (!TextUtils.isEmpty(postBean.getTitle())) {
				holder.postContent.setVisibility(View.VISIBLE);
				holder.postContent.setText(postBean.getTitle());
			} else {
				holder.postContent.setVisibility(View.GONE);
			}

			headerLayoutParams = (LinearLayout.LayoutParams) holder.postImage
					.getLayoutParams();
			if (postBean.getScale() == 0) {
				headerLayoutParams.width = itemWidth;
				headerLayoutParams.height = itemWidth / 13 * 8;
			} else {
				if (postBean.getScale() <= 1) {
					headerLayoutParams.width = itemWidth;
					headerLayoutParams.height = itemWidth;
				} else {
					headerLayoutParams.width = itemWidth;
					headerLayoutParams.height = (int) (itemWidth / postBean
							.getScale());
				}
			}
			headerLayoutParams.leftMargin = DisplayUtil
					.getInstance().dpToPx(context, 10);
			headerLayoutParams.rightMargin = DisplayUtil
					.getInstance().dpToPx(context, 10);
			holder.postImage.setLayoutParams(headerLayoutParams);

			BaseActivity.loadImage(context, false, postBean.getUrl(),
					holder.postImage, imageLoader, postImageOptions);

			holder.praiseCount.setText(context.getString(
					R.string.praise_count, postBean.getPost_likenum()));
			holder.commentCount
					.setText(context.getString(R.string.comment_count,
							postBean.getPost_commentnum()));
			holder.username.setText(userBean.getCompany_name());

			BaseActivity.loadImage(context, false, userBean.getPicture(),
					holder.avatar, imageLoader, avatarOptions);

			if (postBean.getStatus() == 1 && postBean.getPost_likenum() > 0) {
				holder.praiseIcon
						.setBackgroundResource(R.drawable.like_press);
			} else {
				holder.praiseIcon
						.setBackgroundResource(R.drawable.like);
			}
			if (shareData.getCollect_status() == 1
					&& postBean.getCollections() > 0) {
				holder.collectIcon
						.setBackgroundResource(R.drawable.p_collect_press);
			} else {
				holder.collectIcon
						.setBackgroundResource(R.drawable.p_collect);
			}

			bindMerchantListeners(holder, position);
		} else if (type == TYPE_MERCHANT) {
			final Post postDetail = shareData.getPost_detail();
			holder.merchantLayout.setTag(shareData);

			holder.merchantLogo.setTag(userBean);
			holder.merchantName.setTag(userBean);
			holder.collectLayout.setTag(shareData);
			holder.commentLayout.setTag(shareData);
			holder.praiseLayout.setTag(shareData);
			holder.commentCount.setTag(shareData);
			holder.shareLayout.setTag(postDetail);

			if (!TextUtils.isEmpty(postDetail.getTitle())) {
				holder.merchantContent.setVisibility(View.VISIBLE);
				holder.merchantContent.setText(postDetail.getTitle());
			} else {
				holder.merchantContent.setVisibility(View.GONE);
			}

			LinearLayout.LayoutParams merchantParams = (LinearLayout.LayoutParams) holder.merchantImage
					.getLayoutParams();
			merchantParams.width = itemWidth;
			merchantParams.height = itemWidth / 13 * 8;

			merchantParams.leftMargin = DisplayUtil
					.getInstance().dpToPx(context, 10);
			merchantParams.rightMargin = DisplayUtil
					.getInstance().dpToPx(context, 10);

			holder.merchantName.setText(userBean.getCompany_name());
			holder.merchantImage.setLayoutParams(merchantParams);
			BaseActivity.loadImage(context, false, postDetail.getUrl(),
					holder.merchantImage, imageLoader, postImageOptions);

			String imgUrl = userBean.getPicture() == null ? ""
					: userBean.getPicture();

			BaseActivity.loadImage(context, false, imgUrl,
					holder.merchantLogo, imageLoader, avatarOptions);

			holder.praiseCount.setText(context.getString(
					R.string.praise_count, postDetail.getPost_likenum()));
			holder.commentCount
					.setText(context.getString(R.string.comment_count,
							postDetail.getPost_commentnum()));
			holder.merchantTitle.setText(R.string.official_recommend);

			if (postDetail.getStatus() == 1
					&& postDetail.getPost_likenum() > 0) {
				holder.praiseIcon
						.setBackgroundResource(R.drawable.like_press);
			} else {
				holder.praiseIcon
						.setBackgroundResource(R.drawable.like);
			}
			if (shareData.getCollect_status() == 1
					&& postDetail.getCollections() > 0) {
				holder.collectIcon
						.setBackgroundResource(R.drawable.p_collect_press);
			} else {
				holder.collectIcon
						.setBackgroundResource(R.drawable.p_collect);
			}

			bindMerchantListeners(holder, position);
		}
		return view;
	}

	private void bindSimpleListeners(ViewHolder holder, View view,
			Post postBean, String postId, final WP_User userBean) {
		if (holder.avatar != null) {
			holder.avatar.setOnClickListener(new HeadClickListener(this));
		}
		if (holder.moreButton != null) {
			holder.moreButton
					.setOnClickListener(new CollectTagClickListener(this));
		}
		view.setOnClickListener(new PostIdClickListener(this, postId));
	}

	private void bindPostListeners(ViewHolder holder, View view,
			Post postBean, final WP_User userBean, int position) {
		if (holder.avatar != null) {
			holder.avatar
					.setOnClickListener(new PersonPageClickListener(this));
		}

		if (holder.praiseCount != null) {
			holder.praiseCount.setOnClickListener(new NoopClickListener(this));
		}

		if (holder.praiseLayout != null) {
			holder.praiseLayout.setOnClickListener(new CollectPostPraiseClickListener(
					this, position));
		}

		if (holder.shareLayout != null) {
			holder.shareLayout.setOnClickListener(new OwnerClickListener(
					this, userBean, position));
		}
		if (holder.collectLayout != null) {
			holder.collectLayout
					.setOnClickListener(new ReprintCollectClickListener(
							this, postBean));
		}
		if (holder.moreButton != null) {
			holder.moreButton.setOnClickListener(new TagLogClickListener(this));
		}

		view.setOnClickListener(new PostClickListener(this, postBean, userBean));
	}

	private void bindMerchantListeners(ViewHolder holder, int position) {

		if (holder.avatar != null) {
			holder.avatar.setOnClickListener(new TagClickListener(this));
		}
		if (holder.shareLayout != null) {
			holder.shareLayout.setOnClickListener(new PositionClickListener(
					this, position));
		}

		if (holder.praiseLayout != null) {
			holder.praiseLayout
					.setOnClickListener(new OfficialPraiseClickListener(this));
		}
		if (holder.collectLayout != null) {
			holder.collectLayout
					.setOnClickListener(new CollectStatusClickListener(this));
		}
	}

	static class ViewHolder {

		LinearLayout bottomLayout;
		RoundImageView avatar;
		TextView username;
		TextView time;
		ImageView moreButton;
		ImageView postImage;
		TextView postContent;
		TextView browseCount;
		TextView commentCount;
		TextView praiseCount;
		LinearLayout praiseLayout;
		LinearLayout collectLayout;
		LinearLayout commentLayout;
		LinearLayout shareLayout;
		ImageView collectIcon;
		ImageView praiseIcon;
		RelativeLayout puzzleLayout;
		TextView titleText;
		TextView resendInfo;

		ImageView merchantImage;
		RoundImageView merchantLogo;
		TextView merchantName;
		TextView merchantType;
		TextView merchantTitle;
		TextView merchantContent;
		LinearLayout merchantLayout;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {

		case R.id.tv_comment_count:
		case R.id.ll_comment:
			if (v.getTag() == null)
				return;
			final ShowCollectData shareData = (ShowCollectData) v.getTag();

			EventTracker.getInstance().trackEvent(context, "Comment");
			String postId;
			if (shareData.getC_type() == 1) {
				postId = shareData.getPost_detail().getPost_ID();
			} else {
				postId = shareData.getPost_detail().getId();
			}

			Bundle commentBundle = new Bundle();
			commentBundle.putString("CommentType", "COMMENT");
			commentBundle.putString("postID", postId);
			commentBundle.putInt("CommentNum", shareData.getPost_detail()
					.getPost_commentnum());
			commentBundle.putString("postUserID", shareData.getUser_ID());
			commentBundle.putInt("praiseCount", shareData.getPost_detail()
					.getPost_likenum());
			commentBundle.putInt("type", shareData.getC_type());
			if (shareData.getC_type() == 1) {
				commentBundle.putInt("reprint_num", shareData.getPost_detail()
						.getReprint_num());
			}
			context.startActivity(new Intent(context, CommentActivity.class)
					.putExtras(commentBundle));
			activity.overridePendingTransition(R.anim.centre_scale,
					R.anim.push_left_out);
			break;

		case R.id.ll_merchant:
		case R.id.tv_post_content:
		case R.id.iv_post_img:
			if (v.getTag() == null || !(v.getTag() instanceof ShowCollectData)){
				break;
			}
			final ShowCollectData showData = (ShowCollectData) v.getTag();
			final Post post = showData.getPost_detail();
			if (!TextUtils.isEmpty(post.getUrl())) {
				intent = new Intent(context, WebActivity.class);

				if (showData.getC_type() == 2) {
					intent.putExtra(
							"url",
							"business/detail_official/" + post.getId() + "/"
									+ AppState.currentUser.getUser_ID()
									+ "/" + AppState.currentUser.getAuth_token());
					intent.putExtra("c_type", 2);
				} else if (showData.getC_type() == 3) {
					if (post.getCate_pro() == 3) {
						Bundle bundle = new Bundle();
						String url = "https://host.example/business/activity_detail/"
								+ showData.getBusiness_ID()
								+ "/"
								+ AppState.currentUser.getUser_ID()
								+ "/"
								+ AppState.currentUser.getAuth_token();
						bundle.putString("url", url);
						context.startActivity(new Intent(context,
								ActivityThemeAcivity.class).putExtras(bundle));
						return;
					} else {
						intent.putExtra(
								"url",
								"business/detail/"
										+ post.getId()
										+ "/"
										+ AppState.currentUser
												.getUser_ID()
										+ "/"
										+ AppState.currentUser
												.getAuth_token());
						intent.putExtra("c_type", 3);
					}
				}

				intent.putExtra("isCollect", true);
				intent.putExtra("isMerchant", true);
				intent.putExtra("jsonStr", JSON.toJSONString(showData));
				intent.putExtra("title",
						context.getString(R.string.msg_detail));
				context.startActivity(intent);
			}
			break;

		case R.id.tv_merchant_name:
		case R.id.iv_merchant_logo:
			if (v.getTag() == null)
				return;
			final WP_User user = (WP_User) v.getTag();
			intent = new Intent(context, PublicHomePageActivity.class);
			intent.putExtra("business_id", user.getId());
			intent.putExtra("business_name", user.getCompany_name());
			context.startActivity(intent);
			break;
		}
	}

	void showDeletePopup(View musicFriends, final ShowCollectData shareData) {
		if (popupView == null) {
			popupView = View.inflate(activity, R.layout.delete_xun, null);
			popupContainer = (LinearLayout) popupView.findViewById(R.id.ll_delete_popup);

			LinearLayout cancleLayout = (LinearLayout) popupView.findViewById(R.id.ll_delete_cancle);
			codeText = (TextView) popupView.findViewById(R.id.tv_code);
			deleteLayout = (LinearLayout) popupView.findViewById(R.id.ll_delete_xun);

			cancleLayout.setOnClickListener(new DismissClickListener(this));
		}
		if (shareData.getCollect_status()==1) {
			codeText.setText(R.string.cancel_collect);
		}else if (shareData.getCollect_status()==2) {
			codeText.setText(R.string.add_collect_);
		}
		deleteLayout.setOnClickListener(new CollectDataClickListener(this, shareData));

		popupContainer.startAnimation(AnimationUtils
				.loadAnimation(context, R.anim.fade_in));
		popupContainer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));

		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}

		popupWindow.setContentView(popupView);
		popupWindow.showAtLocation(musicFriends, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

}
