// Stand-in for the gghl wheel module's com.gghl.view.wheelview.JudgeDate (the obfuscated `a_2`,
// also called DateValidator): whether a text is a real date written in a given pattern.
package com.gghl.view.wheelview;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JudgeDate {

	/** True when the whole of date is a valid date in pattern (SimpleDateFormat syntax). */
	public static boolean isDate(String date, String pattern) {
		if (date == null || pattern == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date parsed = format.parse(date, position);
		return parsed != null && position.getIndex() == date.length();
	}
}
