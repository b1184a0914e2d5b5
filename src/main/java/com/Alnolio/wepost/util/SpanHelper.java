package com.Alnolio.wepost.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.CustomHot;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.ui.PublicHomePageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the names in post and comment texts clickable and colours the topics. A mention is
 * "@nickname" and a topic "#title", each closed by the tab the editor puts after it; the lists
 * show that tab as a NUL character followed by a space before they hand the text here.
 */
public class SpanHelper {

	/** A mention in shown text: "@" up to the NUL that stands for the closing tab. */
	private static final Pattern SHOWN_MENTION = Pattern
			.compile("@([^@#\\u0000\\t\\n\\r]{1,40}?)(?=\\u0000)");
	/** A topic in shown text: "#" up to the NUL that stands for the closing tab. */
	private static final Pattern SHOWN_TOPIC = Pattern
			.compile("#([^@#\\u0000\\t\\n\\r]{1,40}?)(?=\\u0000)");
	/** A topic in typed text: "#" up to the closing tab. */
	private static final Pattern TYPED_TOPIC = Pattern
			.compile("#([^@#\\u0000\\t\\n\\r]{1,40}?)(?=\\t)");

	private static SpanHelper instance;

	public static SpanHelper getInstance() {
		if (instance == null) {
			instance = new SpanHelper();
		}
		return instance;
	}

	/**
	 * Links every "@nickname" of text to that user's home page.
	 */
	public void linkifyMentions(Context context, Spannable text) {
		if (text == null) {
			return;
		}
		Matcher matcher = SHOWN_MENTION.matcher(text);
		while (matcher.find()) {
			setLink(context, text, new MentionSpan(context, matcher.group(1)),
					matcher.start(), matcher.end(), R.color.utils_mention_text);
		}
	}

	/**
	 * Links mentions and colours topics. The topic at the very start of a post is the activity the
	 * post was sent for; when the post names the business of that activity (businessActivity), that
	 * topic opens the business's page; other topics open nothing.
	 */
	public void linkifyMentionsAndTags(Context context, Spannable text,
			String businessActivity) {
		if (text == null) {
			return;
		}
		linkifyMentions(context, text);
		boolean hasBusiness = !TextUtils.isEmpty(businessActivity)
				&& !"0".equals(businessActivity);
		Matcher matcher = SHOWN_TOPIC.matcher(text);
		while (matcher.find()) {
			ClickableSpan span;
			if (hasBusiness && matcher.start() == 0) {
				span = new BusinessSpan(context, businessActivity, matcher.group(1));
			} else {
				span = new TopicSpan(context);
			}
			setLink(context, text, span, matcher.start(), matcher.end(),
					R.color.utils_topic_text);
		}
	}

	public void linkifyCheckInFriends(Context context, Spannable text,
			String businessActivity) {
		linkifyMentionsAndTags(context, text, businessActivity);
	}

	/**
	 * Links the first place where user's nickname stands in text to the user's home page.
	 */
	public void linkifyUser(Context context, Spannable text, WP_User user) {
		if (text == null || user == null
				|| TextUtils.isEmpty(user.getUser_nickname())) {
			return;
		}
		int start = text.toString().indexOf(user.getUser_nickname());
		if (start < 0) {
			return;
		}
		setLink(context, text, new UserNameSpan(context, user.getUser_ID()), start,
				start + user.getUser_nickname().length(), R.color.utils_mention_text);
	}

	/**
	 * Text of a message row: the first nameLength characters are the sender's name, shown white
	 * and, when clickable, opening the sender's page; emoji tags in the rest become images.
	 */
	public SpannableString createNameSpan(Context context, String content,
			String userId, int nameLength, TextView textView, boolean clickable) {
		SpannableString text = ExpressionManager.getInstance().parseExpressions(
				context, CommonHelper.getInstance().padEmojiTags(content),
				R.dimen.text_size_second);
		int end = Math.min(nameLength, text.length());
		if (clickable) {
			text.setSpan(new UserNameSpan(context, userId), 0, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setMovementMethod(LinkClickMovement.getSharedInstance());
			textView.setHighlightColor(0);
		}
		text.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				android.R.color.white)), 0, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return text;
	}

	/**
	 * The topics ("#title" closed by a tab) of a text the user typed, for the server to file the
	 * post under; each title once, without its "#".
	 */
	public List<CustomHot> findHotTopics(Context context, SpannableStringBuilder text) {
		List<CustomHot> topics = new ArrayList<CustomHot>();
		if (text == null) {
			return topics;
		}
		List<String> titles = new ArrayList<String>();
		Matcher matcher = TYPED_TOPIC.matcher(text);
		while (matcher.find()) {
			String title = matcher.group(1).trim();
			if (title.length() > 0 && !titles.contains(title)) {
				titles.add(title);
				CustomHot topic = new CustomHot();
				topic.setAuth_title(title);
				topics.add(topic);
			}
		}
		return topics;
	}

	private void setLink(Context context, Spannable text, ClickableSpan span,
			int start, int end, int colorRes) {
		text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)),
				start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private static void open(Context context, Class<?> screen, Bundle extras) {
		Intent intent = new Intent(context, screen);
		intent.putExtras(extras);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Base of the link spans: drawn without underline, coloured by a separate span. */
	abstract static class PlainLinkSpan extends ClickableSpan {
		final Context context;

		PlainLinkSpan(Context context) {
			this.context = context;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}
	}

	/** Opens the home page of the user with the nickname. */
	static class MentionSpan extends PlainLinkSpan {
		private final String nickname;

		MentionSpan(Context context, String nickname) {
			super(context);
			this.nickname = nickname;
		}

		@Override
		public void onClick(View widget) {
			Bundle bundle = new Bundle();
			bundle.putString("username", nickname);
			open(context, PersonHomePageActivity.class, bundle);
		}
	}

	/**
	 * A topic: coloured like a link, but it opens nothing, as a topic in a post's text carries no
	 * label id for a list of its posts.
	 */
	static class TopicSpan extends PlainLinkSpan {

		TopicSpan(Context context) {
			super(context);
		}

		@Override
		public void onClick(View widget) {
		}
	}

	/** Opens the page of the business whose activity the post was sent for. */
	static class BusinessSpan extends PlainLinkSpan {
		private final String businessId;
		private final String name;

		BusinessSpan(Context context, String businessId, String name) {
			super(context);
			this.businessId = businessId;
			this.name = name;
		}

		@Override
		public void onClick(View widget) {
			Bundle bundle = new Bundle();
			bundle.putString("business_id", businessId);
			bundle.putString("business_name", name);
			open(context, PublicHomePageActivity.class, bundle);
		}
	}
}
