package com.evrotia.app.sports.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evrotia.app.sports.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Support votes by tapping a team logo and by shaking the phone. */
public class NewVoteTest extends RoomTestCase {

	@Test
	public void logoTapsAndShakeVotesAreShownAndSentOnce() throws Exception {
		FragmentActivity a = openTab(23, 50100, "斯诺克", R.id.radiobtn_for_broadcast);
		assertEquals("30", text(a, R.id.host_support_users));
		a.findViewById(R.id.broadcast_room_host_logo).performClick();
		a.findViewById(R.id.broadcast_room_host_logo).performClick();
		assertEquals("32", text(a, R.id.host_support_users));
		assertEquals(View.VISIBLE, a.findViewById(R.id.broadcast_room_host_logo_cover_light).getVisibility());
		run(3500);
		assertEquals(1, times("POST api.sportslive.example/comment/program/50100/support/host"));

		SensorManager sensors = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowSensors.addSensor(accelerometer);
		a.findViewById(R.id.radiobtn_for_shake).performClick();
		run(500);
		assertEquals("切尔西", text(a, R.id.shake_choose_guest));
		a.findViewById(R.id.shake_choose_guest).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.shake_hint_container).getVisibility());
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 20, 20, 20 }).build());
		run(1500);
		String votes = text(a, R.id.shake_votes);
		assertTrue(Integer.parseInt(votes) >= 1);
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(800, shadowOf(vibrator).getMilliseconds());
		run(3500);
		assertEquals(String.valueOf(10 + Integer.parseInt(votes)), text(a, R.id.guest_support_users));
		assertEquals(1, times("POST api.sports.example/comment/program/50100/support/guest"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.shake_choices).getVisibility());
		assertTrue(a.findViewById(R.id.radiobtn_for_chat).isEnabled());

		// the next room counts its own taps only
		FragmentActivity next = openTab(23, 50101, "斯诺克", R.id.radiobtn_for_broadcast);
		assertEquals("30", text(next, R.id.host_support_users));
		assertEquals("10", text(next, R.id.guest_support_users));
	}
}
