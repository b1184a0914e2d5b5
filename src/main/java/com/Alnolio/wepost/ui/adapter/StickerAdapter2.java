/*
 * Feeds a sticker grid in one of two modes. The key constructor reads a download record from the
 * file named by the key and parses it into a DownFile. Its entries are then served as thumbnail
 * PNGs under the stickers folder. The array constructor serves CustomData items instead, each
 * drawn with its own background resource and text. getView sizes each cell as a square from the
 * screen width, then binds by mode, and getCount uses the same test of whether customStickers is
 * non-null.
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
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.CustomData;
import com.Alnolio.wepost.model.DownFile;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class StickerAdapter2 extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private String stickerKey;
	private DownFile downloadFile;
	private String stickersDir;
	private ImageLoader imageLoader;
	private CustomData[] customStickers = null;
	/**
	 * A quarter of the screen width after a 15-pixel allowance, using integer division: a width of
	 * 1080 gives (1080 - 15) / 4 = 266.
	 */
	private int itemSize = (DisplayUtil.getInstance().getMetrics().widthPixels - 15) / 4;
	private DisplayImageOptions loadingOptions;
	private DisplayImageOptions displayOptions;

	public StickerAdapter2(Activity activity, String stickerKey, ImageLoader imageLoader) {
		this.activity = activity;
		this.stickerKey = stickerKey;
		this.imageLoader = imageLoader;
		// Read once here; downloadFile is assigned nowhere else, so later changes to the file are
		// not seen by this adapter.
		String myDownloadList = FileUtils.getInstance().readFileAsString(this.stickerKey);
		this.downloadFile = CommonHelper.getInstance().parseDownFile(myDownloadList);
		this.stickersDir = AppConfig.SD_CARD_PATH + this.activity.getString(R.string.dir)
				+ this.activity.getString(R.string.stickers_dir);
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_load)
				.showImageForEmptyUri(R.drawable.ic_load).showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public StickerAdapter2(Activity activity, CustomData[] customStickers, ImageLoader imageLoader) {
		this.activity = activity;
		this.customStickers = customStickers;
		this.imageLoader = imageLoader;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_gv_sticker, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_sticker);
			holder.label = (TextView) convertView.findViewById(R.id.tv_sticker_item);
			convertView.setTag(holder);
		}
		// The size is reapplied on each bind, so every cell, new or recycled, is itemSize by
		// itemSize.
		ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
		params.width = itemSize;
		params.height = itemSize;
		holder.icon.setLayoutParams(params);
		if (customStickers != null) {
			String imgUri = "";
			// Options are built per item with the background resource as the loading, empty and
			// fail image; this local shadows the field, which only the key constructor sets.
			DisplayImageOptions loadingOptions = createOptions(customStickers[position].getBackground());
			BaseActivity.loadImage(activity, false, imgUri, holder.icon, imageLoader, loadingOptions);
			holder.label.setText(customStickers[position].getText());
		} else {
			// The folder name joins getChanelId and getFileId, e.g. c1 and 7 give c17, so entry
			// cat loads stickersDir/c17/thumbnail/cat.png.
			String imgDir = downloadFile.getChanelId() + downloadFile.getFileId();
			String imgFilePath = stickersDir + "/" + imgDir + "/" + "thumbnail" + "/"
					+ downloadFile.getDatas().get(position) + ".png";
			Uri uri = FileUtils.getInstance().getFileUri(activity, imgFilePath);
			BaseActivity.loadImage(activity, false, uri.toString(), holder.icon, imageLoader, loadingOptions);
			// the label carries the sticker's svg path, which the pager passes on when the item is clicked
			String imgLabel = stickersDir + "/" + imgDir + "/" + downloadFile.getDatas().get(position) + ".svg";
			holder.label.setText(imgLabel);
		}

		return convertView;
	}

	/**
	 * Each call stores its result in displayOptions, so the field holds only the options from the
	 * most recent call.
	 */
	private DisplayImageOptions createOptions(int imageRes) {
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(imageRes).showImageForEmptyUri(imageRes)
				.showImageOnFail(imageRes).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return displayOptions;
	}

	@Override
	public int getCount() {
		return customStickers != null ? customStickers.length : downloadFile.getDatas().size();
	}

	/**
	 * Always null; click handling reads the cell's label text instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {
		public ImageView icon;
		public TextView label;
	}

}
