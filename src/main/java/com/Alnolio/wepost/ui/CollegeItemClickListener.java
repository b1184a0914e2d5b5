package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.Alnolio.wepost.model.WP_User;

/**
 * Returns the tapped college to the screen that opened the list (result 1001 with the
 * "college_name" extra) and closes the list.
 */
class CollegeItemClickListener implements AdapterView.OnItemClickListener {

	final CollegeSelectedActivity activity;

	CollegeItemClickListener(CollegeSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast holds only while the adapter returns WP_User items. A null item leaves the list
		// open.
		WP_User college = (WP_User) parent.getItemAtPosition(position);
		if (college != null) {
			Intent data = new Intent();
			data.putExtra("college_name", college.getUser_college());
			// Result code 1001 carries the college, so the opener must check for 1001 rather than
			// RESULT_OK.
			activity.setResult(1001, data);
			activity.finish();
		}
	}
}
