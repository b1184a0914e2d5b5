/*
 * Click listener that closes the image activity on any click.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class RootClickListener implements View.OnClickListener {
    final ImgView activity;

    RootClickListener(ImgView imgView) {
        activity = imgView;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
