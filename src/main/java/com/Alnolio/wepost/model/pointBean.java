/*
 * Holds four PointF references, A to D, each set independently through its own setter, and prints
 * them in A, B, C, D order from toString.
 */
package com.Alnolio.wepost.model;

import android.graphics.PointF;

public class pointBean {
	
	/*
	 * 存放四个点
	 * */
	private PointF pointA;
	private PointF pointB;
	private PointF pointC;
	private PointF pointD;
	public PointF getPointB() {
		return pointB;
	}
	public void setPointB(PointF pointB) {
		this.pointB = pointB;
	}
	public PointF getPointD() {
		return pointD;
	}
	public void setPointD(PointF pointD) {
		this.pointD = pointD;
	}
	
	/**
	 * All four points must be set first, since each is dereferenced; with pointA at (1.0,2.0) the
	 * text starts pointA:(1.0,2.0), and the next label follows with no separator.
	 */
	@Override
	public String toString() {
		return "pointA:("+pointA.x+","+pointA.y+")"
				+ "pointB:("+pointB.x+","+pointB.y+")"
				+ "pointC:("+pointC.x+","+pointC.y+")"
				+ "pointD:("+pointD.x+","+pointD.y+")";
	}
	public PointF getPointA() {
		return pointA;
	}
	public void setPointA(PointF pointA) {
		this.pointA = pointA;
	}
	public PointF getPointC() {
		return pointC;
	}
	public void setPointC(PointF pointC) {
		this.pointC = pointC;
	}
	
}
