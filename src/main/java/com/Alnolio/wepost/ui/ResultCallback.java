/*
 * Response handler for one item sent from the home fragment's sendContents queue. A reply ends the
 * current send and removes the item at the head of the queue. A reply with code 99990002 logs the
 * user out to LoginActivity. Any other reply goes to onRequestSuccess, and the next queued item is
 * sent. A failure keeps the item and shows the retry and close buttons.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.Logger;
import com.alibaba.fastjson.JSON;

class ResultCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final HomePageFragment owner;

    ResultCallback(HomePageFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onSuccess(String response) {
        // Cleared first in both outcomes, so a new send can start.
        AppState.postSending = false;
        owner.joinImageUploading = false;
        // The send bar's close button may have emptied the queue while the item was on its way.
        if (owner.sendContents.size() > 0) {
            owner.sendContents.remove(0);
        }
        // A reply that cannot be parsed leaves result null and is handled like a normal reply.
        owner.sendLayout.setVisibility(View.GONE);
        Result result = null;
        try {
            result = (Result) JSON.parseObject(response, Result.class);
        } catch (Exception e) {
        }
        if (result == null || result.getCode() == null || !result.getCode().equals("99990002")) {
            Logger.getInstance().verbose("response", response);
            owner.onRequestSuccess(response);
            // The queue is drained one item at a time: each successful reply starts the next send
            // until the queue is empty.
            if (owner.sendContents.size() > 0) {
                owner.startSending();
                return;
            }
            return;
        }
        // Only code 99990002 gets here. The current user is cleared before LoginActivity opens
        // with flag 1.
        AppState.currentUser = null;
        Bundle extras = new Bundle();
        extras.putInt("flag", 1);
        owner.openActivityWithExtras(LoginActivity.class, extras);
        if (!TextUtils.isEmpty(result.getMsg())) {
            // The English message is chosen by the language code, but only the default msg is
            // checked for emptiness.
            if (CommonHelper.getInstance().getLanguageCode().equals("en")) {
                owner.showLongToast(result.getMsg_en());
            } else {
                owner.showLongToast(result.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable, String response) {
        // sendContents is not changed here, so the failed item stays at the head of the queue.
        AppState.postSending = false;
        if (!TextUtils.isEmpty(response)) {
            Logger.getInstance().debug("response", response);
        }
        owner.retryButton.setVisibility(View.VISIBLE);
        owner.closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
