/*
 * Binds a list of DownloadFile items to shop rows for backgrounds. Each getView call loads the
 * thumbnail through BaseActivity.loadImage and shows the title and size. It picks the download
 * state by asking FileUtils.hasSubDirectoryContaining whether the background directory holds a
 * name derived from the item's download path. A row tap opens the detail screen through
 * OpenBackgroundShopListener. The download text, download layout and cancel button hand the tapped
 * view to the ShopFragment through small listener classes that read this adapter's package-visible
 * fields.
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

public class BackgroundAdapter extends BaseAdapter {
	
	/**
	 * Package-visible so OpenBackgroundShopListener can build and start its Intent with it.
	 */
	Context context;
	private List<DownloadFile> files;
	private DisplayImageOptions options;
	private ImageLoader downloadListener;
	/**
	 * Package-visible because the download, layout and cancel listener classes call the fragment
	 * through this field.
	 */
	ShopFragment listener;
	/**
	 * Set to false in the constructor, never changed in this class, and passed to every loadImage
	 * call.
	 */
	private boolean useCache;
	
	public BackgroundAdapter(Context context,ShopFragment listener,List<DownloadFile> files,ImageLoader downloadListener){
		this.context = context;
		this.listener = listener;
		this.files = files;
		// Shared by every row: small loading and empty placeholders, memory and disk caching,
		// exact scaling and RGB_565 bitmaps.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_load_s)
		.showImageForEmptyUri(R.drawable.ic_empty_s)
		.showImageOnFail(R.drawable.ic_empty_s)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		useCache = false;
		this.downloadListener = downloadListener;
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
	 * Keeps the given list reference, then notifyDataSetChanged makes the list view ask for its
	 * rows again.
	 */
	public void setFiles(List<DownloadFile> files){
		this.files = files;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadFile temp = files.get(position);
		ViewHolder holder;
		// A recycled view without a holder tag is treated like no view at all and inflated afresh.
		if(convertView == null || convertView.getTag() == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.backgroud_item, null);
			holder.thumb = (ImageView)convertView.findViewById(R.id.iv_bg_review);
			holder.title = (TextView)convertView.findViewById(R.id.tv_bg_name);
			holder.size = (TextView)convertView.findViewById(R.id.tv_bg_content);
			holder.downloadText = (TextView)convertView.findViewById(R.id.tv_bg_download);
			holder.downloadLayout = (RelativeLayout)convertView.findViewById(R.id.rl_bg_download);
			holder.progressLayout = (RelativeLayout)convertView.findViewById(R.id.rl_bg_progress);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.pb_bg_download);
			holder.cancelButton = (ImageView)convertView.findViewById(R.id.iv_bg_cancel);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		BaseActivity.loadImage(context, useCache, temp.getThumb(), holder.thumb, downloadListener, options);
		holder.title.setText(temp.getTitle());
		// Size is divided by 1000 and printed with three decimals, so a size of 2500 shows as
		// 2.500M. String.format uses the default locale, so the decimal separator may be a comma.
		double size = temp.getSize()/1000.00;
		holder.size.setText(String.format("%.3f",size) + "M");
		// A new listener is made on each bind, so a recycled row opens the item it now shows
		// rather than the one it showed before.
		convertView.setOnClickListener(new OpenBackgroundShopListener(this, temp));
		// The download text's tag carries this item to the fragment handler that receives this
		// view.
		holder.downloadText.setTag(temp);
		
		// Takes the last path segment and drops ".zip", so a path ending in "/bg01.zip" gives
		// "bg01". A null path, or one without a slash, yields "no_path".
		String file_name = temp.getDownload_path() == null || !temp.getDownload_path().contains("/") ? "no_path" : 
			temp.getDownload_path().substring(temp.getDownload_path().lastIndexOf("/") + 1).replace(".zip", "");
		// The searched directory is SD_CARD_PATH followed by the dir and background_dir strings.
		if(FileUtils.getInstance().hasSubDirectoryContaining(new StringBuilder(String.valueOf(AppConfig.SD_CARD_PATH))
		.append(context.getString(R.string.dir))
		.append(context.getString(R.string.background_dir)).toString(), file_name)){
			// With no listeners, a downloaded row cannot start another download.
			holder.downloadText.setOnClickListener(null);
			holder.downloadLayout.setOnClickListener(null);
			holder.cancelButton.setOnClickListener(null);
			holder.downloadText.setText(R.string.downloaded);
			holder.downloadText.setTextColor(context.getResources().getColor(R.color.title_text_color));
		}else{
			// Not yet present, so attach the listeners and show the download label in dark gray.
			holder.downloadText.setOnClickListener(new BackgroundDownloadButtonListener(this));
			holder.downloadLayout.setOnClickListener(new BackgroundDownloadLayoutListener(this));
			holder.cancelButton.setOnClickListener(new BackgroundCancelListener(this));
			holder.downloadText.setText(R.string.download);
			holder.downloadText.setTextColor(context.getResources().getColor(R.color.darkgray));
		}
		
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	static class ViewHolder{
		ImageView thumb;
		TextView title;
		TextView size;
		TextView downloadText;
		RelativeLayout downloadLayout;
		RelativeLayout progressLayout;
		ProgressBar progressBar;
		ImageView cancelButton;
	}

}
