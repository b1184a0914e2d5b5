/*
 * Groups three lists: Channel entries in channel, ChannelRecommend entries in channel_ad and
 * DownloadFile entries in default_download_file. Each list is kept by reference and reads null
 * until its setter runs.
 */
package com.Alnolio.wepost.model;

import java.util.List;

public class ShopInfo {
   private List<Channel> channel;
   private List<ChannelRecommend> channel_ad;
   private List<DownloadFile> default_download_file;
   
	public List<Channel> getChannel() {
		return channel;
	}
	public void setChannel(List<Channel> channel) {
		this.channel = channel;
	}
	public List<ChannelRecommend> getChannel_ad() {
		return channel_ad;
	}
	public void setChannel_ad(List<ChannelRecommend> channel_ad) {
		this.channel_ad = channel_ad;
	}
	public List<DownloadFile> getDefault_download_file() {
		return default_download_file;
	}
	public void setDefault_download_file(List<DownloadFile> default_download_file) {
		this.default_download_file = default_download_file;
	}
	   
}
