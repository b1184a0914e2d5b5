package com.Alnolio.wepost.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.ui.PersonHomePageActivity;

/**
 * Makes a user's name in a text clickable: a tap opens that user's home page. The colour is left
 * to the ForegroundColorSpan the callers put on the same range.
 */
public class UserNameSpan extends ClickableSpan {

	private final Context context;
	private final String userId;

	public UserNameSpan(Context context, String userId) {
		this.context = context;
		this.userId = userId;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// super is not called, so the span neither underlines nor recolours the text to the link
		// colour.
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		// A null or empty id makes the tap do nothing, so no screen opens without a user.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		// The signed-in user's own name opens nothing, as elsewhere in the app.
		if (AppState.currentUser != null
				&& userId.equals(AppState.currentUser.getUser_ID())) {
			return;
		}
		Intent intent = new Intent(context, PersonHomePageActivity.class);
		intent.putExtra("userID", userId);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
