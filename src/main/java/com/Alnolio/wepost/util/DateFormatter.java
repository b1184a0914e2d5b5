package com.Alnolio.wepost.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.Alnolio.wepost.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Turns the server's time strings ("yyyy-MM-dd HH:mm:ss") into the texts the lists show
 * ("Just now", "5 min ago", "Yesterday", "05-01" ...), parses them back into dates, and names
 * the per-day cache folders ("20140501").
 */
@SuppressLint("SimpleDateFormat")
public class DateFormatter {

	/** Pattern of the times the server sends and the app stores. */
	public static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Millisecond spans. formatRelative compares the age of a date, a difference of getTime()
	 * values, against them.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private static DateFormatter instance;

	public static DateFormatter getInstance() {
		if (instance == null) {
			instance = new DateFormatter();
		}
		return instance;
	}

	/**
	 * Parses time with the given pattern, or with the server pattern when pattern is null or
	 * empty. Returns null when the text does not parse.
	 */
	public Date parse(String time, String pattern) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		// A new SimpleDateFormat is made on each call, so no format object is shared between
		// threads.
		SimpleDateFormat format = new SimpleDateFormat(
				TextUtils.isEmpty(pattern) ? SERVER_PATTERN : pattern);
		try {
			// Surrounding blanks are trimmed, so " 2014-05-01 10:20:30 " parses like the bare
			// text.
			return format.parse(time.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public Date parseDate(String time, String pattern) {
		return parse(time, pattern);
	}

	/**
	 * Server time string to Unix time in seconds (the unit of the numeric atime of pictures);
	 * 0 when it does not parse.
	 */
	public long parseTime(String time) {
		Date date = parse(time, null);
		// Milliseconds to seconds, truncated: 1398939630999 gives 1398939630.
		return date == null ? 0 : date.getTime() / 1000;
	}

	/** The current time in the server pattern. */
	public String getCurrentTime() {
		return new SimpleDateFormat(SERVER_PATTERN).format(new Date());
	}

	public String currentTime() {
		return getCurrentTime();
	}

	/** Name of the cache folder for the day of date, e.g. "20140501". */
	public String formatDate(Date date) {
		return new SimpleDateFormat("yyyyMMdd").format(date);
	}

	/**
	 * Name of the cache folder for a day given as text ("2014-05-01" or "2014-05-01 10:20:30"),
	 * the same name formatDate(Date) gives for that day.
	 */
	public String toFolderName(String day) {
		if (TextUtils.isEmpty(day)) {
			// An empty or null day names today's folder.
			return formatDate(new Date());
		}
		String datePart = day.trim();
		int space = datePart.indexOf(' ');
		// Only the part before the first space is kept: "2014-05-01 10:20:30" gives "2014-05-01",
		// then "20140501".
		if (space > 0) {
			datePart = datePart.substring(0, space);
		}
		return datePart.replace("-", "");
	}

	public String toDirName(String day) {
		return toFolderName(day);
	}

	public String toShortDate(String day) {
		return toFolderName(day);
	}

	public String formatDateDir(String day) {
		return toFolderName(day);
	}

	public String sliceDateTime(String day) {
		return toFolderName(day);
	}

	/**
	 * How long ago date was, for lists: "Just now", "5 min ago", "3 h ago", "Yesterday", then the
	 * day ("05-01", or "2013-05-01" for another year).
	 */
	public String formatDate(Context context, Date date) {
		return formatRelative(context, date, false);
	}

	public String format(Context context, Date date) {
		return formatDate(context, date);
	}

	/** Like formatDate(Context, Date), with the time of day for older dates ("05-01 10:20"). */
	public String formatTime(Context context, Date date) {
		return formatRelative(context, date, true);
	}

	public String formatDateTime(Context context, Date date) {
		return formatTime(context, date);
	}

	/**
	 * Header time of a chat row from a server time string: "10:20" today, "05-01 10:20" this
	 * year, "2013-05-01 10:20" before. Unparsable text is shown as it is.
	 */
	public String formatTime(String time) {
		Date date = parse(time, null);
		if (date == null) {
			// A null time gives "" so the row never shows "null".
			return time == null ? "" : time;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String pattern;
		if (isSameDay(now, then)) {
			pattern = "HH:mm";
		} else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "yyyy-MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Minutes between two server time strings, whichever comes first; 0 when either does not
	 * parse.
	 */
	public long getInterval(String time1, String time2) {
		Date date1 = parse(time1, null);
		Date date2 = parse(time2, null);
		if (date1 == null || date2 == null) {
			return 0;
		}
		// Whole minutes, truncated: times 90 s apart give 1.
		return Math.abs(date1.getTime() - date2.getTime()) / MINUTE;
	}

	private String formatRelative(Context context, Date date, boolean withTime) {
		if (date == null) {
			return "";
		}
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < MINUTE) {
			// Times slightly ahead of the device clock count as now.
			return context.getString(R.string.utils_time_just_now);
		}
		if (diff < HOUR) {
			// For example, a diff of 150000 ms gives 2 minutes.
			return context.getString(R.string.utils_time_minutes_ago, (int) (diff / MINUTE));
		}
		// A time less than 24 h old shows hours even if it fell on the previous calendar day.
		// "Yesterday" only covers times at least 24 h old that lie on that day.
		if (diff < DAY) {
			return context.getString(R.string.utils_time_hours_ago, (int) (diff / HOUR));
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		String timeOfDay = new SimpleDateFormat("HH:mm").format(date);
		if (isSameDay(yesterday, then)) {
			String text = context.getString(R.string.utils_time_yesterday);
			return withTime ? text + " " + timeOfDay : text;
		}
		String day = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				? new SimpleDateFormat("MM-dd").format(date)
				: new SimpleDateFormat("yyyy-MM-dd").format(date);
		return withTime ? day + " " + timeOfDay : day;
	}

	/**
	 * Both calendars use the device's default time zone, so the day boundary is local midnight.
	 */
	private boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
