/*
 * Lists users who praised a stamp, each row showing an avatar, a nickname, a formatted time and a
 * follow-status icon. getView rebinds a recycled or new row, parses the user's atime with a fixed
 * pattern and formats it through DateFormatter. It then attaches avatar and status listeners keyed
 * by position. The users list and the activity are package-visible because those listeners read
 * them on click; setUsers swaps the list and redraws.
 */
package com.Alnolio.wepost.ui.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.SomeOnePrasieStampActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.DateFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PraiseStampAdapter extends BaseAdapter {
	List<WP_User> users = null;
	SomeOnePrasieStampActivity activity;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private boolean flag;
	
	
	public PraiseStampAdapter(List<WP_User> users, SomeOnePrasieStampActivity activity,ImageLoader imageLoader) {
		super();
		this.users = users;
		this.activity = activity;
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
	
	public void setUsers(List<WP_User> users) {
		this.users = users;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		WP_User user = users.get(position);
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.praise_stamp_item, null);
			holder.avatar = (RoundImageView)convertView.findViewById(R.id.img_header);
			holder.nickname = (TextView)convertView.findViewById(R.id.tv_enname);
			holder.time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.status = (ImageView)convertView.findViewById(R.id.iv_status);
			convertView.setTag(holder);;
		}
		String avatar = user.getUser_album_small();
		int status = user.getStatus();
		// Visibility is reset first because the row may be recycled from the signed-in user's own
		// entry, where the icon was hidden.
		holder.status.setVisibility(View.VISIBLE);
		// The user's own row hides the icon; statuses 1, 2 and 3 map to attentioning,
		// add_attention and both_attention_ing, and any other value keeps the previous image.
		if(user.getUser_ID().equals(AppState.currentUser.getUser_ID())){
			holder.status.setVisibility(View.GONE);
		}else if(status == 1){
			holder.status.setImageResource(R.drawable.attentioning);
		}else if(status == 2){
			holder.status.setImageResource(R.drawable.add_attention);
		}else if(status == 3){
			holder.status.setImageResource(R.drawable.both_attention_ing);;
		}
		BaseActivity.loadImage(activity,flag,avatar, holder.avatar,imageLoader, options);
		holder.nickname.setText(user.getUser_nickname());
		// The pattern's single m and s still accept two-digit values when parsing, so both
		// 08:05:09 and 08:5:9 parse.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
		Date date;
		try {
			date = simpleDateFormat.parse(user.getAtime());
			holder.time.setText(DateFormatter.getInstance().formatDate(activity, date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.nickname.setTag(user);
		bindClickListeners(convertView,position);
		return convertView;
	}
	
	/**
	 * Both listeners capture the position rather than the user and are replaced on every bind.
	 */
	private void bindClickListeners(View convertView,int position) {
		convertView.findViewById(R.id.img_header).setOnClickListener(new PraiseAvatarClickListener(this, position));
		convertView.findViewById(R.id.iv_status).setOnClickListener(new PraiseStatusClickListener(this, position));
	}

	static class ViewHolder {
		RoundImageView avatar;
		TextView nickname;
		TextView time;
		ImageView status;
	}
}
