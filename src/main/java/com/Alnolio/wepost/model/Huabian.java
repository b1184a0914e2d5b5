/*
 * Holds two ints and a text, all required by the only constructor; the class gives them no meaning
 * of its own and only stores and returns them.
 */
package com.Alnolio.wepost.model;

public class Huabian {
	private int normal;
	private int press;
	private String text;
	
	public Huabian(int normal,int press,String text){
		this.normal=normal;
		this.press=press;
		this.text=text;
	}

	public int getNormal() {
		return normal;
	}

	public void setNormal(int normal) {
		this.normal = normal;
	}

	public int getPress() {
		return press;
	}

	public void setPress(int press) {
		this.press = press;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	

}
