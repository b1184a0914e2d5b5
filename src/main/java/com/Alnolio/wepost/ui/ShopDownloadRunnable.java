/*
 * Unzips a finished shop download into its own folder on a worker thread.
 */
package com.Alnolio.wepost.ui;

import com.Alnolio.wepost.util.FileUtils;

/**
 * Unzip a downloaded shop file
 * 
 */
class ShopDownloadRunnable implements Runnable {

	private final String path;
	final ShopDownloadHandler handler;

	ShopDownloadRunnable(ShopDownloadHandler handler, String path) {
		this.handler = handler;
		this.path = path;
	}

	@Override
	public void run() {
		// Keeps the path up to and including the last slash, e.g. "/sd/shop/x.zip" gives
		// "/sd/shop/".
		String decompressPath = path.substring(0, path.lastIndexOf("/") + 1);
		FileUtils.getInstance().unzipFile(path, decompressPath);
	}
}
