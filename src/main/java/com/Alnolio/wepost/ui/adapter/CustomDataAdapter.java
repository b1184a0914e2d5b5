/*
 * Shows a fixed array of CustomData as cells with an icon and a label, one of which can be marked
 * with a border. ArrayAdapter holds the array and supplies getItem and getCount. getView reuses
 * cells through CustomDataViewHolder, draws the border only at selectedPosition, and fills the
 * icon image, icon tag and label from the item.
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
import com.Alnolio.wepost.model.CustomData;

public class CustomDataAdapter extends ArrayAdapter<CustomData> {

    private LayoutInflater inflater;
    /**
     * -1 means no cell has the border. setSelectedPosition does not redraw, so the caller must
     * call notifyDataSetChanged afterwards.
     */
    private int selectedPosition = -1;

    public CustomDataAdapter(Context context, CustomData[] dataArray) {
        super(context, R.layout.iv_adapter_item, dataArray);
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomDataViewHolder viewHolder;
        if (convertView == null || convertView.getTag() == null) {
            // Inflating with the parent but attachToRoot false applies the parent's layout params
            // without adding the view twice.
            convertView = this.inflater.inflate(R.layout.iv_adapter_item, parent, false);

            viewHolder = new CustomDataViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_adapter_item);
            viewHolder.label = (TextView) convertView.findViewById(R.id.tv_adapter_item);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CustomDataViewHolder) convertView.getTag();
        }

        // The border is cleared with 0 on every other cell so a reused cell does not keep a border
        // from its earlier position.
        if (position == selectedPosition) {
            viewHolder.icon.setBackgroundResource(R.drawable.iv_border);
        } else {
            viewHolder.icon.setBackgroundResource(0);
        }

        // The item's background value is used as the image resource, and its text goes into both
        // the icon tag and the label.
        viewHolder.icon.setImageResource(getItem(position).getBackground());
        viewHolder.icon.setTag(getItem(position).getText());
        viewHolder.label.setText(getItem(position).getText());

        return convertView;
    }

    /**
     * Caches the icon and label of a cell so reused cells skip findViewById.
     */
    private class CustomDataViewHolder {
        public ImageView icon;
        public TextView label;
    }

}
