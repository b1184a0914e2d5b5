/*
 * Extracts a downloaded sticker zip into the folder that holds it, off the main thread.
 */
package com.Alnolio.wepost.ui;

import com.Alnolio.wepost.util.FileUtils;

/**
 * Unzips downloaded sticker file
 * 
 */
class StDownloadRunnable implements Runnable {

	private final String path;
	final StDownloadHandler handler;

	StDownloadRunnable(StDownloadHandler handler, String path) {
		this.handler = handler;
		this.path = path;
	}

	@Override
	public void run() {
		// Cuts after the last slash, e.g. "/sd/st/s.zip" extracts into "/sd/st/".
		String decompressPath = path.substring(0, path.lastIndexOf("/") + 1);
		FileUtils.getInstance().unzipFile(path, decompressPath);
	}
}
