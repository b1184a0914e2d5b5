/*
 * Holds one sign-in place as a plain bean whose setters store each String as given, so an unset
 * name, address or telephone reads as null.
 */
package com.Alnolio.wepost.model;

/**
 * A sign-in place: its name, address and telephone number.
 */
public class SingnIn {
	private String name;
	private String address;
	private String telephone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
