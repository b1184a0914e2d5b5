package com.Alnolio.wepost.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps a web screen's links inside its web view and shows the screen's progress bar while a page
 * loads (WebActivity, the activity page and the help page).
 */
class WebPageClient extends WebViewClient {
	final View progressBar;

	WebPageClient(View progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * Loading the url here and returning true keeps every link inside this web view. No other app
	 * is asked to open it.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		progressBar.setVisibility(View.GONE);
	}
}
