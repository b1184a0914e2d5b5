/*
 * Extracts a downloaded background zip into the folder that holds it, off the main thread.
 */
package com.Alnolio.wepost.ui;

import com.Alnolio.wepost.util.FileUtils;

/**
 * Runnable to unzip a background download
 * 
 */
class BgDownloadRunnable implements Runnable {

	private final String path;
	final BgDownloadHandler handler;

	BgDownloadRunnable(BgDownloadHandler handler, String path) {
		this.handler = handler;
		this.path = path;
	}

	@Override
	public void run() {
		// Keeps everything up to and including the last slash, e.g. "/sd/bg/a.zip" extracts into
		// "/sd/bg/".
		String decompressPath = path.substring(0, path.lastIndexOf("/") + 1);
		FileUtils.getInstance().unzipFile(path, decompressPath);
	}
}
