/*
 * A serializable push message that holds content, title, extras, ids and an expiry time, and
 * renders itself as a JSON string. toJson nests extras, title and content in an inner object, and
 * places ids, kind, timestamp and fixed numeric fields at the top level. Two messages are equal
 * when their msgId matches. Expiry is set as raw millis, from a Date, or from calendar parts that
 * are kept no earlier than now.
 */
package cn.jpush.android.store;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.util.StringUtils;

public class PushMessage2 implements Serializable {
	private int status = 1;

	private static final String[] keys;
	private String tag = "";
	/**
	 * keys is filled by the static initializer at class load, before any instance field
	 * initializer reads it.
	 */
	private String channel = keys[12];
	private String category = keys[12];
	private long expireTime = 0;
	private long msgId = 1;
	private int kind = 1;
	private String appKey = "";
	private String userId = "";
	private String extras;
	private String content;
	private String title;
	private long timestamp;

	private static void putIfNotEmpty(String key, String value, JSONObject json)
			throws JSONException {
		if (!StringUtils.isEmpty(value)) {
			json.put(key, value);
		}
	}

	/**
	 * A JSONException is printed and swallowed, so the string reflects only what was added before
	 * the failure.
	 */
	public String toJson() {
		JSONObject returnJson = new JSONObject();
		try {
			JSONObject mJsonObject = new JSONObject();

			if (!StringUtils.isEmpty(extras)) {
				// extras must be JSON object text. If it is not, the exception fires here, before
				// the inner object is attached, and the method returns "{}".
				JSONObject extrasJson = new JSONObject(extras);
				mJsonObject.put(keys[1], extrasJson);
			}
			putIfNotEmpty(keys[4], title, mJsonObject);
			putIfNotEmpty(keys[5], content, mJsonObject);
			putIfNotEmpty(keys[4], title, mJsonObject);
			mJsonObject.put(keys[8], 0);

			returnJson.put(keys[6], mJsonObject);
			// msgId + "" is never empty, so the id is always written.
			putIfNotEmpty(keys[2], msgId + "", returnJson);
			putIfNotEmpty(keys[7], userId, returnJson);
			putIfNotEmpty(keys[11], appKey, returnJson);
			returnJson.put(keys[9], kind);
			returnJson.put(keys[0], timestamp);
			returnJson.put(keys[10], 3);
			returnJson.put(keys[3], 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnJson.toString();
	}

	/**
	 * Given parts replace today's only where they are later. A later year uses the given year,
	 * month and day. A later month keeps the current year. Otherwise the day is used only if it is
	 * later than today. The month is 1-based, so month 5 becomes index 4. Negative parts are
	 * clamped to 0.
	 */
	public void setExpireDateTime(int year, int month, int day, int hour,
			int min, int sec) {
		Calendar c = Calendar.getInstance();
		int setYear = c.get(Calendar.YEAR);
		int setMonth = c.get(Calendar.MONTH);
		int setDay = c.get(Calendar.DAY_OF_MONTH);
		if (year > c.get(Calendar.YEAR)) {
			setYear = year > 0 ? year : 0;
			setMonth = month - 1 > 0 ? month - 1 : 0;// 月份是从0开始的
			setDay = day > 0 ? day : 0;
		} else {
			if (month - 1 > c.get(Calendar.MONTH)) {// 月份是从0开始的
				setMonth = month - 1;
				setDay = day > 0 ? day : 0;
			} else {
				setMonth = c.get(Calendar.MONTH);
				if (day > c.get(Calendar.DAY_OF_MONTH)) {
					setDay = day;
				}
			}
		}
		c.set(setYear, setMonth, setDay, hour > 0 ? hour : 0,
				min > 0 ? min : 0, sec > 0 ? sec : 0);
		Date now = c.getTime();
		long currentTime = System.currentTimeMillis();
		// A computed time already in the past is replaced by the current time.
		if (now.getTime() < currentTime) {
			expireTime = currentTime;

			return;
		}
		expireTime = now.getTime();
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	public void setExpireDate(Date date) {
		this.expireTime = date.getTime();
	}

	public long getMsgId() {
		return msgId;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public void setContent(String message) {
		this.content = message;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExtras() {
		return extras;
	}

	public String getContent() {
		return content;
	}

	@Override
	public boolean equals(Object o) {
		// Equality depends on msgId alone; title, content and expiry are ignored.
		PushMessage2 other = (PushMessage2)o;
		return this.msgId == other.msgId;
	}

	public String getTitle() {
		return title;
	}

	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public int hashCode() {
		// Hashes the decimal text of msgId, so messages that are equal by msgId also share a hash.
		String msg = "" + this.msgId;
		return msg.hashCode();
	}

	static {
		String[] temp = new String[] { "", "", "", "", "", "", "", "", "",
				"", "", "", "" };
		String[] temp2 = temp;
		for (int i = 0; i < temp2.length; i++) {
			char[] toCharArray = temp2[i].toCharArray();
			int length = toCharArray.length;
			for (int j = 0; j < length; j++) {
				// Reverses each stored string with a five-value XOR key cycled by character
				// position.
				toCharArray[j] = (char) (toCharArray[j] ^ (j % 5 == 0 ? 88
						: j % 5 == 1 ? 126 : j % 5 == 2 ? 98 : j % 5 == 3 ? 115 : 43));
			}
			temp2[i] = new String(toCharArray).intern();
		}
		keys = temp2;
	}
}
