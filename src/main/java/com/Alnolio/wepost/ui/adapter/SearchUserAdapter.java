/*
 * Binds SearchDefault entries to fans_attention_item rows: the avatar through the given
 * ImageLoader, the nickname, and an icon chosen by follow status. The icon hands the row's
 * position to DiscoverUserActivity.toggleFollow. A tap elsewhere on the row opens
 * PersonHomePageActivity for that entry's user id. setData swaps in a new list and redraws.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.SearchDefault;
import com.Alnolio.wepost.ui.DiscoverUserActivity;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Rows of DiscoverUserActivity: each suggested user with avatar, nickname and follow status. The
 * icon on the right toggles the follow (DiscoverUserActivity.toggleFollow); the row opens the
 * user's home page.
 */
public class SearchUserAdapter extends BaseAdapter {

	private final DiscoverUserActivity activity;
	private final Context context;
	/**
	 * May be null, in which case getCount reports no rows.
	 */
	private List<SearchDefault> users;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions displayOptions;

	public SearchUserAdapter(DiscoverUserActivity activity, Context context, List<SearchDefault> users,
			ImageLoader imageLoader) {
		this.activity = activity;
		this.context = context;
		this.users = users;
		this.imageLoader = imageLoader;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo).showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Takes the caller's list itself; the positions passed to toggleFollow index this list.
	 */
	public void setData(List<SearchDefault> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// No holder is kept: views are looked up on every bind, and only a null convertView
		// inflates a new row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fans_attention_item, parent, false);
		}
		final SearchDefault user = users.get(position);
		RoundImageView avatar = (RoundImageView) convertView.findViewById(R.id.iv_header);
		TextView nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
		ImageView statusIcon = (ImageView) convertView.findViewById(R.id.iv_attention);
		BaseActivity.loadImage(context, false, user.getUser_album_small(), avatar, imageLoader, displayOptions);
		nickname.setText(user.getUser_nickname());
		// Status 1 and 3 pick their own icons; any other value shows the add icon.
		if (user.getStatus() == 1) {
			statusIcon.setImageResource(R.drawable.attentioning);
		} else if (user.getStatus() == 3) {
			statusIcon.setImageResource(R.drawable.both_attention_ing);
		} else {
			statusIcon.setImageResource(R.drawable.add_attention);
		}
		// Both listeners are replaced on every bind, so a recycled view acts on the row it now
		// shows, not the one it showed before.
		statusIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.toggleFollow(position);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PersonHomePageActivity.class);
				// Only the user id goes to the home page, under the key userID.
				intent.putExtra("userID", user.getUser_ID());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
