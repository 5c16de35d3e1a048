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
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Compass demo. The bearing is computed from low-pass filtered magnetic and gravity vectors, and
 * the accelerometer stands in when there is no gravity sensor.
 */
@SuppressLint("InlinedApi")
public class CompassViewer extends SherlockActivity { // magnetic sensor demo
	/**
	 * 50,000,000 nS is 50 ms, so each sensor feeds at most about 20 updates a second, whatever
	 * delay was requested.
	 */
	private static final double updateLimit = 50000000; // minimum interval between processed events, in nS

	CompassView compassView;
	private TextView xMarker, yMarker, zMarker, xMagValue, yMagValue, zMagValue; // text displays
	protected PowerManager.WakeLock mWakeLock; // allows screen to remain on
	private boolean allowWakeLock = true; // true allows wake lock, else uses Android defaults

	/**
	 * Compared against nanosecond event timestamps. Starting at 0 lets the first event through
	 * once its timestamp passes 50 ms.
	 */
	private double lastMagUpdate = 0, lastGravUpdate = 0; // holds the time last event received for Mag and Grav sensors
	private boolean mSmallDisp = false; // true if small display
	private int mSensorDelay; // requested sensor delay

	private float[] magValues = new float[3]; // holds surface coordinate data
	private float[] gravValues = new float[3];
	/**
	 * The filtered vectors start at zero, so the bearing settles only after many updates.
	 */
	private float[] fMagValues = new float[3]; // holds smoothed surface coordinate data
	private float[] fGravValues = new float[3];

	private boolean hasGravity = false, hasMag = false; // true if device has a requested sensor

	/**
	 * Each update moves the filtered value 4% (mag) or 3% (grav) toward the reading. For example,
	 * old 0 and reading 50 gives 2.0.
	 */
	private static final float MAG_FILT = 0.04f; // low pass digital filter coefficients
	private static final float GRAV_FILT = 0.03f;

