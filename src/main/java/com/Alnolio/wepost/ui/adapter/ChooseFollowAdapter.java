/*
 * Binds a list of ThreeFollow rows to a list in which each row shows up to three users as equal
 * square cells. Each cell has an avatar, a nickname and a selected or normal marker. getView reads
 * each user's status to pick the marker and attaches a First-, Second- or ThirdUserClickListener
 * that captures the row's ThreeFollow. Those listeners change the status on that shared
 * ThreeFollow object, report the user to the activity field and call notifyDataSetChanged. The
 * next getView pass then redraws the marker from the changed status.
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
import com.Alnolio.wepost.model.ThreeFollow;
import com.Alnolio.wepost.ui.ChooseToFollowActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ChooseFollowAdapter extends BaseAdapter {
    private Context context;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    /**
     * Package-private so the three click listeners can reach it; it may be null, and the listeners
     * check for that before calling updateSelection.
     */
    ChooseToFollowActivity activity;
    /**
     * Built lazily on the first getView and then shared by every cell of every row, so the cell
     * size is computed only once from width.
     */
    private LinearLayout.LayoutParams itemParams;
    private LayoutInflater inflater;
    /**
     * Total row width in pixels; it is read only when itemParams is first built, so changing it
     * afterwards has no effect on cell size.
     */
    private int width;
    private List<ThreeFollow> follows;
    private final boolean selectable = false;

    public ChooseFollowAdapter(Context context, ChooseToFollowActivity activity, List<ThreeFollow> follows, int width) {
        this.context = context;
        this.activity = activity;
        this.follows = follows;
        this.width = width;
        inflater = LayoutInflater.from(context);
        // One placeholder covers loading, an empty uri and a failed load; RGB_565 stores two bytes
        // per pixel instead of the four of ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_load_s).showImageForEmptyUri(R.drawable.ic_load_s)
                .showImageOnFail(R.drawable.ic_load_s).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // Counts rows, not users: each ThreeFollow fills one row of up to three cells.
        return follows.size();
    }

    @Override
    public Object getItem(int position) {
        return follows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with its item after setFollows
        // replaces the list.
        return position;
    }

    /**
     * Stores the given list itself and asks the list view to rebind every visible row from it.
     */
    public void setFollows(List<ThreeFollow> follows) {
        this.follows = follows;
        notifyDataSetChanged();
    }

    /**
     * Keeps the twelve child views of one row so findViewById runs only when a row is inflated,
     * not on every rebind.
     */
    static class ChooseFollowViewHolder {
        RelativeLayout rootLayout1;
        RoundImageView avatar1;
        ImageView selectIcon1;
        TextView name1;
        RelativeLayout rootLayout2;
        RoundImageView avatar2;
        ImageView selectIcon2;
        TextView name2;
        RelativeLayout rootLayout3;
        RoundImageView avatar3;
        ImageView selectIcon3;
        TextView name3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThreeFollow follow = follows.get(position);
        ChooseFollowViewHolder holder = null;
        // A recycled view without a tag was not built by this branch, so it is replaced rather
        // than cast.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ChooseFollowViewHolder();
            convertView = inflater.inflate(R.layout.interest_item, null);
            holder.rootLayout1 = (RelativeLayout) convertView.findViewById(R.id.rl_root1);
            holder.avatar1 = (RoundImageView) convertView.findViewById(R.id.iv_category1);
            holder.selectIcon1 = (ImageView) convertView.findViewById(R.id.iv_select1);
            holder.name1 = (TextView) convertView.findViewById(R.id.tv_category1);
            holder.rootLayout2 = (RelativeLayout) convertView.findViewById(R.id.rl_root2);
            holder.avatar2 = (RoundImageView) convertView.findViewById(R.id.iv_category2);
            holder.selectIcon2 = (ImageView) convertView.findViewById(R.id.iv_select2);
            holder.name2 = (TextView) convertView.findViewById(R.id.tv_category2);
            holder.rootLayout3 = (RelativeLayout) convertView.findViewById(R.id.rl_root3);
            holder.avatar3 = (RoundImageView) convertView.findViewById(R.id.iv_category3);
            holder.selectIcon3 = (ImageView) convertView.findViewById(R.id.iv_select3);
            holder.name3 = (TextView) convertView.findViewById(R.id.tv_category3);
            convertView.setTag(holder);
        } else {
            holder = (ChooseFollowViewHolder) convertView.getTag();
        }
        if (itemParams == null) {
            // three square cells per row
            int w = (width - DisplayUtil.getInstance().dpToPx(context, 26)) / 3;
            itemParams = new LinearLayout.LayoutParams(w, w);
        }
        // Applied on every bind, so rows inflated later get the same size as the first one.
        holder.rootLayout1.setLayoutParams(itemParams);
        holder.rootLayout2.setLayoutParams(itemParams);
        holder.rootLayout3.setLayoutParams(itemParams);
        // All cells start hidden so a recycled row never shows users from its previous
        // ThreeFollow; the last row may hold fewer than three users.
        holder.rootLayout1.setVisibility(View.GONE);
        holder.rootLayout2.setVisibility(View.GONE);
        holder.rootLayout3.setVisibility(View.GONE);
        if (follow.getFirstUser() != null) {
            holder.rootLayout1.setVisibility(View.VISIBLE);
            // Status 1 or 3 draws the selected marker and any other value draws the normal one;
            // the click listeners toggle on the same test.
            if (follow.getFirstUser().getStatus() == 1 || follow.getFirstUser().getStatus() == 3) {
                holder.selectIcon1.setBackgroundResource(R.drawable.category_selected);
            } else {
                holder.selectIcon1.setBackgroundResource(R.drawable.category_normal);
            }
            BaseActivity.loadImage(context, false, follow.getFirstUser().getUser_album_small(), holder.avatar1, imageLoader, displayOptions);
            holder.name1.setText(follow.getFirstUser().getUser_nickname());
            // A fresh listener on each bind captures this row's ThreeFollow and replaces the one a
            // recycled view carried; a hidden cell keeps its old listener but cannot be tapped
            // while GONE.
            holder.rootLayout1.setOnClickListener(new FirstUserClickListener(this, follow));
        }
        if (follow.getSecondUser() != null) {
            holder.rootLayout2.setVisibility(View.VISIBLE);
            if (follow.getSecondUser().getStatus() == 1 || follow.getSecondUser().getStatus() == 3) {
                holder.selectIcon2.setBackgroundResource(R.drawable.category_selected);
            } else {
                holder.selectIcon2.setBackgroundResource(R.drawable.category_normal);
            }
            BaseActivity.loadImage(context, false, follow.getSecondUser().getUser_album_small(), holder.avatar2, imageLoader, displayOptions);
            holder.name2.setText(follow.getSecondUser().getUser_nickname());
            holder.rootLayout2.setOnClickListener(new SecondUserClickListener(this, follow));
        }
        if (follow.getThirdUser() != null) {
            holder.rootLayout3.setVisibility(View.VISIBLE);
            if (follow.getThirdUser().getStatus() == 1 || follow.getThirdUser().getStatus() == 3) {
                holder.selectIcon3.setBackgroundResource(R.drawable.category_selected);
            } else {
                holder.selectIcon3.setBackgroundResource(R.drawable.category_normal);
            }
            BaseActivity.loadImage(context, false, follow.getThirdUser().getUser_album_small(), holder.avatar3, imageLoader, displayOptions);
            holder.name3.setText(follow.getThirdUser().getUser_nickname());
            holder.rootLayout3.setOnClickListener(new ThirdUserClickListener(this, follow));
        }

        return convertView;
    }
}
