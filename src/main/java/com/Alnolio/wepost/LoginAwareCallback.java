/*
 * Response handler for postRequest that brackets the call with the fragment's loading dialog when
 * showLoading is true and routes each reply. A successful body is parsed as a Result. One whose
 * code matches the constant checked below logs the user out and opens LoginActivity, and anything
 * else goes to onRequestSuccess. Failures are logged when non-empty and always reach
 * onRequestFailure.
 */
package com.Alnolio.wepost;

import android.os.Bundle;
import android.text.TextUtils;

import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.ui.LoginActivity;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.Logger;
import com.alibaba.fastjson.JSON;

class LoginAwareCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final SharePostFragment fragment;
    /**
     * Unboxed in onStart and onFinish, so it must not be null.
     */
    private final Boolean showLoading;

    LoginAwareCallback(SharePostFragment fragment, Boolean showLoading) {
        this.fragment = fragment;
        this.showLoading = showLoading;
    }

    @Override
    public void onSuccess(String response) {
        Result mResult = null;
        try {
            mResult = JSON.parseObject(response, Result.class);
        } catch (Exception e) {

        }
        // A body that fails to parse, such as an HTML error page, leaves mResult null and so falls
        // through to onRequestSuccess unchanged.
        if (mResult != null && mResult.getCode() != null
                && mResult.getCode().equals("99990002")) {
            AppState.currentUser = null;
            Bundle extras = new Bundle();
            extras.putInt("flag", 1);
            this.fragment.openActivityWithExtras(
                    LoginActivity.class, extras);
            if (!TextUtils.isEmpty(mResult.getMsg())) {
                if (CommonHelper.getInstance().getLanguageCode().equals("en")) {
                    this.fragment.showLongToast(mResult.getMsg_en());
                } else {
                    this.fragment.showLongToast(mResult.getMsg());
                }
            }
        } else {
            Logger.getInstance().info("response", response);
            this.fragment.onRequestSuccess(response);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (!TextUtils.isEmpty(content)) {
            Logger.getInstance().error("response", content);
        }
        fragment.onRequestFailure(content);

    }

    @Override
    public void onStart() {
        if (showLoading) {
            this.fragment.showLoadingDialog();
        }
    }

    @Override
    public void onFinish() {
        if (showLoading) {
            this.fragment.dismissLoadingDialog();
        }
    }
}
