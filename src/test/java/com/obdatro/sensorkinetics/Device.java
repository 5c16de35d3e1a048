package com.obdatro.sensorkinetics;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/**
 * The host's part: the stand-in device's sensors, and readings sent to the listeners registered
 * for them, with the clock moved on to each reading's time.
 */
public final class Device {
	/** The sensor types of the main screen's rows 0 to 10. */
	public static final int[] TYPES = { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE,
			Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GRAVITY, Sensor.TYPE_LINEAR_ACCELERATION,
			Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_PROXIMITY,
			Sensor.TYPE_LIGHT, Sensor.TYPE_PRESSURE, Sensor.TYPE_RELATIVE_HUMIDITY };

	private static long clock = 0;

	private Device() { }

	public static SensorManager manager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Gives the device one sensor of each type; the readings' clock starts again. */
	public static void addSensors(int... types) {
		clock = 0;
		for (int type : types) {
			Sensor s = ShadowSensor.newInstance(type);
			shadowOf(s).setName("Test sensor " + type);
			shadowOf(manager()).addSensor(s);
		}
	}

	/** Sends one reading at the given event time in nanoseconds; the clock follows it. */
	public static void send(int type, long timestamp, float... values) {
		if (timestamp > clock) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(timestamp - clock));
			clock = timestamp;
		}
		Sensor s = manager().getDefaultSensor(type);
		shadowOf(manager()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(s).setTimestamp(timestamp).setValues(values).build(), s);
	}

	/** Sends count readings of one sensor, period nanoseconds apart, from start on. */
	public static long feed(int type, long start, long period, int count, float... values) {
		long t = start;
		for (int i = 0; i < count; i++, t += period) {
			send(type, t, values);
		}
		return t;
	}
}
