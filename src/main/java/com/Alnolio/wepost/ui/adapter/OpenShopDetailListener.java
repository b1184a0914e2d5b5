package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.Alnolio.wepost.model.DownloadFile;
import com.Alnolio.wepost.ui.ShopDetailActivity;
import com.alibaba.fastjson.JSON;

/**
 * Opens ShopDetailActivity for one writing paper row. The row's DownloadFile is serialized with
 * fastjson into the "downfile" string extra, and the item is captured when bound.
 */
class OpenShopDetailListener implements View.OnClickListener{
	final WritingPaperAdapter adapter;
	private final DownloadFile file;
	
	OpenShopDetailListener(WritingPaperAdapter adapter,DownloadFile file){
		this.adapter = adapter;
		this.file = file;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context,ShopDetailActivity.class);
		intent.putExtra("downfile", JSON.toJSONString(file));
		adapter.context.startActivity(intent);
	}

}
