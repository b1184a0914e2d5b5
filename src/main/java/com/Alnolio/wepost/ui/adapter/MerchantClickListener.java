package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.Alnolio.wepost.model.Merchant;
import com.Alnolio.wepost.ui.HotPublicActivity;

/**
 * Opens the public feed for one merchant, passing its id under "tags" and its title.
 */
final class MerchantClickListener implements View.OnClickListener {
	final MerchantGridAdapter adapter;
	private final Merchant merchant;

	MerchantClickListener(MerchantGridAdapter merchantgridadapter,
			Merchant merchant1) {
        adapter = merchantgridadapter;
		merchant = merchant1;
	}

	@Override
	public void onClick(View view) {

		// Uses the adapter's context; if that is not an Activity, starting an activity from it may
		// need a new-task flag.
		Intent intent = new Intent(adapter.context, HotPublicActivity.class);
		intent.putExtra("tags", merchant.getId());
		intent.putExtra("title", merchant.getTitle());
		adapter.context.startActivity(intent);
	}
}
