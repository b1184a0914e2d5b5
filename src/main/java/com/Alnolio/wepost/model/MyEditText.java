/*
 * Stores a piece of text with its position, color string, alpha, typeface name and two float
 * values, mSfxs and mJd, and moves them through Parcel. writeToParcel and the protected Parcel
 * constructor handle all eight fields in the same order, and CREATOR hands off to that
 * constructor, so both must be edited together.
 */
package com.Alnolio.wepost.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyEditText implements Parcelable{ 
	private String mString; 
	private float mSfxs; 
	private int position_x; 
	private int position_y; 
	/**
	 * The color is kept as a String in whatever format callers store, and it is parcelled
	 * unchanged.
	 */
	private String textColor; 
	private int mAlpha; 
	private float mJd;
	private String mTypeface;
	
	public String getmTypeface() {
		return mTypeface;
	}
	public void setmTypeface(String mTypeface) {
		this.mTypeface = mTypeface;
	}
	public float getmJd() {
		return mJd;
	}
	public void setmJd(float mJd) {
		this.mJd = mJd;
	}
	public String getmString() {
		return mString;
	}
	public void setmString(String mString) {
		this.mString = mString;
	}
	public float getmSfxs() {
		return mSfxs;
	}
	public void setmSfxs(float mSfxs) {
		this.mSfxs = mSfxs;
	}
	public int getPosition_x() {
		return position_x;
	}
	public void setPosition_x(int position_x) {
		this.position_x = position_x;
	}
	public int getPosition_y() {
		return position_y;
	}
	public void setPosition_y(int position_y) {
		this.position_y = position_y;
	}
	public String getTextColor() {
		return textColor;
	}
	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
	public int getmAlpha() {
		return mAlpha;
	}
	public void setmAlpha(int mAlpha) {
		this.mAlpha = mAlpha;
	} 
	
	public MyEditText() {
		super();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mString);
		dest.writeFloat(mSfxs);
		dest.writeInt(position_x);
		dest.writeInt(position_y);
		dest.writeString(textColor);
		dest.writeInt(mAlpha);
		dest.writeFloat(mJd);
		dest.writeString(mTypeface);
	}
	
	public static final Parcelable.Creator<MyEditText> CREATOR = new Parcelable.Creator<MyEditText>() {
		@Override
		public MyEditText createFromParcel(Parcel source) {
			return new MyEditText(source);
		}
		
		@Override
		public MyEditText[] newArray(int size) {
			return new MyEditText[size];
		}
	};

	/**
	 * Kept protected so outside code builds instances through CREATOR; reads must follow the write
	 * order of String, float, int, int, String, int, float, String.
	 */
	protected MyEditText(Parcel in) {
		mString = in.readString();
		mSfxs = in.readFloat();
		position_x = in.readInt();
		position_y = in.readInt();
		textColor = in.readString();
		mAlpha = in.readInt();
		mJd = in.readFloat();
		mTypeface = in.readString();
	}

}
