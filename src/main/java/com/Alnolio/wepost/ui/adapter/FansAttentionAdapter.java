/*
 * Fills a list view with one row per WP_User, showing a round avatar and a nickname, and keeps the
 * attention icon hidden in every row. Rows are reused through a view holder stored in each row's
 * tag. updateUsers swaps in a new list and makes the list view rebind. Avatars are loaded through
 * BaseActivity.loadImage with one shared set of display options, which shows the no_photo drawable
 * while loading, for an empty URI and on failure.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class FansAttentionAdapter extends BaseAdapter {

	/**
	 * getCount, getItem and getView all read this list directly, so it must be non-null before the
	 * list view asks for rows; getCount calls size() on it.
	 */
	private List<WP_User>			users	= null;
	private Context					context;
	private ImageLoader				imageLoader;
	private DisplayImageOptions		displayOptions;
	private boolean					animateAvatar;

	public FansAttentionAdapter(List<WP_User> users, Context context, ImageLoader loader) {
		this.users = users;
		this.context = context;
		this.imageLoader = loader;
		// Built once and reused for every row. Images are cached in memory and on disk, scaled to
		// fill the view exactly, and decoded as RGB_565, which uses two bytes per pixel instead of
		// four.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.no_photo).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		animateAvatar = false;
	}

	/**
	 * Replaces the list reference and then notifies observers, so the list view requests every row
	 * again.
	 */
	public void updateUsers(List<WP_User> user) {
		this.users = user;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position also serves as the id, so an id does not follow its user across updateUsers
		// calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		WP_User user = users.get(position);
		FansAttentionViewHolder holder;

		// A convertView with no tag counts as new, so only rows this adapter inflated, which carry
		// a holder, are reused.
		if (convertView != null && convertView.getTag() != null) {
			holder = (FansAttentionViewHolder) convertView.getTag();
		} else {
			holder = new FansAttentionViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.fans_attention_item, null);
			holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_header);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.attentionIcon = (ImageView) convertView
					.findViewById(R.id.iv_attention);
			convertView.setTag(holder);
		}

		// Tags are set again on every bind, so a recycled row never keeps the previous row's user.
		holder.avatar.setTag(user);
		String user_album_small = users.get(position).getUser_album_small();
		BaseActivity.loadImage(context, animateAvatar, user_album_small, holder.avatar,
				imageLoader, displayOptions);

		holder.nickname.setText(user.getUser_nickname());
		holder.nickname.setTag(user);

		// Set on every bind, recycled rows included, so the icon never appears in this list.
		holder.attentionIcon.setVisibility(View.GONE);
		return convertView;
	}

	static class FansAttentionViewHolder {
		RoundImageView	avatar;
		TextView		nickname;
		ImageView		attentionIcon;
	}
}
