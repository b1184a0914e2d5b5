/*
 * Checks the Nearby screen end to end against the test server. Three users are registered, and two
 * of them get positions posted straight to location/post_location. The logged-in user's position
 * comes from a last-known network fix planted in Robolectric's LocationManager shadow, which Main
 * then sends on its own. The test polls until nearby/list_users answers for that user, then opens
 * Nearby from Find and checks row order, distance labels, the male-only and all filters in the
 * popup behind btn_right, and that tapping a row opens the person's home page.
 */
package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.NearbyActivity;
import com.Alnolio.wepost.ui.PersonHomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Nearby: Main posts the device's position (location/post_location) from the AMap
 * stand-in's fix; Find > Nearby lists (nearby/list_users) the users who posted theirs, nearest
 * first with their distance (the filter keeps one sex), and a row opens that user's PersonHomePage.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
	private final AppHost host = new AppHost();

	@Test
	public void nearbyListsPeopleByDistanceFromTheDevicesPosition() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject far = client.register("13720000361", "OttoDs", "password36");
		JSONObject near = client.register("13720000362", "NoaDs", "password36");
		JSONObject me = client.register("13720000363", "MiaDs", "password36");
		// Their devices posted their positions: Otto one degree of latitude north of me (111 km).
		postPosition(client, far, 39.7223, -9.1393);
		// This user is 0.0077 degrees of latitude and 0.0007 of longitude from the fix below,
		// roughly 0.86 km, which the list shows as under 1 km.
		postPosition(client, near, 38.7300, -9.1400);
		// These profile values are what make the male-only filter later keep the far user and hide
		// the near one.
		client.updateInfo(far, "7", "1");
		client.updateInfo(near, "7", "0");

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(38.7223);
		fix.setLongitude(-9.1393);
		fix.setTime(System.currentTimeMillis());
		// Planted before Main opens, so the app reads this fix when it asks for the last known
		// network position.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

		Activity main = FeedTest.openMain(host, me, "password36");
		// Main posts the fix in the background; Nearby can list once the backend holds it.
		FeedTest.await(host, () -> {
			try {
				// Until the backend holds a position for this user the call throws
				// IllegalStateException, which counts as not yet.
				return client.post("/nearby/list_users", ServerClient.auth(me)) != null;
			} catch (IllegalStateException unknownYet) {
				return false;
			}
		});
		Activity nearby = FanLetterTest.openFromFind(host, main, R.id.ll_nearby);
		assertTrue(nearby instanceof NearbyActivity);

		final ListView list = (ListView) nearby.findViewById(R.id.lv_nearby_people);
		FeedTest.await(host, () -> list.getAdapter() != null);
		// The asserts below read the entry right after a name in these row texts as that person's
		// distance label.
		List<String> rows = FeedTest.rowTexts(list);
		assertTrue(rows.toString(), rows.indexOf("NoaDs") >= 0 && rows.indexOf("NoaDs") < rows.indexOf("OttoDs"));
		assertTrue(rows.toString(), !rows.contains("MiaDs"));
		assertEquals("Less than 1 km", rows.get(rows.indexOf("NoaDs") + 1));
		assertEquals("Less than 111 km", rows.get(rows.indexOf("OttoDs") + 1));

		// The filter: only men, then everybody again.
		nearby.findViewById(R.id.btn_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_select_male).performClick();
		FeedTest.await(host, () -> !FeedTest.rowTexts(list).contains("NoaDs"));
		assertTrue(FeedTest.rowTexts(list).contains("OttoDs"));
		nearby.findViewById(R.id.btn_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_select_all).performClick();
		FeedTest.await(host, () -> FeedTest.rowTexts(list).contains("NoaDs"));

		View row = CollectTest.row(list, "NoaDs");
		list.performItemClick(row, 1, 0);
		final Activity page = host.settle();
		assertTrue(page instanceof PersonHomePageActivity);
		FeedTest.await(host, () -> AppHost.visibleTexts(page).contains("NOADS"));
	}

	private static void postPosition(ServerClient client, JSONObject user, double latitude, double longitude)
			throws Exception {
		JSONObject d = ServerClient.auth(user);
		d.put("latitude", latitude);
		d.put("longtitude", longitude);
		client.post("/location/post_location", d);
	}
}
