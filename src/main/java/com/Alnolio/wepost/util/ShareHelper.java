package com.Alnolio.wepost.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.Alnolio.wepost.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends what the share popups offer (a post, a picture, an event or an invite) to the app the
 * user picked: WeChat (chat or Moments), QQ, QZone, Sina Weibo, Tencent Weibo, or by SMS and
 * e-mail. Each share opens the target app with the text, the picture address and the link; when
 * the app is not installed the user is told so.
 */
public class ShareHelper {

	/**
	 * The package of each target app. share() addresses the intent to this package only.
	 */
	static final String PACKAGE_WEIXIN = "com.tencent.mm";
	/**
	 * The Moments screen inside WeChat. WEIXIN_CIRCLE shares its package with WEIXIN and differs
	 * only by this class.
	 */
	static final String WEIXIN_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
	static final String PACKAGE_QQ = "com.tencent.mobileqq";
	static final String PACKAGE_QZONE = "com.qzone";
	static final String PACKAGE_SINA_WEIBO = "com.sina.weibo";
	static final String PACKAGE_TENCENT_WEIBO = "com.tencent.WBlog";

	/** Extras that tell the receiving side what was shared. */
	public static final String EXTRA_SHARE_ID = "share_id";
	public static final String EXTRA_SHARE_TYPE = "share_type";
	public static final String EXTRA_IMAGE_URL = "share_image_url";

	private static ShareHelper instance;

	/**
	 * Keys into platforms. Each shareTo method looks up its target by one of them.
	 */
	static final String WEIXIN = "weixin";
	static final String WEIXIN_CIRCLE = "weixin_circle";
	static final String QQ = "qq";
	static final String QZONE = "qzone";
	static final String SINA_WEIBO = "sina_weibo";
	static final String TENCENT_WEIBO = "tencent_weibo";

	/** A share target: the app's package, the screen to open in it (or null) and its name. */
	static final class Platform {
		final String packageName;
		final String className;
		final int nameRes;

		Platform(String packageName, String className, int nameRes) {
			this.packageName = packageName;
			this.className = className;
			this.nameRes = nameRes;
		}
	}

	/**
	 * Filled by configurePlatforms. LinkedHashMap keeps the targets in the order they were put in.
	 */
	private final Map<String, Platform> platforms = new LinkedHashMap<String, Platform>();

	public static ShareHelper getInstance() {
		if (instance == null) {
			instance = new ShareHelper();
		}
		return instance;
	}

	/**
	 * Sets up the share targets; the app calls this when its main screen starts, and a share
	 * made before that sets them up itself.
	 */
	public void configurePlatforms(Activity activity) {
		// Cleared first, so calling this again rebuilds the same six targets.
		platforms.clear();
		platforms.put(WEIXIN, new Platform(PACKAGE_WEIXIN, null, R.string.utils_share_weixin));
		platforms.put(WEIXIN_CIRCLE, new Platform(PACKAGE_WEIXIN, WEIXIN_TIMELINE,
				R.string.utils_share_weixin_circle));
		platforms.put(QQ, new Platform(PACKAGE_QQ, null, R.string.utils_share_qq));
		platforms.put(QZONE, new Platform(PACKAGE_QZONE, null, R.string.utils_share_qzone));
		platforms.put(SINA_WEIBO, new Platform(PACKAGE_SINA_WEIBO, null,
				R.string.utils_share_sina_weibo));
		platforms.put(TENCENT_WEIBO, new Platform(PACKAGE_TENCENT_WEIBO, null,
				R.string.utils_share_tencent_weibo));
	}

	private Platform platform(String key) {
		// Sets up the targets here when a share comes before the main screen has done so.
		if (platforms.isEmpty()) {
			configurePlatforms(null);
		}
		return platforms.get(key);
	}

	public void shareToWeixinFriend(Context context, String shareId, String imageUrl,
			String content, int shareType, String link) {
		share(context, platform(WEIXIN), shareId, imageUrl, content, shareType, link);
	}

	public void shareToWeixinCircle(Context context, String shareId, String imageUrl,
			String content, int shareType, String link) {
		share(context, platform(WEIXIN_CIRCLE), shareId, imageUrl, content, shareType, link);
	}

