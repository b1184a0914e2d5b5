/*
 * Lists nearby users, each row showing an avatar, a nickname, an optional about text passed
 * through the emoji helpers, and a distance rounded to a whole number inside the nearby_less_than
 * string. setLocations replaces the list and rebinds the visible rows. Avatar loading and distance
 * formatting are each wrapped in a try block, so a failing field is printed and the rest of the
 * row still binds.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.WP_User_Location;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.ExpressionManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.List;

public class NearbyPeopleAdapter extends BaseAdapter {
    private List<WP_User_Location> locations;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * Boxed Boolean, unboxed when passed to loadImage; it is set to false and not changed in this
     * class.
     */
    private Boolean loadingFlag;
    private DisplayImageOptions displayOptions;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:m:s");

    public NearbyPeopleAdapter(List<WP_User_Location> locations, Context context, ImageLoader iLoader) {
        this.locations = locations;
        this.context = context;
        imageLoader = iLoader;
        loadingFlag = false;
        // no_photo covers loading, an empty uri and a failed load, so a user without an avatar
        // still shows a picture.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_photo).showImageForEmptyUri(R.drawable.no_photo)
                .showImageOnFail(R.drawable.no_photo).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setLocations(List<WP_User_Location> locations) {
        this.locations = locations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setLocations.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WP_User_Location location = locations.get(position);
        NearbyViewHolder holder = null;
        // A recycled view without a tag is replaced rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nearby_people_item, null);
            holder = new NearbyViewHolder();
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.img_header);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_username);
            holder.about = (TextView) convertView.findViewById(R.id.tv_user_about);
            holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (NearbyViewHolder) convertView.getTag();
        }
        try {
            String album = location.getUser_album_small();
            BaseActivity.loadImage(context, loadingFlag, album, holder.avatar, imageLoader, displayOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.nickname.setText(location.getUser_nickname());
        // The location is kept as the nickname view's tag so it can be read back from the view.
        holder.nickname.setTag(location);
        // Hiding the view on a blank about also clears text that a recycled row kept from its
        // previous user.
        if (!CommonHelper.getInstance().isBlank(location.getUser_about())) {
            holder.about.setVisibility(View.VISIBLE);
            holder.about.setText(ExpressionManager.getInstance().parseExpressions(this.context, CommonHelper.getInstance().padEmojiTags(location.getUser_about().trim()), R.dimen.text_size_third));
        } else {
            holder.about.setVisibility(View.GONE);
        }
        // If getDistance returns null or formatting fails, the exception is printed and the
        // distance view keeps its previous text.
        try {
            // HALF_DOWN rounds ties toward zero: 12.5 becomes 12, while 12.51 becomes 13 and 12.4
            // becomes 12.
            BigDecimal d = location.getDistance().setScale(0, RoundingMode.HALF_DOWN);
            holder.distance.setText(context.getString(R.string.nearby_less_than, d.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the row's five views so findViewById runs only when a row is inflated.
     */
    static class NearbyViewHolder {
        RoundImageView avatar;
        TextView nickname;
        TextView about;
        TextView distance;
        TextView time;
    }
}
