package com.Alnolio.wepost;

import com.alibaba.fastjson.JSON;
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
		d.put("verification", server.verifyCode(phone));
		d.put("user_nickname", nickname);
		d.put("user_password", md5(password));
		JSONObject user = post("/api/reg", d).getJSONObject("datas");
		JSONObject interests = new JSONObject();
		interests.put("user_ID", user.getString("user_ID"));
		interests.put("auth_token", user.getString("auth_token"));
		interests.put("user_interest_in", ",1,2,");
		post("/api/user_interest_in", interests);
		JSONObject login = new JSONObject();
		login.put("user_name", phone);
		login.put("user_password", md5(password));
		return post("/api/login", login).getJSONObject("datas");
	}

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

	static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
