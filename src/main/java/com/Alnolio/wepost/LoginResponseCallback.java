/*
 * Sorts each answer by its result code before the screen sees it: a parsed body whose code is
 * 99990002 ends the session, while a body that does not parse as a Result, or carries any other
 * code, is logged and passed on unchanged. The optional loading dialog wraps the whole request
 * through onStart and onFinish.
 */
package com.Alnolio.wepost;

import android.os.Bundle;
import android.text.TextUtils;

import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.ui.LoginActivity;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.Logger;
import com.alibaba.fastjson.JSON;

/**
 * Callback for postJson (the BaseActivity twin of LoginAwareCallback): a login-expired code opens
 * the login screen, any other answer goes to onDataUpdated; failures go to onDataError.
 */
class LoginResponseCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final BaseActivity activity;
    private final Boolean showLoading;

    LoginResponseCallback(BaseActivity activity, Boolean showLoading) {
        this.activity = activity;
        this.showLoading = showLoading;
    }

    @Override
    public void onSuccess(String response) {
        Result mResult = null;
        // A body that is not Result JSON leaves mResult null and is treated as an ordinary answer.
        try {
            mResult = JSON.parseObject(response, Result.class);
        } catch (Exception e) {

        }
        if (mResult != null && mResult.getCode() != null
                && mResult.getCode().equals("99990002")) {
            // Clearing the user and hiding the dialog come before the login screen opens, so the
            // session is already gone there; onDataUpdated is not called.
            AppState.currentUser = null;
            activity.hideLoading();
            Bundle extras = new Bundle();
            extras.putInt("flag", 1);
            activity.openActivity(LoginActivity.class, extras);
            if (!TextUtils.isEmpty(mResult.getMsg())) {
                // English-language devices get msg_en, though only msg is checked for emptiness.
                if (CommonHelper.getInstance().getLanguageCode().equals("en")) {
                    activity.showLongToast(mResult.getMsg_en());
                } else {
                    activity.showLongToast(mResult.getMsg());
                }
            }
        } else {
            Logger.getInstance().info("response", response);
            activity.onDataUpdated(response);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (!TextUtils.isEmpty(content)) {
            Logger.getInstance().error("response", content);
        }
        activity.onDataError(content);
    }

    @Override
    public void onStart() {
        if (showLoading) {
            activity.showLoading();
        }
    }

    @Override
    public void onFinish() {
        if (showLoading) {
            activity.hideLoading();
        }
    }
}
