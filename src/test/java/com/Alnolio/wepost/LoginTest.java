/*
 * Robolectric tests that log in through LoginActivity against a running backend and check which
 * screen follows and what the app stores. Bob is registered once through ServerClient before the
 * first test. logIn fills the form, taps the button and returns the activity that host.settle
 * reports, which each test compares with MainActivity or LoginActivity.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.LoginActivity;
import com.Alnolio.wepost.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in: Login posts /api/login, saves the user and the login names, and opens Main. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final AppHost host = new AppHost();
	/**
	 * Static because JUnit creates a new instance for each test; Bob is registered only once per
	 * class load, and both tests log in as him.
	 */
	private static boolean registered;

	@Before
	public void registerBob() throws Exception {
		if (!registered) {
			new ServerClient(AppHost.server()).register("13800000002", "Bob", "password2");
			registered = true;
		}
	}

	private Activity logIn(String account, String password) throws Exception {
		// Each call starts a new LoginActivity, so the two logins in one test do not share a
		// screen.
		Activity login = host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.edt_user_name)).setText(account);
		((EditText) login.findViewById(R.id.edt_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return host.settle();
	}

	@Test
	public void loginSavesTheUserAndOpensMain() throws Exception {
		assertTrue(logIn("13800000002", "password2") instanceof MainActivity);

		WP_User saved = JSON.parseObject(MyApplication.getInstance().getPreferenceStore().getUser(), WP_User.class);
		assertEquals("Bob", saved.getUser_nickname());
		assertNotNull(saved.getAuth_token());
		// The saved user keeps the token but no password.
		assertNull(saved.getUser_password());
		// The account name is also remembered in the "login_set" preferences under "loginname".
		assertEquals("13800000002", RuntimeEnvironment.getApplication()
				.getSharedPreferences("login_set", Context.MODE_PRIVATE).getString("loginname", null));
	}

	@Test
	public void wrongPasswordStaysOnLoginWithTheServersMessage() throws Exception {
		assertTrue(logIn("13800000002", "wrongpass1") instanceof LoginActivity);
		// A failed login saves no user, and the store then returns an empty string.
		assertEquals("", MyApplication.getInstance().getPreferenceStore().getUser());
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());

		// Too short to send: the screen says why.
		assertTrue(logIn("13800000002", "short") instanceof LoginActivity);
		assertEquals("Password needs at least 8 characters", ShadowToast.getTextOfLatestToast());
	}
}
