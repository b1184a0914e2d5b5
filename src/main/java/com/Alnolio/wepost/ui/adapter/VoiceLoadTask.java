/*
 * Background job that downloads the voice file at the given path into the adapter's audio
 * directory. It then sends the row's voice view and progress bar to the adapter's handler, which
 * does the view updates and starts playback.
 */
package com.Alnolio.wepost.ui.adapter;

import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.Alnolio.wepost.model.VoiceModel;
import com.Alnolio.wepost.util.FileUtils;

class VoiceLoadTask implements Runnable {
	final PushMsgAdapter adapter;
	private final String path;
	private final View itemView;
	private final View progressBar;

	VoiceLoadTask(PushMsgAdapter adapter, String path, View itemView, View progressBar) {
		this.adapter = adapter;
		this.path = path;
		this.itemView = itemView;
		this.progressBar = progressBar;
	}

	@Override
	public void run() {
		FileUtils.getInstance().downloadFile(path, adapter.audioDirPath);
		Message msg = new Message();
		VoiceModel voiceM = new VoiceModel();
		voiceM.setView(itemView);
		// The progress view must really be a ProgressBar, or this cast throws.
		voiceM.setSbProgress((ProgressBar) progressBar);
		msg.obj = voiceM;
		adapter.handler.sendMessage(msg);
	}
}
