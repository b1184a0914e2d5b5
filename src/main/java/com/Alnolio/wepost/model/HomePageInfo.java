/*
 * Collects four lists of differently typed entries, one ActivityInfo and an int position; nothing
 * here checks or combines them, and each field is null or 0 until set.
 */
package com.Alnolio.wepost.model;

import java.util.List;

public class HomePageInfo {
    private List<Merchant> offical; // 官方号集合
    private List<PublicNum> business; // 商务号集合
    private List<WP_User> may_know; // 可能认识的人集合
    private List<AttentionInfo> ordinary;  //普通人集合
    
    /**
     * A single object rather than a list, unlike the fields above; it stays null until setActivity
     * is called.
     */
    private ActivityInfo activity;
    
    /**
     * As an int it reads 0 when never set, so an unset value cannot be told apart from position 0.
     */
    private int offical_location; // 用来记录 官方号的最高位置
    
    public List<AttentionInfo> getOrdinary() {
		return ordinary;
	}

	public void setOrdinary(List<AttentionInfo> ordinary) {
		this.ordinary = ordinary;
	}

	public List<Merchant> getOffical() {
        return offical;
    }

    public void setOffical(List<Merchant> offical) {
        this.offical = offical;
    }

    public List<PublicNum> getBusiness() {
        return business;
    }

    public void setBusiness(List<PublicNum> business) {
        this.business = business;
    }

    public ActivityInfo getActivity() {
		return activity;
	}

	public void setActivity(ActivityInfo activity) {
		this.activity = activity;
	}

	public List<WP_User> getMay_know() {
		return may_know;
	}

	public void setMay_know(List<WP_User> may_know) {
		this.may_know = may_know;
	}

	public int getOffical_location() {
		return offical_location;
	}

	public void setOffical_location(int offical_location) {
		this.offical_location = offical_location;
	}
    
}
