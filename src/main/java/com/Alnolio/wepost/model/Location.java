/*
 * Holds an int id and four strings, Pa to Pd.
 */
package com.Alnolio.wepost.model;

public class Location {

	private  String Pa,Pb,Pc,Pd;
	private int id;
	
	public String getPb() {
		return Pb;
	}
	public void setPb(String pb) {
		this.Pb = pb;
	}
	
	public String getPd() {
		return Pd;
	}
	public void setPd(String pd) {
		this.Pd = pd;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPa() {
		return Pa;
	}
	public void setPa(String pa) {
		this.Pa = pa;
	}
	public String getPc() {
		return Pc;
	}
	public void setPc(String pc) {
		this.Pc = pc;
	}
	/**
	 * Prints only id, Pa and Pc, so Pb and Pd never show; id 3 with Pa "x" and Pc unset gives
	 * "id:3, Pa:x, Pc:null".
	 */
	@Override
	public String toString(){
		return "id:"+id+", Pa:"+Pa+", Pc:"+Pc;
	}
}
