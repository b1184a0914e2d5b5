/*
 * Builds static map image URLs that are centred on one location and carry a marker there, with the
 * image size taken from the screen width; callers share one lazily created instance.
 */
package com.Alnolio.wepost.util;

public class MapUrlBuilder {

	private static MapUrlBuilder instance = null;

	public static MapUrlBuilder getInstance() {
		if (instance == null) {
			instance = new MapUrlBuilder();
		}
		return instance;
	}

	public String buildMapUrlWithCoords(int screenWidth,
			String userLongitude, String userLatitude) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://api.map.baidu.com/staticimage?center=");
		builder.append(userLongitude).append(",").append(userLatitude)
				.append("&width=");
		// Width is capped at 702 here and height is half of it, so a screen width of 1080 gives
		// 702x351 and a width of 480 gives 480x240.
		int width = screenWidth > 720 ? 702 : screenWidth;
		int height = screenWidth > 720 ? 702 : screenWidth;
		int zoom = 19;
		builder.append(width).append("&height=").append(height / 2)
				.append("&zoom=" + zoom + "&markers=").append(userLongitude)
				.append(",").append(userLatitude);
		return builder.toString();
	}

	public String buildMapUrl(int screenWidth, String center) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://api.map.baidu.com/staticimage?center=");
		builder.append(center).append("&width=");
		// Here the cap is 720, so a width of 1080 gives 720x360; the center string is used as-is
		// for both the center and the marker.
		int width = screenWidth > 720 ? 720 : screenWidth;
		int height = screenWidth > 720 ? 720 : screenWidth;
		int zoom = 19;
		builder.append(width).append("&height=").append(height / 2)
				.append("&zoom=" + zoom + "&markers=").append(center);
		return builder.toString();
	}
}
