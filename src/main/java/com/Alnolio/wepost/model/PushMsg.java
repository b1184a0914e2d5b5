/*
 * Holds one notice as a flat header of ids, type code, read flag, time and sender details, plus
 * nested objects for the post, comment, letter, truth answer, private message or system message it
 * points at. Setters store their arguments as given and getters return them unchanged, and nothing
 * here validates or derives a value. Any nested part that was never set reads as null and any
 * unset int reads as 0, so a reader must check each nested object before using it.
 */
package com.Alnolio.wepost.model;

/**
 * One notice of the message list (user/message): who did what, and the post, comment, letter,
 * truth answer, private message or system message it refers to.
 */
public class PushMsg {
	private String id;
	private String from_id;
	/**
	 * type, picture_size, fan and fans_open are primitive ints, so a missing value arrives as 0;
	 * for fan that reads the same as not followed, and for fans_open it matches neither 1 nor 2.
	 */
	private int type;
	private int picture_size;
	/**
	 * isread is kept as text rather than a boolean; going by its documented ending, "10" counts as
	 * unread and "01" as read, while a null or empty value matches neither.
	 */
	private String isread;
	/**
	 * time is kept as the text it was set with; no date parsing happens here.
	 */
	private String time;
	private String user_ID;
	private String user_name;
	private String user_nickname;
	private String user_album_small;
	private String type_content;
	private String post_ID;
	private String post_content;
	private String post_picture_small;
	private String post_voice;
	private String comment_ID;
	/**
	 * comment_content holds the whole Comment while comment_ID holds only an id; they are set
	 * separately, so nothing here keeps the two in step.
	 */
	private Comment comment_content;
	private int fan;
	private int fans_open;
	private FansLetter fans_message;
	private FansLetterComment fans_replay_message;
	/**
	 * sincere_words_step and sincere_words share the TruthComment type but are separate fields;
	 * setting one leaves the other untouched.
	 */
	private TruthComment sincere_words_step;
	private TruthComment sincere_words;
	/**
	 * private_message and sys, like the other nested parts, stay null until set.
	 */
	private PushPrivateMessage private_message;
	private PushSystem sys;

	/** Notice id, sent back by set/delnotice. */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** Id of the user the notice comes from (the follow target). */
	public String getFrom_id() {
		return from_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	/** Notice type code; PushMsgAdapter picks the row layout and action from it. */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPicture_size() {
		return picture_size;
	}

	public void setPicture_size(int picture_size) {
		this.picture_size = picture_size;
	}

	/** Ends in "0" when unread, "1" when read. */
	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUser_ID() {
		return user_ID;
	}

	public void setUser_ID(String user_ID) {
		this.user_ID = user_ID;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getUser_album_small() {
		return user_album_small;
	}

	public void setUser_album_small(String user_album_small) {
		this.user_album_small = user_album_small;
	}

	/** Text that describes the notice, shown after the user's name. */
	public String getType_content() {
		return type_content;
	}

	public void setType_content(String type_content) {
		this.type_content = type_content;
	}

	public String getPost_ID() {
		return post_ID;
	}

	public void setPost_ID(String post_ID) {
		this.post_ID = post_ID;
	}

	public String getPost_content() {
		return post_content;
	}

	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}

	public String getPost_picture_small() {
		return post_picture_small;
	}

	public void setPost_picture_small(String post_picture_small) {
		this.post_picture_small = post_picture_small;
	}

	public String getPost_voice() {
		return post_voice;
	}

	public void setPost_voice(String post_voice) {
		this.post_voice = post_voice;
	}

	public String getComment_ID() {
		return comment_ID;
	}

	public void setComment_ID(String comment_ID) {
		this.comment_ID = comment_ID;
	}

	public Comment getComment_content() {
		return comment_content;
	}

	public void setComment_content(Comment comment_content) {
		this.comment_content = comment_content;
	}

	/** Follow status with the sender: 0/2 not followed, 1 followed, 3 both. */
	public int getFan() {
		return fan;
	}

	public void setFan(int fan) {
		this.fan = fan;
	}

	/** 1 anonymous, 2 named. */
	public int getFans_open() {
		return fans_open;
	}

	public void setFans_open(int fans_open) {
		this.fans_open = fans_open;
	}

	public FansLetter getFans_message() {
		return fans_message;
	}

	public void setFans_message(FansLetter fans_message) {
		this.fans_message = fans_message;
	}

	public FansLetterComment getFans_replay_message() {
		return fans_replay_message;
	}

	public void setFans_replay_message(FansLetterComment fans_replay_message) {
		this.fans_replay_message = fans_replay_message;
	}

	public TruthComment getSincere_words_step() {
		return sincere_words_step;
	}

	public void setSincere_words_step(TruthComment sincere_words_step) {
		this.sincere_words_step = sincere_words_step;
	}

	public TruthComment getSincere_words() {
		return sincere_words;
	}

	public void setSincere_words(TruthComment sincere_words) {
		this.sincere_words = sincere_words;
	}

	public PushPrivateMessage getPrivate_message() {
		return private_message;
	}

	public void setPrivate_message(PushPrivateMessage private_message) {
		this.private_message = private_message;
	}

	public PushSystem getSys() {
		return sys;
	}

	public void setSys(PushSystem sys) {
		this.sys = sys;
	}
}
