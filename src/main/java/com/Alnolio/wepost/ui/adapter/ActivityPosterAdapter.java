/*
 * Turns a list of Tunxunactivity items into poster rows for an AdapterView. getView reuses rows
 * through PosterViewHolder and sizes each poster to the given width at a 2:1 ratio. It picks a
 * badge drawable from the item's status code and loads the poster through BaseActivity.loadImage
 * with the shared display options. Each poster view carries its item as a tag and gets an
 * ActivityOpenClickListener, which reads that tag to open the detail screen. setActivities swaps
 * in a new list and redraws.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Tunxunactivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ActivityPosterAdapter extends BaseAdapter {

    private List<Tunxunactivity> activities;
    /**
     * Left package-private because ActivityOpenClickListener starts the detail screen from this
     * context.
     */
    Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private boolean roundCorners;
    /**
     * Poster width in pixels set by the caller; the height is always derived from it in getView.
     */
    private int imageWidth;

    public ActivityPosterAdapter(List<Tunxunactivity> activities,
                                 Context context, ImageLoader imageLoader, int imageWidth) {
        this.activities = activities;
        this.context = context;
        this.imageLoader = imageLoader;
        this.imageWidth = imageWidth;

        // Placeholder drawables cover the loading, empty-URI and failure cases. Images are cached
        // in memory and on disk and decoded as RGB_565, two bytes per pixel.
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_load_2).showImageForEmptyUri(R.drawable.ic_empty_2)
                .showImageOnFail(R.drawable.ic_empty_2).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        this.roundCorners = false;
    }

    /**
     * Keeps the given list by reference and calls notifyDataSetChanged so the list view rebinds
     * its rows.
     */
    public void setActivities(List<Tunxunactivity> activities) {
        this.activities = activities;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return this.activities.size();
    }

    @Override
    public Object getItem(int position) {

        return this.activities.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Tunxunactivity activity = this.activities.get(position);
        final PosterViewHolder holder;
        // A recycled row is used only if it carries a holder tag; otherwise a new row is inflated
        // and its holder attached.
        if (convertView != null && convertView.getTag() != null) {
            holder = (PosterViewHolder) convertView.getTag();
        } else {
            holder = new PosterViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.event_hot_singleimage_item, null);
            holder.poster = (ImageView) convertView.findViewById(R.id.img_event_hot_index);
            holder.statusBadge = (ImageView) convertView.findViewById(R.id.img_activity_select);

            convertView.setTag(holder);
        }

        // Tags the poster with this row's item so the click listener finds the right activity even
        // after the row is reused for another position.
        holder.poster.setTag(activity);
        //设置宽、高
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.poster.getLayoutParams();
        // The poster keeps a 2:1 shape: for an imageWidth of 720 the height becomes 720 / 2 = 360.
        // The cast assumes the poster sits in a RelativeLayout.
        layoutParams.width = imageWidth;
        layoutParams.height = imageWidth / 2;
        holder.poster.setLayoutParams(layoutParams);

        // The badge is hidden and then shown again a few lines below, so it ends up visible on
        // every row.
        holder.statusBadge.setVisibility(View.GONE);

        String pathString = activity.getPoster();
        //信息流中 活动顶上的标签改变
        holder.statusBadge.setVisibility(View.VISIBLE);
        // Status "1" shows the starting badge, "2" the will-start badge and "3" the over badge.
        // Any other value, null included, sets no background in this method.
        if (activity.getStatus() != null && activity.getStatus().equals("1"))
            holder.statusBadge.setBackgroundResource(R.drawable.activity_starting);
        else if (activity.getStatus() != null && activity.getStatus().equals("2"))
            holder.statusBadge.setBackgroundResource(R.drawable.activity_will_start);
        else if (activity.getStatus() != null && activity.getStatus().equals("3"))
            holder.statusBadge.setBackgroundResource(R.drawable.activity_over);
        // Loads the poster path with square corners, since roundCorners is set to false in the
        // constructor.
        BaseActivity.loadImage(context, roundCorners, pathString, holder.poster, imageLoader, displayOptions);
        // A fresh listener is attached on each bind. It needs only the adapter, because the item
        // travels in the poster's tag.
        holder.poster.setOnClickListener(new ActivityOpenClickListener(this));
        return convertView;
    }

    /**
     * Caches the two image views of a row so reused rows skip findViewById.
     */
    static class PosterViewHolder {
        ImageView poster;
        ImageView statusBadge;
    }

}
