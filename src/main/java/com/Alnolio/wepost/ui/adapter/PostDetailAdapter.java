package com.Alnolio.wepost.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.model.Tag;
import com.Alnolio.wepost.ui.CommentActivity;
import com.Alnolio.wepost.ui.PostDetailsActivity;
import com.Alnolio.wepost.ui.SomeOnePrasieStampActivity;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.ExpressionManager;
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.util.LinkClickMovement;
import com.Alnolio.wepost.util.MapUrlBuilder;
import com.Alnolio.wepost.util.SpanHelper;
import com.Alnolio.wepost.util.VoicePlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PostDetailAdapter extends BaseAdapter {
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private Boolean useCache = false;
	MediaPlayer voicePlayer;
	/**
	 * 播放状态
	 */
	boolean playing;
	Context context;
	PostDetailsActivity activity;
	Post post;
	Handler voiceHandler;
	/** 记住父控件最初的子元素数 */
	int baseChildCount = 0;
	private View identifyView = null;
	private int containerWidth;
	private int tagPadding = 0; // padding for displaying the tag view
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	Handler handler;
	private final int timeoutMillis = 500;
	/** 声音文件名 */
	private String voiceFileName;
	/** 声音文件目录路径 */
	String voiceDirPath;
	public PostDetailAdapter(Context context,PostDetailsActivity activity,Post post,int screenWidth,ImageLoader imageLoader) {
		this.context = context;
		this.activity=activity;
		this.imageLoader=imageLoader;
		this.post = post;
		containerWidth = screenWidth;
		tagPadding = DisplayUtil.getInstance().dpToPx(context, 10f);
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		voiceHandler=new PostDetailVoicePlayHandler(this);
		handler = new Handler();
	}

	static class ViewHolder {
		FrameLayout imageContainer;
		ImageView picture;
		ImageView mapImage;
		ImageView identifyFlag;
		ImageView voiceButton;
		TextView commentCountView;
		TextView praiseCountView;
		LinearLayout mapLayout;
		LinearLayout commentLayout;
		LinearLayout praiseLayout;
		LinearLayout collectLayout;
		LinearLayout shareLayout;
		ProgressBar voiceProgress;
		LinearLayout imageOperateLayout;
		TextView titleView;
		TextView mapTitle;
		TextView contentView;
		ImageView praiseIcon;
		ImageView collectIcon;
	}

	public void setPost(Post post) {
		this.post = post;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return post.getPicture().size() == 0 ? 1 : post.getPicture().size();
	}

	@Override
	public Object getItem(int position) {
		return post.getPicture().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.post_detail_item, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.imageContainer = ((FrameLayout) convertView
					.findViewById(R.id.fl_image));
			holder.picture = ((ImageView) convertView
					.findViewById(R.id.img_post));
			holder.voiceButton = ((ImageView) convertView
					.findViewById(R.id.iv_voiceplay));
			holder.voiceProgress = ((ProgressBar) convertView
					.findViewById(R.id.pb_voice));
			holder.identifyFlag = ((ImageView) convertView
					.findViewById(R.id.iv_identify_flag));
			holder.mapLayout = ((LinearLayout) convertView
					.findViewById(R.id.ll_map));
			holder.mapImage = ((ImageView) convertView
					.findViewById(R.id.img_map));
			holder.mapTitle = ((TextView) convertView
					.findViewById(R.id.tv_maptitle));
			holder.contentView = ((TextView) convertView
					.findViewById(R.id.tv_textcontent));
			holder.commentCountView = ((TextView) convertView
					.findViewById(R.id.tv_comment_count));
			holder.praiseIcon = ((ImageView) convertView
					.findViewById(R.id.iv_praise));
			holder.collectIcon = ((ImageView) convertView
					.findViewById(R.id.iv_collect));
			holder.imageOperateLayout = ((LinearLayout) convertView
					.findViewById(R.id.ll_image_operate));
			holder.praiseLayout = ((LinearLayout) convertView
					.findViewById(R.id.ll_praise));
			holder.praiseCountView = ((TextView) convertView
					.findViewById(R.id.tv_praise_count));
			holder.commentLayout = ((LinearLayout) convertView
					.findViewById(R.id.ll_comment));
			holder.collectLayout = ((LinearLayout) convertView
					.findViewById(R.id.ll_collect));
			holder.shareLayout = ((LinearLayout) convertView
					.findViewById(R.id.ll_share));
			holder.shareLayout.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			VoicePlayer.getInstance().stopAndResetImage(
					(ImageView) convertView.findViewById(R.id.iv_voiceplay));
		}
		holder.titleView.setMovementMethod(LinkClickMovement.getSharedInstance());
		holder.titleView.setHighlightColor(0);
		if (position == 0 && !TextUtils.isEmpty(post.getPost_content())) {
			holder.titleView.setVisibility(View.VISIBLE);
			 SpannableString span = new SpannableString(ExpressionManager
			 .getInstance().parseExpressions(context,
					 CommonHelper.getInstance().padEmojiTags(post.getPost_content().replace("\t", "\u0000 "))
					 , R.dimen.text_size_second));
			 SpanHelper.getInstance().linkifyCheckInFriends(context, span, post.getBusiness_activity());
			 holder.titleView.setText(span);
		} else
			holder.titleView.setVisibility(View.GONE);
		holder.voiceProgress.setVisibility(View.GONE);
		holder.voiceButton.setBackgroundResource(R.drawable.voice_play);
		// 停止播放
		stopVoice();
		if (post.getPicture() != null && post.getPicture().size() > 0) {
			final SendPicture picture = (SendPicture) post.getPicture().get(
					position);
			float scale = picture.getScale();
			if (!TextUtils.isEmpty(picture.getVoice_url()))
				holder.voiceButton.setVisibility(View.VISIBLE);
			else
				holder.voiceButton.setVisibility(View.GONE);
			// 图片地址可用就显示图片，否则隐藏图片和描述
			if (!TextUtils.isEmpty(picture.getUrl())) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.picture.getLayoutParams();
				lp.width = containerWidth- DisplayUtil.getInstance().dpToPx(context, 20f);
				lp.height = scale > 0 ? (int) (lp.width / scale) : lp.width;
				holder.picture.setLayoutParams(lp);
				if (baseChildCount == 0 && position == 0)
					baseChildCount = holder.imageContainer.getChildCount();
				final FrameLayout layout = holder.imageContainer;
				final ImageView imageview = holder.picture;
				holder.identifyFlag.setVisibility(View.GONE);
				if (picture.getTag() != null && picture.getTag().size() > 0) {
					holder.identifyFlag.setVisibility(View.VISIBLE);
					final int width = lp.width;
					final int height = lp.height;
					holder.identifyFlag
							.setOnClickListener(new TagToggleClickListener(this, picture,
									imageview, layout, width, height));
				}
				// 清除原有用户标签
				for (int i = holder.imageContainer.getChildCount(); i >= baseChildCount; i--) {
					if (holder.imageContainer.getChildAt(i) != null) {
						holder.imageContainer.removeViewAt(i);
					}
				}
				holder.picture.setVisibility(View.VISIBLE);
				holder.picture.setTag(null);
				holder.picture.setOnClickListener(new PicturePreviewClickListener(this, picture));
				BaseActivity.loadImage(context, useCache, 
						picture.getUrl(), holder.picture, imageLoader, displayOptions);
				if (!TextUtils.isEmpty(picture.getDescription())) {
					holder.contentView.setVisibility(View.VISIBLE);
					holder.contentView.setText(ExpressionManager.getInstance()
							.parseExpressions(context,
									picture.getDescription().trim(),
											R.dimen.text_size_first));
				} else
					holder.contentView.setVisibility(View.GONE);
			} else {
				holder.picture.setVisibility(View.GONE);
				holder.contentView.setVisibility(View.GONE);
			}
			holder.imageOperateLayout.setVisibility(View.VISIBLE);
			int resId = picture.getPhoto_commentnum() <= 1 ? R.string.comment_count_s
					: R.string.comment_count;
			holder.commentCountView.setText(context.getString(resId,
					picture.getPhoto_commentnum()));
			resId = picture.getPhoto_likenum() <= 1 ? R.string.praise_count_s
					: R.string.praise_count;
			holder.praiseCountView.setText(context.getString(resId,
					picture.getPhoto_likenum()));
			// 赞
			if (picture.getStatus()==1&&picture.getPhoto_likenum() > 0)
				holder.praiseIcon
						.setBackgroundResource(R.drawable.like_press);
			else
				holder.praiseIcon
						.setBackgroundResource(R.drawable.like);
			// 收藏
			if (picture.getCollect_status()==1&&picture.getCollections() > 0)
				holder.collectIcon
						.setBackgroundResource(R.drawable.p_collect_press);
			else
				holder.collectIcon
						.setBackgroundResource(R.drawable.p_collect);
			if (holder.collectLayout != null) {
				holder.collectLayout.setOnClickListener(new PictureCollectClickListener(this, picture));
			}
			if (holder.commentLayout != null) {
				holder.commentLayout.setOnClickListener(new OpenCommentsClickListener(this, picture, position));
			}
			if (holder.praiseLayout != null) {
				holder.praiseLayout.setOnClickListener(new PhotoPraiseClickListener(this, picture, position));
			}
			if (holder.commentCountView != null) {
				holder.commentCountView.setOnClickListener(new PictureRetryClickListener(this, picture, position));
			}
			if (holder.praiseCountView != null) {
				holder.praiseCountView.setOnClickListener(new PictureAltClickListener(this, picture, position));
			}
		} else {
			holder.picture.setVisibility(View.GONE);
			holder.contentView.setVisibility(View.GONE);
		}
		if (((post.getPicture() == null || post.getPicture().size() == 0 || position == post
				.getPicture().size() - 1)
				&& !TextUtils.isEmpty(post.getPost_type())
				&& post.getPost_type().equals("2")
				&& !TextUtils.isEmpty(post.getPost_check_location()))) {
			holder.mapTitle.setMovementMethod(LinkClickMovement.getSharedInstance());
			holder.mapTitle.setHighlightColor(0);
			holder.mapLayout.setVisibility(View.VISIBLE);
			if (mapLayoutParams == null) {
				mapLayoutParams = holder.mapImage.getLayoutParams();
				mapLayoutParams.width = containerWidth- DisplayUtil.getInstance().dpToPx(context, 20f);
				mapLayoutParams.height = mapLayoutParams.width / 2;
			}
			holder.mapImage.setLayoutParams(mapLayoutParams);
			BaseActivity.loadImage(context, useCache, 
					MapUrlBuilder.getInstance().buildMapUrl(
							containerWidth, post.getPost_check_location()),
					holder.mapImage, imageLoader, displayOptions);
			holder.mapTitle.setText(post.getPost_check_address());
		} else
			holder.mapLayout.setVisibility(View.GONE);
		bindVoiceClick(convertView, post.getPicture() != null
				&& post.getPicture().size() != 0 ? (SendPicture) post
				.getPicture().get(position) : null);
		return convertView;
	}

	private ViewGroup.LayoutParams mapLayoutParams;

	private void bindVoiceClick(View view, final SendPicture picture) {
		if (view.findViewById(R.id.iv_voiceplay) == null)
			return;
		view.findViewById(R.id.iv_voiceplay).setOnClickListener(
				new VoicePlayClickListener(this, view, picture));
	}
	
	final void playVoice(final View view, final int type, final View pb, final String url) {
		EventTracker.getInstance().trackEvent(context, "PlayRecoder");
		if (!playing) {
			if (voicePlayer != null && voicePlayer.isPlaying()) {
				voicePlayer.stop();
			}
			if (voicePlayer != null) {
				voicePlayer.release();
			}
			voicePlayer = new MediaPlayer();
			// 点击播放
			try {
				voiceFileName = url.substring(url.lastIndexOf("/"));
				voiceDirPath = AppConfig.SD_CARD_PATH
						+ context.getString(R.string.dir)
						+ context.getString(R.string.audio_dir) + "/"
						+ DateFormatter.getInstance().sliceDateTime(dateFormat.format(new Date()));
				String pathName = voiceDirPath + "/" + voiceFileName;
				if (!FileUtils.getInstance().exists(pathName)) {
					// 不存在则下载声音文件
					voicePlayer.setDataSource(url);
					pb.setVisibility(View.VISIBLE);
					view.setVisibility(View.GONE);
					new Thread(new PostDetailVoiceDownloadTask(this, url, view, type, pb)).start();
				} else {
					if (type == 1) {
						view.setBackgroundResource(R.drawable.voice_pause);
					} else {
						((TextView) view)
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.voicepause, 0, 0, 0);
					}
					voicePlayer.setDataSource(pathName);
					playing = true;
					voicePlayer.prepare();
					voicePlayer.start();
				}
			} catch (Exception e) {
			}

			voicePlayer.setOnCompletionListener(new VoiceCompletionListener(
					this, type, view));
		} else if (playing) {
			// 如果之前已经播放,则停止播放
			if (voicePlayer.isPlaying()) {
				voicePlayer.stop();
			}
			if (type == 1) {
				view.setBackgroundResource(R.drawable.voice_play);
			} else {
				((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.voicplay, 0, 0, 0);
			}
			playing = false;
		}
	}

	/**
	 * 停止播放声音
	 */
	public void stopVoice() {
		if (voicePlayer != null && voicePlayer.isPlaying())
			voicePlayer.stop();
	}

	/**
	 * create the tag views for the image
	 */
	final void addTags(View mv, List<Tag> tags, FrameLayout container,
			int imgWidth, int imgHeight) {
		
		for (Tag tag : tags) {
			identifyView = LayoutInflater.from(context).inflate(
					R.layout.identify, null);
			TextView tv = (TextView) identifyView
					.findViewById(R.id.tv_nickname);
			tv.setTag(tag.getFriend_ID());
			tv.setText(tag.getUser_nickname());
			Button btnClose = (Button) identifyView
					.findViewById(R.id.btn_close);
			btnClose.setVisibility(View.INVISIBLE);
			identifyView.measure(0, 0);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mv.getLayoutParams());
			lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
			lp.height = identifyView.getMeasuredHeight();
			lp.leftMargin = (int) (imgWidth * tag.getX_position())
					+ tagPadding;
			lp.topMargin = (int) (imgHeight * tag.getY_position())
					+ tagPadding;
			container.addView(identifyView, lp);
			identifyView.setOnClickListener(new NicknameClickListener(this));
		}
		mv.setTag(tags);
		identifyView = null;
	}
	
	final void openComments(Post post, SendPicture picture, int pos) {
		Intent comIntent = new Intent(context, CommentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 4);
		bundle.putString("postID", post.getPost_ID());
		bundle.putString("postUserID", post.getUser_ID());
		bundle.putInt("offset", picture.getOffset()!=null?picture.getOffset():pos);
		bundle.putInt("CommentNum", picture.getPhoto_commentnum());
		bundle.putInt("praiseCount", picture.getPhoto_likenum());
		comIntent.putExtras(bundle);
		context.startActivity(comIntent);
		activity.overridePendingTransition(R.anim.centre_scale,
				R.anim.centre_scale_out);
	}
	
	final void openPraiseStamps(Post post, SendPicture picture, int pos) {

		if (picture.getPhoto_likenum() == 0) {
			activity.overridePendingTransition(R.anim.centre_scale,
					R.anim.centre_scale_out);
			return;
		}
		Intent itemIntent = new Intent(context,
				SomeOnePrasieStampActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("PostID", post.getPost_ID());
		bundle.putInt("offset", picture.getOffset()!=null?picture.getOffset():pos);
		bundle.putString("type", "PRAISE");
		bundle.putInt("flag", 4);
		itemIntent.putExtras(bundle);
		context.startActivity(itemIntent);
		activity.overridePendingTransition(R.anim.centre_scale,
				R.anim.centre_scale_out);
		activity.overridePendingTransition(R.anim.centre_scale,
				R.anim.centre_scale_out);
	}
		
}
