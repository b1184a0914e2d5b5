/*
 * Holds one comment: its IDs, picture, video and voice references, text, timing, like and unlike
 * counts, user display fields and two tag lists. It can travel in Android Parcels. The Parcel
 * constructor reads the fields back in exactly the order writeToParcel writes them. compareTo
 * orders comments by atime, parsing both time strings with DateFormatter. The content and nickname
 * getters URL-decode on read, while the setters and the parcel code handle the stored, undecoded
 * values.
 */
package com.Alnolio.wepost.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;

import java.util.Date;
import java.util.List;

/**
 * 评论
 * 
 */
public class Comment implements Parcelable, Comparable<Comment> {

    private String comment_ID;
    private String user_ID;
    private String post_ID;
    private String comment_picture_big;
    private String comment_picture_small;
    private String comment_content;
    private String comment_video;
    private String comment_voice;
    /**
     * Parceled as an int between comment_voice and atime; its spelling is shared by the accessors
     * below.
     */
    private int commnet_hidden;
    /**
     * Time string used by compareTo. A value of exactly 23 characters is parsed with milliseconds
     * when the other comment's is too. Otherwise only the first 19 characters are used.
     */
    private String atime;
    private String user_name;
    private String user_nickname;
    private String user_album_small; 
    private String auth_token;
    private int status;
    /**
     * Written with writeList and read back with readArrayList, so after a parcel round trip the
     * list is an ArrayList.
     */
    private List<CustomHot> custom_hot_label;   //标签
    private List<TunxunHot> hot;
    private int type;
    private int comment_voice_time;
    private int comment_likenum;
    private int comment_unlikenum;
    /**
     * Last value in the parcel layout; any new field must be added to writeToParcel and the Parcel
     * constructor at the same position.
     */
    private int offset;
    
    public List<CustomHot> getCustom_hot_label() {
		return custom_hot_label;
	}

	public void setCustom_hot_label(List<CustomHot> custom_hot_label) {
		this.custom_hot_label = custom_hot_label;
	}

    /**
     * 获取 状态
     *
     * @return status 状态
     */
    public int getStatus() {
        return status;
    }

    /**
     * 设置 状态
     *
     * @param status 状态
     */
    public void setStatus(int status) {
        this.status = status;
    }
    
    /**
     * 获取 赞数量
     *
     * @return comment_likenum 赞数量
     */
    public int getComment_likenum() {
        return comment_likenum;
    }

    /**
     * 设置 赞数量
     *
     * @param comment_likenum 赞数量
     */
    public void setComment_likenum(int comment_likenum) {
        this.comment_likenum = comment_likenum;
    }

    /**
     * 获取 踩数量
     *
     * @return comment_unlikenum 踩数量
     */
    public int getComment_unlikenum() {
        return comment_unlikenum;
    }

    /**
     * 设置 踩数量
     *
     * @param comment_unlikenum 踩数量
     */
    public void setComment_unlikenum(int comment_unlikenum) {
        this.comment_unlikenum = comment_unlikenum;
    }
    
    /**
     * 获取 语音评论时间长度
     *
     * @return comment_voice_time 语音评论时间长度
     */
    public int getComment_voice_time() {
        return comment_voice_time;
    }

    /**
     * 设置 语音评论时间长度
     *
     * @param comment_voice_time 语音评论时间长度
     */
    public void setComment_voice_time(int comment_voice_time) {
        this.comment_voice_time = comment_voice_time;
    }

    /**
     * 获取 语音评论
     *
     * @return comment_voice 语音评论
     */
    public String getComment_voice() {
        return comment_voice;
    }

    /**
     * 设置 语音评论
     *
     * @param comment_voice 语音评论
     */
    public void setComment_voice(String comment_voice) {
        this.comment_voice = comment_voice;
    }
    
    /**
     * 获取 评论聊天类型
     *
     * @return type 评论聊天类型
     */
    public int getType() {
        return type;
    }

