/*
 * Holds many post fields as flat values with getters and setters, plus lists of nested objects
 * such as pictures, comments and praise entries. Three getters, getPost_content, getContent and
 * getTitle, run the stored value through the CommonHelper singleton's urlDecode on every call, so
 * those fields keep exactly what was set while reads return the decoded form. Counts such as
 * post_likenum or picture_size are separate ints and are not derived from the matching lists.
 */
package com.Alnolio.wepost.model;

import com.Alnolio.wepost.util.CommonHelper;

import java.util.List;

public class Post {
    /**
     * id and post_ID are separate fields with separate accessors; nothing here keeps them equal.
     */
    private String id;
    /**
     * Stored and returned unchanged, with no check.
     */
    private String auth_token;
    /**
     * status is an int with no range check; it reads 0 until set.
     */
    private int status;
    private String atime;
    /**
     * These location and picture values are plain strings; latitude and longitude are kept as
     * text, not numbers.
     */
    private String post_ID, post_content, post_latitude, post_location, post_longitude, post_picture_big, post_picture_small;
    /**
     * post_votenum is a String while the like and unlike counts below are ints, so it has to be
     * parsed before any arithmetic.
     */
    private String post_video, post_voice, user_ID, user_nickname, post_votenum, pictures_thumb_big, pictures_thumb_small, post_type;
    private String label_activity_ID, label_hot_ID, post_activity, business_activity;
    /**
     * These counters start at 0, and the setters accept any int, so keeping them non-negative is
     * left to callers.
     */
    private int post_likenum, post_voice_time, post_hidden, post_share, post_unlikenum;
    /**
     * Set separately from the comments list, so the two can disagree in size.
     */
    private int post_commentnum;
    private String post_check_location;
    private String post_check_address,type;
    private int collect_status;
    /**
     * collections and collect_status are independent ints; changing one does not update the other.
     */
    private int collections;

    /**
     * reprint and cate_pro are ints with no range check.
     */
    private int reprint, reprint_num,cate_pro; // reprint_num 转帖的数量
    /**
     * reprint_id and original_id are stored as given; nothing links them to the two WP_User fields
     * below.
     */
    private String reprint_id, original_id;
    /**
     * Both user objects stay null until set.
     */
    private WP_User original_userinfo, reprint_userinfo;

    /**
     * Each list holds PersonPhotoInfo entries, each pairing a user_ID with an album string; their
     * sizes are not tied to post_likenum or post_unlikenum.
     */
    private List<PersonPhotoInfo> praise, unpraise;
    private List<TunxunHot> hot;
    /**
     * custom_hot_label and hot are separate lists of different types, each null until set.
     */
    private List<CustomHot> custom_hot_label;
    private List<Tunxunactivity> activity;
    private List<Comment> comments;
    /**
     * picture is stored by reference; picture_size is a separate int and is not updated when this
     * list changes.
     */
    private List<SendPicture> picture;

    /**
     * title and content are read through urlDecode, while url is returned raw.
     */
    private String title, content, url;
    /**
     * scale is a float that reads 0.0 until set; no method here uses it to compute anything.
     */
    private float scale;
    private int picture_size,page;

    /**
     * page is an int that defaults to 0 and is not checked against any bound.
     */
    public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public List<CustomHot> getCustom_hot_label() {
		return custom_hot_label;
	}

	public void setCustom_hot_label(List<CustomHot> custom_hot_label) {
		this.custom_hot_label = custom_hot_label;
	}

	/**
	 * Returns the stored comments list or null; post_commentnum is not recomputed from it.
	 */
	public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public List<Tunxunactivity> getActivity() {
        return activity;
    }

    public void setActivity(List<Tunxunactivity> activity) {
        this.activity = activity;
    }

    public int getPost_voice_time() {
        return post_voice_time;
    }

