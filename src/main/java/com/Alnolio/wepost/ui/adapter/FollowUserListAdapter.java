/*
 * Shows users as rows with an avatar, a nickname and, when the screen hosting it is an
 * attention/fan or event activity, a follow-state icon. The constructor used decides the mode: the
 * two that take an activity store it, and getView shows the icon only if one of those fields is
 * set. Each bind loads the small avatar through BaseActivity.loadImage and picks the icon from the
 * user's status. It then attaches fresh click listeners that capture either the row position or
 * the user object. setUsers swaps the list and redraws.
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

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.EventAndHotActivity;
import com.Alnolio.wepost.ui.PersonalAttentionAndFanActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FollowUserListAdapter extends BaseAdapter{
	private List<WP_User> users = null;
	private DisplayImageOptions options;
	Context context;
	PersonalAttentionAndFanActivity attentionActivity;
	EventAndHotActivity eventActivity;
	private ImageLoader imageLoader;
	private boolean flag;

	/**
	 * Attention/fan screen constructor; eventActivity stays null. All three constructors build the
	 * same no_photo image options.
	 */
	public FollowUserListAdapter(List<WP_User> users, Context context,PersonalAttentionAndFanActivity attentionActivity,ImageLoader imageLoader) {
		this.users = users;
		this.context = context;
		this.imageLoader = imageLoader;
		this.attentionActivity = attentionActivity;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_photo)
		.showImageForEmptyUri(R.drawable.no_photo)
		.showImageOnFail(R.drawable.no_photo)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		flag=false;
	}
	
	public FollowUserListAdapter(List<WP_User> users, Context context,EventAndHotActivity eventActivity,ImageLoader imageLoader) {
		this.users = users;
		this.context = context;
		this.imageLoader = imageLoader;
		this.eventActivity = eventActivity;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_photo)
		.showImageForEmptyUri(R.drawable.no_photo)
		.showImageOnFail(R.drawable.no_photo)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		flag=false;
	}
	
	public FollowUserListAdapter(List<WP_User> users, Context context,ImageLoader imageLoader) {
		this.users = users;
		this.context = context;
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_photo)
		.showImageForEmptyUri(R.drawable.no_photo)
		.showImageOnFail(R.drawable.no_photo)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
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
			convertView = LayoutInflater.from(context).inflate(R.layout.fans_attention_item, null);
			holder.avatar = (RoundImageView)convertView.findViewById(R.id.iv_header);
			holder.nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
			holder.attentionIcon = (ImageView)convertView.findViewById(R.id.iv_attention);
			convertView.setTag(holder);
		}
		// Avatar and nickname views carry the user as their tag, reset on every bind since rows
		// are recycled.
		holder.avatar.setTag(user);
		String avatarUrl = users.get(position).getUser_album_small();
		BaseActivity.loadImage(context,flag,avatarUrl, holder.avatar,imageLoader, options);
		holder.nickname.setText(user.getUser_nickname());
		holder.nickname.setTag(user);
		// Without a host activity the icon is hidden and the status is not read.
		if(attentionActivity==null && eventActivity==null){
			holder.attentionIcon.setVisibility(View.GONE);
		}else{
			holder.attentionIcon.setVisibility(View.VISIBLE);
			// Status picks the icon: 1 attentioning, 2 add_attention, 3 both_attention_ing; any
			// other value sets no image, so the view keeps the drawable it already had.
			if(users.get(position).getStatus() == 1){
				holder.attentionIcon.setImageResource(R.drawable.attentioning);
			}else if(users.get(position).getStatus() == 2){
				holder.attentionIcon.setImageResource(R.drawable.add_attention);
			}else if(users.get(position).getStatus() == 3){
				holder.attentionIcon.setImageResource(R.drawable.both_attention_ing);
			}
			// This check overrides the visibility set above: the icon is hidden for the signed-in
			// user's own row and for user ID "1". AppState.currentUser must be set whenever a host
			// activity is given, since it is dereferenced here.
			if(users.get(position).getUser_ID().equals(AppState.currentUser.getUser_ID()) || (users.get(position).getUser_ID().equals("1"))){
				holder.attentionIcon.setVisibility(View.GONE);
			}else {
				holder.attentionIcon.setVisibility(View.VISIBLE);
			}
		}
		bindClickListeners(convertView,position,user);
		return convertView;
	}

	/**
	 * Listeners are looked up by id on the row and replaced on each bind; the follow listener
	 * keeps the position, while the avatar and name listeners keep the user object.
	 */
	public void bindClickListeners(View convertView,int position,WP_User user) {
		convertView.findViewById(R.id.iv_attention).setOnClickListener(new FollowClickListener(this, position));
		convertView.findViewById(R.id.iv_header).setOnClickListener(new UserAvatarClickListener(this, user));
		convertView.findViewById(R.id.tv_nickname).setOnClickListener(new UserNameClickListener(this, user));
	}	

	/**
	 * Builds a scale-up animation from the view's centre with zero starting size; for example, a
	 * 200 by 100 view grows from (100, 50).
	 */
	private void launchWithTransition(final View view) {
		applyTransition(android.app.ActivityOptions.makeScaleUpAnimation(view, view.getWidth() / 2, view.getHeight() / 2, 0, 0));
	}
	
	private void applyTransition(android.app.ActivityOptions options) {
	}

	static class ViewHolder {
		RoundImageView avatar;
		TextView nickname;
		ImageView attentionIcon;
	}
}
