/*
 * Feeds a chat-style list of private letters, drawing each as a text or audio bubble on the
 * signed-in user's side or the other side. getView picks one of four layouts, shows a date header
 * every tenth row or after a gap, loads the avatar and wires the row's click and long-press
 * listeners. Those listeners call back into the adapter: audio taps reach toggleAudio, which
 * either plays a cached file at once or starts AudioDownloadTask, whose message AudioHandler turns
 * into playback; long presses on own letters open showDeleteDialog. One MediaPlayer, the playing
 * flag and the audio folder are shared by all rows and by those helper classes.
 */
package com.Alnolio.wepost.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.PrivateLetter;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.PrivateLetterDetailsActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.ExpressionManager;
import com.Alnolio.wepost.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrivateLetterAdapter extends BaseAdapter {

    /**
     * The four view types must stay 0 to 3, since getViewTypeCount returns 4 and a ListView
     * adapter's types must lie below that count.
     */
    private static final int TYPE_OTHER_TEXT = 0; // 收到的文本
    private static final int TYPE_OTHER_AUDIO = 1; // 收到的音频
    private static final int TYPE_SELF_TEXT = 2; // 发出的文本
    private static final int TYPE_SELF_AUDIO = 3; // 发出的音频

    Context context;

    LayoutInflater inflater;

    LinearLayout headerLayout = null;

    private List<PrivateLetter> letters = null;

    private int itemWidth;

    private ImageLoader imageLoader;

    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    private DisplayImageOptions displayOptions;
    private boolean roundHead;
    private SimpleDateFormat timeFormat;

    private String userId;

    private PopupWindow popupWindow;

    /**
     * 音频播放
     */
    boolean playing = false;

    /**
     * Folder for downloaded audio, rebuilt by toggleAudio on each start and read by
     * AudioDownloadTask as the download target.
     */
    String audioPath;

    /**
     * Last path segment of the audio path including its leading slash, as taken by substring at
     * lastIndexOf("/").
     */
    private String audioFileName;

    /**
     * Single player shared by every row; toggleAudio releases the old one and creates a new one
     * each time playback starts.
     */
    MediaPlayer player;

    /**
     * Built in the constructor with the no-argument Handler constructor, so its messages run on
     * the looper of the thread that created the adapter.
     */
    Handler handler;

    /**
     * Created on the first long press and reused afterwards; the delete and dismiss listeners
     * reach it through this field.
     */
    Dialog deleteDialog;

    /**
     * Width supplied by the caller; showDeleteDialog subtracts the border dimension from it.
     */
    private int dialogWidth;

    private XListView listView;

    PrivateLetterDetailsActivity detailsActivity;

    /**
     * Replaces the list, refreshes, then scrolls so the row at position is selected in the new
     * data.
     */
    public void setLettersAndSelect(List<PrivateLetter> letters, int position) {
        this.letters = letters;
        this.notifyDataSetChanged();
        listView.setSelection(position);
    }

    /**
     * Takes the caller's list as it is; the adapter reads that list directly on every later call.
     */
    public void setLetters(List<PrivateLetter> letters) {
        this.letters = letters;
        this.notifyDataSetChanged();
    }

    public PrivateLetterAdapter(int dialogWidth, List<PrivateLetter> letters, String userId,
            Context context,
            PrivateLetterDetailsActivity detailsActivity, ImageLoader imageLoader,
            XListView listView) {

        this.dialogWidth = dialogWidth;
        this.letters = letters;
        this.context = context;
        this.imageLoader = imageLoader;
        this.detailsActivity = detailsActivity;
        this.userId = userId;
        this.listView = listView;

        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
        roundHead = false;
        // Avatars show the no_photo drawable while loading, for an empty URI and on failure, are
        // cached in memory and on disk, and are decoded as RGB_565.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_photo)
                .showImageForEmptyUri(R.drawable.no_photo)
                .showImageOnFail(R.drawable.no_photo)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        handler = new AudioHandler(this);
    }

    @Override
    public int getCount() {
        return letters.size();
    }

    @Override
    public Object getItem(int position) {
        return letters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A sender equal to the signed-in user picks a self type, otherwise an other type; pri_type 1
     * means text and any other value audio. For example a letter from another user with pri_type 2
     * gives TYPE_OTHER_AUDIO, which is 1.
     */
    @Override
    public int getItemViewType(int position) {
        return letters.get(position).getUser()
                .getUser_ID().equals(AppState.currentUser.getUser_ID()) ? letters.get(position)
                .getPri_type() == 1 ? TYPE_SELF_TEXT : TYPE_SELF_AUDIO : letters.get(position)
                .getPri_type() == 1 ? TYPE_OTHER_TEXT : TYPE_OTHER_AUDIO;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public View getView(int position, View convertView, ViewGroup parent) {
        PrivateLetter letter = letters.get(position);
        WP_User sender = letter.getUser();
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;

        // A view is inflated when nothing is recycled or the recycled view has no holder; ListView
        // recycles only views of the same type, so a tagged view already has this layout.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            switch (type) {
                case TYPE_OTHER_TEXT:
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.chat_other_text_item, null);
                    viewHolder.dateLayout = (LinearLayout) convertView.findViewById(R.id.ll_date);
                    viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
                    viewHolder.headImage = (RoundImageView) convertView
                            .findViewById(R.id.iv_user_head);
                    viewHolder.messageText = (TextView) convertView.findViewById(R.id.tv_msg);
                    break;

                case TYPE_OTHER_AUDIO:
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.chat_other_audio_item, null);
                    viewHolder.dateLayout = (LinearLayout) convertView.findViewById(R.id.ll_date);
                    viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
                    viewHolder.headImage = (RoundImageView) convertView
                            .findViewById(R.id.iv_user_head);
                    viewHolder.audioText = (TextView) convertView.findViewById(R.id.tv_audio);
                    break;

                case TYPE_SELF_TEXT:
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.chat_self_text_item, null);
                    viewHolder.dateLayout = (LinearLayout) convertView.findViewById(R.id.ll_date);
                    viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
                    viewHolder.headImage = (RoundImageView) convertView
                            .findViewById(R.id.iv_user_head);
                    viewHolder.messageText = (TextView) convertView.findViewById(R.id.tv_msg);
                    break;

                case TYPE_SELF_AUDIO:
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.chat_self_audio_item, null);
                    viewHolder.dateLayout = (LinearLayout) convertView.findViewById(R.id.ll_date);
                    viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
                    viewHolder.headImage = (RoundImageView) convertView
                            .findViewById(R.id.iv_user_head);
                    viewHolder.audioText = (TextView) convertView.findViewById(R.id.tv_audio);
                    break;
            }
            // The holder is stored on the view so later binds skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rows 0, 10, 20 and so on always show a date; row 0 must take this branch, because the
        // else branch reads the letter at position - 1.
        if (position % 10 == 0) {
            viewHolder.dateLayout.setVisibility(View.VISIBLE);
            viewHolder.dateText.setText(DateFormatter.getInstance().formatTime(letter.getPrivate_time()));
        } else {
            PrivateLetter prevPL = letters.get(position - 1);
            // Otherwise the date shows only when the DateFormatter interval between this letter
            // and the previous one is 5 or more: an interval of 3 hides it, 7 shows it.
            long timePeriod = DateFormatter.getInstance().getInterval(letter.getPrivate_time(),
                    prevPL.getPrivate_time());
            if (timePeriod >= 5) {
                viewHolder.dateLayout.setVisibility(View.VISIBLE);
                viewHolder.dateText.setText(DateFormatter.getInstance().formatTime(letter.getPrivate_time()));
            } else {
                viewHolder.dateLayout.setVisibility(View.GONE);
            }
        }

        // Loads the sender's small album image with the shared display options; roundHead is
        // always false here.
        BaseActivity.loadImage(context, roundHead, sender.getUser_album_small(), viewHolder.headImage,
                imageLoader, displayOptions);

        switch (type) {
            case TYPE_OTHER_TEXT:
            case TYPE_SELF_TEXT:
                // The content is trimmed, its emoji tags are padded, and it is then parsed into
                // expression images sized by text_size_second.
                viewHolder.messageText.setText(ExpressionManager.getInstance()
                        .parseExpressions(
                                context,
                                CommonHelper.getInstance()
                                        .padEmojiTags(letter.getContent().trim()),
                                R.dimen.text_size_second));
                break;

            case TYPE_OTHER_AUDIO:
            case TYPE_SELF_AUDIO:
                // Audio rows show the letter's length followed by an apostrophe, so a length of 12
                // reads 12'.
                viewHolder.audioText.setText(new StringBuilder(String.valueOf(letter.getLength()))
                        .append("\'").toString());
                break;
        }
        // Listeners are re-created on every bind so a recycled view always acts on the letter now
        // at this position.
        bindItemListeners(convertView, position, letter, type);
        return convertView;
    }

    /**
     * Any layout that contains tv_audio gets the play/stop click listener, the avatar always gets
     * the home-page listener, and own letters also get delete long-press handlers.
     */
    private void bindItemListeners(View view, int position, PrivateLetter letter, int type) {
        if (view.findViewById(R.id.tv_audio) != null) {
            view.findViewById(R.id.tv_audio).setOnClickListener(
                    new AudioClickListener(this, view, letter));
        }

        view.findViewById(R.id.iv_user_head).setOnClickListener(new UserHeadClickListener(this, letter));

        // Only the signed-in user's own letters, text or audio, can be long-pressed for deletion;
        // received letters get no long-press listener here.
        if (type == TYPE_SELF_TEXT || type == TYPE_SELF_AUDIO) {
            view.findViewById(R.id.ll_content).setOnLongClickListener(
                    new ContentLongClickListener(this, letter));
            if (view.findViewById(R.id.tv_audio) != null) {
                view.findViewById(R.id.tv_audio).setOnLongClickListener(
                        new AudioLongClickListener(this, letter));
            }
        }
    }

    /**
     * Reuses one Dialog but inflates a fresh layout each time, so the delete listener captures the
     * letter just pressed.
     */
    protected void showDeleteDialog(PrivateLetter pl) {
        if (deleteDialog == null) {
            deleteDialog = new Dialog(context, R.style.dialog);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.private_dialog, null);
        ((TextView) view.findViewById(R.id.tv_delete))
                .setOnClickListener(new DeleteLetterClickListener(this, pl));
        view.setOnClickListener(new DeleteLetterDialogDismissClickListener(this));

        deleteDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        deleteDialog.setContentView(view);
        deleteDialog.show();
        // Width is dialogWidth minus the dialog_width_border size in pixels and height wraps the
        // content; a dialogWidth of 720 with a 40-pixel border gives a 680-pixel dialog.
        deleteDialog.getWindow().setLayout(
                dialogWidth
                        - context.getResources().getDimensionPixelSize(
                                R.dimen.dialog_width_border), LayoutParams.WRAP_CONTENT);
        // A touch outside the window also closes it, in addition to the dismiss listener on the
        // layout.
        deleteDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Holds a row's views; messageText is set only for text layouts and audioText only for audio
     * ones, the other staying null.
     */
    static class ViewHolder {
        RoundImageView headImage;
        TextView messageText;
        TextView audioText;
        TextView dateText;
        LinearLayout dateLayout;
    }

    /**
     * 播放或停止私信音频，本地没有缓存时先下载
     */
    void toggleAudio(final View anim, final View v, String filePath, WP_User user) {
        // When nothing is playing, any previous player is stopped and released before a fresh one
        // is made, so one clip plays at a time.
        if (playing == false) {
            if (player != null && player.isPlaying()) {
                player.stop();
            }
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            // Any exception in this block, from path handling to a failed prepare, is caught and
            // ignored, and the completion listener is still attached after it.
            try {
                // The slash is kept: ".../voice/123.amr" gives "/123.amr".
                audioFileName = filePath.substring(filePath.lastIndexOf("/"));
                // The folder name comes from today's date, so a file cached on an earlier day is
                // looked for in another folder and downloaded again.
                audioPath = AppConfig.SD_CARD_PATH
                        + context.getString(R.string.dir)
                        + context.getString(R.string.audio_dir)
                        + "/"
                        + DateFormatter.getInstance().toFolderName(dayFormat.format(new Date()));

                // When the file is not in today's folder, the remote path becomes the data source,
                // the progress bar replaces the audio label, and a background AudioDownloadTask
                // saves the file; AudioHandler later sets playing and prepares and starts the
                // player.
                if (!FileUtils.getInstance().exists(
                        new StringBuilder(audioPath).append("/").append(audioFileName).toString())) {
                    player.setDataSource(filePath);
                    ((View) v).setVisibility(View.VISIBLE);
                    ((View) anim).setVisibility(View.GONE);
                    Runnable task = new AudioDownloadTask(this, filePath, anim, v, user);
                    new Thread(task).start();
                } else {
                    // For a cached file the pause icon is chosen by whether the sender is the
                    // signed-in user, then the local file is prepared and played on this thread.
                    if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
                        ((TextView) anim).setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.self_pause,
                                0, 0, 0);
                    } else {
                        ((TextView) anim).setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.other_pause,
                                0, 0, 0);
                    }
                    player.setDataSource(new StringBuilder(audioPath).append("/")
                            .append(audioFileName)
                            .toString());
                    playing = true;
                    player.prepare();
                    player.start();
                }
            } catch (Exception e) {
            }
            // Attached on both paths, so finishing any clip resets the icon and the flag.
            player.setOnCompletionListener(new AudioCompletionListener(this, user, anim));
        } else if (playing == true) {
            if (player.isPlaying()) {
                player.stop();
            }
            if (user.getUser_ID().equals(AppState.currentUser.getUser_ID())) {
                ((TextView) anim).setCompoundDrawablesWithIntrinsicBounds(R.drawable.self_play, 0,
                        0, 0);
            } else {
                ((TextView) anim).setCompoundDrawablesWithIntrinsicBounds(R.drawable.other_play, 0,
                        0, 0);
            }
            playing = false;
        }
    }

    /**
     * Stops a clip that is currently playing; the player, the playing flag and the icons are left
     * as they are.
     */
    public void stopPlaying() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

}
