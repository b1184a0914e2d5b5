/*
 * Keeps app settings and cached server data as key-value pairs in one named SharedPreferences
 * file, with a typed getter and setter for each entry. Some keys are shared by every account on
 * the device. Others are prefixed with the current user's ID, so each account keeps its own copy
 * and reading them needs AppState.currentUser to be set. Every setter writes through one shared
 * Editor and commits at once. Getters return a fixed default when the key is absent, so callers
 * get "", 0, false or true rather than null.
 */
package com.Alnolio.wepost.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.R;

public class PreferenceStore {
	/**
	 * Stored key names: changing any of these strings leaves data already saved under the old name
	 * unreachable, because reads look up only the new name.
	 */
	private static final String jpushIdKey = "jpush_id";
	
	private static final String receivedLetterKey = "received_letter";
	private static final String shakeSexKey = "shake_sex";
	
	private static final String shopCategoryKey = "shop_category";
	private static final String shopBannerKey = "shop_banner";
	private static final String shopStickersKey = "shop_stickers";
	private static final String shopBackgroundKey = "shop_background";
	private static final String shopWriteingpagerKey = "shop_writeingpager";
	private static final String shopWhimsyKey = "shop_whimsy";
	
	private static final String gesturePasswordKey = "set_gesturePassword";
	
	private static final String newMsgCountKey = "new_msg_count";
	private static final String customStatusKey = "custom_status";
	private static final String systemStatusKey = "system_status";
	private static final String msgKey ="msg";
	private static final String advertiseKey = "advertise";
	private static final String collectListKey = "collect_list";
	private static final String collectDetailsKey = "collect_details";
	private static final String myHomePagePostKey = "my_home_page_post";
	private static final String myPraisePostKey = "my_praise_post";
	
	private static final String hotIssueKey = "hot_issue";

	/**
	 * Public so other classes can reuse the same tag and key text.
	 */
	public static final String APP_TAG = "WEPOST";
	public static final String NOTICE_ID_KEY = "NOTICE_ID";
		
	private static final String userKey = "user";

	private static final String bindKey = "bind";
	private static final String channelIdKey = "channelId";
	private static final String baiduIdKey = "baiduId";
	private static final String appidKey = "appid";
	
	private static final String chatStatusKey = "chat_status";
	private static final String chatRemindKey = "chat_remind";
	private static final String chatFriendKey = "chat_friend";
	
	private static final String blacklistKey = "blacklist";
	
	private static final String homepageInfoKey = "homepageinfo";
	private static final String homepageUserKey = "homepageuser";
	private static final String hotKey = "hot";
	private static final String activityKey = "activity";
	private static final String personalPageKey = "personalpage";
	
	private static final String newMsgPromptKey = "new_msg_prompt";
	private static final String phoneSearchKey = "phone_search";
	
	private static final String chatBgKey = "chat_bg";
	private static final String chatFontsizeKey = "chat_fontsize";
	
	private static final String pushNotificationKey = "push_notification";
	
	private static final String isSaveImgKey = "is_save_img";
	
	private static final String homeHotKey = "home_hot";
	private static final String truthHotKey = "truth_hot";
	private static final String truthAttentionKey = "truth_attention";
	private static final String truthMineKey = "truth_mine";
	
	/**
	 * Kept so getChatFontsize can resolve its default from app resources.
	 */
	private Context context;
	private SharedPreferences prefs;
	/**
	 * Created once and shared by every setter; each setter commits straight after its put, so no
	 * edit stays pending between calls.
	 */
	private SharedPreferences.Editor editor;

	public PreferenceStore(Context context, String name) {
		this.context = context;
		// Mode 0 is Context.MODE_PRIVATE; two stores built with the same name read and write the
		// same preferences file.
		prefs = context.getSharedPreferences(name, 0);
		editor = prefs.edit();
	}

	/**
	 * Raw key access with no user prefix; a missing key gives "", and a key saved as another type
	 * makes SharedPreferences throw ClassCastException.
	 */
	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void setString(String key, String value) {
		editor.putString(key, value);
		// commit writes to disk on the calling thread before returning; its success flag is not
		// checked here.
		editor.commit();
	}
	
