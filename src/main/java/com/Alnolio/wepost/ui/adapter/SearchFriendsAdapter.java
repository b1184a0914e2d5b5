/*
 * Lists search results as rows with an avatar, a nickname and a follow-state icon, and filters
 * them by nickname as the user types. Three lists work together. allUsers is the full list handed
 * in, displayedUsers is what the rows show, and originalUsers is a snapshot taken on the first
 * filter pass that every later pass filters from. Row taps open the user's profile through
 * FriendClickListener. Icon taps go through SearchFollowClickListener, which uses the filtering
 * flag and allUsers to turn a filtered position into a full-list position for followUser.
 * updateList resets all three lists and the flag.
 */
package com.Alnolio.wepost.ui.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.SearchFriendsActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendsAdapter extends BaseAdapter implements Filterable {

	/**
	 * Package-visible so the click listeners can start activities from it and call followUser.
	 */
	SearchFriendsActivity activity;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private boolean localImage;
	private ArrayList<WP_User> originalUsers;
	private FriendFilter filter;
	/**
	 * Backs getCount and getView. It is the full list until a filter publishes, and the filtered
	 * list after that.
	 */
	List<WP_User> displayedUsers = null;
	/**
	 * This is the unfiltered list that SearchFollowClickListener searches when a filter is active.
	 */
	List<WP_User> allUsers = null;

	/**
	 * Becomes true as soon as getFilter is called, before any filtering has run, and only
	 * updateList sets it back to false.
	 */
	Boolean filtering = false;

	public SearchFriendsAdapter(SearchFriendsActivity activity, List<WP_User> users,
			ImageLoader imageLoader) {
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.displayedUsers = users;
		// Both fields start as the same list, so while no filter is active a displayed position is
		// also a full-list position.
		this.allUsers = users;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo).showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		localImage = false;
	}

	@Override
	public int getCount() {
		return displayedUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Clearing originalUsers makes the next filter pass snapshot this new list instead of
	 * filtering the previous users.
	 */
	public void updateList(List<WP_User> users) {
		filtering = false;
		originalUsers = null;
		this.displayedUsers = users;
		this.allUsers = users;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final WP_User user = displayedUsers.get(position);

		FriendViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			holder = new FriendViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.fans_attention_item, null);
			holder.avatar = (RoundImageView) convertView
					.findViewById(R.id.iv_header);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.statusIcon = (ImageView) convertView
					.findViewById(R.id.iv_attention);
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}

		String url = displayedUsers.get(position).getUser_album_small();

		BaseActivity.loadImage(activity, localImage, url, holder.avatar,
				imageLoader, displayOptions);
		holder.nickname.setText(user.getUser_nickname());

		// Statuses 1 to 4 map to attentioning, add_attention, both_attention_ing and invite. Any
		// other value sets no image and leaves whatever a recycled row showed.
		if (displayedUsers.get(position).getStatus() == 1) {
			holder.statusIcon.setImageResource(R.drawable.attentioning);
		} else if (displayedUsers.get(position).getStatus() == 2) {
			holder.statusIcon.setImageResource(R.drawable.add_attention);
		} else if (displayedUsers.get(position).getStatus() == 3) {
			holder.statusIcon.setImageResource(R.drawable.both_attention_ing);
		} else if (displayedUsers.get(position).getStatus() == 4) {
			holder.statusIcon.setImageResource(R.drawable.invite);
		}
		// A null user ID keeps the icon visible; only the exact string "1" hides it.
		if (displayedUsers.get(position).getUser_ID() != null
				&& displayedUsers.get(position).getUser_ID().equals("1")) {
			holder.statusIcon.setVisibility(View.GONE);
		} else {
			holder.statusIcon.setVisibility(View.VISIBLE);
		}
		// Status 4 rows get no row click. The listener is cleared rather than skipped because a
		// recycled row may still carry one from a profile row.
		if (displayedUsers.get(position).getStatus() != 4) {
			convertView.setOnClickListener(new FriendClickListener(this, user));
		} else {
			convertView.setOnClickListener(null);
		}
		// The listener receives the displayed position, and SearchFollowClickListener maps it back
		// to allUsers when filtering is on.
		holder.statusIcon.setOnClickListener(new SearchFollowClickListener(
				this, position));
		return convertView;
	}

	private class FriendViewHolder {
		RoundImageView avatar;
		TextView nickname;
		ImageView statusIcon;
	}

	/**
	 * The filter is created on the first call and the same instance is returned on every later
	 * call.
	 */
	@Override
	public Filter getFilter() {
		filtering = true;
		if (filter == null) {
			filter = new FriendFilter();
		}
		return filter;
	}

	class FriendFilter extends Filter {

		/**
		 * Filter runs this method on a worker thread and then calls publishResults on the UI
		 * thread.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// originalUsers始终保存最原始的数据
			if (originalUsers == null) {
				// This snapshot is taken on the first filtering pass after construction or after
				// updateList(), which clears it.
				originalUsers = new ArrayList<WP_User>(displayedUsers);
			}
			// A null constraint restores the whole snapshot, and the snapshot list object itself
			// becomes displayedUsers.
			if (prefix == null) {
				ArrayList<WP_User> list = originalUsers;
				results.values = list;
				results.count = list.size();
			} else {
				// Both the typed text and nicknames are lowercased, and
				// matching is a substring test, not a prefix test.
				String prefixString = prefix.toString().toLowerCase();
				ArrayList<WP_User> list = originalUsers;
				int count = list.size();
				ArrayList<WP_User> newValues = new ArrayList<WP_User>(count);
				// For example, typing "An" keeps the nicknames "Anna" and "joan" but drops "Bob".
				for (int i = 0; i < count; i++) {
					WP_User user = list.get(i);
					// Null users and users without a nickname never match.
					if (user != null
							&& user.getUser_nickname() != null
							&& (user.getUser_nickname()).toLowerCase().contains(prefixString)) {
						newValues.add(user);
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// The unchecked cast holds because both branches of performFiltering store an
			// ArrayList of WP_User.
			displayedUsers = (List<WP_User>) results.values;

			// An empty result calls notifyDataSetInvalidated instead of notifyDataSetChanged,
			// marking the data set as no longer valid.
			if (displayedUsers != null && displayedUsers.size() > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

}
