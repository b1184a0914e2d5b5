/*
 * Drives two password flows against the test server. The forgotten-password path goes from Login
 * to PassWord (phone entry), then RegisterAuthCode (SMS code checked against what the server
 * issued), then PassWordComplete, and back to Login, where the new password must work and the old
 * one must not. The settings path opens ChangePassword from SystemSet for a saved login. It is
 * first refused with a wrong old password, then succeeds and updates the locally saved password.
 * canLogIn asks the server directly, independent of any screen.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.ChangePasswordActivity;
import com.Alnolio.wepost.ui.LoginActivity;
import com.Alnolio.wepost.ui.MainActivity;
import com.Alnolio.wepost.ui.PassWordActivity;
import com.Alnolio.wepost.ui.PassWordCompleteActivity;
import com.Alnolio.wepost.ui.RegisterAuthCodeActivity;
import com.Alnolio.wepost.ui.SystemSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Resetting a forgotten password by SMS code, and changing the password in the settings. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	private final AppHost host = new AppHost();

	private static boolean canLogIn(String phone, String password) throws Exception {
		// ServerClient.logIn signals a refused login with IllegalStateException, so a throw means
		// the pair is not accepted.
		try {
			new ServerClient(AppHost.server()).logIn(phone, password);
			return true;
		} catch (IllegalStateException e) {
			return false;
		}
	}

	@Test
	public void forgottenPasswordIsResetThroughTheSmsCode() throws Exception {
		new ServerClient(AppHost.server()).register("13900000041", "Dora41", "password41");
		Activity login = host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login.findViewById(R.id.ll_forget_password).performClick();
		Activity forgot = host.settle();
		assertTrue(forgot instanceof PassWordActivity);

		((EditText) forgot.findViewById(R.id.edt_photo)).setText("13900000041");
		forgot.findViewById(R.id.tv_reset).performClick();
		Activity code = host.settle();
		assertTrue(code instanceof RegisterAuthCodeActivity);

		// A wrong code keeps the user here.
		String sent = AppHost.server().verifyCode("13900000041");
		((EditText) code.findViewById(R.id.edt_auth_code)).setText(sent.equals("000000") ? "111111" : "000000");
		// The entered code is chosen to differ from the one the server sent: 111111 if it sent
		// 000000, otherwise 000000.
		code.findViewById(R.id.tv_next).performClick();
		assertTrue(host.settle() instanceof RegisterAuthCodeActivity);
		assertEquals(code.getString(R.string.check_code_error), ShadowToast.getTextOfLatestToast());

		((EditText) code.findViewById(R.id.edt_auth_code)).setText(sent);
		// The code the server issued for this phone, now entered, moves on to choosing the new
		// password.
		code.findViewById(R.id.tv_next).performClick();
		Activity complete = host.settle();
		assertTrue(complete instanceof PassWordCompleteActivity);

		((EditText) complete.findViewById(R.id.edt_newpassword)).setText("newpass41");
		((EditText) complete.findViewById(R.id.edt_user_sign)).setText("newpass41");
		// Both fields hold the same value, so the confirmation matches.
		complete.findViewById(R.id.btn_resetpsw).performClick();
		// forget_password ok: the reset screens close and the user is back on Login.
		Activity back = host.settle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.find_successful), ShadowToast.getTextOfLatestToast());
		assertTrue(back instanceof LoginActivity);
		assertTrue(canLogIn("13900000041", "newpass41"));
		// The old password must be refused, proving the reset replaced it rather than adding a
		// second one.
		assertFalse(canLogIn("13900000041", "password41"));

		((EditText) back.findViewById(R.id.edt_user_name)).setText("13900000041");
		((EditText) back.findViewById(R.id.edt_password)).setText("newpass41");
		back.findViewById(R.id.btn_login).performClick();
		assertTrue(host.settle() instanceof MainActivity);
	}

	@Test
	public void passwordIsChangedInTheSettings() throws Exception {
		JSONObject user = new ServerClient(AppHost.server()).register("13900000042", "Eve42", "password42");
		// Saving the login lets SystemSet open as this user without passing through Login.
		AppHost.saveLogin(user, "password42");

		host.start(new Intent(RuntimeEnvironment.getApplication(), SystemSetActivity.class))
				.findViewById(R.id.ll_changpassword).performClick();
		Activity change = host.settle();
		assertTrue(change instanceof ChangePasswordActivity);

		// A wrong old password: the server refuses and the screen stays with its message.
		((EditText) change.findViewById(R.id.tv_oldpassword)).setText("wrongpass");
		((EditText) change.findViewById(R.id.edt_newpassword)).setText("changed42");
		((EditText) change.findViewById(R.id.edt_passwordsign)).setText("changed42");
		change.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() instanceof ChangePasswordActivity);
		assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast());

		((EditText) change.findViewById(R.id.tv_oldpassword)).setText("password42");
		// Only the old password is corrected; the new and confirmation fields still hold changed42
		// from the first try.
		change.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() instanceof SystemSetActivity);
		assertTrue(canLogIn("13900000042", "changed42"));
		// The password the app keeps in the login_set preferences follows the change, not only the
		// server's copy.
		assertEquals("changed42", RuntimeEnvironment.getApplication()
				.getSharedPreferences("login_set", Context.MODE_PRIVATE).getString("password", null));
	}
}
