/*
 * Shows the help page in a WebView with JavaScript enabled. The load is deferred by 100 ms through
 * HelpLoadRunnable, and the progress bar is handed to WebPageClient. The "type" extra decides the
 * title bar: type 0 shows only a skip button that opens MainActivity, and any other type shows
 * only the back button.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.ui.view.ProgressBarIndeterminate;

public class HelpActivity extends BaseActivity {

	WebView webView;
	ProgressBarIndeterminate progressBar;
	private int type;
	private final String url = "https://dev.helpsite.example/help/show/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);

		// Defaults to 0 when the extra is missing, which selects the skip-only title bar.
		type = getIntent().getIntExtra("type", 0);

		initView();
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.use_guide).toUpperCase());
		// Turns the right button into a text button by removing its background and letting its
		// width wrap the "skip" text.
		btnRight.setBackgroundResource(0);
		ViewGroup.LayoutParams params = btnRight.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(params);
		btnRight.setText(R.string.skip);

		if (type == 0) {
			btnLeft.setVisibility(View.GONE);
		} else {
			btnRight.setVisibility(View.GONE);
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		initTitleBar();
		webView = (WebView) findViewById(R.id.wv_content);
		webView.setBackgroundColor(0);

		progressBar = (ProgressBarIndeterminate) findViewById(R.id.pb_load);
		// The operate bar in the shared web layout is hidden on this screen.
		findViewById(R.id.ll_operate).setVisibility(View.GONE);

		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebPageClient(progressBar));

		new Handler().postDelayed(new HelpLoadRunnable(this), 100);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// Opens the main screen and closes help, so back does not return here.
			openActivity(MainActivity.class);
			finish();
			break;
		default:
			break;
		}
	}
}
