// Stand-in for JPush's cn.jpush.android.util.Logger: its no-argument calls write a line to the
// Android log naming the method that called them.
package cn.jpush.android.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "JPush";

	public static void error() {
		Log.e(TAG, "error in " + caller());
	}

	public static void debug() {
		Log.d(TAG, "at " + caller());
	}

	private static String caller() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		if (stack.length > 2) {
			return stack[2].getClassName() + "." + stack[2].getMethodName();
		}
		return "?";
	}
}
