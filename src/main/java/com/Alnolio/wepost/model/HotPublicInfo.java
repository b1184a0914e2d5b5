/*
 * Holds a list of Merchant entries, a list of SendPicture entries and an int position; the lists
 * are kept by reference and are null until set.
 */
package com.Alnolio.wepost.model;

import java.util.List;

public class HotPublicInfo {
	private List<Merchant> offical;
    private List<SendPicture> ordinary;
    /**
     * Defaults to 0 when never set.
     */
    private int offical_location; // 用来记录 官方号的最高位置
	
	public List<SendPicture> getOrdinary() {
		return ordinary;
	}

	public void setOrdinary(List<SendPicture> ordinary) {
		this.ordinary = ordinary;
	}

	public List<Merchant> getOffical() {
		return offical;
	}

	public void setOffical(List<Merchant> offical) {
		this.offical = offical;
	}

	public int getOffical_location() {
		return offical_location;
	}

	public void setOffical_location(int offical_location) {
		this.offical_location = offical_location;
	}

}
