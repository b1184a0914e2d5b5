/*
 * Forwards a start tap to the shop fragment's downloadSticker or, when there is no fragment, to
 * the download activity's startDownload; with neither set it does nothing.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class StartDownloadClickListener implements View.OnClickListener {
    final DownloadFileAdapter owner;

    StartDownloadClickListener(DownloadFileAdapter downloadFileAdapter) {
        this.owner = downloadFileAdapter;
    }

    @Override
    public void onClick(View view) {
        if (owner.shopFragment != null) {
            owner.shopFragment.downloadSticker(view);
        } else if (owner.downloadActivity != null) {
            owner.downloadActivity.startDownload(view);
        }
    }
}
