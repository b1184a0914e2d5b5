/*
 * Bridge object whose @JavascriptInterface methods can be called from page JavaScript in the
 * WebView. Most calls start an app screen with ids passed as Intent extras; goActivityShow
 * forwards data to the given Handler, and getImageURL forwards a URL to the listener set by
 * initInterface. Interface methods are invoked on a WebView thread, so the Handler is the route
 * back to its own thread.
 */
package com.Alnolio.wepost.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.ui.ActivityPhotoActivity;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.ui.PublicHomePageActivity;
import com.Alnolio.wepost.ui.SelectPhotoActivity;
import com.Alnolio.wepost.ui.WebActivity;

public class JSUtil {
	private Activity activity;
	private Context context;
	private Handler handler = null;
	private WebView webView = null;
	private ImageURLListener imageURLListener;

	public JSUtil(Activity activty, Context context, WebView webView,
			Handler handler) {
		this.activity = activty;
		this.context = context;
		this.handler = handler;
		this.webView = webView;
	}

	/**
	 * Until this is called, URLs passed to getImageURL are dropped.
	 */
	public void initInterface(ImageURLListener l) {
		imageURLListener = l;
	}

	public void handleURL(String val) {
		if (imageURLListener != null) {
			imageURLListener.onImageURL(val);
		}
	}

	@JavascriptInterface
	public void goBusiness(String businessId, String businessName) {

		Intent intent = new Intent(context, PublicHomePageActivity.class);
		intent.putExtra("business_id", businessId);
		intent.putExtra("business_name", businessName);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void goUser(String userID) {
		// opening one's own page is skipped
		if (!userID.equals(AppState.currentUser.getUser_ID())) {
			Intent intent = new Intent(context, PersonHomePageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userID", userID);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}

	}

	@JavascriptInterface
	public void goPublic(String jsonStr, String businessID, final int type) {
		Logger.getInstance().verbose("json", jsonStr);
		Logger.getInstance().verbose("json", businessID);
		Logger.getInstance().verbose("json", type + "");
		// The current activity finishes before the new WebActivity starts.
		activity.finish();
		Intent intent = new Intent(context, WebActivity.class);
		// Only types 2 and 3 add a url extra; the path carries the encoded business id, the
		// current user's id and auth token. Any other type starts WebActivity with no url.
		if (type == 2) {
			intent.putExtra(
					"url",
					"business/detail_official/" + Uri.encode(businessID) + "/"
							+ AppState.currentUser.getUser_ID() + "/"
							+ AppState.currentUser.getAuth_token());

		} else if (type == 3) {
			intent.putExtra(
					"url",
					"business/detail/" + Uri.encode(businessID) + "/"
							+ AppState.currentUser.getUser_ID() + "/"
							+ AppState.currentUser.getAuth_token());
		}
		intent.putExtra("title", context.getString(R.string.msg_detail));
		intent.putExtra("isMerchant", true);
		// The type is also passed on as c_type together with the raw JSON string.
		intent.putExtra("c_type", type);
		intent.putExtra("jsonStr", jsonStr);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void isClose(boolean isClose) {
		// The page closes the activity by passing false; true leaves it open.
		if (!isClose) {
			activity.finish();
		}
	}

	@JavascriptInterface
	public void goActivity(String activityID, String activityName,
			String business_id) {

		Intent intent = new Intent(context,
				SelectPhotoActivity.class);
		intent.putExtra("activity_id", activityID);
		intent.putExtra("activity_name", activityName);
		intent.putExtra("business_id", business_id);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void goActivityRule(String activity_id) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("title",
				context.getResources().getString(R.string.activity_rule));
		intent.putExtra("url", "business/activity_rule/" + Uri.encode(activity_id) + "/"
				+ AppState.currentUser.getUser_ID() + "/"
				+ AppState.currentUser.getAuth_token());
		context.startActivity(intent);

	}

	@JavascriptInterface
	public void goActivityWall(String user_id, String business_id) {
		Intent intent = new Intent(context, ActivityPhotoActivity.class);
		intent.putExtra("user_id", user_id);
		intent.putExtra("business_id", business_id);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void goActivityShow(String data) {
		// The data string travels as msg.obj with the default what of 0, so the handler must not
		// be null here.
		Message msg = new Message();
		msg.obj = data;
		handler.sendMessage(msg);
	}

	@JavascriptInterface
	public void getImageURL(String value) {
		handleURL(value);
	}

	public static interface ImageURLListener {
		void onImageURL(String url);
	}
}
