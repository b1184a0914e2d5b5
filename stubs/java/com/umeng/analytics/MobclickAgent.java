// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (the obfuscated
// com.umeng.a.f). No analytics service here: page and event calls record nothing.
package com.umeng.analytics;

import java.util.Map;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> params) {
	}
}
