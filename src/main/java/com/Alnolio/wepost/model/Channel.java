package com.Alnolio.wepost.model;

/**
 * A shop channel (a tab of the shop: stickers, backgrounds, writing paper, whimsy).
 */
public class Channel {
	/**
	 * DownloadFile.channel_ID holds the same kind of id, linking a file to its shop tab.
	 */
	private String channel_ID;
	private String title;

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
}