	public void shareToQQ(Context context, String shareId, String imageUrl,
			String content, int shareType, String link) {
		share(context, platform(QQ), shareId, imageUrl, content, shareType, link);
	}

	public void shareToQZone(Context context, String shareId, String imageUrl,
			String content, int shareType, String link) {
		share(context, platform(QZONE), shareId, imageUrl, content, shareType, link);
	}

	public void shareToSinaWeibo(Context context, String shareId, String imageUrl,
			String content, int shareType, String link) {
		share(context, platform(SINA_WEIBO), shareId, imageUrl, content, shareType, link);
	}

	public void shareToTencentWeibo(Context context, String shareId, String imageUrl,
			String content, int shareType, String link) {
		share(context, platform(TENCENT_WEIBO), shareId, imageUrl, content, shareType, link);
	}

	/** Invite shares: the picture is an app drawable, the text a title and a message. */
	public void shareToWeixinFriendWithImageId(Context context, String shareId, int imageRes,
			String title, String content, int shareType, String link) {
		// title and content go out as one text, joined by a newline.
		shareToWeixinFriend(context, shareId, resourceUri(context, imageRes),
				joinText(title, content), shareType, link);
	}

	public void shareToQQWithImageId(Context context, String shareId, int imageRes,
			String title, String content, int shareType, String link) {
		shareToQQ(context, shareId, resourceUri(context, imageRes),
				joinText(title, content), shareType, link);
	}

	public void shareToSinaWeiboWithImageId(Context context, String shareId, int imageRes,
			String title, String content, int shareType, String link) {
		shareToSinaWeibo(context, shareId, resourceUri(context, imageRes),
				joinText(title, content), shareType, link);
	}

	/** Opens the SMS editor with the text and the address (of the picture or page) filled in. */
	public void shareToSms(Context context, String url, String content) {
		// smsto: with no number leaves the recipient for the user to fill in.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", joinText(content, url));
		start(context, intent, R.string.utils_share_sms);
	}

	public void shareBySms(Context context, String url, String content) {
		shareToSms(context, url, content);
	}

	public void shareByMessage(Context context, String url, String content) {
		shareToSms(context, url, content);
	}

	/** Opens an e-mail editor with the app's name as subject and the text and address. */
	public void shareToEmail(Context context, String url, String content) {
		// ACTION_SENDTO with a mailto: address is answered only by e-mail apps.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, joinText(content, url));
		start(context, intent, R.string.utils_share_email);
	}

	public void shareByEmail(Context context, String url, String content) {
		shareToEmail(context, url, content);
	}

	private void share(Context context, Platform platform, String shareId, String imageUrl, String content, int shareType, String link) {
		// The link to open is the given one; event shares pass the page address as their id.
		String target = link;
		if (TextUtils.isEmpty(target) && shareId != null
				&& (shareId.startsWith("http://") || shareId.startsWith("https://"))) {
			target = shareId;
		}
		String text = joinText(content, target);
		// With no text and no link, the picture address is sent. With none of the three, the text
		// is empty.
		if (TextUtils.isEmpty(text)) {
			text = imageUrl == null ? "" : imageUrl;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(EXTRA_SHARE_ID, shareId);
		intent.putExtra(EXTRA_SHARE_TYPE, shareType);
		intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
		// A named screen opens exactly that screen. Otherwise the system picks an ACTION_SEND
		// receiver within the package.
		if (platform.className != null) {
			intent.setClassName(platform.packageName, platform.className);
		} else {
			intent.setPackage(platform.packageName);
		}
		start(context, intent, platform.nameRes);
	}

	private void start(Context context, Intent intent, int nameRes) {
		// startActivity would throw when no app handles the intent, so the user gets a toast
		// naming the target instead.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			Toast.makeText(context, context.getString(R.string.utils_share_app_missing,
					context.getString(nameRes)), Toast.LENGTH_SHORT).show();
			return;
		}
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private String joinText(String first, String second) {
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(first)) {
			text.append(first);
		}
		if (!TextUtils.isEmpty(second)) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(second);
		}
		return text.toString();
	}

	private String resourceUri(Context context, int res) {
		return "android.resource://" + context.getPackageName() + "/" + res;
	}
}
