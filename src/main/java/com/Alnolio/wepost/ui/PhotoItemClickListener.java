/*
 * Forwards a tapped grid cell to the fragment's selectListener, passing the full selectedPhotos
 * list together with the tapped position rather than a single photo.
 */
package com.Alnolio.wepost.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 照片列表点击事件监听器
 */

class PhotoItemClickListener implements AdapterView.OnItemClickListener {

    PhotoItemClickListener(PhotoSelectFragment p) {
        this.fragment = p;
    }

    final PhotoSelectFragment fragment;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectListener.onPhotoSelected(fragment.selectedPhotos,position);
    }
}
