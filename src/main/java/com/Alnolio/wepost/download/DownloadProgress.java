package com.Alnolio.wepost.download;

/**
 * How far a download has come: the size of the whole file and the bytes already on disk.
 */
public class DownloadProgress {

	/**
	 * fileSize is -1 when the server could not be reached.
	 */
	private final int fileSize;
	private final int completeSize;

	public DownloadProgress(int fileSize, int completeSize) {
		this.fileSize = fileSize;
		this.completeSize = completeSize;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getCompleteSize() {
		return completeSize;
	}
}
