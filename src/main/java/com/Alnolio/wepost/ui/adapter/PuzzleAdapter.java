/*
 * Backs a list with a fixed array of puzzleData items, each row showing the item's image and
 * label. One position can be outlined as selected. Rows reuse a holder stored in the row tag.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.puzzleData;

public class PuzzleAdapter extends ArrayAdapter<puzzleData> {

	private LayoutInflater	inflater;
	/**
	 * -1 means nothing is selected, because no row position can equal it.
	 */
	private int selectedPosition = -1;

	public PuzzleAdapter(Context context,puzzleData datas[]) {
		super(context,R.layout.iv_adapter_item,datas);
		this.inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PuzzleViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (PuzzleViewHolder) convertView.getTag();
		}

		else {
			// Passing the parent with false applies the parent's layout params without attaching
			// the row to it.
			convertView = this.inflater.inflate(R.layout.iv_adapter_item,
					parent,false);
			holder = new PuzzleViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_adapter_item);
			holder.label = (TextView) convertView
					.findViewById(R.id.tv_adapter_item);
			convertView.setTag(holder);
		}

		if (position == this.selectedPosition) {
			holder.icon.setBackgroundResource(R.drawable.iv_border);
		}else{
			// Resource 0 removes the border, which a recycled view may still have from when it was
			// the selected row.
			holder.icon.setBackgroundResource(0);
		}
		
		holder.icon.setImageResource(getItem(position).getmBackground());
		holder.label.setText(getItem(position).getmText());
		
		return convertView;
	}

	/**
	 * Does not call notifyDataSetChanged, so the border moves only when rows are next rebound.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	static private class PuzzleViewHolder {
		public ImageView icon;
		public TextView label;
	}
}
