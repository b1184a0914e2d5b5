/*
 * Models one private message as flat string and int fields plus an embedded WP_User, passes it
 * between Android components as a Parcelable, and orders letters by their private_time. The
 * content text is kept as received and is URL-decoded through CommonHelper each time it is read.
 * The parcel is written and read in one sixteen-field sequence, so the private constructor and
 * writeToParcel must change together. compareTo parses both timestamps with DateFormatter and
 * ranks the earlier time first.
 */
package com.Alnolio.wepost.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;

import java.util.Date;

public class PrivateLetter implements Parcelable,Comparable<PrivateLetter>{

	private String type;
	private String length;
	private String sender;
	private String private_send;
	private String accept;
	private String auth_token;
	private String content;
	private String private_time;
	private String privateID;
	/**
	 * pri_type, del, report and page are plain ints that read as 0 until set.
	 */
	private int pri_type;
	private WP_User user;
	private String pri_id;
	private String listID;
	private int del;
	private int report;
	private int page;
    

	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getReport() {
		return report;
	}
	public void setReport(int report) {
		this.report = report;
	}
	public int getDel() {
		return del;
	}
	public void setDel(int del) {
		this.del = del;
	}
	public String getListID() {
		return listID;
	}
	public void setListID(String listID) {
		this.listID = listID;
	}
	public String getPri_id() {
		return pri_id;
	}
	public void setPri_id(String pri_id) {
		this.pri_id = pri_id;
	}
	public WP_User getUser() {
		return user;
	}
	public void setUser(WP_User user) {
		this.user = user;
	}
	public int getPri_type() {
		return pri_type;
	}
	public void setPri_type(int pri_type) {
		this.pri_type = pri_type;
	}
	public String getPrivateID() {
		return privateID;
	}
	public void setPrivateID(String privateID) {
		this.privateID = privateID;
	}
	public String getPrivate_time() {
		return private_time;
	}
	public void setPrivate_time(String private_time) {
		this.private_time = private_time;
	}
	
	public String getContent() {
		// Decodes on every call; the field keeps the raw text given to setContent, and that raw
		// form is what goes into the parcel.
		return CommonHelper.getInstance().urlDecode(content);
	}
	public void setContent(String content) {
		this.content = content;
		
	}
	
	public String getAuth_token() {
		return auth_token;
	}
	public void setAuth_token(String auth_token) {
		this.auth_token = auth_token;
	}
	public String getAccept() {
		return accept;
	}
	public void setAccept(String accept) {
		this.accept = accept;
	}
	public String getPrivate_send() {
		return private_send;
	}
	public void setPrivate_send(String private_send) {
		this.private_send = private_send;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}


	public PrivateLetter() {
		
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; swapping two reads would
	 * silently put values in the wrong fields, since most entries are strings.
	 */
	private PrivateLetter(Parcel in) {
		type = in.readString();
		length = in.readString();
		sender = in.readString();
		private_send = in.readString();
		accept = in.readString();
		auth_token = in.readString();
		content = in.readString();
		private_time = in.readString();
		privateID = in.readString();
		pri_type = in.readInt();
		// readValue needs WP_User's class loader to rebuild the nested user, matching the
		// writeValue call on the write side.
		user = (WP_User) in.readValue(WP_User.class.getClassLoader());
		pri_id = in.readString();
		listID = in.readString();
		del = in.readInt();
		report = in.readInt();
		page = in.readInt();
	}

	public static final Parcelable.Creator<PrivateLetter> CREATOR = new Parcelable.Creator<PrivateLetter>() {
		@Override
		public PrivateLetter createFromParcel(Parcel source) {
			return new PrivateLetter(source);
		}

		@Override
		public PrivateLetter[] newArray(int size) {
			return new PrivateLetter[size];
		}
	};




	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(length);
		dest.writeString(sender);
		dest.writeString(private_send);
		dest.writeString(accept);
		dest.writeString(auth_token);
		dest.writeString(content);
		dest.writeString(private_time);
		dest.writeString(privateID);
		dest.writeInt(pri_type);
		dest.writeValue(user);
		dest.writeString(pri_id);
		dest.writeString(listID);
		dest.writeInt(del);
		dest.writeInt(report);
		dest.writeInt(page);
		
	}
	@Override
	public int compareTo(PrivateLetter another) {
		// If either time is null the result stays 0, so the letter compares equal to the other
		// one.
		int reault = 0;
		if(this.getPrivate_time()!=null&&another.getPrivate_time()!=null){
		String time1 = null;
		String time2 =null;
		String dateFormatType = null;
		// Both stamps are parsed with milliseconds only when both are 23 characters long. Any
		// other pair is cut to its first 19 characters, so a 23-character time compared with a
		// 19-character time loses its milliseconds. A time shorter than 19 characters makes
		// substring throw.
		if(this.getPrivate_time().length() == another.getPrivate_time().length()&& this.getPrivate_time().length() == 23){
			//时间格式 yyyy-MM-dd HH:mm:ss SSS
			time1 = this.getPrivate_time();
			time2 = another.getPrivate_time();
			dateFormatType = "yyyy-MM-dd HH:mm:ss SSS";
		}else{
			//时间格式 yyyy-MM-dd HH:mm:ss
			time1 = this.getPrivate_time().substring(0, 19);
			time2 = another.getPrivate_time().substring(0, 19);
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
