/*
 * Shows live readings and event rates for up to eleven Android sensors (six three-axis motion
 * sensors and five single-value environment sensors) on two flipper pages: a main page of
 * SensorView panels and a summary page of SumSensorView panels. Each sensor's delay code is loaded
 * from private preferences in onCreate, saved in onPause, and changed per sensor through the panel
 * listener or for all sensors through the global-rate screen; every change re-registers the
 * activity with SensorManager. Sensor events arrive in onSensorChanged, which stores the latest
 * values and counts events per sensor. At a preference-controlled interval it pushes text and
 * computed rates to whichever page mMode selects. onResume re-registers active sensors and runs a
 * counter-based schedule for showing an interstitial ad.
 */
package com.obdatro.sensorkinetics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Delay codes 0 to 3 equal SensorManager's SENSOR_DELAY_FASTEST, GAME, UI and NORMAL constants, so
 * a stored code is passed straight to registerListener. Code 4, used throughout without a name,
 * means the sensor is switched off and must never be registered. Sensor ids 0 to 10 (acc, gyro,
 * mag, gravity, linear, rotation, temp, proximity, light, pressure, humidity) are the same numbers
 * given to the views through setType and used by getSensorDelay and the panel listener.
 */
public class SensorKineticsActivity extends SherlockActivity implements SensorEventListener {

	// Sensor Rate
	final static int FASTEST = 0;
	final static int GAME = 1;
	final static int UI = 2;
	final static int NORMAL = 3;

	private final static String TAG = "SK Main";

	/**
	 * Number of screen refreshes per rate window: updateScreenRate recomputes the motion-sensor
	 * rates only on every 8th refresh and divides by this same factor to scale one refresh
	 * interval up to the whole window.
	 */
	private final static int rateLimit = 8;

	// The gross sensor activation rate based on the event delta t
	private int accRate = 0;
	/**
	 * Last computed events-per-second figure for each sensor; the motion ones are set by
	 * updateScreenRate and the scalar ones by their own update method.
	 */
	private int gyroRate = 0;
	private int magRate = 0;
	private int gravRate = 0;
	private int linearRate = 0;
	private int rotationRate = 0;
	private int tempRate = 0;
	private int proxRate = 0;
	private int lightRate = 0;
	private int pressRate = 0;
	private int humiRate = 0;

	// Last update timestamps
	private long lastAccUpdate = 0;
	private long lastGyroUpdate = 0;
	private long lastMagUpdate = 0;
	private long lastGravUpdate = 0;
	private long lastLinearUpdate = 0;
	private long lastRotationUpdate = 0;
	/**
	 * Event timestamp in nanoseconds of the last screen refresh; shared by all sensors, so
	 * whichever sensor's event crosses the interval first triggers the refresh for every panel.
	 */
	private long last_timestamp = 0;
	/**
	 * Counts screen refreshes so updateScreenRate can act on every rateLimit-th one.
	 */
	private int rateCtr = 0;
	private long lastTempUpdate = 0;
	private long lastProxUpdate = 0;
	private long lastLightUpdate = 0;
	private long lastPressUpdate = 0;
	private long lastHumiUpdate = 0;

	// Event counters per sensor
	private int accCounter = 0;
	/**
	 * Each counter pair holds the running event total and the total at the last rate computation,
	 * so their difference is the number of events in the last window.
	 */
	private int lastAccCount = 0;
	private int gyroCounter = 0;
	private int lastGyroCount = 0;
	private int magCounter = 0;
	private int lastMagCount = 0;
	private int gravCounter = 0;
	private int lastGravCount = 0;
	private int linearCounter = 0;
	private int lastLinearCount = 0;
	private int rotationCounter = 0;
	private int lastRotationCount = 0;
	private int tempCounter = 0;
	private int lastTempCount = 0;
	private int proxCounter = 0;
	private int lastProxCount = 0;
	private int lightCounter = 0;
	private int lastLightCount = 0;
	private int pressCounter = 0;
	private int lastPressCount = 0;
	private int humiCounter = 0;
	private int lastHumiCount = 0;

	/**
	 * Seconds from System.nanoTime at the current event and at the last refresh; delta_time is
	 * their difference and is the interval convertRateS divides by.
	 */
	private double cur_sensor_time;
	private double sensor_update_time;
	private double delta_time;
	/**
	 * Refresh interval in nanoseconds, replaced from the PREF_SCREEN_UPDATE preference; the
	 * default 125000000 is 0.125 s, so about eight refreshes per second.
	 */
	private long measureUpdateLimit = 125000000L;

	private boolean mRateTest = false;

	/**
	 * Set when a chart viewer is launched from a panel so a second tap cannot start another;
	 * onResume clears it.
	 */
	private boolean mViewerClicked = false;
	/**
	 * While false, onSensorChanged ignores all events, freezing every panel; toggled by the
	 * Suspend/Resume menu item.
	 */
	private boolean measureOn = true;

	// Sensor Present
	private boolean hasAcc = false;
	private boolean hasGyro = false;
	private boolean hasTemp = false;
	private boolean hasProx = false;
	private boolean hasMagnet = false;
	private boolean hasLight = false;
	private boolean hasPress = false;
	private boolean hasHumidity = false;
	private boolean hasGravity = false;
	private boolean hasLinear = false;
	private boolean hasRotation = false;

	/**
	 * Id of the panel last touched, kept so onActivityResult for the chart bridge knows which
	 * sensor to open.
	 */
	private int mSensorId;

	private SensorManager mSensorManager;

	// Sensor Default Modes
	private int mAccDelay;
	/**
	 * Per-sensor delay codes (0 to 4); restoreUIState clamps any stored value outside 0 to 4 to 4.
	 */
	private int mGyroDelay;
	private int mMagDelay;
	private int mGravDelay;
	private int mLinearDelay;
	private int mRotationDelay;

	// Accelerometer Data
	private float acc_x;
	private float acc_y;
	private float acc_z;
	private SensorView accView;
	private SumSensorView accSumView;
	private Sensor mAccSensor;

	// Gyroscope Data
	private float gyro_x;
	private float gyro_y;
	private float gyro_z;
	private SensorView gyroView;
	private SumSensorView gyroSumView;
	private Sensor mGyroSensor;

	// Magnet Data
	private float mag_x;
	private float mag_y;
	private float mag_z;
	private SensorView magView;
	private SumSensorView magSumView;
	private Sensor mMagSensor;

	// Gravity Data
	private float grav_x;
	private float grav_y;
	private float grav_z;
	private SensorView gravView;
	private SumSensorView gravSumView;
	private Sensor mGravitySensor;

	// Linear Acceleration Data
	private float linear_x;
	private float linear_y;
	private float linear_z;
	private SensorView linearView;
	private SumSensorView linearSumView;
	private Sensor mLinearSensor;

	// Rotation Vector Data
	private float rotation_x;
	private float rotation_y;
	private float rotation_z;
	private SensorView rotationView;
	private SumSensorView rotationSumView;
	private Sensor mRotationSensor;

	// Temperature Data
	private int mTempDelay;
	private SensorView tempView;
	private SumSensorView tempSumView;
	private Sensor mTempSensor;

	// Proximity Data
	private int mProxDelay;
	private SensorView proxView;
	private SumSensorView proxSumView;
	private Sensor mProxSensor;

	// Light Data
	private int mLightDelay;
	private SensorView lightView;
	private SumSensorView lightSumView;
	private Sensor mLightSensor;

	// Pressure Data
	private int mPressDelay;
	private SensorView pressView;
	private SumSensorView pressSumView;
	private Sensor mPressSensor;

	// Humidity Data
	private int mHumiDelay;
	private SensorView humiView;
	private SumSensorView humiSumView;
	private Sensor mHumiSensor;

	// Sensors registration delays
	private static final String ACC_DELAY = "ACC_DELAY";
	private static final String GYRO_DELAY = "GYRO_DELAY";
	private static final String MAG_DELAY = "MAG_DELAY";
	private static final String GRAV_DELAY = "GRAV_DELAY";
	private static final String LINEAR_DELAY = "LINEAR_DELAY";
	private static final String ROTATION_DELAY = "ROTATION_DELAY";
	private static final String TEMP_DELAY = "TEMP_DELAY";
	private static final String PROX_DELAY = "PROX_DELAY";
	private static final String LIGHT_DELAY = "LIGHT_DELAY";
	private static final String PRESS_DELAY = "PRESS_DELAY";
	private static final String HUMI_DELAY = "HUMI_DELAY";

	private static final String RATE_TEST = "RATE_TEST";

	private Button multiSensorRec;
	private Button multiSensorRec2;

