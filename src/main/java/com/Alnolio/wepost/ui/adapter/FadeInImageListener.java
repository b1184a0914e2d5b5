/*
 * Loads image views with a one-time fade-in: the first time a URI loads it is animated, and later
 * loads of the same URI show the bitmap at once.
 */
package com.Alnolio.wepost.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FadeInImageListener extends SimpleImageLoadingListener {
	// URIs that have already been faded in once
	static final List<String> shownUris = Collections
			.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
		boolean firstDisplay;
		// A null bitmap is ignored and leaves the view unchanged.
		if (loadedBitmap != null) {
			firstDisplay = !shownUris.contains(imageUri);
			if (firstDisplay) {
				// The view must be an ImageView; the fade lasts 500 ms.
				FadeInBitmapDisplayer.animate(((ImageView) view), 500);
				shownUris.add(imageUri);
			}else{
				((ImageView) view).setImageBitmap(loadedBitmap);
			}
		}

	}
}
