/*
 * Lists TuxunGame items, each row showing the game's logo and title. On each call, getView binds a
 * new GameClickListener to the whole row. That listener reads the package-private context to open
 * the game's url in WebActivity. setGames replaces the list and rebinds the visible rows.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.TuxunGame;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class GameListAdapter extends BaseAdapter {
    private List<TuxunGame> games;
    /**
     * Package-private so GameClickListener can start an activity from it.
     */
    Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Passed to loadImage on every bind; it is set to false here and not changed anywhere in this
     * class.
     */
    private boolean flag;

    public GameListAdapter(List<TuxunGame> games, Context context, ImageLoader imageLoader) {
        this.games = games;
        this.context = context;
        this.imageLoader = imageLoader;
        // ic_load shows while an image loads, and ic_empty shows for an empty uri or a failed
        // load.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_load).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        flag = false;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setGames.
        return position;
    }

    public void setGames(List<TuxunGame> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views so findViewById runs only when a row is inflated.
     */
    static class GameViewHolder {
        ImageView logo;
        TextView title, lode, condition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TuxunGame tuxunGame = games.get(position);
        GameViewHolder holder = null;
        if (convertView == null || convertView.getTag() == null) {
            holder = new GameViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.game_list_item, null);
            holder.logo = (ImageView) convertView.findViewById(R.id.img_gamelogo);
            holder.title = (TextView) convertView.findViewById(R.id.game_title);
            holder.lode = (TextView) convertView.findViewById(R.id.tv_gamelode);
            holder.condition = (TextView) convertView.findViewById(R.id.tv_condition);
            convertView.setTag(holder);
        } else {
            holder = (GameViewHolder) convertView.getTag();
        }
        String icon = tuxunGame.getLogo();
        // An empty logo or title clears the row, so a reused row never shows the previous game's
        // image or title.
        if (!TextUtils.isEmpty(icon)) {
            BaseActivity.loadImage(context, flag, icon, holder.logo, imageLoader, displayOptions);
        } else {
            // Cancelling first stops a load started for the previous game on this recycled view,
            // which could otherwise finish after the placeholder is set and overwrite it.
            imageLoader.cancelDisplayTask(holder.logo);
            holder.logo.setImageResource(R.drawable.ic_empty);
        }
        if (!TextUtils.isEmpty(tuxunGame.getTitle())) {
            holder.title.setText(tuxunGame.getTitle());
        } else {
            holder.title.setText("");
        }
        // Rebinding on every call makes a recycled row open the game it now shows, not the one it
        // was first inflated for.
        this.bindItemClick(convertView, position, tuxunGame);
        return convertView;
    }

    /**
     * The listener holds the game object itself, so a later setGames does not change which game a
     * bound row opens.
     */
    private void bindItemClick(View convertView, int position, TuxunGame game) {
        convertView.setOnClickListener(new GameClickListener(this, game));
    }

}
