/*
 * Feeds broadcasts, in the form JPush delivers them, to the running app while Main is open, and
 * checks the effects in order. A registration id is stored locally and on the server for the user.
 * A message carrying num sets the stored new-message count and shows Main's dot. A message with
 * type and sys_type shows a dialog with its msg text.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Receiving a push: the manifest's JpushReceiver stores the registration id and sends
 * /push/jpush_reg; a message count is stored and lights Main's tab dot; a system message shows a
 * dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final AppHost host = new AppHost();

	@Test
	public void registrationCountAndSystemMessage() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject wes = client.register("13800030001", "Wes30", "password30");
		Activity main = FeedTest.openMain(host, wes, "password30");
		assertTrue(main instanceof MainActivity);
		View dot = main.findViewById(R.id.iv_new_msg);
		// Before any push arrives, the new-message dot is hidden.
		assertEquals(View.GONE, dot.getVisibility());

		Intent registration = new Intent(JPushInterface.ACTION_REGISTRATION_ID);
		registration.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-wes-30");
		RuntimeEnvironment.getApplication().sendBroadcast(registration);
		// Two simulated seconds let the receiver send the id to the server before both stores are
		// checked.
		host.runFor(2000);
		assertEquals("reg-wes-30", MyApplication.getInstance().getPreferenceStore().getJpushId());
		assertEquals("reg-wes-30", AppHost.server().pushId(wes.getString("user_ID")));

		Intent count = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		// num arrives as the string "3", and the store is expected to hold it as the int 3.
		count.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"num\":\"3\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(count);
		host.runFor(500);
		assertEquals(3, MyApplication.getInstance().getPreferenceStore().getNewMsgCount());
		assertEquals(View.VISIBLE, dot.getVisibility());

		Intent system = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		// With type "2" and sys_type "1", the message is expected to open a dialog rather than
		// change the count.
		system.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"type\":\"2\",\"sys_type\":\"1\",\"msg\":\"Upkeep tonight\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(system);
		host.runFor(500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		// The dialog text is trimmed before comparing, so surrounding whitespace does not matter.
		assertEquals("Upkeep tonight", ((TextView) dialog.findViewById(R.id.tv_tip_content)).getText().toString().trim());
	}
}
