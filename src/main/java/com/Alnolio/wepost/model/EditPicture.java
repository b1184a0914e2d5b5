/*
 * Holds up to four Bitmaps for one picture under edit: the captured originals plus separate
 * sources for filtering, cropping and the cropped, filtered result. It is a plain holder that
 * stores references as given, with no copying or recycling, so callers manage the Bitmaps'
 * lifetimes.
 */
package com.Alnolio.wepost.model;

import android.graphics.Bitmap;

/**
 * 编辑图片的实体
 */
public class EditPicture {
	
	// 拍摄的所有原图
	private Bitmap sourceBm;
	// 滤镜原图
	private Bitmap filterSourceBm;
	// 裁剪原图
	private Bitmap cropSourceBm;
	// 剪切过滤镜原图
	private Bitmap cropFilterSourceBm;
	

	public Bitmap getSourceBm() {
		return sourceBm;
	}

	public void setSourceBm(Bitmap sourceBm) {
		this.sourceBm = sourceBm;
	}

	public Bitmap getFilterSourceBm() {
		return filterSourceBm;
	}

	public void setFilterSourceBm(Bitmap filterSourceBm) {
		this.filterSourceBm = filterSourceBm;
	}

	public Bitmap getCropSourceBm() {
		return cropSourceBm;
	}

	public void setCropSourceBm(Bitmap cropSourceBm) {
		this.cropSourceBm = cropSourceBm;
	}

	public Bitmap getCropFilterSourceBm() {
		return cropFilterSourceBm;
	}

	public void setCropFilterSourceBm(Bitmap cropFilterSourceBm) {
		this.cropFilterSourceBm = cropFilterSourceBm;
	}

}
