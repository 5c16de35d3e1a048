/*
 * Robolectric tests of the multi-sensor recorder screen, driven as a user would drive it. Each
 * test registers sensors with Device and builds the main screen. It clicks the recorder button and
 * builds MultiSensorRecorder from the intent that click sends, so the recorder gets the same
 * extras as in use. Readings go in through Device.feed on the test's own nanosecond clock.
 * Assertions read the recorder's views, the per-sensor lists in CommonData, preferences, toasts
 * and started intents. Recorded data is read only after the Start/Stop button stops the recording.
 */
package com.obdatro.sensorkinetics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;


import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
	private static final int ACC = Sensor.TYPE_ACCELEROMETER, GYRO = Sensor.TYPE_GYROSCOPE,
			MAG = Sensor.TYPE_MAGNETIC_FIELD;
	/**
	 * All six motion types; otherSensorsGraphTypes feeds each one and reads a row of data for
	 * each.
	 */
	private static final int[] MOTION = { ACC, GYRO, MAG, Sensor.TYPE_GRAVITY,
			Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_ROTATION_VECTOR };
	private SensorKineticsActivity main;
	private ActivityController<MultiSensorRecorder> rc;
	private MultiSensorRecorder r;
	/**
	 * Test clock in nanoseconds, starting at 1 s; feed advances it and
	 * captureIntervalKeepsRateAndSkipsCatchUpAfterGap adds a gap to it directly.
	 */
	private long t = 1_000_000_000L;

	/** The main screen on a device with these sensors; the intent its recorder button sends. */
	private Intent mainButton(int... types) {
		// Sensors are registered before the activity is set up.
		Device.addSensors(types);
		main = Robolectric.buildActivity(SensorKineticsActivity.class).setup().get();
		main.findViewById(R.id.multiSensors).performClick();
		// Pops the intent the click started; null if the click started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	private MultiSensorRecorder recorder(int... types) {
		// rc is kept so tests can drive the lifecycle (pause, resume, stop) and make the recorder
		// reread preferences.
		rc = Robolectric.buildActivity(MultiSensorRecorder.class, mainButton(types)).setup();
		return r = rc.get();
	}

	private static void prefs(String key, Object value) {
		android.content.SharedPreferences.Editor e =
				PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// Anything that is not a String is cast to Integer, so any other value type throws
		// ClassCastException.
		if (value instanceof String) e.putString(key, (String) value); else e.putInt(key, (Integer) value);
		// commit writes at once, so the next resume or build of the recorder sees the value.
		e.commit();
	}

	/** A sensor delay the main screen keeps across restarts (4 is off). */
	private static void mainDelay(String key, int delay) {
		// These delays live in the "SensorKineticsActivity" preferences file, not in the default
		// preferences that prefs writes.
		RuntimeEnvironment.getApplication().getSharedPreferences("SensorKineticsActivity", 0).edit()
				.putInt(key, delay).commit();
	}

	/** Sends count readings of one sensor, 10 ms apart, continuing the test's clock. */
	private void feed(int type, int count, float... v) {
		// Keeps what Device.feed returns, so the next call's timestamps carry on from this one.
		t = Device.feed(type, t, 10_000_000L, count, v);
	}

	/** Taps Start; the device streams, so a reading comes first. */
	private void start() {
		feed(ACC, 1, 0, 0, 0);
		click(R.id.onoffBut);
	}

	private void click(int id) {
		r.findViewById(id).performClick();
	}

	private View row(int row, int id) {
		return r.findViewById(row).findViewById(id);
	}

	private String text(int row, int id) {
		// Row 0 means a view found directly on the recorder rather than inside a sensor row.
		return ((TextView) (row == 0 ? r.findViewById(id) : row(row, id))).getText().toString();
	}

	private static int image(View button) {
		// Compares drawables by the resource id Robolectric records for them, not by their pixels.
		return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void entriesOpenRecorderWithMotionSensorsAndDelays() {
		mainDelay("GYRO_DELAY", 4);
		mainDelay("ACC_DELAY", 0);
		Intent i = mainButton(ACC, GYRO, Sensor.TYPE_LIGHT);
		assertEquals(MultiSensorRecorder.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("hasAcc", false) && i.getBooleanExtra("hasGyro", false));
		// A light sensor sets none of the motion flags, and absent sensors give false here.
		assertFalse(i.getBooleanExtra("hasMagnet", true) || i.getBooleanExtra("hasRotation", true));
		assertEquals(0, i.getIntExtra("accDelay", -1));
		// A delay of 4 is still passed on; the sensor is reported as present.
		assertEquals(4, i.getIntExtra("gyroDelay", -1));
		main.findViewById(R.id.multiSensors2).performClick();
		// Bundles are compared through toString, so the second button must send the same extras in
		// the same form.
		assertEquals(i.getExtras().toString(), shadowOf(main).getNextStartedActivity().getExtras().toString());
		Menus.pick(main, main.getString(R.string.multi_sensor_name));
		assertEquals(i.getExtras().toString(), shadowOf(main).getNextStartedActivity().getExtras().toString());
	}

	@Test
	public void recordTogglesOnlyWhenStoppedAndForSensorsOn() {
		// With the gyro delay at 4, the gyro row starts with its record button off and disabled.
		mainDelay("GYRO_DELAY", 4);
		recorder(ACC, GYRO, MAG);
		View acc = row(R.id.accRecView, R.id.recordBut), gyro = row(R.id.gyroRecView, R.id.recordBut);
		assertEquals(R.drawable.record_light, image(acc));
		acc.performClick();
		assertEquals(R.drawable.record_off, image(acc));
		gyro.performClick();
		assertEquals(R.drawable.record_off, image(gyro));
		assertFalse(gyro.isEnabled());
		// No gravity sensor was added, so its row shows N/A in place of a record count.
		assertEquals("N/A", text(R.id.gravRecView, R.id.sizeValue));
		start();
		// This tap comes while recording, so acc stays off: 0 acc records, while mag, still on,
		// keeps all 5.
		acc.performClick();
		feed(ACC, 5, 1, 2, 3);
		feed(MAG, 5, 1, 2, 3);
		click(R.id.onoffBut);
		assertEquals(0, CommonData.getInstance().accData.size());
		assertEquals(5, CommonData.getInstance().magData.size());
		// Now stopped, the tap turns acc back on.
		acc.performClick();
		assertEquals(R.drawable.record_light, image(acc));
		row(R.id.magRecView, R.id.recordBut).performClick();
		acc.performClick();
		// Mag and acc are off and gyro is disabled, so Start only toasts and the button keeps its
		// Start label.
		start();
		assertEquals(r.getString(R.string.all_sensors_off), ShadowToast.getTextOfLatestToast());
		assertEquals(r.getString(R.string.start), text(0, R.id.onoffBut));
	}

	/** rounds of ten acc and gyro readings with a little more than one screen refresh between. */
	private void record(int rounds) throws InterruptedException {
		// Each round moves the sensor clock 200 ms (100 ms of acc, then 100 ms of gyro), while the
		// recorder is given 140 ms of wall time to refresh.
		for (int i = 0; i < rounds; i++) {
			feed(ACC, 10, 1, 2, 3);
			feed(GYRO, 10, 0.5f, 0, 0);
			Thread.sleep(140);
		}
	}

	private static double seconds(String time) {
		return Double.parseDouble(time.substring(0, time.length() - 1));
	}

	// Each return to the recorder takes the wake lock again, and each leaving releases it.
	@Test
	public void wakeLockIsReleasedOnEveryPause() {
		recorder(MOTION);
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		rc.pause().stop().restart().resume();
		PowerManager.WakeLock second = ShadowPowerManager.getLatestWakeLock();
		assertTrue(second.isHeld());
		rc.pause();
		assertFalse(first.isHeld());
		assertFalse(second.isHeld());
		rc.stop().destroy();
	}

	@Test
	public void startStopContinueAndClear() throws InterruptedException {
		recorder(MOTION);
		start();
		assertEquals(r.getString(R.string.stop), text(0, R.id.onoffBut));
		assertFalse(r.findViewById(R.id.clearBut).isEnabled());
		record(9);
		// Each rate must be a positive whole number of Hz, with no leading zero.
		assertTrue(text(R.id.accRecView, R.id.rateValue).matches("[1-9][0-9]*Hz"));
		assertTrue(text(R.id.gyroRecView, R.id.rateValue).matches("[1-9][0-9]*Hz"));
		assertTrue(seconds(text(0, R.id.timeValue)) > 1);
		click(R.id.onoffBut);
		ArrayList<float[]> acc = CommonData.getInstance().accData;
		// 9 rounds × 10 readings = 90; the reading start() sends before the tap is not recorded.
		assertEquals(90, acc.size());
		assertEquals("90 records", text(R.id.accRecView, R.id.sizeValue));
		assertEquals("0 records", text(R.id.magRecView, R.id.sizeValue));
		// Samples hold the axes at indexes 1–3, so [3] is the fed z value 3; [0] is the value that
		// chartButtonsDrawRecordingSmallAndLarge finds as the chart's x.
		assertEquals(3f, acc.get(89)[3], 0);
		assertEquals(View.VISIBLE, row(R.id.accRecView, R.id.viewerBut).getVisibility());
		assertEquals(View.INVISIBLE, row(R.id.magRecView, R.id.viewerBut).getVisibility());
		double stopped = seconds(text(0, R.id.timeValue));
		float last = acc.get(89)[0];

		// A second Start continues the recording: 90 + 2 × 10 = 110 per sensor, and neither sample
		// values nor time go back.
		start();
		record(2);
		click(R.id.onoffBut);
		assertEquals(110, acc.size());
		assertEquals(110, CommonData.getInstance().gyroData.size());
		assertTrue(acc.get(90)[0] >= last && seconds(text(0, R.id.timeValue)) >= stopped);

		click(R.id.clearBut);
		// acc is the list fetched before the clear, so size 0 shows the shared list is emptied in
		// place, not replaced.
		assertEquals(0, acc.size() + CommonData.getInstance().gyroData.size());
		assertEquals("0 records", text(R.id.accRecView, R.id.sizeValue));
		assertEquals("0.0s", text(0, R.id.timeValue));
		assertEquals(View.INVISIBLE, row(R.id.accRecView, R.id.viewerBut).getVisibility());
	}

	/** Opens the capture-rate dialog from the rate button, taps these buttons (none: back) and returns. */
	private void chooseRate(int... buttons) {
		click(R.id.rateBut);
		Intent i = shadowOf(r).getNextStartedActivity();
		RecorderMaxRate d = Robolectric.buildActivity(RecorderMaxRate.class, i).setup().get();
		for (int b : buttons) d.findViewById(b).performClick();
		// Buttons that finish the dialog already set its result; with no buttons, back finishes it
		// instead.
		if (buttons.length == 0) d.onBackPressed();
		assertTrue(d.isFinishing());
		// Hands the dialog's result code to the recorder with null data.
		shadowOf(r).receiveResult(i, shadowOf(d).getResultCode(), null);
	}

	@Test
	public void captureRateDialogLimitsSamplesAndIsKept() {
		recorder(ACC);
		assertEquals("sensor", text(0, R.id.rateLimit));
		chooseRate(R.id.userSelect, R.id.okBut);
		// Choosing the user setting and OK stores 25 and shows it as " 25/s ".
		assertEquals(" 25/s ", text(0, R.id.rateLimit));
		assertEquals("25", PreferenceManager.getDefaultSharedPreferences(r).getString("PREF_MS_CAPTURE_RATE", ""));
		start();
		click(R.id.rateBut);
		// While recording, the rate button starts nothing and only toasts.
		assertNull(shadowOf(r).getNextStartedActivity());
		assertEquals(r.getString(R.string.change_max_rate), ShadowToast.getTextOfLatestToast());
		feed(ACC, 100, 1, 2, 3);
		click(R.id.onoffBut);
		// 100 readings 10 ms apart span 1 s, so at 25/s only 25 are kept.
		assertEquals(25, CommonData.getInstance().accData.size());
		chooseRate(R.id.sensorRate, R.id.okBut);
		assertEquals("sensor", text(0, R.id.rateLimit));
		// The sensor-rate choice is stored as "1000", which the label shows as "sensor".
		assertEquals("1000", PreferenceManager.getDefaultSharedPreferences(r).getString("PREF_MS_CAPTURE_RATE", ""));
	}

	@Test
	public void timeTapSwitchesSecondsAndClockFormat() throws InterruptedException {
		recorder(ACC, GYRO);
		start();
		record(2);
		click(R.id.onoffBut);
		assertTrue(text(0, R.id.timeValue).matches("\\d+\\.\\ds"));
		click(R.id.timeValue);
		assertTrue(text(0, R.id.timeValue).matches("0:00:\\d\\d\\.\\ds"));
		// Sets the elapsed seconds directly to get a value over an hour.
		ReflectionHelpers.setField(r, "rec_time", 3725.75);
		click(R.id.timeValue);
		// Seconds form rounds to one decimal: 3725.75 becomes 3725.8.
		assertEquals("3725.8s", text(0, R.id.timeValue));
		click(R.id.timeValue);
		// Clock form: 3725 s = 1 h 2 min 5 s, and .75 shows as .7, so this form truncates rather
		// than rounds.
		assertEquals("1:02:05.7s", text(0, R.id.timeValue));
	}

	@Test
	public void menuHelpTimeStampPreferencesAndProPrompt() {
		recorder(ACC);
		Menus.pick(r, "Help");
		Intent i = shadowOf(r).getNextStartedActivity();
		assertEquals(HelpViewer.class.getName(), i.getComponent().getClassName());
		// The recorder asks the help viewer for page 4.
		assertEquals(4, i.getIntExtra("HELP_INDEX", -1));
		Menus.pick(r, r.getString(R.string.show_time_stamp));
		assertEquals("Time stamp:\n\nNo recording\n", ShadowToast.getTextOfLatestToast());
		start();
		feed(ACC, 3, 1, 2, 3);
		click(R.id.onoffBut);
		Menus.pick(r, r.getString(R.string.show_time_stamp));
		// After a recording: a three-letter month, day and year line, then a 12-character time
		// line.
		assertTrue(ShadowToast.getTextOfLatestToast().matches("Time stamp:\n\n\\w{3} \\d\\d, \\d{4}\n\n[0-9:.]{12}\n"));
		Menus.pick(r, r.getString(R.string.preferences));
		assertEquals(Preferences.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		Menus.pick(r, r.getString(R.string.files_and_sharing));
		AlertDialog pro = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(r.getString(R.string.promote_pro_contents), shadowOf(pro).getMessage().toString());
		// The pro prompt starts nothing until its positive button is tapped.
		assertNull(shadowOf(r).getNextStartedActivity());
		pro.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the click posted to the main looper, so the store intent has been started
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.obdatro.sensorkineticspro", shadowOf(r).getNextStartedActivity().getDataString());
	}

	@Test
	public void newFeaturesLearnMoreOpensPageAndAbortDoesNothing() {
		recorder(ACC);
		// Abort runs first, then learn more, so only the second pass can start anything.
		for (int button : new int[] { R.id.abortBut, R.id.learnMore }) {
			click(R.id.newButton);
			// Consumes the intent that opened NewFeatures, so later pops see only what its results
			// start.
			Intent i = shadowOf(r).getNextStartedActivity();
			NewFeatures nf = Robolectric.buildActivity(NewFeatures.class, i).setup().get();
			nf.findViewById(button).performClick();
			shadowOf(r).receiveResult(i, shadowOf(nf).getResultCode(), null);
		}
		Intent web = shadowOf(r).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.vendor.example/new-features.html", web.getDataString());
		// Exactly one web intent: the abort pass started nothing.
		assertNull(shadowOf(r).getNextStartedActivity());
	}

	@Test
	public void recorderButtonShowsAllOffInfoWithNoMotionSensorOn() {
		// With acc off by delay 4 and light not a motion sensor, no motion sensor is on.
		mainDelay("ACC_DELAY", 4);
		Intent i = mainButton(ACC, Sensor.TYPE_LIGHT);
		assertEquals(AllOffInfo.class.getName(), i.getComponent().getClassName());
		AllOffInfo info = Robolectric.buildActivity(AllOffInfo.class, i).setup().get();
		info.findViewById(R.id.okBut).performClick();
		assertTrue(info.isFinishing());
	}

	/** The row's chart button; the viewer built from the intent it sends. */
	private VectorChartViewer chart(int row, int type) {
		row(row, R.id.viewerBut).performClick();
		Intent i = shadowOf(r).getNextStartedActivity();
		assertEquals(VectorChartViewer.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("ms_mode", false));
		// SENSOR_TYPE carries 0 for the acc row and 1 for the gyro row here, not the Sensor
		// constants (TYPE_ACCELEROMETER is 1).
		assertEquals(type, i.getIntExtra("SENSOR_TYPE", -1));
		return Robolectric.buildActivity(VectorChartViewer.class, i).setup().get();
	}

	@Test
	public void chartButtonsDrawRecordingSmallAndLarge() throws InterruptedException {
		recorder(ACC, GYRO);
		CommonData.getInstance().putNumOfCores(1); // the viewer's large-chart limit is then 4000
		start();
		feed(ACC, 50, 1, 2, 3);
		// 4100 gyro samples exceed the 4000 limit set above, while 50 acc samples stay under it.
		feed(GYRO, 4100, 0.5f, 0.25f, 0);
		click(R.id.onoffBut);
		XYSeries z = ReflectionHelpers.getField(chart(R.id.accRecView, 0), "SensorZSeries");
		assertEquals(51, z.getItemCount()); // the viewer's origin point, then the samples
		assertEquals(CommonData.getInstance().accData.get(49)[0], z.getX(50), 0);
		assertEquals(3, z.getY(50), 0);

		VectorChartViewer v = chart(R.id.gyroRecView, 1);
		XYSeries x = ReflectionHelpers.getField(v, "SensorXSeries");
		// Over the limit, the viewer first holds only its origin point.
		assertEquals(1, x.getItemCount());
		// Lets posted work run for 200 ms of looper time, so the progress dialog is shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ProgressDialog);
		// Polls for up to 1000 × 10 ms = 10 s of wall time while the data loads off the main
		// thread.
		for (int i = 0; i < 1000 && d.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(d.isShowing());
		// 4101 = the origin point plus all 4100 samples.
		assertEquals(4101, x.getItemCount());
		assertEquals(0.5, x.getY(4100), 0);
	}

	@Test
	public void captureIntervalKeepsRateAndSkipsCatchUpAfterGap() {
		prefs("PREF_MS_CAPTURE_RATE", "25");
		recorder(ACC);
		start();
		feed(ACC, 100, 1, 2, 3); // 1 s at 100/s: every 40 ms on the grid, not every 50 ms
		assertEquals(25, CommonData.getInstance().accData.size());
		// A 1 s gap with no readings.
		t += 1_000_000_000L;
		feed(ACC, 20, 1, 2, 3); // after a gap the grid restarts: no burst of the missed samples
		// The 20 readings after the gap span 200 ms, at one per 40 ms: 5 more, 25 + 5 = 30.
		assertEquals(30, CommonData.getInstance().accData.size());
	}

	@Test
	public void rateLimitLabelIntervalAndCap() {
		prefs("PREF_MS_CAPTURE_RATE", "60");
		recorder(ACC);
		assertEquals(" 60/s ", text(0, R.id.rateLimit));
		// 1 000 000 000 ns / 60 = 16 666 666 after integer division.
		assertEquals(16666666, (int) ReflectionHelpers.getField(r, "mMaxRateInterval"));
		prefs("PREF_MS_CAPTURE_RATE", "5000");
		rc.pause().resume();
		assertEquals("sensor", text(0, R.id.rateLimit));
		// 5000/s is capped at an interval of 1 000 000 ns, 1000/s, which the label shows as
		// "sensor".
		assertEquals(1000000, (int) ReflectionHelpers.getField(r, "mMaxRateInterval"));
		prefs("PREF_MS_CAPTURE_RATE", "60");
		rc.pause().resume();
		chooseRate(); // backed out: RESULT_CANCELED, 0, is the maximum
		assertEquals("sensor", text(0, R.id.rateLimit));
		// The cancelled result overrides the stored 60, setting the sensor rate.
		assertEquals(1000000, (int) ReflectionHelpers.getField(r, "mMaxRateInterval"));
	}

	private static float[] last(ArrayList<float[]> data) {
		float[] d = data.get(data.size() - 1);
		// Drops index 0 and keeps the three axis values.
		return new float[] { d[1], d[2], d[3] };
	}

	/** One recording of the readings, 10 ms apart, under this graph mode; its last sample. */
	private float[] accSample(int mode, float[]... readings) {
		prefs("ACC_MODE", mode);
		// Pause and resume so the recorder rereads the graph mode.
		rc.pause().resume();
		start();
		for (float[] v : readings) feed(ACC, 1, v);
		click(R.id.onoffBut);
		float[] d = last(CommonData.getInstance().accData);
		// Clear so the next call's last sample comes only from its own readings.
		click(R.id.clearBut);
		return d;
	}

	@Test
	public void accGraphTypes() {
		recorder(ACC);
		float[] flat = { 0, 0, 9.8f }, upright = { 0, 9.8f, 0 }, v = { 3, 0, 4 };
		assertArrayEquals(new float[] { 3, 0, 4 }, accSample(0, v), 1e-5f);
		assertArrayEquals(new float[] { 0.6f, 2, 4.8f }, accSample(2, v), 1e-5f);
		// Mode 4 gives the magnitude in the first slot: √(3² + 0² + 4²) = 5.
		assertArrayEquals(new float[] { 5, 0, 0 }, accSample(4, v), 1e-5f);
		assertArrayEquals(new float[] { 90, 0, 0 }, accSample(1, flat, upright), 1e-3f);
		assertArrayEquals(new float[] { 1, 2, 4 }, accSample(3, flat, upright), 1e-5f);
	}

	@Test
	public void otherSensorsGraphTypes() {
		prefs("GYRO_MODE", 3);
		prefs("MAG_MODE", 2);
		prefs("GRAV_MODE", 2);
		prefs("LINEAR_MODE", 4);
		recorder(MOTION);
		start();
		feed(GYRO, 11, 1, 0, 0);
		feed(MAG, 1, 26, 13, -26);
		feed(Sensor.TYPE_GRAVITY, 1, 0, 6, 8);
		feed(Sensor.TYPE_LINEAR_ACCELERATION, 1, 2, 3, 6);
		feed(Sensor.TYPE_ROTATION_VECTOR, 1, 0, 0, 0);
		feed(Sensor.TYPE_ROTATION_VECTOR, 1, 0, 0, (float) Math.sqrt(0.5));
		click(R.id.onoffBut);
		CommonData c = CommonData.getInstance();
		// gyro: 0.1 rad integrated over 100 ms, in degrees over 180, offset
		assertArrayEquals(new float[] { (float) Math.toDegrees(0.1) / 180, 2, 4 }, last(c.gyroData), 1e-4f);
		assertArrayEquals(new float[] { 1, 2.5f, 3 }, last(c.magData), 1e-5f);
		assertArrayEquals(new float[] { 0, 2.6f, 4.8f }, last(c.gravData), 1e-5f);
		// Mode 4 again: √(2² + 3² + 6²) = √49 = 7.
		assertArrayEquals(new float[] { 7, 0, 0 }, last(c.linearData), 1e-5f);
		// rotation vector by default: orientation in degrees, here 90 about Z from the first
		assertArrayEquals(new float[] { 0, 0, 90 }, last(c.rotationData), 1e-3f);
	}
}
