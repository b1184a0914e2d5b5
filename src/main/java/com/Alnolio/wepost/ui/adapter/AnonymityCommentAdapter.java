/*
 * Shows the comments of an anonymous fan letter as rows that are either text or voice replies.
 * getView picks the avatar from the current user, commentType and mode, and formats reply times
 * through dateFormat and DateFormatter. bindListeners then hooks a popup listener to the avatar
 * and a voice listener to the voice label. playVoice toggles playback with one shared MediaPlayer
 * and the playing flag. A clip already cached under audioDir plays at once; otherwise the remote
 * path is set as the source, the progress view is shown and a VoiceCacheTask runs on a new thread.
 * stopPlaying halts playback from outside.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.FansLetterComment;
import com.Alnolio.wepost.ui.AnonymityFansLetterAcitivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.ExpressionManager;
import com.Alnolio.wepost.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AnonymityCommentAdapter extends BaseAdapter {

    private List<FansLetterComment> comments;
    private Context context;
    /**
     * Controls avatars on received comments in getView: 1 loads an empty path instead of the
     * sender's picture, 2 loads the sender's small album image.
     */
    private int mode;
    /**
     * Compared against "send" and "receive" in getView. Any other value shows an avatar only for
     * the current user's own comments.
     */
    private String commentType;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private boolean roundHeader;
    LayoutInflater inflater;
    /**
     * Parses reply times in getView and also formats the current time that names the daily audio
     * folder in playVoice.
     */
    private SimpleDateFormat dateFormat;
    AnonymityFansLetterAcitivity activity;
    MediaPlayer mediaPlayer;
    Handler handler;
    /**
     * Last part of the voice URL, starting at its final "/"; it is rebuilt on each start in
     * playVoice.
     */
    private String audioFileName;
    /**
     * Folder for the current day's cached voice clips, rebuilt each time playVoice starts
     * playback.
     */
    String audioDir;
    /**
     * The toggle read by playVoice: false means the next call starts playback, true means it stops
     * the current clip.
     */
    boolean playing = false;

    public AnonymityCommentAdapter(Context context, AnonymityFansLetterAcitivity activity,
                                   List<FansLetterComment> comments, int mode, String commentType, ImageLoader imageLoader) {
        this.context = context;
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.roundHeader = false;
        this.comments = comments;
        this.mode = mode;
        this.commentType = commentType;
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.no_photo).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
        // VoicePlayHandler is given this adapter so it can work on the adapter's fields.
        handler = new VoicePlayHandler(this);

    }

    /**
     * Also changes mode before redrawing, so every visible avatar is chosen again under the new
     * rule.
     */
    public void setComments(List<FansLetterComment> comments, int mode) {
        this.comments = comments;
        this.mode = mode;
        this.notifyDataSetChanged();
    }

    public void setComments(List<FansLetterComment> comments) {
        this.comments = comments;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        FansLetterComment comment = comments.get(position);
        // Inflates a new row when there is nothing to reuse or the reused view has no holder tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.anonymity_comment_item, null);
            holder = new CommentViewHolder();

            holder.avatar = (RoundImageView) convertView
                    .findViewById(R.id.img_anony_header);

            holder.contentText = (TextView) convertView
                    .findViewById(R.id.tv_text_content);

            holder.timeText = (TextView) convertView
                    .findViewById(R.id.tv_ancommentText_time);
            holder.voiceTimeText = (TextView) convertView
                    .findViewById(R.id.tv_ancommentvoice_time);
            holder.voiceText = (TextView) convertView
                    .findViewById(R.id.tv_an_commentvioce);
            holder.voiceProgress = (ProgressBar) convertView
                    .findViewById(R.id.pb_ancommentvioce);
            holder.voiceTimeLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_ancommentvoice_time);
            holder.textTimeLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_ancommentText_time);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // The commenter's own picture wins first: for the logged-in user's comments, and for every
        // comment in the "send" list, even when mode is 1. This needs getUser() and
        // AppState.currentUser to be set.
        if (comment.getUser().getUser_ID().equals(AppState.currentUser.getUser_ID()) || commentType.equals("send")) {
            //匿名信中用户A发送的头像应该是A的用户头像，而不是匿名头像
            BaseActivity.loadImage(context, roundHeader, comment.getUser().getUser_album_small(), holder.avatar, imageLoader,
                    displayOptions);
        } else if (commentType.equals("receive")) {
            // An empty path goes through the loader's empty-URI case, so the sender's picture is
            // never requested.
            if (mode == 1) {
                BaseActivity.loadImage(context, roundHeader, "", holder.avatar, imageLoader,
                        displayOptions);
            } else if (mode == 2) {
                BaseActivity.loadImage(context, roundHeader, comment.getUser().getUser_album_small(), holder.avatar, imageLoader,
                        displayOptions);
            }
        }


        //文本回复
        if (comment.getReply_type() == 1) {
            // Text reply: emoji tags are padded and then parsed into expression spans sized by
            // R.dimen.text_title.
            String content = CommonHelper.getInstance().padEmojiTags(
                    comment.getReply_content().trim());
            SpannableString spannableString = new SpannableString(ExpressionManager.getInstance()
                    .parseExpressions(context, content, R.dimen.text_title));
            holder.contentText.setText(spannableString);
            // The text time layout is shown. The voice views are made INVISIBLE rather than GONE,
            // so they keep their space and row heights stay stable.
            holder.textTimeLayout.setVisibility(View.VISIBLE);
            holder.voiceTimeLayout.setVisibility(View.INVISIBLE);
            holder.voiceProgress.setVisibility(View.INVISIBLE);
            holder.voiceText.setVisibility(View.INVISIBLE);
            holder.contentText.setVisibility(View.VISIBLE);

            try {
                // An empty reply time skips the time label. A time that fails to parse is only
                // logged, and the label is not set.
                if (!TextUtils.isEmpty(comment.getReply_time())) {
                    Date date = dateFormat.parse(comment.getReply_time());
                    holder.timeText.setText(DateFormatter.getInstance()
                            .formatDate(context, date));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (comment.getReply_type() == 2) { //语音评论
            // Voice reply: the voice label and its time layout are shown and the text views
            // hidden. The progress bar stays hidden until playVoice downloads a clip.
            holder.voiceTimeLayout.setVisibility(View.VISIBLE);
            holder.voiceProgress.setVisibility(View.INVISIBLE);
            holder.voiceText.setVisibility(View.VISIBLE);

            holder.contentText.setVisibility(View.INVISIBLE);
            // Shows the clip length with a leading space and a seconds mark, for example a length
            // of 12 gives " 12″".
            holder.voiceText.setText(" " + comment.getVoice_length() + "″");

            holder.textTimeLayout.setVisibility(View.INVISIBLE);

            try {
                if (!TextUtils.isEmpty(comment.getReply_time())) {
                    Date date = dateFormat.parse(comment.getReply_time());
                    holder.voiceTimeText.setText(DateFormatter.getInstance()
                            .formatDate(context, date));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Listeners are attached again on every bind because a reused row now stands for a
        // different position and comment.
        bindListeners(convertView, position, comment);
        return convertView;

    }


    /**
     * Looks views up by id on the row instead of using the holder. Both listeners capture this
     * bind's position or comment.
     */
    private void bindListeners(View convertView, final int position,
                               final FansLetterComment comment) {
        //头像
        convertView.findViewById(R.id.img_anony_header)
                .setOnClickListener(new CommentPopupClickListener(this, position));

        // The voice listener gets the whole row and the comment, so it can reach the progress bar
        // and the clip's path.
        convertView.findViewById(R.id.tv_an_commentvioce).setOnClickListener(
                new CommentVoiceClickListener(this,
                        convertView, comment));
    }

    //播放语音
    void playVoice(final View view, View proView, String path) {

        // Logs a "PlayRecoder" event on every call, whether the call starts or stops playback.
        EventTracker.getInstance().trackEvent(context, "PlayRecoder");

        // Starting: any earlier player is stopped and released before a new one is made, so only
        // one MediaPlayer exists at a time.
        if (!playing) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            try {
                // The substring keeps the leading slash: "a/b/c.amr" gives "/c.amr". A path with
                // no "/" makes substring(-1) throw, and the empty catch below swallows it.
                audioFileName = path.substring(path.lastIndexOf("/"));
                // Built as SD card root + app folder + audio folder + "/" + the short form of
                // today's date, so cached clips are grouped by day.
                audioDir = AppConfig.SD_CARD_PATH
                        + context.getString(R.string.dir)
                        + context.getString(R.string.audio_dir)
                        + "/"
                        + DateFormatter.getInstance().toShortDate(
                        dateFormat.format(new Date()));
                // check if the audio file exists in sdcard
                if (!FileUtils.getInstance().exists(
                        audioDir + "/" + audioFileName)) {
                    // not exists in sdcard
                    mediaPlayer.setDataSource(path);
                    // Not cached yet: the progress view replaces the voice label and the cache
                    // task starts. Neither prepare nor start runs here, and playing stays false.
                    proView.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                    new Thread(new VoiceCacheTask(this, path, view, proView))
                            .start();
                } else {

                    ((TextView) view)
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.tv_an_viocepause, 0, 0, 0);
                    // Cached: the label switches to the pause icon and the local file is played.
                    mediaPlayer.setDataSource(audioDir + "/" + audioFileName);

                    playing = true;

                    // prepare() is synchronous, so it reads the local file on the calling thread
                    // before start() begins playback.
                    mediaPlayer.prepare();


                    mediaPlayer.start();
                }
            } catch (Exception e) {
            }

            // The completion listener is attached in both cases, including after a failed setup
            // that was caught above.
            mediaPlayer
                    .setOnCompletionListener(new VoicePlayCompletionListener(this, view));
        } else if (playing) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.tv_an_vioceplay, 0, 0, 0);

            playing = false;

        }
    }

    /**
     * Only stops the player. It does not release it, reset the playing flag or change the voice
     * icon.
     */
    public void stopPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Holds a row's views for both the text layout and the voice layout; getView switches between
     * them with visibility.
     */
    static class CommentViewHolder {

        TextView voiceText;

        RoundImageView avatar;
        TextView contentText;

        TextView timeText;
        TextView voiceTimeText;
        ProgressBar voiceProgress;

        LinearLayout voiceTimeLayout;
        LinearLayout textTimeLayout;

    }

}
