/*
 * Holds a name and a zipcode. The no-argument constructor leaves both null for the setters to
 * fill, while the two-argument constructor sets both at once.
 */
package com.Alnolio.wepost.model;

/**
 * A district of the region data (assets/province_data.xml) and its zipcode.
 */
public class DistrictModel {
	private String name;
	private String zipcode;

	public DistrictModel() {
	}

	public DistrictModel(String name, String zipcode) {
		this.name = name;
		this.zipcode = zipcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
}
