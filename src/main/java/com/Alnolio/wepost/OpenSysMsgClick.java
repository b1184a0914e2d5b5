package com.Alnolio.wepost;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import com.Alnolio.wepost.model.PushMessage;
import com.Alnolio.wepost.ui.WebActivity;

/**
 * The detail button of the system message dialog: closes the dialog and opens the message's link
 * in the web screen (type "2", as the message list does).
 */
class OpenSysMsgClick implements View.OnClickListener {
    final BaseActivity activity;
    private final View layout;
    private final Animation fadeOut;
    private final PushMessage message;
    private final Dialog dialog;

    OpenSysMsgClick(BaseActivity activity, View layout, Animation fadeOut, PushMessage message, Dialog dialog) {
        this.activity = activity;
        this.layout = layout;
        this.fadeOut = fadeOut;
        this.message = message;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        layout.startAnimation(fadeOut);
        // The dialog closes before the web screen opens; the fade is not awaited.
        dialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putString("title", activity.getString(R.string.sys_msg));
        bundle.putString("type", "2");
        bundle.putString("url", message.getSys_url());
        activity.openActivity(WebActivity.class, bundle);
    }
}
