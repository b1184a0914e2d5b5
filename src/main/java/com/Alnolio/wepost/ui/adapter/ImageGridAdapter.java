/*
 * Shows the images of one downloaded background set as a grid. Each cell loads the thumbnail from
 * the set's thumbnail folder and puts the full-size image path in the ImageView tag for the click
 * handler. setSelectedPosition marks one cell with a border drawable. It does not call
 * notifyDataSetChanged, so the caller must trigger a redraw before the border moves.
 */
package com.Alnolio.wepost.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.DownFile;
import com.Alnolio.wepost.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity activity;
	private DisplayImageOptions options;
	private ImageLoader listener;

	private DownFile downFile;

	private String dirPath;
	/**
	 * Rebuilt on each getView call by joining the channel id and file id with no separator.
	 */
	private String subDir;

	private class ViewHolder {
		public ImageView image;
	}

	/**
	 * -1 means no cell is selected, because grid positions start at 0.
	 */
	private int selectedPosition = -1;

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public ImageGridAdapter(Activity activity, DownFile downFile,
			ImageLoader listener) {
		super();
		this.listener = listener;
		this.downFile = downFile;
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dirPath = new StringBuilder(String.valueOf(AppConfig.SD_CARD_PATH))
				.append(this.activity.getString(R.string.dir))
				.append(this.activity.getString(R.string.background_dir))
				.toString();
		// No loading placeholder is set, only the empty-URI and fail images.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_load)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// One cell per data entry, and each entry is an image name without its ".jpg" extension.
		return downFile.getDatas().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {

			convertView = inflater.inflate(R.layout.iv_adapter_item, parent,
					false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_adapter_item);
			convertView.setTag(holder);
		}
		// The else branch clears the background because views are recycled; without it an old
		// border would stay on whichever cell reused that view.
		if (position == selectedPosition) {
			holder.image.setBackgroundResource(R.drawable.iv_border);
		} else {
			holder.image.setBackgroundResource(0);
		}
		subDir = new StringBuilder(String.valueOf(downFile.getChanelId()))
				.append(downFile.getFileId()).toString();
		// For example, dirPath "/d", channel id 3, file id 12 and entry "a" give
		// "/d/312/thumbnail/a.jpg".
		String imgPath = new StringBuilder(dirPath).append("/").append(subDir)
				.append("/thumbnail").append("/")
				.append(downFile.getDatas().get(position))
				.append(".jpg").toString();
		Uri imageUri = FileUtils.getInstance().getFileUri(this.activity, imgPath);
		BaseActivity.loadImage(activity, false, imageUri.toString(), holder.image, listener, options);

		// the tag holds the full-size image path
		imgPath = new StringBuilder(dirPath).append("/").append(subDir)
				.append("/").append(downFile.getDatas().get(position))
				.append(".jpg").toString();
		holder.image.setTag(imgPath);
		return convertView;

	}

}
