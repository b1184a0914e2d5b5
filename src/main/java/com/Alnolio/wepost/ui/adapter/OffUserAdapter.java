/*
 * Fills a list widget with OffUser entries, each row showing an avatar, the company name and a
 * follow-state icon. Rows are inflated once and then recycled through a ViewHolder kept as the
 * view's tag. Every bind attaches new click listeners that carry the row position. Tapping the row
 * opens the entry's public home page, and tapping the icon asks the owning activity to follow.
 * setData swaps the backing list and triggers a redraw.
 */
package com.Alnolio.wepost.ui.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.OffUser;
import com.Alnolio.wepost.ui.OfficialAccountsActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OffUserAdapter extends BaseAdapter {

	/**
	 * Package-private, along with users, so the click listeners in this package can reach the
	 * activity and read the list when a click happens.
	 */
	OfficialAccountsActivity activity;
	List<OffUser> users = null;

	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private boolean useCache;

	public OffUserAdapter(OfficialAccountsActivity activity, List<OffUser> users,
	    ImageLoader loader) {
		this.activity = activity;
		this.imageLoader = loader;
		this.users = users;
		// One placeholder drawable covers loading, an empty URL and a failed load. RGB_565 uses 2
		// bytes per pixel instead of ARGB_8888's 4, which halves bitmap memory at the cost of
		// alpha.
		displayOptions = new DisplayImageOptions.Builder()
		    .showImageOnLoading(R.drawable.no_photo)
		    .showImageForEmptyUri(R.drawable.no_photo)
		    .showImageOnFail(R.drawable.no_photo)
		    .cacheInMemory(true)
		    .cacheOnDisk(true)
		    .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
		    .bitmapConfig(Bitmap.Config.RGB_565).build();
		// Never changed after this point; the value is passed unchanged to BaseActivity.loadImage
		// on every bind.
		useCache = false;
	}

	@Override
	public int getCount() {
		return users.size();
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
	 * The list is kept by reference rather than copied, so getCount, getView and the listeners all
	 * read whatever list was set last.
	 */
	public void setData(List<OffUser> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		OffUser info = users.get(position);
		// A recycled view without a holder tag is treated like a missing view and inflated again,
		// so the cast below only runs on views this adapter tagged.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
			    R.layout.fans_attention_item, null);
			holder.avatar = (RoundImageView) convertView
			    .findViewById(R.id.iv_header);
			holder.name = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.attention = (ImageView) convertView
			    .findViewById(R.id.iv_attention);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		String bgUrl = users.get(position).getPicture();
		BaseActivity.loadImage(activity, useCache, bgUrl, holder.avatar, imageLoader,
		    displayOptions);

		holder.name.setText(info.getCompany_name());
		// Only statuses 1 and 2 set an icon; any other value leaves whatever icon the recycled
		// view showed for its previous row.
		if (users.get(position).getStatus() == 1)
		{
			holder.attention.setImageResource(R.drawable.attentioning);
		}
		else if (users.get(position).getStatus() == 2)
		{
			holder.attention.setImageResource(R.drawable.add_attention);
		}

		// Listeners are rebuilt on each bind because a recycled view now stands for a different
		// position.
		convertView.setOnClickListener(new OffUserItemClickListener(this, position));
		holder.attention.setOnClickListener(new OffUserAttentionClickListener(this, position));
		return convertView;
	}

	private class ViewHolder {
		RoundImageView avatar;
		TextView name;
		ImageView attention;
	}

}
