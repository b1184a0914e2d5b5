package com.Alnolio.wepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.ui.ShakeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

/**
 * Shaking: Find > Shake; shaking the device (accelerometer readings through ShakeDetector)
 * sends shake/user, which answers the user who shook last; his card shows and opens his
 * PersonHomePage.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
	private final AppHost host = new AppHost();

	@Test
	public void shakingShowsTheCardOfAnotherShaker() throws Exception {
		ServerClient client = new ServerClient(AppHost.server());
		JSONObject quin = client.register("13720000371", "QuinDs", "password37");
		JSONObject pia = client.register("13720000372", "PiaDs", "password37");
		// These two make the card read Male and 27 years old.
		client.updateInfo(quin, "7", "1");
		client.updateInfo(quin, "8", "27");
		// Quin shakes his phone a moment before Pia does (he may find nobody else shaking yet).
		try {
			client.post("/shake/user", ServerClient.auth(quin));
		} catch (IllegalStateException nobodyElse) {
		}

		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer the shake screen has nothing to listen to.
		sensors.addSensor(accelerometer);
		// The device can play the shake sound (a 0.2 s clip).
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.shake), new ShadowMediaPlayer.MediaInfo(200, 0));

		Activity main = FeedTest.openMain(host, pia, "password37");
		Activity shake = FanLetterTest.openFromFind(host, main, R.id.ll_shake);
		assertTrue(shake instanceof ShakeActivity);
		assertEquals(View.GONE, shake.findViewById(R.id.ll_shake_user).getVisibility());

		// A reading at rest, then a jolt a tenth of a second later.
		sensors.sendSensorEventToListeners(reading(accelerometer, 0f, 0f, 9.8f));
		// The second reading's timestamp is 100 ms (100,000,000 ns) after the first.
		host.runFor(100);
		// Magnitude sqrt(25² + 25² + 15²) = sqrt(1475) ≈ 38.4 m/s², against 9.8 at rest.
		sensors.sendSensorEventToListeners(reading(accelerometer, 25f, -25f, -15f));

		final View card = shake.findViewById(R.id.ll_shake_user);
		// The card shows only once shake/user has answered.
		FeedTest.await(host, () -> card.getVisibility() == View.VISIBLE);
		assertEquals("QuinDs", ((TextView) shake.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals("Male", ((TextView) shake.findViewById(R.id.tv_shake_sex)).getText().toString());
		assertEquals("27 years old", ((TextView) shake.findViewById(R.id.tv_shake_age)).getText().toString());

		card.performClick();
		final Activity page = host.settle();
		assertTrue(page instanceof PersonHomePageActivity);
		// The page shows the nickname in capitals.
		FeedTest.await(host, () -> AppHost.visibleTexts(page).contains("QUINDS"));
	}

	/** An accelerometer reading taken now, stamped as the device stamps them (ns since boot). */
	private static SensorEvent reading(Sensor sensor, float x, float y, float z) {
		return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { x, y, z })
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
	}
}
