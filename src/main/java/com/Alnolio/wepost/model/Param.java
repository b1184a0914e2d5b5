/*
 * Gathers many request values as flat fields, each with one plain getter and setter and no checks.
 * Unset String and List fields stay null, and the two int fields stay 0. Two list fields hold
 * SendPicture and CheckInFriend objects by reference, so changing the caller's list after setting
 * it also changes what the getter returns.
 */
package com.Alnolio.wepost.model;

import java.util.List;

public class Param {
    /**
     * user_ID has its own declaration but is read and written like every other String field;
     * nothing ties it to friend_ID or business_ID.
     */
    private String user_ID;
    /**
     * These five strings share one declaration and each starts null; auth_token is stored and
     * returned as given, with no encoding or check here.
     */
    private String id, auth_token, truth_ID, truth_title, ans_content;
    /**
     * voice_time is kept as a String here, so any numeric use must parse it first; the other
     * strings on this line are also stored exactly as set.
     */
    private String ans_ID, com_content, voice_path, voice_time, type, post_content,post_activity,business_activity;
    /**
     * The list passed to setPicture is stored itself, not copied.
     */
    private List<SendPicture> picture;
    private String friend_ID, favorite_ID, favorite_name;
    /**
     * location and the two thumbnail strings are plain strings; nothing here derives one from
     * another or from the picture list.
     */
    private String location, pictures_thumb_big, pictures_thumb_small;
    /**
     * atime and btime are Strings, so this class checks no date format and does no date
     * arithmetic.
     */
    private String address, tags, atime, btime, business_PostId;
    private String business_ID;
    private String sex, user_type, user_interest_in;
    /**
     * Like picture, the friend list is kept by reference and stays null until setFriend runs.
     */
    private List<CheckInFriend> friend;
    /**
     * listID, pri_id and following_select are set and read separately; no method here links them.
     */
    private String listID,pri_id,following_select;
    /**
     * priv is an int, so a value never set reads as 0 and cannot be told from an explicit 0.
     */
    private int priv;
    /**
     * page likewise defaults to 0, and setPage accepts any int, negative ones included.
     */
    private int page;

    public String getFollowing_select() {
        return following_select;
    }

    public void setFollowing_select(String following_select) {
        this.following_select = following_select;
    }

    public String getBusiness_PostId() {
        return business_PostId;
    }

    public void setBusiness_PostId(String business_PostId) {
        this.business_PostId = business_PostId;
    }

    public String getUser_ID() {
        return user_ID;
    }

    public void setUser_ID(String user_ID) {
        this.user_ID = user_ID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getTruth_ID() {
        return truth_ID;
    }

    public void setTruth_ID(String truth_ID) {
        this.truth_ID = truth_ID;
    }

    public String getTruth_title() {
        return truth_title;
    }

    public void setTruth_title(String truth_title) {
        this.truth_title = truth_title;
    }

    public String getAns_content() {
        return ans_content;
    }

    public void setAns_content(String ans_content) {
        this.ans_content = ans_content;
    }

    public String getAns_ID() {
        return ans_ID;
    }

    public void setAns_ID(String ans_ID) {
        this.ans_ID = ans_ID;
    }

    /**
     * Returns the raw int with no paging math; a caller wanting the next page has to add to it and
     * call setPage.
     */
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getCom_content() {
        return com_content;
    }

    public void setCom_content(String com_content) {
        this.com_content = com_content;
    }

    public String getVoice_path() {
        return voice_path;
    }

    public void setVoice_path(String voice_path) {
        this.voice_path = voice_path;
    }

    public String getVoice_time() {
        return voice_time;
    }

    public void setVoice_time(String voice_time) {
        this.voice_time = voice_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the same list object that was set, or null, so check for null before iterating.
     */
    public List<SendPicture> getPicture() {
        return picture;
    }

    public void setPicture(List<SendPicture> picture) {
        this.picture = picture;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Same as getPicture: returns the stored list or null.
     */
    public List<CheckInFriend> getFriend() {
        return friend;
    }

    public void setFriend(List<CheckInFriend> friend) {
        this.friend = friend;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPictures_thumb_big() {
        return pictures_thumb_big;
    }

    public void setPictures_thumb_big(String pictures_thumb_big) {
        this.pictures_thumb_big = pictures_thumb_big;
    }

    public String getPictures_thumb_small() {
        return pictures_thumb_small;
    }

    public void setPictures_thumb_small(String pictures_thumb_small) {
        this.pictures_thumb_small = pictures_thumb_small;
    }

    public String getFavorite_name() {
        return favorite_name;
    }

    public void setFavorite_name(String favorite_name) {
        this.favorite_name = favorite_name;
    }

    public String getFavorite_ID() {
        return favorite_ID;
    }

    public void setFavorite_ID(String favorite_ID) {
        this.favorite_ID = favorite_ID;
    }

    public String getBusiness_ID() {
        return business_ID;
    }

    public void setBusiness_ID(String business_ID) {
        this.business_ID = business_ID;
    }

    public String getFriend_ID() {
        return friend_ID;
    }

    public void setFriend_ID(String friend_ID) {
        this.friend_ID = friend_ID;
    }

    public int getPriv() {
        return priv;
    }

    public void setPriv(int priv) {
        this.priv = priv;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUser_interest_in() {
        return user_interest_in;
    }

    public void setUser_interest_in(String user_interest_in) {
        this.user_interest_in = user_interest_in;
    }

	public String getPost_activity() {
		return post_activity;
	}

	public void setPost_activity(String post_activity) {
		this.post_activity = post_activity;
	}

	public String getBusiness_activity() {
		return business_activity;
	}

	public void setBusiness_activity(String business_activity) {
		this.business_activity = business_activity;
	}

	public String getPri_id() {
		return pri_id;
	}

	public void setPri_id(String pri_id) {
		this.pri_id = pri_id;
	}

	public String getListID() {
		return listID;
	}

	public void setListID(String listID) {
		this.listID = listID;
	}
	
	

}
