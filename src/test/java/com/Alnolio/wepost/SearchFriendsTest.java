/*
 * Tests friend search and the contacts invite flow of the SearchFriends screen against the shared
 * test server. PhoneBook, a ContentProvider, is registered under the contacts authority so that
 * the contacts tab reads its rows from the static entries array; the test fills entries before
 * building the provider. names() reads the nicknames of the rows the list has laid out, and the
 * tests compare its result once the list has loaded. The second test also follows the invite code
 * from the SMS intent through a new registration to the invited-friends list.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.HomePageFragment;
import com.Alnolio.wepost.ui.MainActivity;
import com.Alnolio.wepost.ui.PersonalAttentionAndFanActivity;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.ui.SearchFriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Finding friends: Home > SearchFriends posts /api/search_users and lists who matches; its
 * contacts tab lists the registered ones of the phone book (/api/list_user_address) and invites
 * the others by SMS with my invite code (/user/code); who registers with it is listed in Set >
 * invited friends (/user/user_code_list).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendsTest {
	private final AppHost host = new AppHost();

	@Test
	public void searchListsMatchingUsersAndOpensOne() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject rae = client.register("13800027001", "Rae27", "password27");
		JSONObject ann = client.register("13800027002", "Sal27Ann", "password27");
		JSONObject bo = client.register("13800027003", "Sal27Bo", "password27");
		JSONObject tess = client.register("13800027004", "Tess27", "password27");
		// Three follows make Tess27 the most followed user, so she shows among the recommendations
		// before any search.
		client.follow(ann, tess);
		client.follow(bo, tess);
		client.follow(rae, tess);

		Activity main = FeedTest.openMain(host, rae, "password27");
		HomePageFragment home = (HomePageFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("first");
		home.getView().findViewById(R.id.ll_search).performClick();
		Activity search = host.settle();
		assertTrue(search instanceof SearchFriendsActivity);
		// The recommended users (most followed first) are loaded first.
		assertTrue(names(search).toString(), names(search).contains("Tess27"));

		((EditText) search.findViewById(R.id.edt_search)).setText("SAL27");
		search.findViewById(R.id.btn_search).performClick();
		// Runs the host for a fixed 2000 ms instead of polling, then reads the names once.
		host.runFor(2000);
		List<String> found = names(search);
		// The query "SAL27" matches both names despite the case difference, and Sal27Bo is listed
		// before Sal27Ann.
		assertEquals("[Sal27Bo, Sal27Ann]", found.toString());

		ListView list = (ListView) search.findViewById(R.id.lv_prtdata);
		// Only laid-out rows are scanned, and the matching row view is clicked directly.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_nickname);
			if (name != null && name.getText().toString().equals("Sal27Bo")) {
				list.getChildAt(i).performClick();
			}
		}
		Activity page = host.settle();
		assertTrue(page instanceof PersonHomePageActivity);
		assertTrue(AppHost.visibleTexts(page).contains("SAL27BO"));
	}

	/** The device's phone book: the numbers and names the contacts tab reads. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Static, so a test can fill it before the provider is built; it keeps its value for later
		 * tests in the same JVM until it is reassigned.
		 */
		static String[][] entries = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the Uri, selection, args and sort order and returns every entry. Each entry
			// needs exactly as many values as the projection has columns, or addRow throws.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] entry : entries)
				cursor.addRow(entry);
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Type lookups and writes are not supported: they return null or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsTabListsRegisteredContactsAndInvitesTheOthersWithMyCode() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject uli = client.register("13800027005", "Uli27", "password27");
		client.register("13800027006", "Vel27", "password27");
		// A contact saved without a name, and a row without a number, don't stop the others.
		PhoneBook.entries = new String[][] { { "13800027006", "Vel" }, { null, "Xia" }, { "13800027998", null },
				{ "13800027999", "Wim" } };
		// Registers PhoneBook under ContactsContract.AUTHORITY, so the app's contact queries reach
		// it.
		Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);

		Activity main = FeedTest.openMain(host, uli, "password27");
		((HomePageFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("first")).getView()
				.findViewById(R.id.ll_search).performClick();
		Activity search = host.settle();
		search.findViewById(R.id.rl_contact).performClick();
		// Waits for Wim, the last entry, so the whole list has loaded before it is compared.
		FeedTest.await(host, () -> names(search).contains("Wim"));
		// The registered contact shows as its nickname Vel27, the contact with no name as an empty
		// string, and Wim by his phone-book name; the row with no number is left out.
		assertEquals("[Vel27, , Wim]", names(search).toString());

		// Wim has no account: his row's icon asks for my invite code, then invites him by SMS with it.
		ListView list = (ListView) search.findViewById(R.id.lv_prtdata);
		View wim = null;
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppHost.visibleTexts(list.getChildAt(i)).contains("Wim"))
				wim = list.getChildAt(i).findViewById(R.id.iv_attention);
		// The first tap only fetches the invite code, so the test waits for the user's code before
		// tapping again to send the invite.
		wim.performClick();
		FeedTest.await(host, () -> AppState.currentUser.getUser_code() != null);
		wim.performClick();
		// The SMS intent is started from the application context, so it is read from the
		// application's shadow.
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Uri.parse("smsto:13800027999"), sms.getData());
		// Gets the code from the server separately to check that the SMS body ends with it.
		String code = client.post("/user/code", ServerClient.auth(uli)).getJSONObject("datas").getString("code");
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").endsWith(code));

		// Wim registers with the code (as through the invite link); Set > invited friends lists him (/user/user_code_list).
		JSONObject wimReg = new JSONObject();
		wimReg.put("user_phone", "13800027999");
		// get_verify must come first, so the server has a verification code for this number to
		// hand back.
		client.post("/api/get_verify", wimReg);
		wimReg.put("verification", AppHost.server().verifyCode("13800027999"));
		wimReg.put("user_nickname", "Wim27");
		wimReg.put("user_password", "password27");
		wimReg.put("code", code);
		client.post("/api/reg", wimReg);
		search.findViewById(R.id.btn_left).performClick();
		assertTrue(host.settle() == main);
		// The Me tab's right button opens the settings screen that holds the invited-friends
		// entry.
		CollectTest.meTab(host, main).findViewById(R.id.btn_right).performClick();
		host.settle().findViewById(R.id.ll_invited).performClick();
		Activity invited = host.settle();
		assertTrue(invited instanceof PersonalAttentionAndFanActivity);
		ListView people = (ListView) invited.findViewById(R.id.attention_listview);
		// The adapter can be null until loading ends, so it is checked before its rows are read.
		FeedTest.await(host, () -> people.getAdapter() != null && FeedTest.rowTexts(people).contains("Wim27"));
		// Vel27 registered without the code, so he is not among the invited.
		assertTrue(!FeedTest.rowTexts(people).contains("Vel27"));
	}

	/**
	 * Only laid-out children are read, so rows scrolled out of view are missed; rows without a
	 * tv_nickname view are skipped.
	 */
	private static List<String> names(Activity search) {
		ListView list = (ListView) search.findViewById(R.id.lv_prtdata);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_nickname);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}
}
