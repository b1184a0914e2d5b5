/*
 * Runnable that turns the fragment's homePageInfo into a JSON string with fastjson and stores it
 * through setHomepageInfo.
 */
package com.Alnolio.wepost.ui;

import com.Alnolio.wepost.MyApplication;
import com.alibaba.fastjson.JSON;

class SaveDraftTask implements Runnable {
    final HomePageFragment owner;

    SaveDraftTask(HomePageFragment fragment) {
        owner = fragment;
    }

    public void run() {
        MyApplication.getInstance().getPreferenceStore().setHomepageInfo(JSON.toJSONString(owner.homePageInfo));
    }
}
