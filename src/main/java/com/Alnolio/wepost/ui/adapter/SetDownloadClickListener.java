/*
 * Forwards a tap to the DownloadFileAdapter's shop fragment to show sticker progress, or failing
 * that to its download activity's setDownloand; with neither set it does nothing.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class SetDownloadClickListener implements View.OnClickListener {
    final DownloadFileAdapter owner;

    SetDownloadClickListener(DownloadFileAdapter downloadFileAdapter) {
        this.owner = downloadFileAdapter;
    }

    @Override
    public void onClick(View view) {
        if (owner.shopFragment != null) {
            owner.shopFragment.showStickerProgressLayout(view);
        } else if (owner.downloadActivity != null) {
            owner.downloadActivity.setDownloand(view);
        }
    }
}