	/**
	 * An absent key and a stored 0 both read as 0.
	 */
	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public void setInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}
	
	public void setUser(String value) {
		editor.putString(userKey, value);
		editor.commit();
	}

	public String getUser() {
		return prefs.getString(userKey, "");
	}
	
	public void setBind(boolean value) {
		editor.putBoolean(bindKey, value);
		editor.commit();
	}

	/**
	 * Reads false until setBind(true) has been committed.
	 */
	public boolean isBind() {
		return prefs.getBoolean(bindKey, false);
	}
	
	public String getChannelId() {
		return prefs.getString(channelIdKey, "");
	}

	public void setChannelId(String value) {
		editor.putString(channelIdKey, value);
		editor.commit();
	}
	
	public String getBaiduId() {
		return prefs.getString(baiduIdKey, "");
	}

	public void setBaiduId(String value) {
		editor.putString(baiduIdKey, value);
		editor.commit();
	}

	public String getAppId() {
		return prefs.getString(appidKey, "");
	}

	public void setAppId(String value) {
		editor.putString(appidKey, value);
		editor.commit();
	}
	
	/**
	 * Per-user key built by plain concatenation with no separator, e.g. user ID 42 reads
	 * "42chat_status"; AppState.currentUser must be non-null here and in every prefixed accessor
	 * below.
	 */
	public String getChatStatus() {
		return prefs.getString(AppState.currentUser.getUser_ID() + chatStatusKey, "");
	}

	public void setChatStatus(String value) {
		editor.putString(AppState.currentUser.getUser_ID() + chatStatusKey, value);
		editor.commit();
	}
	
	/**
	 * Defaults to true, so reminders count as on for a user who never changed the setting.
	 */
	public Boolean getChatRemind() {
		return prefs.getBoolean(AppState.currentUser.getUser_ID() + chatRemindKey, true);
	}

	public void setChatRemind(Boolean value) {
		editor.putBoolean(AppState.currentUser.getUser_ID() + chatRemindKey, value);
		editor.commit();
	}
	
	public String getChatFriend() {
		return prefs.getString(AppState.currentUser.getUser_ID() + chatFriendKey, "");
	}

	public void setChatFriend(String value) {
		editor.putString(AppState.currentUser.getUser_ID() + chatFriendKey, value);
		editor.commit();
	}
	
	public String getBlacklist() {
		return prefs.getString(AppState.currentUser.getUser_ID() + blacklistKey, "");
	}

	public void setBlacklist(String value) {
		editor.putString(AppState.currentUser.getUser_ID() + blacklistKey, value);
		editor.commit();
	}
	
	public String getHomepageInfo() {
		return prefs.getString(AppState.currentUser.getUser_ID() + homepageInfoKey, "");
	}

	public void setHomepageInfo(String value) {
		editor.putString(AppState.currentUser.getUser_ID() + homepageInfoKey, value);
		editor.commit();
	}
	
	public String getHomepageUser() {
		return prefs.getString(AppState.currentUser.getUser_ID() + homepageUserKey, "");
	}

	public void setHomepageUser(String value) {
		editor.putString(AppState.currentUser.getUser_ID() + homepageUserKey, value);
		editor.commit();
	}
	
	public String getHot() {
		return prefs.getString(AppState.currentUser.getUser_ID() + hotKey, "");
	}

	public void setHot(String value) {
		editor.putString(AppState.currentUser.getUser_ID() + hotKey, value);
		editor.commit();
	}
	
	public String getActivity() {
		return prefs.getString(AppState.currentUser.getUser_ID() + activityKey, "");
	}

	public void setActivity(String value) {
		editor.putString(AppState.currentUser.getUser_ID() + activityKey, value);
		editor.commit();
	}
	
	public String getPersonalPage() {
		return prefs.getString(AppState.currentUser.getUser_ID() + personalPageKey, "");
	}

	public void setPersonalPage(String value) {
		editor.putString(AppState.currentUser.getUser_ID() + personalPageKey, value);
		editor.commit();
	}
	
	public String getPushNotification() {
		return prefs.getString(AppState.currentUser.getUser_ID() + pushNotificationKey, "");
	}

	public void setPushNotification(String value) {
		editor.putString(AppState.currentUser.getUser_ID() + pushNotificationKey, value);
		editor.commit();
	}
	
	/**
	 * Defaults to true for a user with no saved choice.
	 */
	public Boolean getNewMsgPrompt() {
		return prefs.getBoolean(AppState.currentUser.getUser_ID() + newMsgPromptKey, true);
	}

	public void setNewMsgPrompt(Boolean value) {
		editor.putBoolean(AppState.currentUser.getUser_ID() + newMsgPromptKey, value);
		editor.commit();
	}
	
	/**
	 * Defaults to true for a user with no saved choice.
	 */
	public Boolean getPhoneSearch() {
		return prefs.getBoolean(AppState.currentUser.getUser_ID() + phoneSearchKey, true);
	}

	public void setPhoneSearch(Boolean value) {
		editor.putBoolean(AppState.currentUser.getUser_ID() + phoneSearchKey, value);
		editor.commit();
	}
	
	/**
	 * Falls back to the "chat_bg_white" name when the user never picked a background.
	 */
	public String getChatBg() {
		return prefs.getString(AppState.currentUser.getUser_ID() + chatBgKey, "chat_bg_white");
	}

	public void setChatBg(String value) {
		editor.putString(AppState.currentUser.getUser_ID() + chatBgKey, value);
		editor.commit();
	}
	
	/**
	 * The default comes from a dimension resource, which getDimension returns in pixels for the
	 * current display; a stored value is returned exactly as it was saved.
	 */
	public float getChatFontsize() {
		return prefs.getFloat(AppState.currentUser.getUser_ID() + chatFontsizeKey, context.getResources().getDimension(R.dimen.chat_font_middle));
	}

	public void setChatFontsize(float value) {
		editor.putFloat(AppState.currentUser.getUser_ID() + chatFontsizeKey, value);
		editor.commit();
	}
	
	/**
	 * Global rather than per user; passing a null Boolean throws NullPointerException when it is
	 * unboxed for putBoolean.
	 */
	public void setSaveImg(Boolean value) {
		editor.putBoolean(isSaveImgKey, value);
		editor.commit();
	}
	
	/**
	 * Defaults to true when nothing has been saved.
	 */
	public Boolean isSaveImg() {
		return prefs.getBoolean(isSaveImgKey, true);
	}
	
	/**
	 * Global key: every account on the device shares this cached value.
	 */
	public String getHomeHot() {
		return prefs.getString(homeHotKey, "");
	}

	public void setHomeHot(String value) {
		editor.putString(homeHotKey, value);
		editor.commit();
	}
	
	public String getTruthHot() {
		return prefs.getString(truthHotKey, "");
	}

	public void setTruthHot(String value) {
		editor.putString(truthHotKey, value);
		editor.commit();
	}
	
	/**
	 * Per-user key, unlike getTruthHot, so each account keeps its own cached list.
	 */
	public String getTruthAttention() {
		return prefs.getString(AppState.currentUser.getUser_ID() + truthAttentionKey, "");
	}

	public void setTruthAttention(String value) {
		editor.putString(AppState.currentUser.getUser_ID() + truthAttentionKey, value);
		editor.commit();
	}
	
	public String getTruthMine() {
		return prefs.getString(AppState.currentUser.getUser_ID() + truthMineKey, "");
	}

	public void setTruthMine(String value) {
		editor.putString(AppState.currentUser.getUser_ID() + truthMineKey, value);
		editor.commit();
	}
	
	public void setReceivedLetter(String value) {
		editor.putString(receivedLetterKey, value);
		editor.commit();
	}
	
	public String getReceivedLetter() {
		return prefs.getString(receivedLetterKey, "");
	}
	
	public void setShakeSex(String value) {
		editor.putString(shakeSexKey, value);
		editor.commit();
	}
	
	public String getShakeSex() {
		return prefs.getString(shakeSexKey, "");
	}
	
	public void setCustomStatus(String value) {
		editor.putString(customStatusKey, value);
		editor.commit();
	}
	
	public String getCustomStatus() {
		return prefs.getString(customStatusKey, "");
	}
	
	public void setSystemStatus(String value) {
		editor.putString(systemStatusKey, value);
		editor.commit();
	}
	
	public String getSystemStatus() {
		return prefs.getString(systemStatusKey, "");
	}
	
	public String getJpushId() {
		return prefs.getString(jpushIdKey, "");
	}

	public void setJpushId(String value) {
		editor.putString(jpushIdKey, value);
		editor.commit();
	}
	
	public String getShopCategory() {
		return prefs.getString(shopCategoryKey, "");
	}

	public void setShopCategory(String value) {
		editor.putString(shopCategoryKey, value);
		editor.commit();
	}
	
	public String getShopBanner() {
		return prefs.getString(shopBannerKey, "");
	}

	public void setShopBanner(String value) {
		editor.putString(shopBannerKey, value);
		editor.commit();
	}
	
	public String getShopStickers() {
		return prefs.getString(shopStickersKey, "");
	}

	public void setShopStickers(String value) {
		editor.putString(shopStickersKey, value);
		editor.commit();
	}
	
	public String getShopBackground() {
		return prefs.getString(shopBackgroundKey, "");
	}

	public void setShopBackground(String value) {
		editor.putString(shopBackgroundKey, value);
		editor.commit();
	}
	
	public String getShopWriteingpager() {
		return prefs.getString(shopWriteingpagerKey, "");
	}

	public void setShopWriteingpager(String value) {
		editor.putString(shopWriteingpagerKey, value);
		editor.commit();
	}
	
	public String getShopWhimsy() {
		return prefs.getString(shopWhimsyKey, "");
	}

	public void setShopWhimsy(String value) {
		editor.putString(shopWhimsyKey, value);
		editor.commit();
	}
	
	/**
	 * Defaults to false, so a user counts as having no gesture password until one is saved.
	 */
	public Boolean getGesturePassword() {
		return prefs.getBoolean(AppState.currentUser.getUser_ID() + gesturePasswordKey, false);
	}

	public void setGesturePassword(Boolean value) {
		editor.putBoolean(AppState.currentUser.getUser_ID() + gesturePasswordKey, value);
		editor.commit();
	}

	/**
	 * Reads under the current user's prefix, while setNewMsgCount takes the user explicitly.
	 */
	public int getNewMsgCount() {
		return prefs.getInt(AppState.currentUser.getUser_ID() + newMsgCountKey, 0);
	}
	
	/**
	 * The user string becomes the prefix as given, so it must match getUser_ID's text for
	 * getNewMsgCount to find it; e.g. setNewMsgCount(3, "42") is read back as 3 only while user 42
	 * is current.
	 */
	public void setNewMsgCount(int value,String user) {
		editor.putInt(user + newMsgCountKey, value);
		editor.commit();
	}
	
	public String getMsg() {
		return prefs.getString(AppState.currentUser.getUser_ID() + msgKey, "");
	}

	public void setMsg(String value) {
		editor.putString(AppState.currentUser.getUser_ID() + msgKey, value);
		editor.commit();
	}
	
	public String getAdvertise() {
		return prefs.getString(advertiseKey, "");
	}

	public void setAdvertise(String value) {
		editor.putString(advertiseKey, value);
		editor.commit();
	}
	
	public String getHotIssue() {
		// Uses the literal key "HOT_ISSUE"; keys are case-sensitive, so this entry is separate
		// from any "hot_issue" entry.
		return prefs.getString("HOT_ISSUE", "");
	}

	public void setHotIssue(String value) {
		editor.putString("HOT_ISSUE", value);
		editor.commit();
	}
	
	public String getCollectList() {
		return prefs.getString(AppState.currentUser.getUser_ID() + collectListKey, "");
	}

	public void setCollectList(String value) {
		editor.putString(AppState.currentUser.getUser_ID() + collectListKey, value);
		editor.commit();
	}
	
	public String getCollectDetails(String id) {
		// Key joins user ID, item ID and suffix, e.g. user 42 and item 7 give
		// "427collect_details", one entry per collected item.
		return prefs.getString(AppState.currentUser.getUser_ID() + id + collectDetailsKey, "");
	}

	/**
	 * Takes the value first and the item ID second, the reverse of the getter's single argument.
	 */
	public void setCollectDetails(String value,String id) {
		editor.putString(AppState.currentUser.getUser_ID() + id + collectDetailsKey, value);
		editor.commit();
	}
	
	public String getMyHomePagePost() {
		return prefs.getString(AppState.currentUser.getUser_ID() + myHomePagePostKey, "");
	}

	public void setMyHomePagePost(String value) {
		editor.putString(AppState.currentUser.getUser_ID() + myHomePagePostKey, value);
		editor.commit();
	}
	
	public String getMyPraisePost() {
		return prefs.getString(AppState.currentUser.getUser_ID() + myPraisePostKey, "");
	}

	public void setMyPraisePost(String value) {
		editor.putString(AppState.currentUser.getUser_ID() + myPraisePostKey, value);
		editor.commit();
	}
}