    public void setPost_voice_time(int post_voice_time) {
        this.post_voice_time = post_voice_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getPost_ID() {
        return post_ID;
    }

    public String getLabel_activity_ID() {
        return label_activity_ID;
    }

    public void setLabel_activity_ID(String label_activity_ID) {
        this.label_activity_ID = label_activity_ID;
    }

    public String getLabel_hot_ID() {
        return label_hot_ID;
    }

    public void setLabel_hot_ID(String label_hot_ID) {
        this.label_hot_ID = label_hot_ID;
    }

    public void setPost_ID(String post_ID) {
        this.post_ID = post_ID;
    }

    public int getPost_commentnum() {
        return post_commentnum;
    }

    public void setPost_commentnum(int post_commentnum) {
        this.post_commentnum = post_commentnum;
    }

    /**
     * Decodes on every read instead of once in the setter, so repeated calls redo the work and the
     * field keeps the text as it was set.
     */
    public String getPost_content() {
        return CommonHelper.getInstance().urlDecode(post_content);
    }

    /**
     * Stores the value as given; the matching getter decodes it, so already-decoded text set here
     * still passes through urlDecode again on read.
     */
    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public int getPost_hidden() {
        return post_hidden;
    }

    public void setPost_hidden(int post_hidden) {
        this.post_hidden = post_hidden;
    }

    public String getPost_latitude() {
        return post_latitude;
    }

    public void setPost_latitude(String post_latitude) {
        this.post_latitude = post_latitude;
    }

    public int getPost_likenum() {
        return post_likenum;
    }

    public void setPost_likenum(int post_likenum) {
        this.post_likenum = post_likenum;
    }

    public String getPost_location() {
        return post_location;
    }

    public void setPost_location(String post_location) {
        this.post_location = post_location;
    }

    public String getPost_longitude() {
        return post_longitude;
    }

    public void setPost_longitude(String post_longitude) {
        this.post_longitude = post_longitude;
    }

    public String getPost_picture_big() {
        return post_picture_big;
    }

    public void setPost_picture_big(String post_picture_big) {
        this.post_picture_big = post_picture_big;
    }

    public String getPost_picture_small() {
        return post_picture_small;
    }

    public void setPost_picture_small(String post_picture_small) {
        this.post_picture_small = post_picture_small;
    }

    public int getPost_share() {
        return post_share;
    }

    public void setPost_share(int post_share) {
        this.post_share = post_share;
    }

    public int getPost_unlikenum() {
        return post_unlikenum;
    }

    public void setPost_unlikenum(int post_unlikenum) {
        this.post_unlikenum = post_unlikenum;
    }

    public String getPost_video() {
        return post_video;
    }

    public void setPost_video(String post_video) {
        this.post_video = post_video;
    }

    public String getPost_voice() {
        return post_voice;
    }

    public void setPost_voice(String post_voice) {
        this.post_voice = post_voice;
    }

    public String getUser_ID() {
        return user_ID;
    }

    public void setUser_ID(String user_ID) {
        this.user_ID = user_ID;
    }

    public List<TunxunHot> getHot() {
        return hot;
    }

    public void setHot(List<TunxunHot> hot) {
        this.hot = hot;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getPost_votenum() {
        return post_votenum;
    }

    public void setPost_votenum(String post_votenum) {
        this.post_votenum = post_votenum;
    }

    /**
     * Returns the stored list or null; its size is independent of post_likenum.
     */
    public List<PersonPhotoInfo> getPraise() {
        return praise;
    }

    public void setPraise(List<PersonPhotoInfo> praise) {
        this.praise = praise;
    }

    public List<PersonPhotoInfo> getUnpraise() {
        return unpraise;
    }

    public void setUnpraise(List<PersonPhotoInfo> unpraise) {
        this.unpraise = unpraise;
    }

    /**
     * Returns the stored list itself or null; editing it changes this post's list.
     */
    public List<SendPicture> getPicture() {
        return picture;
    }

    public void setPicture(List<SendPicture> picture) {
        this.picture = picture;
    }

    public String getPictures_thumb_big() {
        return pictures_thumb_big;
    }

    public void setPictures_thumb_big(String pictures_thumb_big) {
        this.pictures_thumb_big = pictures_thumb_big;
    }

    /**
     * Reads the same pictures_thumb_small field as getPictures_thumb_small, so the two getter
     * names always agree.
     */
    public String getPictures_thumb_samll() {
        return pictures_thumb_small;
    }

    /**
     * Also writes pictures_thumb_small, so a value set here or through setPictures_thumb_small
     * replaces the other.
     */
    public void setPictures_thumb_samll(String pictures_thumb_samll) {
        this.pictures_thumb_small = pictures_thumb_samll;
    }

    public String getPictures_thumb_small() {
        return pictures_thumb_small;
    }

    public void setPictures_thumb_small(String pictures_thumb_small) {
        this.pictures_thumb_small = pictures_thumb_small;
    }

    /**
     * Returns only what setPicture_size stored, not the current size of the picture list.
     */
    public int getPicture_size() {
        return picture_size;
    }

    public void setPicture_size(int picture_size) {
        this.picture_size = picture_size;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public String getPost_check_address() {
        return post_check_address;
    }

    public void setPost_check_address(String post_check_address) {
        this.post_check_address = post_check_address;
    }

    public String getPost_check_location() {
        return post_check_location;
    }

    public void setPost_check_location(String post_check_location) {
        this.post_check_location = post_check_location;
    }

    public int getCollect_status() {
        return collect_status;
    }

    public void setCollect_status(int collect_status) {
        this.collect_status = collect_status;
    }

    public int getCollections() {
        return collections;
    }

    public void setCollections(int collections) {
        this.collections = collections;
    }

    public int getReprint() {
        return reprint;
    }

    public void setReprint(int reprint) {
        this.reprint = reprint;
    }

    public String getReprint_id() {
        return reprint_id;
    }

    public void setReprint_id(String reprint_id) {
        this.reprint_id = reprint_id;
    }

    public String getOriginal_id() {
        return original_id;
    }

    public void setOriginal_id(String original_id) {
        this.original_id = original_id;
    }

    public int getReprint_num() {
        return reprint_num;
    }

    public void setReprint_num(int reprint_num) {
        this.reprint_num = reprint_num;
    }

    public WP_User getOriginal_userinfo() {
        return original_userinfo;
    }

    public void setOriginal_userinfo(WP_User original_userinfo) {
        this.original_userinfo = original_userinfo;
    }

    public WP_User getReprint_userinfo() {
        return reprint_userinfo;
    }

    public void setReprint_userinfo(WP_User reprint_userinfo) {
        this.reprint_userinfo = reprint_userinfo;
    }

    /**
     * Follows the same decode-on-read rule as getPost_content, applied to content.
     */
    public String getContent() {
        return CommonHelper.getInstance().urlDecode(content);
    }

    /**
     * Keeps content exactly as given; only getContent decodes it.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * title also passes through urlDecode each time it is read.
     */
    public String getTitle() {
        return CommonHelper.getInstance().urlDecode(title);
    }

    /**
     * Stores title raw; read it through getTitle for the decoded form.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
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

	public int getCate_pro() {
		return cate_pro;
	}

	public void setCate_pro(int cate_pro) {
		this.cate_pro = cate_pro;
	}
    
    

}
