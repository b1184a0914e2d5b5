/*
 * Lists FilterData entries as filter choices, each with an icon, two text views and a check mark
 * for the selected one. getView reuses rows through FilterViewHolder and shows the mark only at
 * selectedPosition. The entry whose name resource is R.string.nature gets the shared filter_icon
 * and its name in both text views. Every other entry shows its own icon and fills only the
 * subtitle.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.FilterData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.InputStream;

public class FilterDataAdapter extends ArrayAdapter<FilterData> {

    private LayoutInflater inflater;
    /**
     * -1 means no filter is marked. setSelectedPosition does not redraw, so the caller refreshes
     * the list.
     */
    private int selectedPosition = -1;
    private DisplayImageOptions displayOptions;

    private Bitmap placeholder;
    private FilterData[] filters;
    private Context context;
    private InputStream stream;

    public FilterDataAdapter(Context context, FilterData[] filters, Bitmap placeholder) {
        super(context, R.layout.iv_lvjing_item, filters);
        this.context = context;
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.placeholder = placeholder;
        this.filters = filters;

        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_load).showImageForEmptyUri(R.drawable.ic_load)
                .showImageOnFail(R.drawable.ic_load_s).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder viewHolder;
        if (convertView == null || convertView.getTag() == null) {
            // Inflating with the parent but attachToRoot false applies the parent's layout params
            // without adding the view twice.
            convertView = this.inflater.inflate(R.layout.iv_lvjing_item, parent, false);

            viewHolder = new FilterViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_lvjing_item);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_lvjing_item);
            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.tv_lvjing_item2);
            viewHolder.selectedMark = (ImageView) convertView.findViewById(R.id.filter_selected);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FilterViewHolder) convertView.getTag();
        }

        // The mark uses GONE rather than INVISIBLE, so unmarked rows take no room for it.
        if (position == selectedPosition) {
            viewHolder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedMark.setVisibility(View.GONE);
        }

        // Compares string resource ids, not text. setText(int) then resolves the id, so the name
        // shows in the current locale.
        if (getItem(position).getMfilterName()==R.string.nature){
            viewHolder.icon.setImageResource(R.drawable.filter_icon);
            viewHolder.name.setText(getItem(position).getMfilterName());
            viewHolder.subtitle.setText(getItem(position).getMfilterName());
        }else{
            // Other filters set the icon and subtitle only. The name view is not written in this
            // branch.
            viewHolder.icon.setImageResource(getItem(position).getMfiltericon());
            viewHolder.subtitle.setText(getItem(position).getMfilterName());

        }
        return convertView;
    }

    /**
     * Caches a row's four views so reused rows skip findViewById.
     */
    private class FilterViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView subtitle;
        public ImageView selectedMark;
    }

}
