/*
 * Decides which profile questions to ask a user, at most once per three-day window for each
 * account. getPendingQuestions returns a map from each blank profile field to its prompt text, but
 * only when at least INTERVAL_SECONDS have passed since the time stored for the current user.
 * recordQuestionTime stores the current time, so callers must call it after asking to start the
 * next window. Both methods read and write the same preference file and per-user key.
 */
package com.Alnolio.wepost.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ProfileQuestionIndex;
import com.Alnolio.wepost.model.WP_User;

import java.util.HashMap;
import java.util.Map;

public class QuestionReminder {

	private static final String PREFERENCE_NAME = "QUESTION_PREFERENCE";
	private static final String TIME_KEY = "QUESTION_TIME";
	/**
	 * 259200 seconds, the three-day gap compared against Unix time in seconds.
	 */
	private static final int INTERVAL_SECONDS = 3*24*60*60;

	public static Map<ProfileQuestionIndex, String> getPendingQuestions(
			Context context, WP_User user) {
		Map<ProfileQuestionIndex, String> questionMap = new HashMap<ProfileQuestionIndex, String>();
		SharedPreferences prefrences = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);

		// The key combines the logged-in user's ID from AppState, not the user argument, with
		// TIME_KEY; when no value is stored, the default 0 makes the interval check pass, so the
		// first call returns questions.
		int lastQuestionTime = prefrences.getInt(AppState.currentUser.getUser_ID() + TIME_KEY, 0);
		if ((int) (System.currentTimeMillis() / 1000) - lastQuestionTime >= INTERVAL_SECONDS) {
			// A null user yields an empty map even when the interval has passed; each field counts
			// as missing if it is null or empty, and the HashMap keeps one entry per index with no
			// set order.
			if (user != null) {
				if (user.getUser_city() == null || "".equals(user.getUser_city())) {
					questionMap.put(ProfileQuestionIndex.CITY,
							context.getString(R.string.question_city));
				}
				if (user.getUser_wechat() == null || "".equals(user.getUser_wechat())) {
					questionMap.put(ProfileQuestionIndex.WECHAT,
							context.getString(R.string.question_wechat));
				}
				if (user.getUser_phonenum() == null
						|| "".equals(user.getUser_phonenum())) {
					questionMap.put(ProfileQuestionIndex.PHONE_NUM,
							context.getString(R.string.question_phonenum));
				}
				if (user.getUser_about() == null || "".equals(user.getUser_about())) {
					questionMap.put(ProfileQuestionIndex.ABOUT,
							context.getString(R.string.question_about));
				}
				if (user.getUser_hobby() == null || "".equals(user.getUser_hobby())) {
					questionMap.put(ProfileQuestionIndex.HOBBY,
							context.getString(R.string.question_hobby));
				}
				if (user.getUser_love() == null || "".equals(user.getUser_love())) {
					questionMap.put(ProfileQuestionIndex.LOVE,
							context.getString(R.string.question_love));
				}
				if (user.getUser_nickname() == null
						|| "".equals(user.getUser_nickname())) {
					questionMap.put(ProfileQuestionIndex.NICKNAME,
							context.getString(R.string.question_nickname));
				}
				if (user.getUser_sex() == null || "".equals(user.getUser_sex())) {
					questionMap.put(ProfileQuestionIndex.SEX,
							context.getString(R.string.question_sex));
				}
				if (user.getUser_age() == null || "".equals(user.getUser_age())) {
					questionMap.put(ProfileQuestionIndex.AGE,
							context.getString(R.string.question_age));
				}
				if (user.getUser_birthday() == null || "".equals(user.getUser_birthday())) {
					questionMap.put(ProfileQuestionIndex.BIRTHDAY,
							context.getString(R.string.question_birthday));
				}
				if(TextUtils.isEmpty(user.getUser_college())){
					questionMap.put(ProfileQuestionIndex.COLLEGE,
							context.getString(R.string.question_college));
				}
			}
		} 
		return questionMap;
	}
	
	public static void recordQuestionTime(Context context) {
		SharedPreferences prefrences = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Stored as whole seconds in an int, the same unit that getPendingQuestions reads back.
		int curTime = (int) (System.currentTimeMillis() / 1000);
		SharedPreferences.Editor prefsPrivateEditor = prefrences.edit();
		prefsPrivateEditor.putInt(AppState.currentUser.getUser_ID() + TIME_KEY, curTime);
		prefsPrivateEditor.commit();
	}

}
