/*
 * Builds the background picker grid from a list of descriptor file paths. The constructor reads
 * each file and parses it into a DownFile. getView maps each position either to a fixed drawable
 * or to the first thumbnail of a parsed set. Each cell's ImageView tag tells the click handler
 * what was picked: a String key for the fixed tiles, or the DownFile itself for a set.
 */
package com.Alnolio.wepost.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.DownFile;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * Background category grid: three fixed built-in tiles come first, then the downloaded packages,
 * then the "download more" tile.
 */
public class BackgroundCategoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity activity;
	private ImageLoader listener;

	/**
	 * Paths of the descriptor files; downFiles holds one parsed entry per path, in the same order.
	 */
	private ArrayList<String> paths;
	private ArrayList<DownFile> downFiles;

	/**
	 * SD_CARD_PATH followed by the dir and background_dir strings; set thumbnails are looked up
	 * beneath it.
	 */
	private String dirPath;

	private DisplayImageOptions thumbOptions;

	private class ViewHolder {
		public ImageView image;
	}

	public BackgroundCategoryAdapter(Activity activity, ArrayList<String> paths,
			ImageLoader listener) {
		super();
		this.activity = activity;
		this.paths = paths;
		this.listener = listener;

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dirPath = new StringBuilder(String.valueOf(AppConfig.SD_CARD_PATH))
				.append(this.activity.getString(R.string.dir))
				.append(this.activity.getString(R.string.background_dir))
				.toString();
		// downFiles and thumbOptions exist only when paths is non-empty. With no paths, getCount
		// is 4 and position 3 is the download tile, so neither field is read.
		if (paths.size() != 0) {
			downFiles = new ArrayList<DownFile>();
			this.thumbOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_load)
					.showImageForEmptyUri(R.drawable.ic_load).showImageOnFail(R.drawable.ic_empty).cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// Index i of downFiles comes from paths index i, which getView relies on when it
			// subtracts 3 from the position.
			for (int i = 0; i < paths.size(); i++) {
				String content = FileUtils.getInstance().readFileAsString(
						paths.get(i));
				DownFile df = CommonHelper.getInstance().parseDownFile(
						content);
				downFiles.add(df);
			}
		}
	}

	@Override
	public int getCount() {

		// The three built-in tiles, one cell per saved set, then "download more".
		return paths.size() + 4;
	}

	@Override
	public Object getItem(int position) {
		// Returns null and id 0 for every cell, so callers read the chosen cell from the ImageView
		// tag instead.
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

		// With two paths, getCount is 6: positions 0 to 2 are fixed tiles, 3 and 4 show sets 0 and
		// 1, and 5 is the download tile.
		switch (position) {
		case 0:
			// An empty URI is passed with options whose stub, empty-URI and fail images are all
			// this drawable.
			BaseActivity.loadImage(activity, false, "", holder.image, listener, createOptions(R.drawable.iv1_sih_huabian));
			// String tags "huabian", "color", "local" and "download" identify the fixed tiles to
			// the click handler.
			holder.image.setTag("huabian");
			break;
		case 1:
			BaseActivity.loadImage(activity, false, "", holder.image, listener, createOptions(R.drawable.iv2_sih_color));
			holder.image.setTag("color");
			break;
		case 2:
			BaseActivity.loadImage(activity, false, "", holder.image, listener, createOptions(R.drawable.bg_local_logo));
			holder.image.setTag("local");

			break;

		default:
			if (position == getCount() - 1) {
				BaseActivity.loadImage(activity, false, "", holder.image, listener, createOptions(R.drawable.download_more));
				holder.image.setTag("download");
			} else {
				// A saved set shows its first thumbnail, "<background dir>/<channel id><file id>/thumbnail/<name>.jpg".
				DownFile df = downFiles.get(position - 3);
				// Needs the set's getDatas() to have at least one entry, since entry 0 names the
				// thumbnail.
				String thumb = dirPath + "/" + df.getChanelId() + df.getFileId() + "/thumbnail/" + df.getDatas().get(0) + ".jpg";
				BaseActivity.loadImage(activity, false, FileUtils.getInstance().getFileUri(activity, thumb).toString(), holder.image, listener, thumbOptions);
				// The DownFile tag lets the click handler open the picked set.
				holder.image.setTag(df);
			}
			break;
		}

		return convertView;
	}

	/**
	 * Overwritten on each createOptions call, so it only holds the most recently built options.
	 */
	private DisplayImageOptions options;
	
	/**
	 * Builds new options on every call, so each bind of a fixed tile creates a fresh options
	 * object.
	 */
	private DisplayImageOptions createOptions(int resId) {
		options = new DisplayImageOptions.Builder().showStubImage(resId).showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}
}
