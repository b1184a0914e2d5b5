/*
 * Models one comment as string fields plus an int type, passes it between Android components as a
 * Parcelable, and orders comments by their time string. com_content keeps the raw text and is
 * URL-decoded through CommonHelper on read. The parcel carries only the eight string fields,
 * written and read in one fixed order. type is not among them, so a rebuilt comment has type 0.
 * compareTo parses both times with DateFormatter and puts the earlier first.
 */
package com.Alnolio.wepost.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;

import java.util.Date;

public class TruthComment implements Parcelable,Comparable<TruthComment>{
    
	private String ans_ID;
	private String user_ID;
    private String time;
    private String id;
    private String voice_time;
    private String voice_path;
    private String  user_sex;
    private String com_content;  //评论发布的内容
    private int type;

    

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getAns_ID() {
		return ans_ID;
	}
	public void setAns_ID(String ans_ID) {
		this.ans_ID = ans_ID;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getVoice_time() {
		return voice_time;
	}
	public void setVoice_time(String voice_time) {
		this.voice_time = voice_time;
	}
	public String getVoice_path() {
		return voice_path;
	}
	public void setVoice_path(String voice_path) {
		this.voice_path = voice_path;
	}
	public String getUser_ID() {
		return user_ID;
	}
	public void setUser_ID(String user_ID) {
		this.user_ID = user_ID;
	}
	public String getUser_sex() {
		return user_sex;
	}
	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}
	public String getCom_content() {
		// Decoding runs on every call; the parcel stores the undecoded com_content.
		return CommonHelper.getInstance().urlDecode(com_content);
	}
	public void setCom_content(String com_content) {
		this.com_content = com_content;
	}

	public static final Parcelable.Creator<TruthComment> CREATOR = new Parcelable.Creator<TruthComment>() {
		@Override
		public TruthComment createFromParcel(Parcel source) {
			// Builds through the public no-arg constructor and sets fields directly, in the same
			// order writeToParcel writes them; any change to one side must be mirrored on the
			// other.
			TruthComment comment = new TruthComment();
			comment.ans_ID = source.readString();
			comment.user_ID = source.readString();
			comment.time = source.readString();
			comment.id = source.readString();
			comment.voice_time = source.readString();
			comment.voice_path = source.readString();
			comment.user_sex = source.readString();
			comment.com_content = source.readString();
			return comment;
		}
		@Override
		public TruthComment[] newArray(int size) {
			return new TruthComment[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ans_ID);
		dest.writeString(user_ID);
		dest.writeString(time);
		dest.writeString(id);
		dest.writeString(voice_time);
		dest.writeString(voice_path);
		dest.writeString(user_sex);
		dest.writeString(com_content);
		
	}
	@Override
	public int compareTo(TruthComment another) {
		int reault = 0;
		// With either time null, the result stays 0 and the two comments compare as equal.
		if(this.getTime()!=null&&another.getTime()!=null){
		String time1 = null;
		String time2 =null;
		String dateFormatType = null;
		// The times are parsed with milliseconds only when both are 23 characters long. Otherwise
		// both are cut to 19 characters, so mixed-length pairs ignore milliseconds, and a time
		// shorter than 19 characters makes substring throw.
		if(this.getTime().length() == another.getTime().length()&& this.getTime().length() == 23){
			//时间格式 yyyy-MM-dd HH:mm:ss SSS
			time1 = this.getTime();
			time2 = another.getTime();
			dateFormatType = "yyyy-MM-dd HH:mm:ss SSS";
		}else{
			//时间格式 yyyy-MM-dd HH:mm:ss
			time1 = this.getTime().substring(0, 19);
			time2 = another.getTime().substring(0, 19);
		}
        Date date1 = DateFormatter.getInstance().parse(time1,dateFormatType);
        Date date2 = DateFormatter.getInstance().parse(time2,dateFormatType);
		// An earlier date gives -1 and a later one gives 1, so sorting yields ascending time
		// order.
		if(date1.before(date2)){
			reault = -1;
		}else if(date2.before(date1)){
			reault =1;
		}else{
			reault = 0;
		}
		}
		return reault;
	}
}
