package com.Alnolio.wepost;

import android.text.TextUtils;

import com.Alnolio.wepost.util.Logger;

/**
 * Callback for postRequestSilently: it only logs and never calls back into the fragment.
 */
class LogOnlyCallback extends com.c.a.a.f {
    final SharePostFragment fragment;

    LogOnlyCallback(SharePostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(String response) {
        Logger.getInstance().info("response", response);
    }

    @Override
    public void a(Throwable error, String content) {
        // Empty failure content is not logged.
        if (!TextUtils.isEmpty(content)) {
            Logger.getInstance().error("response", content);
        }
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {
    }
}
