/*
 * Fills a GridView with square thumbnails of PhotoInfo entries, four across the screen width.
 * getView reuses tagged cells or inflates item_local_selectphoto. On every bind it sizes the image
 * to itemSize and requests the picture from the path StringCache returns for the item's image id
 * and file path. The GridView is kept so that updateItem can find the on-screen child for a data
 * position.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.PhotoInfo;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.ImageLoaderHelper;
import com.Alnolio.wepost.util.StringCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    /**
     * Computed once per adapter from the display width. Example: 1080 px wide gives (1080 - 15) /
     * 4 = 266 px per side, leaving 1080 - 4 * 266 = 16 px for spacing; integer division rounds
     * down.
     */
    private int itemSize = (DisplayUtil.getInstance().getMetrics().widthPixels - 15) / 4;
    private Context context;
    private LayoutInflater inflater;
    /**
     * A shared field that getView reassigns at the start of each call, so it always holds the
     * holder of the cell bound last.
     */
    private PhotoViewHolder holder;
    private List<PhotoInfo> photos;
    private GridView gridView;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public PhotoAdapter(Context context, List<PhotoInfo> photos,
                        GridView gridView, ImageLoader imageLoader) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.photos = photos;
        this.gridView = gridView;
        this.imageLoader = imageLoader;
        // Loading and empty URIs show ic_load and failures show ic_load_s; images are cached in
        // memory and on disk and decoded as RGB_565.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_load)
                .showImageForEmptyUri(R.drawable.ic_load).showImageOnFail(R.drawable.ic_load_s).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {

        return photos.size();
    }

    @Override
    public Object getItem(int position) {

        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The child index is the data position minus the first visible position, so position 10 with 8
     * first visible gives child 2. The position must be on screen, since getChildAt returns null
     * for indexes outside the visible children.
     */
    public void updateItem(int position) {
        int visiblePosition = gridView.getFirstVisiblePosition();
        View view = gridView.getChildAt(position - visiblePosition);
        PhotoViewHolder holder = (PhotoViewHolder) view.getTag();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final PhotoInfo item = photos.get(position);

        if (null != convertView && convertView.getTag() != null) {
            holder = (PhotoViewHolder) convertView.getTag();
        } else {
            holder = new PhotoViewHolder();
            convertView = inflater.inflate(R.layout.item_local_selectphoto,
                    null);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.imageView);

            convertView.setTag(holder);
        }
        // The size is reapplied on every bind on the params object the view already holds, so
        // other values from the XML layout are kept.
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.width = itemSize;
        params.height = itemSize;
        holder.image.setLayoutParams(params);
        // A null entry loads nothing, so the cell keeps whatever image the recycled view last
        // showed.
        if (null != item) {
            ImageLoaderHelper.displayImage(context, false,
                    StringCache.getCachedString(item.getImage_id(), item.getPath_file())
                    , holder.image, R.drawable.ic_load);
            BaseActivity.loadImage(context, false, StringCache.getCachedString(item.getImage_id(),
                    item.getPath_file())
                    , holder.image, imageLoader, displayOptions);
        }
        return convertView;
    }

    public class PhotoViewHolder {
        public ImageView image;
    }

}
