/*
 * A single shared SQLite helper stores messages keyed by a message id, with one connection counted
 * across callers. saveMessage and takeMessage each call openDatabase first and closeDatabase in
 * their finally blocks. openDatabase fetches the writable database only on the first open, and
 * closeDatabase closes it when the count returns to zero. saveMessage updates the row for a key or
 * inserts a new one. takeMessage finds a row whose id ends the given string, deletes that id and
 * returns its fields joined together. Table names, column names and SQL text all come from the
 * decoded strings table.
 */
package cn.jpush.android.store;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jpush.android.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public final class MessageDatabase extends SQLiteOpenHelper {

	/**
	 * Created lazily by getInstance with the first context passed to it; later contexts are
	 * ignored.
	 */
	private static MessageDatabase instance;
	public static final String[] allColumns;
	public static final String[] queryColumns;
	private static final String[] strings;
	/**
	 * Counts callers currently holding the connection, so overlapping save and take calls share
	 * one open database.
	 */
	private static AtomicInteger openCount = new AtomicInteger();
	private static SQLiteDatabase database;

	private MessageDatabase(Context context) {
		// Schema version 3; a stored database with another version goes through onUpgrade or
		// onDowngrade.
		super(context, strings[0], null, 3);
	}

	private synchronized SQLiteDatabase openDatabase() {
		// Two overlapping calls raise the count to 1 and then 2, and only the first opens the
		// database. Both get the same object, and it closes only after both call closeDatabase.
		if (1 == openCount.incrementAndGet()) {
			// opening new database
			try {
				database = instance.getWritableDatabase();
			} catch (Exception e) {
				// The count stays incremented even if opening fails, so the caller must still call
				// closeDatabase to keep it balanced.
				Logger.error();
			}
		}
		return database;
	}

	private static MessageDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new MessageDatabase(context);
		}

		return instance;
	}

	public static String takeMessage(Context context,String str) {
		MessageDatabase helper = MessageDatabase.getInstance(context);
		SQLiteDatabase mSQLiteDatabase = helper.openDatabase();
		String msg = "";
		String channel = "";
		String extraCategory = "";
		String messageId = "";
		boolean found = false;
		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.query(strings[4], queryColumns, null,
					null, null, null, null);
			if (cursor != null && cursor.getCount() >= 0) {
				// Each row overwrites the four values, and the loop stops at the first row whose
				// id is a suffix of str. For example, str "abc123" matches id "123".
				while (cursor.moveToNext()) {
					messageId = cursor.getString(cursor
							.getColumnIndex(strings[3]));
					channel = cursor.getString(cursor
							.getColumnIndex(strings[1]));
					msg = cursor.getString(cursor.getColumnIndex(strings[5]));
					extraCategory = cursor.getString(cursor
							.getColumnIndex(strings[6]));
					if(str.endsWith(messageId)){
						found = true;
						break;
					}
				}
			}
			// no matching row: clear the values so nothing stored is returned
			if (!found) {
				extraCategory = "";
				messageId = "";
				msg = "";
				channel = "";
			}
			// If the delete throws, only the channel is returned and the payload and category are
			// dropped.
			try {
				mSQLiteDatabase.delete(strings[4], strings[2],
						new String[] { messageId });
			} catch (Exception e) {
				return channel;
			}
			// When nothing matched, all three parts were cleared above, so the result is empty.
			return channel + "" + msg + ""
					+ extraCategory;
		} catch (Exception e) {
			return "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Balances the openDatabase call made at the start of this method, including on the
			// early-return paths.
			helper.closeDatabase();
		}
	}

	/**
	 * Upserts by key: an existing row for key gets new channel, payload and category values;
	 * otherwise a new row is inserted.
	 */
	public static void saveMessage(Context context, BaseMessage message,
			String key, String payload) {
		String channel = message.channel;
		String category = message.extraCategory;
		MessageDatabase helper = MessageDatabase.getInstance(context);
		SQLiteDatabase mSQLiteDatabase = helper.openDatabase();
		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.query(strings[4], queryColumns,
					strings[2], new String[] { key }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				ContentValues values = new ContentValues();
				values.put(strings[1], channel);
				values.put(strings[5], payload);
				values.put(strings[6], category);
				// The key column is not rewritten on update because the where clause already
				// selects it.
				mSQLiteDatabase.update(strings[4], values, strings[2],
						new String[] { key });
				return;
			}
			ContentValues values = new ContentValues();
			values.put(strings[1], channel);
			values.put(strings[3], key);
			values.put(strings[5], payload);
			values.put(strings[6], category);
			mSQLiteDatabase.insert(strings[4], null, values);
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.closeDatabase();
		}
	}

	/**
	 * Uses the same monitor as openDatabase, since both are synchronized on the single shared
	 * instance.
	 */
	private synchronized void closeDatabase() {
		int count = openCount.decrementAndGet();
		if (count == 0 && database != null) {
			// closing database
			database.close();
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		Logger.debug();
		// Runs the two stored creation statements in a fixed order.
		database.execSQL(strings[12]);
		database.execSQL(strings[11]);
	}

	@SuppressLint("NewApi")
	@Override
	public final void onDowngrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		new StringBuilder(strings[10]).append(oldVersion).append(strings[7])
				.append(newVersion).toString();

		Logger.debug();

		// Runs two stored statements, then calls onCreate so the creation statements run again at
		// the new version.
		database.execSQL(strings[8]);

		database.execSQL(strings[9]);

		onCreate(database);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		new StringBuilder(strings[10]).append(oldVersion).append(strings[7])
				.append(newVersion).toString();

		Logger.debug();

		// Same sequence as onDowngrade: two stored statements followed by onCreate.
		database.execSQL(strings[8]);

		database.execSQL(strings[9]);

		onCreate(database);
	}

	/**
	 * XORs each character with a five-value key chosen by its position. Index 0 uses 111 and index
	 * 6 (6 % 5 = 1) uses 93. The result is interned.
	 */
	private static String decode(String encoded) {
		char[] toCharArray = encoded.toCharArray();
		for (int j = 0; j < toCharArray.length; j++) {
			toCharArray[j] = (char) (toCharArray[j] ^ (j % 5 == 0 ? 111 : j % 5 == 1 ? 93 : j % 5 == 2 ? 80 : j % 5 == 3 ? 58 : 109));
		}
		return new String(toCharArray).intern();
	}

	static {
		// strings must be assigned before allColumns and queryColumns are built, because both
		// reuse its entries.
		String[] temp = new String[] { "", "", "", "", "", "", "", "", "",
				"", "", "", "" };
		String[] temp2 = temp;
		for (int i = 0; i < temp2.length; i++) {
			temp2[i] = decode(temp2[i]);
		}
		strings = temp2;
		String[] temp3 = new String[] { decode(""), strings[1], decode(""),
				decode(""), decode(""), decode("") };
		allColumns = temp3;
		String[] temp4 = new String[] { decode(""), strings[1], strings[3],
				strings[5] };
		queryColumns = temp4;
	}
}
