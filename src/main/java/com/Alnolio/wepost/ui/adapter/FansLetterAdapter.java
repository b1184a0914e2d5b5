/*
 * Binds each FansLetter to a row showing its title, its content passed through the emoji helpers,
 * its comment count and its send time as formatted by DateFormatter. The paper background is not
 * set during binding. Instead, getView posts a LetterPaperLoader that runs 50 ms later, reads the
 * laid-out content height and uses the package-private fields set up here to size and load the
 * paper. Those fields are paperData, paperDir, paperWidth, both image options and the image
 * loader. paperData is parsed once in the constructor from the bundled config.json and lists the
 * names of the bundled large papers.
 */
package com.Alnolio.wepost.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.FansLetter;
import com.Alnolio.wepost.model.WritePapeData;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.ExpressionManager;
import com.Alnolio.wepost.util.FileUtils;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FansLetterAdapter extends BaseAdapter {
    /**
     * cachedOptions serve remote paper urls; uncachedOptions serve assets and already downloaded
     * files, which are on the device, so they skip the disk cache.
     */
    DisplayImageOptions cachedOptions, uncachedOptions;
    ImageLoader imageLoader;
    Context context;
    private List<FansLetter> letters;
    private SimpleDateFormat dateFormat;
    /**
     * Root folder of downloaded papers; LetterPaperLoader appends the last two segments of a paper
     * url to it.
     */
    String paperDir;
    /**
     * Screen width in pixels, used as the width of every paper image.
     */
    int paperWidth;
    /**
     * Set by LetterPaperLoader when a bundled large paper matched; it is one field shared by all
     * rows and is cleared before each post and at the start of each run.
     */
    boolean hasBigPaper = false;
    WritePapeData paperData = new WritePapeData();
    Activity activity;
    private boolean dirty;

    public void setLetters(List<FansLetter> letters) {
        this.letters = letters;
        notifyDataSetChanged();
    }

    public FansLetterAdapter(List<FansLetter> letters, Context context, ImageLoader iLoader, Activity activity) {
        imageLoader = iLoader;
        this.context = context;
        this.letters = letters;
        this.activity = activity;
        cachedOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.a3).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        uncachedOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.a3).cacheInMemory(true)
                .cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
        paperDir = AppConfig.SD_CARD_PATH + context.getString(R.string.dir) + context.getString(R.string.writingpaper_dir);
        paperWidth = DisplayUtil.getInstance().getScreenWidth(activity);
        // Parsed once per adapter so each row's loader can match file names without rereading the
        // asset.
        paperData = JSON.parseObject(FileUtils.getInstance().readAssetText(context, "letter_paper_thumbnail/config.json"), WritePapeData.class);
        this.dirty = false;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FansLetter letter = letters.get(position);
        LetterViewHolder holder = null;
        // A recycled view without a tag is replaced rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            holder = new LetterViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fans_letter_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img_letter_page_bg);
            holder.title = (TextView) convertView.findViewById(R.id.tv_letter_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_letter_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_lettertime);
            holder.commentCount = (TextView) convertView.findViewById(R.id.tv_letter_comment_cout);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            convertView.setTag(holder);
        } else {
            holder = (LetterViewHolder) convertView.getTag();
        }
        // Single-letter m and s still parse two-digit fields, so both 09:05:30 and 09:5:30 are
        // read.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
        // The letter is kept as the title view's tag so it can be read back from the view.
        holder.title.setTag(letter);
        // Title and content must be non-null, since both are trimmed before display.
        holder.title.setText(letter.getTitle().trim());
        SpannableString sContent = new SpannableString(ExpressionManager.getInstance().parseExpressions(this.context, CommonHelper.getInstance().padEmojiTags(letter.getContent().trim()), R.dimen.title_size));
        holder.content.setText(sContent);
        holder.commentCount.setText(letter.getNum());
        // An empty send time skips formatting and a parse failure is only printed, so either case
        // leaves the time view's text unchanged.
        try {
            if (!TextUtils.isEmpty(letter.getSend_time())) {
                Date d = sdf.parse(letter.getSend_time());
                String time = DateFormatter.getInstance().formatDate(context, d);
                holder.time.setText(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared here and again by the loader, since the paper is decided afresh for each row.
        hasBigPaper = false;
        // the paper background is sized after layout, once the content height is known
        new Handler().postDelayed(new LetterPaperLoader(this, holder, letter), 50);
        return convertView;
    }


    /**
     * Holds the row's views; package-private so LetterPaperLoader can size image against the
     * height of contentLayout.
     */
    static class LetterViewHolder {
        ImageView image;
        TextView title;
        TextView time;
        TextView content;
        RelativeLayout contentLayout;
        TextView commentCount;
    }
}
