/*
 * Logs each answer and passes its raw body to the owning screen; no JSON is parsed here, so
 * onDataUpdated sees every body as it came.
 */
package com.Alnolio.wepost;

import android.text.TextUtils;

import com.Alnolio.wepost.util.Logger;

/**
 * Callback for postParams: the answer goes to onDataUpdated, a failure to onDataError; no loading
 * dialog.
 */
class ActivityRequestCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final BaseActivity activity;

    ActivityRequestCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        Logger.getInstance().info("response", response);
        activity.onDataUpdated(response);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // A null or empty body skips the log, but onDataError still receives it.
        if (!TextUtils.isEmpty(content)) {
            Logger.getInstance().error("response", content);
        }
        activity.onDataError(content);
    }
}
