/*
 * Worker job that decodes a rotated bitmap for one URI into the adapter's cache, keyed by the URI
 * string. It then sends an empty message so the adapter's handler redraws the list on its own
 * thread.
 */
package com.Alnolio.wepost.ui.adapter;

import android.net.Uri;

import com.Alnolio.wepost.util.BitmapUtil;

class LoadBitmapTask implements Runnable {

	final PictureAdapter adapter;

	private final Uri uri;
	private final int degree;

	LoadBitmapTask(PictureAdapter adapter, Uri uri, int degree) {
		this.adapter = adapter;
		this.uri = uri;
		this.degree = degree;
	}

	@Override
	public void run() {
		adapter.bitmapCache.put(uri.toString(), BitmapUtil.getInstance().loadRotatedBitmap(adapter.context, uri, degree));
		// The redraw comes after the put, so the next getView finds the bitmap already cached.
		adapter.refreshHandler.sendEmptyMessage(0);
	}
}
