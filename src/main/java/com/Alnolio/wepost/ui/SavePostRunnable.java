/*
 * Runnable that prepends one post to the home-page post list stored as JSON in the preference
 * store, then writes the whole list back.
 */
package com.Alnolio.wepost.ui;

import android.text.TextUtils;

import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.model.Post;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

class SavePostRunnable implements Runnable {

    SavePostRunnable(PersonalHomepageFragment q, Post p) {
        this.fragment = q;
        this.post = p;
    }

    final PersonalHomepageFragment fragment;
    private final Post post;

    @Override
    public void run() {
        String isSavePostString = MyApplication.getInstance().getPreferenceStore().
                getMyHomePagePost();
        List<Post> postList;
        // An empty stored string, or one that fails to parse, starts a new list, so in the failure
        // case the old stored content is replaced.
        if (!TextUtils.isEmpty(isSavePostString)) {
            try {
                postList = JSON.parseArray(isSavePostString, Post.class);
            } catch (Exception e) {
                postList = new ArrayList<Post>();
            }
        } else {
            postList = new ArrayList<Post>();
        }
        // Index 0 puts the new post first: a stored list [A, B] becomes [post, A, B].
        postList.add(0, post);
        MyApplication.getInstance().getPreferenceStore().
                setMyHomePagePost(JSON.toJSONString(postList));
    }
}
