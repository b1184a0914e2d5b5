/*
 * Shows an array of ColorData as color swatches, one ImageView per item filled with that item's
 * color.
 */
package com.Alnolio.wepost.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ColorData;

@SuppressLint("ResourceAsColor")
public class ColorAdapter extends ArrayAdapter<ColorData> {
	
	private Context context;
	private LayoutInflater inflater;
	
	public ColorAdapter(Context context, ColorData[] objects) {
		super(context, R.layout.color_adapter_item,objects);
		this.context=context;
		// The inflater is fetched once here and reused by every getView call.
		inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row, detached from the parent until the list adds it.
		View view =inflater.inflate(R.layout.color_adapter_item, parent,false);
		ImageView imageView=(ImageView) view.findViewById(R.id.iv_color_adapter_item);
		// Color.parseColor throws IllegalArgumentException if the item's color string cannot be
		// parsed.
		imageView.setBackgroundColor(Color.parseColor(getItem(position).getMcolor()));
		// The tag keeps the raw color string, so code holding the view can read it back.
		imageView.setTag(getItem(position).getMcolor());
		return view;
	}

}
