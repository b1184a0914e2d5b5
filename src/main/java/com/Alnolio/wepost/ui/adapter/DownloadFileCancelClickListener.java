/*
 * Forwards a cancel tap to the DownloadFileAdapter's host, preferring its shop fragment over its
 * download activity, always with index 0; with neither set the tap does nothing.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class DownloadFileCancelClickListener implements View.OnClickListener {
    final DownloadFileAdapter owner;

    DownloadFileCancelClickListener(DownloadFileAdapter downloadFileAdapter) {
        this.owner = downloadFileAdapter;
    }

    @Override
    public void onClick(View view) {
        if (owner.shopFragment != null) {
            owner.shopFragment.showCancelDownloadDialog(view, 0);
        } else if (owner.downloadActivity != null) {
            owner.downloadActivity.onItemClick(view, 0);
        }
    }
}
