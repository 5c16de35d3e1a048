/*
 * Runs SensorKineticsActivity with sensors added through Device and sends readings whose
 * timestamps also move the main looper on, then reads the row views to check what was shown. Small
 * helpers read a row's text, take the next started intent, choose a rate spinner position and ask
 * the sensor manager's shadow whether the activity is a registered listener. The tests cover
 * readings, rate changes kept across a restart, the summary page, menus, the global rate,
 * preferences, help, rate conversion, refresh throttling and the ad schedule. Several tests reach
 * private fields and methods by reflection, so renaming those members breaks them.
 */
package com.obdatro.sensorkinetics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Row ids are in the same order as Device.TYPES, so ROWS[id] is the row of the sensor that
	 * getSensorDelay(id) reports on.
	 */
	private static final int[] ROWS = { R.id.accView, R.id.gyroView, R.id.magView, R.id.gravView,
			R.id.linearView, R.id.rotationView, R.id.tempView, R.id.proxView, R.id.lightView,
			R.id.pressView, R.id.humiView };
	/**
	 * One millisecond in nanoseconds, the unit of sensor event timestamps.
	 */
	private static final long MS = 1_000_000L;

	/**
	 * Adds one sensor of every type in Device.TYPES, so every row has a sensor, then creates,
	 * starts and resumes the main screen.
	 */
	private SensorKineticsActivity start() {
		Device.addSensors(Device.TYPES);
		return Robolectric.buildActivity(SensorKineticsActivity.class).setup().get();
	}

	private static String text(Activity a, int row, int id) {
		return ((TextView) a.findViewById(row).findViewById(id)).getText().toString();
	}

	private static String acc(Activity a) {
		return text(a, R.id.accView, R.id.measureValue);
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static void choose(Activity a, int row, int position) {
		((Spinner) a.findViewById(row).findViewById(R.id.sensorMode)).setSelection(position);
		// A spinner's selection callback can arrive later through the main looper; idling the
		// looper runs it before the test checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean listens(SensorKineticsActivity a, int type) {
		// True only if the activity itself is registered for the default sensor of that type.
		return shadowOf(Device.manager()).hasListener(a, Device.manager().getDefaultSensor(type));
	}

	@Test
	public void showsAccelerometerReadingInItsRow() {
		SensorKineticsActivity a = start();
		Device.send(Sensor.TYPE_ACCELEROMETER, 200_000_000L, 1.5f, -2.25f, 9.75f);
		assertEquals("X=1.5000\nY=-2.2500\nZ=9.7500", acc(a));
		for (int row : new int[] { R.id.accView, R.id.humiView }) {
			assertTrue(text(a, row, R.id.mfrData).startsWith("Type: Test sensor"));
		}
	}

	@Test
	public void rowsShowMakerDataValuesAndRatesOrNotAvailable() {
		Device.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_PROXIMITY);
		SensorKineticsActivity a = Robolectric.buildActivity(SensorKineticsActivity.class).setup().get();
		// Sends a reading every 25 ms for 1.5 s. The temperature row's rate then shows 40Hz,
		// because 1 / 0.025 s = 40.
		for (long t = 0; t <= 1500 * MS; t += 25 * MS) {
			Device.send(Sensor.TYPE_ACCELEROMETER, t, 1, 2, 3);
			Device.send(Sensor.TYPE_AMBIENT_TEMPERATURE, t + 1, 21.5f);
			Device.send(Sensor.TYPE_PROXIMITY, t + 2, 5);
		}
		// 13 is the platform value of TYPE_AMBIENT_TEMPERATURE, and Device puts that number into
		// the sensor's name.
		assertTrue(text(a, R.id.tempView, R.id.mfrData).startsWith("Type: Test sensor 13\nMfr: "));
		assertEquals("X=1.0000\nY=2.0000\nZ=3.0000", acc(a));
		assertTrue(text(a, R.id.accView, R.id.rateValue).matches("[0-9]+Hz"));
		assertEquals("Temp=21.500", text(a, R.id.tempView, R.id.measureValue));
		assertEquals("40Hz", text(a, R.id.tempView, R.id.rateValue));
		assertEquals("Prox=5.000", text(a, R.id.proxView, R.id.measureValue));
		View gyro = a.findViewById(R.id.gyroView);
		// No gyroscope was added, so its row shows N/A and removes its spinner. Its value and demo
		// button are INVISIBLE, which still keeps their space in the layout.
		assertEquals("N/A", text(a, R.id.gyroView, R.id.mfrData));
		assertEquals(View.GONE, gyro.findViewById(R.id.sensorMode).getVisibility());
		assertEquals(View.INVISIBLE, gyro.findViewById(R.id.measureValue).getVisibility());
		assertEquals(View.INVISIBLE, gyro.findViewById(R.id.demoBut).getVisibility());
	}

	@Test
	public void rateSpinnerReRegistersTheSensorAndDelaysComeBack() {
		Device.addSensors(Device.TYPES);
		ActivityController<SensorKineticsActivity> c = Robolectric.buildActivity(SensorKineticsActivity.class).setup();
		SensorKineticsActivity a = c.get();
		choose(a, R.id.gyroView, 0);
		assertEquals(0, a.getSensorDelay(1));
		assertTrue(listens(a, Sensor.TYPE_GYROSCOPE));
		// Position 4 turns the accelerometer off: the listener is removed, and the row shows
		// dashes even after later readings.
		choose(a, R.id.accView, 4);
		assertFalse(listens(a, Sensor.TYPE_ACCELEROMETER));
		Device.send(Sensor.TYPE_ACCELEROMETER, 200 * MS, 1, 2, 3);
		Device.send(Sensor.TYPE_GYROSCOPE, 400 * MS, 1, 2, 3);
		assertEquals("X=--\nY=--\nZ=--", acc(a));
		assertEquals("--", text(a, R.id.accView, R.id.rateValue));

		// Destroying and rebuilding the screen shows that both rates were stored and are applied
		// on start, so the row that was turned off stays unregistered.
		c.pause().stop().destroy();
		SensorKineticsActivity b = Robolectric.buildActivity(SensorKineticsActivity.class).setup().get();
		assertEquals(4, b.getSensorDelay(0));
		assertEquals(0, b.getSensorDelay(1));
		assertEquals(4, ((Spinner) b.findViewById(R.id.accView).findViewById(R.id.sensorMode)).getSelectedItemPosition());
		assertFalse(listens(b, Sensor.TYPE_ACCELEROMETER));
		assertTrue(listens(b, Sensor.TYPE_GYROSCOPE));
	}

	@Test
	public void actionBarIconFlipsToSummaryPageAndBack() {
		SensorKineticsActivity a = start();
		ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.view_flipper);
		// The action bar's custom view switches the flipper between page 0, the rows, and page 1,
		// the summary.
		a.getSupportActionBar().getCustomView().performClick();
		assertEquals(1, flipper.getDisplayedChild());
		for (long t = 0; t <= 1500 * MS; t += 25 * MS) {
			Device.send(Sensor.TYPE_ACCELEROMETER, t, 1, 2, 3);
			Device.send(Sensor.TYPE_AMBIENT_TEMPERATURE, t + 1, 21.5f);
		}
		assertEquals("X=1.0000\nY=2.0000\nZ=3.0000", text(a, R.id.accSumView, R.id.measureValue));
		assertTrue(text(a, R.id.accSumView, R.id.rateValue).matches("[0-9]+Hz"));
		assertEquals("Temp=21.500", text(a, R.id.tempSumView, R.id.measureValue));
		assertEquals("40Hz", text(a, R.id.tempSumView, R.id.rateValue));
		// With stored defaults the accelerometer shows UI, delay 2, and the temperature shows
		// Normal, delay 3; Game, further down, is delay 1.
		assertEquals("UI", text(a, R.id.accSumView, R.id.delayValue));
		assertEquals("Normal", text(a, R.id.tempSumView, R.id.delayValue));
		// The main page's row stays empty while the summary is shown; after flipping back, the
		// next reading fills it again.
		assertEquals("", acc(a));

		a.getSupportActionBar().getCustomView().performClick();
		assertEquals(0, flipper.getDisplayedChild());
		Device.send(Sensor.TYPE_ACCELEROMETER, 1700 * MS, 4, 5, 6);
		assertEquals("X=4.0000\nY=5.0000\nZ=6.0000", acc(a));
	}

	@Test
	public void suspendStopsUpdatesAndResumeRestartsThem() {
		SensorKineticsActivity a = start();
		// The menu is built once so that item titles can be read after picks; after Resume, item 2
		// reads Suspend again.
		MenuBuilder mb = Menus.of(a);
		Device.send(Sensor.TYPE_ACCELEROMETER, 200 * MS, 1, 1, 1);
		assertTrue(Menus.pick(mb, "Suspend"));
		Device.send(Sensor.TYPE_ACCELEROMETER, 400 * MS, 2, 2, 2);
		assertEquals("X=1.0000\nY=1.0000\nZ=1.0000", acc(a));
		assertTrue(Menus.pick(mb, "Resume"));
		assertEquals("Suspend", mb.getItem(2).getTitle().toString());
		Device.send(Sensor.TYPE_ACCELEROMETER, 600 * MS, 3, 3, 3);
		assertEquals("X=3.0000\nY=3.0000\nZ=3.0000", acc(a));
	}

	/** Picks Set global rate, presses one button of GlobalRateSet and hands its result back. */
	private static void globalRate(SensorKineticsActivity a, int button) {
		assertTrue(Menus.pick(a, "Set global rate"));
		Intent i = next(a);
		assertEquals(GlobalRateSet.class.getName(), i.getComponent().getClassName());
		GlobalRateSet g = Robolectric.buildActivity(GlobalRateSet.class, i).setup().get();
		g.findViewById(button).performClick();
		assertTrue(g.isFinishing());
		// receiveResult finds the request the main screen used to start this intent and passes it
		// the button's result code with no data.
		shadowOf(a).receiveResult(i, shadowOf(g).getResultCode(), null);
	}

	@Test
	public void globalRateSetsEverySensorAndAllOffShowsInfo() {
		Device.addSensors(Device.TYPES);
		ActivityController<SensorKineticsActivity> c = Robolectric.buildActivity(SensorKineticsActivity.class).setup();
		SensorKineticsActivity a = c.get();
		globalRate(a, R.id.all_game);
		// Aborting after all_game must leave the game rate, position 1, in place on all 11 rows.
		globalRate(a, R.id.abortBut);
		for (int id = 0; id < 11; id++) {
			assertEquals(1, a.getSensorDelay(id));
			assertEquals(1, ((Spinner) a.findViewById(ROWS[id]).findViewById(R.id.sensorMode)).getSelectedItemPosition());
		}
		assertEquals("Game", text(a, R.id.humiSumView, R.id.delayValue));
		assertTrue(listens(a, Sensor.TYPE_RELATIVE_HUMIDITY));

		// all_off sets every delay to 4, which leaves the sensor manager with no listeners at all.
		globalRate(a, R.id.all_off);
		assertEquals(4, a.getSensorDelay(10));
		assertTrue(shadowOf(Device.manager()).getListeners().isEmpty());
		a.findViewById(R.id.multiSensors).performClick();
		Intent info = next(a);
		assertEquals(AllOffInfo.class.getName(), info.getComponent().getClassName());
		AllOffInfo ok = Robolectric.buildActivity(AllOffInfo.class, info).setup().get();
		ok.findViewById(R.id.okBut).performClick();
		assertTrue(ok.isFinishing());

		c.pause().stop().destroy();
		SensorKineticsActivity b = Robolectric.buildActivity(SensorKineticsActivity.class).setup().get();
		// With every sensor stored as off, the rebuilt screen opens AllOffInfo by itself when it
		// starts.
		assertEquals(AllOffInfo.class.getName(), next(b).getComponent().getClassName());
	}

	@Test
	public void preferencesChangeRefreshPeriodAndLanguage() {
		// Starting in French makes the switch to English show in both the default locale and the
		// resources' configuration.
		Locale.setDefault(Locale.FRANCE);
		SensorKineticsActivity a = start();
		assertTrue(Menus.pick(a, "Preferences"));
		Intent i = next(a);
		Preferences p = Robolectric.buildActivity(Preferences.class, i).setup().get();
		((ListPreference) p.findPreference(Preferences.PREF_SCREEN_UPDATE)).setValue("1000000000");
		((CheckBoxPreference) p.findPreference(Preferences.PREF_FORCE_ENGLISH)).setChecked(true);
		shadowOf(a).receiveResult(i, shadowOf(p).getResultCode(), null);

		Device.send(Sensor.TYPE_ACCELEROMETER, 1100 * MS, 1, 1, 1);
		Device.send(Sensor.TYPE_ACCELEROMETER, 1500 * MS, 2, 2, 2);
		// The 1500 ms reading falls inside the one-second period that the 1100 ms reading opened,
		// so the first value stays.
		assertEquals("X=1.0000\nY=1.0000\nZ=1.0000", acc(a));
		assertEquals("en", Locale.getDefault().toString());
		assertEquals("en", a.getResources().getConfiguration().locale.toString());
	}

	@Test
	public void helpListsTitlesOpensFaqInBrowserAndPagesInViewer() {
		SensorKineticsActivity a = start();
		assertTrue(Menus.pick(a, "Help"));
		HelpList h = Robolectric.buildActivity(HelpList.class, next(a)).setup().get();
		ListView l = h.getListView();
		String[] titles = h.getResources().getStringArray(R.array.help_titles);
		assertEquals(26, l.getAdapter().getCount());
		assertEquals(titles[25], l.getAdapter().getItem(25));
		// Row 2 goes to the FAQ in a browser, while row 17 opens HelpViewer with that index and
		// shows the matching title.
		l.performItemClick(null, 2, 2);
		Intent faq = next(h);
		assertEquals(Intent.ACTION_VIEW, faq.getAction());
		assertEquals("http://www.helpsite.example/faq-android.html", faq.getDataString());
		l.performItemClick(null, 17, 17);
		Intent page = next(h);
		assertEquals(HelpViewer.class.getName(), page.getComponent().getClassName());
		assertEquals(17, page.getIntExtra("HELP_INDEX", -1));
		HelpViewer v = Robolectric.buildActivity(HelpViewer.class, page).setup().get();
		assertEquals(titles[17], ((TextView) v.findViewById(R.id.helpTitle)).getText().toString());
	}

	@Test
	public void convertRatesTurnLapsesAndCountsIntoWholeHz() {
		SensorKineticsActivity a = start();
		// Turns a time between readings, in seconds, into whole Hz: 1 / 0.3 = 3.33 shows as 3, and
		// 1 / 0.025 = 40. Infinite, zero or negative times give 0.
		assertEquals(3, a.convertRate(0.3));
		assertEquals(40, a.convertRate(0.025));
		assertEquals(0, a.convertRate(Double.POSITIVE_INFINITY));
		assertEquals(0, a.convertRate(0.0));
		assertEquals(0, a.convertRate(-0.1));
		// Each pair is a count and delta_time in milliseconds, stored as seconds. With 0.125 s the
		// count comes back unchanged; a zero or negative delta_time gives 0.
		int[][] cases = { { 400, 125 }, { 7, 125 }, { 0, 125 }, { 400, 0 }, { 400, -1 } };
		int[] expected = { 400, 7, 0, 0, 0 };
		for (int k = 0; k < cases.length; k++) {
			ReflectionHelpers.setField(a, "delta_time", cases[k][1] / 1000.0);
			assertEquals(expected[k], (int) (Integer) ReflectionHelpers.callInstanceMethod(a, "convertRateS",
					ClassParameter.from(int.class, cases[k][0])));
		}
	}

	@Test
	public void storedDelaysOutOfRangeReadAsOff() {
		Device.addSensors(Device.TYPES);
		// The stored values 7 and -1 are out of range and read as 4, off, while 0 is kept. Rows
		// with nothing stored take defaults, such as 2 for gravity and 3 for temperature.
		RuntimeEnvironment.getApplication().getSharedPreferences("SensorKineticsActivity", 0).edit()
				.putInt("ACC_DELAY", 7).putInt("GYRO_DELAY", -1).putInt("MAG_DELAY", 0).commit();
		SensorKineticsActivity a = Robolectric.buildActivity(SensorKineticsActivity.class).setup().get();
		assertEquals(4, a.getSensorDelay(0));
		assertEquals(4, a.getSensorDelay(1));
		assertEquals(0, a.getSensorDelay(2));
		assertEquals(2, a.getSensorDelay(3));
		assertEquals(3, a.getSensorDelay(6));
		assertFalse(listens(a, Sensor.TYPE_ACCELEROMETER));
		assertFalse(listens(a, Sensor.TYPE_GYROSCOPE));
	}

	@Test
	public void accelerometerValuesAreHeldOncePerRefreshPeriod() {
		SensorKineticsActivity a = start();
		Device.send(Sensor.TYPE_ACCELEROMETER, 1000 * MS, 1, 1, 1);
		Device.send(Sensor.TYPE_ACCELEROMETER, 1100 * MS, 2, 2, 2);
		// The gyroscope readings move the clock on between accelerometer readings; only the
		// accelerometer row is checked.
		Device.send(Sensor.TYPE_GYROSCOPE, 1130 * MS, 0, 0, 0);
		assertEquals("within a period the first value stays", "X=1.0000\nY=1.0000\nZ=1.0000", acc(a));
		Device.send(Sensor.TYPE_ACCELEROMETER, 1200 * MS, 3, 3, 3);
		Device.send(Sensor.TYPE_GYROSCOPE, 1260 * MS, 0, 0, 0);
		assertEquals("X=3.0000\nY=3.0000\nZ=3.0000", acc(a));
		Device.send(Sensor.TYPE_ACCELEROMETER, 1270 * MS, 4, 4, 4);
		Device.send(Sensor.TYPE_GYROSCOPE, 1400 * MS, 0, 0, 0);
		assertEquals("the mark moves one period, not to the event", "X=4.0000\nY=4.0000\nZ=4.0000", acc(a));
		Device.send(Sensor.TYPE_ACCELEROMETER, 2000 * MS, 5, 5, 5);
		Device.send(Sensor.TYPE_ACCELEROMETER, 2050 * MS, 6, 6, 6);
		Device.send(Sensor.TYPE_GYROSCOPE, 2130 * MS, 0, 0, 0);
		assertEquals("after a long gap the mark snaps to the event", "X=5.0000\nY=5.0000\nZ=5.0000", acc(a));
	}

	/** Pauses and resumes with the last ad far enough back; true if an ad was shown. */
	private static boolean resume(ActivityController<SensorKineticsActivity> c, double secondsAgo) {
		// lastAdTime is kept in seconds on the System.nanoTime clock, so this sets the last ad the
		// given number of seconds back.
		double before = System.nanoTime() / 1E9 - secondsAgo;
		ReflectionHelpers.setField(c.get(), "lastAdTime", before);
		c.pause().resume();
		// Showing an ad overwrites lastAdTime, so a changed value means an ad was shown.
		return (double) (Double) ReflectionHelpers.getField(c.get(), "lastAdTime") != before;
	}

	@Test
	public void adsShowOnTheScheduledResumes() {
		Device.addSensors(Device.TYPES);
		ActivityController<SensorKineticsActivity> c = Robolectric.buildActivity(SensorKineticsActivity.class).setup();
		List<Integer> shown = new ArrayList<>();
		// Resumes until the shared counter passes 30, recording the counter's value before each
		// resume that showed an ad.
		while (CommonData.getInstance().getAdControl() <= 30) {
			int count = CommonData.getInstance().getAdControl();
			if (resume(c, 30)) {
				shown.add(count);
				// Right after an ad the next resume shows none, even with 30 s set, and the
				// counter then stands one past its value before the ad.
				assertFalse("the resume after an ad shows none", resume(c, 30));
				assertEquals(count + 1, CommonData.getInstance().getAdControl());
			}
		}
		assertEquals(Arrays.asList(2, 5, 8, 11, 15, 20, 24, 28), shown);
	}

	@Test
	public void noAdWithin25SecondsOfTheLast() {
		Device.addSensors(Device.TYPES);
		ActivityController<SensorKineticsActivity> c = Robolectric.buildActivity(SensorKineticsActivity.class).setup();
		assertFalse(resume(c, 30));
		// At count 2 an ad is due, but 24 s is within 25 s of the last one. At count 5, 26 s is
		// enough.
		assertFalse("count 2, but 24 s after the last", resume(c, 24));
		assertEquals(3, CommonData.getInstance().getAdControl());
		resume(c, 30);
		resume(c, 30);
		assertTrue("count 5, 26 s after the last", resume(c, 26));
	}
}
