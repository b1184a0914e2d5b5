/*
 * Holds a private message as plain properties: listID, privateID, content, private_send, length
 * and private_time as strings, plus int pri_type, del and report. It has no user object, no
 * Parcelable support and no ordering. Content is stored as given and URL-decoded through
 * CommonHelper on each read.
 */
package com.Alnolio.wepost.model;

import com.Alnolio.wepost.util.CommonHelper;

public class PushPrivateMessage {
	private String listID;
	private String privateID;
	private String content;
	private String private_send;
	private String length;
	private int pri_type;
	private String private_time;
	private int del;
	private int report;
	public String getListID() {
		return listID;
	}

	public void setListID(String listID) {
		this.listID = listID;
	}

	public String getPrivateID() {
		return privateID;
	}

	public void setPrivateID(String privateID) {
		this.privateID = privateID;
	}

	public String getContent() {
		// Decoding runs on every call, so callers get decoded text while the field keeps the raw
		// value from setContent.
		return CommonHelper.getInstance().urlDecode(content);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPrivate_send() {
		return private_send;
	}

	public void setPrivate_send(String private_send) {
		this.private_send = private_send;
	}

	public String getPrivate_time() {
		return private_time;
	}

	public void setPrivate_time(String private_time) {
		this.private_time = private_time;
	}

	public int getPri_type() {
		return pri_type;
	}

	public void setPri_type(int pri_type) {
		this.pri_type = pri_type;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public int getDel() {
		return del;
	}

	public void setDel(int del) {
		this.del = del;
	}

	public int getReport() {
		return report;
	}

	public void setReport(int report) {
		this.report = report;
	}



    

}
