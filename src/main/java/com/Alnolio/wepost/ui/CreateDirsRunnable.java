/*
 * Deletes three scratch paths under the app folder on the SD card: the hidden filter-image folder
 * inside the image folder, the temp folder inside the audio folder, and the hidden temp folder.
 */
package com.Alnolio.wepost.ui;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.util.FileUtils;

class CreateDirsRunnable implements Runnable {
	final SplashActivity owner;

	CreateDirsRunnable(final SplashActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		//IMG目录
		String destDirPath = AppConfig.SD_CARD_PATH
				+ owner.getString(R.string.dir)
				+ owner.getString(R.string.img_dir) + "/" + ".filterImage/";
		// Each path is built from string resources and ends with a slash, so changing those
		// resources changes what gets deleted.
		FileUtils.getInstance().deletePath(destDirPath);
		
		//AUDIO目录
		destDirPath = AppConfig.SD_CARD_PATH
				+ owner.getString(R.string.dir)
				+ owner.getString(R.string.audio_dir) + "/temp/";
		FileUtils.getInstance().deletePath(destDirPath);

		// 临时目录
		destDirPath = AppConfig.SD_CARD_PATH
				+ owner.context.getString(R.string.dir) + "/.temp/";
		FileUtils.getInstance().deletePath(destDirPath);
	}
}
