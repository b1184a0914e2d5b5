/*
 * Shows up to three users from a share list, each with avatar, nickname, reason text and a time
 * formatted by DateFormatter. The adapter is also the avatar click listener. getView tags each
 * avatar with its ShareUser, and onClick reads that tag to open the person home page.
 * setShareUsers swaps the list and redraws.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ShareUser;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.DateFormatter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShareUserAdapter extends BaseAdapter implements View.OnClickListener {

	private List<ShareUser> shareUsers;
	private Context context;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageOptions;
	private int shareType;
	private SimpleDateFormat dateFormat;

	public ShareUserAdapter(Context context, List<ShareUser> shareUsers, ImageLoader imageOptions, int shareType) {
		super();
		this.context = context;
		this.shareUsers = shareUsers;
		this.imageOptions = imageOptions;
		this.shareType = shareType;
		// Loader options: the no_photo image while loading, for an empty URI and on failure, plus
		// memory and disk caching, exact scaling and RGB_565 bitmaps.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.no_photo).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Pattern used in getView to parse each user's atime string before formatting it for
		// display.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
	}

	public void setShareUsers(List<ShareUser> shareUsers) {
		this.shareUsers = shareUsers;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count is capped at three. For example, five users give 3, so positions 3 and 4 are
		// never bound.
		if (shareUsers.size() <= 3) {
			return shareUsers.size();
		} else {
			return 3;
		}

	}

	@Override
	public Object getItem(int position) {
		return shareUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareUser shareUser = shareUsers.get(position);
		ShareUserViewHolder viewHolder = null;
		// Recycled rows that carry a holder are reused. The avatar click listener is attached only
		// when a row is first inflated.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ShareUserViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.share_phone_weixi_item, null);
			viewHolder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_header);
			viewHolder.avatar.setOnClickListener(this);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ShareUserViewHolder) convertView.getTag();
		}
		// The avatar's tag holds the whole ShareUser, so onClick can read the ID and nickname
		// without looking up a position.
		viewHolder.avatar.setTag(shareUser);
		BaseActivity.loadImage(context, false, shareUser.getUserinfo().getUser_album_small(), viewHolder.avatar);

		viewHolder.nickname.setText(shareUser.getUserinfo().getUser_nickname());
		// A nonempty reason from the record is shown. Otherwise shareType 1 picks one default
		// string and any other value picks the other.
		if (!TextUtils.isEmpty(shareUser.getGet_reason())) {
			viewHolder.content.setText(shareUser.getGet_reason());
		} else {
			if (shareType == 1) {
				viewHolder.content.setText(R.string.share_phone_reson);
			} else {
				viewHolder.content.setText(R.string.share_weixi_reson);
			}
		}
		// A time that fails to parse is only logged, and the time view is left with whatever text
		// it had before.
		try {
			Date date = dateFormat.parse(shareUser.getAtime());
			viewHolder.time.setText(DateFormatter.getInstance().formatDate(context, date));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Only avatar clicks are handled. They start the person home page with the tagged user's ID
	 * and nickname as the "userID" and "username" extras.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header:
			if (v.getTag() != null) {
				ShareUser shareUser = (ShareUser) v.getTag();
				Intent intent = new Intent(context, PersonHomePageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userID", shareUser.getUser_ID());
				bundle.putString("username", shareUser.getUserinfo().getUser_nickname());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	static class ShareUserViewHolder {
		RoundImageView avatar;
		TextView nickname;
		TextView time;
		TextView content;
	}
}
