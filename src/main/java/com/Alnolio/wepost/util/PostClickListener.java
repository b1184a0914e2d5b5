/*
 * Click handler that opens PostDetailsActivity for one post. The post and its user are serialized
 * to JSON strings with fastjson, type is fixed at 2, and pos carries the index given at
 * construction, which CollageLayout sets to the clicked image's position in the collage.
 */
package com.Alnolio.wepost.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.PostDetailsActivity;
import com.alibaba.fastjson.JSON;

class PostClickListener implements View.OnClickListener {

    private final Context context;
    private final Post post;
    private final WP_User user;
    private final int position;

    PostClickListener(Context context, Post post, WP_User user, int position) {
        this.context = context;
        this.post = post;
        this.user = user;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, PostDetailsActivity.class);
        Bundle bun = new Bundle();
        bun.putString("post", JSON.toJSONString(post));
        bun.putString("user", JSON.toJSONString(user));
        bun.putInt("type", 2);
        bun.putInt("pos", position);
        intent.putExtras(bun);
        context.startActivity(intent);
    }
}
