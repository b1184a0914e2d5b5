/*
 * Shows each FontsData as a row whose name is drawn in a typeface loaded from the asset path that
 * getmText returns, with that path also shown as plain text.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.FontsData;

public class FontsAdapter extends ArrayAdapter<FontsData> {
    private Context context;
    private LayoutInflater inflater;

    public FontsAdapter(Context context, FontsData[] texts) {
        super(context, R.layout.tv_adapter_item, texts);
        this.context = context;
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontViewHolder holder = null;
        if (convertView == null || convertView.getTag() == null) {
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the row; the list view attaches it itself.
            convertView = inflater.inflate(R.layout.tv_adapter_item, parent, false);
            holder = new FontViewHolder();
            holder.fontName = (TextView) convertView.findViewById(R.id.tv_fonts_item);
            holder.text = (TextView) convertView.findViewById(R.id.tv_ttf_item);
            convertView.setTag(holder);
        } else {
            holder = (FontViewHolder) convertView.getTag();
        }
        // The asset path is also kept as the text view's tag so it can be read back from the view.
        holder.text.setTag(getItem(position).getmText());
        holder.fontName.setText(getItem(position).getMfontsName());
        holder.text.setText(getItem(position).getmText());
        // The font is read from assets on every bind with no caching; a path that is not a font in
        // assets makes createFromAsset throw a RuntimeException.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), getItem(position).getmText());
        holder.fontName.setTypeface(tf);
        return convertView;
    }

    private static class FontViewHolder {
        public TextView fontName;
        public TextView text;
    }
}
