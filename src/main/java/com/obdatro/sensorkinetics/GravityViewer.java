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
public class GravityViewer extends SherlockActivity {

	GravityDial gravityDial;

	private int mSensorType;
	private int mSensorDelay;
	private SensorManager mSensorManager;
	private Sensor mGravitySensor;
	private TextView xGravValue,yGravValue,zGravValue;
	private float norm_x,norm_y,norm_z;

	/**
	 * Nanoseconds, matching SensorEvent.timestamp, so 50000000 is 50 ms and the display updates at
	 * most about 20 times a second.
	 */
	private static final double updateLimit = 50000000;
	private boolean allowWakeLock = true;
	protected PowerManager.WakeLock mWakeLock;
	private double lastSensorUpdate = 0;
	private TextView gravUnitX,gravUnitY,gravUnitZ;

	private boolean mSmallDisp = false;
	
	private float[] drawValues = new float[3];

	private final SensorEventListener sensorEventListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {

			if (event.sensor.getType() == mSensorType) {

				// Events less than 50 ms after the last accepted one are dropped. lastSensorUpdate
				// starts at 0, so the first event always passes.
				if ( (event.timestamp - lastSensorUpdate) < updateLimit ) {
					// Only update certain number of times a second
				} else {
					lastSensorUpdate = event.timestamp;

					// This keeps a reference to the event's own values array, not a copy.
					drawValues = event.values;

					// Length of the gravity vector, used to scale it to a unit vector for the
					// dial. For example, (0, 0, 9.81) gives a norm of 9.81 and a unit vector of
					// (0, 0, 1). An all-zero reading makes every component 0/0, which is NaN.
					double norm = Math.sqrt(drawValues[0] * drawValues[0] + drawValues[1] * drawValues[1] +drawValues[2] * drawValues[2]);

					norm_x =(float) (drawValues[0] /norm);
					norm_y =(float) (drawValues[1] /norm);
					norm_z =(float) (drawValues[2] /norm);

					// Redraw dial
					gravityDial.setGravity(norm_x,norm_y,norm_z);
					// The dial gets the unit vector, while the text fields below show the raw
					// values in m/s².
					gravityDial.invalidate();
					// Update values
					xGravValue.setText(String.format("%.3f",drawValues[0]));
					yGravValue.setText(String.format("%.3f",drawValues[1]));
					zGravValue.setText(String.format("%.3f",drawValues[2]));

				}// else
			}// if
		}// onSensorChanged

		public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	}; // sensorEventListener

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);

        // check if small display
        mSmallDisp = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;

    	// Set content view
    	setContentView(R.layout.gravity_test_viewer);

    	xGravValue=(TextView)findViewById(R.id.xValue);
    	yGravValue=(TextView)findViewById(R.id.yValue);
    	zGravValue=(TextView)findViewById(R.id.zValue);
    	
    	gravUnitX=(TextView)findViewById(R.id.unit01);
    	gravUnitY=(TextView)findViewById(R.id.unit02);
    	gravUnitZ=(TextView)findViewById(R.id.unit03);

    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  
		Intent mIntent = getIntent();
		// The sensor type is fixed to gravity. Only the "SENSOR_DELAY" extra is read from the intent, and
		// it defaults to SENSOR_DELAY_GAME.
		mSensorType = Sensor.TYPE_GRAVITY;
		mSensorDelay = mIntent.getIntExtra("SENSOR_DELAY", SensorManager.SENSOR_DELAY_GAME);

		getSupportActionBar().setTitle(getString(R.string.gravity_demo_name));
		// Allow the cpu to stay on.
		if(allowWakeLock){
			// The wake lock is held while the activity is in the foreground: onPause releases it and
			// onResume acquires it again.
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			mWakeLock.acquire();
		}

		// Set up sensor manager
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Nothing is registered yet at this point. Registration happens in onResume.
		mSensorManager.unregisterListener(sensorEventListener);

		gravityDial = (GravityDial)findViewById(R.id.gravityDial);
		
		
		gravUnitX.setText(Html.fromHtml("m/s<sup><small>2</small></sup>"));
		gravUnitY.setText(Html.fromHtml("m/s<sup><small>2</small></sup>"));
		gravUnitZ.setText(Html.fromHtml("m/s<sup><small>2</small></sup>"));
	}

	private void registerSensor() {
		try {
			// get(0) throws on an empty list when the device has no gravity sensor. The catch
			// turns that into the failure toast, so the null check only covers a null list
			// element.
			mGravitySensor = mSensorManager.getSensorList(Sensor.TYPE_GRAVITY).get(0);
			if (mGravitySensor != null) {
				mSensorManager.registerListener(sensorEventListener, mGravitySensor, mSensorDelay);
	
			}// if sensor not null

		} catch (Exception e) {
			failedSensor();

		}// catch

	}// registerSensor

	private void failedSensor() {
		Toast.makeText(getApplication(), 
		getString(NameInfo.Titles[3].intValue())+" "+getString(R.string.failed_sensor), 
		Toast.LENGTH_LONG).show();

	}//failedSensor

	@Override
	protected void onResume() {
		super.onResume();

		// setup mSensorManager which is used on resume
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// The listener is registered on every resume and unregistered in onPause, so readings
		// arrive only while the activity is in the foreground.
		registerSensor();
		if(allowWakeLock && !mWakeLock.isHeld())
			mWakeLock.acquire();

	}// onResume

	@Override
	protected void onPause() {
		super.onPause();

		mSensorManager.unregisterListener(sensorEventListener);
		if(allowWakeLock && mWakeLock.isHeld())
			mWakeLock.release();

	}// onPause

	@Override
	protected void onStop() {
		super.onStop();

		mSensorManager.unregisterListener(sensorEventListener);
	}

   	@Override
   	public void onDestroy() {
   		if(allowWakeLock){
   			// Guarded because the lock exists only if allowWakeLock was true in onCreate, and is
   			// held only between onResume and onPause.
   			if(mWakeLock != null && mWakeLock.isHeld()){
   				mWakeLock.release();
   			}
   		}
   		super.onDestroy(); 
   	}

	// Adds the help item to the action bar.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The title "Help" is matched literally in onOptionsItemSelected, so both strings must
		// change together.
		menu.add("Help")
		.setIcon(android.R.drawable.ic_menu_help)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	// Handles the home (up) item and the help item.
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		boolean retVal = false;

		// The up item is recognised by its title matching the action bar title, not by its id.
		if (item.getTitle().equals(getSupportActionBar().getTitle())) {
			finish();

			retVal = true;

		} else {
			if (item.getTitle().equals("Help")) {
				Intent i = new Intent(this, HelpViewer.class);
				// Index 13 of HelpViewer.mHelpLayouts is help_gravity_demo.
				i.putExtra("HELP_INDEX", 13);
				i.putExtra("HELP_TITLE", getString(R.string.gravity_demo_name));
				startActivity(i);

				retVal = true;
			}// if
		}// else

		return retVal;

	}// onOptionsItemSelected




}// GravityViewer
