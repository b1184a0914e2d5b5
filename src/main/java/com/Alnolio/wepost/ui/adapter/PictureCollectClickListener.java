/*
 * Starts CollectDialogActivity for one picture, passing type 0, the picture URL and the owning
 * post's ID in a Bundle. It then applies the centre-scale transition on the adapter's activity.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.ui.CollectDialogActivity;

class PictureCollectClickListener implements View.OnClickListener {
    final PostDetailAdapter adapter;
    private final SendPicture picture;
    PictureCollectClickListener(PostDetailAdapter adapter, SendPicture picture) {
        this.adapter=adapter;
        this.picture=picture;
    }
    @Override
    public void onClick(View view) {
        Intent collect = new Intent(
                adapter.context, CollectDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putString("url", picture.getUrl());
        bundle.putString("post_id",
                adapter.post.getPost_ID());
        float scale = picture.getScale();
        // A scale of exactly 0 is treated as unknown and the extra is left out, so the dialog
        // finds no scale key rather than a zero ratio.
        if (scale != 0f)
            bundle.putFloat("scale", scale);
        collect.putExtras(bundle);
        adapter.context.startActivity(collect);
        adapter.activity.overridePendingTransition(
                R.anim.centre_scale,
                R.anim.centre_scale_out);
    }
}
