/*
 * Opens ShopDetailActivity for the DownloadFile fixed when this listener was created, passing it
 * serialized to JSON by fastjson under the "downfile" extra, started from the owning adapter's
 * context.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.Alnolio.wepost.model.DownloadFile;
import com.Alnolio.wepost.ui.ShopDetailActivity;
import com.alibaba.fastjson.JSON;

class ShopDownloadClickListener implements View.OnClickListener {
    final DownloadFileAdapter owner;

    private final DownloadFile file;

    ShopDownloadClickListener(DownloadFileAdapter downloadFileAdapter, DownloadFile file) {
        this.owner = downloadFileAdapter;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, ShopDetailActivity.class);
        intent.putExtra("downfile", JSON.toJSONString(file));
        owner.context.startActivity(intent);
    }
}