    /**
     * 设置 评论聊天类型
     *
     * @param type 评论聊天类型
     */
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

  
    /**
     * Returns the URL-decoded form. The setter and writeToParcel use the raw field, so the text
     * stays encoded across a parcel round trip and is decoded only when read here.
     */
    public String getComment_content() {
        return CommonHelper.getInstance().urlDecode(comment_content);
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

   
    /**
     * Decoded on each read, like the content; the field keeps the value exactly as set.
     */
    public String getUser_nickname() {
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

	
    /**
     * Builds an empty comment to be filled field by field: references start null and ints start 0.
     */
    public Comment() {
    }
    
    /**
     * Reads values in the same sequence writeToParcel writes them: eight strings, commnet_hidden,
     * six strings, five ints, the two lists, then offset. A mismatch in type or position shifts
     * every later value.
     */
    public Comment(Parcel in) {
        comment_ID = in.readString();
        user_ID = in.readString();
        post_ID = in.readString();
        comment_picture_big = in.readString();
        comment_picture_small = in.readString();
        comment_content = in.readString();
        comment_video = in.readString();
        comment_voice = in.readString();
        commnet_hidden = in.readInt();
        atime = in.readString();
        user_name = in.readString();
        user_nickname = in.readString();
        user_album_small = in.readString();
        auth_token = in.readString();
        type = in.readInt();
        comment_voice_time = in.readInt();
        comment_likenum = in.readInt();
        comment_unlikenum = in.readInt();
        status = in.readInt();
        // The class loader lets the parcel rebuild the list elements; CustomHot elements travel as
        // Serializable objects.
        custom_hot_label = in.readArrayList(CustomHot.class.getClassLoader());
        hot = in.readArrayList(TunxunHot.class.getClassLoader());
        offset = in.readInt();
    }
    
    /**
     * Android looks up this static field by name to rebuild a Comment from a Parcel; newArray
     * returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
    
	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	public int describeContents() {
        return 0;
    }
   
    /**
     * Writes the raw fields, not the decoding getters; flags is not used.
     */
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
       dest.writeString(user_nickname);
       dest.writeString(user_album_small);
       dest.writeString(auth_token);
       dest.writeInt(type);
       dest.writeInt(comment_voice_time);
       dest.writeInt(comment_likenum);
       dest.writeInt(comment_unlikenum);
       dest.writeInt(status);
       // A null list is recorded as null by writeList, and readArrayList then returns null, so
       // null survives the round trip.
       dest.writeList(custom_hot_label);
       dest.writeList(hot);
       dest.writeInt(offset);
	}
	
	/**
	 * Orders by atime, earlier first. It returns -1 when this comment is earlier, 1 when later,
	 * and 0 when both times are equal or either atime is null.
	 */
	@Override
    public int compareTo(Comment another) {

        int result = 0;

        if (getAtime() == null || another.getAtime() == null) {
            result = 0;
        }
        else {

            String format = null;
            String date1, date2;
            // The millisecond pattern is used only when both strings are exactly 23 characters.
            // Example: lengths 23 and 23 are parsed whole. Lengths 23 and 19 take the else branch,
            // where both are cut to 19 characters and milliseconds are ignored.
            if (getAtime().length() == another.getAtime().length() && getAtime().length() == 23) {
                format = "yyyy-MM-dd HH:mm:ss SSS";
                date1 = getAtime();
                date2 = another.getAtime();
            }
            else {
                // format stays null on this path, and both cut strings go to parseDate with that
                // null pattern.
                date1 = getAtime().substring(0, 19);
                date2 = another.getAtime().substring(0, 19);
            }

            Date date1d = DateFormatter.getInstance().parseDate(date1, format);
            Date date2d = DateFormatter.getInstance().parseDate(date2, format);

            // Before is checked in both directions so that equal instants fall through to 0.
            if (date1d.before(date2d)) {
                result = -1;
            }
            else if (date2d.before(date1d)) {
                result = 1;
            }
            else {
                result = 0;
            }
        }

        return result;
    }
}
