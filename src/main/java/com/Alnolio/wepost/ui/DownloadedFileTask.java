/*
 * Unzips a finished download into the folder that holds it; for "/a/b/x.zip" the target is
 * "/a/b/". ShopDownloadProgressHandler runs it on a new thread.
 */
package com.Alnolio.wepost.ui;

import com.Alnolio.wepost.util.FileUtils;

class DownloadedFileTask implements Runnable {
	final ShopDownloadProgressHandler owner;
	private final String vedioUrl;

	DownloadedFileTask(final ShopDownloadProgressHandler handler,final String vedioUrl ) {
		owner = handler;
		this.vedioUrl=vedioUrl;
	}
	@Override
	public void run() {
		FileUtils.getInstance().unzipFile(vedioUrl,
				vedioUrl.substring(0, vedioUrl.lastIndexOf("/") + 1));
	}
}
