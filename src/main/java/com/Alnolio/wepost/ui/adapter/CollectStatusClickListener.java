/*
 * Handles a tap on a collect toggle whose ShowCollectData sits in the view's tag, undoing a
 * collection or opening the collect dialog for an official or a business item.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ShowCollectData;
import com.Alnolio.wepost.ui.CollectDialogActivity;

class CollectStatusClickListener implements OnClickListener {

	final CollectDetailsAdapter host;

	CollectStatusClickListener(CollectDetailsAdapter collectDetailsAdapter) {
		super();
		this.host = collectDetailsAdapter;
	}

	@Override
	public void onClick(View v) {
		// A view without a tag ignores the tap, so untagged rows stay inert.
		if(v.getTag() == null){
			return;
		}
		ShowCollectData data = (ShowCollectData) v.getTag();
		// Status 1 cancels the collection; otherwise the collect type chooses the dialog mode.
		if (data.getCollect_status() == 1) {
			host.activity.cancelCollect(data);
		} else {
			// Type 2 sends the official ID and type 3 the business ID; any other type does
			// nothing.
			if (data.getC_type() == 2) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				bundle.putString("offical_ID", data.getOffical_ID());
				host.context.startActivity(new Intent(host.context,
						CollectDialogActivity.class).putExtras(bundle));
				host.activity.overridePendingTransition(
						R.anim.centre_scale, R.anim.push_left_out);
			} else if (data.getC_type() == 3) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 3);
				bundle.putString("business_ID", data.getBusiness_ID());
				host.context.startActivity(new Intent(host.context,
						CollectDialogActivity.class).putExtras(bundle));
				host.activity.overridePendingTransition(
						R.anim.centre_scale, R.anim.push_left_out);
			}
		}
	}
}
