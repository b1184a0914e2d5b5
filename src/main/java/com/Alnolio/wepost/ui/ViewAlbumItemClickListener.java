/*
 * Item click listener for ViewAlbum that closes the album screen on any item tap, whatever
 * position or id was chosen.
 */
package com.Alnolio.wepost.ui;

import android.view.View;
import android.widget.AdapterView;

class ViewAlbumItemClickListener implements AdapterView.OnItemClickListener {
    final ViewAlbum album;

    ViewAlbumItemClickListener(ViewAlbum album) {
        this.album = album;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        album.finish();
    }
}
