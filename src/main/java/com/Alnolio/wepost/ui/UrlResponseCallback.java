/*
 * Response handler for one position's official-page refresh on the home fragment. Success and
 * failure both forward the text to the fragment, reset the position's refreshedOfficialPages flag
 * to false and stop the view's animation.
 */
package com.Alnolio.wepost.ui;

import android.text.TextUtils;
import android.view.View;

import com.Alnolio.wepost.util.Logger;

import java.net.URLDecoder;

class UrlResponseCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final HomePageFragment owner;
    private final int position;
    private final View view;

    UrlResponseCallback(HomePageFragment fragment, int position2, View v) {
        super();
        owner = fragment;
        position = position2;
        view = v;
    }

    @Override
    public void onSuccess(String response) {
        Logger.getInstance().verbose("response", response);
        try {
            // If decoding fails, the raw response is passed on unchanged.
            response = URLDecoder.decode(response, "utf-8");
        } catch (Exception e) {
        }
        owner.onRequestSuccess(response);
        // Unlike CountingResponseCallback, no page number is advanced on success.
        owner.refreshedOfficialPages.put(position, false);
        view.clearAnimation();
    }

    @Override
    public void onFailure(Throwable throwable, String response) {
        if (!TextUtils.isEmpty(response)) {
            Logger.getInstance().debug("response", response);
        }
        owner.onRequestFailure(response);
        owner.refreshedOfficialPages.put(position, false);
        view.clearAnimation();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
