/*
 * Registers a new account through every screen from Login to Main. The avatar comes from a faked
 * camera that writes a JPEG to the path the app asked for. The server's verify code for the phone
 * is typed in. The test then checks the stored user, the saved login names, the interests chosen
 * for the user and that the server accepts the new password. Each step settles the host and
 * asserts which activity is on top before going on.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.ClipImageActivity;
import com.Alnolio.wepost.ui.HelpActivity;
import com.Alnolio.wepost.ui.InterestActivity;
import com.Alnolio.wepost.ui.LoginActivity;
import com.Alnolio.wepost.ui.MainActivity;
import com.Alnolio.wepost.ui.RegisterActivity;
import com.Alnolio.wepost.ui.RegisterAuthCodeActivity;
import com.Alnolio.wepost.ui.RegisterCompleteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Registering: Login > Register > RegisterAuthCode > RegisterComplete > Interest > Help > Main. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * The same number is typed into the form and used to read the server's verify code for it.
	 */
	private static final String PHONE = "13900000021";
	private final AppHost host = new AppHost();

	@Test
	public void registerWithAnAvatarChoosesInterestsAndOpensMain() throws Exception {
		AppHost.server();
		MyApplication.getInstance().getPreferenceStore().setInt("guide", 1);
		Activity login = host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login.findViewById(R.id.tv_go_register).performClick();
		Activity register = host.settle();
		assertTrue(register instanceof RegisterActivity);

		// No request goes out before an avatar is chosen.
		((EditText) register.findViewById(R.id.edt_user_name)).setText(PHONE);
		register.findViewById(R.id.tv_register).performClick();
		// Without an avatar, the form only shows the header_empter_tip toast. The server holding
		// no code for the number shows no request went out.
		assertEquals(register.getString(R.string.header_empter_tip), ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.server().verifyCode(PHONE));

		// The avatar, taken with the camera: the camera writes its picture where the app asked.
		register.findViewById(R.id.rv_photo).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.ll_takephoto).performClick();
		// Choosing the camera in the popup starts ACTION_IMAGE_CAPTURE for a result, with an
		// EXTRA_OUTPUT Uri naming the file to fill.
		ShadowActivity.IntentForResult camera = shadowOf(register).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		writeJpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The result comes back with null data, so the app must read the picture from the path it
		// asked for. That is why the JPEG is written first.
		shadowOf(register).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Activity clip = host.settle();
		assertTrue(clip instanceof ClipImageActivity);
		// Confirming the crop returns to the register form.
		clip.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() instanceof RegisterActivity);

		((EditText) register.findViewById(R.id.edt_user_name)).setText(PHONE);
		((EditText) register.findViewById(R.id.edt_password)).setText("password21");
		((EditText) register.findViewById(R.id.edt_password_again)).setText("password21");
		register.findViewById(R.id.tv_register).performClick();
		Activity code = host.settle();
		assertTrue(code instanceof RegisterAuthCodeActivity);

		((EditText) code.findViewById(R.id.edt_auth_code)).setText(AppHost.server().verifyCode(PHONE));
		code.findViewById(R.id.tv_next).performClick();
		Activity complete = host.settle();
		assertTrue(complete instanceof RegisterCompleteActivity);

		// The count taken here shows the account is created only on the completion step, not at
		// the code step.
		int users = AppHost.server().userCount();
		((EditText) complete.findViewById(R.id.edt_rgnickname)).setText("Cleo21");
		((EditText) complete.findViewById(R.id.edt_rgage)).setText("21");
		complete.findViewById(R.id.tv_sure).performClick();
		Activity interest = host.settle();
		assertTrue(interest instanceof InterestActivity);
		assertEquals(users + 1, AppHost.server().userCount());

		// reg saved the user and the login names.
		WP_User saved = JSON.parseObject(MyApplication.getInstance().getPreferenceStore().getUser(), WP_User.class);
		assertEquals("Cleo21", saved.getUser_nickname());
		assertNotNull(saved.getAuth_token());
		// The saved avatar points under the server's /files/, so the picture was uploaded.
		assertTrue(saved.getUser_album_small(), saved.getUser_album_small().startsWith(AppHost.server().getUrl() + "/files/"));
		SharedPreferences loginSet = RuntimeEnvironment.getApplication().getSharedPreferences("login_set", Context.MODE_PRIVATE);
		assertEquals(PHONE, loginSet.getString("loginname", null));
		// login_set keeps the phone and the password as typed.
		assertEquals("password21", loginSet.getString("password", null));

		// A new user gets five interests chosen; following them opens the help, which skips to Main.
		interest.findViewById(R.id.btn_attention).performClick();
		Activity help = host.settle();
		assertTrue(help instanceof HelpActivity);
		saved = JSON.parseObject(MyApplication.getInstance().getPreferenceStore().getUser(), WP_User.class);
		// The five interest ids are joined with commas and wrapped in leading and trailing commas.
		assertEquals(",1,2,3,4,5,", saved.getUser_interest_in());
		assertEquals("Painting、Literature、Film、Music、Photography", saved.getUser_hobby());
		// The help screen's right button skips straight to Main.
		help.findViewById(R.id.btn_right).performClick();
		assertTrue(host.settle() instanceof MainActivity);

		// The account works: the server logs it in with the chosen password.
		assertEquals("Cleo21", new ServerClient(AppHost.server()).logIn(PHONE, "password21").getString("user_nickname"));
	}

	/**
	 * Writes a 64 by 64 single-colour JPEG at quality 90, creating missing parent directories so
	 * the camera's target path can be written.
	 */
	static void writeJpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 40));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
