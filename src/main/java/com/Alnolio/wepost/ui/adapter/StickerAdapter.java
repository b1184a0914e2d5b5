/*
 * Lays out a sticker picker. Position 0 is a text-sticker entry, the last position is a
 * download-more entry, and the positions between are sticker packs whose descriptor files are
 * listed in fileNames. For a pack, getView reads the descriptor through FileUtils, parses it into
 * a DownFile with CommonHelper, and loads logo.png from the pack's folder under stickersDir. Each
 * icon's tag records what the cell stands for: an empty string, "download" or the descriptor file
 * name.
 */
package com.Alnolio.wepost.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.DownFile;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    private ImageLoader imageLoader;
    private DisplayImageOptions dynamicOptions;
    private DisplayImageOptions emptyOptions;
    private int count;
    private ArrayList<String> fileNames;
    private DownFile currentFile;
    /**
     * SD card root + app folder + stickers folder; each pack has its own subfolder here.
     */
    private String stickersDir;
    /**
     * -1 means no cell has the border. setSelectedPosition does not redraw by itself.
     */
    private int selectedPosition = -1;

    public StickerAdapter(Activity activity, ArrayList<String> fileNames, ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        this.activity = activity;
        this.stickersDir = AppConfig.SD_CARD_PATH + activity.getString(R.string.dir)
                + activity.getString(R.string.stickers_dir);
        this.fileNames = fileNames;
        this.count = fileNames.size() + 1;

        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        emptyOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_load).showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        // Adds the two fixed cells to the pack count: 3 descriptor files give 5 cells, numbered 0
        // to 4, with the text entry at 0 and download at 4.
        return fileNames.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StickerViewHolder viewHolder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = this.inflater.inflate(R.layout.iv_adapter_item, parent, false);

            viewHolder = new StickerViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_adapter_item);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StickerViewHolder) convertView.getTag();
        }
        
        // The border is cleared with 0 on other cells so reused cells drop an old border.
        if (position == selectedPosition) {
            viewHolder.icon.setBackgroundResource(R.drawable.iv_border);
        } else {
            viewHolder.icon.setBackgroundResource(0);
        }

        if (position == 0) {
            viewHolder.icon.setImageResource(R.drawable.text_sticker_logo);
            // An empty-string tag marks the text-sticker cell.
            viewHolder.icon.setTag("");

        } else if (position == fileNames.size() + 1) {
            viewHolder.icon.setImageResource(R.drawable.download_more);
            viewHolder.icon.setTag("download");

        } else if (fileNames.size() != 0) {
            // Cell positions are shifted by one for the text entry: cell 1 reads fileNames[0]. The
            // descriptor is read and parsed again on every bind.
            String currentContent = FileUtils.getInstance().readFileAsString(fileNames.get(position - 1));
            this.currentFile = CommonHelper.getInstance().parseDownFile(currentContent);

            // Channel id and file id are joined with no separator; with "12" and 7 the folder name
            // is "127".
            String filePath = currentFile.getChanelId() + currentFile.getFileId();
            String logoPath = this.stickersDir + "/" + filePath + "/" + "logo.png";
            // The logo's file path becomes a Uri string, which loadImage passes to the image
            // loader.
            Uri uri = FileUtils.getInstance().getFileUri(activity, logoPath);

            BaseActivity.loadImage(activity, false, uri.toString(), viewHolder.icon, imageLoader, emptyOptions);
            viewHolder.icon.setTag(fileNames.get(position - 1));
        }

        return convertView;
    }

    /**
     * Builds options that use resId for the stub, empty-URI and failure images, keeps them in
     * dynamicOptions and returns them.
     */
    private DisplayImageOptions buildOptions(int resId) {
        this.dynamicOptions = new DisplayImageOptions.Builder()
                .showStubImage(resId).showImageForEmptyUri(resId).showImageOnFail(resId).cacheInMemory().cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        return this.dynamicOptions;
    }

    /**
     * Holds the single icon view of a sticker cell.
     */
    private class StickerViewHolder {
        public ImageView icon;
    }

}
