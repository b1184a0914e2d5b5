/*
 * Binds a three-column grid of local photos for picking, in which position 0 is always a camera
 * tile and every later position shows a thumbnail. The current selection arrives as a list of
 * absolute paths. A photo whose path is in that list gets its overlay plus either a tick (mode 3)
 * or its selection number. setPhotos replaces the photos and the selection together, then redraws.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.PhotoInfo;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.ImageLoaderHelper;
import com.Alnolio.wepost.util.StringCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Shared across calls, so it holds only the holder of the view being bound right now.
	 */
	private ViewHolder holder;
	private List<PhotoInfo> photos;
	private List<String> selectedPaths;
	private LayoutInflater inflater;
	private int itemSize;
	private int numberOffset;
	private int selectMode;
	private DisplayImageOptions displayOptions;

	public PhotoGridAdapter(Context context, List<PhotoInfo> photos,
	    List<String> selectedPaths, ImageLoader imageLoader, int select_mode,
	    int numberOffset) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		this.photos = photos;
		this.selectedPaths = selectedPaths;
		this.selectMode = select_mode;

		// Tile side is the screen width minus two 4dp gaps, split three ways. For example, at
		// 1080px wide and density 3, 4dp is 12px, so (1080 - 24) / 3 = 352px.
		itemSize = (DisplayUtil.getInstance().getMetrics().widthPixels - DisplayUtil
		    .getInstance().dpToPx(context, 4.0F) * 2) / 3;

		this.numberOffset = numberOffset;

		displayOptions = new DisplayImageOptions.Builder()
		    .showImageOnLoading(R.drawable.ic_load)
		    .showImageForEmptyUri(R.drawable.ic_load)
		    .showImageOnFail(R.drawable.ic_load_s)
		    .cacheInMemory(true)
		    .cacheOnDisk(true)
		    .imageScaleType(ImageScaleType.EXACTLY)
		    .bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return photos.get(arg0);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public void setPhotos(List<PhotoInfo> photos, List<String> selectedPaths) {
		this.photos = photos;
		this.selectedPaths = selectedPaths;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_selectphoto, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.selectImage = (ImageView) convertView
			    .findViewById(R.id.iv_selectImage);
			holder.numberText = (TextView) convertView.findViewById(R.id.tv_imageNum);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both markers are hidden first because a recycled view may still show the previous
		// photo's selection.
		holder.selectImage.setVisibility(View.GONE);
		holder.numberText.setVisibility(View.GONE);
		if (position == 0) {
			// The camera tile skips the selection lookup entirely, so photos.get(0) is never
			// compared against the selected paths.
			holder.imageView.setTag("camera");
		}
		else {
			if (selectedPaths != null && selectedPaths.size() > 0) {
				// Linear scan; the index of the first matching path is also the photo's selection
				// order.
				for (int i = 0; i < selectedPaths.size(); i++) {
					if (selectedPaths.get(i).equals(
					    photos.get(position).getPath_absolute())) {
						if (selectMode == 3) {
							holder.selectImage.setVisibility(View.VISIBLE);
							holder.numberText.setVisibility(View.VISIBLE);
							holder.numberText.setBackgroundResource(R.drawable.tick);
						}
						else {
							holder.selectImage.setVisibility(View.VISIBLE);
							holder.numberText.setVisibility(View.VISIBLE);
							// The number shown is the offset plus the one-based index. For
							// example, with numberOffset 2 and a match at i = 2, the tile shows 5.
							holder.numberText.setText(String.valueOf(numberOffset + i + 1));
						}
						break;
					}
				}
			}
			holder.imageView.setTag("");
		}
		// The image and the overlay get the same square size so the overlay covers the thumbnail
		// exactly.
		ViewGroup.LayoutParams param = holder.imageView
		    .getLayoutParams();
		param.width = itemSize;
		param.height = itemSize;
		holder.imageView.setLayoutParams(param);

		ViewGroup.LayoutParams paramSelect = holder.selectImage
		    .getLayoutParams();
		paramSelect.width = itemSize;
		paramSelect.height = itemSize;
		holder.selectImage.setLayoutParams(paramSelect);

		if (position == 0) {
			ImageLoaderHelper.displayImage(context, false, null, holder.imageView,
			    R.drawable.camera_icon);
		}
		else {
			PhotoInfo photo = photos.get(position);
			if (photo != null) {
				// The display path comes from StringCache.getCachedString, keyed by the image id
				// and the file path. A null PhotoInfo skips loading and leaves the recycled view's
				// image in place.
				String path = StringCache.getCachedString(photo.getImage_id(),
				    photo.getPath_file());

				ImageLoaderHelper.displayImage(context, false, path, holder.imageView,
				    R.drawable.picture_default);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView imageView;
		public ImageView selectImage;
		public TextView numberText;
	}

}
