package com.Alnolio.wepost;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.server.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/** Another client of the backend replacement: sets up accounts the way the app's screens would. */
public class ServerClient {
	private final BackendServer server;

	public ServerClient(BackendServer server) {
		this.server = server;
	}

	/** Registers an account with interests chosen, logs it in and answers the user with its auth_token. */
	public JSONObject register(String phone, String nickname, String password) throws Exception {
		JSONObject d = new JSONObject();
		d.put("user_phone", phone);
		d.put("type", "1");
		post("/api/get_verify", d);
		// Read only after get_verify, which creates the code for this phone.
		d.put("verification", server.verifyCode(phone));
		d.put("user_nickname", nickname);
		// The password goes as lowercase hex MD5, as logIn sends it; callers pass it plain.
		d.put("user_password", md5(password));
		JSONObject user = post("/api/reg", d).getJSONObject("datas");
		JSONObject interests = auth(user);
		interests.put("user_interest_in", ",1,2,");
		post("/api/user_interest_in", interests);
		// Logs in again because login hands out a new auth_token; the answered user carries that
		// one, not reg's.
		return logIn(phone, password);
	}

	/** Logs in as the login screen does (the user gets a new auth_token); answers the user with his current counts. */
	public JSONObject logIn(String name, String password) throws Exception {
		JSONObject d = new JSONObject();
		d.put("user_name", name);
		d.put("user_password", md5(password));
		return post("/api/login", d).getJSONObject("datas");
	}

	/** The fields that say who asks: the user's id and auth_token. */
	static JSONObject auth(JSONObject user) {
		JSONObject d = new JSONObject();
		d.put("user_ID", user.getString("user_ID"));
		d.put("auth_token", user.getString("auth_token"));
		return d;
	}

	/** who follows whom (/api/following type 1). */
	public JSONObject follow(JSONObject who, JSONObject whom) throws Exception {
		JSONObject d = auth(who);
		d.put("friend_ID", whom.getString("user_ID"));
		d.put("type", "1");
		return post("/api/following", d);
	}

	/** Posts a status (/checkin/state); answers the post. */
	public JSONObject postStatus(JSONObject user, String content) throws Exception {
		JSONObject d = auth(user);
		d.put("post_content", content);
		return post("/checkin/state", d).getJSONObject("datas");
	}

	/** Posts a text with two pictures (/api/send_photo); answers the post's datas (post_ID). */
	public JSONObject postTwoPhotos(JSONObject user, String content) throws Exception {
		JSONObject d = auth(user);
		d.put("post_content", content);
		// Two entries make two pictures; their urls are left empty.
		d.put("picture", JSON.parseArray("[{\"url\": \"\"}, {\"url\": \"\"}]"));
		return post("/api/send_photo", d).getJSONObject("datas");
	}

	/** The user's own posts, newest first, as his page (/api/u_posts) lists them. */
	public JSONArray ownPosts(JSONObject user) throws Exception {
		JSONObject d = auth(user);
		d.put("atime", "0");
		return post("/api/u_posts", d).getJSONObject("datas").getJSONArray("post");
	}

	/** Marks the post (/api/press_praise): type 1 praise, 2 stamp, 3 take back. */
	public void praise(JSONObject user, String postId, String type) throws Exception {
		JSONObject d = auth(user);
		d.put("post_ID", postId);
		d.put("type", type);
		post("/api/press_praise", d);
	}

	/** Changes one field of the user's profile (/api/uinfo_upd). */
	public void updateInfo(JSONObject user, String type, String val) throws Exception {
		JSONObject d = auth(user);
		d.put("type", type);
		d.put("val", val);
		post("/api/uinfo_upd", d);
	}

	/** The official accounts as /api/business_list shows them to the user. */
	public JSONArray officialAccounts(JSONObject user) throws Exception {
		JSONObject d = auth(user);
		d.put("atime", "0");
		return post("/api/business_list", d).getJSONArray("datas");
	}

	/**
	 * Wraps datas in the envelope the backend reads: an empty userinfo, datas, and metos repeating
	 * the path. Throws IllegalStateException with the path and whole answer unless success is true
	 * (a missing success counts as false); callers catch it where a failing answer is expected.
	 */
	public JSONObject post(String path, JSONObject datas) throws Exception {
		JSONObject body = new JSONObject();
		body.put("userinfo", new JSONObject());
		body.put("datas", datas);
		body.put("metos", path);
		HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		OutputStream out = c.getOutputStream();
		out.write(body.toJSONString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read gives -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		JSONObject answer = JSON.parseObject(bytes.toString("UTF-8"));
		if (!answer.getBooleanValue("success")) {
			throw new IllegalStateException(path + ": " + answer);
		}
		return answer;
	}

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes, two digits per byte: %02x keeps leading zeros (10
	 * gives "0a") and a negative byte prints unsigned (-1 gives "ff"), so the result is always 32
	 * characters.
	 */
	static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
