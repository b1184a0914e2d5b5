/*
 * Follows a shop file download on ShopDetailActivity, adding each message's bytes to the bar
 * stored under its URL. When the bar fills, a ShopDownloadRunnable thread unzips the file, the
 * progress area hides and the download button switches to a downloaded state. The URL is then
 * dropped from the bar and task maps.
 */
package com.Alnolio.wepost.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.Alnolio.wepost.R;

/**
 * Handles updates to the download task of a shop file
 * 
 */
class ShopDownloadHandler extends Handler {

	final ShopDetailActivity activity;

	ShopDownloadHandler(ShopDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// msg.obj holds "url@@path"; arg1 is the byte count of this chunk.
			String downloadUrl = msg.obj.toString().split("@@")[0];
			int size = msg.arg1;
			ProgressBar bar = activity.progressBars.get(downloadUrl);
			if (bar == null) {
				return;
			}
			bar.incrementProgressBy(size);
			// Progress clamps at max, so equality catches the final chunk even if it overshoots.
			if (bar.getProgress() == bar.getMax()) {
				String path = msg.obj.toString().split("@@")[1];
				new Thread(new ShopDownloadRunnable(this, path)).start();

				activity.progressLayout.setVisibility(View.GONE);
				activity.downloadButton.setText(R.string.downloaded);
				activity.downloadButton.setTextColor(activity.getResources()
						.getColor(R.color.light_red));
				activity.downloadButton.setVisibility(View.VISIBLE);
				activity.downloadButton
						.setBackgroundResource(R.drawable.btn_downloaded);
				// With no listener, taps on the finished button do nothing.
				activity.downloadButton.setOnClickListener(null);
				activity.progressBars.remove(downloadUrl);
				// The task is marked complete with its URL, then cancelled and removed.
				activity.downloadTasks.get(downloadUrl).complete(downloadUrl);
				activity.downloadTasks.get(downloadUrl).cancel();
				activity.downloadTasks.remove(downloadUrl);
			}
		}
	}
}
