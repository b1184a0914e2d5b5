/*
 * Tracks writing paper downloads for ShopFragment. Messages carry "url@@path" with a byte count in
 * arg1, which is added to the bar stored under the URL in writingPaperProgressBars. When the bar
 * fills, WrDownloadRunnable unzips the file on a new thread, and the row's progress block is
 * replaced by a downloaded label with its click listener removed. The URL then leaves both maps,
 * so later messages for it return early.
 */
package com.Alnolio.wepost.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.R;

/**
 * A handler class to listen for progress of a writingpaper download
 * 
 */
class WrDownloadHandler extends Handler {

	final ShopFragment activity;

	WrDownloadHandler(ShopFragment activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			String downloadUrl = msg.obj.toString().split("@@")[0];
			int size = msg.arg1;
			ProgressBar bar = activity.writingPaperProgressBars.get(downloadUrl);
			if (bar == null) {
				return;
			}
			bar.incrementProgressBy(size);
			// ProgressBar limits progress to max, so a chunk that runs past the end still meets
			// this test.
			if (bar.getProgress() == bar.getMax()) {
				String path = msg.obj.toString().split("@@")[1];
				new Thread(new WrDownloadRunnable(this, path)).start();

				// The bar must sit inside a RelativeLayout inside the row's LinearLayout.
				RelativeLayout rl = (RelativeLayout) bar.getParent();
				LinearLayout layout = (LinearLayout) rl.getParent();
				layout.findViewById(R.id.rl_wr_progress).setVisibility(
						View.GONE);
				TextView textView = (TextView) layout
						.findViewById(R.id.tv_wr_download);
				textView.setText(R.string.downloaded);
				textView.setTextColor(activity.getResources().getColor(
						R.color.title_text_color));
				textView.setVisibility(View.VISIBLE);
				textView.setOnClickListener(null);
				activity.writingPaperProgressBars.remove(downloadUrl);
				// The task is told it is complete, then cancelled and removed.
				activity.writingPaperTasks.get(downloadUrl).complete(
						downloadUrl);
				activity.writingPaperTasks.get(downloadUrl).cancel();
				activity.writingPaperTasks.remove(downloadUrl);
			}
		}
	}
}
