/*
 * Describes one picture together with its post data: image settings, text and voice, tagged
 * people, the owning account and counters, all in one flat object. Setters store their arguments
 * as given and getters return them unchanged, with no derived fields or checks. Lists such as
 * merchants and tag are held by reference, so a change made through the caller's list shows here
 * too.
 */
package com.Alnolio.wepost.model;

import java.util.List;

/**
 * A picture of a post, or of a business account post: the image (url, small_url, scale, degree,
 * filter), its text, voice, tagged people, the account (userinfo) and its counts.
 */
public class SendPicture {
	private String id;
	private String user_id;
	/**
	 * userinfo is a nested OffUser that stays null until set, so its fields can only be read after
	 * a null check.
	 */
	private OffUser userinfo;
	/**
	 * merchants and tag are null, not empty lists, when never set, so iterating them without a
	 * check throws NullPointerException.
	 */
	private List<Merchant> merchants;
	private int position;
	private String url;
	private String small_url;
	/**
	 * scale is a float and reads 0.0f when never set; degree and filterPos read 0 in the same
	 * case.
	 */
	private float scale;
	private int degree;
	private int filterPos;
	/**
	 * offset is the only boxed Integer, so unlike the int fields it can be null; unboxing
	 * getOffset() into an int throws NullPointerException when it was never set.
	 */
	private Integer offset;
	private String title;
	private String content;
	private String description;
	private String voice_url;
	/**
	 * post_voice_time reads 0 when unset, which looks the same as a real zero.
	 */
	private int post_voice_time;
	private List<Tag> tag;
	private String atime;
	/**
	 * status, collect_status and the counters below are primitive ints, so a missing count reads
	 * as 0 and cannot be told apart from a real zero.
	 */
	private int status;
	private int collect_status;
	private int collections;
	private int cpc;
	private int post_likenum;
	private int post_commentnum;
	private int photo_likenum;
	private int photo_commentnum;
	/** Kind of business post; 3 is an activity, opened in the activity page. */
	private int cate_pro;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public OffUser getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(OffUser userinfo) {
		this.userinfo = userinfo;
	}

	public List<Merchant> getMerchants() {
		return merchants;
	}

	public void setMerchants(List<Merchant> merchants) {
		this.merchants = merchants;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSmall_url() {
		return small_url;
	}

	public void setSmall_url(String small_url) {
		this.small_url = small_url;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public int getFilterPos() {
		return filterPos;
	}

	public void setFilterPos(int filterPos) {
		this.filterPos = filterPos;
	}

	public Integer getOffset() {
		return offset;
	}

	public void setOffset(Integer offset) {
		this.offset = offset;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVoice_url() {
		return voice_url;
	}

	public void setVoice_url(String voice_url) {
		this.voice_url = voice_url;
	}

	public int getPost_voice_time() {
		return post_voice_time;
	}

	public void setPost_voice_time(int post_voice_time) {
		this.post_voice_time = post_voice_time;
	}

	public List<Tag> getTag() {
		return tag;
	}

	public void setTag(List<Tag> tag) {
		this.tag = tag;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public int getCpc() {
		return cpc;
	}

	public void setCpc(int cpc) {
		this.cpc = cpc;
	}

	public int getPost_likenum() {
		return post_likenum;
	}

	public void setPost_likenum(int post_likenum) {
		this.post_likenum = post_likenum;
	}

	public int getPost_commentnum() {
		return post_commentnum;
	}

	public void setPost_commentnum(int post_commentnum) {
		this.post_commentnum = post_commentnum;
	}

	public int getPhoto_likenum() {
		return photo_likenum;
	}

	public void setPhoto_likenum(int photo_likenum) {
		this.photo_likenum = photo_likenum;
	}

	public int getPhoto_commentnum() {
		return photo_commentnum;
	}

	public void setPhoto_commentnum(int photo_commentnum) {
		this.photo_commentnum = photo_commentnum;
	}

	/**
	 * cate_pro is an int, so a value that was never set reads as 0, not the activity code 3.
	 */
	public int getCate_pro() {
		return cate_pro;
	}

	public void setCate_pro(int cate_pro) {
		this.cate_pro = cate_pro;
	}
}
