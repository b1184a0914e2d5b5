/*
 * Lays out merchants three to a row: each ThreeInterest in the list becomes one row with up to
 * three square cells, one for each non-null merchant. getView hides all three cells, then shows
 * and fills each cell whose merchant exists with its image, title and selection marker. It also
 * attaches a click listener that flips the merchant's status and calls notifyDataSetChanged, so
 * this method redraws the row. Status 0 and 1 draw as unselected and any other value as selected.
 * The click listeners read the package-private activity field to report each toggle.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ThreeInterest;
import com.Alnolio.wepost.ui.InterestActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class InterestAdapter extends BaseAdapter {

    private final boolean showProgress = false;
    private List<ThreeInterest> interests;
    private Context context;
    private LayoutInflater inflater;
    /**
     * One set of options serves every cell: ic_load_s while loading and for empty or failed URIs,
     * memory and disk caching, exact scaling, and RGB_565 bitmaps, which take two bytes per pixel
     * instead of four.
     */
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private int screenWidth;
    private LinearLayout.LayoutParams itemLayoutParams;
    /**
     * Package-private so the three merchant click listeners can reach it. It may be null, in which
     * case they only change the status and redraw.
     */
    InterestActivity activity;

    public InterestAdapter(Context context, InterestActivity activity, List<ThreeInterest> interests,
                           int screenWidth) {
        this.context = context;
        this.activity = activity;
        this.interests = interests;
        this.screenWidth = screenWidth;
        inflater = LayoutInflater.from(context);
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_load_s)
                .showImageForEmptyUri(R.drawable.ic_load_s).showImageOnFail(R.drawable.ic_load_s).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return interests.size();
    }

    @Override
    public Object getItem(int position) {
        return interests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ThreeInterest interest = interests.get(position);
        InterestViewHolder holder;
        // A recycled view that has no tag is not reused but replaced by a newly inflated row.
        if (view == null || view.getTag() == null) {
            holder = new InterestViewHolder();
            view = inflater.inflate(R.layout.interest_item, null);
            holder.row1 = (RelativeLayout) view.findViewById(R.id.rl_root1);
            holder.image1 = (RoundImageView) view
                    .findViewById(R.id.iv_category1);
            holder.select1 = (ImageView) view.findViewById(R.id.iv_select1);
            holder.title1 = (TextView) view.findViewById(R.id.tv_category1);
            holder.row2 = (RelativeLayout) view.findViewById(R.id.rl_root2);
            holder.image2 = (RoundImageView) view
                    .findViewById(R.id.iv_category2);
            holder.select2 = (ImageView) view.findViewById(R.id.iv_select2);
            holder.title2 = (TextView) view.findViewById(R.id.tv_category2);
            holder.row3 = (RelativeLayout) view.findViewById(R.id.rl_root3);
            holder.image3 = (RoundImageView) view
                    .findViewById(R.id.iv_category3);
            holder.select3 = (ImageView) view.findViewById(R.id.iv_select3);
            holder.title3 = (TextView) view.findViewById(R.id.tv_category3);
            view.setTag(holder);
        } else {
            holder = (InterestViewHolder) view.getTag();
        }
        // The cell size is computed on the first getView and shared by all cells, so screenWidth
        // must be right at construction. Example: screenWidth 1080 with a 26 dp margin of 78 px at
        // density 3 gives (1080 - 78) / 3 = 334 px square cells.
        if (itemLayoutParams == null) {
            int margin = DisplayUtil.getInstance().dpToPx(context, 26.0F);
            int width = (screenWidth - margin) / 3;
            itemLayoutParams = new LinearLayout.LayoutParams(width, width);
        }
        holder.row1.setLayoutParams(itemLayoutParams);
        holder.row2.setLayoutParams(itemLayoutParams);
        holder.row3.setLayoutParams(itemLayoutParams);
        // All three cells are hidden first, so a recycled row that showed three merchants shows no
        // stale cells when the new ThreeInterest has fewer.
        holder.row1.setVisibility(View.GONE);
        holder.row2.setVisibility(View.GONE);
        holder.row3.setVisibility(View.GONE);
        if (interest.getFirstMerchant() != null) {
            holder.row1.setVisibility(View.VISIBLE);
            // Status 0 or 1 draws category_normal and any other value draws category_selected; the
            // click listeners toggle between 1 and 2 to match this.
            if (interest.getFirstMerchant().getStatus() == 0 ||
                    interest.getFirstMerchant().getStatus() == 1)
                holder.select1.setBackgroundResource(R.drawable.category_normal);
            else
                holder.select1
                        .setBackgroundResource(R.drawable.category_selected);
            BaseActivity.loadImage(context, false, interest.getFirstMerchant()
                    .getSmall_pic(), holder.image1, imageLoader, displayOptions);
            holder.title1.setText(interest.getFirstMerchant().getTitle());
            // A new listener is attached on every bind, so it refers to this row's ThreeInterest
            // rather than the one the recycled view showed before.
            holder.row1.setOnClickListener(new FirstMerchantClickListener(this, interest));
        }
        if (interest.getSecondMerchant() != null) {
            holder.row2.setVisibility(View.VISIBLE);
            if (interest.getSecondMerchant().getStatus() == 0 ||
                    interest.getSecondMerchant().getStatus() == 1)
                holder.select2.setBackgroundResource(R.drawable.category_normal);
            else
                holder.select2
                        .setBackgroundResource(R.drawable.category_selected);
            BaseActivity.loadImage(context, false, interest.getSecondMerchant()
                    .getSmall_pic(), holder.image2, imageLoader, displayOptions);
            holder.title2.setText(interest.getSecondMerchant().getTitle());
            holder.row2.setOnClickListener(new SecondMerchantClickListener(this, interest));
        }
        if (interest.getThirdMerchant() != null) {
            holder.row3.setVisibility(View.VISIBLE);
            if (interest.getThirdMerchant().getStatus() == 0 ||
                    interest.getThirdMerchant().getStatus() == 1)
                holder.select3.setBackgroundResource(R.drawable.category_normal);
            else
                holder.select3
                        .setBackgroundResource(R.drawable.category_selected);
            BaseActivity.loadImage(context, false, interest.getThirdMerchant()
                    .getSmall_pic(), holder.image3, imageLoader, displayOptions);

            holder.title3.setText(interest.getThirdMerchant().getTitle());
            holder.row3.setOnClickListener(new ThirdMerchantClickListener(this, interest));
        }
        return view;
    }

    /**
     * Caches the twelve child views of one row, three of each kind per cell, so findViewById runs
     * only when a row is inflated.
     */
    static class InterestViewHolder {
        RelativeLayout row1;
        RoundImageView image1;
        ImageView select1;
        TextView title1;
        RelativeLayout row2;
        RoundImageView image2;
        ImageView select2;
        TextView title2;
        RelativeLayout row3;
        RoundImageView image3;
        ImageView select3;
        TextView title3;
    }

}
