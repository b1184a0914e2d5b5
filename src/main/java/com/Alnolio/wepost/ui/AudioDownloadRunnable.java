/*
 * Background task that passes a downloaded file's path to FileUtils.unzipFile and extracts into
 * the directory that holds that file.
 */
package com.Alnolio.wepost.ui;

import com.Alnolio.wepost.util.FileUtils;

class AudioDownloadRunnable implements Runnable {

	final DownloadProgressHandler handler;
	private final String url;

	AudioDownloadRunnable(
			DownloadProgressHandler paramDownloadProgressTask,String url) {
		this.handler = paramDownloadProgressTask;
		this.url = url;
	}

	@Override
	public void run() {
		// The target directory is the path up to and including its last slash, so "/sd/a/x.zip"
		// extracts into "/sd/a/".
		FileUtils.getInstance().unzipFile(url,
				url.substring(0, url.lastIndexOf("/") + 1));
	}
}
