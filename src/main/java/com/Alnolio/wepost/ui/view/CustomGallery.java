/*
 * An inner adapter serves one full-size ImageView per URL, reusing the view the gallery hands back
 * when there is one, and on every bind asks the shared image loader to fill that view from the
 * position's URL.
 */
package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-screen gallery of pictures given by URL, one picture per page, each loaded through the
 * image loader.
 */
public class CustomGallery extends Gallery {

	private final String[] imageUrls;
	private final ImageLoader imageLoader;

	public CustomGallery(Context context, String[] imageUrls, ImageLoader imageLoader) {
		super(context);
		this.imageUrls = imageUrls;
		this.imageLoader = imageLoader;
		setSpacing(0);
		setAdapter(new UrlAdapter());
	}

	private class UrlAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null array gives an empty gallery instead of a failure.
			return imageUrls == null ? 0 : imageUrls.length;
		}

		@Override
		public Object getItem(int position) {
			return imageUrls[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused view keeps its layout params and scale type; only the URL loaded into it
			// changes.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(getContext());
				imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			// Runs on every bind, reused views included, so each view is pointed at its current
			// position's URL.
			imageLoader.displayImage(imageUrls[position], imageView);
			return imageView;
		}
	}
}
