/*
 * Lets the user crop an image passed as a URI string in the "Imagepath" extra, then saves the crop
 * as a JPEG with a random UUID name. The folder under the app's image directory is chosen by the
 * "photo_type" extra. On Finish, the code sets the matching "clipped" flag in AppState and
 * broadcasts "refresh_homepage_image" with the saved file path. The screen then closes.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.ui.view.ClipImageLayout;
import com.Alnolio.wepost.util.BitmapUtil;

import java.util.UUID;

public class ClipImageActivity extends BaseActivity {
	/** 原图路径 **/
	private String imagePath;
	/** 保存目录 **/
	private String saveDir;
	/** 图片类型 **/
	private String photoType;
	/** 裁剪View **/
	private ClipImageLayout clipLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_image);
		initTitleBar();
		imagePath = getIntent().getExtras().getString("Imagepath");
		photoType = getIntent().getExtras().getString("photo_type");
		// photoType is also copied into AppState, so code outside this screen can read which kind
		// of picture is being cropped.
		AppState.clipPhotoType = photoType;
		Uri uri = Uri.parse(imagePath);
		clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		// The decoded bitmap's width is limited before it goes into the clip view, which keeps
		// large photos from being loaded at full size.
		Bitmap bmp = BitmapUtil.getInstance().loadBitmapLimitWidth(this,uri);
		clipLayout.setImage(this,bmp);
		// Only "personal_header" gets the header folder. Any other type, not just
		// "photo_background", is given the personal_bg folder.
		if (photoType.equals("personal_header")) {
			saveDir = AppConfig.SD_CARD_PATH + getString(R.string.dir)
					+ getString(R.string.img_dir) + "/" + "header/";
		} else {
			saveDir = AppConfig.SD_CARD_PATH + getString(R.string.dir)
					+ getString(R.string.img_dir) + "/" + "personal_bg/";
		}
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.printscreen_photo).toUpperCase());
		btnRight.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams btnRightLayoutParams = btnRight.getLayoutParams();
		btnRightLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(btnRightLayoutParams);
		btnRight.setText(R.string.finish);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.btn_right:
			showLoading();
			Bitmap newbmp = clipLayout.clip();
			String newFilePath = null;
			// A photoType other than "personal_header" or "photo_background" saves nothing. The
			// broadcast then carries a null path.
			if (photoType.equals("personal_header")) {
				newFilePath = BitmapUtil.getInstance().saveBitmapAndGetFile(newbmp, saveDir,UUID.randomUUID() + ".jpg").getPath();
				AppState.headerPictureClipped = true;
			} else if (photoType.equals("photo_background")) {
				newFilePath = BitmapUtil.getInstance().saveBitmapAndGetFile(newbmp, saveDir,
								UUID.randomUUID() + ".jpg").getPath();
				AppState.backgroundPictureClipped = true;
			}
			hideLoading();
			// The new file path goes out in a broadcast rather than as an activity result, so any
			// registered receiver can reload the image.
			Intent intent = new Intent("refresh_homepage_image");
			Bundle bundle = new Bundle();
			bundle.putString("refresh_image", newFilePath);
			intent.putExtras(bundle);
			sendBroadcast(intent);
			this.finish();
			break;
		default:
			break;
		}
	}
}
