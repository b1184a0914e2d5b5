/*
 * Binds a list of DownloadFile records into rows that show a thumbnail, title, size and a download
 * button whose state depends on what is already stored on disk. Each getView call reuses or
 * inflates a row and fills it. It then picks a category folder from viewMode and asks FileUtils
 * whether a subdirectory matching the item's archive name exists there. If none does, the row gets
 * download, start and cancel listeners that each receive this adapter; otherwise the row reads as
 * downloaded.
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
import com.Alnolio.wepost.ui.DownLoadActivity;
import com.Alnolio.wepost.ui.ShopFragment;
import com.Alnolio.wepost.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DownloadFileAdapter extends BaseAdapter {

	Context context;
	/**
	 * Set only by the activity constructor; the shop constructor sets shopFragment instead, so one
	 * of the two stays null.
	 */
	DownLoadActivity downloadActivity;
	ShopFragment shopFragment;
	private List<DownloadFile> files;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private boolean flag;
	/**
	 * Chooses the folder checked in getView: 1 stickers, 2 backgrounds, 3 writing paper, 4 whimsy,
	 * and any other value keeps the stickers folder. The shop constructor leaves it at 1.
	 */
	private int viewMode = 1;

	public DownloadFileAdapter(Context context, DownLoadActivity downloadActivity, List<DownloadFile> files, ImageLoader imageLoader, int mode) {
		this.context = context;
		this.downloadActivity = downloadActivity;
		this.files = files;
		// Small loading drawable while fetching, empty drawable for a missing URI or a failed
		// load, memory and disk caching, exact scaling and RGB_565 bitmaps.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_load_s)
				.showImageForEmptyUri(R.drawable.ic_empty_s).showImageOnFail(R.drawable.ic_empty_s)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// flag is passed to BaseActivity.loadImage on every bind and is not changed after
		// construction.
		flag = false;
		this.imageLoader = imageLoader;
		this.viewMode = mode;
	}
	
	public DownloadFileAdapter(Context context, ShopFragment shopFragment, List<DownloadFile> files,ImageLoader imageLoader) {
		this.context = context;
		this.shopFragment = shopFragment;
		this.files = files;
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_load_s)
				.showImageForEmptyUri(R.drawable.ic_empty_s).showImageOnFail(R.drawable.ic_empty_s)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		flag = false;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the backing list by reference and asks the list view to rebind every visible row.
	 */
	public void setFiles(List<DownloadFile> files) {
		this.files = files;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		DownloadFile file = files.get(position);
		// Starts as the stickers folder; the switch below recomputes it from viewMode, and its
		// default case keeps this value.
		String local = AppConfig.SD_CARD_PATH + context.getString(R.string.dir) + context.getString(R.string.stickers_dir);
		// A tagged convertView is a recycled row whose holder already has its views, so only the
		// data below is rebound.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.stickers_item, null);
			holder.thumb = (ImageView) convertView
					.findViewById(R.id.iv_st_review);
			holder.title = (TextView) convertView.findViewById(R.id.tv_st_name);
			holder.size = (TextView) convertView.findViewById(R.id.tv_st_content);
			holder.downloadText = (TextView) convertView.findViewById(R.id.tv_st_download);
			holder.downloadContainer = (RelativeLayout) convertView.findViewById(R.id.rl_st_download);
			holder.progressContainer = (RelativeLayout) convertView.findViewById(R.id.rl_st_progress);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_st_download);
			holder.cancelButton = (ImageView) convertView.findViewById(R.id.iv_st_cancel);
			convertView.setTag(holder);
		}
		String thumbnailUrl = file.getThumb();
		BaseActivity.loadImage(context, flag, thumbnailUrl, holder.thumb, imageLoader, displayOptions);
		holder.title.setText(file.getTitle());
		// Size is divided by 1000 and shown with three decimals, e.g. a size of 2500 renders as
		// 2.500M.
		holder.size.setText(String.format("%.3f", (double) ((double) file.getSize() / 1000)) + "M");

		// A new row-level listener replaces the one from the previous bind, so a recycled row acts
		// on its current file.
		convertView.setOnClickListener(new ShopDownloadClickListener(this, file));

		// The download text carries this row's file as its tag, refreshed on each bind because the
		// view may have belonged to another row.
		holder.downloadText.setTag(file);
		String filePath = file.getDownload_path();
		String sdCardRoot = AppConfig.SD_CARD_PATH + context.getString(R.string.dir);
		// The archive name without .zip is the key looked up on disk: a download path of
		// a/b/pack.zip gives pack. A null path, or one without a slash, keeps no_path.
		String filename = "no_path";
		if (filePath != null) {
			if (filePath.contains("/")) {
				filename = filePath.substring(filePath.lastIndexOf("/") + 1);
				filename = filename.replace(".zip", "");
			}
		}
		switch (viewMode) {
		case 1:
			local = sdCardRoot + context.getString(R.string.stickers_dir);
			break;
		case 2:
			local = sdCardRoot + context.getString(R.string.background_dir);
			break;
		case 3:
			local = sdCardRoot + context.getString(R.string.writingpaper_dir);
			break;
		case 4:
			local = sdCardRoot + context.getString(R.string.whimsy_dir);
			break;
		default:
			break;
		}
		// When no subdirectory of the category folder matches the archive name, the row offers a
		// download, and its three listeners are set afresh on each bind.
		if (!FileUtils.getInstance().hasSubDirectoryContaining(local,
				filename)) {
			holder.downloadText
					.setOnClickListener(new SetDownloadClickListener(this));
			holder.downloadContainer
					.setOnClickListener(new StartDownloadClickListener(this));
			holder.cancelButton
					.setOnClickListener(new DownloadFileCancelClickListener(this));
			holder.downloadText.setText(R.string.download);
			holder.downloadText.setTextColor(context.getResources().getColor(R.color.darkgray));
		} else {
			// The listeners from an earlier bind are cleared, so a recycled row cannot start a
			// download.
			holder.downloadText.setOnClickListener(null);
			holder.downloadContainer.setOnClickListener(null);
			holder.cancelButton.setOnClickListener(null);
			holder.downloadText.setText(R.string.downloaded);
			holder.downloadText.setTextColor(context.getResources().getColor(R.color.title_text_color));
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView thumb;
		TextView title;
		TextView size;
		TextView downloadText;
		RelativeLayout downloadContainer;
		RelativeLayout progressContainer;
		ProgressBar progressBar;
		ImageView cancelButton;
	}
}
