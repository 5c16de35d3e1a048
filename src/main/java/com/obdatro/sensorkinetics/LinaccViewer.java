/*
 * Shows live linear-acceleration readings as three formatted numbers and on the LinaccDial. The
 * sensor listener is registered in onResume and unregistered in onPause and onStop. Each accepted
 * event updates the dial, invalidates it and sets the three text fields. A screen-dim wake lock is
 * acquired in onCreate, acquired again in onResume if needed, and released in onPause and
 * onDestroy.
 */
package com.obdatro.sensorkinetics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

@SuppressLint("InlinedApi")
public class LinaccViewer extends SherlockActivity {
	/**
	 * 50,000,000 ns (SensorEvent timestamps are in nanoseconds) is 50 ms, so at most about 20
	 * readings per second reach the UI.
	 */
	private static final double updateLimit = 50000000;
	private Sensor mLinaccSensor;
	private SensorManager mSensorManager;
	private TextView xLinaccValue;
	private TextView yLinaccValue;
	private TextView zLinaccValue;
	private TextView mUnitX;
	private TextView mUnitY;
	private TextView mUnitZ;
	protected PowerManager.WakeLock mWakeLock;
	private int mSensorType;
	private int mSensorDelay;
	private boolean allowWakeLock = true;
	/**
	 * Timestamp of the last accepted event. It starts at 0, so the first event always passes.
	 */
	private double lastSensorUpdate = 0;
	private boolean mSmallDisp = false;
	private float lacc_x, lacc_y, lacc_z;
	LinaccDial linaccDial;
	private float[] drawValues = new float[3];

	private final SensorEventListener sensorEventListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {

			// Events from any other sensor type are ignored.
			if (event.sensor.getType() != mSensorType)
				return;
			// Events closer than 50 ms to the last accepted one are dropped without updating the
			// timestamp.
			if (event.timestamp - lastSensorUpdate < updateLimit)
				return;
			else
				lastSensorUpdate = event.timestamp;
			drawValues = event.values;
			lacc_x = drawValues[0];
			lacc_y = drawValues[1];
			lacc_z = drawValues[2];
			// The dial only stores the values, so the invalidate call below is what triggers its
			// redraw.
			linaccDial.setLinacc(lacc_x, lacc_y, lacc_z);
			linaccDial.invalidate();
			// Shows three decimals formatted in the default locale.
			xLinaccValue.setText(String.format("%.3f", drawValues[0]));
			yLinaccValue.setText(String.format("%.3f", drawValues[1]));
			zLinaccValue.setText(String.format("%.3f", drawValues[2]));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView for it to apply.
		this.setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);

		// check for a small screen
		int screenSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		mSmallDisp = (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL);

		this.setContentView(R.layout.linacc_test_viewer);
		// get text fields ready for writing
		xLinaccValue = (TextView) findViewById(R.id.xValue);
		yLinaccValue = (TextView) findViewById(R.id.yValue);
		zLinaccValue = (TextView) findViewById(R.id.zValue);
		mUnitX = (TextView) findViewById(R.id.unit01);
		mUnitY = (TextView) findViewById(R.id.unit02);
		mUnitZ = (TextView) findViewById(R.id.unit03);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// retrieve sensor elements from intent
		Intent intent = getIntent();
		mSensorType = Sensor.TYPE_LINEAR_ACCELERATION;
		// The caller can pass SENSOR_DELAY; if it is absent, SENSOR_DELAY_GAME is used.
		mSensorDelay = intent.getIntExtra("SENSOR_DELAY", SensorManager.SENSOR_DELAY_GAME); // GAME
		// set title
		getSupportActionBar().setTitle(getString(R.string.linacc_demo_name));

		// so we don't go to sleep and lose sensor service
		if (allowWakeLock) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// Dims the screen instead of letting the device sleep, so readings keep arriving while
			// the activity is shown.
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			mWakeLock.acquire();
		}

		// get handles for sensors
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.unregisterListener(sensorEventListener);
		// obtain sensor field
		linaccDial = (LinaccDial) findViewById(R.id.linaccDial);

		mUnitX.setText(Html.fromHtml("m/s<sup><small>2</small></sup>"));
		mUnitY.setText(Html.fromHtml("m/s<sup><small>2</small></sup>"));
		mUnitZ.setText(Html.fromHtml("m/s<sup><small>2</small></sup>"));
	}

	private void registerSensor() {
		try {
			// If the device has no linear-acceleration sensor, get(0) throws on the empty list,
			// and the catch shows the failure toast.
			mLinaccSensor = mSensorManager.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION).get(0);
			if (mLinaccSensor != null)
				mSensorManager.registerListener(sensorEventListener, mLinaccSensor, mSensorDelay);
		} catch (Exception e) {
			failedSensor();
		}

	}

	private void failedSensor() {
		// Index 4 of NameInfo.Titles is the linear-acceleration name.
		Toast.makeText(getApplication(), getString(NameInfo.Titles[4]) + " " + getString(R.string.failed_sensor),
				Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		registerSensor();
		if (allowWakeLock && !mWakeLock.isHeld())
			mWakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(sensorEventListener);
		if (allowWakeLock && mWakeLock.isHeld())
			mWakeLock.release();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mSensorManager.unregisterListener(sensorEventListener);
	}

	@Override
	public void onDestroy() {
		// The null check covers the case where onCreate never created the lock.
		if (allowWakeLock && mWakeLock != null && mWakeLock.isHeld())
			mWakeLock.release();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Help").setIcon(android.R.drawable.ic_menu_help).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		// An item whose title equals the action bar title closes the activity.
		if (item.getTitle().equals(getSupportActionBar().getTitle())) {
			finish();
			return true;
		} else if (item.getTitle().equals("Help")) {
			Intent i = new Intent(this, HelpViewer.class);
			// Help opens HelpViewer at help entry 14 and titles it with this demo's name.
			i.putExtra("HELP_INDEX", 14);
			i.putExtra("HELP_TITLE", this.getString(R.string.linacc_demo_name));
			startActivity(i);
			return true;
		} else
			return false;
	}
}
