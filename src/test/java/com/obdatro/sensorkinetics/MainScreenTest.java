package com.obdatro.sensorkinetics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private SensorKineticsActivity start() {
		Device.addSensors(Device.TYPES);
		return Robolectric.buildActivity(SensorKineticsActivity.class).setup().get();
	}

	private static String text(SensorKineticsActivity a, int row, int id) {
		return ((TextView) a.findViewById(row).findViewById(id)).getText().toString();
	}

	@Test
	public void showsAccelerometerReadingInItsRow() {
		SensorKineticsActivity a = start();
		Device.send(Sensor.TYPE_ACCELEROMETER, 200_000_000L, 1.5f, -2.25f, 9.75f);
		assertEquals("X=1.5000\nY=-2.2500\nZ=9.7500", text(a, R.id.accView, R.id.measureValue));
		for (int row : new int[] { R.id.accView, R.id.humiView }) {
			assertTrue(text(a, row, R.id.mfrData).startsWith("Type: Test sensor"));
		}
	}
}