    private Sensor mAccSensor, mMagSensor, mGravSensor; // the request sensors
    private SensorManager mSensorManager; // used to access the sensor list

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock); // sets the theme for the title bar
		super.onCreate(savedInstanceState);
		// Small screens show one combined marker line instead of three value fields.
		mSmallDisp = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
		setContentView(R.layout.compass_demo_viewer);

		xMagValue = (TextView) findViewById(R.id.xValue);
		yMagValue = (TextView) findViewById(R.id.yValue);
		zMagValue = (TextView) findViewById(R.id.zValue);
		xMarker = (TextView) findViewById(R.id.xMarker);
		yMarker = (TextView) findViewById(R.id.yMarker);
		zMarker = (TextView) findViewById(R.id.zMarker);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true); //enable icon as button, change title, set sensor delay
		mSensorDelay = getIntent().getIntExtra("SENSOR_DELAY", SensorManager.SENSOR_DELAY_GAME);
		getSupportActionBar().setTitle(getString(R.string.mag_demo_name));

		if (allowWakeLock) {
			// Keeps the screen on, dimmed, while the activity is in the foreground: onPause releases
			// it and onResume acquires it again.
			mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			mWakeLock.acquire();
		}
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Clears any earlier registration of this listener; actual registration happens in
		// onResume.
		mSensorManager.unregisterListener(sensorEventListener);

		if (mSmallDisp) {
			xMagValue.setText("");
			yMagValue.setText("");
			zMagValue.setText("");
			xMarker.setTextSize(14);
			yMarker.setText("");
			yMarker.setWidth(0);
			zMarker.setText("");
			zMarker.setWidth(0);
		}
		compassView = (CompassView) findViewById(R.id.compassView);
	}

	private final SensorEventListener sensorEventListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) { // mandatory method
		}

		// Magnetic events are always used. Of gravity and accelerometer, only the type chosen in
		// registerSensors updates the vector.
		public void onSensorChanged(SensorEvent event) { // gravity sensor is used instead of the accelerometer if it exists
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				updateMag(event.timestamp, event.values[0], event.values[1], event.values[2]);
			} else if (hasGravity) {
				if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
					updateGravity(event.timestamp, event.values[0], event.values[1], event.values[2]);
				}
			} else if (!hasGravity)	{
				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
					updateGravity(event.timestamp, event.values[0], event.values[1], event.values[2]);
				}
			}
		}
	};

	/**
	 * Runs on every onResume, since onPause unregisters. An empty sensor list makes get(0) throw,
	 * so a missing sensor ends in the catch blocks.
	 */
	private void registerSensors() {
		try {
			mMagSensor = mSensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).get(0);
			if (mMagSensor != null) {
				mSensorManager.registerListener(sensorEventListener, mMagSensor, mSensorDelay);
				hasMag = true;
			}
		} catch (Exception e) {
			failedMagSensor();
			hasMag = false;
		}
		// Without a magnetic sensor nothing else is registered and the compass never updates.
		if (hasMag) { // only check for Grav or Acc if the mag sensor is good
			try {
				mGravSensor = mSensorManager.getSensorList(Sensor.TYPE_GRAVITY).get(0);
				if (mGravSensor != null) {
					hasGravity = true;
					mSensorManager.registerListener(sensorEventListener, mGravSensor, mSensorDelay);
				} else {
					hasGravity = false;
				}
			} catch (Exception e) {
				hasGravity = false;
			}
			if (!hasGravity) { // if neither accelerometer or gravity exist, then no sensors and problems
				try {
					mAccSensor = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
					if (mAccSensor != null) {
						mSensorManager.registerListener(sensorEventListener, mAccSensor, mSensorDelay);
					}
				} catch (Exception e) {
					failedAccSensor();
				}
			}
		}
	}

	private void failedAccSensor() {
		Toast.makeText(getApplication(),
				getString(NameInfo.Titles[0]) + " " + getString(R.string.failed_acc_sensor), Toast.LENGTH_LONG).show();
	}

	private void failedMagSensor() {
		Toast.makeText(getApplication(),
				getString(NameInfo.Titles[2]) + " " + getString(R.string.failed_demo_sensor), Toast.LENGTH_LONG).show();
	}

	private void updateMag(long t, float x, float y, float z) { // updates sensors when it is time
		if (t - lastMagUpdate > updateLimit) { // if sensor timestamp is > update limit since last one
			lastMagUpdate = t;
			magValues[0] = x; // save values
			magValues[1] = y;
			magValues[2] = z;
			fMagValues[0] = magValues[0] * MAG_FILT + fMagValues[0] * (1 - MAG_FILT); // creates filtered Mag data
			fMagValues[1] = magValues[1] * MAG_FILT + fMagValues[1] * (1 - MAG_FILT);
			fMagValues[2] = magValues[2] * MAG_FILT + fMagValues[2] * (1 - MAG_FILT);

			if (mSmallDisp) {
				xMarker.setText(String.format("X=%.3f\u03bcT  Y=%.3f\u03bcT  Z=%.3f\u03bcT", magValues[0], magValues[1], magValues[2]));
			} else {
				xMagValue.setText(String.format("%.3f\u03bcT", magValues[0]));
				yMagValue.setText(String.format("%.3f\u03bcT", magValues[1]));
				zMagValue.setText(String.format("%.3f\u03bcT", magValues[2]));
			}
			// Orientation is recomputed only on magnetic updates; gravity events just refresh the
			// filtered vector.
			final float[] compmass = calculateOrientation();
			updateOrientation(compmass);
		}
	}

	private void updateGravity(long t, float x, float y, float z) { // updates sensors when it is time
		if (t - lastGravUpdate > updateLimit) {
			lastGravUpdate = t;
			gravValues[0] = x;
			gravValues[1] = y;
			gravValues[2] = z;
			fGravValues[0] = gravValues[0] * GRAV_FILT + fGravValues[0] * (1 - GRAV_FILT); // creates filtered Grav data
			fGravValues[1] = gravValues[1] * GRAV_FILT + fGravValues[1] * (1 - GRAV_FILT);
			fGravValues[2] = gravValues[2] * GRAV_FILT + fGravValues[2] * (1 - GRAV_FILT);
		}
	}

	private void updateOrientation(final float[] compmass) { // updates the compass with the magnetic sensor data
		if (compassView != null) {
			// compmass[0] is the azimuth in degrees.
			compassView.setBearing(compmass[0]);
			compassView.invalidate();
		}
	}

	private float[] calculateOrientation() { // calculates the orientation with mag and grav vectors
		float[] values = new float[3];
		float[] R = new float[9];
		float[] Re = new float[9];
		// Returns false without filling R when gravity is near zero or the field is too weak, as
		// before the filters build up; R then stays all zeros.
		SensorManager.getRotationMatrix(R, null, fGravValues, fMagValues);
		// Maps device Z to world Y, as for a device held upright facing the user, so the azimuth
		// follows the back of the device.
		SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z, Re);
		SensorManager.getOrientation(Re, values);
		// getOrientation yields radians in the order azimuth, pitch, roll.
		values[0] = (float) Math.toDegrees(values[0]);
		values[1] = (float) Math.toDegrees(values[1]);
		values[2] = (float) Math.toDegrees(values[2]);
		return values;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		registerSensors();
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
		// Repeats the onPause unregister; unregistering a listener that is not registered has no
		// effect.
		mSensorManager.unregisterListener(sensorEventListener);
	}

	@Override
	public void onDestroy() { // free resources
		if (allowWakeLock) {
			if (mWakeLock != null && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		menu.add("Help").setIcon(android.R.drawable.ic_menu_help).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean processed = true;
		super.onOptionsItemSelected(item);
		// An item whose title equals the action bar title is taken as the up icon and closes the
		// screen.
		if (item.getTitle().equals(getSupportActionBar().getTitle())) {
			finish(); // icon acts as back button
		} else if (item.getTitle().equals("Help")) {
			final Intent i = new Intent(CompassViewer.this, HelpViewer.class);
			i.putExtra("HELP_INDEX", 12);
			i.putExtra("HELP_TITLE", getString(R.string.mag_demo_name));
			startActivity(i);
		} else {
			processed = false;
		}
		return processed;
	}
}
