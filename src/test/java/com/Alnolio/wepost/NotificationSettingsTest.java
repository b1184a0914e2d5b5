/*
 * Opens the push-notice settings from SystemSet for a freshly registered, saved login and flips
 * the praise and fan-letter switches. Each change is checked on the server through set/personal,
 * in the user kept in the preference store, and in the switches when the screen is opened again.
 * Each switch is clicked only after the previous save has reached the server and the screen has
 * settled.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.PushNotificationSetActivity;
import com.Alnolio.wepost.ui.SystemSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Set > PushNotificationSet loads my settings (set/personal) and a switch saves its kind
 * of notice (set/userset); the screen shows and keeps what was saved.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {
	private final AppHost host = new AppHost();

	@Test
	public void turningPraiseAndFanLetterNoticesOffIsSavedAndShown() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject user = client.register("13800000943", "Nell", "password43");
		AppHost.saveLogin(user, "password43");

		Activity settings = host.start(new Intent(RuntimeEnvironment.getApplication(), SystemSetActivity.class));
		settings.findViewById(R.id.ll_push_notification_settings).performClick();
		Activity notices = host.settle();
		assertTrue(notices instanceof PushNotificationSetActivity);
		// Every kind of notice starts on.
		assertTrue(((CompoundButton) notices.findViewById(R.id.sb_praise_notice)).isChecked());
		assertTrue(((CompoundButton) notices.findViewById(R.id.sb_comment_notice)).isChecked());
		assertTrue(((CompoundButton) notices.findViewById(R.id.sb_fan_letter_notice)).isChecked());

		notices.findViewById(R.id.sb_praise_notice).performClick();
		// The switch starts on, so this click turns praise notices off; the server then stores
		// user_praise as "1", while a notice still on, like comments below, stays "0".
		FeedTest.await(host, () -> "1".equals(personal(client, user).getString("user_praise")));
		host.settle(); // the screen takes the answer before the next switch
		notices.findViewById(R.id.sb_fan_letter_notice).performClick();
		FeedTest.await(host, () -> "1".equals(personal(client, user).getString("user_fans_message")));
		host.settle();
		assertEquals("0", personal(client, user).getString("user_comment"));

		notices.findViewById(R.id.btn_left).performClick();
		assertTrue(host.settle() instanceof SystemSetActivity);
		// The preference store keeps the user as JSON; the saved switch values must be in it, and
		// the auth token must still match the one from registration.
		WP_User kept = JSON.parseObject(MyApplication.getInstance().getPreferenceStore().getUser(), WP_User.class);
		assertEquals("1", kept.getUser_praise());
		assertEquals("1", kept.getUser_fans_message());
		assertEquals(user.getString("auth_token"), kept.getAuth_token());

		settings.findViewById(R.id.ll_push_notification_settings).performClick();
		Activity again = host.settle();
		// The new screen sets its switches from the saved values: "1" shows as off, "0" as on.
		assertFalse(((CompoundButton) again.findViewById(R.id.sb_praise_notice)).isChecked());
		assertTrue(((CompoundButton) again.findViewById(R.id.sb_comment_notice)).isChecked());
		assertFalse(((CompoundButton) again.findViewById(R.id.sb_fan_letter_notice)).isChecked());
	}

	private static JSONObject personal(ServerClient client, JSONObject user) throws Exception {
		// Fetches the settings afresh on each call, so await sees the server's current values; the
		// fields sit under datas.
		return client.post("/set/personal", ServerClient.auth(user)).getJSONObject("datas");
	}
}
