package com.Alnolio.wepost.cropper.cropwindow.edge;

/**
 * The four edges of the crop window, each holding its coordinate in the crop view's pixels (x for
 * LEFT and RIGHT, y for TOP and BOTTOM). There is one crop window, so the edges are shared.
 */
public enum Edge {
	/**
	 * The coordinates live in the enum constants, so every CropImageView in the process shares one
	 * crop window.
	 */
	LEFT, TOP, RIGHT, BOTTOM;

	/** The crop window is never made narrower or lower than this many pixels. */
	public static final int MIN_CROP_LENGTH_PX = 40;

	private float coordinate;

	public float getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(float coordinate) {
		this.coordinate = coordinate;
	}

	/** Moves the edge by distance pixels. */
	public void offset(float distance) {
		// No limits are applied here; callers keep the window on the picture.
		coordinate += distance;
	}

	public static float getWidth() {
		return RIGHT.getCoordinate() - LEFT.getCoordinate();
	}

	public static float getHeight() {
		return BOTTOM.getCoordinate() - TOP.getCoordinate();
	}
}
