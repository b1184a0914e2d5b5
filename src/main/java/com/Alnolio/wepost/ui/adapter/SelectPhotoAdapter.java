/*
 * Binds a three-column photo grid for SelectPhotoActivity, in which position 0 is a camera tile
 * and every other position shows a thumbnail loaded through ImageLoaderHelper. Rows are inflated
 * from item_selectphoto2 once and then recycled through a ViewHolder kept as the view's tag.
 * setPhotos swaps in a new list and triggers a redraw.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.PhotoInfo;
import com.Alnolio.wepost.ui.SelectPhotoActivity;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.ImageLoaderHelper;
import com.Alnolio.wepost.util.StringCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class SelectPhotoAdapter extends BaseAdapter {

	private ViewHolder holder;
	private SelectPhotoActivity activity;
	private List<PhotoInfo> photos;
	private List<String> selectedPaths;

	private HashMap<String, Boolean> selectedMap;
	private LayoutInflater inflater;
	/**
	 * Computed once, when the field is initialised, as the screen width minus 8 raw pixels (not
	 * dp), divided by three. For example, (720 - 8) / 3 = 237px after integer truncation.
	 */
	private int itemSize = (DisplayUtil.getInstance().getMetrics().widthPixels - 8) / 3;
	private boolean flag = true;
	private String text;

	public SelectPhotoAdapter(SelectPhotoActivity activity,
	    List<PhotoInfo> photos, String tag, ImageLoader imageLoader) {

		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.photos = photos;
		this.selectedPaths = selectedPaths;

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

	/**
	 * The list is kept by reference, so getCount, getItem and getView all read the list set here.
	 */
	public void setPhotos(List<PhotoInfo> photos) {
		this.photos = photos;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views without a holder tag are inflated again, so the cast below only sees views this
		// adapter tagged.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_selectphoto2, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.selectImage = (ImageView) convertView
			    .findViewById(R.id.iv_selectImage);
			holder.numberText = (TextView) convertView.findViewById(R.id.tv_imageNum);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == 0) {
			holder.imageView.setTag("camera");
		}
		else {
			if (selectedPaths != null && selectedPaths.size() > 0) {
				for (int i = 0; i < selectedPaths.size(); i++) {
					if (selectedPaths.get(i).equals(
					    photos.get(position).getPath_absolute())) {
						break;
					}
				}
			}
		}
		// Every position, including the camera tile, ends up tagged with its absolute path, so
		// photos must hold a non-null PhotoInfo at index 0 as well.
		holder.imageView.setTag(photos.get(position).getPath_absolute());
		// The thumbnail and the selection overlay share one square side, so the overlay lines up
		// with the image.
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

		// The camera tile is loaded with a null path, so only the camera_icon drawable appears
		// there.
		if (position == 0) {
			ImageLoaderHelper.displayImage(activity, false, null, holder.imageView,
			    R.drawable.camera_icon);
		}
		else {
			PhotoInfo photo = photos.get(position);
			if (photo != null) {
				// The display path comes from StringCache.getCachedString, keyed by the image id
				// and the file path, with picture_default as the fallback drawable.
				String path = StringCache.getCachedString(photo.getImage_id(),
				    photo.getPath_file());
				ImageLoaderHelper.displayImage(activity, false, path, holder.imageView,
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
