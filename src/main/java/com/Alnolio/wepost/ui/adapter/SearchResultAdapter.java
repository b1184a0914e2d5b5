package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.WP_User;

import java.util.List;

/**
 * Lists colleges found by a search, one row (the given layout) with the college name each.
 * It shows the caller's list itself, so changes to that list show after notifyDataSetChanged.
 */
public class SearchResultAdapter extends ArrayAdapter<WP_User> {

	private final int resource;

	public SearchResultAdapter(Context context, int resource, List<WP_User> colleges) {
		super(context, resource, colleges);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false keeps the layout params of the
			// row's root without adding the row to the parent.
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_college_name);
		// A position outside the list throws. A null college shows as empty text.
		nameView.setText(getItem(position).getUser_college());
		return convertView;
	}
}
