/*
 * Drives the settings screens under Robolectric against the backend replacement. Each test first
 * registers a user through ServerClient and saves that login, so the app starts already signed in,
 * then reaches SystemSet from the Me tab or starts it directly. The tests check three things.
 * Logging out sends the loginout broadcast, finishes Main and clears the session. The private
 * switch sets user_private, which another account then reads back. Feedback is stored on the
 * server, and the version check finds no update.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.LoginActivity;
import com.Alnolio.wepost.ui.MainActivity;
import com.Alnolio.wepost.ui.SystemSetActivity;
import com.Alnolio.wepost.ui.VesionInfoActivity;
import com.Alnolio.wepost.ui.WePostSuggestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Logging out, feedback and version, and the private switch
 * (/api/set_access_permissions), from the settings (Me > SystemSet).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own host.
	 */
	private final AppHost host = new AppHost();

	/** Registers the user and leaves him logged in as the login route does. */
	static JSONObject loggedIn(String phone, String nickname, String password) throws Exception {
		// register ends by logging in, so the user returned here carries the auth_token from that
		// last login.
		JSONObject user = new ServerClient(AppHost.server()).register(phone, nickname, password);
		// The plain password is saved, not the md5 hash that ServerClient sends; the logout test
		// later expects this entry emptied.
		AppHost.saveLogin(user, password);
		return user;
	}

	@Test
	public void logoutClearsThePasswordAndClosesTheAppsScreens() throws Exception {
		// Each test uses its own phone number, because AppHost.server() is reached statically and
		// the accounts must not collide.
		loggedIn("13900000061", "Finn61", "password61");
		Activity main = host.launch();
		assertTrue(main instanceof MainActivity);
		// btn_right on the Me tab opens SystemSet, which the next assert checks.
		CollectTest.meTab(host, main).findViewById(R.id.btn_right).performClick();
		Activity settings = host.settle();
		assertTrue(settings instanceof SystemSetActivity);

		settings.findViewById(R.id.btn_logout).performClick();
		Activity login = host.settle();
		assertTrue(login instanceof LoginActivity);
		// Any broadcast with the action loginout counts; the |= keeps the flag true once one has
		// matched, whatever other intents were sent.
		boolean broadcast = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			broadcast |= "loginout".equals(sent.getAction());
		}
		assertTrue(broadcast);
		// Main got loginout and closed: Back on Login leaves nothing of the session under it.
		assertTrue(main.isFinishing());
		// The saved password must be emptied, not removed. If the key were gone, getString would
		// return its null default, so the "" check also proves the key is still there.
		assertNull(AppState.currentUser);
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("login_set", Context.MODE_PRIVATE)
				.getString("password", null));
		// After logout only the phone survives on the login form; the password field starts empty.
		assertEquals("13900000061", ((EditText) login.findViewById(R.id.edt_user_name)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.edt_password)).getText().toString());

		// The next start asks to log in again.
		assertTrue(host.launch() instanceof LoginActivity);
	}

	@Test
	public void theAccountSwitchMakesMyPostsPrivateToOthers() throws Exception {
		// The private switch starts checked, which here means the account is open.
		JSONObject ida = loggedIn("13900000063", "Ida63", "password63");
		Activity main = host.launch();
		CollectTest.meTab(host, main).findViewById(R.id.btn_right).performClick();
		Activity settings = host.settle();
		CompoundButton open = (CompoundButton) settings.findViewById(R.id.swbtn_private_use);
		assertTrue(open.isChecked());

		open.toggle();
		// Toggling sends the request asynchronously, so the test polls until the in-memory user
		// reports user_private 1.
		FeedTest.await(host, () -> AppState.currentUser.getUser_private() == 1);
		assertTrue(!open.isChecked());
		ServerClient client = new ServerClient(AppHost.server());
		// A second account looks at Ida's page; auth copies only its user_ID and auth_token, so
		// friend_ID and atime can be added to it.
		JSONObject page = ServerClient.auth(client.register("13900000064", "Jon64", "password64"));
		page.put("friend_ID", ida.getString("user_ID"));
		page.put("atime", "0");
		// post throws IllegalStateException when success is false, so a refused request fails the
		// test as well as a wrong flag does.
		assertEquals(1, client.post("/api/f_posts", page).getJSONObject("datas").getJSONObject("userinfo").getIntValue("user_private"));
	}

	@Test
	@Config(qualifiers = "zh-rCN") // the version row is shown for Chinese only
	public void feedbackIsSentAndTheVersionCheckFindsNoUpdate() throws Exception {
		JSONObject user = loggedIn("13900000062", "Gus62", "password62");
		// SystemSet is started directly here, without going through Main and the Me tab.
		Activity settings = host.start(new Intent(RuntimeEnvironment.getApplication(), SystemSetActivity.class));
		settings.findViewById(R.id.ll_suggest).performClick();
		Activity suggest = host.settle();
		assertTrue(suggest instanceof WePostSuggestActivity);

		// Blank feedback is not sent.
		((EditText) suggest.findViewById(R.id.ed_suggestcontent)).setText("   ");
		suggest.findViewById(R.id.btn_right).performClick();
		// Text of only spaces counts as blank: the empty-content toast shows and no request is
		// sent.
		assertEquals(suggest.getString(R.string.send_info_not_null), ShadowToast.getTextOfLatestToast());
		((EditText) suggest.findViewById(R.id.ed_suggestcontent)).setText("Please add dark mode");
		suggest.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() instanceof SystemSetActivity);
		assertEquals(suggest.getString(R.string.send_suggestion_success), ShadowToast.getTextOfLatestToast());
		// Exactly one advice is stored for the user, which proves the blank attempt never reached
		// the server.
		assertEquals(Collections.singletonList("Please add dark mode"), AppHost.server().advicesOf(user.getString("user_ID")));

		assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_vesion_info).getVisibility());
		settings.findViewById(R.id.ll_vesion_info).performClick();
		Activity version = host.settle();
		assertTrue(version instanceof VesionInfoActivity);
		version.findViewById(R.id.btn_check_update).performClick();
		// Half a second lets the update check answer before the latest toast is read.
		host.runFor(500);
		assertEquals(version.getString(R.string.latest_version), ShadowToast.getTextOfLatestToast());
	}
}
