/*
 * Runnable that scrolls the photo picker's thumbnail strip fully in direction 66
 * (View.FOCUS_RIGHT), reaching the strip through the posting listener's activity.
 */
package com.Alnolio.wepost.ui;

class SelectPhotoScrollRunnable implements Runnable {
    final SelectPhotoItemClickListener photoListener;

    SelectPhotoScrollRunnable(SelectPhotoItemClickListener photoListener) {
        this.photoListener = photoListener;
    }

    @Override
    public void run() {
        this.photoListener.activity.thumbnailScroll.fullScroll(66);
    }
}
