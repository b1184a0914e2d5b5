package com.Alnolio.wepost.model;

/**
 * One page of an activity's photo wall: the business account behind the activity and the posts
 * (both as JSON text, parsed by the caller) and the activity status ("2" = open to join).
 */
public class ActivityPhoto {
	private String business_info;
	private String ordinary;
	/**
	 * Kept as text, so test for an open activity with "2".equals(status), not a number. It is null
	 * until set.
	 */
	private String status;

	public String getBusiness_info() {
		return business_info;
	}

	public void setBusiness_info(String business_info) {
		this.business_info = business_info;
	}

	public String getOrdinary() {
		return ordinary;
	}

	public void setOrdinary(String ordinary) {
		this.ordinary = ordinary;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
