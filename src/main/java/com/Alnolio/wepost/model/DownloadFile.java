/*
 * Plain holder for one shop file: every field is private, with a getter and setter that read or
 * write it directly, and nothing is checked or derived.
 */
package com.Alnolio.wepost.model;

/**
 * A file of the material shop: its channel, names, pictures, price, size and the path it is
 * downloaded from.
 */
public class DownloadFile {
	/**
	 * The ids and text fields start as null and keep any string set, including an empty one.
	 */
	private String file_ID;
	private String channel_ID;
	private String title;
	private String thumb;
	private String poster;
	private String preview;
	private String download_path;
	/**
	 * A double, so a price such as 0.1 is stored as its nearest binary fraction. It reads 0.0 when
	 * never set.
	 */
	private double price;
	/** Size in kilobytes: the screens divide it by 1000 to show megabytes. */
	private long size;
	/**
	 * Stored as a string and read back unchanged.
	 */
	private String perm;

	public String getFile_ID() {
		return file_ID;
	}

	public void setFile_ID(String file_ID) {
		this.file_ID = file_ID;
	}

	public String getChannel_ID() {
		return channel_ID;
	}

	public void setChannel_ID(String channel_ID) {
		this.channel_ID = channel_ID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public String getDownload_path() {
		return download_path;
	}

	public void setDownload_path(String download_path) {
		this.download_path = download_path;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public long getSize() {
		return size;
	}

	/**
	 * Any long is accepted, including zero or a negative number.
	 */
	public void setSize(long size) {
		this.size = size;
	}

	public String getPerm() {
		return perm;
	}

	public void setPerm(String perm) {
		this.perm = perm;
	}
}
