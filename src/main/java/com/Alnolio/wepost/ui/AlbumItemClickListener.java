/*
 * Forwards a tapped album to the fragment's listener: the row position indexes fragment.albums,
 * and that album's photo list is passed to onAlbumSelected.
 */
package com.Alnolio.wepost.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 相册列表点击事件监听器
 */

class AlbumItemClickListener implements AdapterView.OnItemClickListener {

    AlbumItemClickListener(AlbumFragment a) {
        this.fragment = a;
    }

    final AlbumFragment fragment;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.listener.onAlbumSelected(fragment.albums.get(position).getList());
    }
}
