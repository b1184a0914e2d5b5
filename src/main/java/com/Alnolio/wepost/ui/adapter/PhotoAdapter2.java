package com.Alnolio.wepost.ui.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.ui.SelectPhotoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class PhotoAdapter2 extends BaseAdapter {
	private SelectPhotoActivity activity;

	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	private List<String> paths;

	/**
	 * Overwritten on each getView call, so it only ever refers to the holder of the most recently
	 * bound row.
	 */
	private PhotoViewHolder holder;

	private DisplayImageOptions displayOptions;

	public PhotoAdapter2(SelectPhotoActivity activity, List<String> paths,
			ImageLoader imageLoader) {
		this.activity = activity;
		this.paths = paths;
		this.imageLoader = imageLoader;
		this.inflater = LayoutInflater.from(activity);
		// No loading placeholder is set, so a recycled thumbnail keeps its old image until the new
		// one arrives. An empty URI or failed load shows ic_empty_2. Images are cached in memory
		// and on disk, decoded as RGB_565, and fade in over 10 milliseconds.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty_2).showImageOnFail(R.drawable.ic_empty_2)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(10)).build();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateList(List<String> paths) {
		this.paths = paths;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null || convertView.getTag() == null) {
			holder = new PhotoViewHolder();
			convertView = this.inflater.inflate(
					R.layout.checked_contact_item, null);

			holder.thumbnail = ((ImageView) convertView
					.findViewById(R.id.contactitem_touxiang));
			holder.checkButton = ((Button) convertView
					.findViewById(R.id.item_grida_bt));
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}

		// Every bind attaches a new PhotoClickListener, replacing the one a recycled row carried.
		holder.thumbnail.setOnClickListener(new PhotoClickListener(this));

		BaseActivity.loadImage(activity, false, "file://"
				+ (String) paths.get(position), holder.thumbnail, imageLoader,
				displayOptions);
		return convertView;
	}

	public class PhotoViewHolder {
		public ImageView thumbnail;
		public Button checkButton;
	}

}
