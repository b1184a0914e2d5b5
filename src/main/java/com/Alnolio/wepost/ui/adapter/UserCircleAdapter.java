/*
 * Shows selectable users as rows with an avatar, a nickname and a selected mark taken from each
 * user's click state. Rows are inflated once and recycled through a tagged holder, and setUsers
 * swaps the list and redraws. No click handling is attached here.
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

import java.util.List;

public class UserCircleAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<WP_User> users;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private boolean flag;

	public UserCircleAdapter(Context context, List<WP_User> users, ImageLoader imageLoader) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.users = users;
		this.imageLoader = imageLoader;
		// no_photo as placeholder, exact scaling, RGB_565 bitmaps
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_photo)
		.showImageForEmptyUri(R.drawable.no_photo)
		.showImageOnFail(R.drawable.no_photo)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		flag=false;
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
	 * Replaces the list by reference and asks the view to rebind.
	 */
	public void setUsers(List<WP_User> users) {
		this.users = users;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		WP_User user = users.get(position);
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.singin_circle_item, null);
			holder.avatar = (RoundImageView)convertView.findViewById(R.id.iv_photo);
			holder.nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
			holder.selectedIcon = (ImageView)convertView.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		}
		// A click state of 1 shows v_selected and any other value shows v_unselected, set on every
		// bind so recycled rows do not keep an old mark.
		if(user.getIsclickState() == 1){
			holder.selectedIcon.setBackgroundResource(R.drawable.v_selected);
		}else{
			holder.selectedIcon.setBackgroundResource(R.drawable.v_unselected);;
		}
		// flag is false from construction and is passed unchanged to loadImage.
		BaseActivity.loadImage(context,flag,user.getUser_album_small(), holder.avatar,imageLoader, options);
		// A null or empty nickname leaves the text view untouched, so a recycled row keeps the
		// previous user's name.
		if(!TextUtils.isEmpty(user.getUser_nickname())){
			holder.nickname.setText(user.getUser_nickname());
		}
		// The nickname view carries the user as its tag, refreshed on each bind.
		holder.nickname.setTag(user);
		return convertView;
	}
	
	static class ViewHolder {
		RoundImageView avatar;
		TextView nickname;
		ImageView selectedIcon;
	}
}
