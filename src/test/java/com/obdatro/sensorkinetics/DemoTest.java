package com.obdatro.sensorkinetics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdatro.min3d.Uv;
import com.obdatro.min3d.core.Object3d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {
	private static final float G = 9.81f;

	/** Starts the main screen on a device with the given sensors, sets the row's rate, taps its demo button
	 *  and builds the screen the app starts, which must be c. */
	private static <T extends Activity> T demo(Class<T> c, int row, int rate, int... types) {
		Device.addSensors(types);
		SensorKineticsActivity main = Robolectric.buildActivity(SensorKineticsActivity.class).setup().get();
		((Spinner) main.findViewById(row).findViewById(R.id.sensorMode)).setSelection(rate);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(row).findViewById(R.id.demoBut).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static float field(Object o, String name) {
		return (Float) ReflectionHelpers.getField(o, name);
	}

	// Item 1: the rate chosen on the main screen is the one each viewer registers with.
	@Test
	public void viewersTakeTheMainScreenRate() {
		assertEquals(3, (int) ReflectionHelpers.getField(demo(CompassViewer.class, R.id.magView, 3,
				Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GRAVITY), "mSensorDelay"));
		assertEquals(0, (int) ReflectionHelpers.getField(demo(GravityViewer.class, R.id.gravView, 0), "mSensorDelay"));
		assertEquals(3, (int) ReflectionHelpers.getField(demo(LinaccViewer.class, R.id.linearView, 3,
				Sensor.TYPE_LINEAR_ACCELERATION), "mSensorDelay"));
	}

	// Item 2: magnetic and gravity readings turn the compass to the bearing and show the field.
	@Test
	public void compassShowsBearingAndField() {
		CompassViewer a = demo(CompassViewer.class, R.id.magView, 1, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GRAVITY,
				Sensor.TYPE_ACCELEROMETER);
		// Held upright, back to the east: north is to the left, the field points north and down.
		for (long t = 100_000_000L; t < 1_500_000_000L; t += 60_000_000L) {
			Device.send(Sensor.TYPE_GRAVITY, t, 0, G, 0);
			Device.send(Sensor.TYPE_ACCELEROMETER, t + 1, G, 0, 0);
			Device.send(Sensor.TYPE_MAGNETIC_FIELD, t + 2, -20f, -40f, 0);
		}
		assertEquals(90f, field(a.compassView, "bearing"), 0.5f);
		assertEquals(String.format("%.3f\u03bcT", -20f), text(a, R.id.xValue));
		assertEquals(String.format("%.3f\u03bcT", -40f), text(a, R.id.yValue));
	}

	// Rules of the compass: the accelerometer stands in for a missing gravity sensor; no magnetic
	// sensor gives the failure toast.
	@Test
	public void compassSensorsAndFailure() {
		CompassViewer a = demo(CompassViewer.class, R.id.magView, 1, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER);
		// Back to the west now: north is to the right.
		for (long t = 100_000_000L; t < 1_500_000_000L; t += 60_000_000L) {
			Device.send(Sensor.TYPE_ACCELEROMETER, t, 0, G, 0);
			Device.send(Sensor.TYPE_MAGNETIC_FIELD, t + 1, 20f, -40f, 0);
		}
		assertEquals(-90f, field(a.compassView, "bearing"), 0.5f);

		Intent i = new Intent(a, CompassViewer.class).putExtra("SENSOR_TYPE", 2).putExtra("SENSOR_DELAY", 1);
		shadowOf(Device.manager()).removeSensor(Device.manager().getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
		Robolectric.buildActivity(CompassViewer.class, i).setup();
		assertEquals(a.getString(R.string.mag_name) + " " + a.getString(R.string.failed_demo_sensor),
				ShadowToast.getTextOfLatestToast());
	}

	// Item 3: gravity and linear acceleration readings go to their dials and value fields, at most
	// one every 50 ms.
	@Test
	public void dialsShowReadings() {
		GravityViewer g = demo(GravityViewer.class, R.id.gravView, 1, Sensor.TYPE_GRAVITY);
		Device.send(Sensor.TYPE_GRAVITY, 100_000_000L, 3f, 0f, 4f);
		Device.send(Sensor.TYPE_GRAVITY, 120_000_000L, 0f, 5f, 0f);
		assertEquals("3.000 0.000 4.000",
				text(g, R.id.xValue) + " " + text(g, R.id.yValue) + " " + text(g, R.id.zValue));
		assertEquals(0.6f, field(g.gravityDial, "gravX"), 1e-6f);
		assertEquals(0.8f, field(g.gravityDial, "gravZ"), 1e-6f);

		LinaccViewer l = demo(LinaccViewer.class, R.id.linearView, 1, Sensor.TYPE_LINEAR_ACCELERATION);
		Device.send(Sensor.TYPE_LINEAR_ACCELERATION, 200_000_000L, 1.5f, -2.25f, 0.5f);
		assertEquals("1.500 -2.250 0.500",
				text(l, R.id.xValue) + " " + text(l, R.id.yValue) + " " + text(l, R.id.zValue));
		assertEquals(-2.25f, field(l.linaccDial, "laccY"), 0f);
	}

	private static Object3d screen(RotoViewSplash a) {
		return ReflectionHelpers.getField(a, "screen");
	}

	/** The texture window's u or v span on the model's screen. */
	private static float[] window(RotoViewSplash a) {
		float[] w = { 1, 0, 1, 0 };
		for (int i = 0; i < 6; i++) {
			Uv uv = screen(a).uvs().getAsUv(i);
			w[0] = Math.min(w[0], uv.u);
			w[1] = Math.max(w[1], uv.u);
			w[2] = Math.min(w[2], uv.v);
			w[3] = Math.max(w[3], uv.v);
		}
		return w;
	}

	private static String texture(RotoViewSplash a) {
		List<?> list = ReflectionHelpers.getField(screen(a).textures(), "list");
		return ReflectionHelpers.getField(list.get(0), "textureId");
	}

	private static void touch(RotoViewSplash a, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static void drag(RotoViewSplash a, float x0, float y0, float x1, float y1) {
		touch(a, MotionEvent.ACTION_DOWN, x0, y0);
		touch(a, MotionEvent.ACTION_MOVE, x1, y1);
		touch(a, MotionEvent.ACTION_UP, x1, y1);
	}

	private static float[] accel(double pitchDeg) {
		double r = Math.toRadians(pitchDeg);
		return new float[] { (float) (-G * Math.sin(r)), 0, (float) (G * Math.cos(r)) };
	}

	// Item 4: the accelerometer demo shows the model, centred; tilting the device tilts the model
	// and moves the texture window.
	@Test
	public void tiltNavigationFollowsAccelerometer() {
		RotoViewSplash a = demo(RotoViewSplash.class, R.id.accView, 1, Sensor.TYPE_ACCELEROMETER);
		assertEquals("mickey", texture(a));
		float[] w = window(a);
		assertEquals(0.5f, (w[0] + w[1]) / 2, 1e-5f);
		assertEquals(0.5f, (w[2] + w[3]) / 2, 1e-5f);
		Device.send(Sensor.TYPE_ACCELEROMETER, 100_000_000L, accel(0));
		Device.send(Sensor.TYPE_ACCELEROMETER, 200_000_000L, accel(10));
		Device.send(Sensor.TYPE_ACCELEROMETER, 300_000_000L, accel(30));
		assertEquals(20f, a.MyPhone.rotation().y, 0.01f);
		assertEquals(0f, a.MyPhone.rotation().x, 0.01f);
		assertTrue(window(a)[0] > w[0]);
	}

	// The gyroscope (integrated over the timestamps) and the rotation vector tilt the model too.
	@Test
	public void tiltNavigationFollowsGyroAndRotationVector() {
		RotoViewSplash a = demo(RotoViewSplash.class, R.id.gyroView, 1, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ROTATION_VECTOR);
		Device.feed(Sensor.TYPE_GYROSCOPE, 100_000_000L, 100_000_000L, 3, 0, 1f, 0);
		assertEquals(Math.toDegrees(0.1), a.MyPhone.rotation().y, 0.01);

		a = demo(RotoViewSplash.class, R.id.rotationView, 1);
		float s = (float) Math.sin(Math.toRadians(5)), s2 = (float) Math.sin(Math.toRadians(10));
		Device.send(Sensor.TYPE_ROTATION_VECTOR, 2_000_000_000L, 0, 0, 0);
		Device.send(Sensor.TYPE_ROTATION_VECTOR, 2_100_000_000L, s, 0, 0);
		Device.send(Sensor.TYPE_ROTATION_VECTOR, 2_200_000_000L, s2, 0, 0);
		assertEquals(10f, a.MyPhone.rotation().x, 0.01f);
	}

	// On a device without a gyroscope the gyroscope demo opens and touch drags still tilt the model.
	@Test
	public void gyroDemoWithoutGyroscopeTiltsByTouch() {
		Device.addSensors(Sensor.TYPE_ACCELEROMETER);
		RotoViewSplash a = Robolectric.buildActivity(RotoViewSplash.class,
				new Intent().putExtra("SENSOR_TYPE", 1).putExtra("SENSOR_DELAY", 1)).setup().get();
		drag(a, 10, 100, 40, 100);
		assertEquals(30 * 0.3125f, a.MyPhone.rotation().y, 0.01f);
	}

	// Touch drags tilt the model within ±45 degrees and move the window to the texture's edge;
	// drags from the right quarter do nothing, and sensor readings wait while a finger is down.
	@Test
	public void touchDragClampsAt45() {
		RotoViewSplash a = demo(RotoViewSplash.class, R.id.accView, 1, Sensor.TYPE_ACCELEROMETER);
		drag(a, 10, 100, 200, 100);
		assertEquals(45f, a.MyPhone.rotation().y, 0f);
		assertEquals(1f, window(a)[1], 1e-5f);
		drag(a, 100, 300, 100, 10);
		assertEquals(-45f, a.MyPhone.rotation().x, 0f);
		assertEquals(0f, window(a)[2], 1e-5f);
		drag(a, 300, 100, 310, 400);
		assertEquals(-45f, a.MyPhone.rotation().x, 0f);

		touch(a, MotionEvent.ACTION_DOWN, 10, 10);
		Device.send(Sensor.TYPE_ACCELEROMETER, 100_000_000L, accel(0));
		Device.send(Sensor.TYPE_ACCELEROMETER, 200_000_000L, accel(10));
		Device.send(Sensor.TYPE_ACCELEROMETER, 300_000_000L, accel(-30));
		assertEquals(45f, a.MyPhone.rotation().y, 0f);
	}

	// The WEB, MAP and PHOTO tabs swap the texture and zoom, and put the model back.
	@Test
	public void tabsSwapTextureAndZoom() {
		RotoViewSplash a = demo(RotoViewSplash.class, R.id.accView, 1, Sensor.TYPE_ACCELEROMETER);
		String[] textures = { "mickey", "map", "galaxy" };
		float[] zooms = { 0.7f, 0.4f, 0.8f };
		for (int tab : new int[] { 1, 2, 0 }) {
			drag(a, 10, 100, 40, 100);
			a.getSupportActionBar().getTabAt(tab).select();
			assertEquals(0f, a.MyPhone.rotation().y, 0f);
			assertEquals(textures[tab], texture(a));
			drag(a, 10, 100, 11, 100);
			float[] w = window(a);
			assertEquals(zooms[tab], w[3] - w[2], 1e-5f);
		}
	}

	// Menu Reset puts the model back; Help opens HelpViewer at 11; the button opens
	// GetRotoViewSelector, whose OK opens the technology's web page.
	@Test
	public void resetHelpAndTechnologyButton() {
		RotoViewSplash a = demo(RotoViewSplash.class, R.id.accView, 1, Sensor.TYPE_ACCELEROMETER);
		drag(a, 10, 100, 40, 130);
		assertTrue(a.MyPhone.rotation().y != 0f);
		assertTrue(Menus.pick(a, "Reset"));
		assertEquals(0f, a.MyPhone.rotation().x, 0f);
		assertEquals(0f, a.MyPhone.rotation().y, 0f);
		assertTrue(Menus.pick(a, "Help"));
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals(HelpViewer.class.getName(), help.getComponent().getClassName());
		assertEquals(11, help.getIntExtra("HELP_INDEX", -1));

		a.findViewById(R.id.getRVButton).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(GetRotoViewSelector.class.getName(), i.getComponent().getClassName());
		GetRotoViewSelector s = Robolectric.buildActivity(GetRotoViewSelector.class, i).setup().get();
		s.findViewById(R.id.okBut).performClick();
		Intent web = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("www.vendor.example", web.getData().getHost());
		assertFalse(a.isFinishing());
	}
}
