/*
 * Binds a list of WP_User requests into rows of the ask_phonewei_item layout. Each row shows an
 * avatar, a nickname, a selected or unselected marker, a reason text and a relative time. getView
 * reuses rows through an AskViewHolder kept in the view's tag. It loads avatars through
 * BaseActivity.loadImage with one shared set of display options and formats the atime string
 * through DateFormatter. The type passed at construction only decides which default reason appears
 * when a user has none, and updateList swaps the backing list and triggers a redraw.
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
import com.Alnolio.wepost.util.DateFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AskAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private List<WP_User> users;
	private boolean localImage;
	/**
	 * 1 selects share_phone_reson as the default reason; any other value selects
	 * share_weixi_reson.
	 */
	private int type;
	/**
	 * One parser is shared by every row's atime string and reused across getView calls rather than
	 * built per row.
	 */
	private SimpleDateFormat dateFormat;

	public AskAdapter(Context context, List<WP_User> users,
			ImageLoader imageLoader, int type) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.users = users;
		this.imageLoader = imageLoader;
		this.type = type;
		// Every avatar shows no_photo while loading, for an empty URL and on failure. It is cached
		// in memory and on disk and decoded as RGB_565, which takes two bytes per pixel instead of
		// the four of ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo).showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
		this.localImage = false;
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

	/**
	 * Only the list reference is stored, not a copy, so later changes to the passed list appear on
	 * the next redraw.
	 */
	public void updateList(List<WP_User> items) {
		this.users = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		WP_User user = users.get(position);

		AskViewHolder holder = null;
		// A null tag also forces a fresh inflate, so the cast in the else branch only ever sees
		// views that carry an AskViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			holder = new AskViewHolder();
			convertView = this.inflater.inflate(R.layout.ask_phonewei_item,
					null);

			holder.avatar = (RoundImageView) convertView
					.findViewById(R.id.iv_photo);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.selectedIcon = (ImageView) convertView
					.findViewById(R.id.iv_selected);
			holder.askContent = (TextView) convertView
					.findViewById(R.id.tv_askcontent);
			holder.askTime = (TextView) convertView
					.findViewById(R.id.tv_askatime);
			convertView.setTag(holder);
		} else {
			holder = (AskViewHolder) convertView.getTag();
		}

		holder.nickname.setTag(user);
		// The marker shows registerbtn when isclickState is 1 or published_status is 2 or 3, and
		// v_unselected otherwise. Both branches set it, so a recycled row never keeps the previous
		// user's marker.
		if (user.getIsclickState() == 1 || user.getPublished_status() == 3
				|| user.getPublished_status() == 2) {
			holder.selectedIcon.setBackgroundResource(R.drawable.registerbtn);
		} else {
			holder.selectedIcon.setBackgroundResource(R.drawable.v_unselected);
		}

		String url = user.getUser_album_small();

		BaseActivity.loadImage(this.context,
				localImage, url, holder.avatar, imageLoader, displayOptions);

		// An empty or null nickname leaves the TextView untouched, so a recycled row keeps the
		// text it showed before.
		if (!TextUtils.isEmpty(user.getUser_nickname())) {
			holder.nickname.setText(user.getUser_nickname());
		}

		// A reason stored on the user takes precedence. Only when it is empty does the type field
		// choose between the two default strings.
		if (!TextUtils.isEmpty(user.getGet_reason())) {
			holder.askContent.setText(user.getGet_reason());
		} else {
			if (type == 1) {
				holder.askContent
						.setText(R.string.share_phone_reson);
			} else {
				holder.askContent
						.setText(R.string.share_weixi_reson);
			}
		}

		Date date;
		// If atime is null or does not match the pattern, the exception is printed and the time
		// view keeps its previous text.
		try {
			date = dateFormat.parse(user.getAtime());
			holder.askTime.setText(DateFormatter.getInstance().format(this.context, date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches the five child views of one row so findViewById runs only when a row is first
	 * inflated.
	 */
	static class AskViewHolder {
		RoundImageView avatar;
		TextView nickname;
		ImageView selectedIcon;
		TextView askContent;
		TextView askTime;
	}

}
