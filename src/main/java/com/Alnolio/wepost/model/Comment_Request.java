/*
 * Holds one comment's fields along with its author's display data, a token and two label lists,
 * and carries them between Android components through Parcel. writeToParcel and the Parcel
 * constructor move the same fields in the same fixed order, and CREATOR sends unparcelling to that
 * constructor, so reads and writes must always be changed together. compareTo orders comments by
 * their atime text, parsed through DateFormatter, so sorting a list puts earlier times first.
 * getUser_nickname returns a decoded form rather than the stored field.
 */
package com.Alnolio.wepost.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;

import java.util.Date;
import java.util.List;

/**
 * The natural order is by the time in atime, not by ID, and a comment whose atime is missing
 * compares as equal to every other.
 */
public class Comment_Request implements Parcelable, Comparable<Comment_Request> {
	private String comment_ID;
	private String user_ID;
	private String post_ID;
	private String comment_picture_big;
	private String comment_picture_small;
	private String comment_content;
	private String comment_video;
	/**
	 * Timestamp text that compareTo parses; it must be at least 19 characters long, and it is
	 * compared with milliseconds only when both sides are exactly 23 characters.
	 */
	private String atime;
	private int commnet_hidden;
	private String user_name;
	private String user_nickname;
	private String user_album_small;
	private List<TunxunHot> hot;
	private int offset;
	
	private String auth_token;
	
	private int type;
	private String comment_voice; // 语音文件地址
	private int comment_voice_time;// 语音文件时长
	private int comment_likenum;
	private int comment_unlikenum;
	private int status;
	private List<CustomHot> custom_hot_label; // 自定义热词相关
	
