/*
 * Handles list responses for TruthActivity. A success whose JSON code is 99990002 clears the
 * stored login and opens the login screen. Any other success, including one that fails to parse as
 * Result, is URL-decoded and passed to onDataUpdated. Failures go to onDataError. Every path
 * resets loadingTruths to false.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.util.Logger;
import com.alibaba.fastjson.JSON;

import java.net.URLDecoder;

class TruthResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	final TruthActivity owner;

	TruthResponseHandler(final TruthActivity activity) {
		owner = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onSuccess(String response) {
		Result result = null;
		// Parse errors are swallowed, which leaves result null so the response takes the normal
		// data path.
		try {
			result = JSON.parseObject(response, Result.class);
		} catch (Exception e) {
		}
		if (result != null) {
			if (result.getCode() != null&&result.getCode().equals("99990002")) {
				owner.clearLoginUser();
				Bundle args = new Bundle();
				// LoginActivity receives flag 1, and the server message is shown as a toast only
				// when it is non-empty.
				args.putInt("flag", 1);
				
				owner.openActivity(LoginActivity.class, args);
				if (!TextUtils.isEmpty(result.getMsg())) owner.showLongToast(result.getMsg());
				owner.loadingTruths = false;
				return;
			}
		}
		
		Logger.getInstance().verbose("response", response);
		try {
			// If decoding throws, the raw response is passed on unchanged.
			response = URLDecoder.decode(response, "utf-8");
		} catch (Exception e) {
		}
		owner.onDataUpdated(response);
		owner.loadingTruths = false;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// Empty failure content is not logged but is still passed to onDataError.
		if (!TextUtils.isEmpty(content)) {
			Logger.getInstance().debug("response", content);
		}
		owner.onDataError(content);
		owner.loadingTruths = false;
	}
}
