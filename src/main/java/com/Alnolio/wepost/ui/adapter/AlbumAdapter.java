/*
 * Binds a list of AlbumInfo entries to rows, each showing a cover image, the album name and the
 * number of entries in that album's list in parentheses. getView reuses a recycled row when it
 * carries a holder tag. Otherwise it inflates item_local_photofolder and caches the three child
 * views in an AlbumViewHolder. The list given to the constructor is kept as the same object, so
 * changes to it show once the host calls notifyDataSetChanged.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.AlbumInfo;
import com.Alnolio.wepost.util.ImageLoaderHelper;
import com.Alnolio.wepost.util.StringCache;

import java.util.List;

public class AlbumAdapter extends BaseAdapter
{

    private Context context;
    private LayoutInflater inflater;
    /**
     * This is a field rather than a local, so it always refers to the holder of the row bound
     * last; getView reassigns it before every use.
     */
    private AlbumViewHolder holder;
    private List<AlbumInfo> albums;

    public AlbumAdapter(Context context, List<AlbumInfo> albums2)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        albums = albums2;
    }

    @Override
    public int getCount()
    {
        return albums.size();
    }

    @Override
    public Object getItem(int position)
    {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled view without a tag is treated like no view and replaced by a freshly inflated
        // row.
        if (null != convertView && convertView.getTag() != null) {
            holder = (AlbumViewHolder)convertView.getTag();
        } else {
            holder = new AlbumViewHolder();
            convertView = inflater.inflate(R.layout.item_local_photofolder, null);
            holder.image = (ImageView)convertView.findViewById(R.id.imageView);
            holder.name = (TextView)convertView.findViewById(R.id.info);
            holder.count = (TextView)convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        }
        AlbumInfo info = albums.get(position);
        // The image source is whatever StringCache returns for the album's image id and file path,
        // with ic_load shown as the placeholder.
        ImageLoaderHelper.displayImage(context, false, StringCache.getCachedString(info.getImage_id(), info.getPath_file()), holder.image, R.drawable.ic_load);
        holder.name.setText(info.getName_album());
        // Example: an album whose list holds 12 entries shows "(12" followed by the paper_count
        // string and ")".
        holder.count
                .setText("(" + albums.get(position).getList().size() + context.getString(R.string.paper_count) + ")");
        return convertView;
    }

    public class AlbumViewHolder
    {
        public ImageView image;
        public TextView name;
        public TextView count;
    }

}
