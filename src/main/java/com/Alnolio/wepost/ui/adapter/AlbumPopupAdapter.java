/*
 * Supplies a list widget with one row per AlbumInfo entry, showing a thumbnail, the album name and
 * how many items the album holds. getView reuses a recycled row only when it carries a ViewHolder
 * tag; otherwise it inflates item_photofolder and caches the three child views in a new holder.
 * The list passed to the constructor is kept by reference, not copied.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.AlbumInfo;
import com.Alnolio.wepost.util.ImageLoaderHelper;
import com.Alnolio.wepost.util.StringCache;

import java.util.List;

public class AlbumPopupAdapter extends BaseAdapter {
	private LayoutInflater    inflater;
	private Context           context;
	private List<AlbumInfo>   albums;
	/**
	 * Points at the holder of the row most recently bound; every getView call reassigns it, so it
	 * carries nothing from one row to the next.
	 */
	private ViewHolder        holder;

	public AlbumPopupAdapter(Context context, List<AlbumInfo> albums) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.albums = albums;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an album's id changes when entries are inserted or
		// removed before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view without a tag cannot be rebound and is replaced by a freshly inflated
		// row.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_photofolder, null);
			holder.image = (ImageView) convertView.findViewById(R.id.imageView);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AlbumInfo data = albums.get(position);
		// The image address is looked up through StringCache from the image id and file path;
		// ic_load shows until the image arrives.
		ImageLoaderHelper.displayImage(context, false, StringCache.getCachedString(data.getImage_id(), data.getPath_file()), holder.image, R.drawable.ic_load);
		holder.info.setText(data.getName_album());
		// Example: an album whose list holds 12 entries shows "(12张)"; an empty list shows "(0张)".
		holder.num.setText("(" + albums.get(position).getList().size() + "张)");
		return convertView;
	}

	public class ViewHolder {
		public ImageView image;
		public TextView info;
		public TextView num;
	}

}
