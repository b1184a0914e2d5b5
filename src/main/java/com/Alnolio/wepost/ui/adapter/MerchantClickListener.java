package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.Alnolio.wepost.model.Merchant;
import com.Alnolio.wepost.ui.HotPublicActivity;

/**
 * Opens the public feed for one merchant, passing its id under "tags" and its title.
 * <p>
 * For MerchantAdapter: opens the hot list for one merchant, passing its id under "tags" and its
 * title under "title".
 */
final class MerchantClickListener implements View.OnClickListener {
	final MerchantGridAdapter adapter;
	final MerchantAdapter listAdapter;
	private final Merchant merchant;

	MerchantClickListener(MerchantGridAdapter merchantgridadapter,
			Merchant merchant1) {
        adapter = merchantgridadapter;
		listAdapter = null;
		merchant = merchant1;
	}

	MerchantClickListener(MerchantAdapter adapter, Merchant merchant) {
		this.adapter = null;
		this.listAdapter = adapter;
		this.merchant = merchant;
	}

	@Override
	public void onClick(View view) {
		if (listAdapter != null) {
			// Uses the adapter's context, so that context must be able to start an activity.
			Intent intent = new Intent(listAdapter.context, HotPublicActivity.class);
			intent.putExtra("tags", merchant.getId());
			intent.putExtra("title", merchant.getTitle());
			listAdapter.context.startActivity(intent);
			return;
		}

		// Uses the adapter's context; if that is not an Activity, starting an activity from it may
		// need a new-task flag.
		Intent intent = new Intent(adapter.context, HotPublicActivity.class);
		intent.putExtra("tags", merchant.getId());
		intent.putExtra("title", merchant.getTitle());
		adapter.context.startActivity(intent);
	}
}
