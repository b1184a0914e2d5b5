package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.Alnolio.wepost.model.Merchant;
import com.Alnolio.wepost.ui.HotPublicActivity;

/**
 * Opens the hot list for one merchant, passing its id under "tags" and its title under "title".
 */
class MerchantClickListener implements android.view.View.OnClickListener {
	
	private final Merchant merchant;
	final MerchantAdapter adapter;

	MerchantClickListener(MerchantAdapter adapter, Merchant merchant) {
		this.adapter = adapter;
		this.merchant = merchant;
	}

	@Override
	public void onClick(View view) {		
		// Uses the adapter's context, so that context must be able to start an activity.
		Intent intent = new Intent(adapter.context, HotPublicActivity.class);
		intent.putExtra("tags", merchant.getId());
		intent.putExtra("title", merchant.getTitle());
		adapter.context.startActivity(intent);
	}
}
