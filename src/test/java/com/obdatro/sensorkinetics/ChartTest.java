/*
 * Robolectric tests for the chart screens that the main screen's rows open. Each test builds a
 * chart activity, either by tapping a row or by passing SENSOR_TYPE and SENSOR_DELAY extras
 * directly, with chart-mode bits stored in the default preferences. It then feeds timestamped
 * readings through Device.send and reads the private achartengine dataset, renderer and chart view
 * by reflection to check points, axis limits and drawn pixels. Readings are recorded only between
 * the two presses of onoffBut, so each test clicks it before sending anything.
 */
package com.obdatro.sensorkinetics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;


import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 8-10: a row's title opens its chart (or ChartBridge first), and the two chart screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest {
	/**
	 * One second in nanoseconds; timestamps are built from it, so S / 10 is 100 ms between
	 * readings.
	 */
	private static final long S = 1_000_000_000L;

	/** Main screen with every sensor, a tap on the row's title, and the screen that starts. */
	private static <T extends Activity> T open(Class<T> cls, int row) {
		// Every type is registered so each row counts as available; SensorView's title listener
		// only reports a press when the sensor is available.
		Device.addSensors(Device.TYPES);
		SensorKineticsActivity main = Robolectric.buildActivity(SensorKineticsActivity.class).setup().get();
		// The click reaches the row's title container, whose listener reports tag 1 to the main
		// screen; that screen then starts the chart or ChartBridge.
		main.findViewById(row).findViewById(R.id.sensorTitleBut).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// The started intent is reused as it stands, so the chart gets exactly the extras the main
		// screen put in it.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The vector chart of sensor id as the main screen starts it, with this chart mode stored. */
	private static VectorChartViewer vector(int id, String modeKey, int mode) {
		// The same id indexes Device.TYPES and is passed as SENSOR_TYPE, so the registered sensor
		// and the chart's sensor match.
		Device.addSensors(Device.TYPES[id]);
		// The mode is committed before the activity is built, so the screen reads it while it is
		// created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt(modeKey, mode).commit();
		return Robolectric.buildActivity(VectorChartViewer.class,
				new Intent().putExtra("SENSOR_TYPE", id).putExtra("SENSOR_DELAY", 1)).setup().get();
	}

	private static XYSeries series(Activity a, int i) {
		// These fields are read by name, so renaming them in the chart activities breaks every
		// helper here.
		return ((XYMultipleSeriesDataset) ReflectionHelpers.getField(a, "SensorDatast")).getSeriesAt(i);
	}

	private static XYMultipleSeriesRenderer renderer(Activity a) {
		return ReflectionHelpers.getField(a, "SensorRenderer");
	}

	private static double last(Activity a, int i) {
		XYSeries s = series(a, i);
		// The newest Y value of series i; the tests use i = 0, 1 and 2 for the X, Y and Z series.
		return s.getY(s.getItemCount() - 1);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Pixels of this colour in a picture of the chart view. */
	private static int drawn(Activity a, int color) {
		View v = ReflectionHelpers.getField(a, "SensorChartView");
		// Bitmap.createBitmap throws on a zero size, so the view must already be laid out. NATIVE
		// graphics mode makes the drawing produce real pixels to count.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		int n = 0;
		// Only exact ARGB matches count, so blended edge pixels are left out and the tests compare
		// against loose thresholds.
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (b.getPixel(x, y) == color)
					n++;
		return n;
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static int prefInt(String key) {
		// -1 means the key was never stored, which is how the tests show that another sensor's
		// mode stayed untouched.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt(key, -1);
	}

	private static void assertProPrompt(Activity a, String feature) {
		// The menu item must exist and be handled, and the latest dialog must carry the feature as
		// its title.
		assertTrue(Menus.pick(a, feature));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(feature, shadowOf(d).getTitle().toString());
		assertEquals(string(R.string.promote_pro_contents), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button click posts work to the main looper, and it must run before the started
		// market intent can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.obdatro.sensorkineticspro",
				shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void vectorChartStartsStopsClearsAndZooms() {
		VectorChartViewer a = open(VectorChartViewer.class, R.id.accView);
		XYMultipleSeriesRenderer r = renderer(a);
		// The title's suffix shows the state: charting after the first press and halted after the
		// second.
		click(a, R.id.onoffBut);
		assertTrue(r.getChartTitle().endsWith(string(R.string.charting)));
		for (int k = 0; k < 5; k++)
			Device.send(Sensor.TYPE_ACCELEROMETER, S + k * S / 10, 1 + k, -2, 9);
		// Five readings plus the starting point give 6 points. The last X value is 1 + 4 = 5.
		assertEquals(6, series(a, 0).getItemCount()); // the origin and the 5 readings
		assertEquals(5, last(a, 0), 0);
		assertEquals(-2, last(a, 1), 0);
		assertEquals(9, last(a, 2), 0);
		assertTrue(drawn(a, Color.RED) > 50);

		click(a, R.id.onoffBut);
		assertTrue(r.getChartTitle().endsWith(string(R.string.halted)));
		// While halted, the reading at 2 s is ignored and the count stays at 6.
		Device.send(Sensor.TYPE_ACCELEROMETER, 2 * S, 7, 7, 7);
		assertEquals(6, series(a, 0).getItemCount());

		double xMax = r.getXAxisMax();
		// The first zoom press fits the data, with X from 0 to the sixth point's time and Y
		// between the asserted bounds of -2 and 10.
		click(a, R.id.zoomBut); // fit all: from 0 to the last time, Y to the readings' extent
		assertEquals(0, r.getXAxisMin(), 0);
		assertEquals(series(a, 0).getX(5), r.getXAxisMax(), 0);
		assertEquals(-2, r.getYAxisMin(), 0);
		assertEquals(10, r.getYAxisMax(), 0);
		// A second press restores the earlier limits, with the X maximum as before and the Y
		// maximum at 12.
		click(a, R.id.zoomBut); // and back
		assertEquals(xMax, r.getXAxisMax(), 0);
		assertEquals(12, r.getYAxisMax(), 0);

		click(a, R.id.clearBut);
		// Clearing keeps only the starting point, and the clear button stays disabled until there
		// is data again.
		assertEquals(1, series(a, 0).getItemCount());
		assertFalse(a.findViewById(R.id.clearBut).isEnabled());
	}

	// The chart and demo screens keep the screen on only while they are in the foreground.
	@Test
	public void screensHoldTheWakeLockOnlyInTheForeground() {
		Device.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LIGHT, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GRAVITY,
				Sensor.TYPE_LINEAR_ACCELERATION);
		Class<?>[] screens = { VectorChartViewer.class, ScalarChartViewer.class, CompassViewer.class,
				GravityViewer.class, LinaccViewer.class };
		// These ids are paired by index with the screens above: accelerometer, light, magnetic
		// field, gravity and linear acceleration.
		int[] ids = { 0, 8, 2, 3, 4 };
		for (int k = 0; k < screens.length; k++) {
			ActivityController<? extends Activity> ac = Robolectric.buildActivity(screens[k].asSubclass(Activity.class),
					new Intent().putExtra("SENSOR_TYPE", ids[k]).putExtra("SENSOR_DELAY", 1)).setup();
			// This is the newest wake lock, so each pass checks the lock of the screen that was
			// just built.
			PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
			assertTrue(lock.isHeld());
			ac.pause().stop();
			assertFalse(screens[k].getName(), lock.isHeld());
			ac.restart().resume();
			assertTrue(lock.isHeld());
			ac.pause().stop().destroy();
		}
	}

	@Test
	public void vectorChartMenuKeepsModesPerSensor() {
		VectorChartViewer a = open(VectorChartViewer.class, R.id.gyroView);
		XYMultipleSeriesRenderer r = renderer(a);
		// In normalised mode the Y axis spans -1 to 5.5, and the label "0" sits at 2, the Y
		// series' baseline.
		assertTrue(Menus.pick(a, "Normalized"));
		assertEquals(-1, r.getYAxisMin(), 0);
		assertEquals(5.5, r.getYAxisMax(), 0);
		assertEquals("0", r.getYTextLabels().get(2.0));
		assertTrue(Menus.pick(a, "Rotation"));
		assertEquals("rotation angle - normalized", r.getYTitle());
		assertTrue(Menus.pick(a, "Measured"));
		assertEquals(200, r.getYAxisMax(), 0);
		assertEquals("90\u00b0", r.getYTextLabels().get(90.0));
		// The mode bits go 0x02 with Normalized, 0x03 with Rotation added, then 0x01 once Measured
		// clears the normalised bit. Only GYRO_MODE changes.
		assertEquals(1, prefInt("GYRO_MODE"));
		assertEquals(-1, prefInt("ACC_MODE"));
		// A new screen from the same intent reads the stored mode back, so its Y maximum is again
		// 200.
		VectorChartViewer again = Robolectric.buildActivity(VectorChartViewer.class, a.getIntent()).setup().get();
		assertEquals(200, renderer(again).getYAxisMax(), 0);
		assertTrue(Menus.pick(again, "Raw Data"));
		assertEquals(6, renderer(again).getYAxisMax(), 0);
		// Raw data has no degree labels, so the label at 90 is empty.
		assertEquals("", renderer(again).getYTextLabels().get(90.0));

		assertTrue(Menus.pick(a, string(R.string.show_time_stamp)));
		assertEquals(string(R.string.time_stamp_name) + ":\n\n" + string(R.string.no_recording) + "\n",
				ShadowToast.getTextOfLatestToast());
		click(a, R.id.showSetupBut);
		assertEquals("Settings", ShadowToast.getTextOfLatestToast());
		assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.portSuImage1));
		assertProPrompt(a, string(R.string.files_and_sharing));
		assertProPrompt(a, string(R.string.filters_and_settings));
		assertTrue(Menus.pick(a, "Help"));
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals(HelpViewer.class.getName(), help.getComponent().getClassName());
		// Both chart screens start help at index 5.
		assertEquals(5, help.getIntExtra("HELP_INDEX", -1));
	}

	@Test
	public void vectorChartTakesPreferencesOnReturn() {
		VectorChartViewer a = vector(0, "ACC_MODE", 0);
		assertTrue(Menus.pick(a, string(R.string.preferences)));
		Intent prefs = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Preferences.class.getName(), prefs.getComponent().getClassName());
		PreferenceManager.getDefaultSharedPreferences(a).edit().putString("PREF_TIME_SPAN", "5")
				.putString("PREF_LINE_WIDTH", "3").putString("PREF_DATA_CAPTURE_RATE", "200000000").commit();
		shadowOf(a).receiveResult(prefs, Activity.RESULT_OK, null);
		assertEquals(3, renderer(a).getSeriesRendererAt(2).getLineWidth(), 0);
		click(a, R.id.onoffBut);
		for (int k = 0; k < 5; k++) // 100 ms apart: only those more than 200 ms after the last kept one
			Device.send(Sensor.TYPE_ACCELEROMETER, S + k * S / 10, k, 0, 9);
		// The readings arrive at 1.0 s to 1.4 s. The origin, 1.0 s and 1.3 s are kept, because 1.2
		// s is exactly 200 ms after 1.0 s and not more. That gives 3 points, the last with X = 3.
		assertEquals(3, series(a, 0).getItemCount());
		assertEquals(3, last(a, 0), 0);
		a.updateVectChart(12, 0, 0, 0);
		// A point at 12 s moves the 5 s window to 7.5 through 12.5, ending 0.5 past the newest
		// time.
		assertEquals(7.5, renderer(a).getXAxisMin(), 1e-9);
		assertEquals(12.5, renderer(a).getXAxisMax(), 1e-9);
	}

	@Test
	public void scalarChartForProximityAndTheOtherScalarSensors() {
		ScalarChartViewer a = open(ScalarChartViewer.class, R.id.proxView);
		XYMultipleSeriesRenderer r = renderer(a);
		assertEquals("proximity - cm", r.getYTitle());
		int before = drawn(a, Color.WHITE);
		click(a, R.id.onoffBut);
		assertEquals(string(R.string.prox_chart_instructions), ShadowToast.getTextOfLatestToast());
		assertTrue(r.getChartTitle().endsWith(string(R.string.charting)));
		for (int k = 0; k < 6; k++)
			Device.send(Sensor.TYPE_PROXIMITY, S + k * S / 10, 5 * (k % 2));
		// Six proximity readings alternate between 0 and 5, so there are 7 points and the last (k
		// = 5) is 5.
		assertEquals(7, series(a, 0).getItemCount());
		assertEquals(5, last(a, 0), 0);
		assertTrue(drawn(a, Color.WHITE) > before + 50);
		click(a, R.id.onoffBut);
		assertTrue(r.getChartTitle().endsWith(string(R.string.halted)));
		Device.send(Sensor.TYPE_PROXIMITY, 2 * S, 0);
		assertEquals(7, series(a, 0).getItemCount());
		click(a, R.id.zoomBut);
		assertEquals(series(a, 0).getX(6), r.getXAxisMax(), 0);
		// The fitted Y maximum of 6 is the sensor's range plus 1.
		assertEquals(6, r.getYAxisMax(), 0); // the range (5 when the sensor gives none) and 1
		click(a, R.id.zoomBut);
		assertEquals(10, r.getXAxisMax(), 0);

		assertTrue(Menus.pick(a, string(R.string.show_time_stamp)));
		assertFalse(ShadowToast.getTextOfLatestToast().contains(string(R.string.no_recording)));
		assertProPrompt(a, string(R.string.files_and_sharing));
		assertTrue(Menus.pick(a, string(R.string.preferences)));
		Intent prefs = shadowOf(a).getNextStartedActivityForResult().intent;
		PreferenceManager.getDefaultSharedPreferences(a).edit().putString("PREF_LINE_WIDTH", "3").commit();
		shadowOf(a).receiveResult(prefs, Activity.RESULT_OK, null);
		assertEquals(3, renderer(a).getSeriesRendererAt(0).getLineWidth(), 0);
		assertTrue(Menus.pick(a, "Help"));
		assertEquals(5, shadowOf(a).getNextStartedActivity().getIntExtra("HELP_INDEX", -1));
		click(a, R.id.clearBut);
		assertEquals(1, series(a, 0).getItemCount());

		String[] titles = { "temperature", "", "light", "pressure", "humidity" };
		// Id 7 is skipped, so the empty title at index 1 is never compared. Each id gets a
		// distinct timestamp, 3 s + id.
		for (int id : new int[] { 6, 8, 9, 10 }) {
			ScalarChartViewer b = Robolectric.buildActivity(ScalarChartViewer.class,
					new Intent().putExtra("SENSOR_TYPE", id).putExtra("SENSOR_DELAY", 3)).setup().get();
			click(b, R.id.onoffBut);
			Device.send(Device.TYPES[id], 3 * S + id, 42);
			assertEquals(titles[id - 6], series(b, 0).getTitle());
			assertEquals(42, last(b, 0), 0);
		}
	}

	@Test
	public void chartBridgeForASensorThatIsOff() {
		// The main screen reads this delay from its own preferences file. Position 4 is the off
		// mode that SensorView.isSensorOff tests, so the tap opens ChartBridge instead of the
		// chart.
		RuntimeEnvironment.getApplication().getSharedPreferences("SensorKineticsActivity", 0).edit()
				.putInt("HUMI_DELAY", 4).commit();
		Device.addSensors(Device.TYPES);
		SensorKineticsActivity main = Robolectric.buildActivity(SensorKineticsActivity.class).setup().get();
		main.findViewById(R.id.humiView).findViewById(R.id.sensorTitleBut).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		ChartBridge bridge = Robolectric.buildActivity(ChartBridge.class, i).setup().get();
		assertEquals(string(R.string.humi_name), ((TextView) bridge.findViewById(R.id.sensor_title)).getText().toString());
		assertEquals(string(R.string.chart_is_off), ((TextView) bridge.findViewById(R.id.desc_text)).getText().toString());
		assertEquals(View.GONE, bridge.findViewById(R.id.abortBut).getVisibility());
		click(bridge, R.id.okBut);
		assertTrue(bridge.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(bridge).getResultCode());
		// An OK result from the bridge starts nothing further.
		shadowOf(main).receiveResult(i, Activity.RESULT_OK, null);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void lowAndHighPassFilterTheReadings() {
		// Cutoff 5 Hz at a rate taken as 10 Hz until known: dt 0.1 s, RC 0.2 s, so the low pass
		// moves a third of the way to each reading and the high pass keeps 2/3 of (out + change).
		VectorChartViewer low = vector(2, "MAG_MODE", 0x10);
		VectorChartViewer high = vector(4, "LINEAR_MODE", 0x20);
		assertEquals("Cutoff\n5.0Hz", ((TextView) low.findViewById(R.id.filterFreq)).getText().toString());
		click(low, R.id.onoffBut);
		click(high, R.id.onoffBut);
		for (int k = 1; k <= 2; k++) {
			Device.send(Sensor.TYPE_MAGNETIC_FIELD, k * S, 3 * k, 0, 0);
			Device.send(Sensor.TYPE_LINEAR_ACCELERATION, k * S, 3 * k, 0, 0);
		}
		assertEquals(1, series(low, 0).getY(1), 1e-5);
		// The second low-pass value is 1 + (6 - 1) / 3 = 8/3.
		assertEquals(6 / 3.0 + 2 / 3.0, series(low, 0).getY(2), 1e-5);
		assertEquals(2, series(high, 0).getY(1), 1e-5);
		// The high pass starts from output 0. Its first value is 2/3 × (0 + 3) = 2, and its second
		// is 2/3 × (2 + 6 - 3) = 10/3.
		assertEquals(2 / 3.0 * (2 + 6 - 3), series(high, 0).getY(2), 1e-5);
	}

	@Test
	public void normalisedChartsScaleEachSensorAndStackTheAxes() {
		String[] keys = { "ACC_MODE", "GYRO_MODE", "MAG_MODE", "GRAV_MODE", "LINEAR_MODE", "ROTATION_MODE" };
		float[][] readings = { { 3, 0, 4 }, { 3, 3, -6 }, { 13, -26, 0 }, { 0, 0, 9.81f }, { 10, 0, -20 },
				{ 0.5f, 0, 0 } };
		double[][] expected = { { 0.6, 2, 4.8 }, { 0.5, 2.5, 3 }, { 0.5, 1, 4 }, { 0, 2, 5 }, { 0.5, 2, 3 },
				{ 0.5, 2, 4 } };
		for (int id = 0; id < 6; id++) {
			// Mode 0x02 is normalised. The X, Y and Z series sit on baselines 0, 2 and 4, as a
			// zero Y reading landing on 2 shows.
			VectorChartViewer a = vector(id, keys[id], 0x02);
			assertEquals(5.5, renderer(a).getYAxisMax(), 0);
			click(a, R.id.onoffBut);
			Device.send(Device.TYPES[id], S + id, readings[id]);
			for (int i = 0; i < 3; i++)
				assertEquals("sensor " + id, expected[id][i], last(a, i), 1e-5);
		}
		// Mode 0x03 combines normalised and rotation. Going from flat to upright is a 90° roll,
		// which divided by 90 gives 1 on the X baseline of 0.
		VectorChartViewer angles = vector(0, "ACC_MODE", 0x03); // angles in degrees over 90
		click(angles, R.id.onoffBut);
		Device.send(Sensor.TYPE_ACCELEROMETER, 2 * S, 0, 0, 9.81f);
		Device.send(Sensor.TYPE_ACCELEROMETER, 3 * S, 0, 9.81f, 0);
		assertEquals(1, last(angles, 0), 1e-5);
	}

	@Test
	public void menuChangesOnlyItsBitsOfTheChartMode() {
		// 0x25 is 0x20 for high pass, 0x04 for scalar and 0x01 for rotation. Each menu pick below
		// changes only its own bits, so the high-pass bit stays.
		VectorChartViewer a = vector(0, "ACC_MODE", 0x25); // high pass, scalar, rotation
		assertTrue(Menus.pick(a, "Normalized"));
		assertEquals(0x23, prefInt("ACC_MODE"));
		assertTrue(Menus.pick(a, "Raw Data"));
		assertEquals(0x22, prefInt("ACC_MODE"));
		assertTrue(Menus.pick(a, "Measured"));
		assertEquals(0x20, prefInt("ACC_MODE"));
		assertTrue(Menus.pick(a, "Rotation"));
		assertEquals(0x21, prefInt("ACC_MODE"));
		click(a, R.id.onoffBut);
		Device.send(Sensor.TYPE_ACCELEROMETER, S, 0, 0, 9.81f);
		click(a, R.id.onoffBut);
		// Once a chart holds readings, the mode menu refuses the change and returns false.
		assertFalse(Menus.pick(a, "Normalized")); // one chart never mixes modes
	}

	@Test
	public void xAxisScrollsAndYAxisWidensToTheReadings() {
		VectorChartViewer a = vector(4, "LINEAR_MODE", 0);
		XYMultipleSeriesRenderer r = renderer(a);
		click(a, R.id.onoffBut);
		for (int k = 0; k < 8; k++)
			Device.send(Sensor.TYPE_LINEAR_ACCELERATION, S + k * S / 10, 15, -8, k);
		// The origin plus 8 readings make only 9 points, so the limits have not yet followed the
		// data and stay at 20.
		assertEquals(20, r.getYAxisMax(), 0); // limits follow every 10th point (the origin is the first)
		Device.send(Sensor.TYPE_LINEAR_ACCELERATION, 2 * S, 15, -8, 9);
		// The tenth point widens Y to the readings' extent plus 0.5: 15 + 0.5 and -8 - 0.5.
		assertEquals(15.5, r.getYAxisMax(), 0);
		assertEquals(-8.5, r.getYAxisMin(), 0);
		a.updateVectChart(12, 0, 0, 0);
		// With the default 10 s span, time 12 shows 2.5 through 12.5. An earlier time of 11 leaves
		// the maximum where it is.
		assertEquals(2.5, r.getXAxisMin(), 1e-9);
		assertEquals(12.5, r.getXAxisMax(), 1e-9);
		a.updateVectChart(11, 0, 0, 0);
		assertEquals(12.5, r.getXAxisMax(), 1e-9);

		ScalarChartViewer p = Robolectric.buildActivity(ScalarChartViewer.class,
				new Intent().putExtra("SENSOR_TYPE", 9).putExtra("SENSOR_DELAY", 3)).setup().get();
		r = renderer(p);
		p.updateScalarChart(1, 1300);
		// The pressure chart updates its limits every 5th point, so a single point leaves the
		// maximum at 1200.
		assertEquals(1200, r.getYAxisMax(), 0); // every 5th point
		for (int k = 2; k <= 4; k++)
			p.updateScalarChart(k, 1300);
		// After 5 points the maximum is 1300 + 0.5. The minimum of 500 is the asserted value.
		assertEquals(1300.5, r.getYAxisMax(), 0);
		assertEquals(500, r.getYAxisMin(), 0);
		p.updateScalarChart(12, 1000);
		assertEquals(2.5, r.getXAxisMin(), 1e-9);
	}

	@Test
	public void timeStampIsRebuiltFromItsThreeParts() {
		long ms = 1_700_000_000_123L;
		// The milliseconds are split into the low 22 bits, the next 22 bits, and the bits from 44
		// up. restoreTimeStamp must join these three parts back into the same long value.
		int[] parts = { (int) (ms & 0x3fffff), (int) ((ms >> 22) & 0x3fffff), (int) (ms >> 44) };
		Device.addSensors(Sensor.TYPE_PRESSURE);
		Activity[] charts = { vector(0, "ACC_MODE", 0), Robolectric.buildActivity(ScalarChartViewer.class,
				new Intent().putExtra("SENSOR_TYPE", 9)).setup().get() };
		for (Activity a : charts) {
			ReflectionHelpers.setField(a, "file_timestamp", parts.clone());
			ReflectionHelpers.callInstanceMethod(a, "restoreTimeStamp");
			assertEquals(ms, (long) ReflectionHelpers.getField(a, "file_datetime"));
			assertTrue(Menus.pick(a, string(R.string.show_time_stamp)));
			// The toast must show the 123 ms part of the rebuilt time.
			assertTrue(ShadowToast.getTextOfLatestToast().contains(":20.123"));
		}
	}

	private static float[] turn(int axis, double degrees) {
		float[] v = new float[3];
		// This is a rotation vector for a turn about one axis: sin(θ/2) on that axis and zero
		// elsewhere. A turn of 10° followed by one of 40° reads as a 30° change.
		v[axis] = (float) Math.sin(Math.toRadians(degrees) / 2);
		return v;
	}

	private static void assertAngles(Activity a, double x, double y, double z) {
		assertEquals(x, last(a, 0), 0.01);
		assertEquals(y, last(a, 1), 0.01);
		assertEquals(z, last(a, 2), 0.01);
	}

	@Test
	public void rotationModeChartsOrientationAngles() {
		// accelerometer: roll and pitch in degrees from gravity, relative to the first reading
		VectorChartViewer acc = vector(0, "ACC_MODE", 1);
		click(acc, R.id.onoffBut);
		// The first reading becomes the zero, so lying flat gives 0 on every axis.
		Device.send(Sensor.TYPE_ACCELEROMETER, S, 0, 0, 9.81f); // flat
		assertAngles(acc, 0, 0, 0);
		Device.send(Sensor.TYPE_ACCELEROMETER, 2 * S, 0, 9.81f, 0); // upright
		assertAngles(acc, 90, 0, 0);
		// Here x = -9.81 sin 30° and z = 9.81 cos 30°, so the pitch is atan2(4.905, 8.4957) = 30°
		// and the roll stays 0.
		Device.send(Sensor.TYPE_ACCELEROMETER, 3 * S, -4.905f, 0, 8.4957f); // right edge down 30
		assertAngles(acc, 0, 30, 0);

		// gyroscope: each reading's rates over the time since the one before, wrapped to ±180
		VectorChartViewer gyro = vector(1, "GYRO_MODE", 1);
		click(gyro, R.id.onoffBut);
		Device.send(Sensor.TYPE_GYROSCOPE, 4 * S, 2, 0, 0);
		// The first gyroscope event only records its timestamp, so the angles stay zero.
		assertAngles(gyro, 0, 0, 0);
		Device.send(Sensor.TYPE_GYROSCOPE, 4 * S + S / 2, 1, 0.5f, -1);
		// After 0.5 s at rates (1, 0.5, -1) rad/s, the angles are 0.5, 0.25 and -0.5 rad.
		assertAngles(gyro, Math.toDegrees(0.5), Math.toDegrees(0.25), Math.toDegrees(-0.5));
		Device.send(Sensor.TYPE_GYROSCOPE, 5 * S, 0, 0, 8);
		// Another 0.5 s at Z = 8 rad/s gives -0.5 + 4 = 3.5 rad on Z. That is past π, so it wraps
		// to 3.5 - 2π.
		assertAngles(gyro, Math.toDegrees(0.5), Math.toDegrees(0.25), Math.toDegrees(3.5 - 2 * Math.PI));
		click(gyro, R.id.onoffBut);
		click(gyro, R.id.onoffBut); // a new start integrates from zero again
		Device.send(Sensor.TYPE_GYROSCOPE, 6 * S, 1, 1, 1);
		assertAngles(gyro, 0, 0, 0);

		// rotation vector: the turn about each device axis since the first reading
		VectorChartViewer rot = vector(5, "ROTATION_MODE", 1);
		for (int axis = 0; axis < 3; axis++) {
			// Clearing before each start gives every axis a fresh base, so the 10° reading becomes
			// zero again.
			click(rot, R.id.clearBut);
			click(rot, R.id.onoffBut);
			Device.send(Sensor.TYPE_ROTATION_VECTOR, (7 + 2 * axis) * S, turn(axis, 10));
			assertAngles(rot, 0, 0, 0);
			Device.send(Sensor.TYPE_ROTATION_VECTOR, (8 + 2 * axis) * S, turn(axis, 40));
			assertAngles(rot, axis == 0 ? 30 : 0, axis == 1 ? 30 : 0, axis == 2 ? 30 : 0);
			click(rot, R.id.onoffBut);
		}
	}
}
