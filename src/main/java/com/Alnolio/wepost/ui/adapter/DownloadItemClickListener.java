/*
 * Opens the detail activity for one download row: on click it serializes the captured DownloadFile
 * to JSON with fastjson, puts it in the "downfile" extra, and starts the activity from the
 * adapter's context.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.Alnolio.wepost.model.DownloadFile;
import com.Alnolio.wepost.ui.ShopDetailActivity;
import com.alibaba.fastjson.JSON;

class DownloadItemClickListener implements View.OnClickListener {

	private final DownloadFile download;

	DownloadItemClickListener(DownloadListAdapter adapter, final DownloadFile download) {
		owner = adapter;
		this.download = download;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.context, ShopDetailActivity.class);
		intent.putExtra("downfile", JSON.toJSONString(download));

		owner.context.startActivity(intent);
	}

	final DownloadListAdapter owner;
}
