/*
 * Response handler for postRequestSilently: it logs the body on success and a non-empty body on
 * failure, and calls none of the fragment's dialog or request hooks.
 */
package com.Alnolio.wepost;

import android.text.TextUtils;

import com.Alnolio.wepost.util.Logger;

class LogOnlyCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final SharePostFragment fragment;

    LogOnlyCallback(SharePostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        Logger.getInstance().info("response", response);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (!TextUtils.isEmpty(content)) {
            Logger.getInstance().error("response", content);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {
    }
}
