package com.Alnolio.wepost.model;

import java.math.BigDecimal;

/**
 * A user with a location: the position the app uploads (longtitude, latitude) and the distance the
 * nearby list shows.
 */
public class WP_User_Location extends WP_User {
	/**
	 * BigDecimal keeps each coordinate exactly as given, with no binary rounding; the longtitude
	 * spelling is part of the accessor names.
	 */
	private BigDecimal longtitude;
	private BigDecimal latitude;
	private BigDecimal distance;

	public BigDecimal getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(BigDecimal longtitude) {
		this.longtitude = longtitude;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public BigDecimal getDistance() {
		return distance;
	}

	public void setDistance(BigDecimal distance) {
		this.distance = distance;
	}
}
