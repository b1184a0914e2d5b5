/*
 * Runnable that draws the given layout into a bitmap through BitmapUtil and saves it under path
 * and fileName; CollageLayout posts it so the capture happens after the collage views are added.
 */
package com.Alnolio.wepost.util;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

class LayoutSaveTask implements Runnable {

    private final RelativeLayout layout;
    private final String path;
    private final String fileName;

    LayoutSaveTask(RelativeLayout layout, String path, String fileName) {
        this.layout = layout;
        this.path = path;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapUtil.getInstance().captureView(layout);
        BitmapUtil.getInstance().saveBitmapAndGetFile(bitmap, path, fileName);
    }
}
