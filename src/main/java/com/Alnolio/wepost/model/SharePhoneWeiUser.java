/*
 * Bundles an int flag, a num string, a list of ShareUser entries in get_data, and user_phonenum
 * and user_wechat strings. All five are plain holders: setters assign without checks, the list is
 * kept by reference, and flag reads 0 until set.
 */
package com.Alnolio.wepost.model;

import java.util.List;

public class SharePhoneWeiUser {
  private int flag;
  private String num;
  private List<ShareUser> get_data;
  private String user_phonenum;
  private String user_wechat;
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public List<ShareUser> getGet_data() {
		return get_data;
	}
	public void setGet_data(List<ShareUser> get_data) {
		this.get_data = get_data;
	}
	public String getUser_phonenum() {
		return user_phonenum;
	}
	public void setUser_phonenum(String user_phonenum) {
		this.user_phonenum = user_phonenum;
	}
	public String getUser_wechat() {
		return user_wechat;
	}
	public void setUser_wechat(String user_wechat) {
		this.user_wechat = user_wechat;
	}
  
}
