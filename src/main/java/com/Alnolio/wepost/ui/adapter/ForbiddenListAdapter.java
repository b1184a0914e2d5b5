/*
 * Fills a list of users for the two blacklist screens. Each row shows the avatar, the nickname (or
 * the user name when the nickname is empty) and a button whose look depends on the user's type.
 * The adapter serves either BlacklistActivity or AddBlackListActivity. Its click listeners read
 * the package-level context and activity fields to open a user's home page or to toggle that
 * user's block state by row position.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Friend;
import com.Alnolio.wepost.ui.AddBlackListActivity;
import com.Alnolio.wepost.ui.BlacklistActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 黑名单用户列表
 */
public class ForbiddenListAdapter extends BaseAdapter {
    private List<Friend> friends;
    /**
     * Package-level so that AvatarClickListener can start activities from it.
     */
    Context context;
    private LayoutInflater inflater;

    /**
     * Either field may be null. BlockClickListener uses blacklistActivity first when it is set.
     */
    BlacklistActivity blacklistActivity;
    AddBlackListActivity addBlackListActivity;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private boolean loadAlbum;

    public ForbiddenListAdapter(Context context, List<Friend> friends, ImageLoader imageLoader,
                                BlacklistActivity blacklistActivity, AddBlackListActivity addBlackListActivity) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.friends = friends;
        this.imageLoader = imageLoader;
        this.blacklistActivity = blacklistActivity;
        this.addBlackListActivity = addBlackListActivity;

        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_photo)
                .showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.no_photo).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        loadAlbum = false;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list and asks the list view to redraw every row.
     */
    public void setFriends(List<Friend> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Friend friend = friends.get(position);
        ViewHolder holder;
        // A recycled view with no holder tag is treated as new and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.blacklist_item, null);
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_photo);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.operateButton = (Button) convertView.findViewById(R.id.btn_operate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BaseActivity.loadImage(context, loadAlbum, friend.getUser_album_small(), holder.avatar, imageLoader, displayOptions);

        // Uses the user name when the nickname is null or empty.
        String nick = !TextUtils.isEmpty(friend.getUser_nickname()) ? friend.getUser_nickname() : friend.getUser_name();
        holder.nickname.setText(nick);

        // Type 1 shows the block action. Every other type shows the cancel-block action.
        if (friend.getType() == 1) {
            holder.operateButton.setBackgroundResource(R.drawable.block_user);
            holder.operateButton.setText(R.string.block_user);
        } else {
            holder.operateButton.setBackgroundResource(R.drawable.cancle_block_user);
            holder.operateButton.setText(R.string.cancle_block_user);
        }

        // The row position is carried in the button tag, and BlockClickListener turns it back into
        // an Integer.
        holder.operateButton.setTag(position);

        // Fresh listeners are attached on every bind because a recycled row may now show a
        // different friend.
        holder.avatar.setOnClickListener(new AvatarClickListener(this, friend));
        holder.operateButton.setOnClickListener(new BlockClickListener(this));

        return convertView;
    }

    static class ViewHolder {
        RoundImageView avatar;      //头像
        TextView nickname;          //昵称
        TextView operateButton;     //解禁Or禁用
    }
}
