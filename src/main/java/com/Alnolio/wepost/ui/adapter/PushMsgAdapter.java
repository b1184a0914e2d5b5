/*
 * Feeds a list of push notifications into a three-layout ListView and routes taps on them.
 * getItemViewType maps each message's numeric type, and for some types its picture count, to a
 * simple, post or "more" layout. getView reuses or inflates a row, sets the read/unread divider
 * and the time, fills the header image and a styled text per message type, and then calls
 * bindClickListeners to attach fresh listeners that capture the adapter, position and message.
 * handleItemClick turns a message type into a target screen, with startActivityWithExtras and
 * showToast as shared helpers. playVoice and stopVoice share one MediaPlayer, the voicePlaying
 * flag and the day-based audio cache path, while showCollectDialog reuses one Dialog across calls.
 */
package com.Alnolio.wepost.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Answer;
import com.Alnolio.wepost.model.FansLetter;
import com.Alnolio.wepost.model.FansLetterComment;
import com.Alnolio.wepost.model.PushMsg;
import com.Alnolio.wepost.model.PushPrivateMessage;
import com.Alnolio.wepost.model.PushSystem;
import com.Alnolio.wepost.model.TruthComment;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.AnonymityFansLetterAcitivity;
import com.Alnolio.wepost.ui.MessageFragment;
import com.Alnolio.wepost.ui.MsgActivity;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.ui.PostDetailsActivity;
import com.Alnolio.wepost.ui.PrivateLetterDetailsActivity;
import com.Alnolio.wepost.ui.SharePhoneWeiXiActivity;
import com.Alnolio.wepost.ui.TruthDetailActivity;
import com.Alnolio.wepost.ui.WebActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.ExpressionManager;
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.util.LinkClickMovement;
import com.Alnolio.wepost.util.SpanHelper;
import com.Alnolio.wepost.util.UserNameSpan;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The host is either an activity or a fragment, depending on which constructor built the adapter;
 * the other reference is left null, so code that reads msgActivity or messageFragment must expect
 * that.
 */
