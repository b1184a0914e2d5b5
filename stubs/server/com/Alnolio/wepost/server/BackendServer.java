// Stands in for the WePost app's backend (the hosts behind AppConfig.SERVER_URL), which cannot be had.
// A JDK HttpServer on 127.0.0.1 with an in-memory store: it answers the paths the app posts to with
// the JSON the app's callers parse ({"success", "code", "msg", "msg_en", "metos", "datas"}), stores
// uploads and serves them back under /files/, and answers every other path with success false,
// msg "unsupported".
package com.Alnolio.wepost.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {

	private final AtomicInteger received = new AtomicInteger();
	private final AtomicInteger answered = new AtomicInteger();

	/** The app's "login expired" code: the callers clear the user and open the login screen. */
	static final String LOGIN_EXPIRED = "99990002";
	static final int PAGE_SIZE = 20;
	static final int KNOW_PAGE_SIZE = 10;

	/** Paths that need no signed-in user. */
	static final Set<String> OPEN_PATHS = new HashSet<String>(Arrays.asList("/api/get_verify",
			"/api/compare_verify", "/api/check_username", "/api/check_nickname", "/api/reg",
			"/api/login", "/api/forget_password", "/api/upload"));
	/** Paths that need a user with a valid auth_token. */
	static final Set<String> USER_PATHS = new HashSet<String>(Arrays.asList("/api/change_password",
			"/api/tags", "/api/user_interest_in", "/api/photo", "/api/upload_voice",
			"/api/send_photo", "/checkin/state", "/checkin/send", "/api/show_posts", "/api/u_posts",
			"/api/f_posts", "/api/del_post", "/api/press_praise", "/api/user_comment",
			"/api/list_comments", "/api/del_comment", "/api/reprint", "/api/following",
			"/api/list_followings", "/api/list_followers", "/user/message", "/push/jpush_reg",
			"/push/pushreg", "/location/post_location", "/api/know_page_list",
			"/api/offical_page_list", "/api/business_count", "/api/advertising_list", "/api/add_advice"));
	/** Paths of the settings screens and the material shop, for a signed-in user. */
	static final Set<String> SETTINGS_PATHS = new HashSet<String>(Arrays.asList("/set/personal",
			"/set/userset", "/mall/mall", "/mall/select_mall", "/mall/file_description"));
	/** Profile, search and recommendation paths (PersonalData's editors, SearchFriends). */
	static final Set<String> PEOPLE_PATHS = new HashSet<String>(Arrays.asList("/api/uinfo_upd",
			"/api/unum_upd", "/api/basic_uinfo_upd", "/api/search_users", "/api/user_hot"));

	/** Feed paths: the mood list of SendStatus, the likers and stampers of a post. */
	static final Set<String> FEED_PATHS = new HashSet<String>(Arrays.asList("/checkin/state_list",
			"/api/list_like", "/api/list_unlike"));
	/** Moods offered by /checkin/state_list, and the version of that list. */
	static final String[] MOODS = { "Happy", "Tired", "Excited", "Bored", "In love", "Homesick" };
	static final String MOODS_VERSION = "1";

	/** Interest tags offered by /api/tags (id, title). */
	static final String[][] TAGS = { { "1", "Painting" }, { "2", "Literature" }, { "3", "Film" },
			{ "4", "Music" }, { "5", "Photography" }, { "6", "Travel" }, { "7", "Food" },
			{ "8", "Sports" }, { "9", "Fashion" }, { "10", "Games" }, { "11", "Pets" },
			{ "12", "Technology" } };

	static class User {
		String id, name, phone, nickname, password, sex, age, albumBig, albumSmall;
		String interestIn, hobby, token, regtime, pushId, longitude, latitude;
		String wallpaper;
		/** Push notice settings (set/userset): key -> "1" off, "0" on; unset is on. */
		final Map<String, String> settings = new HashMap<String, String>();
		String signature, city, about, love, birthday, college, wechat, phonenum;
		int phoneLock = 2, wechatLock = 2;
	}

	static class Post {
		String id, userId, type, content, thumbBig, thumbSmall, voice, location, address;
		String postActivity, businessActivity, atime, reprintId, originalId;
		int voiceTime, reprintNum;
		boolean reprint;
		JSONArray pictures = new JSONArray(), friends;
		final Set<String> praises = new LinkedHashSet<String>(), stamps = new LinkedHashSet<String>();
		/** user id -> time of his praise or stamp. */
		final Map<String, String> likedAt = new HashMap<String, String>();
		/** Per picture (by offset): user id -> time of his praise, in praise order. */
		final Map<Integer, LinkedHashMap<String, String>> photoPraises = new HashMap<Integer, LinkedHashMap<String, String>>();
		/** Per picture (by offset): its comments, oldest first. */
		final Map<Integer, List<Comment>> photoComments = new HashMap<Integer, List<Comment>>();
	}

	static class Comment {
		String id, postId, userId, content, voice, atime;
		int voiceTime;
		JSONArray hotLabels;
	}

	/** An entry of a user's message list (/user/message). */
	static class Notice {
		String id, toId, fromId, postId, commentId, atime;
		/** Kinds 10-16: the fan letter, fan reply, truth comment or answer, or private letter it tells of. */
		String itemId;
		int type;
		boolean read;
	}

	static class Upload {
		final byte[] data;
		final String contentType;

		Upload(byte[] data, String contentType) {
			this.data = data;
			this.contentType = contentType;
		}
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final SecureRandom random = new SecureRandom();

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, User> usersByToken = new HashMap<String, User>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Post> posts = new LinkedHashMap<String, Post>();
	private final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
	private final List<Notice> notices = new ArrayList<Notice>();
	/** user id -> (followed user id -> time of the follow), in follow order. */
	private final Map<String, LinkedHashMap<String, String>> followings = new HashMap<String, LinkedHashMap<String, String>>();
	private final Map<String, Upload> uploads = new HashMap<String, Upload>();
	private final Map<String, Integer> businessViews = new HashMap<String, Integer>();
	private long nextId = 10000;
	/** Last second handed out by stamp(), per kind of item. */
	private final Map<String, Long> lastSeconds = new HashMap<String, Long>();
	/** Feedback sent by /api/add_advice: user id, content, time. */
	private final List<String[]> advices = new ArrayList<String[]>();
	/** Favorites folders by id, and what users collected into them (tcoll). */
	private final Map<String, FavoriteFolder> favoriteFolders = new LinkedHashMap<String, FavoriteFolder>();
	private final Map<String, Collected> collected = new LinkedHashMap<String, Collected>();
	/** user id -> (blocked user id -> time of the block). */
	private final Map<String, LinkedHashMap<String, String>> blacklists = new HashMap<String, LinkedHashMap<String, String>>();
	/** "smaller id:larger id" -> conversation id; the private letters in sending order; reports of conversations. */
	private final Map<String, String> conversations = new HashMap<String, String>();
	private final List<PrivateLetter> privateLetters = new ArrayList<PrivateLetter>();
	private final List<String[]> letterReports = new ArrayList<String[]>();
	/** "owner id:cate" -> (user id shared with -> time); the open asks for numbers. */
	private final Map<String, LinkedHashMap<String, String>> numberShares = new HashMap<String, LinkedHashMap<String, String>>();
	private final List<NumberAsk> numberAsks = new ArrayList<NumberAsk>();

	private BackendServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend-server");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	/** Starts a server on a free port of 127.0.0.1 and returns it running. */
	public static BackendServer start() throws IOException {
		BackendServer server = new BackendServer();
		server.http.start();
		return server;
	}

	/** Base URL, "http://127.0.0.1:PORT" (no trailing slash), for the app.server property. */
	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The SMS code last sent to phone by /api/get_verify, or null. */
	public synchronized String verifyCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Requests received and requests answered so far: a host waits while they differ or grow. */
	public int requestsReceived() {
		return received.get();
	}

	public int requestsAnswered() {
		return answered.get();
	}

	public synchronized int userCount() {
		return users.size();
	}

	public synchronized int postCount() {
		return posts.size();
	}

	public synchronized int commentCount() {
		return comments.size();
	}

	/** The push id /push/jpush_reg last stored for the user, or null. */
	public synchronized String pushId(String userId) {
		User u = users.get(userId);
		return u == null ? null : u.pushId;
	}

	/** The feedback the user sent by /api/add_advice, oldest first. */
	public synchronized List<String> advicesOf(String userId) {
		List<String> list = new ArrayList<String>();
		for (String[] a : advices)
			if (a[0].equals(userId))
				list.add(a[1]);
		return list;
	}

	public synchronized int uploadCount() {
		return uploads.size();
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		received.incrementAndGet();
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/games/") && gamePage(path) != null) {
				send(ex, 200, "text/html; charset=utf-8", gamePage(path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith("/files/")) {
				Upload file;
				synchronized (this) {
					file = uploads.get(path.substring("/files/".length()));
				}
				if (file == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, file.contentType, file.data);
				}
				return;
			}
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			String answer;
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				answer = upload(path, type, body);
			} else {
				answer = api(path, new String(body, StandardCharsets.UTF_8));
			}
			send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
			answered.incrementAndGet();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- answers

	/** Builds the answer; "success" comes first, as CommonHelper.isSuccessResponse demands. */
	private static String answer(boolean success, String code, String msg, String msgEn, String metos, Object datas) {
		JSONObject r = new JSONObject(true);
		r.put("success", success);
		if (code != null)
			r.put("code", code);
		if (msg != null)
			r.put("msg", msg);
		if (msgEn != null)
			r.put("msg_en", msgEn);
		if (metos != null)
			r.put("metos", metos);
		if (datas != null)
			r.put("datas", datas);
		return JSON.toJSONString(r);
	}

	private static String ok(String metos, Object datas) {
		return answer(true, null, null, null, metos, datas);
	}

	private static String fail(String metos, String msg, String msgEn) {
		return answer(false, null, msg, msgEn, metos, null);
	}

	private static String fail(String metos, String msg, String msgEn, Object datas) {
		return answer(false, null, msg, msgEn, metos, datas);
	}

	private static String expired(String metos) {
		return answer(false, LOGIN_EXPIRED, "登录已过期，请重新登录", "Login expired, please log in again", metos, null);
	}

	private static String unsupported(String metos) {
		return answer(false, null, "unsupported", "unsupported", metos, null);
	}

	// ---------------------------------------------------------------- JSON API

	private synchronized String api(String path, String body) {
		JSONObject req;
		try {
			req = body.trim().startsWith("{") ? JSON.parseObject(body) : new JSONObject();
		} catch (Exception e) {
			req = new JSONObject();
		}
		String metos = req.getString("metos");
		JSONObject d = req.get("datas") instanceof JSONObject ? req.getJSONObject("datas") : new JSONObject();
		JSONObject info = req.get("userinfo") instanceof JSONObject ? req.getJSONObject("userinfo") : new JSONObject();
		String lang = info.getString("language");

		if (path.equals("/api/get_verify"))
			return getVerify(metos, d);
		if (path.equals("/api/compare_verify"))
			return compareVerify(metos, d);
		if (path.equals("/api/check_username"))
			return checkUsername(metos, d);
		if (path.equals("/api/check_nickname"))
			return checkNickname(metos, d);
		if (path.equals("/api/reg"))
			return register(metos, d);
		if (path.equals("/api/login"))
			return login(metos, d);
		if (path.equals("/api/forget_password"))
			return forgetPassword(metos, d);
		if (!USER_PATHS.contains(path) && !PEOPLE_PATHS.contains(path) && !FEED_PATHS.contains(path)
				&& !SETTINGS_PATHS.contains(path) || OPEN_PATHS.contains(path))
			return unsupported(metos);

		// The token rides in datas; PushRegistrar puts it in userinfo instead.
		User me = authorize(d.getString("user_ID"),
				!isEmpty(d.getString("auth_token")) ? d.getString("auth_token") : info.getString("auth_token"));
		if (me == null)
			return expired(metos);

		if (path.equals("/set/personal"))
			return personalSettings(metos, me);
		if (path.equals("/set/userset"))
			return saveSettings(metos, d, me);
		if (path.equals("/api/set_access_permissions"))
			return setPrivate(metos, d, me);
		if (path.equals("/mall/mall"))
			return mall(metos);
		if (path.equals("/mall/select_mall"))
			return channelFiles(metos, d);
		if (path.equals("/mall/file_description"))
			return fileDescription(metos, d);
		if (path.equals("/api/change_password"))
			return changePassword(metos, d, me);
		if (path.equals("/api/tags"))
			return ok(metos, tags(me));
		if (path.equals("/api/user_interest_in"))
			return saveInterests(metos, d, me);
		if (path.equals("/api/send_photo"))
			return sendPost(metos, d, me, "photo");
		if (path.equals("/checkin/send"))
			return sendPost(metos, d, me, "check_in");
		if (path.equals("/checkin/state"))
			return sendPost(metos, d, me, "state");
		if (path.equals("/api/show_posts"))
			return showPosts(metos, d, me);
		if (path.equals("/api/u_posts"))
			return userPosts(metos, d, me);
		if (path.equals("/api/f_posts"))
			return friendPosts(metos, d, me);
		if (path.equals("/api/del_post"))
			return deletePost(metos, d, me);
		if (path.equals("/api/photo_description"))
			return postDescription(metos, d, me);
		if (path.equals("/api/press_praise"))
			return praise(metos, d, me);
		if (path.equals("/api/user_comment"))
			return addComment(metos, d, me);
		if (path.equals("/api/list_comments"))
			return listComments(metos, d);
		if (path.equals("/api/del_comment"))
			return deleteComment(metos, d, me);
		if (path.equals("/api/list_photo_comments"))
			return listPhotoComments(metos, d);
		if (path.equals("/api/post_photo_comment"))
			return addPhotoComment(metos, d, me);
		if (path.equals("/api/del_photo_comment"))
			return deletePhotoComment(metos, d, me);
		if (path.equals("/api/reprint"))
			return reprint(metos, d, me);
		if (path.equals("/api/reprint_list"))
			return reprinters(metos, d, me);
		if (path.equals("/api/following"))
			return follow(metos, d, me);
		if (path.equals("/api/list_followings"))
			return listFollows(metos, d, me, me, true);
		if (path.equals("/api/list_followers"))
			return listFollows(metos, d, me, me, false);
		if (path.equals("/api/list_friend_followings") || path.equals("/api/list_friend_followers"))
			return listFollows(metos, d, users.get(d.getString("friend_ID")), me, path.endsWith("followings"));
		if (path.equals("/user/message"))
			return messages(metos, d, me, lang);
		if (path.equals("/set/delnotice"))
			return deleteNotice(metos, d, me);
		if (path.equals("/push/jpush_reg") || path.equals("/push/pushreg"))
			return pushRegister(metos, d, me);
		if (path.equals("/location/post_location"))
			return postLocation(metos, d, me);
		if (path.equals("/api/know_page_list"))
			return ok(metos, mayKnow(me, d.getIntValue("page")));
		if (path.equals("/api/offical_page_list"))
			return ok(metos, officialPager(me));
		if (path.equals("/api/business_list"))
			return officialAccountList(metos, d, me);
		if (path.equals("/api/business_following"))
			return followOfficial(metos, d, me);
		if (path.equals("/api/business"))
			return officialHome(metos, d, me);
		if (path.equals("/business/business_comment") || path.equals("/business/post_comment"))
			return commentOfficialPost(metos, d, me);
		if (path.equals("/business/offical_comments_list") || path.equals("/business/business_comments_list"))
			return officialPostComments(metos, d);
		if (path.equals("/business/activity_posts"))
			return activityPosts(metos, d, me);
		if (path.equals("/business/business_praise") || path.equals("/business/official_praise"))
			return praiseOfficialPost(metos, d, me);
		if (path.equals("/business/offical_like_list") || path.equals("/business/business_like_list"))
			return officialPostLikers(metos, d, me);
		if (path.equals("/api/list_business_followers"))
			return officialFollowers(metos, d, me);
		if (path.equals("/business/del_offical_comment") || path.equals("/business/del_business_comment"))
			return deleteOfficialComment(metos, d, me);
		if (path.equals("/api/business_count"))
			return businessCount(metos, d);
		if (path.equals("/api/advertising_list"))
			return advertising(metos);
		if (path.equals("/api/add_advice"))
			return addAdvice(metos, d, me);
		if (path.equals("/api/uinfo_upd"))
			return updateField(metos, d, me);
		if (path.equals("/api/unum_upd"))
			return updateContact(metos, d, me);
		if (path.equals("/api/basic_uinfo_upd"))
			return updateBasic(metos, d, me);
		if (path.equals("/api/search_users"))
			return searchUsers(metos, d, me);
		if (path.equals("/api/user_hot"))
			return hotUsers(metos, d, me);
		if (path.equals("/api/list_user_address"))
			return usersByPhone(metos, d, me);
		if (path.equals("/user/code"))
			return inviteCode(metos, me);
		if (path.equals("/user/user_code_list"))
			return invitedUsers(metos, d, me);
		if (path.equals("/checkin/state_list"))
			return moods(metos, d);
		if (path.equals("/api/list_like"))
			return likers(metos, d, me, true);
		if (path.equals("/api/list_unlike"))
			return likers(metos, d, me, false);
		if (path.equals("/api/praise_photo"))
			return praisePhoto(metos, d, me);
		if (path.equals("/api/photo_like_list"))
			return photoLikers(metos, d, me);
		if (path.equals("/api/list_favorites"))
			return listFavorites(metos, me, me);
		if (path.equals("/api/list_f_favorites"))
			return listFavorites(metos, users.get(d.getString("friend_ID")), me);
		if (path.equals("/api/add_favorite"))
			return addFavorite(metos, d, me);
		if (path.equals("/api/edit_favorite"))
			return editFavorite(metos, d, me);
		if (path.equals("/api/del_favorite"))
			return deleteFavorite(metos, d, me);
		if (path.equals("/api/collect"))
			return collect(metos, d, me);
		if (path.equals("/api/cancel_collect"))
			return cancelCollect(metos, d, me);
		if (path.equals("/api/favorite_show") || path.equals("/api/f_favorite_show"))
			return favoriteShow(metos, d, me, path.equals("/api/f_favorite_show"));
		if (path.equals("/api/do_forbidden"))
			return doForbidden(metos, d, me);
		if (path.equals("/api/forbidden_list"))
			return forbiddenList(metos, me);
		if (path.equals("/api/forbidden_search_user"))
			return forbiddenSearch(metos, d, me);
		if (path.equals("/personal/add"))
			return addPrivateLetter(metos, d, me);
		if (path.equals("/personal/list"))
			return listPrivateLetters(metos, d, me);
		if (path.equals("/personal/detail"))
			return privateLetterDetail(metos, d, me);
		if (path.equals("/personal/personal_set"))
			return personalSet(metos, d, me);
		if (path.equals("/personal/delete_set"))
			return deletePrivateLetter(metos, d, me);
		if (path.equals("/api/edit_number"))
			return editNumber(metos, d, me);
		if (path.equals("/api/get_number"))
			return askNumber(metos, d, me);
		if (path.equals("/api/get_list"))
			return shareAsks(metos, d, me);
		if (path.equals("/api/published_list_followings"))
			return publishedFollowings(metos, d, me);
		if (path.equals("/api/published"))
			return publish(metos, d, me);
		if (path.equals("/report/get_report"))
			return ok(metos, reportReasons());
		if (path.equals("/report/report") || path.equals("/zxh/ans_report") || path.equals("/zxh/ans_com_report"))
			return report(metos, d, me, path);
		if (path.equals("/api/u_praise_list") || path.equals("/api/u_unpraise_list"))
			return likedPosts(metos, me, me, path.equals("/api/u_praise_list"), d.getIntValue("page"), null);
		if (path.equals("/api/f_praise_list"))
			return likedPosts(metos, users.get(d.getString("friend_ID")), me, true, 0, d.getString("atime"));
		if (path.equals("/api/user_praise_list") || path.equals("/api/user_unpraise_list"))
			return likedPostGrid(metos, me, path.equals("/api/user_praise_list"), d.getIntValue("page"));
		if (path.equals("/letter/send_letter"))
			return sendFanLetter(metos, d, me);
		if (path.equals("/letter/letter_list"))
			return listFanLetters(metos, d, me);
		if (path.equals("/letter/letter_detail"))
			return fanLetterDetail(metos, d, me);
		if (path.equals("/letter/letter_reply"))
			return replyFanLetter(metos, d, me);
		if (path.equals("/letter/letter_set"))
			return setFanLetter(metos, d, me);
		if (path.equals("/letter/reply_set"))
			return setFanReply(metos, d, me);
		if (path.equals("/zxh/truths_page"))
			return ok(metos, truthsPage(d.getIntValue("page")));
		if (path.equals("/zxh/index"))
			return truthIndex(metos, d, me);
		if (path.equals("/zxh/answer"))
			return answerTruth(metos, d, me);
		if (path.equals("/zxh/answer_description"))
			return answerDescription(metos, d, me);
		if (path.equals("/zxh/answer_comment"))
			return commentAnswer(metos, d, me);
		if (path.equals("/zxh/ans_press_praise"))
			return praiseAnswer(metos, d, me);
		if (path.equals("/zxh/focus") || path.equals("/zxh/self_answers"))
			return answersOf(metos, d, me, path.equals("/zxh/focus"));
		if (path.equals("/nearby/list_users"))
			return nearbyUsers(metos, d, me);
		if (path.equals("/shake/user"))
			return shake(metos, d, me);
		if (path.equals("/api/html5_game_list"))
			return gameList(metos);
		return unsupported(metos);
	}

	/** The user the token belongs to, when userId (if given) is that user too; else null. */
	private User authorize(String userId, String token) {
		if (isEmpty(token))
			return null;
		User u = usersByToken.get(token);
		if (u == null || (!isEmpty(userId) && !userId.equals(u.id)))
			return null;
		return u;
	}

	// ---------------------------------------------------------------- accounts

	private String getVerify(String metos, JSONObject d) {
		String phone = trim(d.getString("user_phone"));
		if (isEmpty(phone))
			return fail(metos, "请输入手机号", "Please enter a phone number");
		boolean registered = findByLogin(phone) != null;
		if ("2".equals(d.getString("type"))) {
			if (!registered)
				return fail(metos, "该手机号未注册", "This phone number is not registered");
		} else if (registered) {
			return fail(metos, "该手机号已注册", "This phone number is already registered");
		}
		smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
		return ok(metos, obj("user_phone", phone));
	}

	private boolean codeMatches(String phone, String code) {
		return !isEmpty(phone) && !isEmpty(code) && code.trim().equals(smsCodes.get(phone));
	}

	private String compareVerify(String metos, JSONObject d) {
		String phone = trim(d.getString("user_phone"));
		if (!codeMatches(phone, d.getString("verification")))
			return fail(metos, "验证码错误", "Wrong verification code");
		return ok(metos, obj("user_phone", phone));
	}

	private String checkUsername(String metos, JSONObject d) {
		String name = trim(d.getString("user_name"));
		JSONObject echo = obj("user_name", name);
		if (isEmpty(name) || findByLogin(name) != null)
			return fail(metos, "用户名已被使用", "This user name is already taken", echo);
		return ok(metos, echo);
	}

	private String checkNickname(String metos, JSONObject d) {
		String nickname = trim(d.getString("user_nickname"));
		JSONObject echo = obj("user_nickname", nickname);
		if (isEmpty(nickname) || findByNickname(nickname) != null)
			return fail(metos, "昵称已被使用", "This nickname is already taken", echo);
		return ok(metos, echo);
	}

	private String register(String metos, JSONObject d) {
		String phone = trim(d.getString("user_phone"));
		String name = isEmpty(d.getString("user_name")) ? phone : trim(d.getString("user_name"));
		String nickname = trim(d.getString("user_nickname"));
		String password = d.getString("user_password");
		// RegisterCompleteActivity reads a failure only when datas is not empty.
		JSONObject echo = obj("user_phone", phone);
		if (!codeMatches(phone, d.getString("verification")))
			return fail(metos, "验证码错误", "Wrong verification code", echo);
		if (findByLogin(phone) != null || findByLogin(name) != null)
			return fail(metos, "该手机号已注册", "This phone number is already registered", echo);
		if (isEmpty(nickname) || findByNickname(nickname) != null)
			return fail(metos, "昵称已被使用", "This nickname is already taken", echo);
		if (isEmpty(password))
			return fail(metos, "请输入密码", "Please enter a password", echo);
		// A registration through an invite link carries the inviter's code.
		String inviter = null;
		if (!isEmpty(d.getString("code"))) {
			for (Map.Entry<String, String> e : inviteCodes.entrySet())
				if (e.getValue().equals(d.getString("code").trim()))
					inviter = e.getKey();
		}
		User u = new User();
		u.id = newId();
		u.name = name;
		u.phone = phone;
		u.nickname = nickname;
		u.password = password;
		u.sex = d.getString("user_sex");
		u.age = d.getString("user_age");
		u.albumBig = d.getString("user_album_big");
		u.albumSmall = d.getString("user_album_small");
		u.regtime = now();
		users.put(u.id, u);
		followings.put(u.id, new LinkedHashMap<String, String>());
		if (inviter != null)
			invited(inviter).put(u.id, stamp("invite"));
		smsCodes.remove(phone);
		return ok(metos, withToken(u));
	}

	private String login(String metos, JSONObject d) {
		User u = findByLogin(trim(d.getString("user_name")));
		String password = d.getString("user_password");
		if (u == null || password == null || !password.equalsIgnoreCase(u.password))
			return fail(metos, "用户名或密码错误", "Wrong user name or password");
		return ok(metos, withToken(u));
	}

	/** Gives u a fresh auth_token (the old one stops working) and answers u with it. */
	private JSONObject withToken(User u) {
		if (u.token != null)
			usersByToken.remove(u.token);
		u.token = UUID.randomUUID().toString().replace("-", "");
		usersByToken.put(u.token, u);
		JSONObject json = userJson(u, u);
		json.put("auth_token", u.token);
		return json;
	}

	private String forgetPassword(String metos, JSONObject d) {
		String phone = trim(d.getString("user_phone"));
		User u = findByLogin(phone);
		if (u == null)
			return fail(metos, "该手机号未注册", "This phone number is not registered");
		if (!codeMatches(phone, d.getString("verification")))
			return fail(metos, "验证码错误", "Wrong verification code");
		if (isEmpty(d.getString("newpassword")))
			return fail(metos, "请输入新密码", "Please enter a new password");
		u.password = d.getString("newpassword");
		smsCodes.remove(phone);
		return ok(metos, obj("user_phone", phone));
	}

	private String changePassword(String metos, JSONObject d, User me) {
		String old = d.getString("oldpassword");
		if (old == null || !old.equalsIgnoreCase(me.password))
			return fail(metos, "原密码错误", "The old password is wrong");
		if (isEmpty(d.getString("newpassword")))
			return fail(metos, "请输入新密码", "Please enter a new password");
		me.password = d.getString("newpassword");
		return ok(metos, obj("user_ID", me.id));
	}

	private JSONArray tags(User me) {
		JSONArray list = new JSONArray();
		for (String[] tag : TAGS) {
			JSONObject t = obj("id", tag[0]);
			t.put("title", tag[1]);
			// InterestAdapter: 0 or 1 unselected, 2 selected.
			t.put("status", me.interestIn != null && me.interestIn.contains("," + tag[0] + ",") ? 2 : 1);
			list.add(t);
		}
		return list;
	}

	private String saveInterests(String metos, JSONObject d, User me) {
		String value = d.getString("user_interest_in");
		List<String> titles = new ArrayList<String>();
		if (value != null) {
			for (String id : value.split(",")) {
				if (id.trim().isEmpty())
					continue;
				String title = null;
				for (String[] tag : TAGS)
					if (tag[0].equals(id.trim()))
						title = tag[1];
				if (title == null)
					return fail(metos, "兴趣不存在", "Unknown interest " + id);
				titles.add(title);
			}
		}
		if (titles.isEmpty())
			return fail(metos, "请选择兴趣", "Please choose your interests");
		me.interestIn = value;
		StringBuilder hobby = new StringBuilder();
		for (String title : titles)
			hobby.append(hobby.length() == 0 ? "" : "、").append(title);
		me.hobby = hobby.toString();
		return ok(metos, userJson(me, me));
	}

	// ---------------------------------------------------------------- posts

	private String sendPost(String metos, JSONObject d, User me, String kind) {
		Post p = new Post();
		p.content = urlDecoded(d.getString("post_content"));
		if (d.get("picture") instanceof JSONArray)
			p.pictures = d.getJSONArray("picture");
		if (isEmpty(p.content) && p.pictures.isEmpty())
			return fail(metos, "内容不能为空", "The post is empty");
		p.id = newId();
		p.userId = me.id;
		p.type = kind.equals("check_in") ? "2" : kind.equals("state") ? "3" : p.pictures.isEmpty() ? "0" : "1";
		p.thumbBig = d.getString("pictures_thumb_big");
		p.thumbSmall = d.getString("pictures_thumb_small");
		if (!p.pictures.isEmpty()) {
			JSONObject first = p.pictures.getJSONObject(0);
			if (isEmpty(p.thumbBig))
				p.thumbBig = first.getString("url");
			if (isEmpty(p.thumbSmall))
				p.thumbSmall = first.getString("small_url");
			p.voice = first.getString("voice_url");
			p.voiceTime = first.getIntValue("post_voice_time");
		}
		p.location = d.getString("location");
		p.address = d.getString("address");
		p.friends = d.getJSONArray("friend");
		p.postActivity = d.getString("post_activity");
		p.businessActivity = d.getString("business_activity");
		p.atime = stamp("post");
		posts.put(p.id, p);
		return ok(metos, postJson(p, me));
	}

	/** The home feed: my posts and those of the users I follow, newest first. */
	private String showPosts(String metos, JSONObject d, User me) {
		Map<String, String> followed = following(me.id);
		List<Post> feed = new ArrayList<Post>();
		for (Post p : newestPosts())
			if (p.userId.equals(me.id) || followed.containsKey(p.userId))
				feed.add(p);
		JSONArray ordinary = new JSONArray();
		List<Post> page = olderThan(feed, d.getString("atime"));
		for (Post p : page) {
			JSONObject item = new JSONObject();
			item.put("userinfo", userJson(users.get(p.userId), me));
			item.put("post", postJson(p, me));
			ordinary.add(item);
		}
		JSONObject home = new JSONObject();
		home.put("ordinary", ordinary);
		home.put("may_know", mayKnow(me, 0));
		// The official pager and the activity row come with the first page.
		home.put("offical", isFirstPage(d.getString("atime")) ? officialPager(me) : new JSONArray());
		home.put("business", followedOfficialPosts(me, d.getString("btime"),
				page.size() < PAGE_SIZE ? null : page.get(page.size() - 1).atime));
		if (isFirstPage(d.getString("atime")))
			home.put("activity", followedActivity(me));
		return ok(metos, home);
	}

	/** My own page: my profile with its counts, and a page of my posts. */
	private String userPosts(String metos, JSONObject d, User me) {
		JSONObject page = new JSONObject();
		page.put("userinfo", userJson(me, me));
		page.put("post", postsOf(me, me, d.getString("atime")));
		return ok(metos, page);
	}

	/** Another user's page: a refresh gets profile and posts, a load-more only the posts. */
	private String friendPosts(String metos, JSONObject d, User me) {
		User u = users.get(d.getString("friend_ID"));
		if (u == null && !isEmpty(d.getString("user_nickname")))
			u = findByNickname(d.getString("user_nickname"));
		if (u == null)
			return fail(metos, "用户不存在", "The user does not exist");
		JSONArray list = postsOf(u, me, d.getString("atime"));
		if (metos != null && metos.endsWith("loadmore"))
			return ok(metos, list);
		JSONObject page = new JSONObject();
		page.put("userinfo", userJson(u, me));
		page.put("post", list);
		return ok(metos, page);
	}

	private JSONArray postsOf(User u, User viewer, String cursor) {
		List<Post> own = new ArrayList<Post>();
		for (Post p : newestPosts())
			if (p.userId.equals(u.id))
				own.add(p);
		JSONArray list = new JSONArray();
		for (Post p : olderThan(own, cursor))
			list.add(postJson(p, viewer));
		return list;
	}

	private String deletePost(String metos, JSONObject d, User me) {
		Post p = posts.get(d.getString("post_ID"));
		if (p == null)
			return fail(metos, "帖子不存在", "The post does not exist");
		if (!p.userId.equals(me.id))
			return fail(metos, "只能删除自己的帖子", "You can only delete your own posts");
		posts.remove(p.id);
		for (Comment c : new ArrayList<Comment>(comments.values()))
			if (c.postId.equals(p.id))
				comments.remove(c.id);
		for (Notice n : new ArrayList<Notice>(notices))
			if (p.id.equals(n.postId))
				notices.remove(n);
		return ok(metos, obj("post_ID", p.id));
	}

	static {
		// A post opened by its id alone (PostDetails type 1: a notice, a liked or stamped grid cell).
		USER_PATHS.add("/api/photo_description");
	}

	/** The post with its author (model.AttentionInfo: post, userinfo). */
	private String postDescription(String metos, JSONObject d, User me) {
		Post p = posts.get(d.getString("post_ID"));
		if (p == null || !users.containsKey(p.userId))
			return fail(metos, "帖子不存在", "The post does not exist");
		JSONObject item = new JSONObject();
		item.put("post", postJson(p, me));
		item.put("userinfo", userJson(users.get(p.userId), me));
		return ok(metos, item);
	}

	/** type 1 praise, 2 stamp (dislike), 3 take back either; answers the counts and my status. */
	private String praise(String metos, JSONObject d, User me) {
		Post p = posts.get(d.getString("post_ID"));
		if (p == null)
			return fail(metos, "帖子不存在", "The post does not exist");
		String type = d.getString("type");
		if ("1".equals(type)) {
			p.stamps.remove(me.id);
			if (p.praises.add(me.id)) {
				p.likedAt.put(me.id, stamp("praise"));
				notify(p.userId, me.id, 3, p.id, null);
			}
		} else if ("2".equals(type)) {
			p.praises.remove(me.id);
			if (p.stamps.add(me.id)) {
				p.likedAt.put(me.id, stamp("praise"));
				notify(p.userId, me.id, 4, p.id, null);
			}
		} else if ("3".equals(type)) {
			p.praises.remove(me.id);
			p.stamps.remove(me.id);
		} else {
			return fail(metos, "参数错误", "Unknown praise type " + type);
		}
		JSONObject stamp = obj("post_ID", p.id);
		stamp.put("status", praiseStatus(p, me));
		stamp.put("post_likenum", p.praises.size());
		stamp.put("post_unlikenum", p.stamps.size());
		return ok(metos, stamp);
	}

	private String reprint(String metos, JSONObject d, User me) {
		Post source = posts.get(d.getString("reprint_id"));
		if (source == null)
			return fail(metos, "帖子不存在", "The post does not exist");
		Post original = source.reprint ? posts.get(source.originalId) : source;
		Post p = new Post();
		p.id = newId();
		p.userId = me.id;
		p.reprint = true;
		p.reprintId = source.id;
		p.originalId = source.reprint ? source.originalId : source.id;
		p.type = source.type;
		p.content = source.content;
		p.pictures = source.pictures;
		p.thumbBig = source.thumbBig;
		p.thumbSmall = source.thumbSmall;
		p.voice = source.voice;
		p.voiceTime = source.voiceTime;
		p.location = source.location;
		p.address = source.address;
		p.atime = stamp("post");
		posts.put(p.id, p);
		source.reprintNum++;
		if (original != null && original != source)
			original.reprintNum++;
		notify(source.userId, me.id, 31, source.id, null);
		return ok(metos, postJson(p, me));
	}

	static {
		// Who reposted a post (Comment's repost count > SomeOnePrasieStamp REPRINT).
		USER_PATHS.add("/api/reprint_list");
	}

	/**
	 * Who reposted the post (or a repost of it), latest first, each with the time of his latest
	 * repost as atime and my follow status; a page older than the atime cursor ("0": the latest).
	 */
	private String reprinters(String metos, JSONObject d, User me) {
		Post p = posts.get(d.getString("post_ID"));
		if (p == null)
			return fail(metos, "帖子不存在", "The post does not exist");
		LinkedHashMap<String, String> reposted = new LinkedHashMap<String, String>();
		for (Post r : posts.values()) {
			if (r.reprint && (p.id.equals(r.reprintId) || p.id.equals(r.originalId))) {
				reposted.remove(r.userId);
				reposted.put(r.userId, r.atime);
			}
		}
		return ok(metos, userPage(new ArrayList<String>(reposted.keySet()), reposted, d.getString("atime"), me));
	}

	// ---------------------------------------------------------------- comments

	private String addComment(String metos, JSONObject d, User me) {
		Post p = posts.get(d.getString("post_ID"));
		if (p == null)
			return fail(metos, "帖子不存在", "The post does not exist");
		Comment c = new Comment();
		c.content = urlDecoded(d.getString("comment_content"));
		c.voice = d.getString("comment_voice");
		if (isEmpty(c.content) && isEmpty(c.voice))
			return fail(metos, "评论不能为空", "The comment is empty");
		c.id = newId();
		c.postId = p.id;
		c.userId = me.id;
		c.voiceTime = d.getIntValue("comment_voice_time");
		c.hotLabels = d.getJSONArray("custom_hot_label");
		c.atime = stamp("comment");
		comments.put(c.id, c);
		notify(p.userId, me.id, isEmpty(c.voice) ? 5 : 6, p.id, c.id);
		return ok(metos, commentJson(c));
	}

	/** A page of the post's comments, newest first, older than the atime cursor. */
	private String listComments(String metos, JSONObject d) {
		String postId = d.getString("post_ID");
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments.values())
			if (c.postId.equals(postId))
				list.add(0, c);
		JSONArray out = new JSONArray();
		for (Comment c : olderThan(list, d.getString("atime")))
			out.add(commentJson(c));
		return ok(metos, out);
	}

	private String deleteComment(String metos, JSONObject d, User me) {
		Comment c = comments.get(d.getString("comment_ID"));
		if (c == null)
			return fail(metos, "评论不存在", "The comment does not exist");
		Post p = posts.get(c.postId);
		if (!c.userId.equals(me.id) && (p == null || !p.userId.equals(me.id)))
			return fail(metos, "无权删除该评论", "You may not delete this comment");
		comments.remove(c.id);
		for (Notice n : new ArrayList<Notice>(notices))
			if (c.id.equals(n.commentId))
				notices.remove(n);
		return ok(metos, obj("comment_ID", c.id));
	}

	static {
		// The comments of one picture of a post (PostDetails > a photo's comment count > Comment type 4).
		USER_PATHS.addAll(Arrays.asList("/api/list_photo_comments", "/api/post_photo_comment",
				"/api/del_photo_comment"));
	}

	/** The comments of a post's picture at offset (its index), made on first use. */
	private List<Comment> photoComments(Post p, int offset) {
		List<Comment> list = p.photoComments.get(offset);
		if (list == null) {
			list = new ArrayList<Comment>();
			p.photoComments.put(offset, list);
		}
		return list;
	}

	/** A page of the comments on the picture at offset, newest first, older than the atime cursor. */
	private String listPhotoComments(String metos, JSONObject d) {
		Post p = photoPost(d);
		if (p == null)
			return fail(metos, "照片不存在", "The photo does not exist");
		List<Comment> list = new ArrayList<Comment>(photoComments(p, d.getIntValue("offset")));
		Collections.reverse(list);
		JSONArray out = new JSONArray();
		for (Comment c : olderThan(list, d.getString("atime")))
			out.add(commentJson(c));
		return ok(metos, out);
	}

	/** A text comment (URL-encoded) on the picture at offset. */
	private String addPhotoComment(String metos, JSONObject d, User me) {
		Post p = photoPost(d);
		if (p == null)
			return fail(metos, "照片不存在", "The photo does not exist");
		Comment c = new Comment();
		c.content = urlDecoded(d.getString("comment_content"));
		if (isEmpty(c.content))
			return fail(metos, "评论不能为空", "The comment is empty");
		c.id = newId();
		c.postId = p.id;
		c.userId = me.id;
		c.atime = stamp("comment");
		photoComments(p, d.getIntValue("offset")).add(c);
		return ok(metos, commentJson(c));
	}

	/** Deletes a comment of the picture at offset: its author or the post's may. */
	private String deletePhotoComment(String metos, JSONObject d, User me) {
		Post p = photoPost(d);
		if (p == null)
			return fail(metos, "照片不存在", "The photo does not exist");
		List<Comment> list = photoComments(p, d.getIntValue("offset"));
		for (Comment c : list) {
			if (c.id.equals(d.getString("comment_ID"))) {
				if (!c.userId.equals(me.id) && !p.userId.equals(me.id))
					return fail(metos, "无权删除该评论", "You may not delete this comment");
				list.remove(c);
				return ok(metos, obj("comment_ID", c.id));
			}
		}
		return fail(metos, "评论不存在", "The comment does not exist");
	}

	// ---------------------------------------------------------------- follows

	static {
		// A friend's follow lists (PersonHomePage > fans or followings).
		USER_PATHS.addAll(Arrays.asList("/api/list_friend_followings", "/api/list_friend_followers"));
	}

	private LinkedHashMap<String, String> following(String userId) {
		LinkedHashMap<String, String> map = followings.get(userId);
		if (map == null) {
			map = new LinkedHashMap<String, String>();
			followings.put(userId, map);
		}
		return map;
	}

	/** What viewer sees of his bond with other: 1 follows, 3 both follow, 2 does not follow. */
	private int followStatus(User viewer, User other) {
		if (!following(viewer.id).containsKey(other.id))
			return 2;
		return following(other.id).containsKey(viewer.id) ? 3 : 1;
	}

	/** type 1 follow, 2 unfollow; answers friend_ID with the new status. */
	private String follow(String metos, JSONObject d, User me) {
		User friend = users.get(d.getString("friend_ID"));
		if (friend == null)
			return fail(metos, "用户不存在", "The user does not exist");
		String type = d.getString("type");
		JSONObject result = obj("user_ID", me.id);
		result.put("friend_ID", friend.id);
		if (friend == me) {
			result.put("status", 2);
			return fail(metos, "不能关注自己", "You cannot follow yourself", result);
		}
		if ("1".equals(type)) {
			if (!following(me.id).containsKey(friend.id)) {
				following(me.id).put(friend.id, stamp("follow"));
				notify(friend.id, me.id, 1, null, null);
			}
		} else if ("2".equals(type)) {
			following(me.id).remove(friend.id);
		} else {
			// MsgActivity answers a failed set_following with the status the reply carries.
			result.put("status", followStatus(me, friend));
			return fail(metos, "参数错误", "Unknown follow type " + type, result);
		}
		result.put("status", followStatus(me, friend));
		return ok(metos, result);
	}

	/**
	 * The users owner follows (or who follow owner), newest follow first, each with the follow
	 * time as atime and the status me sees. Without an atime the whole list comes back; with one
	 * ("0" for the first page), a page older than it.
	 */
	private String listFollows(String metos, JSONObject d, User owner, User me, boolean followingsList) {
		if (owner == null)
			return fail(metos, "用户不存在", "The user does not exist");
		List<String[]> rows = new ArrayList<String[]>();
		if (followingsList) {
			for (Map.Entry<String, String> e : following(owner.id).entrySet())
				rows.add(0, new String[] { e.getKey(), e.getValue() });
		} else {
			for (Map.Entry<String, LinkedHashMap<String, String>> e : followings.entrySet())
				if (e.getValue().containsKey(owner.id))
					rows.add(new String[] { e.getKey(), e.getValue().get(owner.id) });
			Collections.sort(rows, (a, b) -> b[1].compareTo(a[1]));
		}
		String cursor = d.getString("atime");
		JSONArray list = new JSONArray();
		int count = 0;
		for (String[] row : rows) {
			if (cursor != null && !isFirstPage(cursor) && row[1].compareTo(cursor) >= 0)
				continue;
			if (cursor != null && count++ >= PAGE_SIZE)
				break;
			JSONObject u = userJson(users.get(row[0]), me);
			u.put("atime", row[1]);
			list.add(u);
		}
		return ok(metos, list);
	}

	/** People I may know: who follow me without my following back, then the newest users. */
	private JSONArray mayKnow(User me, int page) {
		List<User> candidates = new ArrayList<User>();
		Map<String, String> mine = following(me.id);
		List<User> all = new ArrayList<User>(users.values());
		Collections.reverse(all);
		for (User u : all)
			if (u != me && !mine.containsKey(u.id) && following(u.id).containsKey(me.id))
				candidates.add(u);
		for (User u : all)
			if (u != me && !mine.containsKey(u.id) && !candidates.contains(u))
				candidates.add(u);
		JSONArray list = new JSONArray();
		for (int i = Math.max(page, 0) * KNOW_PAGE_SIZE; i < candidates.size()
				&& list.size() < KNOW_PAGE_SIZE; i++)
			list.add(userJson(candidates.get(i), me));
		return list;
	}

	// ---------------------------------------------------------------- messages and the rest

	private void notify(String toId, String fromId, int type, String postId, String commentId) {
		notify(toId, fromId, type, postId, commentId, null);
	}

	private void notify(String toId, String fromId, int type, String postId, String commentId, String itemId) {
		if (toId.equals(fromId))
			return;
		Notice n = new Notice();
		n.id = newId();
		n.toId = toId;
		n.fromId = fromId;
		n.type = type;
		n.postId = postId;
		n.commentId = commentId;
		n.itemId = itemId;
		n.atime = stamp("notice");
		notices.add(n);
	}

	/** My messages, newest first, older than the atime cursor; a refresh marks them read. */
	private String messages(String metos, JSONObject d, User me, String lang) {
		List<Notice> mine = new ArrayList<Notice>();
		for (Notice n : notices)
			if (n.toId.equals(me.id) && users.containsKey(n.fromId))
				mine.add(0, n);
		List<Notice> page = olderThan(mine, d.getString("atime"));
		JSONArray list = new JSONArray();
		for (Notice n : page)
			list.add(noticeJson(n, me, lang != null && lang.startsWith("zh")));
		if (metos != null && metos.endsWith("refresh"))
			for (Notice n : mine)
				n.read = true;
		return ok(metos, list);
	}

	static {
		// Msg's long press > Delete.
		USER_PATHS.add("/set/delnotice");
	}

	/** Deletes one of my messages (id). */
	private String deleteNotice(String metos, JSONObject d, User me) {
		for (Notice n : notices) {
			if (n.id.equals(d.getString("id")) && n.toId.equals(me.id)) {
				notices.remove(n);
				return ok(metos, obj("id", n.id));
			}
		}
		return fail(metos, "消息不存在", "The message does not exist");
	}

	private JSONObject noticeJson(Notice n, User me, boolean chinese) {
		User from = users.get(n.fromId);
		JSONObject m = obj("id", n.id);
		m.put("from_id", from.id);
		m.put("user_ID", from.id);
		m.put("user_name", from.name);
		m.put("user_nickname", from.nickname);
		m.put("user_album_small", from.albumSmall);
		m.put("type", n.type);
		m.put("isread", n.read ? "1" : "0");
		m.put("time", n.atime);
		m.put("fan", followStatus(me, from));
		// The letter, reply, truth comment or answer, or private letter a notice of kinds 10-16 tells of.
		boolean voice = false;
		for (FanLetter l : n.type == 10 || n.type == 12 ? fanLetters : Collections.<FanLetter>emptyList()) {
			if (n.type == 10 && l.id.equals(n.itemId)) {
				m.put("fans_message", fanLetterJson(l, me));
				m.put("fans_open", l.state);
			}
			for (FanReply r : l.replies) {
				if (n.type == 12 && r.id.equals(n.itemId)) {
					m.put("fans_replay_message", fanReplyJson(l, r, me));
					// The writer of an anonymous letter replies anonymously.
					m.put("fans_open", r.userId.equals(l.senderId) ? l.state : 2);
					voice = r.type == 2;
				}
			}
		}
		for (TruthAnswer a : n.type >= 13 && n.type <= 15 ? truthAnswers.values() : Collections.<TruthAnswer>emptyList()) {
			if ((n.type == 14 || n.type == 15) && a.id.equals(n.itemId))
				m.put("sincere_words", truthAnswerJson(a, me));
			for (TruthComment c : a.comments) {
				if (n.type == 13 && c.id.equals(n.itemId)) {
					m.put("sincere_words_step", truthCommentJson(c));
					voice = isEmpty(c.content);
				}
			}
		}
		for (PrivateLetter l : n.type == 16 ? privateLetters : Collections.<PrivateLetter>emptyList()) {
			if (l.id.equals(n.itemId)) {
				m.put("private_message", privateLetterJson(l, me));
				voice = l.type == 2;
			}
		}
		String text;
		// The app trims type_content and appends the text of a reply, comment or letter to it: a
		// no-break space keeps them apart.
		switch (n.type) {
		case 1:
			text = chinese ? "关注了你" : "followed you";
			break;
		case 3:
			text = chinese ? "赞了你的帖子" : "liked your post";
			break;
		case 4:
			text = chinese ? "踩了你的帖子" : "disliked your post";
			break;
		case 31:
			text = chinese ? "转发了你的帖子" : "reposted your post";
			break;
		case 10:
			text = chinese ? "给你写了一封粉丝信" : "sent you a fan letter";
			break;
		case 12:
			text = voice ? (chinese ? "用语音回复了你的粉丝信" : "replied to your fan letter by voice")
					: (chinese ? "回复了你的粉丝信：" : "replied to your fan letter:\u00a0");
			break;
		case 13:
			text = voice ? (chinese ? "用语音评论了你的真心话" : "commented on your truth answer by voice")
					: (chinese ? "评论了你的真心话：" : "commented on your truth answer:\u00a0");
			break;
		case 14:
			text = chinese ? "赞了你的真心话" : "liked your truth answer";
			break;
		case 15:
			text = chinese ? "踩了你的真心话" : "disliked your truth answer";
			break;
		case 16:
			text = voice ? (chinese ? "给你发了一条语音私信" : "sent you a voice letter")
					: (chinese ? "给你发了私信：" : "sent you a private letter:\u00a0");
			break;
		case 3101:
			text = chinese ? "想要你的手机号" : "asked for your phone number";
			break;
		case 3102:
			text = chinese ? "想要你的微信号" : "asked for your WeChat id";
			break;
		default:
			text = chinese ? "评论了你的帖子" : "commented on your post";
			break;
		}
		m.put("type_content", text);
		Post p = n.postId == null ? null : posts.get(n.postId);
		if (p != null) {
			m.put("post_ID", p.id);
			m.put("post_content", p.content == null ? "" : p.content);
			m.put("post_picture_small", p.thumbSmall);
			m.put("post_voice", p.voice);
			m.put("picture_size", p.pictures.size());
		}
		Comment c = n.commentId == null ? null : comments.get(n.commentId);
		if (c != null) {
			m.put("comment_ID", c.id);
			m.put("comment_content", commentJson(c));
		}
		return m;
	}

	private String pushRegister(String metos, JSONObject d, User me) {
		if (isEmpty(d.getString("push_id")))
			return fail(metos, "缺少推送ID", "The push id is missing");
		me.pushId = d.getString("push_id");
		JSONObject result = obj("user_ID", me.id);
		result.put("push_id", me.pushId);
		return ok(metos, result);
	}

	private String postLocation(String metos, JSONObject d, User me) {
		if (d.get("longtitude") == null || d.get("latitude") == null)
			return fail(metos, "缺少位置", "The location is missing");
		me.longitude = d.getString("longtitude");
		me.latitude = d.getString("latitude");
		JSONObject result = obj("user_ID", me.id);
		result.put("longtitude", d.getBigDecimal("longtitude"));
		result.put("latitude", d.getBigDecimal("latitude"));
		return ok(metos, result);
	}

	/** Counts the views of an official post (PostPagerAdapter sends one per page built). */
	private String businessCount(String metos, JSONObject d) {
		String key = d.getString("type") + ":" + d.getString("id");
		Integer count = businessViews.get(key);
		count = count == null ? 1 : count + 1;
		businessViews.put(key, count);
		JSONObject result = obj("id", d.getString("id"));
		result.put("count", count);
		return ok(metos, result);
	}

	/** WePostSuggest's feedback: kept with its sender and time. */
	private String addAdvice(String metos, JSONObject d, User me) {
		String content = trim(d.getString("advice_content"));
		if (isEmpty(content))
			return fail(metos, "请输入意见内容", "Please enter your suggestion");
		advices.add(new String[] { me.id, content, now() });
		return ok(metos, obj("user_ID", me.id));
	}

	/** No adverts exist here; the Find tab shows the game row, and the activity row while one is open. */
	private String advertising(String metos) {
		JSONObject ad = new JSONObject();
		ad.put("flag", 0);
		ad.put("show_game", GAMES.length > 0 ? 1 : 0);
		ad.put("ad_list", new JSONArray());
		ad.put("post_activity", openActivityPost());
		return ok(metos, ad);
	}

	// ---------------------------------------------------------------- profile and people

	/**
	 * One profile field, chosen by type, set to val: 1 signature, 2 city, 3 about me, 4 hobby,
	 * 5 relationship, 6 nickname, 7 sex, 8 age, 9 birthday, 10 college. The editors send the
	 * free texts (1, 3, 4) URL-encoded.
	 */
	private String updateField(String metos, JSONObject d, User me) {
		String type = d.getString("type");
		String val = d.getString("val") == null ? "" : d.getString("val");
		if ("1".equals(type) || "3".equals(type) || "4".equals(type)) {
			try {
				val = java.net.URLDecoder.decode(val, "UTF-8");
			} catch (Exception e) {
				return fail(metos, "参数错误", "The value is not URL-encoded");
			}
		}
		if ("1".equals(type))
			me.signature = val;
		else if ("2".equals(type))
			me.city = val;
		else if ("3".equals(type))
			me.about = val;
		else if ("4".equals(type))
			me.hobby = val;
		else if ("5".equals(type))
			me.love = val;
		else if ("6".equals(type)) {
			User other = isEmpty(val) ? null : findByNickname(val.trim());
			if (isEmpty(val) || other != null && other != me)
				return fail(metos, "昵称已被使用", "This nickname is already taken");
			me.nickname = val.trim();
		} else if ("7".equals(type))
			me.sex = val;
		else if ("8".equals(type))
			me.age = val;
		else if ("9".equals(type))
			me.birthday = val;
		else if ("10".equals(type))
			me.college = val;
		else
			return fail(metos, "参数错误", "Unknown field type " + type);
		return ok(metos, userJson(me, me));
	}

	/**
	 * Phone and WeChat with their locks (1 locked, 2 public): all four fields as the contact
	 * editor sends them, or one of them as type 1 (WeChat) / 2 (phone) with val and islock_val.
	 */
	private String updateContact(String metos, JSONObject d, User me) {
		String type = d.getString("type");
		if ("1".equals(type)) {
			me.wechat = d.getString("val");
			me.wechatLock = lock(d.getIntValue("islock_val"), me.wechatLock);
		} else if ("2".equals(type)) {
			me.phonenum = d.getString("val");
			me.phoneLock = lock(d.getIntValue("islock_val"), me.phoneLock);
		} else {
			me.wechat = d.getString("user_wechat");
			me.phonenum = d.getString("user_phonenum");
			me.wechatLock = lock(d.getIntValue("wechat_islock"), me.wechatLock);
			me.phoneLock = lock(d.getIntValue("phonenum_islock"), me.phoneLock);
		}
		return ok(metos, userJson(me, me));
	}

	private static int lock(int sent, int current) {
		return sent == 1 || sent == 2 ? sent : current;
	}

	/** Nickname, sex, age and birthday at once (EditBasicInformationActivity). */
	private String updateBasic(String metos, JSONObject d, User me) {
		String nickname = trim(d.getString("user_nickname"));
		User other = isEmpty(nickname) ? null : findByNickname(nickname);
		if (isEmpty(nickname) || other != null && other != me)
			return fail(metos, "昵称已被使用", "This nickname is already taken");
		me.nickname = nickname;
		me.sex = d.getString("user_sex");
		me.age = d.getString("user_age");
		me.birthday = d.getString("user_birthday");
		return ok(metos, userJson(me, me));
	}

	/** Other users whose nickname or user name holds the keyword (any case), newest first. */
	private String searchUsers(String metos, JSONObject d, User me) {
		String keyword = trim(d.getString("keyword"));
		if (isEmpty(keyword))
			return fail(metos, "请输入搜索内容", "Please enter something to search for");
		keyword = keyword.toLowerCase();
		List<User> all = new ArrayList<User>(users.values());
		Collections.reverse(all);
		JSONArray list = new JSONArray();
		for (User u : all) {
			if (u == me)
				continue;
			if ((u.nickname != null && u.nickname.toLowerCase().contains(keyword))
					|| (u.name != null && u.name.toLowerCase().contains(keyword)))
				list.add(userJson(u, me));
			if (list.size() == PAGE_SIZE)
				break;
		}
		return ok(metos, list);
	}

	/** Recommended users: the others by follower count, most first; page 1 is the first page. */
	private String hotUsers(String metos, JSONObject d, User me) {
		final Map<String, Integer> fans = new HashMap<String, Integer>();
		List<User> others = new ArrayList<User>();
		for (User u : users.values()) {
			if (u == me)
				continue;
			int count = 0;
			for (LinkedHashMap<String, String> f : followings.values())
				if (f.containsKey(u.id))
					count++;
			fans.put(u.id, count);
			others.add(u);
		}
		Collections.reverse(others);
		Collections.sort(others, (a, b) -> fans.get(b.id) - fans.get(a.id));
		JSONArray list = new JSONArray();
		for (int i = (Math.max(d.getIntValue("page"), 1) - 1) * PAGE_SIZE; i < others.size()
				&& list.size() < PAGE_SIZE; i++)
			list.add(userJson(others.get(i), me));
		return ok(metos, list);
	}

	static {
		// SearchFriends' contacts tab and the invites (SMS, WeChat) with my invite code; Set's
		// list of who registered with it.
		PEOPLE_PATHS.addAll(Arrays.asList("/api/list_user_address", "/user/code", "/user/user_code_list"));
	}

	/** user id -> his invite code, made on his first ask. */
	private final Map<String, String> inviteCodes = new HashMap<String, String>();
	/** user id -> (id of a user who registered with his code -> time of it), in registration order. */
	private final Map<String, LinkedHashMap<String, String>> invites = new HashMap<String, LinkedHashMap<String, String>>();

	private LinkedHashMap<String, String> invited(String inviterId) {
		if (!invites.containsKey(inviterId))
			invites.put(inviterId, new LinkedHashMap<String, String>());
		return invites.get(inviterId);
	}

	/** The other users registered with one of the phone numbers sent (mobilenums), in the order sent. */
	private String usersByPhone(String metos, JSONObject d, User me) {
		JSONArray numbers = d.getJSONArray("mobilenums");
		Set<User> found = new LinkedHashSet<User>();
		for (Object number : numbers == null ? new JSONArray() : numbers)
			for (User u : users.values())
				if (u != me && u.phone != null && u.phone.equals(String.valueOf(number).trim()))
					found.add(u);
		JSONArray list = new JSONArray();
		for (User u : found)
			list.add(userJson(u, me));
		return ok(metos, list);
	}

	/** My invite code ({code}), which the SMS and share invites carry; the same at every ask. */
	private String inviteCode(String metos, User me) {
		if (!inviteCodes.containsKey(me.id)) {
			String code;
			do
				code = Long.toString(100000000L + random.nextInt(900000000), 36).toUpperCase();
			while (inviteCodes.containsValue(code));
			inviteCodes.put(me.id, code);
		}
		return ok(metos, obj("code", inviteCodes.get(me.id)));
	}

	/** /user/user_code_list: the users who registered with my invite code, latest first, a page older than atime. */
	private String invitedUsers(String metos, JSONObject d, User me) {
		LinkedHashMap<String, String> mine = invited(me.id);
		return ok(metos, userPage(new ArrayList<String>(mine.keySet()), mine, d.getString("atime"), me));
	}

	// ---------------------------------------------------------------- moods and likers

	/** The mood list; change 2 (no list) when the app already holds this version. */
	private String moods(String metos, JSONObject d) {
		JSONObject result = obj("version", MOODS_VERSION);
		if (MOODS_VERSION.equals(d.getString("version"))) {
			result.put("change", 2);
			return ok(metos, result);
		}
		JSONArray list = new JSONArray();
		for (String mood : MOODS)
			list.add(obj("list_name", mood));
		result.put("change", 1);
		result.put("list", list);
		return ok(metos, result);
	}

	/**
	 * Who praised (or stamped) a post, latest first, each with the time of it as atime and my
	 * follow status; a page older than the atime cursor ("0": the latest).
	 */
	private String likers(String metos, JSONObject d, User me, boolean praise) {
		Post p = posts.get(d.getString("post_ID"));
		if (p == null)
			return fail(metos, "帖子不存在", "The post does not exist");
		return ok(metos, userPage(new ArrayList<String>(praise ? p.praises : p.stamps), p.likedAt, d.getString("atime"), me));
	}

	/**
	 * Users of ids (oldest first) latest first, each with his time in times as atime and my
	 * follow status; a page older than the atime cursor ("0": the latest).
	 */
	private JSONArray userPage(List<String> ids, Map<String, String> times, String cursor, User me) {
		Collections.reverse(ids);
		JSONArray list = new JSONArray();
		for (String id : ids) {
			User u = users.get(id);
			String atime = times.get(id);
			if (u == null || !isFirstPage(cursor) && atime.compareTo(cursor) >= 0)
				continue;
			JSONObject j = userJson(u, me);
			j.put("atime", atime);
			list.add(j);
			if (list.size() == PAGE_SIZE)
				break;
		}
		return list;
	}

	static {
		// A post's pictures praised one by one (PostDetails' photo pager) and their likers.
		USER_PATHS.addAll(Arrays.asList("/api/praise_photo", "/api/photo_like_list"));
	}

	/** The praises of a post's picture at offset (its index), made on first use. */
	private LinkedHashMap<String, String> photoPraises(Post p, int offset) {
		LinkedHashMap<String, String> map = p.photoPraises.get(offset);
		if (map == null) {
			map = new LinkedHashMap<String, String>();
			p.photoPraises.put(offset, map);
		}
		return map;
	}

	/** The post's pictures as viewer sees them: each with its offset, my praise (1, else 3) and its like count. */
	private JSONArray picturesJson(Post p, User viewer) {
		JSONArray list = new JSONArray();
		for (int i = 0; i < p.pictures.size(); i++) {
			JSONObject picture = (JSONObject) p.pictures.getJSONObject(i).clone();
			picture.put("offset", i);
			picture.put("status", photoPraises(p, i).containsKey(viewer.id) ? 1 : 3);
			picture.put("photo_likenum", photoPraises(p, i).size());
			picture.put("photo_commentnum", photoComments(p, i).size());
			list.add(picture);
		}
		return list;
	}

	/** The post and picture offset a request names, or null when there is no such picture. */
	private Post photoPost(JSONObject d) {
		Post p = posts.get(d.getString("post_ID"));
		int offset = d.getIntValue("offset");
		return p == null || offset < 0 || offset >= p.pictures.size() ? null : p;
	}

	/** /api/praise_photo: type 1 praises the picture at offset, 3 takes it back; answers its status and count. */
	private String praisePhoto(String metos, JSONObject d, User me) {
		Post p = photoPost(d);
		if (p == null)
			return fail(metos, "照片不存在", "The photo does not exist");
		LinkedHashMap<String, String> praises = photoPraises(p, d.getIntValue("offset"));
		if ("1".equals(d.getString("type"))) {
			if (!praises.containsKey(me.id))
				praises.put(me.id, stamp("praise"));
		} else if ("3".equals(d.getString("type"))) {
			praises.remove(me.id);
		} else {
			return fail(metos, "参数错误", "Unknown praise type " + d.getString("type"));
		}
		JSONObject result = obj("post_ID", p.id);
		result.put("offset", d.getIntValue("offset"));
		result.put("status", praises.containsKey(me.id) ? 1 : 3);
		result.put("photo_likenum", praises.size());
		return ok(metos, result);
	}

	/** /api/photo_like_list: who praised the picture at offset, latest first, a page older than atime. */
	private String photoLikers(String metos, JSONObject d, User me) {
		Post p = photoPost(d);
		if (p == null)
			return fail(metos, "照片不存在", "The photo does not exist");
		LinkedHashMap<String, String> praises = photoPraises(p, d.getIntValue("offset"));
		return ok(metos, userPage(new ArrayList<String>(praises.keySet()), praises, d.getString("atime"), me));
	}

	// ---------------------------------------------------------------- settings and material shop

	/** The kinds of push notice a user can turn off (PushNotificationSetActivity's switches). */
	static final String[] NOTICE_SETTINGS = { "user_praise", "user_step", "user_comment", "user_follow",
			"user_private_message", "user_fans_message", "user_sincere_words" };

	/** Me with my notice settings; the app keeps the answer as its signed-in user, so my token too. */
	private String personalSettings(String metos, User me) {
		JSONObject j = userJson(me, me);
		j.put("auth_token", me.token);
		for (String key : NOTICE_SETTINGS)
			j.put(key, me.settings.containsKey(key) ? me.settings.get(key) : "0");
		return ok(metos, j);
	}

	/** Saves the notice settings the request carries ("0" on, "1" off). */
	private String saveSettings(String metos, JSONObject d, User me) {
		Map<String, String> changes = new HashMap<String, String>();
		for (String key : NOTICE_SETTINGS) {
			String value = d.getString(key);
			if (value == null)
				continue;
			if (!value.equals("0") && !value.equals("1"))
				return fail(metos, "设置无效", "Invalid setting");
			changes.put(key, value);
		}
		if (changes.isEmpty())
			return fail(metos, "没有要保存的设置", "No setting to save");
		me.settings.putAll(changes);
		JSONObject j = obj("user_ID", me.id);
		j.putAll(changes);
		return ok(metos, j);
	}

	static {
		// SystemSet's private switch.
		SETTINGS_PATHS.add("/api/set_access_permissions");
	}

	/** The users whose posts only they see on their page (user_private 1; the others are 2). */
	private final Set<String> privateUsers = new HashSet<String>();

	/** user_private 1 makes my account private, 2 public again. */
	private String setPrivate(String metos, JSONObject d, User me) {
		int value = d.getIntValue("user_private");
		if (value == 1)
			privateUsers.add(me.id);
		else if (value == 2)
			privateUsers.remove(me.id);
		else
			return fail(metos, "设置无效", "Invalid setting");
		JSONObject j = obj("user_ID", me.id);
		j.put("user_private", value);
		return ok(metos, j);
	}

	/** A material of the shop: a zip of pictures (and a set's data files) in a folder named like the zip. */
	static class Material {
		String id, channelId, title, zipName;
		String[] pictures;
		int size;
	}

	/** The shop's channels (ids as ShopDetailActivity files them) and materials, built on first use. */
	private List<String[]> channels;
	private List<Material> materials;

	private void openShop() {
		if (materials != null)
			return;
		channels = new ArrayList<String[]>();
		channels.add(new String[] { "10", "Stickers" });
		channels.add(new String[] { "20", "Backgrounds" });
		channels.add(new String[] { "30", "Writing paper" });
		channels.add(new String[] { "40", "Whimsy" });
		materials = new ArrayList<Material>();
		addMaterial("20", "Sea", new String[] { "sea_1.jpg" }, new int[] { 0xFF0066CC });
		addMaterial("30", "Lined paper", new String[] { "lined_1.jpg" }, new int[] { 0xFFFFFFEE });
		addMaterial("10", "Hearts", new String[] { "heart_1.png" }, new int[] { 0xFFFF0044 });
		addMaterial("10", "Cats", new String[] { "cat_1.png", "cat_2.png" }, new int[] { 0xFFFF8800, 0xFF884400 });
	}

	/**
	 * Builds the material's zip and serves it as /files/mall/ZIP.zip, ZIP being the folder name the
	 * app looks for (channel id then file id, as ImageGridAdapter names it): the folder ZIP/ with one
	 * plain picture per name, and what the app reads of a set of its kind: a background set
	 * (channel 20) its ZIP.json (model.DownFile) and thumbnail/, a letter paper set (30) its
	 * config.json (model.WritePapeData), logo.png and thumbnail/. The papers of a set are served for
	 * letters too.
	 */
	private void addMaterial(String channelId, String title, String[] pictures, int[] colors) {
		Material m = new Material();
		m.id = newId();
		m.channelId = channelId;
		m.title = title;
		m.zipName = channelId + m.id;
		m.pictures = pictures;
		String zipName = m.zipName;
		boolean set = channelId.equals("20") || channelId.equals("30");
		JSONArray names = new JSONArray();
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try {
			java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(zipped);
			zip.putNextEntry(new java.util.zip.ZipEntry(zipName + "/"));
			zip.closeEntry();
			if (set) {
				zip.putNextEntry(new java.util.zip.ZipEntry(zipName + "/thumbnail/"));
				zip.closeEntry();
			}
			for (int i = 0; i < pictures.length; i++) {
				boolean jpg = pictures[i].endsWith(".jpg");
				byte[] picture = channelId.equals("30") ? addPaper(zipName, pictures[i], colors[i] & 0xFFFFFF)
						: jpg ? jpeg(colors[i] & 0xFFFFFF) : png(64, 64, colors[i]);
				uploads.put("mall_" + pictures[i], new Upload(picture, jpg ? "image/jpeg" : "image/png"));
				zipEntry(zip, zipName + "/" + pictures[i], picture);
				if (set) {
					zipEntry(zip, zipName + "/thumbnail/" + pictures[i], picture);
					names.add(pictures[i].substring(0, pictures[i].lastIndexOf('.')));
				}
			}
			JSONObject titleName = obj("en", title);
			titleName.put("defualt", title);
			if (channelId.equals("20")) {
				JSONObject downFile = obj("chanelId", channelId);
				downFile.put("fileId", m.id);
				downFile.put("titleName", titleName);
				downFile.put("datas", names);
				zipEntry(zip, zipName + "/" + zipName + ".json", downFile.toJSONString().getBytes(StandardCharsets.UTF_8));
			} else if (channelId.equals("30")) {
				JSONObject config = obj("titleName", titleName);
				config.put("datas", names);
				zipEntry(zip, zipName + "/config.json", config.toJSONString().getBytes(StandardCharsets.UTF_8));
				zipEntry(zip, zipName + "/logo.png", png(64, 64, colors[0]));
			}
			zip.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		uploads.put("mall/" + zipName + ".zip", new Upload(zipped.toByteArray(), "application/zip"));
		m.size = zipped.size();
		materials.add(m);
	}

	private static void zipEntry(java.util.zip.ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new java.util.zip.ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	/** A material as model.DownloadFile (size in KB, as ShopDetail shows it). */
	private JSONObject materialJson(Material m) {
		JSONObject j = obj("file_ID", m.id);
		j.put("channel_ID", m.channelId);
		j.put("title", m.title);
		String picture = getUrl() + "/files/mall_" + m.pictures[0];
		j.put("thumb", picture);
		j.put("poster", picture);
		j.put("preview", picture);
		j.put("download_path", getUrl() + "/files/mall/" + m.zipName + ".zip");
		j.put("price", 0);
		j.put("size", (m.size + 999) / 1000);
		j.put("perm", "all users");
		return j;
	}

	private JSONArray channelPage(String channelId, int page) {
		List<Material> list = new ArrayList<Material>();
		for (Material m : materials)
			if (m.channelId.equals(channelId))
				list.add(m);
		JSONArray files = new JSONArray();
		for (int i = (Math.max(page, 1) - 1) * PAGE_SIZE; i < list.size() && files.size() < PAGE_SIZE; i++)
			files.add(materialJson(list.get(i)));
		return files;
	}

	/** The shop's front: its channels, a banner of the newest materials, the first channel's files. */
	private String mall(String metos) {
		openShop();
		JSONArray channelList = new JSONArray();
		for (String[] c : channels) {
			JSONObject j = obj("channel_ID", c[0]);
			j.put("title", c[1]);
			channelList.add(j);
		}
		JSONArray ads = new JSONArray();
		for (int i = materials.size() - 1; i >= 0 && ads.size() < 3; i--) {
			JSONObject ad = obj("file_ID", materials.get(i).id);
			ad.put("poster", getUrl() + "/files/mall_" + materials.get(i).pictures[0]);
			ads.add(ad);
		}
		JSONObject shop = new JSONObject();
		shop.put("channel", channelList);
		shop.put("channel_ad", ads);
		shop.put("default_download_file", channelPage(channels.get(0)[0], 1));
		return ok(metos, shop);
	}

	/** One page of a channel's files; the metos ("select_mall;tab") comes back as sent. */
	private String channelFiles(String metos, JSONObject d) {
		openShop();
		String channelId = d.getString("channel_ID");
		boolean known = false;
		for (String[] c : channels)
			known |= c[0].equals(channelId);
		if (!known)
			return fail(metos, "频道不存在", "No such channel");
		return ok(metos, channelPage(channelId, d.getIntValue("page")));
	}

	private String fileDescription(String metos, JSONObject d) {
		openShop();
		for (Material m : materials)
			if (m.id.equals(d.getString("file_ID")))
				return ok(metos, materialJson(m));
		return fail(metos, "文件不存在", "No such file");
	}

	// ---------------------------------------------------------------- uploads

	private String upload(String path, String contentType, byte[] body) {
		String metos = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> fields = new HashMap<String, String>();
		List<Object[]> files = new ArrayList<Object[]>();
		parseMultipart(body, contentType, fields, files);
		synchronized (this) {
			if (!path.equals("/api/photo") && !path.equals("/api/upload") && !path.equals("/api/upload_voice")
					&& !path.equals("/api/wallpaper") && !path.equals("/api/change_portrait")
					&& !path.equals("/api/comment_upload_voice") && !path.equals("/zxh/ans_voice_upload"))
				return unsupported(metos);
			User me = authorize(fields.get("user_ID"), fields.get("auth_token"));
			// /api/upload takes the avatar chosen while registering, before any account exists.
			if (!path.equals("/api/upload") && me == null)
				return expired(metos);
			if (files.isEmpty() || ((byte[]) files.get(0)[2]).length == 0)
				return fail(metos, "文件为空", "No file was uploaded");
			String filename = (String) files.get(0)[1];
			String ext = "";
			int dot = filename == null ? -1 : filename.lastIndexOf('.');
			if (dot >= 0 && filename.substring(dot + 1).matches("[A-Za-z0-9]{1,5}"))
				ext = "." + filename.substring(dot + 1).toLowerCase();
			String name = UUID.randomUUID().toString().replace("-", "") + ext;
			uploads.put(name, new Upload((byte[]) files.get(0)[2], mimeType(ext)));
			String url = getUrl() + "/files/" + name;
			JSONObject datas = new JSONObject();
			if (path.equals("/api/photo")) {
				datas.put("url", url);
				datas.put("small_url", url);
			} else if (path.equals("/api/upload")) {
				datas.put("user_album_big", url);
				datas.put("user_album_small", url);
			} else if (path.equals("/api/wallpaper")) {
				// The new cover of my home page; the app takes datas as its address.
				me.wallpaper = url;
				return ok(metos, url);
			} else if (path.equals("/api/change_portrait")) {
				me.albumBig = url;
				me.albumSmall = url;
				datas.put("user_ID", me.id);
				datas.put("user_album_big", url);
				datas.put("user_album_small", url);
			} else if (path.equals("/api/comment_upload_voice")) {
				// The voice of a comment (CommentActivity reads it as comment_voice).
				datas.put("comment_voice", url);
			} else if (path.equals("/zxh/ans_voice_upload")) {
				// The voice of a truth answer's comment (TruthDetailActivity reads voice_path).
				datas.put("voice_path", url);
			} else {
				datas.put("post_voice", url);
			}
			return ok(metos, datas);
		}
	}

	private static String mimeType(String ext) {
		if (ext.equals(".jpg") || ext.equals(".jpeg"))
			return "image/jpeg";
		if (ext.equals(".png") || ext.equals(".gif") || ext.equals(".bmp"))
			return "image/" + ext.substring(1);
		if (ext.equals(".amr") || ext.equals(".mp3") || ext.equals(".wav"))
			return "audio/" + (ext.equals(".mp3") ? "mpeg" : ext.substring(1));
		return "application/octet-stream";
	}

	/** Splits a multipart/form-data body into text fields and files ({name, filename, bytes}). */
	private static void parseMultipart(byte[] body, String contentType, Map<String, String> fields, List<Object[]> files) {
		int b = contentType.indexOf("boundary=");
		if (b < 0)
			return;
		String boundary = contentType.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int next = indexOf(body, delimiter, start);
			if (next < 0)
				break;
			int headerEnd = indexOf(body, headEnd, start);
			if (headerEnd > 0 && headerEnd < next) {
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				int dataStart = headerEnd + headEnd.length;
				int dataEnd = next - 2; // the CRLF before the delimiter
				byte[] data = Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
				String name = headerParam(headers, "name");
				String filename = headerParam(headers, "filename");
				if (filename != null)
					files.add(new Object[] { name, filename, data });
				else if (name != null)
					fields.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String headerParam(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition"))
				continue;
			for (String part : line.split(";")) {
				part = part.trim();
				if (part.startsWith(key + "="))
					return part.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- JSON of the store

	/** A user as viewer sees him (model.WP_User names); the auth_token is added only at login. */
	private JSONObject userJson(User u, User viewer) {
		JSONObject j = obj("user_ID", u.id);
		j.put("user_name", u.name);
		j.put("user_nickname", u.nickname);
		j.put("user_phone", u.phone);
		j.put("user_sex", u.sex);
		j.put("user_age", u.age);
		j.put("user_album_big", u.albumBig);
		j.put("user_album_small", u.albumSmall);
		j.put("user_wallpaper", u.wallpaper);
		j.put("user_interest_in", u.interestIn);
		j.put("user_hobby", u.hobby);
		j.put("user_regtime", u.regtime);
		int followers = 0, praised = 0, postCount = 0;
		for (LinkedHashMap<String, String> f : followings.values())
			if (f.containsKey(u.id))
				followers++;
		for (Post p : posts.values()) {
			if (p.userId.equals(u.id)) {
				postCount++;
				praised += p.praises.size();
			}
		}
		j.put("user_facenum", followers);
		j.put("user_comnum", following(u.id).size());
		j.put("user_post", postCount);
		j.put("praise_num", praised);
		int collectNum = 0;
		for (Collected c : collected.values())
			if (c.userId.equals(u.id))
				collectNum++;
		j.put("collect_num", collectNum);
		// PersonHomePageActivity shows the posts only when forbidden_status is 1 (not blocked).
		j.put("forbidden_status", viewer != null && blacklists.containsKey(viewer.id)
				&& blacklists.get(viewer.id).containsKey(u.id) ? 2 : 1);
		// The numbers u shares with viewer (himself included): status 2 shown, 1 not shared.
		boolean phoneShared = viewer == u || viewer != null && sharedWith(u.id, 1).containsKey(viewer.id);
		boolean wechatShared = viewer == u || viewer != null && sharedWith(u.id, 2).containsKey(viewer.id);
		j.put("phone_status", phoneShared ? 2 : 1);
		j.put("wechat_status", wechatShared ? 2 : 1);
		if (phoneShared)
			j.put("user_phonenum", u.phonenum);
		if (wechatShared)
			j.put("user_wechat", u.wechat);
		j.put("user_private", privateUsers.contains(u.id) ? 1 : 2);
		j.put("user_signature", u.signature);
		j.put("user_city", u.city);
		j.put("user_about", u.about);
		j.put("user_love", u.love);
		j.put("user_birthday", u.birthday);
		j.put("user_college", u.college);
		// Phone and WeChat are shown to others only while unlocked (1 locked, 2 public).
		j.put("phonenum_islock", u.phoneLock);
		j.put("wechat_islock", u.wechatLock);
		if (viewer == u || u.phoneLock != 1)
			j.put("user_phonenum", u.phonenum);
		if (viewer == u || u.wechatLock != 1)
			j.put("user_wechat", u.wechat);
		if (viewer != null && viewer != u) {
			int status = followStatus(viewer, u);
			j.put("status", status);
			j.put("following_status", status);
		}
		return j;
	}

	/** 1 I praised it, 2 I stamped it, 3 neither. */
	private static int praiseStatus(Post p, User viewer) {
		return p.praises.contains(viewer.id) ? 1 : p.stamps.contains(viewer.id) ? 2 : 3;
	}

	/** A post as viewer sees it (model.Post names). */
	private JSONObject postJson(Post p, User viewer) {
		User author = users.get(p.userId);
		JSONObject j = obj("post_ID", p.id);
		j.put("user_ID", p.userId);
		j.put("user_nickname", author == null ? null : author.nickname);
		j.put("post_type", p.type);
		j.put("post_content", p.content);
		j.put("atime", p.atime);
		j.put("picture", picturesJson(p, viewer));
		j.put("picture_size", p.pictures.size());
		j.put("pictures_thumb_big", p.thumbBig);
		j.put("pictures_thumb_small", p.thumbSmall);
		j.put("post_picture_big", p.thumbBig);
		j.put("post_picture_small", p.thumbSmall);
		j.put("post_voice", p.voice);
		j.put("post_voice_time", p.voiceTime);
		j.put("post_check_location", p.location);
		j.put("post_check_address", p.address);
		j.put("post_activity", p.postActivity);
		j.put("business_activity", p.businessActivity);
		j.put("post_likenum", p.praises.size());
		j.put("post_unlikenum", p.stamps.size());
		int commentCount = 0;
		for (Comment c : comments.values())
			if (c.postId.equals(p.id))
				commentCount++;
		j.put("post_commentnum", commentCount);
		j.put("status", praiseStatus(p, viewer));
		j.put("collect_status", collectedBy(p, viewer) ? 1 : 2);
		j.put("collections", collectCount(p));
		j.put("reprint", p.reprint ? 1 : 0);
		j.put("reprint_num", p.reprintNum);
		if (p.reprint) {
			j.put("reprint_id", p.reprintId);
			j.put("original_id", p.originalId);
			Post source = posts.get(p.reprintId);
			Post original = posts.get(p.originalId);
			if (source != null && users.containsKey(source.userId))
				j.put("reprint_userinfo", userJson(users.get(source.userId), viewer));
			if (original != null && users.containsKey(original.userId))
				j.put("original_userinfo", userJson(users.get(original.userId), viewer));
		}
		j.put("praise", faces(p.praises));
		j.put("unpraise", faces(p.stamps));
		return j;
	}

	private JSONArray faces(Set<String> userIds) {
		JSONArray list = new JSONArray();
		for (String id : userIds) {
			User u = users.get(id);
			if (u != null) {
				JSONObject face = obj("user_ID", u.id);
				face.put("user_album_small", u.albumSmall);
				list.add(0, face);
			}
		}
		return list;
	}

	/** A comment (model.Comment names) with its author's name and avatar. */
	private JSONObject commentJson(Comment c) {
		User u = users.get(c.userId);
		JSONObject j = obj("comment_ID", c.id);
		j.put("post_ID", c.postId);
		j.put("user_ID", c.userId);
		if (u != null) {
			j.put("user_name", u.name);
			j.put("user_nickname", u.nickname);
			j.put("user_album_small", u.albumSmall);
		}
		j.put("comment_content", c.content == null ? "" : c.content);
		j.put("comment_voice", c.voice);
		j.put("comment_voice_time", c.voiceTime);
		j.put("custom_hot_label", c.hotLabels);
		j.put("atime", c.atime);
		j.put("status", 3);
		return j;
	}

	// ---------------------------------------------------------------- helpers

	private List<Post> newestPosts() {
		List<Post> list = new ArrayList<Post>(posts.values());
		Collections.reverse(list);
		return list;
	}

	private static boolean isFirstPage(String cursor) {
		return isEmpty(cursor) || cursor.equals("0");
	}

	/** Up to PAGE_SIZE items of a newest-first list whose atime is before cursor ("0": the newest). */
	private <T> List<T> olderThan(List<T> newestFirst, String cursor) {
		List<T> page = new ArrayList<T>();
		for (T item : newestFirst) {
			String atime = item instanceof Post ? ((Post) item).atime
					: item instanceof Comment ? ((Comment) item).atime : ((Notice) item).atime;
			if (!isFirstPage(cursor) && atime.compareTo(cursor) >= 0)
				continue;
			page.add(item);
			if (page.size() == PAGE_SIZE)
				break;
		}
		return page;
	}

	private User findByLogin(String login) {
		if (isEmpty(login))
			return null;
		for (User u : users.values())
			if (login.equals(u.name) || login.equals(u.phone))
				return u;
		return null;
	}

	private User findByNickname(String nickname) {
		for (User u : users.values())
			if (nickname.equals(u.nickname))
				return u;
		return null;
	}

	private String newId() {
		return String.valueOf(++nextId);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Time of a new item of a kind (post, comment, follow, notice) as "yyyy-MM-dd HH:mm:ss", at
	 * least one second after the last item of that kind, so that the app's atime paging cursors
	 * (older than the last atime shown) skip nothing and repeat nothing.
	 */
	private String stamp(String kind) {
		Long last = lastSeconds.get(kind);
		long second = Math.max(System.currentTimeMillis() / 1000, last == null ? 0 : last + 1);
		lastSeconds.put(kind, second);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(second * 1000));
	}

	private static JSONObject obj(String key, Object value) {
		JSONObject o = new JSONObject();
		o.put(key, value);
		return o;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Texts the app sends URL-encoded (posts, comments); kept as sent when they do not decode. */
	private static String urlDecoded(String s) {
		try {
			return s == null ? null : java.net.URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String trim(String s) {
		return s == null ? null : s.trim();
	}
	static {
		// Favorites, blacklist, private letters and number sharing (tcoll).
		USER_PATHS.addAll(Arrays.asList("/api/list_favorites", "/api/list_f_favorites",
				"/api/add_favorite", "/api/edit_favorite", "/api/del_favorite", "/api/collect",
				"/api/cancel_collect", "/api/favorite_show", "/api/f_favorite_show", "/api/do_forbidden",
				"/api/forbidden_list", "/api/forbidden_search_user", "/personal/add", "/personal/list",
				"/personal/detail", "/personal/personal_set", "/personal/delete_set", "/api/edit_number",
				"/api/get_number", "/api/get_list", "/api/published_list_followings", "/api/published"));
	}

	// ---------------------------------------------------------------- favorites and collections

	/** A favoriteFolders folder of a user; the default folder "0" of every user is implicit. */
	static class FavoriteFolder {
		String id, userId, name, atime;
		int priv;
	}

	/** An item a user collected into one of his folders (c_type 1 a post, 2 official, 3 business). */
	static class Collected {
		String id, userId, favoriteId, postId, officalId, businessId, url, scale, atime;
		int cType;
	}

	/** Whether favoriteId is a folder of owner; "0" is the default folder, which every user has. */
	private boolean ownsFolder(User owner, String favoriteId) {
		if ("0".equals(favoriteId))
			return true;
		FavoriteFolder f = favoriteFolders.get(favoriteId);
		return f != null && f.userId.equals(owner.id);
	}

	/** owner's collections in a folder, newest first. */
	private List<Collected> collectionsIn(User owner, String favoriteId) {
		List<Collected> list = new ArrayList<Collected>();
		for (Collected c : collected.values())
			if (c.userId.equals(owner.id) && c.favoriteId.equals(favoriteId))
				list.add(0, c);
		return list;
	}

	private String coverOf(Collected c) {
		if (!isEmpty(c.url))
			return c.url;
		Post p = c.postId == null ? null : posts.get(c.postId);
		OfficialPost o = officialPostOf(c);
		return p != null ? p.thumbSmall : o != null ? getUrl() + "/files/" + o.picture : null;
	}

	/** The official post a collection of c_type 2 or 3 holds, or null. */
	private OfficialPost officialPostOf(Collected c) {
		return officialPosts.get(c.cType == 2 ? c.officalId : c.businessId);
	}

	/** The folders of owner as viewer may see them (another user's private folders are hidden). */
	private String listFavorites(String metos, User owner, User viewer) {
		if (owner == null)
			return fail(metos, "用户不存在", "The user does not exist");
		JSONObject result = new JSONObject();
		List<Collected> inDefault = collectionsIn(owner, "0");
		result.put("default_favorites_nums", inDefault.size());
		result.put("default_cover", inDefault.isEmpty() ? null : coverOf(inDefault.get(0)));
		JSONArray list = new JSONArray();
		for (FavoriteFolder f : favoriteFolders.values()) {
			if (!f.userId.equals(owner.id) || (owner != viewer && f.priv == 2))
				continue;
			List<Collected> in = collectionsIn(owner, f.id);
			JSONObject j = obj("favorite_ID", f.id);
			j.put("favorite_name", f.name);
			j.put("collections", String.valueOf(in.size()));
			j.put("cover", in.isEmpty() ? null : coverOf(in.get(0)));
			j.put("atime", f.atime);
			list.add(j);
		}
		result.put("favorites_list", list);
		return ok(metos, result);
	}

	private String addFavorite(String metos, JSONObject d, User me) {
		String name = trim(d.getString("favorite_name"));
		if (isEmpty(name))
			return fail(metos, "请输入收藏夹名称", "Please enter a name for the folder");
		for (FavoriteFolder f : favoriteFolders.values())
			if (f.userId.equals(me.id) && f.name.equals(name))
				return fail(metos, "收藏夹已存在", "A folder of that name already exists");
		FavoriteFolder f = new FavoriteFolder();
		f.id = newId();
		f.userId = me.id;
		f.name = name;
		f.priv = d.getIntValue("priv") == 2 ? 2 : 1;
		f.atime = stamp("favorite");
		favoriteFolders.put(f.id, f);
		JSONObject favorite = obj("favorite_ID", f.id);
		favorite.put("favorite_name", f.name);
		favorite.put("collections", "0");
		favorite.put("atime", f.atime);
		JSONObject result = obj("flag", 1);
		result.put("favorite", favorite);
		return ok(metos, result);
	}

	private String editFavorite(String metos, JSONObject d, User me) {
		FavoriteFolder f = favoriteFolders.get(d.getString("favorite_ID"));
		if (f == null || !f.userId.equals(me.id))
			return fail(metos, "收藏夹不存在", "The folder does not exist");
		String name = trim(d.getString("favorite_name"));
		if (isEmpty(name))
			return fail(metos, "请输入收藏夹名称", "Please enter a name for the folder");
		for (FavoriteFolder other : favoriteFolders.values())
			if (other != f && other.userId.equals(me.id) && other.name.equals(name))
				return fail(metos, "收藏夹已存在", "A folder of that name already exists");
		f.name = name;
		JSONObject result = obj("favorite_ID", f.id);
		result.put("favorite_name", f.name);
		return ok(metos, result);
	}

	/** Deletes one of my folders with what it holds. */
	private String deleteFavorite(String metos, JSONObject d, User me) {
		FavoriteFolder f = favoriteFolders.get(d.getString("favorite_ID"));
		if (f == null || !f.userId.equals(me.id))
			return fail(metos, "收藏夹不存在", "The folder does not exist");
		favoriteFolders.remove(f.id);
		for (Collected c : collectionsIn(me, f.id))
			collected.remove(c.id);
		return ok(metos, obj("favorite_ID", f.id));
	}

	/** My collection of the item a request names (by post, official or business id), or null. */
	private Collected findCollection(User me, JSONObject d) {
		for (Collected c : collected.values()) {
			if (!c.userId.equals(me.id))
				continue;
			if (isItem(d.getString("post_ID")) && d.getString("post_ID").equals(c.postId)
					|| isItem(d.getString("offical_ID")) && d.getString("offical_ID").equals(c.officalId)
					|| isItem(d.getString("business_ID")) && d.getString("business_ID").equals(c.businessId))
				return c;
		}
		return null;
	}

	/** The app sends "0" for the ids a request does not name. */
	private static boolean isItem(String id) {
		return !isEmpty(id) && !id.equals("0");
	}

	private String collect(String metos, JSONObject d, User me) {
		String favoriteId = isEmpty(d.getString("favorite_ID")) ? "0" : d.getString("favorite_ID");
		if (!ownsFolder(me, favoriteId))
			return fail(metos, "收藏夹不存在", "The folder does not exist");
		int cType = d.getIntValue("c_type");
		// c_type 1 a post (post_ID), 2 an official post (offical_ID), 3 a business post (business_ID).
		String itemId = d.getString(cType == 1 ? "post_ID" : cType == 2 ? "offical_ID" : "business_ID");
		if (cType < 1 || cType > 3 || !isItem(itemId))
			return fail(metos, "收藏的内容不存在", "The item does not exist");
		if (cType == 1 ? !posts.containsKey(itemId) : !officialPosts.containsKey(itemId))
			return fail(metos, "帖子不存在", "The post does not exist");
		if (findCollection(me, d) != null)
			return fail(metos, "已经收藏过了", "You have already collected this");
		Collected c = new Collected();
		c.id = newId();
		c.userId = me.id;
		c.favoriteId = favoriteId;
		c.cType = cType;
		c.postId = cType == 1 ? itemId : "0";
		c.officalId = cType == 2 ? itemId : "0";
		c.businessId = cType == 3 ? itemId : "0";
		c.url = d.getString("url");
		c.scale = d.getString("scale");
		c.atime = stamp("collect");
		collected.put(c.id, c);
		return ok(metos, collectionJson(c, me));
	}

	private String cancelCollect(String metos, JSONObject d, User me) {
		Collected c = findCollection(me, d);
		if (c == null)
			return fail(metos, "没有收藏", "You have not collected this");
		collected.remove(c.id);
		return ok(metos, obj("collection_ID", c.id));
	}

	/** A page of a folder (mine, or friend_ID's for f_favorite_show), newest first, older than atime. */
	private String favoriteShow(String metos, JSONObject d, User me, boolean friend) {
		User owner = friend ? users.get(d.getString("friend_ID")) : me;
		if (owner == null)
			return fail(metos, "用户不存在", "The user does not exist");
		String favoriteId = isEmpty(d.getString("favorite_ID")) ? "0" : d.getString("favorite_ID");
		if (!ownsFolder(owner, favoriteId) || (owner != me && favoriteFolders.get(favoriteId) != null
				&& favoriteFolders.get(favoriteId).priv == 2))
			return fail(metos, "收藏夹不存在", "The folder does not exist");
		String cursor = d.getString("atime");
		JSONArray list = new JSONArray();
		for (Collected c : collectionsIn(owner, favoriteId)) {
			if (!posts.containsKey(c.postId) && officialPostOf(c) == null
					|| (!isFirstPage(cursor) && c.atime.compareTo(cursor) >= 0))
				continue;
			list.add(collectionJson(c, me));
			if (list.size() == PAGE_SIZE)
				break;
		}
		JSONObject result = obj("flag", 1);
		result.put("show_datas", list);
		return ok(metos, result);
	}

	/**
	 * A collection as viewer sees it (model.ShowCollectData names), with the post and its author,
	 * or the official post and its account.
	 */
	private JSONObject collectionJson(Collected c, User viewer) {
		JSONObject j = obj("collection_ID", c.id);
		j.put("favorite_ID", c.favoriteId);
		j.put("user_ID", c.userId);
		j.put("post_ID", c.postId);
		j.put("offical_ID", c.officalId);
		j.put("business_ID", c.businessId);
		j.put("url", c.url);
		j.put("scale", c.scale);
		j.put("c_type", c.cType);
		j.put("atime", c.atime);
		j.put("collect_status", 1);
		Post p = posts.get(c.postId);
		if (p != null) {
			JSONObject post = postJson(p, viewer);
			j.put("post_detail", post);
			j.put("post_commentnum", post.getIntValue("post_commentnum"));
			if (users.containsKey(p.userId))
				j.put("userinfo", userJson(users.get(p.userId), viewer));
		}
		OfficialPost o = officialPostOf(c);
		if (p == null && o != null) {
			// An official or business post, with its account as the user (company_name, picture).
			JSONObject post = sendPictureJson(o, viewer);
			j.put("post_detail", post);
			j.put("post_commentnum", post.getIntValue("post_commentnum"));
			j.put("userinfo", offUserJson(officialAccounts.get(o.accountId), viewer));
		}
		return j;
	}

	/** How many collections hold the post. */
	private int collectCount(Post p) {
		int n = 0;
		for (Collected c : collected.values())
			if (p.id.equals(c.postId))
				n++;
		return n;
	}

	private boolean collectedBy(Post p, User viewer) {
		for (Collected c : collected.values())
			if (p.id.equals(c.postId) && c.userId.equals(viewer.id))
				return true;
		return false;
	}

	// ---------------------------------------------------------------- blacklist

	private LinkedHashMap<String, String> blocked(String userId) {
		LinkedHashMap<String, String> map = blacklists.get(userId);
		if (map == null) {
			map = new LinkedHashMap<String, String>();
			blacklists.put(userId, map);
		}
		return map;
	}

	/** A user as a blacklist row (model.Friend): type 2 blocked by me, 1 not. */
	private JSONObject blacklistRowJson(User u, User me) {
		JSONObject j = obj("user_ID", u.id);
		j.put("user_name", u.name);
		j.put("user_nickname", u.nickname);
		j.put("user_album_small", u.albumSmall);
		j.put("type", blocked(me.id).containsKey(u.id) ? 2 : 1);
		return j;
	}

	/** type 2 blacklists friend_ID, 1 unblocks. */
	private String doForbidden(String metos, JSONObject d, User me) {
		User friend = users.get(d.getString("friend_ID"));
		if (friend == null)
			return fail(metos, "用户不存在", "The user does not exist");
		if (friend == me)
			return fail(metos, "不能拉黑自己", "You cannot block yourself");
		String type = d.getString("type");
		if ("2".equals(type)) {
			if (!blocked(me.id).containsKey(friend.id))
				blocked(me.id).put(friend.id, stamp("block"));
		} else if ("1".equals(type)) {
			blocked(me.id).remove(friend.id);
		} else {
			return fail(metos, "参数错误", "Unknown blacklist type " + type);
		}
		JSONObject result = blacklistRowJson(friend, me);
		result.put("friend_ID", friend.id);
		return ok(metos, result);
	}

	/** The users I blocked, newest first. */
	private String forbiddenList(String metos, User me) {
		List<String> ids = new ArrayList<String>(blocked(me.id).keySet());
		Collections.reverse(ids);
		JSONArray list = new JSONArray();
		for (String id : ids)
			if (users.containsKey(id))
				list.add(blacklistRowJson(users.get(id), me));
		return ok(metos, list);
	}

	/**
	 * Users to block: without a keyword the people I know (whom I follow, then who follow me),
	 * with one every other user whose nickname or user name holds it.
	 */
	private String forbiddenSearch(String metos, JSONObject d, User me) {
		String keyword = trim(d.getString("keyword"));
		List<User> found = new ArrayList<User>();
		if (isEmpty(keyword)) {
			List<String> ids = new ArrayList<String>(following(me.id).keySet());
			Collections.reverse(ids);
			for (Map.Entry<String, LinkedHashMap<String, String>> e : followings.entrySet())
				if (e.getValue().containsKey(me.id) && !ids.contains(e.getKey()))
					ids.add(e.getKey());
			for (String id : ids)
				if (users.containsKey(id))
					found.add(users.get(id));
		} else {
			for (User u : users.values())
				if (u != me && (u.nickname != null && u.nickname.contains(keyword)
						|| u.name != null && u.name.contains(keyword)))
					found.add(u);
		}
		JSONArray list = new JSONArray();
		for (User u : found)
			list.add(blacklistRowJson(u, me));
		return ok(metos, list);
	}

	// ---------------------------------------------------------------- private privateLetters

	/** A private letter (one message of a conversation between two users). */
	static class PrivateLetter {
		String id, conversation, senderId, acceptId, content, length, atime;
		int type;
		final Set<String> deletedFor = new HashSet<String>();
	}

	/** The conversation id of two users, made on first use. */
	private String conversationOf(String a, String b) {
		String key = a.compareTo(b) < 0 ? a + ":" + b : b + ":" + a;
		String id = conversations.get(key);
		if (id == null) {
			id = newId();
			conversations.put(key, id);
		}
		return id;
	}

	/** The other user of a conversation I am in, or null. */
	private String partnerIn(String conversation, User me) {
		for (Map.Entry<String, String> e : conversations.entrySet()) {
			if (!e.getValue().equals(conversation))
				continue;
			String[] pair = e.getKey().split(":");
			if (pair[0].equals(me.id))
				return pair[1];
			if (pair[1].equals(me.id))
				return pair[0];
		}
		return null;
	}

	private JSONObject privateLetterJson(PrivateLetter l, User viewer) {
		JSONObject j = obj("privateID", l.conversation);
		j.put("pri_id", l.conversation);
		j.put("listID", l.id);
		j.put("sender", l.senderId);
		j.put("accept", l.acceptId);
		j.put("pri_type", l.type);
		j.put("content", l.content);
		j.put("length", l.length);
		j.put("private_time", l.atime);
		if (users.containsKey(l.senderId))
			j.put("user", userJson(users.get(l.senderId), viewer));
		return j;
	}

	/**
	 * Why a letter (private or fan) from me to the user "accept" names is refused, or null: another
	 * sender than me, no such receiver or myself, or a receiver who blocked me.
	 */
	private String refusedLetter(String metos, JSONObject d, User me) {
		if (!isEmpty(d.getString("sender")) && !me.id.equals(d.getString("sender")))
			return expired(metos);
		User to = users.get(d.getString("accept"));
		if (to == null || to == me)
			return fail(metos, "收信人不存在", "The receiver does not exist");
		if (blocked(to.id).containsKey(me.id))
			return fail(metos, "对方已将你拉黑", "This user has blocked you");
		return null;
	}

	/** Sends a letter (type 1 text, URL-encoded as the app sends it; 2 a voice URL) from me. */
	private String addPrivateLetter(String metos, JSONObject d, User me) {
		String refused = refusedLetter(metos, d, me);
		if (refused != null)
			return refused;
		User to = users.get(d.getString("accept"));
		PrivateLetter l = new PrivateLetter();
		l.type = "2".equals(d.getString("type")) ? 2 : 1;
		String content = l.type == 1 ? urlDecoded(d.getString("content")) : d.getString("content");
		if (isEmpty(content))
			return fail(metos, "内容不能为空", "The letter is empty");
		l.id = newId();
		l.conversation = conversationOf(me.id, to.id);
		l.senderId = me.id;
		l.acceptId = to.id;
		l.content = content;
		l.length = isEmpty(d.getString("length")) ? "0" : d.getString("length");
		l.atime = stamp("letter");
		privateLetters.add(l);
		notify(to.id, me.id, 16, null, null, l.id);
		return ok(metos, privateLetterJson(l, me));
	}

	/** My conversations, the latest letter of each, newest first, a page of PAGE_SIZE (page 1 first). */
	private String listPrivateLetters(String metos, JSONObject d, User me) {
		Map<String, PrivateLetter> latest = new LinkedHashMap<String, PrivateLetter>();
		for (int i = privateLetters.size() - 1; i >= 0; i--) {
			PrivateLetter l = privateLetters.get(i);
			if ((l.senderId.equals(me.id) || l.acceptId.equals(me.id)) && !l.deletedFor.contains(me.id)
					&& !latest.containsKey(l.conversation))
				latest.put(l.conversation, l);
		}
		int page = Math.max(d.getIntValue("page"), 1);
		JSONArray list = new JSONArray();
		int i = 0;
		for (PrivateLetter l : latest.values()) {
			if (i++ < (page - 1) * PAGE_SIZE)
				continue;
			if (list.size() == PAGE_SIZE)
				break;
			User partner = users.get(l.senderId.equals(me.id) ? l.acceptId : l.senderId);
			if (partner == null)
				continue;
			JSONObject j = privateLetterJson(l, me);
			j.put("user", userJson(partner, me));
			list.add(j);
		}
		return ok(metos, list);
	}

	/** A page of a conversation (by pri_id, or by sender and accept), newest privateLetters on page 1. */
	private String privateLetterDetail(String metos, JSONObject d, User me) {
		String conversation = d.getString("pri_id");
		if (isEmpty(conversation)) {
			User partner = users.get(d.getString("accept"));
			if (partner == null)
				return fail(metos, "用户不存在", "The user does not exist");
			conversation = conversationOf(me.id, partner.id);
		} else if (partnerIn(conversation, me) == null) {
			return fail(metos, "私信不存在", "The conversation does not exist");
		}
		List<PrivateLetter> mine = new ArrayList<PrivateLetter>();
		for (PrivateLetter l : privateLetters)
			if (l.conversation.equals(conversation) && !l.deletedFor.contains(me.id))
				mine.add(0, l);
		int page = Math.max(d.getIntValue("page"), 1);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < mine.size() && list.size() < PAGE_SIZE; i++)
			list.add(privateLetterJson(mine.get(i), me));
		return ok(metos, list);
	}

	/** type 1 deletes the conversation for me, 2 letterReports it. */
	private String personalSet(String metos, JSONObject d, User me) {
		String conversation = d.getString("pri_id");
		String partner = isEmpty(conversation) ? null : partnerIn(conversation, me);
		if (partner == null)
			return fail(metos, "私信不存在", "The conversation does not exist");
		String type = d.getString("type");
		if ("1".equals(type)) {
			for (PrivateLetter l : privateLetters)
				if (l.conversation.equals(conversation))
					l.deletedFor.add(me.id);
		} else if ("2".equals(type)) {
			letterReports.add(new String[] { me.id, "private", conversation, stamp("report") });
		} else {
			return fail(metos, "参数错误", "Unknown type " + type);
		}
		return ok(metos, obj("pri_id", conversation));
	}

	/** Deletes one letter (listID) for me. */
	private String deletePrivateLetter(String metos, JSONObject d, User me) {
		for (PrivateLetter l : privateLetters) {
			if (l.id.equals(d.getString("listID")) && (l.senderId.equals(me.id) || l.acceptId.equals(me.id))) {
				l.deletedFor.add(me.id);
				return ok(metos, obj("listID", l.id));
			}
		}
		return fail(metos, "私信不存在", "The letter does not exist");
	}

	// ---------------------------------------------------------------- sharing phone and WeChat

	/** A user's ask for another's phone number (cate 1) or WeChat id (cate 2). */
	static class NumberAsk {
		String fromId, toId, reason, atime;
		int cate;
	}

	/** The users owner shared his number of cate with (id -> time). */
	private LinkedHashMap<String, String> sharedWith(String ownerId, int cate) {
		String key = ownerId + ":" + cate;
		LinkedHashMap<String, String> map = numberShares.get(key);
		if (map == null) {
			map = new LinkedHashMap<String, String>();
			numberShares.put(key, map);
		}
		return map;
	}

	private static int cateOf(JSONObject d) {
		int cate = d.getIntValue("cate");
		return cate == 1 || cate == 2 ? cate : 0;
	}

	private String editNumber(String metos, JSONObject d, User me) {
		int cate = cateOf(d);
		if (cate == 0)
			return fail(metos, "参数错误", "Unknown number type");
		String number = trim(d.getString("number"));
		if (cate == 1)
			me.phonenum = number;
		else
			me.wechat = number;
		JSONObject result = obj("cate", cate);
		result.put("number", number);
		return ok(metos, result);
	}

	/** Asks friend_ID for his number of cate. */
	private String askNumber(String metos, JSONObject d, User me) {
		int cate = cateOf(d);
		User friend = users.get(d.getString("friend_ID"));
		if (cate == 0)
			return fail(metos, "参数错误", "Unknown number type");
		if (friend == null || friend == me)
			return fail(metos, "用户不存在", "The user does not exist");
		if (sharedWith(friend.id, cate).containsKey(me.id))
			return fail(metos, "对方已分享给你", "This user already numberShares it with you");
		for (NumberAsk a : numberAsks)
			if (a.fromId.equals(me.id) && a.toId.equals(friend.id) && a.cate == cate)
				return fail(metos, "已经请求过了", "You have already asked");
		NumberAsk a = new NumberAsk();
		a.fromId = me.id;
		a.toId = friend.id;
		a.cate = cate;
		a.reason = d.getString("get_reason");
		a.atime = stamp("ask");
		numberAsks.add(a);
		notify(friend.id, me.id, 3100 + cate, null, null);
		return ok(metos, obj("friend_ID", friend.id));
	}

	/** Who asked me for my number of cate, newest first, a page (page 1 first), with my number. */
	private String shareAsks(String metos, JSONObject d, User me) {
		int cate = cateOf(d);
		if (cate == 0)
			return fail(metos, "参数错误", "Unknown number type");
		List<NumberAsk> mine = new ArrayList<NumberAsk>();
		for (NumberAsk a : numberAsks)
			if (a.toId.equals(me.id) && a.cate == cate && users.containsKey(a.fromId))
				mine.add(0, a);
		int page = Math.max(d.getIntValue("page"), 1);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < mine.size() && list.size() < PAGE_SIZE; i++) {
			NumberAsk a = mine.get(i);
			JSONObject j = obj("user_ID", a.fromId);
			j.put("userinfo", userJson(users.get(a.fromId), me));
			j.put("get_reason", a.reason);
			j.put("atime", a.atime);
			list.add(j);
		}
		JSONObject result = obj("flag", 1);
		result.put("num", String.valueOf(mine.size()));
		result.put("get_data", list);
		result.put("user_phonenum", me.phonenum);
		result.put("user_wechat", me.wechat);
		return ok(metos, result);
	}

	/** The users I follow, a page, each with published_status 2 if I share my number of cate with him, else 1. */
	private String publishedFollowings(String metos, JSONObject d, User me) {
		int cate = cateOf(d);
		if (cate == 0)
			return fail(metos, "参数错误", "Unknown number type");
		List<String> ids = new ArrayList<String>(following(me.id).keySet());
		Collections.reverse(ids);
		int page = Math.max(d.getIntValue("page"), 1);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < ids.size() && list.size() < PAGE_SIZE; i++) {
			User u = users.get(ids.get(i));
			if (u == null)
				continue;
			JSONObject j = userJson(u, me);
			j.put("published_status", sharedWith(me.id, cate).containsKey(u.id) ? 2 : 1);
			list.add(j);
		}
		return ok(metos, obj("user_list", list));
	}

	/** Shares my number of cate with the users ids; their numberAsks for it are answered. */
	private String publish(String metos, JSONObject d, User me) {
		int cate = cateOf(d);
		if (cate == 0)
			return fail(metos, "参数错误", "Unknown number type");
		if (isEmpty(cate == 1 ? me.phonenum : me.wechat))
			return fail(metos, "请先填写号码", "Please enter your number first");
		JSONArray ids = d.getJSONArray("ids");
		if (ids == null || ids.isEmpty())
			return fail(metos, "请选择用户", "Please choose whom to share with");
		for (Object id : ids)
			if (!users.containsKey(String.valueOf(id)) || me.id.equals(String.valueOf(id)))
				return fail(metos, "用户不存在", "The user does not exist");
		for (Object id : ids) {
			if (!sharedWith(me.id, cate).containsKey(String.valueOf(id)))
				sharedWith(me.id, cate).put(String.valueOf(id), stamp("share"));
			for (NumberAsk a : new ArrayList<NumberAsk>(numberAsks))
				if (a.toId.equals(me.id) && a.fromId.equals(String.valueOf(id)) && a.cate == cate)
					numberAsks.remove(a);
		}
		return ok(metos, obj("num", sharedWith(me.id, cate).size()));
	}

	// ---------------------------------------------------------------- reports and liked posts (trep)

	static {
		USER_PATHS.addAll(Arrays.asList("/report/get_report", "/report/report", "/api/u_praise_list",
				"/api/u_unpraise_list", "/api/f_praise_list", "/zxh/ans_report", "/zxh/ans_com_report"));
	}

	/** The reasons a report may give (report/get_report: id, name). */
	static final String[][] REPORT_REASONS = { { "1", "Pornography or nudity" }, { "2", "Harassment or abuse" },
			{ "3", "Spam or advertising" }, { "4", "Violence" }, { "5", "False information" }, { "6", "Other" } };

	/** A report: who made it, on what (a post or a truth answer, a comment of it, or a user) and its reason ids. */
	static class Report {
		String id, reporterId, postId, answerId, commentId, userId, atime;
		List<String> reasons = new ArrayList<String>();
	}

	private final List<Report> reports = new ArrayList<Report>();

	/** The reason names of the reports reporterId made on a post, truth answer, comment or user (by its id). */
	public synchronized List<List<String>> reportsOn(String reporterId, String targetId) {
		List<List<String>> list = new ArrayList<List<String>>();
		for (Report r : reports) {
			if (!r.reporterId.equals(reporterId)
					|| !targetId.equals(r.commentId != null ? r.commentId : r.userId != null ? r.userId
							: r.answerId != null ? r.answerId : r.postId))
				continue;
			List<String> names = new ArrayList<String>();
			for (String reason : r.reasons)
				for (String[] known : REPORT_REASONS)
					if (known[0].equals(reason))
						names.add(known[1]);
			list.add(names);
		}
		return list;
	}

	private static JSONArray reportReasons() {
		JSONArray list = new JSONArray();
		for (String[] reason : REPORT_REASONS) {
			JSONObject j = obj("id", reason[0]);
			j.put("name", reason[1]);
			list.add(j);
		}
		return list;
	}

	/**
	 * Stores a report of a post (post_ID), of a comment of it (comment_ID) or of a user (friend_id,
	 * post_ID "0"); on the zxh paths, of a truth answer (ans_ID) or of a comment of it (id).
	 */
	private String report(String metos, JSONObject d, User me, String path) {
		JSONArray type = d.getJSONArray("type");
		if (type == null || type.isEmpty())
			return fail(metos, "请选择举报原因", "Please choose a reason");
		Report r = new Report();
		for (Object reason : type) {
			boolean known = false;
			for (String[] k : REPORT_REASONS)
				known |= k[0].equals(String.valueOf(reason));
			if (!known)
				return fail(metos, "举报原因无效", "Unknown reason " + reason);
			r.reasons.add(String.valueOf(reason));
		}
		String friendId = d.getString("friend_id");
		if (path.startsWith("/zxh/")) {
			TruthAnswer a = truthAnswers.get(d.getString("ans_ID"));
			if (a == null)
				return fail(metos, "回答不存在", "The answer does not exist");
			r.answerId = a.id;
			if (path.equals("/zxh/ans_com_report")) {
				for (TruthComment c : a.comments)
					if (c.id.equals(d.getString("id")))
						r.commentId = c.id;
				if (r.commentId == null)
					return fail(metos, "评论不存在", "The comment does not exist");
			}
		} else if (!isEmpty(friendId)) {
			if (!users.containsKey(friendId) || friendId.equals(me.id))
				return fail(metos, "用户不存在", "The user does not exist");
			r.userId = friendId;
		} else {
			Post p = posts.get(d.getString("post_ID"));
			if (p == null)
				return fail(metos, "帖子不存在", "The post does not exist");
			r.postId = p.id;
			String commentId = d.getString("comment_ID");
			if (!isEmpty(commentId)) {
				Comment c = comments.get(commentId);
				if (c == null || !c.postId.equals(p.id))
					return fail(metos, "评论不存在", "The comment does not exist");
				r.commentId = c.id;
			}
		}
		r.id = newId();
		r.reporterId = me.id;
		r.atime = now();
		reports.add(r);
		return ok(metos, obj("report_ID", r.id));
	}

	/**
	 * The posts u praised (or stamped), newest post first, each with its author
	 * ([{userinfo, post}]) as viewer sees them: a page by number (1 the first), or older than the
	 * atime cursor of the last post shown when no page is given.
	 */
	private String likedPosts(String metos, User u, User viewer, boolean praised, int page, String cursor) {
		if (u == null)
			return fail(metos, "用户不存在", "The user does not exist");
		List<Post> liked = likedBy(u, praised);
		List<Post> shown;
		if (page > 0)
			shown = liked.subList(Math.min((page - 1) * PAGE_SIZE, liked.size()), Math.min(page * PAGE_SIZE, liked.size()));
		else
			shown = olderThan(liked, cursor);
		JSONArray list = new JSONArray();
		for (Post p : shown) {
			JSONObject item = new JSONObject();
			item.put("userinfo", userJson(users.get(p.userId), viewer));
			item.put("post", postJson(p, viewer));
			list.add(item);
		}
		return ok(metos, list);
	}

	/** The posts u praised (or stamped) whose authors exist, newest post first. */
	private List<Post> likedBy(User u, boolean praised) {
		List<Post> liked = new ArrayList<Post>();
		for (Post p : newestPosts())
			if ((praised ? p.praises : p.stamps).contains(u.id) && users.containsKey(p.userId))
				liked.add(p);
		return liked;
	}

	static {
		USER_PATHS.addAll(Arrays.asList("/api/user_praise_list", "/api/user_unpraise_list"));
	}

	/** Set > "You liked" / "You stamped" (GridViewPhoto): a page (1 the first) of the posts I praised or stamped, as posts alone. */
	private String likedPostGrid(String metos, User me, boolean praised, int page) {
		List<Post> liked = likedBy(me, praised);
		JSONArray list = new JSONArray();
		for (int i = (Math.max(page, 1) - 1) * PAGE_SIZE; i < liked.size() && list.size() < PAGE_SIZE; i++)
			list.add(postJson(liked.get(i), me));
		return ok(metos, list);
	}

	// ---------------------------------------------------------------- fan letters and the truth game (tlet)

	static {
		USER_PATHS.addAll(Arrays.asList("/letter/send_letter", "/letter/letter_list", "/letter/letter_detail",
				"/letter/letter_reply", "/zxh/truths_page", "/zxh/index", "/zxh/answer",
				"/zxh/answer_description", "/zxh/answer_comment"));
	}

	/** A fan letter: state 1 sent anonymously, 2 signed; paper is the paper file the writer chose. */
	static class FanLetter {
		String id, senderId, acceptId, title, content, paper, atime;
		int state;
		final List<FanReply> replies = new ArrayList<FanReply>();
		final Set<String> deletedFor = new HashSet<String>();
	}

	/** A reply to a fan letter: type 1 text, 2 a voice URL of length seconds; hidden from who reported it, and once deleted. */
	static class FanReply {
		String id, letterId, userId, content, length, atime;
		int type;
		boolean deleted;
		final Set<String> reportedBy = new HashSet<String>();
	}

	static {
		// AnonymityFansLetter's menus: delete, report or sign a letter; delete or report a reply.
		USER_PATHS.addAll(Arrays.asList("/letter/letter_set", "/letter/reply_set"));
	}

	/** The letter papers served under /files/letter_paper/FOLDER/NAME: file name -> folder (a set's). */
	private final Map<String, String> paperFolders = new HashMap<String, String>();

	{
		// The papers the app bundles (assets/letter_paper_big, and its default drawable a3),
		// served for those who lack them.
		for (String paper : new String[] { "a3.png", "paper_01.jpg", "paper_02.jpg", "paper_03.jpg" })
			addPaper("classic", paper, 0xF4E8D0);
	}

	/** Serves a paper of one plain colour (a JPEG, or a PNG for a .png name) under its set's folder. */
	private byte[] addPaper(String folder, String name, int rgb) {
		boolean png = name.endsWith(".png");
		byte[] picture = png ? png(64, 64, rgb) : jpeg(rgb);
		paperFolders.put(name, folder);
		uploads.put("letter_paper/" + folder + "/" + name, new Upload(picture, png ? "image/png" : "image/jpeg"));
		return picture;
	}

	/** A 64 x 64 picture of one colour, as JPEG. */
	private static byte[] jpeg(int rgb) {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** The replies of a letter viewer sees (not those he reported), oldest first. */
	private static List<FanReply> repliesFor(FanLetter l, User viewer) {
		List<FanReply> list = new ArrayList<FanReply>();
		for (FanReply r : l.replies)
			if (!r.reportedBy.contains(viewer.id) && !r.deleted)
				list.add(r);
		return list;
	}

	/** type 1 deletes the letter for me, 2 reports a letter I received, 3 signs one I sent (state 2). */
	private String setFanLetter(String metos, JSONObject d, User me) {
		FanLetter l = fanLetterOf(d, me);
		if (l == null)
			return fail(metos, "粉丝信不存在", "The letter does not exist");
		String type = d.getString("type");
		if ("1".equals(type))
			l.deletedFor.add(me.id);
		else if ("2".equals(type) && l.acceptId.equals(me.id))
			letterReports.add(new String[] { me.id, "fan_letter", l.id, stamp("report") });
		else if ("3".equals(type) && l.senderId.equals(me.id))
			l.state = 2;
		else
			return fail(metos, "参数错误", "Unknown letter setting " + type);
		return ok(metos, fanLetterJson(l, me));
	}

	/** type 2 deletes my reply (id), 1 reports another's reply, which I no longer see. */
	private String setFanReply(String metos, JSONObject d, User me) {
		for (FanLetter l : fanLetters) {
			if (l.deletedFor.contains(me.id) || !l.senderId.equals(me.id) && !l.acceptId.equals(me.id))
				continue;
			for (FanReply r : repliesFor(l, me)) {
				if (!r.id.equals(d.getString("id")))
					continue;
				String type = d.getString("type");
				if ("2".equals(type) && r.userId.equals(me.id))
					r.deleted = true;
				else if ("1".equals(type) && !r.userId.equals(me.id))
					r.reportedBy.add(me.id);
				else
					return fail(metos, "参数错误", "Unknown reply setting " + type);
				return ok(metos, obj("id", r.id));
			}
		}
		return fail(metos, "回复不存在", "The reply does not exist");
	}

	private final List<FanLetter> fanLetters = new ArrayList<FanLetter>();

	/** The server's truth questions (truth_ID, title), handed out a page of TRUTHS_PAGE_SIZE at a time. */
	static final String[][] TRUTHS = { { "1", "What is the bravest thing you have ever done?" },
			{ "2", "Who was your first crush?" }, { "3", "What is a secret you have never told anyone?" },
			{ "4", "What would you do if you were invisible for a day?" },
			{ "5", "What is your most embarrassing moment?" } };
	static final int TRUTHS_PAGE_SIZE = 3;

	/** A user's answer to a truth question, with its comments in sending order and who praised or stamped it. */
	static class TruthAnswer {
		String id, truthId, userId, content, atime;
		final List<TruthComment> comments = new ArrayList<TruthComment>();
		final Set<String> praises = new HashSet<String>(), stamps = new HashSet<String>();
	}

	static class TruthComment {
		String id, answerId, userId, content, voicePath, voiceTime, atime;
	}

	private final Map<String, TruthAnswer> truthAnswers = new LinkedHashMap<String, TruthAnswer>();

	/**
	 * Where the server keeps a paper file: under its set's folder, where the app also looks for a
	 * downloaded set; the app matches the last segment with its bundled papers.
	 */
	private String paperUrl(String paper) {
		return getUrl() + "/files/letter_paper/" + paperFolders.get(paper) + "/" + paper;
	}

	private JSONObject fanLetterJson(FanLetter l, User viewer) {
		JSONObject j = obj("fan_id", l.id);
		j.put("letter_sender", l.senderId);
		j.put("letter_accept", l.acceptId);
		j.put("title", l.title);
		j.put("content", l.content);
		j.put("letter_paper", paperUrl(l.paper));
		j.put("send_time", l.atime);
		j.put("state", l.state);
		j.put("num", String.valueOf(repliesFor(l, viewer).size()));
		// del 1 and report "1" while the viewer has neither deleted nor reported it; else 2 and "2".
		j.put("del", l.deletedFor.contains(viewer.id) ? 2 : 1);
		String report = "1";
		for (String[] r : letterReports)
			if (r[0].equals(viewer.id) && r[1].equals("fan_letter") && r[2].equals(l.id))
				report = "2";
		j.put("report", report);
		return j;
	}

	private JSONObject fanReplyJson(FanLetter l, FanReply r, User viewer) {
		JSONObject j = obj("id", r.id);
		j.put("fanletterId", r.letterId);
		j.put("reply_send", r.userId);
		j.put("reply_type", r.type);
		if (r.type == 2) {
			j.put("reply_voice", r.content);
			j.put("voice_length", r.length);
		} else {
			j.put("reply_content", r.content);
		}
		j.put("reply_time", r.atime);
		// reply_del 1 once the reply, or its letter for the viewer, is deleted; reply_report 1 once he reported it.
		j.put("reply_del", r.deleted || l.deletedFor.contains(viewer.id) ? 1 : 0);
		j.put("reply_report", r.reportedBy.contains(viewer.id) ? 1 : 0);
		if (users.containsKey(r.userId))
			j.put("user", userJson(users.get(r.userId), viewer));
		return j;
	}

	/** The letter fan_id names, when me wrote or received it and has not deleted it; else null. */
	private FanLetter fanLetterOf(JSONObject d, User me) {
		for (FanLetter l : fanLetters)
			if (l.id.equals(d.getString("fan_id")) && (l.senderId.equals(me.id) || l.acceptId.equals(me.id))
					&& !l.deletedFor.contains(me.id))
				return l;
		return null;
	}

	/** Sends a letter from me (title and content URL-encoded as the app sends them) on the paper named. */
	private String sendFanLetter(String metos, JSONObject d, User me) {
		String refused = refusedLetter(metos, d, me);
		if (refused != null)
			return refused;
		User to = users.get(d.getString("accept"));
		int state = d.getIntValue("state");
		if (state != 1 && state != 2)
			return fail(metos, "参数错误", "Unknown letter state " + state);
		String title = trim(urlDecoded(d.getString("title")));
		String content = trim(urlDecoded(d.getString("content")));
		if (isEmpty(title) || isEmpty(content))
			return fail(metos, "标题和内容不能为空", "The letter needs a title and a text");
		openShop();
		if (!paperFolders.containsKey(d.getString("letter_paper")))
			return fail(metos, "请选择信纸", "Please choose a paper");
		FanLetter l = new FanLetter();
		l.id = newId();
		l.senderId = me.id;
		l.acceptId = to.id;
		l.title = title;
		l.content = content;
		l.paper = d.getString("letter_paper");
		l.state = state;
		l.atime = stamp("fan_letter");
		fanLetters.add(l);
		notify(to.id, me.id, 10, null, null, l.id);
		return ok(metos, fanLetterJson(l, me));
	}

	/** type "0" the letters I received, "1" those I sent; newest first, a page of PAGE_SIZE (page 1 first). */
	private String listFanLetters(String metos, JSONObject d, User me) {
		String type = d.getString("type");
		if (!"0".equals(type) && !"1".equals(type))
			return fail(metos, "参数错误", "Unknown letter box " + type);
		List<FanLetter> box = new ArrayList<FanLetter>();
		for (FanLetter l : fanLetters)
			if (("0".equals(type) ? l.acceptId : l.senderId).equals(me.id) && !l.deletedFor.contains(me.id))
				box.add(0, l);
		int page = Math.max(d.getIntValue("page"), 1);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < box.size() && list.size() < PAGE_SIZE; i++)
			list.add(fanLetterJson(box.get(i), me));
		return ok(metos, list);
	}

	/**
	 * A letter with a page of its replies (oldest first, page 1 first). The writer's name is given
	 * to the receiver only when the letter is signed.
	 */
	private String fanLetterDetail(String metos, JSONObject d, User me) {
		FanLetter l = fanLetterOf(d, me);
		if (l == null)
			return fail(metos, "粉丝信不存在", "The letter does not exist");
		JSONObject result = obj("fanletter", fanLetterJson(l, me));
		User sender = users.get(l.senderId), accept = users.get(l.acceptId);
		if (sender != null && (l.state == 2 || sender == me))
			result.put("send_name", sender.nickname);
		if (accept != null)
			result.put("accept_name", accept.nickname);
		int page = Math.max(d.getIntValue("page"), 1);
		List<FanReply> replies = repliesFor(l, me);
		JSONArray child = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < replies.size() && child.size() < PAGE_SIZE; i++)
			child.add(fanReplyJson(l, replies.get(i), me));
		result.put("child", child);
		return ok(metos, result);
	}

	/** Replies to a letter I wrote or received: type 1 text (URL-encoded), 2 a voice URL of length seconds. */
	private String replyFanLetter(String metos, JSONObject d, User me) {
		FanLetter l = fanLetterOf(d, me);
		if (l == null)
			return fail(metos, "粉丝信不存在", "The letter does not exist");
		String type = d.getString("type");
		if (!"1".equals(type) && !"2".equals(type))
			return fail(metos, "参数错误", "Unknown reply type " + type);
		String content = "1".equals(type) ? trim(urlDecoded(d.getString("content"))) : urlDecoded(d.getString("content"));
		if (isEmpty(content))
			return fail(metos, "内容不能为空", "The reply is empty");
		FanReply r = new FanReply();
		r.id = newId();
		r.letterId = l.id;
		r.userId = me.id;
		r.type = Integer.parseInt(type);
		r.content = content;
		r.length = isEmpty(d.getString("length")) ? "0" : d.getString("length");
		r.atime = stamp("fan_reply");
		l.replies.add(r);
		notify(l.senderId.equals(me.id) ? l.acceptId : l.senderId, me.id, 12, null, null, r.id);
		// The app reads the new reply's id at the top of the answer.
		JSONObject answer = new JSONObject(true);
		answer.put("success", true);
		answer.put("metos", metos);
		answer.put("id", r.id);
		answer.put("datas", fanReplyJson(l, r, me));
		return JSON.toJSONString(answer);
	}

	/** A page of the truth questions (page 1 first). */
	private JSONArray truthsPage(int page) {
		JSONArray list = new JSONArray();
		for (int i = (Math.max(page, 1) - 1) * TRUTHS_PAGE_SIZE; i < TRUTHS.length && list.size() < TRUTHS_PAGE_SIZE; i++) {
			JSONObject t = obj("truth_ID", TRUTHS[i][0]);
			t.put("title", TRUTHS[i][1]);
			list.add(t);
		}
		return list;
	}

	private static String truthTitle(String truthId) {
		for (String[] t : TRUTHS)
			if (t[0].equals(truthId))
				return t[1];
		return null;
	}

	/**
	 * An answer as viewer sees it (model.Answer): z_nums praises, c_nums stamps, status 1 I
	 * praised it, 2 I stamped it, 3 neither; isfocus 1 when I follow its author, else 2.
	 */
	private JSONObject truthAnswerJson(TruthAnswer a, User viewer) {
		JSONObject j = obj("ans_ID", a.id);
		j.put("ans_content", a.content);
		j.put("truth_ID", a.truthId);
		j.put("truth_title", truthTitle(a.truthId));
		j.put("user_ID", a.userId);
		j.put("time", a.atime);
		j.put("com_nums", a.comments.size());
		j.put("z_nums", a.praises.size());
		j.put("c_nums", a.stamps.size());
		j.put("status", a.praises.contains(viewer.id) ? 1 : a.stamps.contains(viewer.id) ? 2 : 3);
		j.put("isfocus", following(viewer.id).containsKey(a.userId) ? 1 : 2);
		return j;
	}

	private JSONObject truthCommentJson(TruthComment c) {
		JSONObject j = obj("id", c.id);
		j.put("ans_ID", c.answerId);
		j.put("user_ID", c.userId);
		j.put("com_content", c.content);
		j.put("voice_path", c.voicePath);
		j.put("voice_time", c.voiceTime);
		j.put("time", c.atime);
		if (users.containsKey(c.userId))
			j.put("user_sex", users.get(c.userId).sex);
		return j;
	}

	/** The hot answers (most commented first, then newest), a page of PAGE_SIZE, with the first page of truths. */
	private String truthIndex(String metos, JSONObject d, User me) {
		List<TruthAnswer> hot = new ArrayList<TruthAnswer>(truthAnswers.values());
		Collections.reverse(hot);
		Collections.sort(hot, new java.util.Comparator<TruthAnswer>() {
			@Override
			public int compare(TruthAnswer a, TruthAnswer b) {
				return b.comments.size() - a.comments.size();
			}
		});
		int page = Math.max(d.getIntValue("page"), 1);
		JSONArray answers = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < hot.size() && answers.size() < PAGE_SIZE; i++)
			answers.add(truthAnswerJson(hot.get(i), me));
		JSONObject result = obj("hot_truths", truthsPage(1));
		result.put("hot_answers", answers);
		return ok(metos, result);
	}

	/** My answer (URL-encoded as the app sends it) to a truth question of the catalogue. */
	private String answerTruth(String metos, JSONObject d, User me) {
		String truthId = d.getString("truth_ID");
		if (isEmpty(truthId) || truthTitle(truthId) == null)
			return fail(metos, "话题不存在", "The truth question does not exist");
		String content = trim(urlDecoded(d.getString("ans_content")));
		if (isEmpty(content))
			return fail(metos, "内容不能为空", "The answer is empty");
		TruthAnswer a = new TruthAnswer();
		a.id = newId();
		a.truthId = truthId;
		a.userId = me.id;
		a.content = content;
		a.atime = stamp("truth_answer");
		truthAnswers.put(a.id, a);
		return ok(metos, truthAnswerJson(a, me));
	}

	/** An answer with a page of its comments, the newest on page 1. */
	private String answerDescription(String metos, JSONObject d, User me) {
		TruthAnswer a = truthAnswers.get(d.getString("ans_ID"));
		if (a == null)
			return fail(metos, "回答不存在", "The answer does not exist");
		int page = Math.max(d.getIntValue("page"), 1);
		JSONArray comments = new JSONArray();
		for (int i = a.comments.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && comments.size() < PAGE_SIZE; i--)
			comments.add(truthCommentJson(a.comments.get(i)));
		JSONObject result = obj("the_answer", truthAnswerJson(a, me));
		result.put("comments", comments);
		return ok(metos, result);
	}

	/** Comments on an answer: a text (URL-encoded) or a voice_path of voice_time seconds. */
	private String commentAnswer(String metos, JSONObject d, User me) {
		TruthAnswer a = truthAnswers.get(d.getString("ans_ID"));
		if (a == null)
			return fail(metos, "回答不存在", "The answer does not exist");
		String content = trim(urlDecoded(d.getString("com_content")));
		String voice = d.getString("voice_path");
		if (isEmpty(content) && isEmpty(voice))
			return fail(metos, "内容不能为空", "The comment is empty");
		TruthComment c = new TruthComment();
		c.id = newId();
		c.answerId = a.id;
		c.userId = me.id;
		c.content = content == null ? "" : content;
		c.voicePath = isEmpty(voice) ? "" : voice;
		c.voiceTime = isEmpty(d.getString("voice_time")) ? "0" : d.getString("voice_time");
		c.atime = stamp("truth_comment");
		a.comments.add(c);
		notify(a.userId, me.id, 13, null, null, c.id);
		return ok(metos, truthCommentJson(c));
	}

	static {
		// Truth's followed and "mine" tabs, and the praise and stamp of an answer.
		USER_PATHS.addAll(Arrays.asList("/zxh/ans_press_praise", "/zxh/focus", "/zxh/self_answers"));
	}

	/** type 1 praises the answer, 2 stamps it, 3 takes back either; answers it as I see it now. */
	private String praiseAnswer(String metos, JSONObject d, User me) {
		TruthAnswer a = truthAnswers.get(d.getString("ans_ID"));
		if (a == null)
			return fail(metos, "回答不存在", "The answer does not exist");
		String type = d.getString("type");
		if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type))
			return fail(metos, "参数错误", "Unknown praise type " + type);
		if ("1".equals(type) && !a.praises.contains(me.id) || "2".equals(type) && !a.stamps.contains(me.id))
			notify(a.userId, me.id, "1".equals(type) ? 14 : 15, null, null, a.id);
		a.praises.remove(me.id);
		a.stamps.remove(me.id);
		if ("1".equals(type))
			a.praises.add(me.id);
		else if ("2".equals(type))
			a.stamps.add(me.id);
		return ok(metos, truthAnswerJson(a, me));
	}

	/**
	 * The answers of the users I follow (focus_answers) or my own (self_answers), newest first, a
	 * page of PAGE_SIZE (page 1 first), with the first page of truths.
	 */
	private String answersOf(String metos, JSONObject d, User me, boolean followed) {
		List<TruthAnswer> list = new ArrayList<TruthAnswer>();
		for (TruthAnswer a : truthAnswers.values())
			if (followed ? following(me.id).containsKey(a.userId) : a.userId.equals(me.id))
				list.add(0, a);
		int page = Math.max(d.getIntValue("page"), 1);
		JSONArray answers = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < list.size() && answers.size() < PAGE_SIZE; i++)
			answers.add(truthAnswerJson(list.get(i), me));
		JSONObject result = obj("hot_truths", truthsPage(1));
		result.put(followed ? "focus_answers" : "self_answers", answers);
		return ok(metos, result);
	}

	// ---------------------------------------------------------------- Find: nearby, shake, games (tdisc)

	static {
		USER_PATHS.addAll(Arrays.asList("/nearby/list_users", "/shake/user", "/api/html5_game_list"));
	}

	/** The HTML5 game catalogue (id, title): each game is a page this server serves under /games/. */
	static final String[][] GAMES = { { "2048", "2048" }, { "snake", "Snake" }, { "memory", "Memory Cards" } };

	/** user id -> time of his latest shake (order of the latest shakes, oldest first). */
	private final LinkedHashMap<String, Long> shakes = new LinkedHashMap<String, Long>();
	private long shakeCount;

	/** The page of a game of the catalogue, or null. */
	private static String gamePage(String path) {
		for (String[] g : GAMES)
			if (path.equals("/games/" + g[0] + ".html"))
				return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + g[1]
						+ "</title></head><body><h1>" + g[1] + "</h1><canvas id=\"game\"></canvas></body></html>";
		return null;
	}

	/** /api/html5_game_list: the catalogue (title, logo, url of the page) and the game adverts (none here). */
	private String gameList(String metos) {
		JSONArray games = new JSONArray();
		for (String[] g : GAMES) {
			JSONObject game = obj("title", g[1]);
			game.put("url", getUrl() + "/games/" + g[0] + ".html");
			games.add(game);
		}
		JSONObject result = obj("game", games);
		result.put("ads", new JSONArray());
		return ok(metos, result);
	}

	/** Whether u matches a sex filter: "1" male, "0" female, empty for all. */
	private static boolean sexMatches(User u, String sex) {
		return isEmpty(sex) || sex.equals(u.sex);
	}

	/**
	 * /nearby/list_users: the other users who posted a position (location/post_location), nearest
	 * to me first, with their distance in km; page 0 is the first page.
	 */
	private String nearbyUsers(String metos, JSONObject d, User me) {
		if (me.latitude == null || me.longitude == null)
			return fail(metos, "无法获取您的位置", "Your location is unknown");
		final double lat = Double.parseDouble(me.latitude), lng = Double.parseDouble(me.longitude);
		final Map<String, Double> km = new HashMap<String, Double>();
		List<User> near = new ArrayList<User>();
		for (User u : users.values()) {
			if (u == me || u.latitude == null || u.longitude == null || !sexMatches(u, d.getString("sex")))
				continue;
			km.put(u.id, distanceKm(lat, lng, Double.parseDouble(u.latitude), Double.parseDouble(u.longitude)));
			near.add(u);
		}
		Collections.sort(near, (a, b) -> Double.compare(km.get(a.id), km.get(b.id)));
		JSONArray list = new JSONArray();
		for (int i = Math.max(d.getIntValue("page"), 0) * PAGE_SIZE; i < near.size() && list.size() < PAGE_SIZE; i++) {
			User u = near.get(i);
			JSONObject j = userJson(u, me);
			j.put("longtitude", new java.math.BigDecimal(u.longitude));
			j.put("latitude", new java.math.BigDecimal(u.latitude));
			j.put("distance", java.math.BigDecimal.valueOf(km.get(u.id)).setScale(3, java.math.RoundingMode.HALF_UP));
			list.add(j);
		}
		return ok(metos, list);
	}

	/** Great-circle distance in km between two positions given in degrees. */
	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * /shake/user: records my shake and answers the other users who shook, the latest shaker
	 * first, who match the sex filter; none is a failure (the app shows no card).
	 */
	private String shake(String metos, JSONObject d, User me) {
		shakes.remove(me.id);
		shakes.put(me.id, ++shakeCount);
		List<String> shakers = new ArrayList<String>(shakes.keySet());
		Collections.reverse(shakers);
		JSONArray list = new JSONArray();
		for (String id : shakers) {
			User u = users.get(id);
			if (u != me && sexMatches(u, d.getString("sex")) && list.size() < PAGE_SIZE)
				list.add(userJson(u, me));
		}
		if (list.isEmpty())
			return fail(metos, "没有摇到人，请再试一次", "Nobody else is shaking, try again");
		return ok(metos, list);
	}

	// ---------------------------------------------------------------- official accounts (catalogue)

	static {
		// Official accounts, their posts and activity: Find > OfficialAccounts > PublicHomePage,
		// the comments on their posts, an activity's photo wall.
		USER_PATHS.addAll(Arrays.asList("/api/business_list", "/api/business_following", "/api/business",
				"/business/business_comment", "/business/post_comment", "/business/offical_comments_list",
				"/business/business_comments_list", "/business/activity_posts"));
	}

	/** An official account (model.OffUser). No screen of the app makes one: the backend keeps them. */
	static class OfficialAccount {
		String id, name, picture, atime;
	}

	/**
	 * A post of an official account: a model.Merchant on Home's official pager, a model.SendPicture
	 * on the account's page. An activity post has an activityId; the users' posts sent with that
	 * post_activity make its wall. Pictures are keys of uploads; atime is in seconds.
	 */
	static class OfficialPost {
		String id, accountId, title, picture, atime, activityId;
		float scale;
		boolean open;
		final Set<String> praises = new LinkedHashSet<String>();
		/** user id -> time of his praise. */
		final Map<String, String> likedAt = new HashMap<String, String>();
	}

	/** The accounts and their posts, oldest first. */
	private final Map<String, OfficialAccount> officialAccounts = new LinkedHashMap<String, OfficialAccount>();
	private final Map<String, OfficialPost> officialPosts = new LinkedHashMap<String, OfficialPost>();
	/** official account id -> (follower's user id -> time of the follow). */
	private final Map<String, LinkedHashMap<String, String>> officialFans = new HashMap<String, LinkedHashMap<String, String>>();

	{
		// The catalogue: two accounts, a few posts and one open activity, an hour old at most.
		long second = System.currentTimeMillis() / 1000 - 3600;
		OfficialAccount museum = officialAccount("City Museum", 0x3366aa, second);
		OfficialAccount cafe = officialAccount("Green Cafe", 0x44aa66, second + 1);
		officialPost(cafe, "Autumn menu: pumpkin soup and apple pie", 4f / 3f, second + 60, false);
		officialPost(museum, "The sea gallery opens this weekend", 1f, second + 120, false);
		officialPost(cafe, "Latte art class on Saturday at 3 pm", 4f / 3f, second + 180, false);
		officialPost(museum, "Photo contest: my city in spring", 4f / 3f, second + 240, true);
	}

	private OfficialAccount officialAccount(String name, int rgb, long second) {
		OfficialAccount a = new OfficialAccount();
		a.id = newId();
		a.name = name;
		a.picture = "official-" + a.id + ".png";
		uploads.put(a.picture, new Upload(png(64, 64, rgb), "image/png"));
		a.atime = String.valueOf(second);
		officialAccounts.put(a.id, a);
		officialFans.put(a.id, new LinkedHashMap<String, String>());
		return a;
	}

	private void officialPost(OfficialAccount a, String title, float scale, long second, boolean activity) {
		OfficialPost p = new OfficialPost();
		p.id = newId();
		p.accountId = a.id;
		p.title = title;
		p.scale = scale;
		p.picture = "official-" + p.id + ".png";
		uploads.put(p.picture, new Upload(png(120, Math.round(120 / scale), 0xcc8844), "image/png"));
		p.atime = String.valueOf(second);
		if (activity) {
			p.activityId = newId();
			p.open = true;
		}
		officialPosts.put(p.id, p);
	}

	/** A plain one-colour RGB PNG of w x h pixels. */
	private static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream rows = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				rows.write(0);
				for (int x = 0; x < w; x++) {
					rows.write(rgb >> 16 & 0xff);
					rows.write(rgb >> 8 & 0xff);
					rows.write(rgb & 0xff);
				}
			}
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			java.io.DataOutputStream h13 = new java.io.DataOutputStream(header);
			h13.writeInt(w);
			h13.writeInt(h);
			h13.write(new byte[] { 8, 2, 0, 0, 0 });
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			java.util.zip.DeflaterOutputStream deflater = new java.util.zip.DeflaterOutputStream(packed);
			deflater.write(rows.toByteArray());
			deflater.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			pngChunk(out, "IHDR", header.toByteArray());
			pngChunk(out, "IDAT", packed.toByteArray());
			pngChunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		java.io.DataOutputStream o = new java.io.DataOutputStream(out);
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(name);
		crc.update(data);
		o.writeInt(data.length);
		o.write(name);
		o.write(data);
		o.writeInt((int) crc.getValue());
	}

	private List<OfficialPost> newestOfficialPosts() {
		List<OfficialPost> list = new ArrayList<OfficialPost>(officialPosts.values());
		Collections.reverse(list);
		return list;
	}

	/** Whether an atime in seconds is before the cursor; "0" (or none) starts at the newest. */
	private static boolean beforeCursor(String atime, String cursor) {
		return isFirstPage(cursor) || Long.parseLong(atime) < Long.parseLong(cursor.trim());
	}

	/** The open activity an account runs, or null. */
	private OfficialPost openActivity(String accountId) {
		for (OfficialPost p : newestOfficialPosts())
			if (p.accountId.equals(accountId) && p.activityId != null && p.open)
				return p;
		return null;
	}

	/** The users who posted to an activity. */
	private Set<String> participants(OfficialPost activity) {
		Set<String> ids = new LinkedHashSet<String>();
		for (Post p : posts.values())
			if (activity.activityId.equals(p.postActivity))
				ids.add(p.userId);
		return ids;
	}

	/** An account as viewer sees it (model.OffUser): status 1 followed, 2 not; its open activity. */
	private JSONObject offUserJson(OfficialAccount a, User viewer) {
		JSONObject j = obj("id", a.id);
		j.put("company_name", a.name);
		j.put("picture", getUrl() + "/files/" + a.picture);
		j.put("status", officialFans.get(a.id).containsKey(viewer.id) ? 1 : 2);
		j.put("friend_num", officialFans.get(a.id).size());
		int num = 0;
		for (OfficialPost p : officialPosts.values())
			if (p.accountId.equals(a.id))
				num++;
		j.put("num", num);
		j.put("atime", a.atime);
		OfficialPost activity = openActivity(a.id);
		if (activity != null) {
			j.put("activity_ID", activity.activityId);
			j.put("business_postId", activity.id);
			j.put("activity_num", participants(activity).size());
		}
		return j;
	}

	/** What a post shows in both shapes: my praise (1, else 3), my collection (1, else 2), the counts. */
	private JSONObject officialPostJson(OfficialPost p, User viewer) {
		JSONObject j = obj("id", p.id);
		j.put("user_id", p.accountId);
		j.put("title", p.title);
		j.put("url", getUrl() + "/files/" + p.picture);
		j.put("atime", p.atime);
		j.put("status", p.praises.contains(viewer.id) ? 1 : 3);
		int collections = 0;
		boolean mine = false;
		for (Collected c : collected.values()) {
			if (p.id.equals(c.officalId) || p.id.equals(c.businessId)) {
				collections++;
				mine |= c.userId.equals(viewer.id);
			}
		}
		j.put("collect_status", mine ? 1 : 2);
		j.put("collections", collections);
		Integer views = businessViews.get("1:" + p.id), pagerViews = businessViews.get("2:" + p.id);
		j.put("cpc", (views == null ? 0 : views) + (pagerViews == null ? 0 : pagerViews));
		j.put("post_likenum", p.praises.size());
		int commentCount = 0;
		for (Comment c : comments.values())
			if (c.postId.equals(p.id))
				commentCount++;
		j.put("post_commentnum", commentCount);
		return j;
	}

	/** A post on Home's official pager (model.Merchant). */
	private JSONObject merchantJson(OfficialPost p, User viewer) {
		JSONObject j = officialPostJson(p, viewer);
		j.put("pic", j.getString("url"));
		j.put("small_pic", j.getString("url"));
		j.put("off_user", offUserJson(officialAccounts.get(p.accountId), viewer));
		return j;
	}

	/** A post on its account's page (model.SendPicture); cate_pro 3 is an activity. */
	private JSONObject sendPictureJson(OfficialPost p, User viewer) {
		JSONObject j = officialPostJson(p, viewer);
		j.put("userinfo", offUserJson(officialAccounts.get(p.accountId), viewer));
		j.put("small_url", j.getString("url"));
		j.put("scale", p.scale);
		j.put("content", p.title);
		j.put("cate_pro", p.activityId != null ? 3 : 1);
		return j;
	}

	/** Home's official pager (show_posts "offical", /api/offical_page_list): the newest posts, 10 at most. */
	private JSONArray officialPager(User me) {
		JSONArray list = new JSONArray();
		for (OfficialPost p : newestOfficialPosts())
			if (p.activityId == null && list.size() < 10)
				list.add(merchantJson(p, me));
		return list;
	}

	/** The post_activity of the Find tab's activity row: the open activity's post, or "". */
	private String openActivityPost() {
		for (OfficialPost p : newestOfficialPosts())
			if (p.activityId != null && p.open)
				return p.id;
		return "";
	}

	/** /api/business_list: the accounts, newest first, a page older than the atime cursor. */
	private String officialAccountList(String metos, JSONObject d, User me) {
		List<OfficialAccount> newest = new ArrayList<OfficialAccount>(officialAccounts.values());
		Collections.reverse(newest);
		JSONArray list = new JSONArray();
		for (OfficialAccount a : newest)
			if (beforeCursor(a.atime, d.getString("atime")) && list.size() < PAGE_SIZE)
				list.add(offUserJson(a, me));
		return ok(metos, list);
	}

	/** /api/business_following: type 1 follows the account, 2 unfollows; answers my status (1 or 2). */
	private String followOfficial(String metos, JSONObject d, User me) {
		OfficialAccount a = officialAccounts.get(d.getString("friend_ID"));
		if (a == null)
			return fail(metos, "公众号不存在", "The official account does not exist");
		LinkedHashMap<String, String> fans = officialFans.get(a.id);
		if ("1".equals(d.getString("type"))) {
			if (!fans.containsKey(me.id))
				fans.put(me.id, stamp("official_follow"));
		} else if ("2".equals(d.getString("type"))) {
			fans.remove(me.id);
		} else {
			return fail(metos, "参数错误", "Unknown follow type");
		}
		JSONObject result = obj("user_ID", me.id);
		result.put("friend_ID", a.id);
		result.put("status", fans.containsKey(me.id) ? 1 : 2);
		return ok(metos, result);
	}

	/** /api/business: an account's page, the account and a page of its posts older than atime. */
	private String officialHome(String metos, JSONObject d, User me) {
		OfficialAccount a = officialAccounts.get(d.getString("business_ID"));
		if (a == null)
			return fail(metos, "公众号不存在", "The official account does not exist");
		JSONArray list = new JSONArray();
		for (OfficialPost p : newestOfficialPosts())
			if (p.accountId.equals(a.id) && beforeCursor(p.atime, d.getString("atime")) && list.size() < PAGE_SIZE)
				list.add(sendPictureJson(p, me));
		JSONObject page = new JSONObject();
		page.put("user", offUserJson(a, me));
		page.put("post", list);
		return ok(metos, page);
	}

	/** business/business_comment (pager posts) and business/post_comment (page posts): my comment. */
	private String commentOfficialPost(String metos, JSONObject d, User me) {
		OfficialPost p = officialPosts.get(d.getString("post_ID"));
		if (p == null)
			return fail(metos, "帖子不存在", "The post does not exist");
		Comment c = new Comment();
		c.content = urlDecoded(d.getString("comment_content"));
		if (isEmpty(c.content))
			return fail(metos, "评论不能为空", "The comment is empty");
		c.id = newId();
		c.postId = p.id;
		c.userId = me.id;
		c.atime = stamp("comment");
		comments.put(c.id, c);
		return ok(metos, commentJson(c));
	}

	/** business/offical_comments_list and business/business_comments_list: a page of a post's comments. */
	private String officialPostComments(String metos, JSONObject d) {
		if (!officialPosts.containsKey(d.getString("post_ID")))
			return fail(metos, "帖子不存在", "The post does not exist");
		return listComments(metos, d);
	}

	static {
		// Praise of official posts and their likers, an account's fans, deleting my comments on official posts.
		USER_PATHS.addAll(Arrays.asList("/business/business_praise", "/business/official_praise",
				"/business/offical_like_list", "/business/business_like_list", "/api/list_business_followers",
				"/business/del_offical_comment", "/business/del_business_comment"));
	}

	/** business/business_praise and business/official_praise: type 1 praises the post, 3 takes it back (model.PraiseStamp). */
	private String praiseOfficialPost(String metos, JSONObject d, User me) {
		OfficialPost p = officialPosts.get(d.getString("post_ID"));
		if (p == null)
			return fail(metos, "帖子不存在", "The post does not exist");
		if ("1".equals(d.getString("type"))) {
			if (p.praises.add(me.id))
				p.likedAt.put(me.id, stamp("praise"));
		} else if ("3".equals(d.getString("type"))) {
			p.praises.remove(me.id);
		} else {
			return fail(metos, "参数错误", "Unknown praise type " + d.getString("type"));
		}
		JSONObject stamp = obj("post_ID", p.id);
		stamp.put("status", p.praises.contains(me.id) ? 1 : 3);
		stamp.put("post_likenum", p.praises.size());
		return ok(metos, stamp);
	}

	/** business/offical_like_list and business/business_like_list: who praised the post, latest first, a page older than atime. */
	private String officialPostLikers(String metos, JSONObject d, User me) {
		OfficialPost p = officialPosts.get(d.getString("post_ID"));
		if (p == null)
			return fail(metos, "帖子不存在", "The post does not exist");
		return ok(metos, userPage(new ArrayList<String>(p.praises), p.likedAt, d.getString("atime"), me));
	}

	/** /api/list_business_followers: the fans of the account friend_ID, latest first, a page older than atime. */
	private String officialFollowers(String metos, JSONObject d, User me) {
		OfficialAccount a = officialAccounts.get(d.getString("friend_ID"));
		if (a == null)
			return fail(metos, "公众号不存在", "The official account does not exist");
		LinkedHashMap<String, String> fans = officialFans.get(a.id);
		return ok(metos, userPage(new ArrayList<String>(fans.keySet()), fans, d.getString("atime"), me));
	}

	/** business/del_offical_comment and business/del_business_comment: deletes my comment on an official post. */
	private String deleteOfficialComment(String metos, JSONObject d, User me) {
		Comment c = comments.get(d.getString("comment_ID"));
		if (c == null || !officialPosts.containsKey(c.postId))
			return fail(metos, "评论不存在", "The comment does not exist");
		if (!c.userId.equals(me.id))
			return fail(metos, "无权删除该评论", "You may not delete this comment");
		comments.remove(c.id);
		return ok(metos, obj("comment_ID", c.id));
	}

	/**
	 * show_posts "business": the posts (activities aside) of the accounts I follow, newest first,
	 * older than btime and, while the page of ordinary posts is full, not older than its last post.
	 */
	private JSONArray followedOfficialPosts(User me, String btime, String lastShown) {
		long floor = 0;
		try {
			if (lastShown != null)
				floor = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(lastShown).getTime() / 1000;
		} catch (java.text.ParseException e) {
			throw new IllegalStateException(e);
		}
		JSONArray list = new JSONArray();
		for (OfficialPost p : newestOfficialPosts()) {
			if (p.activityId != null || !officialFans.get(p.accountId).containsKey(me.id)
					|| !beforeCursor(p.atime, btime) || Long.parseLong(p.atime) < floor || list.size() == PAGE_SIZE)
				continue;
			JSONObject item = obj("userinfo", offUserJson(officialAccounts.get(p.accountId), me));
			item.put("picture", sendPictureJson(p, me));
			list.add(item);
		}
		return list;
	}

	/** show_posts "activity" (model.ActivityInfo): the newest open activity of an account I follow, or null. */
	private JSONObject followedActivity(User me) {
		for (OfficialPost p : newestOfficialPosts()) {
			if (p.activityId == null || !p.open || !officialFans.get(p.accountId).containsKey(me.id))
				continue;
			JSONObject post = officialPostJson(p, me);
			post.put("uid", p.accountId);
			post.put("activity_ID", p.activityId);
			post.put("business_postId", p.id);
			post.put("scale", p.scale);
			JSONObject activity = obj("userinfo", offUserJson(officialAccounts.get(p.accountId), me));
			activity.put("activity_post", post);
			return activity;
		}
		return null;
	}

	/**
	 * business/activity_posts: an activity's wall (business_ID the account, business_PostId the
	 * activity post): the account with the activity, the posts sent to it newest first, and its
	 * status ("2" open to join).
	 */
	private String activityPosts(String metos, JSONObject d, User me) {
		OfficialPost activity = officialPosts.get(d.getString("business_PostId"));
		if (activity == null || activity.activityId == null || !activity.accountId.equals(d.getString("business_ID")))
			return fail(metos, "活动不存在", "The activity does not exist");
		List<Post> wall = new ArrayList<Post>();
		for (Post p : newestPosts())
			if (activity.activityId.equals(p.postActivity))
				wall.add(p);
		JSONArray ordinary = new JSONArray();
		for (Post p : olderThan(wall, d.getString("atime"))) {
			JSONObject item = new JSONObject();
			item.put("userinfo", userJson(users.get(p.userId), me));
			item.put("post", postJson(p, me));
			ordinary.add(item);
		}
		JSONObject info = offUserJson(officialAccounts.get(activity.accountId), me);
		info.put("activity_ID", activity.activityId);
		info.put("business_postId", activity.id);
		info.put("activity_num", participants(activity).size());
		JSONObject page = new JSONObject();
		page.put("business_info", info);
		page.put("ordinary", ordinary);
		page.put("status", activity.open ? "2" : "1");
		return ok(metos, page);
	}
}
