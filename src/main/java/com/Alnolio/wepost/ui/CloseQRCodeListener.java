/*
 * Click listener that closes the QR code screen by finishing its activity.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class CloseQRCodeListener implements View.OnClickListener {

    CloseQRCodeListener(MyQRCodeActivity a) {
        this.activity = a;
    }

    final MyQRCodeActivity activity;

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
