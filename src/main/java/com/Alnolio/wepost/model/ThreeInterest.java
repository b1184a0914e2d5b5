/*
 * Holds three Merchant references in fixed first, second and third slots. Each slot is set
 * independently, nothing stops one Merchant filling several slots, and any unset slot reads null.
 */
package com.Alnolio.wepost.model;

public class ThreeInterest {
	private Merchant firstMerchant;
	private Merchant secondMerchant;
	private Merchant thirdMerchant;
	public Merchant getFirstMerchant() {
		return firstMerchant;
	}
	public void setFirstMerchant(Merchant firstMerchant) {
		this.firstMerchant = firstMerchant;
	}
	public Merchant getSecondMerchant() {
		return secondMerchant;
	}
	public void setSecondMerchant(Merchant secondMerchant) {
		this.secondMerchant = secondMerchant;
	}
	public Merchant getThirdMerchant() {
		return thirdMerchant;
	}
	public void setThirdMerchant(Merchant thirdMerchant) {
		this.thirdMerchant = thirdMerchant;
	}
	
}
