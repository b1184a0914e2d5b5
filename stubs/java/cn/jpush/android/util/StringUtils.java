// Stand-in for JPush's cn.jpush.android.util.StringUtils (string helpers the project's message
// store uses).
package cn.jpush.android.util;

public class StringUtils {

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
