/*
 * Unzips a downloaded writing paper file into the directory that contains it, on a worker thread.
 */
package com.Alnolio.wepost.ui;

import com.Alnolio.wepost.util.FileUtils;

/**
 * Unzips a writingpaper file
 * 
 */
class WrDownloadRunnable implements Runnable {

	private final String path;
	final WrDownloadHandler handler;

	WrDownloadRunnable(WrDownloadHandler handler, String path) {
		this.handler = handler;
		this.path = path;
	}

	@Override
	public void run() {
		// Takes the prefix through the last slash, e.g. "/sd/wr/p.zip" extracts to "/sd/wr/".
		String decompressPath = path.substring(0, path.lastIndexOf("/") + 1);
		FileUtils.getInstance().unzipFile(path, decompressPath);
	}
}
