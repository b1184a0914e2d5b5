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
import com.Alnolio.wepost.ui.InviteContactUserActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of InviteContactUserActivity: the contacts who are users (with their follow status) and
 * the contacts who are not (status 4, to invite). The icon on the right follows or invites,
 * through the activity's onItemAction with the entry's place in the activity's full list, also
 * while a filter narrows the rows.
 */
public class ContactInviteAdapter extends BaseAdapter {

	private final InviteContactUserActivity activity;
	private final Context context;
	/** The activity's full list, as last given to updateData. */
	private List<WP_User> allUsers;
	/** The rows shown: allUsers, or the entries that match the filter text. */
	private List<WP_User> users;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions displayOptions;

	public ContactInviteAdapter(InviteContactUserActivity activity, Context context, List<WP_User> users,
			ImageLoader imageLoader) {
		this.activity = activity;
		this.context = context;
		this.allUsers = users;
		this.users = users;
		this.imageLoader = imageLoader;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo).showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void updateData(List<WP_User> users) {
		this.allUsers = users;
		this.users = users;
		notifyDataSetChanged();
	}

	/** Shows only the entries whose nickname holds text; an empty text shows them all. */
	public void filter(String text) {
		// text must not be null. If allUsers is null, users stays null and the count is 0.
		if (text.length() == 0 || allUsers == null) {
			users = allUsers;
		} else {
			// Filtering builds a new list and leaves allUsers untouched, so updateData drops any
			// filter in use.
			users = new ArrayList<WP_User>();
			for (WP_User user : allUsers) {
				// The match is case-sensitive, and entries without a nickname never match.
				if (user.getUser_nickname() != null && user.getUser_nickname().contains(text)) {
					users.add(user);
				}
			}
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views keep no holder, so the views are looked up again on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fans_attention_item, parent, false);
		}
		final WP_User user = users.get(position);
		RoundImageView avatar = (RoundImageView) convertView.findViewById(R.id.iv_header);
		TextView nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
		ImageView statusIcon = (ImageView) convertView.findViewById(R.id.iv_attention);
		BaseActivity.loadImage(context, false, user.getUser_album_small(), avatar, imageLoader, displayOptions);
		nickname.setText(user.getUser_nickname());
		// Status 1, 3 and 4 each have their own icon. Any other status shows add_attention.
		switch (user.getStatus()) {
			case 1:
				statusIcon.setImageResource(R.drawable.attentioning);
				break;
			case 3:
				statusIcon.setImageResource(R.drawable.both_attention_ing);
				break;
			case 4:
				statusIcon.setImageResource(R.drawable.invite);
				break;
			default:
				statusIcon.setImageResource(R.drawable.add_attention);
				break;
		}
		// A new listener replaces the old one on every bind, so a recycled view acts on its
		// current entry.
		statusIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is taken from allUsers, so it stays right while a filter is on. It is
				// -1 if updateData has since given a list without this entry.
				activity.onItemAction(allUsers.indexOf(user));
			}
		});
		return convertView;
	}
}
