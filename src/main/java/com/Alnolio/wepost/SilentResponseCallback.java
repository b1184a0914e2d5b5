package com.Alnolio.wepost;

import android.text.TextUtils;

import com.Alnolio.wepost.util.Logger;

/**
 * Callback for postJsonChecked (the BaseActivity twin of LogOnlyCallback): it only logs and never
 * calls back into the activity.
 */
class SilentResponseCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final BaseActivity activity;

    SilentResponseCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        Logger.getInstance().info("response", response);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // Failures are only logged; callers never hear of them.
        if (!TextUtils.isEmpty(content)) {
            Logger.getInstance().error("response", content);
        }
    }
}
