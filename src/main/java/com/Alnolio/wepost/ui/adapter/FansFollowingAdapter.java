/*
 * Shows SortModel entries as rows grouped under letter headers. Through SectionIndexer it maps a
 * letter to the first row carrying it, and a row to its letter. getView combines the two to decide
 * whether a row starts its group, which works only when models is sorted so that each letter's
 * rows are adjacent. The mode fixed at construction picks the row's right side: 1 shows a picked
 * or unpicked mark from isclickState, and any other value shows the follow icon and makes the icon
 * and the avatar clickable.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.SortModel;
import com.Alnolio.wepost.ui.FansOrFollowingActivity;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Rows of the follow/fan list, grouped under their sort letter. Mode 0 browses the list with a
 * follow button on each row; mode 1 picks users, each row showing whether it is picked.
 */
public class FansFollowingAdapter extends BaseAdapter implements SectionIndexer {

	private final FansOrFollowingActivity activity;
	private final Context context;
	private List<SortModel> models;
	/**
	 * Fixed for the adapter's lifetime: 1 means picking, every other value browsing.
	 */
	private final int mode;
	private final DisplayImageOptions options;

	public FansFollowingAdapter(FansOrFollowingActivity activity, Context context,
			List<SortModel> models, int mode) {
		this.activity = activity;
		this.context = context;
		this.models = models;
		this.mode = mode;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.no_photo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Takes the caller's list as it is; the group headers rely on its order.
	 */
	public void updateData(List<SortModel> models) {
		this.models = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final SortModel model = models.get(position);
		// A reused view is trusted only when it carries a holder; otherwise the row layout is
		// inflated and its views are looked up once.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fans_following_item, null);
			holder.letter = (TextView) convertView.findViewById(R.id.tv_catalog);
			holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_header);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.attentionIcon = (ImageView) convertView.findViewById(R.id.iv_attention);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		}

		// The letter heads the first row of each group only.
		if (position == getPositionForSection(getSectionForPosition(position))
				&& model.getSortLetters() != null) {
			// For example, with letters A, A, B: row 1 maps to 'A', whose first row is 0, so it
			// shows no header; row 2 maps to 'B', first found at 2, so it does. A row with null
			// letters never shows a header.
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(model.getSortLetters());
		} else {
			holder.letter.setVisibility(View.GONE);
		}

		// Every avatar goes through the shared ImageLoader with no_photo placeholders.
		BaseActivity.loadImage(context, false, model.getUrl(), holder.avatar,
				ImageLoader.getInstance(), options);
		holder.nickname.setText(model.getName());

		if (mode == 1) {
			holder.attentionIcon.setVisibility(View.GONE);
			holder.checkIcon.setVisibility(View.VISIBLE);
			// Only the value 1 counts as picked.
			holder.checkIcon.setImageResource(model.getIsclickState() == 1
					? R.drawable.user_checked : R.drawable.user_unchecked);
		} else {
			holder.checkIcon.setVisibility(View.GONE);
			// Needs AppState.currentUser to be set in browsing mode. A row with the current user's
			// id hides the follow icon.
			if (model.getUser_id() != null && model.getUser_id().equals(AppState.currentUser.getUser_ID())) {
				holder.attentionIcon.setVisibility(View.GONE);
			} else {
				holder.attentionIcon.setVisibility(View.VISIBLE);
				// Status 1 and 3 have their own icons; any other status shows the add icon.
				if (model.getStatus() == 1) {
					holder.attentionIcon.setImageResource(R.drawable.attentioning);
				} else if (model.getStatus() == 3) {
					holder.attentionIcon.setImageResource(R.drawable.both_attention_ing);
				} else {
					holder.attentionIcon.setImageResource(R.drawable.add_attention);
				}
			}
			// Listeners are set on every bind because the holder is reused and must capture this
			// row's model. toggleFollow receives the model, not a position. In picking mode no
			// listeners are set here.
			holder.attentionIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.toggleFollow(model);
				}
			});
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, PersonHomePageActivity.class);
					intent.putExtra("userID", model.getUser_id());
					activity.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * First position whose sort letter starts with the given character, or -1 when none does.
	 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan, so each bound row can cost up to one pass over the list.
		for (int i = 0; i < models.size(); i++) {
			String letters = models.get(i).getSortLetters();
			// Compares the upper-cased first character with section as a char code.
			if (letters != null && letters.length() > 0 && letters.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The first character of the row's sort letter, or "#" for a row without one.
	 */
	@Override
	public int getSectionForPosition(int position) {
		String letters = models.get(position).getSortLetters();
		// The result is a char code, for example 'B' gives 66; '#' stands for rows with null or
		// empty letters.
		return letters == null || letters.length() == 0 ? '#' : letters.charAt(0);
	}

	@Override
	public Object[] getSections() {
		// No section objects are returned; only the two position mappings above are provided.
		return null;
	}

	/**
	 * Views of one fans_following_item row, kept in that view's tag.
	 */
	static class ViewHolder {
		TextView letter;
		RoundImageView avatar;
		TextView nickname;
		ImageView attentionIcon;
		ImageView checkIcon;
	}
}