	// View Flipper Info
	private ViewFlipper mViewFlipper;
	/**
	 * 0 while the main page is shown and 1 for the summary page; every update writes only to the
	 * views of the current page.
	 */
	private int mMode = 0;

	private InterstitialAd mInterstitialAd;

	/**
	 * Value of the shared ad counter read at the latest counted resume; showAdControl decides from
	 * it whether an ad is due.
	 */
	private int curAdControl;

	/**
	 * Set when an ad is shown so the next onResume skips ad handling once.
	 */
	private boolean adCalled = false;

	/**
	 * Time in seconds (System.nanoTime / 1e9) of the last ad shown; ads closer together than 25 s
	 * are skipped.
	 */
	private double lastAdTime;
	private boolean forceEnglish;

	/**
	 * Builds the activity in a fixed order. Preferences are restored first, because the delay
	 * codes must exist before any sensor is registered. Then the ad is prepared, views are bound,
	 * and each sensor is detected and registered. Last come the all-off check, the screen
	 * preferences and the device facts stored in CommonData.
	 */
	@SuppressLint("InlinedApi")
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Restore preferences
		restoreUIState();

		// Viewer clicked flag for handling return
		mViewerClicked = false;
		getSupportActionBar().setTitle(R.string.app_name_short);

		// Interstitial ad code
		mInterstitialAd = new InterstitialAd(this);
		// The first interstitial is requested at once so it may be loaded by the time onResume
		// decides to show one; the shared ad counter starts again at 0.
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
		CommonData.getInstance().putAdControl(0);
		// After an ad is dismissed the next one is requested, so isLoaded can be true at a later
		// resume.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitialAd.loadAd(adRequest);
			}
		});

		adCalled = false;
		lastAdTime = 0.0;

		// The flipper holds the main page and the summary page; the action bar icons below move
		// between them.
		mViewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);

		// Link views to main screen sensor views
		accView = (SensorView) findViewById(R.id.accView);
		// The type number passed to each panel is the sensor id it reports back to sensorListener
		// and uses with getSensorDelay.
		accView.setType(0);
		gyroView = (SensorView) findViewById(R.id.gyroView);
		gyroView.setType(1);
		magView = (SensorView) findViewById(R.id.magView);
		magView.setType(2);
		gravView = (SensorView) findViewById(R.id.gravView);
		gravView.setType(3);
		linearView = (SensorView) findViewById(R.id.linearView);
		linearView.setType(4);
		rotationView = (SensorView) findViewById(R.id.rotationView);
		rotationView.setType(5);
		tempView = (SensorView) findViewById(R.id.tempView);
		tempView.setType(6);
		proxView = (SensorView) findViewById(R.id.proxView);
		proxView.setType(7);
		lightView = (SensorView) findViewById(R.id.lightView);
		lightView.setType(8);
		pressView = (SensorView) findViewById(R.id.pressView);
		pressView.setType(9);
		humiView = (SensorView) findViewById(R.id.humiView);
		humiView.setType(10);

		// Multi-sensor recorder
		multiSensorRec = (Button) findViewById(R.id.multiSensors);
		// Both recorder buttons lead to the same startMultiSensor path.
		multiSensorRec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startMultiSensor();
			}
		});

		multiSensorRec2 = (Button) findViewById(R.id.multiSensors2);
		multiSensorRec2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startMultiSensor();
			}
		});

		// Link views to view flipper sensor views
		accSumView = (SumSensorView) findViewById(R.id.accSumView);
		// Summary panels get the same ids as their main-page counterparts so rates and modes can
		// be routed by id.
		accSumView.setType(0);
		gyroSumView = (SumSensorView) findViewById(R.id.gyroSumView);
		gyroSumView.setType(1);
		magSumView = (SumSensorView) findViewById(R.id.magSumView);
		magSumView.setType(2);
		gravSumView = (SumSensorView) findViewById(R.id.gravSumView);
		gravSumView.setType(3);
		linearSumView = (SumSensorView) findViewById(R.id.linearSumView);
		linearSumView.setType(4);
		rotationSumView = (SumSensorView) findViewById(R.id.rotationSumView);
		rotationSumView.setType(5);
		tempSumView = (SumSensorView) findViewById(R.id.tempSumView);
		tempSumView.setType(6);
		proxSumView = (SumSensorView) findViewById(R.id.proxSumView);
		proxSumView.setType(7);
		lightSumView = (SumSensorView) findViewById(R.id.lightSumView);
		lightSumView.setType(8);
		pressSumView = (SumSensorView) findViewById(R.id.pressSumView);
		pressSumView.setType(9);
		humiSumView = (SumSensorView) findViewById(R.id.humiSumView);
		humiSumView.setType(10);

		// The icons are inflated with accView only as a layout-params source and are not attached
		// to it; they become the action bar's custom view.
		sdMainIcon = LayoutInflater.from(this).inflate(R.layout.sd_main_view,
				accView, false);
		sdSummaryIcon = LayoutInflater.from(this).inflate(
				R.layout.sd_summary_view, accView, false);
		// Tapping the main icon flips forward to the summary page and sets mMode to 1, so later
		// updates go to the summary panels; the summary icon reverses both steps.
		sdMainIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getSupportActionBar().setCustomView(sdSummaryIcon);
				mMode = 1;
				mViewFlipper.showNext();
			}
		});

		sdSummaryIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mViewFlipper.showPrevious();
				getSupportActionBar().setCustomView(sdMainIcon);
				mMode = 0;
			}
		});

		// Only show the main sensor icon for the action bar
		getSupportActionBar().setCustomView(sdMainIcon);
		// Custom views in the action bar are shown only when this flag is enabled.
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		// Each block below repeats one pattern: test for the sensor, fetch its default instance,
		// give the panel its hardware description and listener, set both panels' modes, and
		// register unless the code is 4. Missing sensors are marked unavailable on both panels.
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		hasAcc = isSensorPresent(Sensor.TYPE_ACCELEROMETER);

		// Accelerometer
		if (hasAcc) {
			accView.setAvailable(true);
			mAccSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			accView.setMfrData(getSensorData(mAccSensor, "Accelerometer Sensor"));
			accView.setOnSensorChangeListener(sensorListener);
			accView.setMode(mAccDelay);
			accSumView.setMode(mAccDelay);
			// Registering with the stored code works because codes 0 to 3 are SensorManager's
			// delay constants.
			if (mAccDelay != 4)
				mSensorManager.registerListener(this, mAccSensor, mAccDelay);
		} else {
			accView.setAvailable(false);
			accSumView.setAvailable(false);
		}

		hasGyro = isSensorPresent(Sensor.TYPE_GYROSCOPE);

		// Gyroscope
		if (hasGyro) {
			gyroView.setAvailable(true);
			mGyroSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			gyroView.setMfrData(getSensorData(mGyroSensor, "Gyroscope Sensor"));
			gyroView.setOnSensorChangeListener(sensorListener);
			gyroView.setMode(mGyroDelay);
			gyroSumView.setMode(mGyroDelay);
			if (mGyroDelay != 4)
				mSensorManager.registerListener(this, mGyroSensor, mGyroDelay);
		} else {
			gyroView.setAvailable(false);
			gyroSumView.setAvailable(false);
		}

		hasMagnet = isSensorPresent(Sensor.TYPE_MAGNETIC_FIELD);

		// Magnet
		if (hasMagnet) {
			magView.setAvailable(true);
			mMagSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			magView.setMfrData(getSensorData(mMagSensor, "Magnetic Sensor"));
			magView.setOnSensorChangeListener(sensorListener);
			magView.setMode(mMagDelay);
			magSumView.setMode(mMagDelay);
			if (mMagDelay != 4)
				mSensorManager.registerListener(this, mMagSensor, mMagDelay);
		} else {
			magView.setAvailable(false);
			magSumView.setAvailable(false);
		}
		
		hasGravity = isSensorPresent(Sensor.TYPE_GRAVITY);

		// Gravity
		if (hasGravity) {
			gravView.setAvailable(true);
			mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
			gravView.setMfrData(getSensorData(mGravitySensor, "Gravity Sensor"));
			gravView.setOnSensorChangeListener(sensorListener);
			gravView.setMode(mGravDelay);
			gravSumView.setMode(mGravDelay);
			if (mGravDelay != 4)
				mSensorManager.registerListener(this, mGravitySensor, mGravDelay);
		} else {
			gravView.setAvailable(false);
			gravSumView.setAvailable(false);
		}

		hasLinear = isSensorPresent(Sensor.TYPE_LINEAR_ACCELERATION);
		
		// Linear Acc
		if (hasLinear) {
			linearView.setAvailable(true);
			mLinearSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
			linearView.setMfrData(getSensorData(mLinearSensor, "Linear Acceleration Sensor"));
			linearView.setOnSensorChangeListener(sensorListener);
			linearView.setMode(mLinearDelay);
			linearSumView.setMode(mLinearDelay);
			if (mLinearDelay != 4)
				mSensorManager.registerListener(this, mLinearSensor, mLinearDelay);
		} else {
			linearView.setAvailable(false);
			linearSumView.setAvailable(false);
		}

		hasRotation = isSensorPresent(Sensor.TYPE_ROTATION_VECTOR);

		// Rotation Vector
		if (hasRotation) {
			rotationView.setAvailable(true);
			mRotationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
			rotationView.setMfrData(getSensorData(mRotationSensor, "Rotation Vector Sensor"));
			rotationView.setOnSensorChangeListener(sensorListener);
			rotationView.setMode(mRotationDelay);
			rotationSumView.setMode(mRotationDelay);
			if (mRotationDelay != 4)
				mSensorManager.registerListener(this, mRotationSensor, mRotationDelay);
		} else {
			rotationView.setAvailable(false);
			rotationSumView.setAvailable(false);
		}

		hasTemp = isSensorPresent(Sensor.TYPE_AMBIENT_TEMPERATURE);

		if (hasTemp) {
			tempView.setAvailable(true);
			mTempSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
			tempView.setMfrData(getSensorData(mTempSensor,
					"Ambient Temperature Sensor"));
			tempView.setOnSensorChangeListener(sensorListener);
			tempView.setMode(mTempDelay);
			tempSumView.setMode(mTempDelay);
			if (mTempDelay != 4)
				mSensorManager.registerListener(this, mTempSensor, mTempDelay);
		} else {
			tempView.setAvailable(false);
			tempSumView.setAvailable(false);
		}

		hasProx = isSensorPresent(Sensor.TYPE_PROXIMITY);

		// For the environment sensors availability is set from the flag in both branches, before
		// the present-only setup.
		proxView.setAvailable(hasProx);
		proxSumView.setAvailable(hasProx);

		if (hasProx) {
			mProxSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			proxView.setMfrData(getSensorData(mProxSensor, "Proximity Sensor"));
			proxView.setOnSensorChangeListener(sensorListener);
			proxView.setMode(mProxDelay);
			proxSumView.setMode(mProxDelay);
			if (mProxDelay != 4)
				mSensorManager.registerListener(this, mProxSensor, mProxDelay);
		}

		hasLight = isSensorPresent(Sensor.TYPE_LIGHT);

		lightView.setAvailable(hasLight);
		lightSumView.setAvailable(hasLight);

		if (hasLight) {
			mLightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			lightView.setMfrData(getSensorData(mLightSensor, "Light Sensor"));
			lightView.setOnSensorChangeListener(sensorListener);
			lightView.setMode(mLightDelay);
			lightSumView.setMode(mLightDelay);
			if (mLightDelay != 4)
				mSensorManager.registerListener(this, mLightSensor, mLightDelay);
		}

		hasPress = isSensorPresent(Sensor.TYPE_PRESSURE);

		pressView.setAvailable(hasPress);
		pressSumView.setAvailable(hasPress);

		if (hasPress) {
			mPressSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
			pressView.setMfrData(getSensorData(mPressSensor, "Pressure Sensor"));
			pressView.setOnSensorChangeListener(sensorListener);
			pressView.setMode(mPressDelay);
			pressSumView.setMode(mPressDelay);
			// restoreUIState keeps codes within 0 to 4, so the < 4 test here has the same effect
			// as != 4.
			if (mPressDelay < 4)
				mSensorManager.registerListener(this, mPressSensor, mPressDelay);
		}

		hasHumidity = isSensorPresent(Sensor.TYPE_RELATIVE_HUMIDITY);

		humiView.setAvailable(hasHumidity);
		humiSumView.setAvailable(hasHumidity);

		if (hasHumidity) {
			mHumiSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
			humiView.setMfrData(getSensorData(mHumiSensor,
					"Relative Humidity Sensor"));
			humiView.setOnSensorChangeListener(sensorListener);
			humiView.setMode(mHumiDelay);
			humiSumView.setMode(mHumiDelay);
			if (mHumiDelay < 4)
				mSensorManager.registerListener(this, mHumiSensor, mHumiDelay);
		}

		// Runs after every sensor has been examined; if no present sensor is switched on (or none
		// is present at all) the all-off info screen is started.
		allSensorsOff();

		// Loads the refresh interval and the language override before the first event is handled.
		updateFromPreferences();

		CommonData.getInstance().putNumOfCores(getNumCores());

		// The short-circuit order matters: hasPermanentMenuKey exists only from API 14, so below
		// 14 the call is skipped. Devices on API 11 to 13, or later devices without a hardware
		// menu key, are recorded as having none.
		if ((Build.VERSION.SDK_INT > 10) &&
				( (Build.VERSION.SDK_INT < 14) || !(ViewConfiguration.get(this).hasPermanentMenuKey()))) {
			CommonData.getInstance().putHasMenuKey(false);
		} else {
			CommonData.getInstance().putHasMenuKey(true);
		}

		
	}

	/**
	 * Counts entries named cpu followed by digits in the kernel's CPU directory, giving the number
	 * of cores listed there.
	 */
	private int getNumCores() {
		// Private Class to display only CPU devices in the /sys/devices/system/cpu
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// Check if filename is "cpu", followed by one or more digits
				if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
					return true;
				}
				return false;
			}
		}

		// listFiles returns null when the directory cannot be read; the resulting exception, like
		// any other here, makes the method report 1 core.
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			return files.length;

		} catch (Exception e) {
			return 1;
		}

	}

	/**
	 * Start the sensor recorder
	 */
	private void startMultiSensor() {
		// Listeners are dropped before leaving, since the next screen has its own. With no motion
		// sensor switched on the info screen opens instead of the recorder; environment sensors
		// are not considered.
		unregisterSensors();
		if (!anySensorAvailable()) {

			Intent i = new Intent(this, AllOffInfo.class);
			startActivity(i);
		} else {
			// Only the six motion sensors' presence flags and delay codes are passed; the recorder
			// gets no environment sensor data.
			Intent i = new Intent(this, MultiSensorRecorder.class);
			i.putExtra("hasAcc", hasAcc);
			i.putExtra("hasGyro", hasGyro);
			i.putExtra("hasMagnet", hasMagnet);
			i.putExtra("hasGravity", hasGravity);
			i.putExtra("hasLinear", hasLinear);
			i.putExtra("hasRotation", hasRotation);
			i.putExtra("accDelay", mAccDelay);
			i.putExtra("gyroDelay", mGyroDelay);
			i.putExtra("magDelay", mMagDelay);
			i.putExtra("gravDelay", mGravDelay);
			i.putExtra("linearDelay", mLinearDelay);
			i.putExtra("rotationDelay", mRotationDelay);
			startActivity(i);
		}
	}

	/**
	 * True when at least one of the six motion sensors is present and has a code below 4;
	 * environment sensors never count.
	 */
	private boolean anySensorAvailable() {
		if ((hasAcc && mAccDelay < 4) || (hasGyro && mGyroDelay < 4)
				|| (hasMagnet && mMagDelay < 4) || (hasGravity && mGravDelay < 4)
				|| (hasLinear && mLinearDelay < 4) || (hasRotation && mRotationDelay < 4)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Provide the sensor delay, based on the provided sensor id
	 */
	public int getSensorDelay(int id) {
		// Ids outside 0 to 10 fall through and return FASTEST, 0, which callers treat as switched
		// on.
		int delay = FASTEST;
		if (id == 0) {
			delay = mAccDelay;
		} else if (id == 1) {
			delay = mGyroDelay;
		} else if (id == 2) {
			delay = mMagDelay;
		} else if (id == 3) {
			delay = mGravDelay;
		} else if (id == 4) {
			delay = mLinearDelay;
		} else if (id == 5) {
			delay = mRotationDelay;
		} else if (id == 6) {
			delay = mTempDelay;
		} else if (id == 7) {
			delay = mProxDelay;
		} else if (id == 8) {
			delay = mLightDelay;
		} else if (id == 9) {
			delay = mPressDelay;
		} else if (id == 10) {
			delay = mHumiDelay;
		}
		return delay;
	}

	/**
	 * Picks the on or off wording for the chart bridge from whether the sensor's code is 4.
	 */
	String getChartDescription(int sensorId) {
		String desc;
		int delay = getSensorDelay(sensorId);
		if (delay == 4) {
			desc = getString(R.string.chart_is_off);
		} else {
			desc = getString(R.string.chart_is_on);
		}
		return desc;
	}

	/**
	 * Build the sensor parameters from scratch
	 */
	protected void buildSensor(SensorView triView, SumSensorView sumView, boolean hasSensor,
								int sensor_type, String sensor_desc, int mode) {
		// Same setup as the per-sensor blocks in onCreate, but it never marks a present sensor
		// available, only an absent one unavailable.
		if (hasSensor) {
			Sensor thisSensor = mSensorManager.getDefaultSensor(sensor_type);
			triView.setMfrData(getSensorData(thisSensor, sensor_desc));
			triView.setOnSensorChangeListener(sensorListener);
			triView.setMode(mode);
			if (mode != 4)
				mSensorManager.registerListener(this, thisSensor, mode);
			sumView.setMode(mode);
		} else {
			triView.setAvailable(false);
			sumView.setAvailable(false);
		}
	}

	/**
	 * Get the sensor data to display in the view
	 * 
	 * @return String of sensor data
	 */
	@SuppressLint("NewApi")
	protected String getSensorData(Sensor s, String name) {
		// If formatting fails, for example on a null sensor, the exception is swallowed and the
		// placeholder text from resources is returned.
		String data = getString(R.string.no_sensor_data);
		try {
			// getMinDelay exists only from API 9, so older releases get a fixed note instead of
			// the minimum delay in microseconds.
			if (Build.VERSION.SDK_INT >= 9) {
				data = String
						.format("Type: %s\nMfr: %s  Ver: %s\nPower Consumption: %.3fmA\nResolution: %.3f Range: %.3f\nMin Delay: %d \u03BCs",
								s.getName(), s.getVendor(), s.getVersion(), s.getPower(),
								s.getResolution(), s.getMaximumRange(),
								s.getMinDelay());
			} else {
				data = String
						.format("Type: %s\nMfr: %s  Ver: %s\nPower Consumption: %.3fmA\nResolution: %.3f Range: %.3f\nMin Delay: not supported",
								s.getName(), s.getVendor(), s.getVersion(), s.getPower(),
								s.getResolution(), s.getMaximumRange());
			}

		} catch (Exception e) {
		}

		return data;
	}

	/**
	 * Check if the provided sensor is present
	 * 
	 * @return true if sensor is present, false if not
	 */
	protected boolean isSensorPresent(int type) {
		// A sensor type counts as present when SensorManager lists at least one sensor of that
		// type; the default sensor is fetched separately.
		List<Sensor> sensorList = mSensorManager.getSensorList(type);
		if (sensorList.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * If all sensors are shut off, show the all-off info screen
	 */
	protected void allSensorsOff() {
		// Starts as all-off and clears the flag as soon as any present sensor has a code other
		// than 4.
		boolean allOff = true;
		if (hasAcc && mAccDelay != 4)
			allOff = false;
		if (hasGyro && mGyroDelay != 4)
			allOff = false;
		if (hasMagnet && mMagDelay != 4)
			allOff = false;
		if (hasGravity && mGravDelay != 4)
			allOff = false;
		if (hasLinear && mLinearDelay != 4)
			allOff = false;
		if (hasRotation && mRotationDelay != 4)
			allOff = false;
		if (hasTemp && mTempDelay != 4)
			allOff = false;
		if (hasProx && mProxDelay != 4)
			allOff = false;
		if (hasLight && mLightDelay != 4)
			allOff = false;
		if (hasPress && mPressDelay != 4)
			allOff = false;
		if (hasHumidity && mHumiDelay != 4)
			allOff = false;
		if (allOff) {

			Intent i = new Intent(this, AllOffInfo.class);
			startActivity(i);
		}

	}

	/**
	 * Synchronized so a running update and refresh complete before another event's handling
	 * begins. Each event first updates its sensor's stored values and counters. Then a global
	 * refresh runs if more than measureUpdateLimit nanoseconds of event time have passed since the
	 * last one.
	 */
	@Override
	public synchronized void onSensorChanged(SensorEvent event) {

		// Suspend drops events entirely, so counters and stored values also stop, not just the
		// display.
		if (measureOn) {
			// Event
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				updateAcc(event.timestamp, event.values[0], event.values[1], event.values[2]);
			} else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
				updateGyro(event.timestamp, event.values[0], event.values[1], event.values[2]);
			} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				updateMag(event.timestamp, event.values[0], event.values[1], event.values[2]);
			} else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
				updateGravity(event.timestamp, event.values[0], event.values[1], event.values[2]);
			} else if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
				updateLinear(event.timestamp, event.values[0], event.values[1], event.values[2]);
			} else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
				updateRotation(event.timestamp, event.values[0], event.values[1], event.values[2]);
			} else if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
				updateTemp(event.timestamp, event.values[0]);
			} else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
				updateProximity(event.timestamp, event.values[0]);
			} else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
				updateLight(event.timestamp, event.values[0]);
			} else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
				updatePressure(event.timestamp, event.values[0]);
			} else if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
				updateHumidity(event.timestamp, event.values[0]);
			}

			// Update all views with the new values
			long systemTime = System.nanoTime();
			// Wall-clock seconds are taken from System.nanoTime rather than the event, so
			// delta_time measures how far apart refreshes actually are.
			cur_sensor_time = (double) systemTime / 1E9d;

			// Clamps a last-refresh time that is ahead of now, keeping delta_time from going
			// negative.
			if (sensor_update_time > cur_sensor_time) {
				sensor_update_time = cur_sensor_time;
			}

			delta_time = cur_sensor_time - sensor_update_time;

			// With the default 125000000 ns, events at 0.10 s and 0.20 s after the last refresh do
			// nothing, and one at 0.13 s triggers a refresh. The check uses the event's own
			// timestamp against a mark shared by all sensors.
			if (event.timestamp - last_timestamp > measureUpdateLimit) {
				delta_time = cur_sensor_time - sensor_update_time;
				updateScreenData();
				updateScreenRate();
				// Both marks move together so the next delta_time covers exactly one refresh
				// interval.
				last_timestamp = event.timestamp;
				sensor_update_time = cur_sensor_time;
			}
		}
	}

	/**
	 * Accuracy changes are ignored; readings are shown as delivered.
	 */
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	/**
	 * Only motion sensors get their rates here; scalar sensors compute theirs inside their update
	 * methods.
	 */
	private void updateScreenRate() {
		rateCtr++;
		// With rateLimit 8 and the default interval, the rates are recomputed about once a second.
		if ((rateCtr % rateLimit) == 0) {

			if (mAccDelay < 4) {
				// Events received since the last rate computation; the snapshot below starts the
				// next window.
				int ticks = accCounter - lastAccCount;
				accRate = convertRateS(ticks);
				if (mMode == 0) {
					accView.setRate(accRate);
				} else {
					accSumView.setRate(accRate);
				}
				lastAccCount = accCounter;
			}

			if (mGyroDelay < 4) {
				int ticks = gyroCounter - lastGyroCount;
				gyroRate = convertRateS(ticks);
				if (mMode == 0) {
					gyroView.setRate(gyroRate);
				} else {
					gyroSumView.setRate(gyroRate);
				}
				lastGyroCount = gyroCounter;
			}

			if (mMagDelay < 4) {
				int ticks = magCounter - lastMagCount;
				magRate = convertRateS(ticks);
				if (mMode == 0) {
					magView.setRate(magRate);
				} else {
					magSumView.setRate(magRate);
				}
				lastMagCount = magCounter;
			}

			if (mGravDelay < 4) {
				int ticks = gravCounter - lastGravCount;
				gravRate = convertRateS(ticks);
				if (mMode == 0) {
					gravView.setRate(gravRate);
				} else {
					gravSumView.setRate(gravRate);
				}
				lastGravCount = gravCounter;
			}

			if (mLinearDelay < 4) {
				int ticks = linearCounter - lastLinearCount;
				linearRate = convertRateS(ticks);
				if (mMode == 0) {
					linearView.setRate(linearRate);
				} else {
					linearSumView.setRate(linearRate);
				}
				lastLinearCount = linearCounter;
			}

			if (mRotationDelay < 4) {
				int ticks = rotationCounter - lastRotationCount;
				rotationRate = convertRateS(ticks);
				if (mMode == 0) {
					rotationView.setRate(rotationRate);
				} else {
					rotationSumView.setRate(rotationRate);
				}
				lastRotationCount = rotationCounter;
			}

		}
	}

	/**
	 * Rate is events divided by the window length, estimated as rateLimit times the last refresh
	 * interval. For example, 50 events with delta_time 0.125 s gives floor(50 / (8 × 0.125)) = 50
	 * per second. A zero interval or no events yields 0.
	 */
	private int convertRateS(int num_samples) {
		int rate = 0;
		if ((delta_time > 0.0) && (num_samples > 0)) {
			rate = (int) Math.floor(num_samples / (rateLimit * delta_time));
		}
		return rate;
	}

	private void updateScreenData() {
		// Shows the most recently stored sample of each switched-on motion sensor on the visible
		// page; magnetometer values get three decimals, the others four.
		if (mAccDelay < 4)
			if (mMode == 0) {
				accView.setMeasurements(String.format("X=%.4f\nY=%.4f\nZ=%.4f", acc_x, acc_y, acc_z));
			} else {
				accSumView.setMeasurements(String.format("X=%.4f\nY=%.4f\nZ=%.4f", acc_x, acc_y, acc_z));
			}
		if (mGyroDelay < 4)
			if (mMode == 0) {
				gyroView.setMeasurements(String.format("X=%.4f\nY=%.4f\nZ=%.4f", gyro_x, gyro_y, gyro_z));
			} else {
				gyroSumView.setMeasurements(String.format("X=%.4f\nY=%.4f\nZ=%.4f", gyro_x, gyro_y, gyro_z));
			}
		if (mMagDelay < 4)
			if (mMode == 0) {
				magView.setMeasurements(String.format("X=%.3f\nY=%.3f\nZ=%.3f", mag_x, mag_y, mag_z));
			} else {
				magSumView.setMeasurements(String.format("X=%.3f\nY=%.3f\nZ=%.3f", mag_x, mag_y, mag_z));
			}

		if (mGravDelay < 4)
			if (mMode == 0) {
				gravView.setMeasurements(String.format("X=%.4f\nY=%.4f\nZ=%.4f", grav_x, grav_y, grav_z));
			} else {
				gravSumView.setMeasurements(String.format("X=%.4f\nY=%.4f\nZ=%.4f", grav_x, grav_y, grav_z));
			}

		if (mLinearDelay < 4)
			if (mMode == 0) {
				linearView.setMeasurements(String.format("X=%.4f\nY=%.4f\nZ=%.4f", linear_x, linear_y, linear_z));
			} else {
				linearSumView.setMeasurements(String.format("X=%.4f\nY=%.4f\nZ=%.4f", linear_x, linear_y, linear_z));
			}

		if (mRotationDelay < 4)
			if (mMode == 0) {
				rotationView.setMeasurements(String.format("X=%.4f\nY=%.4f\nZ=%.4f", rotation_x, rotation_y, rotation_z));
			} else {
				rotationSumView.setMeasurements(String.format("X=%.4f\nY=%.4f\nZ=%.4f", rotation_x, rotation_y, rotation_z));
			}
	}

	private void updateAcc(long timestamp, float x, float y, float z) {
		// Every event is counted for the rate, but values are stored only when more than one
		// interval has passed since the mark. The mark then advances by one interval, or jumps to
		// this event's time if more than two intervals were missed. For example, with limit 0.125
		// s and mark 1.000 s, an event at 1.130 s stores and moves the mark to 1.125 s, while one
		// at 1.400 s moves it to 1.400 s.
		if (mAccDelay != 4) {
			accCounter++;
			long elapsed = timestamp - lastAccUpdate;
			if (elapsed > measureUpdateLimit) {
				lastAccUpdate += measureUpdateLimit;
				if (elapsed > 2 * measureUpdateLimit) {
					lastAccUpdate = timestamp;
				}
				acc_x = x;
				acc_y = y;
				acc_z = z;
			}
		}
	}

	private void updateGyro(long timestamp, float x, float y, float z) {
		if (mGyroDelay != 4) {
			gyroCounter++;
			long elapsed = timestamp - lastGyroUpdate;
			// Here the mark only advances one interval per stored sample, so while it lags far
			// behind the event clock every event is stored until it catches up.
			if (elapsed > measureUpdateLimit) {
				lastGyroUpdate += measureUpdateLimit;
				gyro_x = x;
				gyro_y = y;
				gyro_z = z;
			}
		}
	}

	private void updateMag(long timestamp, float x, float y, float z) {
		if (mMagDelay != 4) {
			magCounter++;
			long elapsed = timestamp - lastMagUpdate;
			if (elapsed > measureUpdateLimit) {
				lastMagUpdate += measureUpdateLimit;
				mag_x = x;
				mag_y = y;
				mag_z = z;
			}
		}
	}

	private void updateGravity(long timestamp, float x, float y, float z) {
		if (mGravDelay != 4) {
			gravCounter++;
			long elapsed = timestamp - lastGravUpdate;
			if (elapsed > measureUpdateLimit) {
				lastGravUpdate += measureUpdateLimit;
				grav_x = x;
				grav_y = y;
				grav_z = z;
			}
		}
	}

	private void updateLinear(long timestamp, float x, float y, float z) {
		if (mLinearDelay != 4) {
			linearCounter++;
			long elapsed = timestamp - lastLinearUpdate;
			if (elapsed > measureUpdateLimit) {
				lastLinearUpdate += measureUpdateLimit;
				linear_x = x;
				linear_y = y;
				linear_z = z;
			}
		}
	}

	private void updateRotation(long timestamp, float x, float y, float z) {
		if (mRotationDelay != 4) {
			rotationCounter++;
			long elapsed = timestamp - lastRotationUpdate;
			if (elapsed > measureUpdateLimit) {
				lastRotationUpdate += measureUpdateLimit;
				rotation_x = x;
				rotation_y = y;
				rotation_z = z;
			}
		}
	}

	private void updateTemp(long timestamp, float value) {
		if (mTempDelay != 4) {
			long elapsed = timestamp - lastTempUpdate;

			// Scalar sensors skip the shared refresh and update their panel directly, at most once
			// per interval.
			if (elapsed > measureUpdateLimit) {
				int ticks = tempCounter - lastTempCount;
				// Seconds per event over the span since the last display. Elapsed 0.5 s with 5
				// events gives 0.1 s, and convertRate then shows 10. With no counted events the
				// divisor is 0.0, the quotient is infinite and convertRate yields 0, as on the
				// very first event.
				double time_lapse = ((double) (timestamp - lastTempUpdate)) / (ticks * 1E9);
				lastTempCount = tempCounter;
				lastTempUpdate = timestamp;
				tempRate = convertRate(time_lapse);
				if (mMode == 0) {
					tempView.setMeasurements(String.format("Temp=%.3f", value));
					tempView.setRate(tempRate);
				} else {
					tempSumView.setMeasurements(String.format("Temp=%.3f", value));
					tempSumView.setRate(tempRate);
				}
			}
			// Counted after the check, so the event that triggers a display is included in the
			// next window, not this one.
			tempCounter++;
		}
	}

	private void updateProximity(long timestamp, float value) {
		if (mProxDelay != 4) {
			long elapsed = timestamp - lastProxUpdate;
			if (elapsed > measureUpdateLimit) {
				int ticks = proxCounter - lastProxCount;
				double time_lapse = ((double) (timestamp - lastProxUpdate)) / (ticks * 1E9);
				lastProxCount = proxCounter;
				lastProxUpdate = timestamp;
				proxRate = convertRate(time_lapse);
				if (mMode == 0) {
					proxView.setMeasurements(String.format("Prox=%.3f", value));
					proxView.setRate(proxRate);
				} else {
					proxSumView.setMeasurements(String.format("Prox=%.3f", value));
					proxSumView.setRate(proxRate);
				}
			}
			proxCounter++;
		}
	}

	private void updateLight(long timestamp, float value) {
		if (mLightDelay != 4) {
			long elapsed = timestamp - lastLightUpdate;
			if (elapsed > measureUpdateLimit) {
				int ticks = lightCounter - lastLightCount;
				double time_lapse = ((double) (timestamp - lastLightUpdate)) / (ticks * 1E9);
				lastLightCount = lightCounter;
				lastLightUpdate = timestamp;
				lightRate = convertRate(time_lapse);
				if (mMode == 0) {
					lightView.setMeasurements(String.format("Light=%.3f", value));
					lightView.setRate(lightRate);
				} else {
					lightSumView.setMeasurements(String.format("Light=%.3f", value));
					lightSumView.setRate(lightRate);
				}
			}
			lightCounter++;
		}
	}

	private void updatePressure(long timestamp, float value) {
		if (mPressDelay != 4) {
			long elapsed = timestamp - lastPressUpdate;
			if (elapsed > measureUpdateLimit) {
				int ticks = pressCounter - lastPressCount;
				double time_lapse = ((double) (timestamp - lastPressUpdate)) / (ticks * 1E9);
				lastPressCount = pressCounter;
				lastPressUpdate = timestamp;
				pressRate = convertRate(time_lapse);
				if (mMode == 0) {
					pressView.setMeasurements(String.format("Pres=%.2f", value));
					pressView.setRate(pressRate);
				} else {
					pressSumView.setMeasurements(String.format("Pres=%.2f", value));
					pressSumView.setRate(pressRate);
				}
			}
			pressCounter++;
		}
	}

	private void updateHumidity(long timestamp, float value) {
		if (mHumiDelay != 4) {
			long elapsed = timestamp - lastHumiUpdate;

			if (elapsed > measureUpdateLimit) {
				int ticks = humiCounter - lastHumiCount;
				double time_lapse = ((double) (timestamp - lastHumiUpdate)) / (ticks * 1E9);
				lastHumiCount = humiCounter;
				lastHumiUpdate = timestamp;
				humiRate = convertRate(time_lapse);
				if (mMode == 0) {
					humiView.setMeasurements(String.format("Humi=%.2f", value));
					humiView.setRate(humiRate);
				} else {
					humiSumView.setMeasurements(String.format("Humi=%.2f", value));
					humiSumView.setRate(humiRate);
				}
			}
			humiCounter++;
		}
	}

	/**
	 * Convert the raw rate - update time - into samples per second
	 */
	public int convertRate(double time_lapse) {
		int rate = 0;
		// Turns a seconds-per-event figure into whole events per second; zero, negative or NaN
		// input gives 0, and an infinite lapse gives 0 as well.
		if (time_lapse > 0.0) {
			rate = (int) Math.floor(1.0 / time_lapse);
		}
		return rate;
	}

	/**
	 * Re-register the sensor with the given delay
	 */
	protected void updateSensorDel(int del, boolean hasSense, Sensor sensor) {
		if (hasSense) {
			// The listener is removed for this sensor first so the new delay replaces the old
			// registration. Code 4 hits the default branch and leaves the sensor unregistered,
			// which is how a panel switches its sensor off.
			mSensorManager.unregisterListener(SensorKineticsActivity.this, sensor);
			switch (del) {
			case FASTEST:
				mSensorManager.registerListener(this, sensor,
						SensorManager.SENSOR_DELAY_FASTEST);
				break;
			case GAME:
				mSensorManager.registerListener(this, sensor,
						SensorManager.SENSOR_DELAY_GAME);
				break;
			case UI:
				mSensorManager.registerListener(this, sensor,
						SensorManager.SENSOR_DELAY_UI);
				break;
			case NORMAL:
				mSensorManager.registerListener(this, sensor,
						SensorManager.SENSOR_DELAY_NORMAL);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Always false, so the non-inverse icons are used.
		boolean light = false;
		menu.add("Help").setIcon(android.R.drawable.ic_menu_help)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(getString(R.string.multi_sensor_name)).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(getString(R.string.suspend)).setIcon(
				light ? R.drawable.ic_refresh_inverse
						: R.drawable.ic_refresh).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		// Creating the menu shows the Suspend title, so measuring is forced on to match it.
		measureOn = true;
		menu.add(getString(R.string.set_global_rate)).setIcon(
				light ? R.drawable.ic_search_inverse
						: R.drawable.ic_search).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(getString(R.string.preferences)).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean outcome = false;
		super.onOptionsItemSelected(item);
		// Items are matched by their titles against string resources; Suspend and Resume share one
		// item whose title is swapped, so the title also records the current state.
		if (item.getTitle() == "Help") {
			Intent i = new Intent(this, HelpList.class);
			startActivity(i);
			outcome = true;
		} else if (item.getTitle().equals(getString(R.string.multi_sensor_name))) {
			startMultiSensor();
			outcome = true;
		} else if (item.getTitle().equals(getString(R.string.suspend))) {
			item.setTitle(getString(R.string.resume));
			measureOn = false;
			outcome = true;
		} else if (item.getTitle().equals(getString(R.string.resume))) {
			item.setTitle(getString(R.string.suspend));
			measureOn = true;
			outcome = true;
		} else if (item.getTitle().equals(getString(R.string.set_global_rate))) {

			// Request code 1 routes the global-rate screen's result code into setGlobalRate in
			// onActivityResult.
			Intent i = new Intent(this, GlobalRateSet.class);
			startActivityForResult(i, 1);
			outcome = true;
		} else if (item.getTitle().equals(getString(R.string.preferences))) {

			// Request code 3 makes onActivityResult reload the screen preferences on return.
			Intent i = new Intent(this, Preferences.class);
			startActivityForResult(i, 3);
			outcome = true;
		}
		return outcome;
	}

	/**
	 * Handle the return from the global rate, chart and preference screens
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 is the global-rate screen, whose result code carries the chosen delay
		// code; 2 is the chart bridge for a switched-off sensor; 3 is preferences.
		super.onActivityResult(requestCode, resultCode, data);
		// Check which request we're responding to

		if (requestCode == 1) { // GlobalRateSet
			// Result codes below 5 are passed on; setGlobalRate ignores negative ones, so only 0
			// to 4 change anything.
			if (resultCode < 5) {
				setGlobalRate(resultCode);
				return;
			}
		}

		if (requestCode == 2) { // Chart bridge
			// The viewer opens only if the user confirmed and the sensor has since been switched
			// on; otherwise the active sensors are registered again.
			if (resultCode == RESULT_OK && getSensorDelay(mSensorId) < 4) {
				Intent i = new Intent();
				// Ids 0 to 5 are the three-axis sensors and get the vector chart; 6 to 10 get the
				// scalar chart.
				if (mSensorId < 6) {
					i.setClass(getApplication(), VectorChartViewer.class);
				} else {
					i.setClass(getApplication(), ScalarChartViewer.class);
				}
				i.putExtra("SENSOR_TYPE", mSensorId);
				i.putExtra("SENSOR_DELAY", getSensorDelay(mSensorId));
				startActivity(i);
			} else {
				registerActiveSensors();
			}

		}

		if (requestCode == 3) { // Preferences
			updateFromPreferences();
		}
	}

	private void updateFromPreferences() {
		Context context = getApplicationContext();
		// These settings live in the default shared preferences written by the preference screen,
		// not in the activity-private store used for delay codes.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Screen Update Frequency
		measureUpdateLimit = Integer.parseInt(prefs.getString("PREF_SCREEN_UPDATE", "125000000"));

		// Force English
		forceEnglish = prefs.getBoolean("PREF_FORCE_ENGLISH", false);
		// The override changes the process default locale and the base context's resources, so
		// resource strings loaded later, including the menu titles used for matching, come out in
		// English.
		if (forceEnglish) {
			Locale loc = new Locale("en");
			Locale.setDefault(loc);
			Configuration configuration = new Configuration();
			configuration.locale = loc;
			getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
		}

	}

	private void setGlobalRate(int rate) {
		// All listeners are removed first, then every present sensor gets the same code and both
		// of its panels are set to it. Code 4 turns everything off without re-registering
		// anything.
		if ((rate >= 0) && (rate <= 4)) {
			unregisterSensors();
			if (hasAcc) {
				mAccDelay = rate;
				accView.setMode(mAccDelay);
				// Only codes below 4 are registered; 4 leaves the sensor silent.
				if (mAccDelay < 4)
					mSensorManager.registerListener(this, mAccSensor, mAccDelay);
				accSumView.setMode(mAccDelay);
			}
			if (hasGyro) {
				mGyroDelay = rate;
				gyroView.setMode(mGyroDelay);
				if (mGyroDelay < 4)
					mSensorManager.registerListener(this, mGyroSensor, mGyroDelay);
				gyroSumView.setMode(mGyroDelay);
			}
			if (hasMagnet) {
				mMagDelay = rate;
				magView.setMode(mMagDelay);
				if (mMagDelay < 4)
					mSensorManager.registerListener(this, mMagSensor, mMagDelay);
				magSumView.setMode(mMagDelay);
			}
			if (hasGravity) {
				mGravDelay = rate;
				gravView.setMode(rate);
				if (rate < 4)
					mSensorManager.registerListener(this, mGravitySensor, rate);
				gravSumView.setMode(rate);
			}
			if (hasLinear) {
				mLinearDelay = rate;
				linearView.setMode(mLinearDelay);
				if (mLinearDelay < 4)
					mSensorManager.registerListener(this, mLinearSensor, mLinearDelay);
				linearSumView.setMode(mLinearDelay);
			}
			if (hasRotation) {
				mRotationDelay = rate;
				rotationView.setMode(mRotationDelay);
				if (mRotationDelay < 4)
					mSensorManager.registerListener(this, mRotationSensor,
							mRotationDelay);
				rotationSumView.setMode(mRotationDelay);
			}
			if (hasTemp) {
				mTempDelay = rate;
				tempView.setMode(rate);
				if (rate < 4)
					mSensorManager.registerListener(this, mTempSensor, rate);
				tempSumView.setMode(rate);
			}
			if (hasProx) {
				mProxDelay = rate;
				proxView.setMode(rate);
				if (rate < 4)
					mSensorManager.registerListener(this, mProxSensor, rate);
				proxSumView.setMode(rate);
			}
			if (hasLight) {
				mLightDelay = rate;
				lightView.setMode(rate);
				if (rate < 4)
					mSensorManager.registerListener(this, mLightSensor, rate);
				lightSumView.setMode(rate);
			}
			if (hasPress) {
				mPressDelay = rate;
				pressView.setMode(rate);
				if (rate < 4)
					mSensorManager.registerListener(this, mPressSensor, rate);
				pressSumView.setMode(rate);
			}
			if (hasHumidity) {
				mHumiDelay = rate;
				humiView.setMode(mHumiDelay);
				if (mHumiDelay < 4)
					mSensorManager.registerListener(this, mHumiSensor, mHumiDelay);
				humiSumView.setMode(mHumiDelay);
			}

		}
	}

	/**
	 * Retrieve the state of the user interface
	 */
	private void restoreUIState() {
		// Delay codes and the rate-test flag are read from this activity's private preferences,
		// the same store storeUIState writes in onPause.
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		mRateTest = settings.getBoolean(RATE_TEST, false);
		// Motion sensors default to the UI rate, and environment sensors to the normal rate.
		// Any stored value outside 0 to 4 is treated as off.
		mAccDelay = settings.getInt(ACC_DELAY, UI);
		if ((mAccDelay < 0) || (mAccDelay > 4))
			mAccDelay = 4;
		mGyroDelay = settings.getInt(GYRO_DELAY, UI);
		if ((mGyroDelay < 0) || (mGyroDelay > 4))
			mGyroDelay = 4;
		mMagDelay = settings.getInt(MAG_DELAY, UI);
		if ((mMagDelay < 0) || (mMagDelay > 4))
			mMagDelay = 4;
		mGravDelay = settings.getInt(GRAV_DELAY, UI);
		if ((mGravDelay < 0) || (mGravDelay > 4))
			mGravDelay = 4;
		mLinearDelay = settings.getInt(LINEAR_DELAY, UI);
		if ((mLinearDelay < 0) || (mLinearDelay > 4))
			mLinearDelay = 4;
		mRotationDelay = settings.getInt(ROTATION_DELAY, UI);
		if ((mRotationDelay < 0) || (mRotationDelay > 4))
			mRotationDelay = 4;
		mTempDelay = settings.getInt(TEMP_DELAY, NORMAL);
		if ((mTempDelay < 0) || (mTempDelay > 4))
			mTempDelay = 4;
		mProxDelay = settings.getInt(PROX_DELAY, NORMAL);
		if ((mProxDelay < 0) || (mProxDelay > 4))
			mProxDelay = 4;
		mLightDelay = settings.getInt(LIGHT_DELAY, NORMAL);
		if ((mLightDelay < 0) || (mLightDelay > 4))
			mLightDelay = 4;
		mPressDelay = settings.getInt(PRESS_DELAY, NORMAL);
		if ((mPressDelay < 0) || (mPressDelay > 4))
			mPressDelay = 4;
		mHumiDelay = settings.getInt(HUMI_DELAY, NORMAL);
		if ((mHumiDelay < 0) || (mHumiDelay > 4))
			mHumiDelay = 4;

	}

	/**
	 * Store the state of the user interface
	 */
	private void storeUIState() {
		// Writes every delay code, including 4 for sensors switched off, so restoreUIState brings
		// the same state back on the next launch.
		SharedPreferences uiState = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = uiState.edit();
		editor.putInt(ACC_DELAY, mAccDelay);
		editor.putInt(GYRO_DELAY, mGyroDelay);
		editor.putInt(MAG_DELAY, mMagDelay);
		editor.putInt(GRAV_DELAY, mGravDelay);
		editor.putInt(LINEAR_DELAY, mLinearDelay);
		editor.putInt(ROTATION_DELAY, mRotationDelay);
		editor.putInt(TEMP_DELAY, mTempDelay);
		editor.putInt(PROX_DELAY, mProxDelay);
		editor.putInt(LIGHT_DELAY, mLightDelay);
		editor.putInt(PRESS_DELAY, mPressDelay);
		editor.putInt(HUMI_DELAY, mHumiDelay);
		editor.putBoolean(RATE_TEST, mRateTest);
		// commit writes synchronously, so the values are stored before onPause continues.
		editor.commit();
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen: reloads preferences, clears the main panels,
		// re-registers the switched-on sensors and runs the ad schedule.
		super.onResume();
		updateFromPreferences();
		// Only the main-page panels are reset; summary panels keep their contents.
		resetAllButEnablers();
		// Returning from a viewer allows a new viewer to be launched.
		mViewerClicked = false;

		if (mSensorManager != null) {
			registerActiveSensors();
			// Ad Control Logic
			if (adCalled) {
				// The resume right after an ad is shown is skipped so the ad itself does not count
				// as a visit.
				adCalled = false; // Only show once
			} else {
				// The shared counter is read and then incremented. It reads 0 on the first resume
				// after onCreate, so no ad is considered then.
				curAdControl = CommonData.getInstance().getAdControl();
				CommonData.getInstance().incAdControl();
				if (curAdControl > 0) { // Only process ad if this isn't the
										// initial call
					if (showAdControl(curAdControl)) {
						// Ads must be at least 25 s apart; lastAdTime starts at 0, so the first
						// comparison is against the raw nanoTime clock in seconds.
						double curAdTime = System.nanoTime() / 1.0E9;
						double adTimeInterval = curAdTime - lastAdTime;

						if (adTimeInterval < 25.0) {
							Log.d(TAG, "NO-SHOW:Ad called too early="
									+ adTimeInterval);

						} else {
							// Ad interval is long enough
							if (mInterstitialAd.isLoaded()) {
								// An ad is shown only if already loaded; otherwise this turn
								// passes and the next scheduled resume tries again.
								Log.d(TAG, "SHOW Ad: timeInterval="
										+ adTimeInterval);
								lastAdTime = System.nanoTime() / 1.0E9;
								adCalled = true;
								mInterstitialAd.show();
							} else {
								Log.d(TAG, "The interstitial wasn't loaded yet.");
							}
						}
					}
				}
				Log.v(TAG, "Resume Called - adControl=" + curAdControl);
			}
		}
	}

	private boolean showAdControl(int curAdControl) {
		boolean retVal;
		// Due on counts 2, 5, 8, 11, 15 and 20, then on every multiple of 4 above 20 (24, 28, 32
		// and so on); every other count returns false.
		if (curAdControl > 20) {
			// Show Ads for higher numbers
			int modVal = curAdControl % 4;
			if (modVal == 0) {
				retVal = true;
			} else {
				retVal = false;
			}
		} else if (curAdControl == 2) {
			retVal = true;
		} else if (curAdControl == 5) {
			retVal = true;
		} else if (curAdControl == 8) {
			retVal = true;
		} else if (curAdControl == 11) {
			retVal = true;
		} else if (curAdControl == 15) {
			retVal = true;
		} else if (curAdControl == 20) {
			retVal = true;
		} else {
			retVal = false;
		}

		return retVal;
	}

	/**
	 * Register the active sensors, those set to sensor on
	 */
	protected void registerActiveSensors() {
		// Registers each present sensor whose code is not 4; any exception thrown by a
		// registration stops the remaining ones and is discarded.
		try {
			if (hasAcc && mAccDelay != 4) {
				mSensorManager.registerListener(this, mAccSensor, mAccDelay);
			}
			if (hasGyro && mGyroDelay != 4) {
				mSensorManager.registerListener(this, mGyroSensor, mGyroDelay);
			}
			if (hasMagnet && mMagDelay != 4) {
				mSensorManager.registerListener(this, mMagSensor, mMagDelay);
			}
			if (hasGravity && mGravDelay != 4) {
				mSensorManager.registerListener(this, mGravitySensor, mGravDelay);
			}
			if (hasLinear && mLinearDelay != 4) {
				mSensorManager.registerListener(this, mLinearSensor, mLinearDelay);
			}
			if (hasRotation && mRotationDelay != 4) {
				mSensorManager.registerListener(this, mRotationSensor,
						mRotationDelay);
			}
			if (hasTemp && mTempDelay != 4) {
				mSensorManager.registerListener(this, mTempSensor, mTempDelay);
			}
			if (hasProx && mProxDelay != 4) {
				mSensorManager.registerListener(this, mProxSensor, mProxDelay);
			}
			if (hasLight && mLightDelay != 4) {
				mSensorManager.registerListener(this, mLightSensor, mLightDelay);
			}
			if (hasPress && mPressDelay != 4) {
				mSensorManager.registerListener(this, mPressSensor, mPressDelay);
			}
			if (hasHumidity && mHumiDelay != 4) {
				mSensorManager.registerListener(this, mHumiSensor, mHumiDelay);
			}
		} catch (Exception e) {
			// Empty
		}

	}

	protected void onPause() {
		super.onPause();
		storeUIState();
		// Removes this activity from every sensor at once, after the delay codes are saved.
		mSensorManager.unregisterListener(this);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Removes the listener sensor by sensor, skipping sensors that are absent or were never
	 * fetched, and does nothing before the manager exists.
	 */
	public void unregisterSensors() {
		if (mSensorManager != null) {
			if (hasAcc && mAccSensor != null)
				mSensorManager.unregisterListener(this, mAccSensor);
			if (hasGyro && mGyroSensor != null)
				mSensorManager.unregisterListener(this, mGyroSensor);
			if (hasMagnet && mMagSensor != null)
				mSensorManager.unregisterListener(this, mMagSensor);
			if (hasGravity && mGravitySensor != null)
				mSensorManager.unregisterListener(this, mGravitySensor);
			if (hasLinear && mLinearSensor != null)
				mSensorManager.unregisterListener(this, mLinearSensor);
			if (hasRotation && mRotationSensor != null)
				mSensorManager.unregisterListener(this, mRotationSensor);
			if (hasTemp && mTempSensor != null)
				mSensorManager.unregisterListener(this, mTempSensor);
			if (hasProx && mProxSensor != null)
				mSensorManager.unregisterListener(this, mProxSensor);
			if (hasLight && mLightSensor != null)
				mSensorManager.unregisterListener(this, mLightSensor);
			if (hasPress && mPressSensor != null)
				mSensorManager.unregisterListener(this, mPressSensor);
			if (hasHumidity && mHumiSensor != null)
				mSensorManager.unregisterListener(this, mHumiSensor);
		}
	}

	/**
	 * Reset the views of all present sensors, keeping their enablers
	 */
	public void resetAllButEnablers() {
		// Null checks cover calls made before the views are bound; absent sensors are left as they
		// are.
		if (hasAcc && accView != null) {
			accView.resetButEnabler();
		}
		if (hasGyro && gyroView != null) {
			gyroView.resetButEnabler();
		}
		if (hasMagnet && magView != null) {
			magView.resetButEnabler();
		}
		if (hasGravity && gravView != null) {
			gravView.resetButEnabler();
		}
		if (hasLinear && linearView != null) {
			linearView.resetButEnabler();
		}
		if (hasRotation && rotationView != null) {
			rotationView.resetButEnabler();
		}
		if (hasTemp && tempView != null) {
			tempView.resetButEnabler();
		}
		if (hasProx && proxView != null) {
			proxView.resetButEnabler();
		}
		if (hasLight && lightView != null) {
			lightView.resetButEnabler();
		}
		if (hasPress && pressView != null) {
			pressView.resetButEnabler();
		}
		if (hasHumidity && humiView != null) {
			humiView.resetButEnabler();
		}

	}

	/**
	 * Receives panel actions. whichButton 1 opens the chart viewer, 2 opens the sensor-specific
	 * viewer, and any other value carries a new delay code in del. For a switched-off sensor,
	 * buttons 1 and 2 go to the chart bridge instead, whose result returns through request code 2.
	 */
	private SensorView.OnSensorChangeListener sensorListener = new SensorView.OnSensorChangeListener() {

		@Override
		public void onSensorChanged(View view, int id, int whichButton,
				int del) {
			// Stored before any branch so onActivityResult can use it for the chart bridge's
			// result.
			mSensorId = id;

			// Launch Chart View when the sensor is off
			if ((getSensorDelay(id) == 4)
					&& ((whichButton == 1) || (whichButton == 2))) {

				// mode 1 and the on/off description tell the bridge screen it is dealing with a
				// switched-off sensor.
				Intent i = new Intent();
				i.setClass(getApplication(), ChartBridge.class);
				i.putExtra("title", getString(NameInfo.Titles[id]));
				i.putExtra("description", getChartDescription(id));
				i.putExtra("mode", 1);
				startActivityForResult(i, 2);

			} else {

				// Launch Selected Viewer
				if (whichButton == 1) {
					// Ignores repeat taps until onResume clears the flag.
					if (!mViewerClicked) {
						mViewerClicked = true;
						Intent i = new Intent();

						// Same vector/scalar split as in onActivityResult: ids below 6 are
						// three-axis sensors.
						if (mSensorId < 6) {
							i.setClass(getApplication(), VectorChartViewer.class);
						} else {
							i.setClass(getApplication(), ScalarChartViewer.class);
						}

						i.putExtra("SENSOR_TYPE", mSensorId);
						i.putExtra("SENSOR_DELAY", getSensorDelay(mSensorId));
						startActivity(i);
					}
				} else if (whichButton == 2) {
					Intent i = new Intent();
					// Ids 2, 3 and 4 have their own viewers; every other id, the accelerometer and
					// gyroscope included, opens RotoViewSplash.
					if (mSensorId == 2) {
						i.setClass(getApplication(), CompassViewer.class);
					} else if (mSensorId == 3) {
						i.setClass(getApplication(), GravityViewer.class);
					} else if (mSensorId == 4) {
						i.setClass(getApplication(), LinaccViewer.class);
					} else {
						i.setClass(getApplication(), RotoViewSplash.class);
					}

					i.putExtra("SENSOR_TYPE", mSensorId);
					i.putExtra("SENSOR_DELAY", getSensorDelay(mSensorId));
					startActivity(i);
				} else {
					// Values outside 0 to 4 are clamped so a stray code cannot reach
					// registerListener or be saved.
					if (del < FASTEST) {
						del = FASTEST;
					}
					if (del > 4) {
						del = 4;
					}
					// The new code is stored, the sensor is re-registered at it (or left
					// unregistered for 4), and only the summary panel's mode is set here.
					switch (id) {
					case 0:
						mAccDelay = del;
						updateSensorDel(mAccDelay, hasAcc, mAccSensor);
						accSumView.setMode(mAccDelay);
						break;
					case 1:
						mGyroDelay = del;
						updateSensorDel(mGyroDelay, hasGyro, mGyroSensor);
						gyroSumView.setMode(mGyroDelay);
						break;
					case 2:
						mMagDelay = del;
						updateSensorDel(mMagDelay, hasMagnet, mMagSensor);
						magSumView.setMode(mMagDelay);
						break;
					case 3:
						mGravDelay = del;
						updateSensorDel(mGravDelay, hasGravity, mGravitySensor);
						gravSumView.setMode(mGravDelay);
						break;
					case 4:
						mLinearDelay = del;
						updateSensorDel(mLinearDelay, hasLinear, mLinearSensor);
						linearSumView.setMode(mLinearDelay);
						break;
					case 5:
						mRotationDelay = del;
						updateSensorDel(mRotationDelay, hasRotation, mRotationSensor);
						rotationSumView.setMode(mRotationDelay);
						break;
					case 6:
						mTempDelay = del;
						updateSensorDel(mTempDelay, hasTemp, mTempSensor);
						tempSumView.setMode(mTempDelay);
						break;
					case 7:
						mProxDelay = del;
						updateSensorDel(mProxDelay, hasProx, mProxSensor);
						proxSumView.setMode(mProxDelay);
						break;
					case 8:
						mLightDelay = del;
						updateSensorDel(mLightDelay, hasLight, mLightSensor);
						lightSumView.setMode(mLightDelay);
						break;
					case 9:
						mPressDelay = del;
						updateSensorDel(mPressDelay, hasPress, mPressSensor);
						pressSumView.setMode(mPressDelay);
						break;
					case 10:
						mHumiDelay = del;
						updateSensorDel(mHumiDelay, hasHumidity, mHumiSensor);
						humiSumView.setMode(mHumiDelay);
						break;
					default:
						break;
					}
				}
			}
		}
	};

	/**
	 * Action bar icons that switch pages: the main icon is shown on the main page and the summary
	 * icon on the summary page.
	 */
	private View sdMainIcon;

	private View sdSummaryIcon;

}