public class PushMsgAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied: getCount, getItem and getView read this list directly, and
     * setData swaps it out whole, so a null list makes getCount throw.
     */
    private List<PushMsg> msgList;
    /**
     * Scratch value shared by every bind: each text branch in getView builds a new span here
     * before passing it to setText, so it only ever holds the most recently built row text.
     */
    private SpannableString spannableText;
    Context context;
    /**
     * Used only by showCollectDialog, which makes the dialog this wide minus the
     * dialog_width_border dimension.
     */
    private int screenWidth;
    private ImageLoader imageLoader;
    /**
     * Header loads show the no_photo drawable while loading, for an empty URI and on failure, so a
     * row never shows a blank avatar.
     */
    private DisplayImageOptions headerOptions;
    /**
     * No placeholder images: post thumbnails stay empty until the bitmap arrives. Both header and
     * post options cache in memory and on disk and decode as RGB_565, which uses two bytes per
     * pixel instead of four.
     */
    private DisplayImageOptions pictureOptions;
    /**
     * Anonymous rows pass "" or " " as the URI, so the loader falls back to the anonymity_header
     * placeholder instead of a real picture.
     */
    private DisplayImageOptions anonymousHeaderOptions;
    /**
     * Set only by the first constructor; the fragment constructor passes null here.
     */
    MsgActivity msgActivity;
    /**
     * Set only by the fragment constructor, after delegating to the activity constructor.
     */
    MessageFragment messageFragment;
    /**
     * One formatter serves two jobs: parsing each message's time string in getView, and formatting
     * the current moment when playVoice picks the audio cache directory.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Created on the first showCollectDialog call and kept; later calls replace only its content
     * view.
     */
    Dialog collectDialog;
    /***
     * view类型
     * */
    final int viewTypeSimple = 0;
    /**
     * The three view type values 0, 1 and 2 must stay below getViewTypeCount, which returns 3,
     * because ListView keeps one recycle pool per type index.
     */
    final int viewTypeWithPost = 1;
    final int viewTypeWithMore = 2;

    /**
     * Built in the constructor with this adapter as its argument.
     */
    Handler handler;
    /**
     * Starts false and is passed to every BaseActivity.loadImage call made in getView.
     */
    private boolean isScrolling;
    /**
     * 语音播放
     */
    private String audioFileName;
    /**
     * Rebuilt on each playVoice start from the SD card root, the dir and audio_dir strings, and a
     * folder named after today's date.
     */
    String audioDirPath;
    /**
     * Toggle state for playVoice: false means the next call starts a clip, true means it stops the
     * one that is playing. The flag is set to true only on the cached-file path.
     */
    boolean voicePlaying = false;
    /**
     * One player for the whole adapter. playVoice stops and releases the previous instance before
     * creating a new one, so two clips never play at once.
     */
    MediaPlayer mediaPlayer;

    /**
     * Builds the three image option sets once, so every row bind reuses them instead of allocating
     * new builders while the list scrolls.
     */
    public PushMsgAdapter(List<PushMsg> msgs, int screenWidth, MsgActivity msgActivity, Context context, ImageLoader imageLoader) {
        this.msgList = msgs;
        this.context = context;
        this.screenWidth = screenWidth;
        this.imageLoader = imageLoader;
        this.msgActivity = msgActivity;
        headerOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_photo)
                .showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.no_photo).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        pictureOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        anonymousHeaderOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.anonymity_header)
                .showImageForEmptyUri(R.drawable.anonymity_header).showImageOnFail(R.drawable.anonymity_header).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

        // With the single-letter m and s fields, parsing accepts one- or two-digit minutes and
        // seconds, while formatting writes them unpadded, so "7:05:09" is written as "7:5:9".
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
        // The handler receives this adapter at construction time.
        handler = new VoicePrepareHandler(this);
        isScrolling = false;
    }

    /**
     * The cast on null is needed because both constructors take a nullable third parameter, and a
     * bare null would make the this(...) call ambiguous.
     */
    public PushMsgAdapter(List<PushMsg> msgs, int screenWidth, MessageFragment messageFragment, Context context, ImageLoader imageLoader) {
        this(msgs, screenWidth, (MsgActivity) null, context, imageLoader);
        this.messageFragment = messageFragment;
    }

    /**
     * Swaps in the new list by reference and calls notifyDataSetChanged, so the ListView asks
     * again for count, types and views.
     */
    public void setData(List<PushMsg> msgs) {
        this.msgList = msgs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id names a different message once the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return: viewTypeSimple,
        // viewTypeWithPost and viewTypeWithMore.
        return 3;
    }

    /**
     * Chooses a layout from the message type. Type 1 uses the simple layout; system, fan-letter,
     * truth, private-letter, share and 41xx types use the "more" layout; types 3, 31, 4 to 9, 19,
     * 51, 60 and 61 use the post layout; unknown types fall back to simple. For example, type 2201
     * with picture_size 0 returns viewTypeWithMore (2), and with picture_size 3 it returns
     * viewTypeWithPost (1).
     */
    @Override
    public int getItemViewType(int position) {
        PushMsg msg = msgList.get(position);
        int msgType = msg.getType();
        // picture_size matters only for the 21xx, 22xx and 23xx cases below; every other type
        // ignores it.
        int picture_size = msg.getPicture_size();
        switch (msgType) {
            case 1:
                return viewTypeSimple;
            case 2:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 3101:
            case 3102:
            case 4101:
            case 4102:
                return viewTypeWithMore;
            case 4:
            case 7:
            case 8:
            case 9:
            case 3:
            case 31:
            case 5:
            case 19:
            case 51:
                return viewTypeWithPost;
            // Kept as its own group because getView handles 6, 60 and 61 together in the post
            // layout: they may show a voice bar and may swap the thumbnail for the "more" text.
            case 6:
            case 61:
            case 60:
                return viewTypeWithPost;

            // 无图时用带"更多"的布局
            case 2101:
                // getView pairs with this choice: the picture variant of 21xx to 23xx is filled in
                // the post layout branch, and the no-picture variant in the "more" layout branch.
                return (0 == picture_size) ? viewTypeWithMore : viewTypeWithPost;
            case 2102:
                return (0 == picture_size) ? viewTypeWithMore : viewTypeWithPost;
            case 2201:
                return (0 == picture_size) ? viewTypeWithMore : viewTypeWithPost;
            case 2202:
                return (0 == picture_size) ? viewTypeWithMore : viewTypeWithPost;
            case 2301:
                return (0 == picture_size) ? viewTypeWithMore : viewTypeWithPost;
            case 2302:
                return (0 == picture_size) ? viewTypeWithMore : viewTypeWithPost;
            // Unlisted types land on the simple layout, where getView fills text only for type 1.
            default:
                return viewTypeSimple;
        }
    }

    @Override
    public View getView(int position, View content, ViewGroup parent) {
        PushMsg msg = msgList.get(position);
        int type = msg.getType();
        ViewHolder holder;
        int viewType = getItemViewType(position);
        // A recycled view is reused only when it carries a holder. ListView hands back a
        // convertView of the same view type, so the holder's fields match the layout that was
        // inflated for it.
        if (content == null || content.getTag() == null) {
            switch (viewType) {
                case viewTypeSimple:
                    // Inflated without a parent, so the ListView applies its own layout params and
                    // the root's XML layout attributes are not used.
                    content = LayoutInflater.from(context).inflate(R.layout.push_msg_view1, null);
                    holder = new ViewHolder();
                    holder.headerImage = (RoundImageView) content.findViewById(R.id.img_round_header);
                    holder.contentText = (TextView) content.findViewById(R.id.tv_push_msg);
                    holder.timeText = (TextView) content.findViewById(R.id.tv_pushtimer);
                    holder.attentionImage = (ImageView) content.findViewById(R.id.img_msg_atten);
                    holder.voidText = (TextView) content.findViewById(R.id.tv_push_void);
                    holder.msgLayout = (LinearLayout) content.findViewById(R.id.llmsg_view);
                    content.setTag(holder);
                    break;
                // Only this layout fills postImage, contentLayout and the voice views
                // (voiceUserText, voiceProgress, voiceContent); the other holders leave them null.
                case viewTypeWithPost:
                    holder = new ViewHolder();
                    content = LayoutInflater.from(context).inflate(R.layout.push_msg_view2, null);
                    holder.headerImage = (RoundImageView) content.findViewById(R.id.img_round_header);
                    holder.contentText = (TextView) content.findViewById(R.id.tv_push_msg);
                    holder.timeText = (TextView) content.findViewById(R.id.tv_pushtimer);
                    holder.postImage = (ImageView) content.findViewById(R.id.img_push_post);
                    holder.voidText = (TextView) content.findViewById(R.id.tv_push_void);
                    holder.voiceUserText = (TextView) content.findViewById(R.id.tv_pushuservioce);
                    holder.voiceProgress = (ProgressBar) content.findViewById(R.id.pb_pushvioce);
                    holder.voiceContent = (LinearLayout) content.findViewById(R.id.ll_pushvoicecontent);
                    holder.contentLayout = (LinearLayout) content.findViewById(R.id.ll_tv_push_msg);
                    holder.msgLayout = (LinearLayout) content.findViewById(R.id.llmsg_view);
                    holder.moreText = (TextView) content.findViewById(R.id.img_push_post_right);
                    content.setTag(holder);
                    break;
                case viewTypeWithMore:
                    ViewHolder thereHolder = new ViewHolder();
                    content = LayoutInflater.from(context).inflate(R.layout.push_msg_view3, null);
                    holder = new ViewHolder();
                    holder.headerImage = (RoundImageView) content.findViewById(R.id.img_round_header);
                    holder.contentText = (TextView) content.findViewById(R.id.tv_push_msg);
                    holder.timeText = (TextView) content.findViewById(R.id.tv_pushtimer);
                    // In this layout the "more" indicator is img_msg_more, while the post layout
                    // stores img_push_post_right in the same moreText field.
                    holder.moreText = (TextView) content.findViewById(R.id.img_msg_more);
                    holder.voidText = (TextView) content.findViewById(R.id.tv_push_void);
                    holder.msgLayout = (LinearLayout) content.findViewById(R.id.llmsg_view);
                    content.setTag(holder);
                    break;
                default:
                    // getItemViewType returns only the three constants above, so this branch is
                    // not taken.
                    holder = null;
                    break;
            }

        } else {
            holder = (ViewHolder) content.getTag();
        }
        // The shared movement method lets clickable spans such as UserNameSpan react to taps
        // inside the text, and highlight color 0 is fully transparent, so tapping a span paints no
        // highlight.
        holder.contentText.setMovementMethod(LinkClickMovement.getSharedInstance());
        holder.contentText.setHighlightColor(0);
        // Divider rule: an unread row shows the "latest" label only at position 0, and a read row
        // shows the "old" label when it is first or when the row above is unread. For read flags
        // [0, 0, 1, 1], position 0 shows latest, position 2 shows old, and positions 1 and 3 hide
        // the label.
        String isReadString = msg.getIsread();

        /***
         * 判断是否阅读获取时间
         * 判断最新已读
         * */
        if (isReadString.endsWith("0")) {
            if (position == 0) {
                holder.voidText.setVisibility(View.VISIBLE);
                holder.voidText.setText(R.string.push_latest);
            } else {
                holder.voidText.setVisibility(View.GONE);
            }
        } else if (isReadString.endsWith("1")) {
            // Comparing with the previous item keeps the "old" label to the first read row after a
            // run of unread ones.
            if (position != 0 && msgList.get(position - 1).getIsread().endsWith("1")) {
                holder.voidText.setVisibility(View.GONE);
            } else {
                holder.voidText.setVisibility(View.VISIBLE);
                holder.voidText.setText(R.string.push_old);
            }
        }

        //时间
        try {
            // The raw time string is parsed with the adapter's pattern, and
            // DateFormatter.formatTime then turns the Date into the label shown in the row.
            Date date = dateFormat.parse(msg.getTime());
            holder.timeText.setText(DateFormatter.getInstance().formatTime(context, date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Puts the message on the header view's tag, so anything that holds the view can get the
        // message back with getTag.
        holder.headerImage.setTag(msg);

        switch (viewType) {
            case viewTypeSimple:
                // Only type 1 is filled in the simple layout. The attention icon follows getFan: 1
                // shows attentioning, 3 shows both_attention_ing, 2 shows add_attention, and any
                // other value keeps the icon the recycled view already had.
                if (type == 1) {
                    holder.attentionImage.setVisibility(View.VISIBLE);
                    String imageUri = msg.getUser_album_small();
                    BaseActivity.loadImage(context, isScrolling, imageUri, holder.headerImage, imageLoader, headerOptions);
                    if (msg.getFan() == 1) {
                        holder.attentionImage.setImageResource(R.drawable.attentioning);
                    } else if (msg.getFan() == 3) {
                        holder.attentionImage.setImageResource(R.drawable.both_attention_ing);
                    } else if (msg.getFan() == 2) {
                        holder.attentionImage.setImageResource(R.drawable.add_attention);
                    }
                    // The name spans cover exactly the nickname prefix: with nickname "Ann" and
                    // content "liked you", the text is "Ann liked you" and both spans cover
                    // offsets 0 to 3, leaving the space and the content unstyled.
                    int userMaxlength = msg.getUser_nickname().length();
                    String allText = msg.getUser_nickname() + " " + msg.getType_content().trim();
                    spannableText = new SpannableString(allText);
                    spannableText.setSpan(new UserNameSpan(context, msg.getUser_ID()), 0,
                            userMaxlength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, userMaxlength,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.contentText.setText(spannableText);
                }
                break;
            case viewTypeWithPost:
                // Hidden first on every bind, so a recycled row does not keep a voice bar; only
                // the 6/60/61 comment branch shows it again.
                holder.voiceContent.setVisibility(View.GONE);
                // Types 3, 4 and 31 plus the picture variants of 21xx to 23xx: header, post
                // thumbnail and a plain name-plus-content line, without expression or mention
                // parsing.
                if (type == 3 || type == 4 || type == 31 || type == 2101 || type == 2102 || type == 2201
                        || type == 2202 || type == 2301 || type == 2302) {
                    holder.postImage.setVisibility(View.VISIBLE);
                    // 用户头像
                    String imageUri = msg.getUser_album_small();
                    BaseActivity.loadImage(context, isScrolling, imageUri, holder.headerImage, imageLoader, headerOptions);
                    String imageUriPost = msg.getPost_picture_small();
                    BaseActivity.loadImage(context, isScrolling, imageUriPost, holder.postImage, imageLoader, pictureOptions);
                    int userMaxlength = msg.getUser_nickname().length();
                    String allContent = msg.getUser_nickname() + " " + msg.getType_content().trim();
                    spannableText = new SpannableString(allContent);
                    spannableText.setSpan(new UserNameSpan(context, msg.getUser_ID()), 0,
                            userMaxlength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
                            userMaxlength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.contentText.setText(spannableText);
                } else if (type == 5 || type == 19 || type == 51) {
                    holder.postImage.setVisibility(View.VISIBLE);
                    String imageUri = msg.getUser_album_small();
                    BaseActivity.loadImage(context, isScrolling, imageUri, holder.headerImage, imageLoader, headerOptions);
                    String imageUriPost = msg.getPost_picture_small();
                    BaseActivity.loadImage(context, isScrolling, imageUriPost, holder.postImage, imageLoader, pictureOptions);
                    // A missing comment object, or a comment ID of "0", means the row quotes the
                    // post body; otherwise it quotes the comment body.
                    if(msg.getComment_content() == null || msg.getComment_ID().equals("0")){
                        int userMaxlength = msg.getUser_nickname().length();
                        // Tabs inside the body are replaced by a NUL and a space, so the only tab
                        // left in the string is the one that separates the nickname from the
                        // label. The name spans are added after parseExpressions and linkify, on
                        // top of the spans those steps created.
                        String allContent = msg.getUser_nickname() + "\t" + msg.getType_content()
                                + " " + CommonHelper.getInstance().padEmojiTags(msg.getPost_content().replace("\t", "\0 "));
                        spannableText = ExpressionManager.getInstance().parseExpressions(context, allContent,
                                R.dimen.text_size_second);
                        // The post-body branch links both mentions and tags, while the comment
                        // branch that follows links mentions only.
                        SpanHelper.getInstance().linkifyMentionsAndTags(context, spannableText,"");
                        spannableText.setSpan(new UserNameSpan(context, msg.getUser_ID()), 0,
                                userMaxlength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
                                userMaxlength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.contentText.setText(spannableText);
                    }else {
                        int userMaxlength = msg.getUser_nickname().length();
                        String allContent = msg.getUser_nickname() + "\t" + msg.getType_content()
                                + " " + CommonHelper.getInstance().padEmojiTags(msg.getComment_content().getComment_content().replace("\t", "\0 "));
                        spannableText = ExpressionManager.getInstance().parseExpressions(context, allContent,
                                R.dimen.text_size_second);
                        SpanHelper.getInstance().linkifyMentions(context, spannableText);
                        spannableText.setSpan(new UserNameSpan(context, msg.getUser_ID()), 0,
                                userMaxlength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
                                userMaxlength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.contentText.setText(spannableText);
                    }
                } else if (type == 6 || type == 61 || type == 60) {
                    // Types 6, 60 and 61: when the post has no thumbnail URI, the "more" text is
                    // shown in place of the post image.
                    holder.postImage.setVisibility(View.VISIBLE);
                    String imageUri = msg.getUser_album_small();
                    BaseActivity.loadImage(context, isScrolling, imageUri, holder.headerImage, imageLoader, headerOptions);
                    String imageUriPost = msg.getPost_picture_small();
                    if (TextUtils.isEmpty(imageUriPost)) {
                        holder.moreText.setVisibility(View.VISIBLE);
                        holder.postImage.setVisibility(View.GONE);
                    } else {
                        holder.moreText.setVisibility(View.GONE);
                        holder.postImage.setVisibility(View.VISIBLE);
                        BaseActivity.loadImage(context, isScrolling, imageUriPost, holder.postImage, imageLoader, pictureOptions);
                    }

                    // Without a comment, the row shows only name and label. With a comment, the
                    // trimmed comment text is appended, expressions and mentions are parsed, and a
                    // voice bar may be shown.
                    if(msg.getComment_content() == null){
                        String imageUriPost1 = msg.getPost_picture_small();
                        BaseActivity.loadImage(context, isScrolling, imageUriPost1, holder.postImage, imageLoader, pictureOptions);
                        int userMaxlength = msg.getUser_nickname().length();
                        String alltext = msg.getUser_nickname() + " " + msg.getType_content().trim();
                        spannableText = new SpannableString(alltext);
                        spannableText.setSpan(new UserNameSpan(context, msg.getUser_ID()), 0,
                                userMaxlength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
                                userMaxlength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.contentText.setText(spannableText);
                    }else{
                        int userMaxlength = msg.getUser_nickname().length();
                        String  allText = msg.getUser_nickname() + "\t" + msg.getType_content() + " "
                                + CommonHelper.getInstance().padEmojiTags(msg.getComment_content().getComment_content().trim());
                        spannableText = ExpressionManager.getInstance().parseExpressions(context, allText,
                                R.dimen.text_size_second);
                        SpanHelper.getInstance().linkifyMentions(context, spannableText);
                        spannableText.setSpan(new UserNameSpan(context, msg.getUser_ID()), 0,
                                userMaxlength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
                                userMaxlength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.contentText.setText(spannableText);
                        // The voice bar appears only when the comment has a voice path, and its
                        // label is the duration followed by an apostrophe: a voice time of 12
                        // gives " 12'".
                        if (!TextUtils.isEmpty(msg.getComment_content().getComment_voice())) {
                            holder.voiceContent.setVisibility(View.VISIBLE);
                            holder.voiceUserText.setText(String.valueOf(" " + msg.getComment_content().getComment_voice_time() + "\'"));
                        } else {
                            holder.voiceContent.setVisibility(View.GONE);
                        }
                    }
                } else if (type == 7) {
                    holder.postImage.setVisibility(View.VISIBLE);
                    String imageUri = msg.getUser_album_small();
                    BaseActivity.loadImage(context, isScrolling, imageUri, holder.headerImage, imageLoader, headerOptions);
                    String imageUriPost = msg.getPost_picture_small();
                    BaseActivity.loadImage(context, isScrolling, imageUriPost, holder.postImage, imageLoader, pictureOptions);
                    // The span length comes from getUser_name, the same name the text starts
                    // with, so the styled range matches the name shown.
                    int userMaxlength = msg.getUser_name().length();
                    String allContent = msg.getUser_name() + " " + msg.getType_content().trim();
                    spannableText = new SpannableString(allContent);
                    spannableText.setSpan(new UserNameSpan(context, msg.getUser_ID()), 0,
                            userMaxlength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
                            userMaxlength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.contentText.setText(spannableText);
                } else if (type == 8 || type == 9) {
                    holder.postImage.setVisibility(View.VISIBLE);
                    String imageUri = msg.getUser_album_small();
                    BaseActivity.loadImage(context, isScrolling, imageUri, holder.headerImage, imageLoader, headerOptions);
                    String imageUriPost = msg.getPost_picture_small();
                    BaseActivity.loadImage(context, isScrolling, imageUriPost, holder.postImage, imageLoader, pictureOptions);
                    if (msg.getComment_content() == null) {
                        String imageUriPost1 = msg.getPost_picture_small();
                        BaseActivity.loadImage(context, isScrolling, imageUriPost1, holder.postImage, imageLoader, pictureOptions);
                        int userMaxlength = msg.getUser_nickname().length();
                        String allContent = msg.getUser_nickname() + " " + msg.getType_content().trim();
                        spannableText = new SpannableString(allContent);
                        spannableText.setSpan(new UserNameSpan(context, msg.getUser_ID()), 0,
                                userMaxlength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
                                userMaxlength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.contentText.setText(spannableText);
                    } else {
                        String ID = msg.getUser_nickname();
                        int userMaxlength = ID.length();
                        String alltext = msg.getUser_nickname() + "\t" + msg.getType_content() + " "
                                + CommonHelper.getInstance().padEmojiTags(msg.getComment_content().getComment_content().trim());
                        spannableText = ExpressionManager.getInstance().parseExpressions(context, alltext,
                                R.dimen.text_size_second);
                        SpanHelper.getInstance().linkifyMentions(context, spannableText);
                        spannableText.setSpan(new UserNameSpan(context, msg.getUser_ID()), 0,
                                userMaxlength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
                                userMaxlength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.contentText.setText(spannableText);
                    }
                }
                break;
            case viewTypeWithMore:
                if (type == 2) {// 系统
                    holder.moreText.setVisibility(View.VISIBLE);
                    // The URI scheme is followed by the numeric resource id, which the image
                    // loader resolves to the drawable.
                    String imageUri = "drawable://" + R.drawable.icon;
                    BaseActivity.loadImage(context, isScrolling, imageUri, holder.headerImage, imageLoader, pictureOptions);
                    PushSystem system = msg.getSys();
                    if (system != null) {
                        int userMaxlength = msg.getUser_nickname().length();
                        String allContent = msg.getUser_nickname() + " " + msg.getType_content().trim() + system.getSys_content().trim();
                        spannableText = SpanHelper.getInstance().createNameSpan(context, allContent,
                                msg.getUser_ID(), userMaxlength, holder.contentText, false);
                        holder.contentText.setText(spannableText);
                    }
                } else if (type == 10) {
                    holder.moreText.setVisibility(View.VISIBLE);
                    String imageUri = msg.getUser_album_small();
                    // fans_open 1 hides the sender: the label becomes the anonymity string, the
                    // header loads " " so the anonymous placeholder shows, and the name span
                    // covers the anonymity string's length. fans_open 2 shows the sender's
                    // nickname and album picture.
                    if (msg.getFans_open() == 1) {
                        String allContent = context.getString(R.string.anonymity) + " " + msg.getType_content().trim();
                        BaseActivity.loadImage(context, isScrolling, " ", holder.headerImage, imageLoader, anonymousHeaderOptions);
                        spannableText = SpanHelper.getInstance().createNameSpan(context, allContent,
                                msg.getUser_ID(), context.getString(R.string.anonymity).length(), holder.contentText, false);
                    } else if (msg.getFans_open() == 2) {
                        String allContent = msg.getUser_nickname() + " " + msg.getType_content().trim();
                        BaseActivity.loadImage(context, isScrolling, imageUri, holder.headerImage, imageLoader, headerOptions);
                        spannableText = SpanHelper.getInstance().createNameSpan(context, allContent,
                                msg.getUser_ID(), msg.getUser_nickname().length(), holder.contentText, true);
                    }
                    holder.contentText.setText(spannableText);
                } else if (type == 11) {
                    holder.moreText.setVisibility(View.VISIBLE);
                    String imageUri = msg.getUser_album_small();
                    BaseActivity.loadImage(context, isScrolling, imageUri, holder.headerImage, imageLoader, headerOptions);
                    int userMaxlength = msg.getUser_nickname().length();
                    String allContent = msg.getUser_nickname() + " " + msg.getType_content().trim();
                    spannableText = SpanHelper.getInstance().createNameSpan(context, allContent,
                            msg.getUser_ID(), userMaxlength, holder.contentText, true);
                    holder.contentText.setText(spannableText);
                } else if (type == 12) {
                    holder.moreText.setVisibility(View.VISIBLE);
                    // Type 12 is a reply to a fan letter. The header follows fans_open; the text
                    // depends on reply_type, where 1 appends the reply text and 2 needs a
                    // non-empty voice path and shows only the label. Both variants start with the
                    // anonymity string.
                    FansLetterComment fans_replay_message = msg.getFans_replay_message();
                    if (msg.getFans_open() == 1) {
                        //匿名
                        BaseActivity.loadImage(context, isScrolling, "", holder.headerImage, imageLoader, anonymousHeaderOptions);
                    } else {
                        BaseActivity.loadImage(context, isScrolling, msg.getUser_album_small(), holder.headerImage, imageLoader, pictureOptions);
                    }
                    if (fans_replay_message.getReply_type() == 1) {
                        if (!TextUtils.isEmpty(fans_replay_message.getReply_content())) {
                            int userMaxlength = context.getString(R.string.anonymity).length();
                            String allContent = context.getString(R.string.anonymity) + " " + msg.getType_content().trim() + fans_replay_message.getReply_content().trim();
                            spannableText = SpanHelper.getInstance().createNameSpan(context, allContent,
                                    msg.getUser_ID(), userMaxlength, holder.contentText, true);
                            holder.contentText.setText(spannableText);
                        }
                    } else if (fans_replay_message.getReply_type() == 2) {
                        if (!TextUtils.isEmpty(fans_replay_message.getReply_voice())) {

                            int userMaxlength = context.getString(R.string.anonymity).length();
                            String allContent = context.getString(R.string.anonymity) + " " + msg.getType_content().trim();
                            spannableText = SpanHelper.getInstance().createNameSpan(context, allContent,
                                    msg.getUser_ID(), userMaxlength, holder.contentText, false);
                            holder.contentText.setText(spannableText);
                        }
                    }
                } else if (type == 13) {
                    holder.moreText.setVisibility(View.VISIBLE);
                    BaseActivity.loadImage(context, isScrolling, "", holder.headerImage, imageLoader, anonymousHeaderOptions);
                    // Type 13 takes its text from the step comment: a text comment is appended
                    // after the label, and a voice-only comment shows just the anonymity string
                    // and label. If neither is present, the text is not set.
                    TruthComment sincere_words_step = msg.getSincere_words_step();
                    if (sincere_words_step != null) {
                        if (!TextUtils.isEmpty(sincere_words_step.getCom_content())) {
                            int userMaxlength = context.getString(R.string.anonymity).length();
                            String allContent = context.getString(R.string.anonymity) + " " + msg.getType_content().trim() + sincere_words_step.getCom_content().trim();
                            spannableText = SpanHelper.getInstance().createNameSpan(context, allContent,
                                    msg.getUser_ID(), userMaxlength, holder.contentText, false);
                            holder.contentText.setText(spannableText);
                        } else if (!TextUtils.isEmpty(sincere_words_step.getVoice_path())) {
                            int userMaxlength = context.getString(R.string.anonymity).length();
                            // Here the whole string is trimmed instead of only the label, so a
                            // trailing space after the label is dropped.
                            String allContent = (context.getString(R.string.anonymity) + " " + msg.getType_content()).trim();
                            spannableText = SpanHelper.getInstance().createNameSpan(context, allContent,
                                    msg.getUser_ID(), userMaxlength, holder.contentText, false);
                            holder.contentText.setText(spannableText);
                        }
                    }

                } else if (type == 14 || type == 15) {
                    // Types 14 and 15 always show the anonymous header and the anonymity string
                    // with the label.
                    holder.moreText.setVisibility(View.VISIBLE);
                    BaseActivity.loadImage(context, isScrolling, "", holder.headerImage, imageLoader, anonymousHeaderOptions);
                    int userMaxlength = context.getString(R.string.anonymity).length();
                    String allContent = (context.getString(R.string.anonymity) + " " + msg.getType_content()).trim();
                    spannableText = SpanHelper.getInstance().createNameSpan(context, allContent,
                            msg.getUser_ID(), userMaxlength, holder.contentText, false);
                    holder.contentText.setText(spannableText);
                } else if (type == 16 || type == 17) {
                    holder.moreText.setVisibility(View.VISIBLE);
                    String imageUri = msg.getUser_album_small();
                    BaseActivity.loadImage(context, isScrolling, imageUri, holder.headerImage, imageLoader, pictureOptions);
                    PushPrivateMessage privatemessage = msg.getPrivate_message();
                    if (privatemessage != null) {
                        if (privatemessage.getPri_type() == 1 && !TextUtils.isEmpty(privatemessage.getContent())) {
                            int userMaxlength = msg.getUser_nickname().length();
                            String allContent = msg.getUser_nickname() + " " + msg.getType_content().trim() + privatemessage.getContent().trim();
                            spannableText = SpanHelper.getInstance().createNameSpan(context, allContent,
                                    msg.getUser_ID(), userMaxlength, holder.contentText, true);
                            holder.contentText.setText(spannableText);
                        } else if (privatemessage.getPri_type() == 2 && !TextUtils.isEmpty(privatemessage.getContent())) {
                            int userMaxlength = msg.getUser_nickname().length();
                            String allContent = (msg.getUser_nickname() +
                                    " " + msg.getType_content()).trim();
                            spannableText = SpanHelper.getInstance().createNameSpan(context, allContent,
                                    msg.getUser_ID(), userMaxlength, holder.contentText, true);
                            holder.contentText.setText(spannableText);
                        }
                    }
                } else if (type == 18) {
                    // Type 18 always loads the anonymous header first. When fans_open is not 1,
                    // the text starts with the sender's nickname.
                    BaseActivity.loadImage(context, isScrolling, "", holder.headerImage, imageLoader, anonymousHeaderOptions);
                    holder.moreText.setVisibility(View.VISIBLE);
                    // With fans_open 1 the anonymous header is requested a second time and the
                    // anonymity string leads the text; any other value keeps the anonymous header
                    // but leads with the nickname.
                    if (msg.getFans_open() == 1) {
                        String allContent = context.getString(R.string.anonymity) + " " + msg.getType_content().trim();
                        BaseActivity.loadImage(context, isScrolling, " ", holder.headerImage, imageLoader, anonymousHeaderOptions);
                        spannableText = SpanHelper.getInstance().createNameSpan(context, allContent,
                                msg.getUser_ID(), context.getString(R.string.anonymity).length(), holder.contentText, false);
                    } else {
                        String allContent = msg.getUser_nickname() + " " + msg.getType_content().trim();
                        spannableText = SpanHelper.getInstance().createNameSpan(context, allContent,
                                msg.getUser_ID(), msg.getUser_nickname().length(), holder.contentText, true);
                    }
                    holder.contentText.setText(spannableText);
                } else if (type == 3101 || type == 3102) {
                    // The share prompts 3101 and 3102 use a plain nickname span, with no
                    // createNameSpan call.
                    String imageUri = msg.getUser_album_small();
                    BaseActivity.loadImage(context, isScrolling, imageUri, holder.headerImage, imageLoader, headerOptions);
                    int userMaxlength = msg.getUser_nickname().length();
                    String allContent = msg.getUser_nickname() + " " + msg.getType_content().trim();
                    spannableText = new SpannableString(allContent);
                    spannableText.setSpan(new UserNameSpan(context, msg.getUser_ID()), 0,
                            userMaxlength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
                            userMaxlength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.contentText.setText(spannableText);
                } else if (type == 4101 || type == 4102) {
                    String imageUri = msg.getUser_album_small();
                    BaseActivity.loadImage(context, isScrolling, imageUri, holder.headerImage, imageLoader, headerOptions);
                    int userMaxlength = msg.getUser_nickname().length();
                    String allContent = msg.getUser_nickname() + " " + msg.getType_content().trim();
                    spannableText = new SpannableString(allContent);
                    spannableText.setSpan(new UserNameSpan(context, msg.getUser_ID()), 0,
                            userMaxlength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
                            userMaxlength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.contentText.setText(spannableText);
                } else if (type == 2101 || type == 2102 || type == 2201 || type == 2202
                        || type == 2301 || type == 2302) {// 无图
                    // Reached only when picture_size is 0, because getItemViewType sends the
                    // picture variants of these types to the post layout.
                    String imageUri = msg.getUser_album_small();
                    BaseActivity.loadImage(context, isScrolling, imageUri, holder.headerImage, imageLoader, headerOptions);
                    int userMaxlength = msg.getUser_nickname().length();
                    String allContent = msg.getUser_nickname() + " " + msg.getType_content().trim();
                    spannableText = new SpannableString(allContent);
                    spannableText.setSpan(new UserNameSpan(context, msg.getUser_ID()), 0,
                            userMaxlength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0,
                            userMaxlength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.contentText.setText(spannableText);
                }
                break;

            default:
                break;
        }
        // Listeners are bound on every call, not only on inflate, so a recycled row's listeners
        // capture the current position and message instead of those from the item it showed
        // before.
        bindClickListeners(content, position, msg, type);
        return content;
    }

    /**
     * Each lookup is null-checked so one method serves all three layouts, wiring only the views
     * that the inflated layout contains. Every listener receives this adapter together with the
     * position, message or type it needs.
     */
    private void bindClickListeners(View content, final int position, final PushMsg msg, final int type) {
        if (content.findViewById(R.id.img_round_header) != null)
            content.findViewById(R.id.img_round_header).setOnClickListener(new MsgUserClickListener(this, msg));
        if (content.findViewById(R.id.img_msg_atten) != null)
            content.findViewById(R.id.img_msg_atten).setOnClickListener(new ItemCancelClickListener(this, position));

        if (content.findViewById(R.id.llmsg_view) != null)
            content.findViewById(R.id.llmsg_view).setOnLongClickListener(new MsgLongPressMenuListener(this, position, msg));

        if (content.findViewById(R.id.img_push_post) != null)
            content.findViewById(R.id.img_push_post).setOnClickListener(new PostOpenClickListener(this, msg));
        if (content.findViewById(R.id.tv_pushtimer) != null)
            content.findViewById(R.id.tv_pushtimer).setOnClickListener(new MsgActionClickListener(this,msg,type));
        if (content.findViewById(R.id.tv_push_msg) != null) {
            PushClickListener listener = new PushClickListener(this,msg, type);
            content.findViewById(R.id.tv_push_msg).setOnClickListener(listener);
            // The text listener is also stored as the view's tag, replacing any earlier tag on
            // tv_push_msg, so the listener can be fetched back from the view.
            content.findViewById(R.id.tv_push_msg).setTag(listener);
        }

        if (content.findViewById(R.id.img_msg_more) != null)
            content.findViewById(R.id.img_msg_more).setOnClickListener(new PushActionClickListener(this,type, msg));

        if (content.findViewById(R.id.tv_pushuservioce) != null) {
            // The voice label's listener also receives the whole row view, so it can reach the
            // voice views inside that row.
            content.findViewById(R.id.tv_pushuservioce).setOnClickListener(new PushVoiceClickListener(this, msg, content));
        }

        if (content.findViewById(R.id.tv_push_msg) != null) {
            // Long presses are wired at three levels (the text, llmsg_view and the whole row),
            // each given the same position and message.
            content.findViewById(R.id.tv_push_msg).setOnLongClickListener(
                    new PushMsgLongPressListener(this, position, msg));
        }

        if (content != null) {
            content.setOnLongClickListener(new PushMsgItemLongPressListener(this, position, msg));
        }

        if (content.findViewById(R.id.llmsg_view) != null)
            content.findViewById(R.id.llmsg_view).setOnClickListener(new MsgTypeClickListener(this, msg));

    }

    /**
     * Routes a tap by message type. For example, type 10 with a fan letter whose del is 1 opens
     * the fan-letter screen with its fan_id, while a null letter or any other del value only shows
     * the deleted-letter toast. Types that match no branch open post details when the message has
     * a post ID, and do nothing otherwise.
     */
    void handleItemClick(PushMsg msg, int type) {
        if (type == 11 || type == 10) {
            FansLetter fansletter = msg.getFans_message();
            if (fansletter != null && (fansletter.getDel() == 1)) {
                Bundle bundle = new Bundle();
                // Bundle lookups match keys exactly, so anything that reads these extras depends
                // on the spellings used here.
                bundle.putString("activtiy", "receive");
                bundle.putString("num", "0");
                bundle.putString("FanId", fansletter.getFan_id());
                startActivityWithExtras(AnonymityFansLetterAcitivity.class, bundle);
            } else {
                showToast(context.getString(R.string.push_delete_fanletter_tip));
            }
        } else if (type == 12) {
            FansLetterComment fansMessage = msg.getFans_replay_message();
            // Replies use the opposite flag test: reply_del 0 opens the letter, and any other
            // value shows the deleted-letter toast.
            if (fansMessage.getReply_del() == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("activtiy", "receive");
                bundle.putString("num", "0");
                bundle.putString("FanId", fansMessage.getFanletterId());
                startActivityWithExtras(AnonymityFansLetterAcitivity.class, bundle);
            } else {
                showToast(context.getString(R.string.push_delete_fanletter_tip));
            }
        } else if (type == 13) {
            TruthComment truthcomment = msg.getSincere_words_step();
            // Only the answer ID is copied into a new Answer, serialized with fastjson and passed
            // as the "answer" extra; type 13 reads it from getSincere_words_step, and types 14 and
            // 15 read it from getSincere_words.
            Answer answer = new Answer();
            answer.setAns_ID(truthcomment.getAns_ID());
            Intent intent_turn_detail = new Intent(context, TruthDetailActivity.class);
            intent_turn_detail.putExtra("answer", JSON.toJSONString(answer));
            context.startActivity(intent_turn_detail);
        } else if (type == 14 || type == 15) {
            TruthComment truthcomment = msg.getSincere_words();
            Answer answer = new Answer();
            answer.setAns_ID(truthcomment.getAns_ID());
            Intent intent_turn_detail = new Intent(context, TruthDetailActivity.class);
            intent_turn_detail.putExtra("answer", JSON.toJSONString(answer));
            context.startActivity(intent_turn_detail);
        } else if (type == 16) {
            WP_User user = new WP_User();
            user.setUser_ID(msg.getUser_ID());
            user.setUser_nickname(msg.getUser_nickname());
            Bundle bundle = new Bundle();
            bundle.putString("entrance", "PrivateHomePage");
            bundle.putString("accepUser", JSON.toJSONString(user));
            startActivityWithExtras(PrivateLetterDetailsActivity.class, bundle);
        } else if (type == 2) {
            PushSystem system = msg.getSys();
            if (system != null) {
                Bundle bundle = new Bundle();
                bundle.putString("title", context.getString(R.string.sys_msg));
                bundle.putString("type", "2");
                // The system row opens WebActivity with the system message URL and the sys_msg
                // title; when getSys() is null, the tap does nothing.
                bundle.putString("url", system.getSys_url());
                startActivityWithExtras(WebActivity.class, bundle);
            }
        } else if (type == 2101 || type == 2102 || type == 2201 || type == 2202
                || type == 2301 || type == 2302) {
            // The 21xx to 23xx types open post details only when a post ID is present, whatever
            // their picture count.
            if(!TextUtils.isEmpty(msg.getPost_ID())){
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("postID", msg.getPost_ID());

                Intent intent_detail = new Intent(context, PostDetailsActivity.class);
                intent_detail.putExtras(bundle);
                context.startActivity(intent_detail);
            }

        } else if (type == 4101 || type == 4102) {
            if(!TextUtils.isEmpty(msg.getUser_ID())){
                Intent intenttoUser = new Intent(context, PersonHomePageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userID", msg.getUser_ID());
                intenttoUser.putExtras(bundle);
                context.startActivity(intenttoUser);
            }

        } else if (type == 3101) {
            // 3101 and 3102 open the same share screen, differing only in shareType, which is 1 or
            // 2.
            Bundle bundle = new Bundle();
            bundle.putInt("shareType", 1);
            startActivityWithExtras(SharePhoneWeiXiActivity.class, bundle);
        } else if (type == 3102) {
            Bundle bundle = new Bundle();
            bundle.putInt("shareType", 2);
            startActivityWithExtras(SharePhoneWeiXiActivity.class, bundle);
        } else if (!TextUtils.isEmpty(msg.getPost_ID())) {

            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putString("postID", msg.getPost_ID());

            Intent intent_detail = new Intent(context, PostDetailsActivity.class);
            intent_detail.putExtras(bundle);
            context.startActivity(intent_detail);
        }
    }

    /**
     * Toggles playback. When idle, it replaces the player and plays either the cached file
     * synchronously or the remote path while VoiceLoadTask runs on a new thread. When playing, it
     * stops, restores the play icon and clears voicePlaying. The cache name is everything from the
     * last slash: path "a/b/v.amr" gives "/v.amr", which is looked up under today's audio
     * directory.
     */
    final void playVoice(View voicePauseImg, View voicePlayImg, String path) {
        if (!voicePlaying) {
            // Any previous player is stopped and released before a new one replaces it.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            try {
                audioFileName = path.substring(path
                        .lastIndexOf("/"));
                // The folder name comes from dateFormat applied to the current time and then
                // passed through DateFormatter.toDirName, so the cache is split per day.
                audioDirPath = AppConfig.SD_CARD_PATH
                        + context.getString(R.string.dir)
                        + context.getString(R.string.audio_dir)
                        + "/"
                        + DateFormatter.getInstance().toDirName(
                        dateFormat.format(new Date()));
                // 本地没有缓存时先下载再播放
                if (!FileUtils.getInstance().exists(
                        audioDirPath + "/" + audioFileName)) {
                    // On the download path the remote URL is set as the data source but prepare
                    // and start are not called here, and voicePlaying stays false.
                    mediaPlayer.setDataSource(path);
                    voicePlayImg.setVisibility(View.VISIBLE);
                    voicePauseImg.setVisibility(View.GONE);
                    new Thread(new VoiceLoadTask(this, path, voicePauseImg, voicePlayImg)).start();
                } else {
                    ((TextView) voicePauseImg).setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.voicepause, 0, 0, 0);
                    mediaPlayer.setDataSource(audioDirPath + "/" + audioFileName);
                    voicePlaying = true;
                    // prepare() runs on the calling thread, which is fine for a local cached file,
                    // and start() begins playback as soon as it returns.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }

            } catch (Exception e) {
            }
            // The completion listener is attached after the try block, so it is in place even when
            // setting up the source threw and the exception was ignored.
            mediaPlayer
                    .setOnCompletionListener(new VoiceStopCompletionListener(this, voicePauseImg));
        } else {
            if (voicePlaying) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                ((TextView) voicePauseImg).setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.voicplay, 0, 0, 0);
                voicePlaying = false;
            }
        }
    }

    /**
     * Stops playback if the player is running; the player object and the voicePlaying flag are
     * left as they are.
     */
    public void stopVoice() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public void showToast(String message) {
        // Short toast built on the adapter's context; handleItemClick uses it for the
        // deleted-letter notices.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the given screen from the adapter's context with the bundle copied into the intent's
     * extras.
     */
    public void startActivityWithExtras(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }



    /**
     * Shows the row action dialog for the given position. The one Dialog is reused, but its
     * content view is inflated again on each call so the delete action captures the new position.
     * For example, with screenWidth 1080 and a border dimension of 80 px, the window is sized to
     * 1000 px wide and wraps its content vertically.
     */
    public void showCollectDialog(final int position, final PushMsg msg) {
        if (collectDialog == null) {
            collectDialog = new Dialog(context, R.style.dialog);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.collect_dialog, null);
        TextView moreText = (TextView) view.findViewById(R.id.tv_msg_more);
        // The extra action is hidden, and the tv_rename label is relabelled with the cancel
        // string, with ll_rename wired to the dismiss listener.
        moreText.setVisibility(View.GONE);
        TextView delText = (TextView) view.findViewById(R.id.tv_rename);
        delText.setText(context.getString(R.string.cancel));
        LinearLayout deleteFrame = (LinearLayout) view.findViewById(R.id.ll_collect_delete);
        deleteFrame.setOnClickListener(new ItemConfirmClickListener(this,position));
        LinearLayout cancelLayout = (LinearLayout) view.findViewById(R.id.ll_rename);
        cancelLayout.setOnClickListener(new PushMsgCollectDialogDismissClickListener(this));
        collectDialog.setCanceledOnTouchOutside(true);
        collectDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        collectDialog.setContentView(view);
        collectDialog.show();
        // The window size is set after show(), once the dialog window has been laid out with the
        // new content, so the width is applied to the window on screen.
        collectDialog.getWindow().setLayout(
                (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.dialog_width_border)),
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Fields are filled only for the layout the holder was made for: attentionImage in the simple
     * layout; postImage, contentLayout and the voice views in the post layout; moreText in the
     * post and "more" layouts. The rest stay null, and getView reads them only in the matching
     * branches.
     */
    static class ViewHolder {
        RoundImageView headerImage;
        TextView contentText, timeText;
        ImageView attentionImage;
        ImageView postImage;
        TextView voidText; // 最新/以前消息分隔提示
        TextView voiceUserText;
        ProgressBar voiceProgress;
        LinearLayout msgLayout;
        TextView moreText; // 右侧查看更多
        LinearLayout voiceContent;
        LinearLayout contentLayout;
    }
}
