/*
 * Runnable that caches the fragment's first posts for the home page as a JSON array in the
 * preference store, replacing whatever was stored there before.
 */
package com.Alnolio.wepost.ui;

import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.model.AttentionInfo;
import com.Alnolio.wepost.model.Post;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

class SaveAttentionRunnable implements Runnable {

    SaveAttentionRunnable(PersonalHomepageFragment f) {
        this.fragment = f;
    }

    final PersonalHomepageFragment fragment;

    @Override
    public void run() {
        List<Post> posts = new ArrayList<Post>();
        int size = fragment.attentionInfoList.size();
        // With 1 to 15 entries, every post is saved; an empty list leaves the stored value
        // untouched.
        if (size != 0 && size <= 15) {
            for (AttentionInfo info : fragment.attentionInfoList) {
                posts.add(info.getPost());
            }
            MyApplication.getInstance().getPreferenceStore().
                    setMyHomePagePost(JSON.toJSONString(posts));
        } else if (size != 0) {
            //之前的条数够16条了。
            for (int i = 0; i <= 15; i++) {
                // The loop covers indices 0 through 15, so 16 posts are saved; e.g. 20 entries
                // store posts 0 to 15. This branch runs only when size is above 15, so all 16
                // indices exist.
                posts.add(fragment.attentionInfoList.get(i).getPost());
            }
            MyApplication.getInstance().getPreferenceStore().
                    setMyHomePagePost(JSON.toJSONString(posts));
        }
    }
}
