/*
 * Response handler for a load-more request in HotPublicActivity. Success forwards the decoded text
 * to onDataUpdated, and failure forwards the body to onDataError. Both then clear loadingMore and
 * stop the view's animation.
 */
package com.Alnolio.wepost.ui;

import android.text.TextUtils;
import android.view.View;

import com.Alnolio.wepost.util.Logger;

import java.net.URLDecoder;

class LoadMoreCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final HotPublicActivity activity;
    private final View view;

    LoadMoreCallback(HotPublicActivity hotPublicActivity, View v) {
        super();
        activity = hotPublicActivity;
        view = v;
    }

    @Override
    public void onSuccess(String response) {
        Logger.getInstance().verbose("response", response);
        try {
            // If decoding fails, the raw text is passed on unchanged.
            response = URLDecoder.decode(response, "utf-8");
        } catch (Exception e) {
        }
        activity.onDataUpdated(response);
        // loadingMore is cleared after the data is handed over, in both outcomes.
        activity.loadingMore = false;
        view.clearAnimation();
    }

    @Override
    public void onFailure(Throwable throwable, String response) {
        if (!TextUtils.isEmpty(response)) {
            Logger.getInstance().debug("response", response);
        }
        activity.onDataError(response);
        activity.loadingMore = false;
        view.clearAnimation();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
