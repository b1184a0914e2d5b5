/*
 * Shows users as rows of the hot_event_search_item layout, each with a rounded avatar, the user
 * name and the nickname. Rows are reused through a HotEventViewHolder kept in the view's tag.
 * Avatars load through BaseActivity.loadImage with one shared set of display options. updateList
 * swaps the backing list and redraws.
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
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotEventAdapter extends BaseAdapter {

	private List<WP_User> users = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private boolean localImage;
	private Context context;

	public HotEventAdapter(List<WP_User> users, Context context,
			ImageLoader imageLoader) {
		this.users = users;
		this.context = context;
		this.localImage = localImage;
		this.imageLoader = imageLoader;
		// Avatars show no_photo while loading, for an empty URL and on failure. They are cached in
		// memory and on disk, decoded as RGB_565, and drawn with corners rounded to a 10 pixel
		// radius.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo).showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(10))
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// localImage is false once construction ends, and nothing else in this class changes it,
		// so every loadImage call receives false.
		localImage = false;
	}

	public void updateList(List<WP_User> users) {
		this.users = users;
		this.notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		WP_User user = users.get(position);
		HotEventViewHolder holder = null;
		// A missing tag forces a fresh inflate, so the cast in the else branch never sees a view
		// without a holder.
		if (convertView == null || convertView.getTag() == null) {
			holder = new HotEventViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hot_event_search_item, null);
			holder.avatar = (RoundImageView) convertView
					.findViewById(R.id.img_header);
			holder.chineseName = (TextView) convertView
					.findViewById(R.id.tv_chname);
			holder.englishName = (TextView) convertView
					.findViewById(R.id.tv_enname);
			convertView.setTag(holder);
		} else {
			holder = (HotEventViewHolder) convertView.getTag();
		}
		
		String url = users.get(position).getUser_album_small();
		
		BaseActivity.loadImage(context, localImage,
				url, holder.avatar, imageLoader, displayOptions);
		// Both name texts are set on every bind, so a recycled row never keeps another user's
		// names.
		holder.chineseName.setText(users.get(position).getUser_name());
		holder.englishName.setText(users.get(position).getUser_nickname());
		// Stores this row's user on the chineseName view's tag, replacing whatever user a recycled
		// row held there.
		holder.chineseName.setTag(user);
		return convertView;
	}

	/**
	 * Holds the three child views of one row so their lookups happen once per inflate.
	 */
	static class HotEventViewHolder {
		RoundImageView avatar;
		TextView chineseName;
		TextView englishName;
	}
}
