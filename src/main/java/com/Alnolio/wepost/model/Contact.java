package com.Alnolio.wepost.model;

/**
 * A phone-book contact: display name and phone number.
 */
public class Contact {
	private String contactName;
	/**
	 * Held exactly as set, with any spaces or signs it contains. Nothing here normalises it.
	 */
	private String number;

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
