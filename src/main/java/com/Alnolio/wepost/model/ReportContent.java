package com.Alnolio.wepost.model;

import java.util.List;

/**
 * One report reason (id, name) as listed by report/get_report, with its local selection flag
 * (isSelect: 1 selected, 0 not); also the body of a report (report/report, zxh/ans_report,
 * zxh/ans_com_report): the reporter, the selected reason ids in type, and the reported post,
 * comment, user or truth answer.
 */
public class ReportContent {
	private String id;
	private String name;
	/**
	 * Local selection state only. A new instance starts at 0, which means not selected.
	 */
	private int isSelect;
	private String user_ID;
	private String auth_token;
	/**
	 * Holds the ids of the selected reasons, kept as given and not copied.
	 */
	private List<String> type;
	private String post_ID;
	private String comment_ID;
	/**
	 * Keep the mixed casing (user_ID, friend_id, ans_ID). A JSON bean mapper takes the key from
	 * the getter name, so renaming changes the body the server gets.
	 */
	private String friend_id;
	private String ans_ID;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIsSelect() {
		return isSelect;
	}
	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}
	public String getUser_ID() {
		return user_ID;
	}
	public void setUser_ID(String user_ID) {
		this.user_ID = user_ID;
	}
	public String getAuth_token() {
		return auth_token;
	}
	public void setAuth_token(String auth_token) {
		this.auth_token = auth_token;
	}
	public List<String> getType() {
		return type;
	}
	public void setType(List<String> type) {
		this.type = type;
	}
	public String getPost_ID() {
		return post_ID;
	}
	public void setPost_ID(String post_ID) {
		this.post_ID = post_ID;
	}
	public String getComment_ID() {
		return comment_ID;
	}
	public void setComment_ID(String comment_ID) {
		this.comment_ID = comment_ID;
	}
	public String getFriend_id() {
		return friend_id;
	}
	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}
	public String getAns_ID() {
		return ans_ID;
	}
	public void setAns_ID(String ans_ID) {
		this.ans_ID = ans_ID;
	}
}
