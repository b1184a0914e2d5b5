/*
 * Shows the current user's QR card: avatar, nickname with a sex icon, city, and a QR code for
 * `baseUrl` followed by the user ID. `loadCurrentUser` runs before `initViews` because every view
 * reads `AppState.currentUser`. The QR image is sized as a square as wide as the screen minus 60
 * dp, and the code itself is generated last.
 */
package com.Alnolio.wepost.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.DisplayUtil;

public class MyQRCodeActivity extends BaseActivity {

	/** base url of qr code */
	private String baseUrl = "https://dev.appserver.example/qrcode/";
	private TextView regionView;
	private ImageView qrImageView;
	private RoundImageView headerImage;
	private TextView nameView;
	private int qrSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.activity_myqrcode);
		initViews();
	}

	private void initViews() {

		initTitleBar();
		// Example: on a 1080 px wide screen at density 3, 60 dp is 180 px, so the QR view becomes
		// 900 by 900 px.
		qrSize = DisplayUtil.getInstance()
						.getScreenWidth(this)
				- DisplayUtil.getInstance()
						.dpToPx(getApplicationContext(), 60.0F);
		qrImageView = (ImageView) findViewById(R.id.iv_qrcode);
		regionView = (TextView) findViewById(R.id.tv_region);
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) qrImageView.getLayoutParams();
		para.width = qrSize;
		para.height = qrSize;
		qrImageView.setLayoutParams(para);

		headerImage = (RoundImageView) findViewById(R.id.iv_header);
		BaseActivity.loadImage(context, false,
				AppState.currentUser.getUser_album_small(), headerImage);

		nameView = (TextView) findViewById(R.id.tv_username);
		Drawable rightDrawable = null;
		// Sex "1" gets the male icon and any other non-empty value gets the female icon; an empty
		// value shows no icon.
		if (!TextUtils.isEmpty(AppState.currentUser.getUser_sex())) {
			if (AppState.currentUser.getUser_sex().equals("1")) {
				rightDrawable = getResources().getDrawable(R.drawable.qrcodemale);
			} else {
				rightDrawable = getResources().getDrawable(R.drawable.qrcodefemale);
			}
		}

		int distance = DisplayUtil.getInstance()
				.dpToPx(getApplicationContext(), 12.0F);
		if (rightDrawable != null) {
			// setCompoundDrawables draws using the drawable's own bounds, so the icon is given a
			// 12 dp square here.
			rightDrawable.setBounds(0, 0, distance, distance);
		}

		nameView.setCompoundDrawables(null, null, rightDrawable, null);

		nameView.setText(AppState.currentUser.getUser_nickname());

		regionView.setText(AppState.currentUser.getUser_city());
		generateQrCode();
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		btnLeft.setOnClickListener(new CloseQRCodeListener(this));
		titleLine.setVisibility(View.GONE);
		titleText.setText(getString(R.string.my_qrcode).toUpperCase());
		btnRight.setVisibility(View.GONE);
	}

	private void generateQrCode() {
		try {
			String url = baseUrl.concat(AppState.currentUser.getUser_ID());
			// The bitmap is encoded at 400 px and scaled into the qrSize view. On a
			// WriterException the trace is printed and the image stays empty.
			Bitmap qrcodeBitmap = com.zxing.encoding.EncodingHandler.createQRCode(url, 400);
			qrImageView.setImageBitmap(qrcodeBitmap);
		} catch (com.google.zxing.WriterException e) {
			e.printStackTrace();
		}
	}

}
