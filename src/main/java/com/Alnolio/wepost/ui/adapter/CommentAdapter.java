/*
 * Binds a list of Comment objects to list rows, showing each row either as text (tabs replaced,
 * emoji tags padded, expressions rendered, mentions linked) or as a voice-clip label with its
 * duration, and attaches per-row click and long-click listeners. An options dialog built by
 * showCommentDialog records the row in selectedPosition, and onClick later reads it to reply,
 * report, delete or open a profile through whichever host activity the chosen constructor stored.
 * Voice playback shares one MediaPlayer and the isVoicePlaying flag across all rows: playVoice
 * either plays a cached file at once or sets the remote path and starts a background thread, after
 * which voiceHandler prepares and starts the player. Deletion always passes through a second
 * confirmation dialog.
 */
package com.Alnolio.wepost.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Comment;
import com.Alnolio.wepost.ui.CommentActivity;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.ui.PostDetailsActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.ExpressionManager;
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.util.LinkClickMovement;
import com.Alnolio.wepost.util.SpanHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Backing list for getCount, getItem and getView; both constructors and setComments replace
	 * this reference, so the initial empty list only matters before construction finishes.
	 */
	private List<Comment> comments = new ArrayList<Comment>();
	Context context;
	LayoutInflater inflater;
	private Animation modalInAnimation;
	Animation modalOutAnimation;
	/**
	 * Exactly one of commentActivity and postDetailsActivity is set, depending on which
	 * constructor ran; onClick and DeleteConfirmListener test commentActivity first.
	 */
	CommentActivity commentActivity;
	PostDetailsActivity postDetailsActivity;
	/**
	 * Created once and reused, with its content view replaced on every showCommentDialog call.
	 */
	Dialog optionsDialog;
	/**
	 * Written by showCommentDialog and read by onClick, so a dialog action always targets the row
	 * whose dialog was opened last.
	 */
	private int selectedPosition;
	/**
	 * Dialog width is this minus dialog_width_border; for example 1080 px with a 60 px border
	 * gives a 1020 px dialog.
	 */
	private int screenWidth;
	/**
	 * Compared with the signed-in user's ID in showCommentDialog; when they match, the delete
	 * option appears on every comment, not just the user's own.
	 */
	private String currentUserId;
	private SimpleDateFormat timeFormat;
	private ImageLoader imageLoader;
	/**
	 * Only ever set to false in this class and passed unchanged to BaseActivity.loadImage.
	 */
	private boolean isLoadingImage;

	private DisplayImageOptions displayOptions;
	// voice
	MediaPlayer mediaPlayer;
	LinearLayout containerLayout = null;
	private String audioFileName;
	/**
	 * True while a clip is treated as playing; it decides whether the next playVoice call starts a
	 * clip or stops the current one.
	 */
	boolean isVoicePlaying = false;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	String audioCachePath;

	/**
	 * Constructor for a CommentActivity host; postDetailsActivity stays null.
	 */
	public CommentAdapter(int width, List<Comment> comment,
			String currentUserId, Context context,
			CommentActivity commentActivity, ImageLoader imageLoader) {
		this.screenWidth = width;
		this.comments = comment;
		this.context = context;
		this.imageLoader = imageLoader;
		this.commentActivity = commentActivity;
		this.currentUserId = currentUserId;
		modalInAnimation = AnimationUtils.loadAnimation(context,
				R.anim.modal_in);
		modalOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.modal_out);
		// Parses Comment.getAtime strings in getView; a string that doesn't match only logs a
		// ParseException.
		timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
		this.isLoadingImage = false;
		// The no_photo drawable stands in while loading, for an empty URI and on failure; RGB_565
		// uses half the memory per pixel of ARGB_8888 because it drops alpha.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// A Handler built with no Looper argument binds to the constructing thread's looper, so
		// its messages are handled on that thread.
		voiceHandler = new VoicePlayHandler(this);
	}

	/**
	 * Constructor for a PostDetailsActivity host; commentActivity stays null and the voice handler
	 * is a VoicePlaybackHandler.
	 */
	public CommentAdapter(int width, List<Comment> comment,
			String currentUserId, Context context,
			PostDetailsActivity postDetailsActivity, ImageLoader imageLoader) {
		this.screenWidth = width;
		this.comments = comment;
		this.context = context;
		this.imageLoader = imageLoader;
		this.postDetailsActivity = postDetailsActivity;
		this.currentUserId = currentUserId;
		modalInAnimation = AnimationUtils.loadAnimation(context,
				R.anim.modal_in);
		modalOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.modal_out);
		timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
		this.isLoadingImage = false;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		voiceHandler = new VoicePlaybackHandler(this);
	}

	/**
	 * Swaps the list reference and notifies the ListView, so callers may pass a new list instead
	 * of mutating the old one.
	 */
	public void setComments(List<Comment> comment) {
		this.comments = comment;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the ID, so IDs are not stable when comments are inserted or removed.
		return position;
	}

	static class ViewHolder {
		RoundImageView headerImage;
		LinearLayout voiceLayout, optionsLayout;
		LinearLayout extraLayout;
		TextView usernameText, voiceDurationText, timeText, contentText;
		ImageView replyIcon, deleteIcon;
		ProgressBar voiceProgressBar;
		LinearLayout actionLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment item = comments.get(position);
		ViewHolder holder = null;
		// A recycled row is reused only if it carries a ViewHolder tag; otherwise a fresh row is
		// inflated and tagged.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_type, null);
			holder = new ViewHolder();
			holder.headerImage = (RoundImageView) convertView
					.findViewById(R.id.img_commentheader);
			holder.usernameText = (TextView) convertView
					.findViewById(R.id.tv_commentusername);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.tv_commentatime);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tv_commentcontent);
			holder.voiceLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_voicecontent);
			holder.voiceDurationText = (TextView) convertView
					.findViewById(R.id.tv_commentuservioce);
			holder.voiceProgressBar = (ProgressBar) convertView
					.findViewById(R.id.pb_commentvioce);
			holder.optionsLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_dialog);
			convertView.setTag(holder);
		}
		// The movement method makes spans in the text clickable, and the transparent highlight
		// stops the tapped span from being tinted.
		holder.contentText
				.setMovementMethod(LinkClickMovement.getSharedInstance());
		holder.contentText.setHighlightColor(Color.TRANSPARENT);
		String url = item.getUser_album_small();
		BaseActivity.loadImage(context, isLoadingImage, url, holder.headerImage,
				imageLoader, displayOptions);
		if (!TextUtils.isEmpty(item.getUser_nickname()))
			holder.usernameText.setText(item.getUser_nickname());
		// On a parse failure the stack trace is printed and the time text is left as it was.
		try {
			if (!TextUtils.isEmpty(item.getAtime())) {
				Date d = timeFormat.parse(item.getAtime());
				holder.timeText
						.setText(DateFormatter.getInstance().formatTime(context, d));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// An empty voice field marks a text comment; any non-empty value makes the row a voice row
		// and hides the text view.
		if (TextUtils.isEmpty(item.getComment_voice())) {
			holder.voiceLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(item.getComment_content())) {
				// Tab characters are replaced before padEmojiTags, then parseExpressions renders
				// expressions at the text_size_second dimension, and linkifyMentions adds mention
				// spans onto the same SpannableString.
				SpannableString ms = new SpannableString(ExpressionManager
						.getInstance().parseExpressions(context, CommonHelper
						.getInstance().padEmojiTags(
								(item.getComment_content()).replace("\t",
										"\0 ")), R.dimen.text_size_second));
				SpanHelper.getInstance().linkifyMentions(context, ms);
				holder.contentText.setText(ms);
				holder.contentText.setVisibility(View.VISIBLE);
			} else {
				if (TextUtils.isEmpty(item.getComment_content())) {
					holder.contentText.setVisibility(View.GONE);
				}
			}
		} else {
			holder.contentText.setVisibility(View.GONE);
			holder.voiceLayout.setVisibility(View.VISIBLE);
			// For a voice time of 12 the label reads " 12″".
			holder.voiceDurationText.setText(" " + item.getComment_voice_time()
					+ "″");

		}
		// Listeners are rebound on every call because a recycled row may now show a different
		// comment and position.
		bindListeners(convertView, position, item);

		return convertView;
	}

	/**
	 * Every listener captures the current item, and the long-click ones also capture position, so
	 * they must be rebuilt whenever the row is rebound.
	 */
	private void bindListeners(View convertView, int position, Comment item) {
		convertView.findViewById(R.id.tv_commentuservioce).setOnClickListener(
				new VoiceClickListener(this, convertView, item));

		convertView.findViewById(R.id.img_commentheader).setOnClickListener(
				new CommenterHeadClickListener(this, item));

		convertView
				.setOnLongClickListener(new ReplyLongClickListener(this,
						position, item));
		convertView.findViewById(R.id.tv_commentcontent)
				.setOnLongClickListener(
						new CommentLongClickListener(this, position, item));
	}

	public void showCommentDialog(int position, Comment item) {
		selectedPosition = position;
		Animation modalInAnimation = AnimationUtils.loadAnimation(context,
				R.anim.modal_in);
		Animation modalOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.modal_out);
		// Only the first call creates the dialog; later calls reuse it with a newly inflated view.
		if (optionsDialog == null)
			optionsDialog = new Dialog(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.comment_dialog, null);
		LinearLayout lv_reply = (LinearLayout) view
				.findViewById(R.id.ll_comment_reply);
		LinearLayout line_delet_comment = (LinearLayout) view
				.findViewById(R.id.ll_delet_comment);
		// Delete shows when the comment is the signed-in user's, or when currentUserId is the
		// signed-in user.
		if ((item.getUser_ID().equals(AppState.currentUser.getUser_ID()))
				|| (currentUserId.equals(AppState.currentUser.getUser_ID()))) {
			line_delet_comment.setVisibility(View.VISIBLE);
		} else {
			line_delet_comment.setVisibility(View.GONE);
		}
		LinearLayout lv_report = (LinearLayout) view
				.findViewById(R.id.ll_comment_report);
		// Users cannot report their own comments.
		if (item.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
			lv_report.setVisibility(View.GONE);
		} else {
			lv_report.setVisibility(View.VISIBLE);
		}
		LinearLayout lv_person = (LinearLayout) view
				.findViewById(R.id.ll_look_page);
		if (item.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
			lv_person.setVisibility(View.GONE);
		} else {
			lv_person.setOnClickListener(this);
			lv_person.setVisibility(View.GONE);
		}
		lv_reply.setOnClickListener(this);
		lv_report.setOnClickListener(this);
		line_delet_comment.setOnClickListener(this);
		view.setOnClickListener(new CommentOptionsDismissClickListener(this));
		// The fullscreen flag is set before the content view and show so the window opens without
		// the status bar.
		optionsDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		optionsDialog.setContentView(view);
		optionsDialog.show();
		// The window size is set after show so the given width and WRAP_CONTENT height apply to
		// the shown window.
		optionsDialog.getWindow().setLayout(
				screenWidth
						- context.getResources().getDimensionPixelSize(
								R.dimen.dialog_width_border),
				LayoutParams.WRAP_CONTENT);
		optionsDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A CommentActivity host replies in place with replyToComment(selectedPosition, false); a
		// PostDetailsActivity host opens the comment page for that row.
		case R.id.ll_comment_reply:
			optionsDialog.dismiss();
			if (commentActivity != null) {
				commentActivity.replyToComment(selectedPosition, false);
			} else if (postDetailsActivity != null) {
				postDetailsActivity.openCommentPage(selectedPosition);
			}
			break;
		case R.id.ll_comment_report:
			optionsDialog.dismiss();
			if (commentActivity != null) {
				commentActivity.reportComment(selectedPosition);
			} else if (postDetailsActivity != null) {
				postDetailsActivity.reportComment(selectedPosition);
			}
			break;
		// Deletion is not done here; it goes through showDeleteDialog's confirmation.
		case R.id.ll_delet_comment:
			optionsDialog.dismiss();
			showDeleteDialog(selectedPosition);
			break;
		// This case alone checks optionsDialog for null before dismissing.
		case R.id.ll_look_page:
			if (optionsDialog != null)
				optionsDialog.dismiss();
			Bundle mBundle_look_person = new Bundle();
			// The "userID" key matches the extra that CommenterHeadClickListener passes to
			// PersonHomePageActivity.
			mBundle_look_person.putString("userID", comments
					.get(selectedPosition).getUser_ID());
			Intent mIntent_look_person = new Intent(context,
					PersonHomePageActivity.class);
			mIntent_look_person.putExtras(mBundle_look_person);
			context.startActivity(mIntent_look_person);

			break;
		}

	}

	Handler voiceHandler;

	/**
	 * Acts as a toggle: when nothing is playing it starts the clip at filePath, otherwise it stops
	 * playback and restores the play icon.
	 */
	@SuppressWarnings("deprecation")
	void playVoice(final View tv_FileName, final View sbProgress,
			final String filePath) {

		EventTracker.getInstance().trackEvent(context, "PlayRecoder");
		// Any earlier player is stopped and released before a new one is made, so at most one
		// MediaPlayer is held at a time.
		if (!isVoicePlaying) {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			try {
				// The name keeps its leading slash, so for a path ending in /clip.amr it is
				// "/clip.amr"; a path with no slash makes substring(-1) throw, and the catch below
				// swallows it.
				audioFileName = filePath.substring(filePath.lastIndexOf("/"));
				// Cache folder is the SD card path, the app and audio directory strings, then a
				// folder that formatDateDir derives from today's date.
				audioCachePath = (AppConfig.SD_CARD_PATH
						+ context.getString(R.string.dir) + context
						.getString(R.string.audio_dir) + "/")
						+ DateFormatter.getInstance().formatDateDir(
						dateFormat.format(new Date()));

				// Not cached: the player gets the remote path, the progress bar replaces the
				// label, and VoiceDownloadTask runs on a new thread; prepare and start happen
				// later in voiceHandler.
				if (!FileUtils.getInstance().exists(
						audioCachePath + "/" + audioFileName)) {
					mediaPlayer.setDataSource(filePath);
					sbProgress.setVisibility(View.VISIBLE);
					tv_FileName.setVisibility(View.GONE);
					Thread mHandler = new Thread(new VoiceDownloadTask(this,
							filePath, tv_FileName, sbProgress));
					mHandler.start();
				} else {
					((TextView) tv_FileName).setCompoundDrawablesWithIntrinsicBounds(R.drawable.voicepause, 0, 0, 0);
					mediaPlayer.setDataSource(audioCachePath + "/"
							+ audioFileName);
					isVoicePlaying = true;
					mediaPlayer.prepare();
					mediaPlayer.start();
				}
			} catch (Exception e) {

			}
			// Attached after either branch, even when the try block threw, so a completion
			// listener is always set on the new player.
			mediaPlayer
					.setOnCompletionListener(new PlaybackCompletionListener(
							this, tv_FileName));
		} else if (isVoicePlaying) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			((TextView) tv_FileName).setCompoundDrawablesWithIntrinsicBounds(R.drawable.voicplay, 0, 0, 0);
			isVoicePlaying = false;
		}

	}

	public void stopVoice() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	/**
	 * A new dialog is built on every call; the confirm and cancel listeners get the dialog and
	 * view to dismiss them and play the exit animation.
	 */
	public void showDeleteDialog(final int selectedPosition) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.show_tip, null);
		((TextView) view.findViewById(R.id.tv_tip_title))
				.setText(R.string.review_tip);
		((TextView) view.findViewById(R.id.tv_tip_content))
				.setText(R.string.delete_comment);

		// The entry animation runs on the content view itself, not on the dialog window.
		view.startAnimation(modalInAnimation);
		((TextView) view.findViewById(R.id.tv_confirm))
				.setOnClickListener(new DeleteConfirmListener(this, dialog,
						view, selectedPosition));
		((TextView) view.findViewById(R.id.tv_cancal))
				.setOnClickListener(new DeleteCancelListener(this, dialog,
						view));
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(view);
		dialog.show();
		dialog.getWindow().setLayout(
				screenWidth
						- context.getResources().getDimensionPixelSize(
								R.dimen.dialog_width_border),
				LayoutParams.WRAP_CONTENT);
	}

}
