/*
 * Response handler for one position's page request on the home fragment. Success and failure both
 * forward the text to the fragment, reset the position's flag in loadedKnowPages to false and stop
 * the view's animation. Only success advances the position's page number.
 */
package com.Alnolio.wepost.ui;

import android.text.TextUtils;
import android.view.View;

import com.Alnolio.wepost.util.Logger;

import java.net.URLDecoder;

class CountingResponseCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final HomePageFragment owner;
    private final int position;
    private final View view;

    CountingResponseCallback(HomePageFragment fragment, int position2, View v) {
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
        owner.loadedKnowPages.put(position, false);
        // Adds one to this position's stored page number, for example 2 becomes 3, and expects an
        // entry to exist already. A failed request keeps the old number.
        owner.knowPageNumbers.put(position, ((Integer) owner.knowPageNumbers.get(position)).intValue() + 1);
        view.clearAnimation();
    }

    @Override
    public void onFailure(Throwable throwable, String response) {
        // An empty or null body is not logged, but it is still passed to onRequestFailure.
        if (!TextUtils.isEmpty(response)) {
            Logger.getInstance().debug("response", response);
        }
        owner.onRequestFailure(response);
        owner.loadedKnowPages.put(position, false);
        view.clearAnimation();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
