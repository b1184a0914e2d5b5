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
import com.e.a.b.c_2;
import com.e.a.b.d_2;

/**
 * Grid adapter for stickers, built either from a downloaded sticker package or from custom sticker
 * data.
 */
public class StickerAdapter2 extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private String stickerKey;
	private DownFile downloadFile;
	private String stickersDir;
	private d_2 imageLoader;
	private CustomData[] customStickers = null;
	/**
	 * Four cells per row across the screen width; on a 1080 px screen each cell is (1080 - 15) / 4
	 * = 266 px.
	 */
	private int itemSize = (DisplayUtil.getInstance().getMetrics2().widthPixels - 15) / 4;
	private c_2 loadingOptions;
	private c_2 displayOptions;

	public StickerAdapter2(Activity activity, String stickerKey, d_2 imageLoader) {
		this.activity = activity;
		this.stickerKey = stickerKey;
		this.imageLoader = imageLoader;
		// The first constructor reads the package description stored under the key; only this
		// constructor sets downloadFile, stickersDir and loadingOptions.
		String myDownloadList = FileUtils.getInstance().readFileAsString(this.stickerKey);
		this.downloadFile = CommonHelper.getInstance().parseDownFile(myDownloadList);
		this.stickersDir = AppConfig.SD_CARD_PATH + this.activity.getString(R.string.dir)
				+ this.activity.getString(R.string.stickers_dir);
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingOptions = new c_2.a_2().b(R.drawable.ic_load)
				.c(R.drawable.ic_load).d(R.drawable.ic_empty).b(true)
				.d(true).a(com.e.a.b.a.d.EXACTLY).a(Bitmap.Config.RGB_565).d();
	}

	public StickerAdapter2(Activity activity, CustomData[] customStickers, d_2 imageLoader) {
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
		// Cell size is set on every bind so reused views keep the square layout.
		ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
		params.width = itemSize;
		params.height = itemSize;
		holder.icon.setLayoutParams(params);
		if (customStickers != null) {
			// With an empty URI the image loader shows the options' placeholder, so the background
			// resource itself becomes the displayed image.
			String imgUri = "";
			c_2 loadingOptions = createOptions(customStickers[position].getBackground());
			BaseActivity.loadImage(activity, false, imgUri, holder.icon, imageLoader, loadingOptions);
			holder.label.setText(customStickers[position].getText());
		} else {
			// Thumbnails live at stickersDir/<channel id + file id>/thumbnail/<name>.png.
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
	 * Builds options using one resource for all placeholder states; it also overwrites the
	 * displayOptions field each time.
	 */
	private c_2 createOptions(int imageRes) {
		displayOptions = new c_2.a_2().b(imageRes).c(imageRes)
				.d(imageRes).b(true).d(true).a(com.e.a.b.a.d.EXACTLY)
				.a(Bitmap.Config.RGB_565).d();
		return displayOptions;
	}

	@Override
	public int getCount() {
		// Custom stickers take precedence over the downloaded package when both could be present.
		return customStickers != null ? customStickers.length : downloadFile.getDatas().size();
	}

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
