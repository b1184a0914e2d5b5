/*
 * Shows the comments on a post, each as either emoji-expanded text or a tappable voice clip, and
 * plays those clips through one shared MediaPlayer. getView binds each row through a cached holder
 * and sends avatar and voice taps to onClick. playVoice plays a clip already saved under today's
 * audio folder. Otherwise it starts a CommentListVoiceDownloadTask, whose result goes to
 * CommentListVoicePlayHandler. That handler and CommentListVoiceCompletionListener read and reset
 * the package-visible playing, player and audioDir fields, and playing makes each tap toggle
 * between start and stop.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.TruthComment;
import com.Alnolio.wepost.ui.TruthDetailActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.ExpressionManager;
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<TruthComment> comments;
	private String currentUserId;
	private TruthDetailActivity detailActivity;
	/**
	 * True while a clip counts as playing, so the next tap stops it instead of starting one; set
	 * here and by the play handler, cleared by the completion listener.
	 */
	boolean playing = false;
	/**
	 * One player shared by all rows; a new start stops and releases the old one before replacing
	 * it.
	 */
	MediaPlayer player;
	/**
	 * Folder for today's clips; set in playVoice before the download thread reads it.
	 */
	String audioDir;
	/**
	 * Last path segment with its leading slash, e.g. "x/y/a.amr" gives "/a.amr".
	 */
	private String audioFileName;
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Receives the download-finished message from the worker thread.
	 */
	Handler voiceHandler;

	public CommentListAdapter(Context context, List<TruthComment> comments,
			String currentUserId, TruthDetailActivity detailActivity) {
		this.context = context;
		this.comments = comments;
		this.currentUserId = currentUserId;
		this.detailActivity = detailActivity;
		// Built here so the handler binds to the Looper of the thread that creates the adapter,
		// where it may touch views.
		voiceHandler = new CommentListVoicePlayHandler(this);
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
		return position;
	}

	/**
	 * Keeps the given list by reference and redraws all rows.
	 */
	public void updateComments(List<TruthComment> comments, String currentUserId) {
		this.comments = comments;
		this.currentUserId = currentUserId;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CommentViewHolder holder;
		TruthComment comment = comments.get(position);

		// Only a view carrying a holder tag is reused; anything else is inflated fresh.
		if (convertView != null && convertView.getTag() != null) {
			holder = (CommentViewHolder) convertView.getTag();
		} else {
			holder = new CommentViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.truth_comment, null);
			holder.headerView = (RoundImageView) convertView
					.findViewById(R.id.iv_header);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.tv_datetime);
			holder.voiceLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_voicecontent);
			holder.voiceView = (TextView) convertView
					.findViewById(R.id.tv_voice);
			holder.voiceProgress = (ProgressBar) convertView
					.findViewById(R.id.pb_voice);

			convertView.setTag(holder);
		}

		// The current user's rows get the self label and avatar; for others, sex "0" picks the
		// woman avatar and anything else, null included, the man avatar.
		if (comment.getUser_ID().equals(currentUserId)) {
			holder.nameView.setText(R.string.comment_self);
			holder.headerView.setBackgroundResource(R.drawable.com_self);
		} else {
			holder.nameView.setText(R.string.comment_other);
			if (comment.getUser_sex() != null
					&& comment.getUser_sex().equals("0")) {
				holder.headerView.setBackgroundResource(R.drawable.com_woman);
			} else {
				holder.headerView.setBackgroundResource(R.drawable.com_man);

			}

		}

		// The comment id rides on the avatar and is read back in onClick for the push-message
		// dialog.
		holder.headerView.setTag(comment.getId());
		holder.headerView.setOnClickListener(this);

		// Both branches set both visibilities because a recycled row may come from the other kind.
		if (!TextUtils.isEmpty(comment.getVoice_path())) {
			holder.voiceLayout.setVisibility(View.VISIBLE);
			holder.contentView.setVisibility(View.GONE);
			// Duration followed by a double prime, e.g. voice_time 5 shows " 5″".
			holder.voiceView.setText(" " + comment.getVoice_time() + "\u2033");
			holder.voiceView.setOnClickListener(this);
			holder.voiceView.setTag(comment.getVoice_path());
		} else {
			holder.voiceLayout.setVisibility(View.GONE);
			holder.contentView.setVisibility(View.VISIBLE);
			CharSequence comStr = ExpressionManager.getInstance().parseExpressions(
					context,
					CommonHelper.getInstance().padEmojiTags(
							comment.getCom_content()), R.dimen.text_title);
			holder.contentView.setText(comStr);
		}

		// If parsing fails, the date view keeps whatever text the recycled row had.
		SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
		Date date;
		try {
			date = dtFormat.parse(comment.getTime());
			holder.dateView.setText(DateFormatter.getInstance().formatDate(
					context, date));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		return convertView;
	}

	static class CommentViewHolder {
		RoundImageView headerView;
		TextView nameView;
		TextView contentView;
		TextView dateView;
		TextView voiceView;
		ProgressBar voiceProgress;
		LinearLayout voiceLayout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header:
			if (v.getTag() != null) {
				detailActivity.showPushMessageDialog(v.getTag().toString());
			}
			break;
		case R.id.tv_voice:
			if (v.getTag() != null) {
				// The progress bar is found through the voice view's parent, so pb_voice must sit
				// inside that same LinearLayout.
				playVoice(v, ((LinearLayout) v.getParent())
						.findViewById(R.id.pb_voice), v.getTag().toString());
			}
			break;
		}
	}

	/**
	 * Tap handler for a voice clip: the first tap starts it, from local storage or after a
	 * download, and a second tap while playing stops it.
	 */
	private void playVoice(final View view, final View progress,
			final String path) {
		EventTracker.getInstance().trackEvent(context, "PlayRecoder");
		if (!playing) {
			// Frees the previous player before a new one replaces it.
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
			}
			player = new MediaPlayer();
			try {
				audioFileName = path.substring(path.lastIndexOf("/"));
				// Built from SD_CARD_PATH, the dir and audio_dir strings, "/" and a folder name
				// from today's date, so a clip saved on an earlier day is looked up in a different
				// folder.
				audioDir = new StringBuilder(String.valueOf(AppConfig.SD_CARD_PATH)).append(
						context.getString(R.string.dir)).append(
						context.getString(R.string.audio_dir)).append("/")
						.append(
								DateFormatter.getInstance().toFolderName(
										dayFormat.format(new Date()))).toString();
				// For a clip not yet saved, the data source is the original path, the spinner
				// replaces the voice view, and the handler prepares and starts the player once the
				// download thread posts back.
				if (!FileUtils.getInstance().exists(
						new StringBuilder(audioDir).append("/").append(
								audioFileName).toString())) {
					player.setDataSource(path);

					progress.setVisibility(View.VISIBLE);
					view.setVisibility(View.GONE);

					// start download voice
					new Thread(new CommentListVoiceDownloadTask(this, path, view,
							progress)).start();
				} else {
					((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.tv_an_viocepause, 0, 0, 0);
					// A saved clip is prepared synchronously from the local file and starts at
					// once.
					player.setDataSource(new StringBuilder(audioDir).append("/").append(
							audioFileName).toString());
					playing = true;
					player.prepare();
					player.start();

				}
			} catch (Exception e) {
			}
			// Set after the try, so every new player gets the listener, including one whose setup
			// threw.
			player
					.setOnCompletionListener(new CommentListVoiceCompletionListener(this, view));
		} else if (playing) {
			// A second tap stops the clip and restores the play icon; the player is released only
			// on the next start.
			if (player.isPlaying()) {
				player.stop();
			}
			((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.tv_an_vioceplay, 0, 0, 0);
			playing = false;
		}
	}

	/**
	 * Stops sound only; playing and the player itself are left as they are.
	 */
	public void stopVoice() {
		if (player != null && player.isPlaying()) {
			player.stop();
		}
	}

}
