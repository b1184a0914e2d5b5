/*
 * Shows one row per PrivateLetter: the sender's avatar and nickname, a relative time and a content
 * line that depends on the letter's pri_type. Rows reuse a LetterViewHolder stored in the row tag,
 * and updateLetters swaps the list and redraws. The time string is parsed with the adapter's
 * SimpleDateFormat and then formatted by DateFormatter. Text content passes through CommonHelper
 * and ExpressionManager, which turn emoji tags into spans.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.PrivateLetter;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.ExpressionManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrivateLetterListAdapter extends BaseAdapter {

	/**
	 * Read on every getCount, getItem and getView call; updateLetters replaces it as a whole.
	 */
	private List<PrivateLetter>	letters;
	private SimpleDateFormat	dateFormat;
	private Context				context;
	private ImageLoader			imageLoader;
	/**
	 * Set to false here and never changed in this class; it is passed to BaseActivity.loadImage
	 * for every avatar.
	 */
	private Boolean				animateAvatar;
	private DisplayImageOptions	displayOptions;

	public PrivateLetterListAdapter(List<PrivateLetter> letters, Context context, ImageLoader loader) {
		this.letters = letters;
		this.context = context;
		imageLoader = loader;
		// The letter's time string must match this pattern; otherwise parse throws and the time
		// view keeps the text it already had.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
		animateAvatar = false;
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.no_photo).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void updateLetters(List<PrivateLetter> letters) {
		this.letters = letters;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return letters.size();
	}

	@Override
	public Object getItem(int position) {
		return letters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrivateLetter letter = letters.get(position);
		// getUser is dereferenced below with no check, so every letter must carry a user.
		WP_User s_User = letter.getUser();
		LetterViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (LetterViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.privte_letter_item, null);
			holder = new LetterViewHolder();
			holder.avatar = (RoundImageView) convertView.findViewById(R.id.img_header);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_username);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}
		String user_album_small = s_User.getUser_album_small();
		BaseActivity.loadImage(context, animateAvatar, user_album_small, holder.avatar, imageLoader,
				displayOptions);
		holder.nickname.setText(s_User.getUser_nickname());
		// The nickname view's tag holds the letter, not the user.
		holder.nickname.setTag(letter);
		// 时间
		Date create_time;
		try {
			// A null or empty time skips parsing and leaves the time view's current text, which on
			// a recycled row belongs to an earlier letter.
			if (!TextUtils.isEmpty(letter.getPrivate_time())) {
				create_time = dateFormat.parse(letter.getPrivate_time());
				holder.time.setText(DateFormatter.getInstance().formatDate(context, create_time));
			}
		} catch (ParseException e) {
			// A parse failure is only logged, and the row is still returned with its other fields
			// bound.
			e.printStackTrace();
		}
		
		// Type 0 clears the content text, so a recycled row does not show older content.
		if (letter.getPri_type()==0) {
			//暂无处理
			holder.content.setText("");
		}
		else if (letter.getPri_type()==1) {
			// The content is trimmed, so it must be non-null for type 1. CommonHelper pads its
			// emoji tags, and ExpressionManager then turns them into spans sized by
			// text_size_first.
			SpannableString spannableString = ExpressionManager.getInstance().parseExpressions(
					context,
					CommonHelper.getInstance().padEmojiTags(letter.getContent().trim()),
					R.dimen.text_size_first);
			holder.content.setText(spannableString);
		}
		else if (letter.getPri_type()==2) {
			// Type 2 shows the fixed chat_audio label instead of the letter's content. A type
			// other than 0, 1 or 2 leaves the content view unchanged.
			holder.content.setText(R.string.chat_audio);
		}
		return convertView;
	}

	static class LetterViewHolder {
		RoundImageView	avatar;
		TextView		nickname;
		TextView		content;
		TextView		time;
	}

}