	public Comment_Request() {
		
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; a Parcel carries no field
	 * names, so one mismatch shifts every later value into the wrong field.
	 */
	public Comment_Request(Parcel parcel) {
		comment_ID = parcel.readString();
		user_ID = parcel.readString();
		post_ID = parcel.readString();
		comment_picture_big = parcel.readString();
		comment_picture_small = parcel.readString();
		comment_content = parcel.readString();
		comment_video = parcel.readString();
		// comment_voice is read here, before commnet_hidden, because that is where writeToParcel
		// puts it, not where the field is declared.
		comment_voice = parcel.readString();
		commnet_hidden = parcel.readInt();
		atime = parcel.readString();
		user_name = parcel.readString();
		user_nickname = parcel.readString();
		user_album_small = parcel.readString();
		auth_token = parcel.readString();
		type = parcel.readInt();
		comment_voice_time = parcel.readInt();
		comment_likenum = parcel.readInt();
		comment_unlikenum = parcel.readInt();
		status = parcel.readInt();
		// readArrayList needs a class loader that can find the element class, and the two lists
		// come back in the order custom_hot_label then hot, matching the writes.
		custom_hot_label = parcel.readArrayList(CustomHot.class.getClassLoader());
		hot = parcel.readArrayList(TunxunHot.class.getClassLoader());
		offset = parcel.readInt();
	}

	public List<CustomHot> getCustom_hot_label() {
		return custom_hot_label;
	}

	public void setCustom_hot_label(List<CustomHot> custom_hot_label) {
		this.custom_hot_label = custom_hot_label;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getComment_likenum() {
		return comment_likenum;
	}

	public void setComment_likenum(int comment_likenum) {
		this.comment_likenum = comment_likenum;
	}

	public int getComment_unlikenum() {
		return comment_unlikenum;
	}

	public void setComment_unlikenum(int comment_unlikenum) {
		this.comment_unlikenum = comment_unlikenum;
	}

	public int getComment_voice_time() {
		return comment_voice_time;
	}

	public void setComment_voice_time(int comment_voice_time) {
		this.comment_voice_time = comment_voice_time;
	}

	public String getComment_voice() {
		return comment_voice;
	}

	public void setComment_voice(String comment_voice) {
		this.comment_voice = comment_voice;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAuth_token() {
		return auth_token;
	}

	public void setAuth_token(String auth_token) {
		this.auth_token = auth_token;
	}

	public String getComment_ID() {
		return comment_ID;
	}

	public void setComment_ID(String comment_ID) {
		this.comment_ID = comment_ID;
	}

	public String getUser_ID() {
		return user_ID;
	}

	public void setUser_ID(String user_ID) {
		this.user_ID = user_ID;
	}

	public String getPost_ID() {
		return post_ID;
	}

	public void setPost_ID(String post_ID) {
		this.post_ID = post_ID;
	}

	public String getComment_picture_big() {
		return comment_picture_big;
	}

	public void setComment_picture_big(String comment_picture_big) {
		this.comment_picture_big = comment_picture_big;
	}

	public String getComment_picture_small() {
		return comment_picture_small;
	}

	public void setComment_picture_small(String comment_picture_small) {
		this.comment_picture_small = comment_picture_small;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getComment_video() {
		return comment_video;
	}

	public void setComment_video(String comment_video) {
		this.comment_video = comment_video;
	}

	public int getCommnet_hidden() {
		return commnet_hidden;
	}

	public void setCommnet_hidden(int commnet_hidden) {
		this.commnet_hidden = commnet_hidden;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_nickname() {
		// Returns the nickname passed through CommonHelper's urlDecode, so it may differ from
		// the raw value set or parcelled.
		return CommonHelper.getInstance().urlDecode(user_nickname);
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

	public List<TunxunHot> getHot() {
		return hot;
	}

	public void setHot(List<TunxunHot> hot) {
		this.hot = hot;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	@Override
	public int compareTo(Comment_Request c) {
		// A null pattern is passed when atime is not the 23-character form, leaving DateFormatter to
		// use its own pattern.
		String pattern = null;
		String t1 = null;
		String t2 = null;
		// If either atime is null, no parsing happens and 0 is returned, so such comments tie with
		// everything and keep their relative place under a stable sort.
		if (getAtime() != null && c.getAtime() != null) {
			// Only equal lengths of exactly 23 use the millisecond pattern; for example, lengths
			// 23 and 23 keep the full text, while 23 and 21 fall to the else branch.
			if (getAtime().length() == c.getAtime().length() && getAtime().length() == 23) {
				pattern = "yyyy-MM-dd HH:mm:ss SSS";
				t1 = getAtime();
				t2 = c.getAtime();
			} else {
				// Both values are cut to their first 19 characters, which drops anything after the
				// seconds of a yyyy-MM-dd HH:mm:ss layout; a shorter string makes substring throw
				// StringIndexOutOfBoundsException.
				t1 = getAtime().substring(0, 19);
				t2 = c.getAtime().substring(0, 19);
			}
			Date d1 = DateFormatter.getInstance().parseDate(t1, pattern);
			Date d2 = DateFormatter.getInstance().parseDate(t2, pattern);

			// If a is before b, return -1,Same, return 0,If a is after b, return 1.
			if (d1.before(d2)) {
				return -1;
			} else if (d2.before(d1)) {
				return 1;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(comment_ID);
		dest.writeString(user_ID);
		dest.writeString(post_ID);
		dest.writeString(comment_picture_big);
		dest.writeString(comment_picture_small);
		dest.writeString(comment_content);
		dest.writeString(comment_video);
		dest.writeString(comment_voice);
		dest.writeInt(commnet_hidden);
		dest.writeString(atime);
		dest.writeString(user_name);
		// The raw field is written, not the urlDecode result from getUser_nickname, so a round
		// trip keeps the stored form.
		dest.writeString(user_nickname);
		dest.writeString(user_album_small);
		dest.writeString(auth_token);
		dest.writeInt(type);
		dest.writeInt(comment_voice_time);
		dest.writeInt(comment_likenum);
		dest.writeInt(comment_unlikenum);
		dest.writeInt(status);
		// writeList stores each element's type along with its value, which is why the reading side
		// supplies the element classes' loaders.
		dest.writeList(custom_hot_label);
		dest.writeList(hot);
		dest.writeInt(offset);
	}
	
	/**
	 * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel;
	 * createFromParcel just hands off to the Parcel constructor.
	 */
	public static final Creator<Comment_Request> CREATOR = new Creator<Comment_Request>() {

		@Override
		public Comment_Request[] newArray(int size) {
			return new Comment_Request[size];
		}

		@Override
		public Comment_Request createFromParcel(Parcel source) {
			return new Comment_Request(source);
		}
	};

}
