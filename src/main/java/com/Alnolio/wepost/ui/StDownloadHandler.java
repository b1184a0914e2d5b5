/*
 * Tracks sticker downloads for ShopFragment on the main thread, adding each message's byte count
 * to the bar stored under its URL in stickerProgressBars. A full bar starts StDownloadRunnable to
 * unzip on another thread and swaps the row's progress area for a downloaded label. The URL is
 * then removed from both sticker maps, so later messages for it return early.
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
 * Handles downloads of sticker files
 * 
 */
class StDownloadHandler extends Handler {

	final ShopFragment activity;

	StDownloadHandler(ShopFragment activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// obj is "url@@path"; only the URL part keys the maps.
			String downloadUrl = msg.obj.toString().split("@@")[0];
			int size = msg.arg1;
			ProgressBar bar = activity.stickerProgressBars.get(downloadUrl);
			if (bar == null) {
				return;
			}
			bar.incrementProgressBy(size);
			// ProgressBar caps progress at max, so a last chunk that overshoots still matches.
			if (bar.getProgress() == bar.getMax()) {
				String path = msg.obj.toString().split("@@")[1];
				new Thread(new StDownloadRunnable(this, path)).start();

				// Expects the bar, a RelativeLayout and the row LinearLayout to be nested in that
				// order.
				RelativeLayout rl = (RelativeLayout) bar.getParent();
				LinearLayout layout = (LinearLayout) rl.getParent();
				layout.findViewById(R.id.rl_st_progress).setVisibility(
						View.GONE);
				TextView textView = (TextView) layout
						.findViewById(R.id.tv_st_download);
				textView.setText(R.string.downloaded);
				textView.setTextColor(activity.getResources().getColor(
						R.color.title_text_color));
				textView.setVisibility(View.VISIBLE);
				textView.setOnClickListener(null);
				activity.stickerProgressBars.remove(downloadUrl);
				activity.stickerTasks.get(downloadUrl).complete(
						downloadUrl);
				activity.stickerTasks.get(downloadUrl).cancel();
				activity.stickerTasks.remove(downloadUrl);
			}
		}
	}
}
