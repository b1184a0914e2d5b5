/*
 * Shows an array of Huabian items as icon-and-label cells. The cell at selectedPosition is drawn
 * with its pressed image and every other cell with its normal image. The array goes to
 * ArrayAdapter, which supplies getCount and getItem. getView reuses tagged cells and otherwise
 * inflates iv_adapter_item into a holder.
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
import com.Alnolio.wepost.model.Huabian;

public class EmoticonAdapter extends ArrayAdapter<Huabian> {
    private LayoutInflater inflater;

    /**
     * -1 matches no position, so every cell shows its normal image until setSelectedPosition is
     * called.
     */
    private int selectedPosition = -1;// 选中的位置

    /**
     * Only stores the index; the caller must call notifyDataSetChanged for visible cells to redraw
     * with the new selection.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public EmoticonAdapter(Context context, Huabian[] emotions) {
        super(context, R.layout.iv_adapter_item, emotions);

        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmoticonViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (EmoticonViewHolder) convertView.getTag();
        } else {
            // Passing the parent with false applies the parent's layout params without attaching
            // the view, which the adapter view does itself.
            convertView = inflater.inflate(R.layout.iv_adapter_item, parent,
                    false);

            holder = new EmoticonViewHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.iv_adapter_item);
            holder.label = (TextView) convertView
                    .findViewById(R.id.tv_adapter_item);

            convertView.setTag(holder);
        }

        // Both branches set an image, so a recycled cell never keeps the pressed image of the
        // position it showed before.
        if (position == selectedPosition) {
            holder.icon.setImageResource(getItem(position).getPress());
        } else {
            holder.icon.setImageResource(getItem(position).getNormal());
        }
        holder.label.setText(getItem(position).getText());

        return convertView;
    }

    private class EmoticonViewHolder {
        public ImageView icon;
        public TextView label;
    }

}
