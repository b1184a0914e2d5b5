package com.Alnolio.wepost.ui;

import android.view.View;
import android.widget.AdapterView;

import com.Alnolio.wepost.model.SortModel;

/**
 * Select mode of the follow/fan picker: a tap picks or unpicks the row's user.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {

	final FansOrFollowingActivity activity;

	ListItemClickListener(FansOrFollowingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows (the public accounts entry) come before the adapter's rows.
		int index = position - activity.listView.getHeaderViewsCount();
		// Header rows and rows past the adapter's end map outside its range, so taps on them are
		// ignored.
		if (index < 0 || index >= activity.adapter.getCount()) {
			return;
		}
		SortModel model = (SortModel) activity.adapter.getItem(index);
		// isclickState flips between 1 and 0, and any other value becomes 1.
		model.setIsclickState(model.getIsclickState() == 1 ? 0 : 1);
		activity.adapter.notifyDataSetChanged();
	}
}
