/*
 * Lists candidate receivers as WP_User rows, each with an avatar, a nickname and a selection icon
 * whose drawable reflects that user's state. The inflater, image loader and display options are
 * set up once in the constructor and shared by all rows. Rows reuse a ReceiverViewHolder kept in
 * the tag, and updateUsers swaps the list and redraws.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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

public class ReceiverListAdapter extends BaseAdapter {

	private List<WP_User>			users;
	private LayoutInflater			inflater;
	private ImageLoader				imageLoader;
	private DisplayImageOptions		displayOptions;
	private Context					context;
	private boolean					animateAvatar;

	public ReceiverListAdapter(Context context, List<WP_User> users, ImageLoader loader) {
		this.context = context;
		// Created once from the context and reused for every row inflate.
		this.inflater = LayoutInflater.from(context);
		this.users = users;
		this.imageLoader = loader;
		// Shared by all rows: no_photo is shown while loading and for empty or failed URIs, and
		// bitmaps are cached in memory and on disk and decoded as RGB_565.
		this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.no_photo).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.animateAvatar = false;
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
		return position;
	}

	public void updateUsers(List<WP_User> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WP_User user = users.get(position);
		ReceiverViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ReceiverViewHolder) convertView.getTag();
		} else {
			holder = new ReceiverViewHolder();
			convertView = inflater.inflate(R.layout.receiver_list_user_item, null);
			holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_photo);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		}

		// A row shows the selected drawable when isclickState is 1 or published_status is 2 or 3.
		// For example, a user with isclickState 0 and published_status 3 still shows as selected.
		// Every other combination sets the unselected drawable, which resets recycled rows.
		if (user.getIsclickState()==1 || user.getPublished_status() == 3 || user.getPublished_status() == 2) {
			holder.selectedIcon.setBackgroundResource(R.drawable.registerbtn);
		} else {
			holder.selectedIcon.setBackgroundResource(R.drawable.v_unselected);
		}

		BaseActivity.loadImage(context, animateAvatar, user.getUser_album_small(), holder.avatar,
				imageLoader, displayOptions);

		// An empty nickname leaves the text from the row this view showed last.
		if (!TextUtils.isEmpty(user.getUser_nickname())) {
			holder.nickname.setText(user.getUser_nickname());
		}
		// The user is stored as the tag on every bind, even when the nickname text was skipped.
		holder.nickname.setTag(user);
		return convertView;
	}

	static class ReceiverViewHolder {
		RoundImageView	avatar;
		TextView		nickname;
		ImageView		selectedIcon;
	}
}
