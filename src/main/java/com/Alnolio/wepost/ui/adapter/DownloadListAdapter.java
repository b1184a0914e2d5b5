/*
 * Binds a list of DownloadFile items to recycled whimsy_item rows, with a view holder kept in each
 * row's tag. For each row it loads the thumbnail through BaseActivity.loadImage and shows the
 * title and size. It then asks FileUtils whether a matching subdirectory already exists under the
 * whimsy directory. If none exists, the row gets listeners that hand download, progress and cancel
 * clicks to the ShopFragment passed in; if one exists, those listeners are removed. The context
 * and fragment fields are package-visible so the listener classes can reach them.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.DownloadFile;
import com.Alnolio.wepost.ui.ShopFragment;
import com.Alnolio.wepost.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DownloadListAdapter extends BaseAdapter {

	/**
	 * Package-visible because DownloadItemClickListener starts the detail activity with it.
	 */
	Context context;
	/**
	 * Receives every download, progress and cancel click from the rows through the three listener
	 * classes.
	 */
	ShopFragment actionHandler;
	/**
	 * Held by reference and replaced whole by setDownloads; getCount and getView read it directly,
	 * so it must not be null.
	 */
	private List<DownloadFile> downloads;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * Passed to BaseActivity.loadImage for every thumbnail; it is set only in the constructor, to
	 * false.
	 */
	private boolean imageFlag;

	public DownloadListAdapter(Context context, ShopFragment actionHandler,
			List<DownloadFile> downloads, ImageLoader imageLoader) {
		this.context = context;
		this.actionHandler = actionHandler;
		this.downloads = downloads;
		// One options object shared by all rows: a placeholder while loading, the empty icon for a
		// missing URI or a failure, memory and disk caching, exact scaling, and RGB_565, which
		// uses 2 bytes per pixel instead of ARGB_8888's 4.
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load_s)
				.showImageForEmptyUri(R.drawable.ic_empty_s)
				.showImageOnFail(R.drawable.ic_empty_s)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.imageFlag = false;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return downloads.size();
	}

	@Override
	public Object getItem(int position) {
		return downloads.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just row positions, so they are not stable when the list is replaced.
		return position;
	}

	/**
	 * Stores the new list without copying it and tells the list view to rebind every visible row.
	 */
	public void setDownloads(List<DownloadFile> downloads) {
		this.downloads = downloads;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final DownloadFile download = downloads.get(position);

		DownloadViewHolder holder;

		// A recycled view without a holder tag is treated like no view and is inflated fresh.
		if (convertView == null || convertView.getTag() == null) {
			holder = new DownloadViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.whimsy_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_wh_review);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_wh_name);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tv_wh_content);
			holder.downloadText = (TextView) convertView
					.findViewById(R.id.tv_wh_download);
			holder.downloadLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_wh_download);
			holder.progressLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_wh_progress);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.pb_wh_download);
			holder.cancelButton = (ImageView) convertView
					.findViewById(R.id.iv_wh_cancel);

			// Storing the holder in the tag spares findViewById lookups each time this row is
			// reused.
			convertView.setTag(holder);
		} else {
			holder = (DownloadViewHolder) convertView.getTag();
		}

		BaseActivity.loadImage(context, imageFlag, download.getThumb(),
				holder.image, imageLoader, displayOptions);
		holder.nameText.setText(download.getTitle());
		// The size is divided by 1000 and shown with three decimals plus "M"; for example, a size
		// of 2048 shows as "2.048M".
		holder.contentText.setText(String.format("%.3f",
				download.getSize() / 1000.0)
				+ "M");

		// A new listener is made on each bind and captures this row's DownloadFile, so a recycled
		// view opens the item it now shows.
		convertView.setOnClickListener(new DownloadItemClickListener(this, download));

		// Overwrites whatever item a recycled row's download text carried before.
		holder.downloadText.setTag(download);

		// The name checked is the last segment of download_path after its final "/", with ".zip"
		// removed. For example, a path ending in "/pack_01.zip" checks for a subdirectory
		// containing "pack_01" under SD_CARD_PATH plus the dir and whimsy_dir strings. A null
		// path, or one without "/", falls back to "no_path".
		if (!FileUtils.getInstance().hasSubDirectoryContaining(
				AppConfig.SD_CARD_PATH + context.getString(R.string.dir)
						+ context.getString(R.string.whimsy_dir),
				(download.getDownload_path() != null && download
						.getDownload_path().contains("/")) ? download
						.getDownload_path()
						.substring(
								download.getDownload_path().lastIndexOf("/") + 1)
						.replace(".zip", "") : "no_path")) {
			// No such subdirectory: the download text, the download layout and the cancel button
			// each get their own listener class, which forwards the clicked view to the fragment.
			holder.downloadText.setOnClickListener(new DownloadButtonClickListener(this));
			holder.downloadLayout.setOnClickListener(new DownloadProgressClickListener(this));
			holder.cancelButton.setOnClickListener(new DownloadCancelClickListener(this));

			holder.downloadText.setText(R.string.download);
			holder.downloadText.setTextColor(context.getResources().getColor(
					R.color.darkgray));
		} else {
			// Already-downloaded rows clear the listeners, so a recycled row cannot start a
			// download.
			holder.downloadText.setOnClickListener(null);
			holder.downloadLayout.setOnClickListener(null);
			holder.cancelButton.setOnClickListener(null);

			holder.downloadText.setText(R.string.downloaded);
			holder.downloadText.setTextColor(context.getResources().getColor(
					R.color.title_text_color));
		}

		return convertView;
	}

	/**
	 * Holds the row's children found at inflation, so rebinding a recycled row needs no lookups.
	 */
	static class DownloadViewHolder {
		ImageView image;
		TextView nameText;
		TextView contentText;
		TextView downloadText;
		RelativeLayout downloadLayout;
		RelativeLayout progressLayout;
		ProgressBar progressBar;
		ImageView cancelButton;
	}

}
