/*
 * Handler on DownLoadActivity's thread that turns download progress messages into progress bar
 * updates. Each message names a download key and file path; once the key's bar is full, the row
 * switches to its downloaded look, extraction starts on a new thread, and the bar and task are
 * dropped from the activity's maps. The two maps progressBars and downloadTasks share the same
 * key, and a key that is missing from progressBars is ignored.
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
import com.Alnolio.wepost.download.DownloadTask;

class DownloadProgressHandler extends Handler {

	final DownLoadActivity activity;

	DownloadProgressHandler(
			DownLoadActivity paramDownLoadActivity) {
		this.activity = paramDownLoadActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only messages with what == 1 are handled; all others are dropped.
		if (msg.what == 1) {
			// obj's text has the form "key@@path", e.g. "42@@/sd/x.zip"; part 0 is the map key and
			// arg1 is the amount to add to the bar.
			String str1 = msg.obj.toString().split("@@")[0];
			int i = msg.arg1;
			ProgressBar localProgressBar = this.activity.progressBars
					.get(str1);
			// A key with no bar, for example one already completed and removed, makes the message
			// a no-op.
			if (localProgressBar != null) {
				localProgressBar.incrementProgressBy(i);
				// ProgressBar caps progress at its max, so an increment that overshoots still
				// reaches equality and completes the download.
				if (localProgressBar.getProgress() == localProgressBar.getMax()) {
					// The file path, part 1 of obj, is read only on completion and handed to
					// AudioDownloadRunnable for extraction off this thread.
					String str2 = msg.obj.toString().split("@@")[1];
					new Thread(new AudioDownloadRunnable(this,str2)).start();
					// The bar must sit in a RelativeLayout inside the row's LinearLayout; any
					// other layout makes these casts throw.
					LinearLayout localLinearLayout = 
							(LinearLayout) ((RelativeLayout) localProgressBar
							.getParent()).getParent();
					localLinearLayout.findViewById(R.id.rl_st_progress)
							.setVisibility(View.GONE);
					TextView localTextView = (TextView) localLinearLayout
							.findViewById(R.id.tv_st_download);
					localTextView.setText(R.string.downloaded);
					localTextView.setTextColor(activity.getResources().getColor(R.color.title_text_color));
					localTextView.setVisibility(View.VISIBLE);
					// Removing the click listener keeps a finished row from starting the download
					// again.
					localTextView.setOnClickListener(null);
					// The bar is removed first so later messages for this key are ignored; the
					// task must still be in downloadTasks because it is completed, cancelled and
					// then removed.
					activity.progressBars.remove(str1);
					activity.downloadTasks.get(str1).complete(str1);
					activity.downloadTasks.get(str1).cancel();
					activity.downloadTasks.remove(str1);
				}
			}
		}
	}
}
