/*
 * Pairs a user_ID string with a user_album_small string; both are null until set, and the
 * accessors neither check nor change them.
 */
package com.Alnolio.wepost.model;

/**
 * 用户相集封装类
 */
public class PersonPhotoInfo {
    private String user_ID, user_album_small;

    public String getUser_ID() {
        return user_ID;
    }

    public void setUser_ID(String user_ID) {
        this.user_ID = user_ID;
    }

    public String getUser_album_small() {
        return user_album_small;
    }

    public void setUser_album_small(String user_album_small) {
        this.user_album_small = user_album_small;
    }
}
