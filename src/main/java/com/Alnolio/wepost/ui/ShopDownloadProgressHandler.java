/*
 * Applies download-progress messages to the shop's whimsy progress bars on the handler's thread.
 * Only messages with what 1 are handled: obj carries an id and a file path, and arg1 is the amount
 * added to that id's bar. When a bar reaches its maximum, the handler starts unzipping the file,
 * switches the row to a downloaded label, and removes the id from both of the owner's maps.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.R;

@SuppressLint("HandlerLeak")
class ShopDownloadProgressHandler extends Handler {
	final ShopFragment owner;

	ShopDownloadProgressHandler(final ShopFragment fragment) {
		super();
		owner = fragment;
	}

	/**
	 * 实时更新进度
	 */
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// obj must hold "momoid@@vedioUrl"; for "12@@/sd/x.zip" the id is "12" and the path is
			// "/sd/x.zip".
			final String[] momoids = msg.obj.toString().split("@@");
			String momoid = momoids[0];
			int size = msg.arg1;
			// 找到相应的进度条
			ProgressBar bar = owner.whimsyProgressBars.get(momoid);
			// No bar for the id means no tracked download, so the message is ignored.
			if (bar != null) {
				bar.incrementProgressBy(size);
				// progressBar下载成功
				if (bar.getProgress() == bar.getMax()) {
					final String vedioUrl = msg.obj.toString().split("@@")[1];
					new Thread(new DownloadedFileTask(this,vedioUrl)).start();

					// This walk assumes the bar sits in a RelativeLayout inside the row's
					// LinearLayout; the label and progress views are found from there.
					RelativeLayout progressLayout = (RelativeLayout) bar.getParent();
					// 更新ui
					LinearLayout titleLayout = (LinearLayout) progressLayout.getParent();
					View rl_wh_progress = titleLayout.findViewById(R.id.rl_wh_progress);
					rl_wh_progress.setVisibility( View.GONE);
					TextView tv_downLoad = (TextView) titleLayout.findViewById(R.id.tv_wh_download);
					tv_downLoad.setText(R.string.downloaded);
					tv_downLoad.setTextColor(owner.getResources().getColor(
							R.color.title_text_color));
					tv_downLoad.setVisibility(View.VISIBLE);
					// With its listener cleared, a tap on the downloaded label does nothing.
					tv_downLoad.setOnClickListener(null);
					// 释放资源
					owner.whimsyProgressBars.remove(momoid);
					// complete and cancel must run before the removal, because each call looks the
					// task up in whimsyTasks by id.
					owner.whimsyTasks.get(momoid).complete(momoid);
					owner.whimsyTasks.get(momoid).cancel();
					owner.whimsyTasks.remove(momoid);
				}
			}
		}
	}
}
