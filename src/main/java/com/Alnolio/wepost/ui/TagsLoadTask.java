/*
 * Runnable that loads the fragment's "tags" data, showing the loading dialog only while firstLoad
 * is true.
 */
package com.Alnolio.wepost.ui;

class TagsLoadTask implements Runnable {
    final HotFragment owner;

    TagsLoadTask(HotFragment hotFragment) {
        owner = hotFragment;
    }

    public void run() {
        owner.loadTags(Boolean.valueOf(owner.firstLoad), "tags");
    }
}
