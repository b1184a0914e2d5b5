/*
 * Shows a full-screen image preview. It shows a loading state, sets a RootClickListener on the
 * root layout and starts a BitmapLoadTask on a new thread; the zoom view's dismiss callback
 * finishes the activity.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.ui.view.ZoomImageView;

/**
 * 大图
 */
public class ImgView extends BaseActivity implements ZoomImageView.ImageActionListener {

    LinearLayout rootLayout;
    private Gallery gallery;
    ZoomImageView zoomView;


    Handler imgHandler = new ImgHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_view);
        rootLayout = (LinearLayout) findViewById(R.id.root);
        gallery = (Gallery) findViewById(R.id.gallery);

        rootLayout.setOnClickListener(new RootClickListener(this));

        showLoading();

        // Bitmap loading runs off the UI thread.
        new Thread(new BitmapLoadTask(this)).start();
    }


    @Override
    public void dismissImagePreview() {
        finish();
    }
}
