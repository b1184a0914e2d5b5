/*
 * Lets the user crop one picture passed in as JSON and hands the cropped file back to the caller.
 * loadPicture reads the "picture" and "pos" extras, decodes the image, and shows it with its EXIF
 * data in the crop view. The right button saves the first cropped bitmap as a JPEG under savePath
 * and writes the new path and aspect ratio into the same SendPicture. It then returns that picture
 * with result code 1006 and the unchanged position.
 */
package com.Alnolio.wepost.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.cropper.CropImageView;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.util.BitmapUtil;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.FileUtils;
import com.alibaba.fastjson.JSON;

import java.io.IOException;

public class CropImageActivity extends BaseActivity {

	private CropImageView cropImageView;
	private Bitmap bitmap;
	private String savePath;
	private SendPicture picture;
	private String pictureUrl;
	private int position;
	private int rotateDegree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropimage);
		loadPicture();
	}

	/**
	 * 
	 * @description:加载图片
	 */
	private void loadPicture() {
		initTitleBar();
		// Cropped files go into the app's image folder under the storage root.
		savePath = AppConfig.ROOT_SDCARD + getString(R.string.dir)
				+ getString(R.string.img_dir) + "/";
		rotateDegree = DisplayUtil.getInstance().getRotateDegree((Context) this);
		Bundle bundle = getIntent().getExtras();
		picture = JSON.parseObject(getIntent().getStringExtra("picture"),
				SendPicture.class);
		pictureUrl = picture.getUrl();
		// The caller must pass both extras: "picture" as SendPicture JSON and "pos". Without
		// extras, getExtras() returns null.
		position = bundle.getInt("pos");
		Uri uri = FileUtils.getInstance().parseFileUri(picture.getUrl());
		bitmap = BitmapUtil.getInstance().loadRotatedBitmap(context, uri, 0);
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		cropImageView.setGuidelines(2);
		try {
			// If the EXIF data can't be read, the constructor throws before setImageBitmap runs,
			// so the view gets no bitmap and only a stack trace is logged.
			cropImageView.setImageBitmap(bitmap, new ExifInterface(picture.getUrl()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		btnRight.setText(getString(R.string.finish));
		titleText.setText(getString(R.string.crop_image).toUpperCase());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;

		case R.id.btn_right:
			Bundle bundle = new Bundle();
			// Only the first bitmap from getCroppedBitmaps is kept, and it is named after the
			// current time in milliseconds so each crop gets its own file name.
			Uri destinationUri = Uri.fromFile(BitmapUtil.getInstance().saveBitmapAndGetFile(
					cropImageView.getCroppedBitmaps(null).get(0), savePath,
					System.currentTimeMillis() + ".jpg"));
			Float scale = BitmapUtil.getInstance().getImageAspectRatio(context, destinationUri);
			picture.setUrl(FileUtils.getInstance().getPathFromUri(
					getApplicationContext(), destinationUri));
			picture.setScale(scale);
			bundle.putString("picture", JSON.toJSONString(picture));
			bundle.putInt("pos", position);
			Intent intent = new Intent();
			intent.setClass(this, SendWepostActivity.class);
			intent.putExtras(bundle);
			// The caller reads result code 1006 with the updated picture and its original pos, so
			// it can replace the matching entry.
			this.setResult(1006, intent);
			this.finish();
			break;

		default:
			break;
		}
	}
}
