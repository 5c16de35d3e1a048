/*
 * Charts one motion sensor, picked by index 0–5 (accelerometer, gyroscope, magnetic field,
 * gravity, linear acceleration, rotation vector), as three time series or a single magnitude,
 * using AChartEngine. Each sensor event is dropped if unchanged, timed into a smoothed rate, low-
 * or high-pass filtered, and optionally turned into rotation angles or normalized into three
 * stacked bands. It is then appended to the series, while repaints are throttled separately. The
 * bit field mChartMode holds the rotation flag, graph type and filter type and is saved per sensor
 * in SharedPreferences; setChartType, resetYAxis and updateChartMode all read it, so it must be
 * set first. Charts can also be rebuilt from a stored float ByteBuffer, or from a multi-sensor
 * array passed through CommonData, which is built on a worker thread when large.
 */
package com.obdatro.sensorkinetics;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class VectorChartViewer extends SherlockActivity {

	private static final String TAG = "ChartViewer";
	/**
	 * When true, chart building and loading report sample counts through Log and Toast; nothing in
	 * this class sets it.
	 */
	private static boolean debugChartFiles = false;

	/**
	 * Full-scale values for each sensor: the measured Y axis spans plus and minus these, and
	 * normalized mode divides readings by them.
	 */
	private static final double ACCEL_MAX = 12;
	private static final double GYRO_MAX = 6;
	private static final double MAGNET_MAX = 26;
	private static final double LINEAR_MAX = 20;
	private static final double ROTATION_MAX = 1.0;

	/**
	 * Y range for normalized mode, where the three traces sit around 0, 2 and 4; the range leaves
	 * one unit below the lowest band and 1.5 above the highest.
	 */
	private static final double NORMAL_MIN = -1.0;
	private static final double NORMAL_MAX = 5.5;

	/**
	 * Floor for the measured rate used in filter factors, so a slow or still-zero rate cannot make
	 * dt large or infinite.
	 */
	private static final float MINIMUM_SENSOR_RATE = 10.0f;
	/**
	 * Weight of the newest rate in the exponential average: act_rate = 0.05 * current + 0.95 *
	 * previous.
	 */
	private static final float RATE_FILTER = 0.05f;
	private SensorManager mSensorManager;
	private Sensor mAccSensor;
	private Sensor mGyroSensor;
	private Sensor mMagSensor;
	private Sensor mGravitySensor;
	private Sensor mLinearSensor;
	private Sensor mRotationSensor;
	private GraphicalView SensorChartView;
	private XYMultipleSeriesDataset SensorDatast = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer SensorRenderer = new XYMultipleSeriesRenderer();
	private XYSeries SensorXSeries;
	private XYSeries SensorYSeries;
	private XYSeries SensorZSeries;
	private TextView sensorDelay;
	/**
	 * Set false when Help or Files is opened and set back to true in onResume, so a double tap
	 * does not open the screen twice.
	 */
	private boolean helpDebounce = true;
	/**
	 * Wall-clock seconds at the first start after a clear; xTime is measured from here.
	 */
	private double startTime = 0;
	/**
	 * Total seconds spent stopped between start presses, subtracted from xTime so pauses leave no
	 * gap on the time axis.
	 */
	private double timeOut = 0;
	/**
	 * Seconds at the last stop, or zero after a clear; startChart adds now minus this to timeOut.
	 */
	private double lastTime = 0;

	private TextView filterFreq;

	private boolean measureOn = false;
	private Button onoffButton;
	private Button clearButton;
	private ImageButton zoomButton;
	private ImageButton showSetupButton;
	private ImageView setupImage1;
	private ImageView setupImage2;
	private ImageView setupImage3;

	private int msChartSize;
	private int curChartLength;
	private String curFileName;
	private String retFileName;
	XYSeriesRenderer Xrenderer;
	XYSeriesRenderer Yrenderer;
	XYSeriesRenderer Zrenderer;

	// Chart color utility
	int[] colors = new int[] { Color.RED, Color.GREEN, Color.CYAN, Color.WHITE,
			Color.MAGENTA, Color.YELLOW, Color.BLACK }; 

	protected PowerManager.WakeLock mWakeLock;
	private boolean allowWakeLock = true;
	private boolean mWakeLockSet = false;
	/**
	 * Minimum gap in event-timestamp nanoseconds between stored samples, read from preferences;
	 * its default of 50000000 stores at most about 20 samples per second.
	 */
	private long captureRate;
	/**
	 * Width in seconds of the scrolling X window.
	 */
	private double timeSpan = 10.0;
	/**
	 * Minimum nanoseconds between chart repaints, also from preferences, so fast sensors do not
	 * redraw on every sample.
	 */
	private long updateLimit = 50000000L;
	private long lastChartUpdate = 0;
	/**
	 * Counts added samples; every tenth one refreshes the rate text and, in measured mode, applies
	 * pending Y-axis growth.
	 */
	private int yUpdateCtr = 0;

	private boolean yUpdateMax = false;

	private boolean yUpdateMin = false;
	/**
	 * True while zoomed out to the whole chart; zoomPrevious clears it and restores the saved
	 * limits.
	 */
	private boolean mFitAll = false;
	private double xTime = 0.0;
	/**
	 * Running data extremes used for auto-scaling and for the fit-all zoom; resetYAxis seeds them
	 * per sensor, sometimes inside the axis range.
	 */
	private double graphYMin;
	private double graphYMax;
	private double lastXmin;
	private double lastXmax;
	private double lastYmin;
	private double lastYmax;
	private boolean sensorFailure = false;
	/**
	 * Set from the ms_mode extra; onResume consumes it once to build the chart from
	 * CommonData.msChartArray.
	 */
	private boolean mMSChartAvailable;
	private int sensorType; 
	
	/**
	 * Smoothed sensor rate in Hz, shown in the info view and used by the filters.
	 */
	private float act_rate;
	private long newTimestamp;
	private long lastDataUpdate = 0;
	private long lastRateUpdate = 0;

	
	private int mSensorType;
	private boolean mIsTablet = false;
	private boolean mSmallDisp = false;
	/**
	 * drawValues is the filtered and transformed sample; lastValues is the previous raw sample,
	 * used to skip repeats.
	 */
	private float[] drawValues = new float[3];
	private float[] lastValues = new float[3];
	private float[] sensorValues = new float[3];
	private double norm_x, norm_y, norm_z;

	/**
	 * Filter state: the filt_out values carry the previous output between calls, and the filt_last
	 * values the previous input used by the high-pass difference.
	 */
	private float filt_out_x, filt_out_y, filt_out_z,
	filt_last_x, filt_last_y, filt_last_z;
	
	/**
	 * Smoothing weight from 0 to 1 shared by both filters; it is recomputed in initFilterFactor
	 * and every FILTER_FACTOR_UPDATE_COUNT samples.
	 */
	private float mFilterFactor;
	
	/**
	 * The filter factor is refreshed only on every 15th sample, which keeps the division out of
	 * most events.
	 */
	private static final int FILTER_FACTOR_UPDATE_COUNT = 15;
	private int filterUpdateCtr = 0;
	
	/**
	 * Receives filtered samples in rotation mode and supplies the angle arrays that are converted
	 * to degrees.
	 */
	private SensorsRotation mSensorsRotation;

	float[] rotationValues = new float[3];
	private boolean set360 = false;
	/**
	 * wasNormalized and set360 record which custom Y labels are on the renderer, so undoNormalized
	 * and undo360Angles blank only labels that were actually added.
	 */
	private boolean wasNormalized = false;
	/**
	 * True once samples are added or a multi-sensor chart is built; clearChart resets it and a
	 * file result can replace it.
	 */
	private boolean chartChanged = false;
	private int mSensorDelay;
	private int mGraphType;
	private int mMeasureType;
	private int mFilterType;
	private boolean mIsScalar = false;
	/**
	 * Set after a chart file is loaded so the next onResume keeps the mode read from the file
	 * instead of reloading it from preferences.
	 */
	private boolean disableRestoreState = false;
	private float lineWidth = 1.0f;
	/**
	 * Line width from preferences, where 0 means use the device default; lastPrefLineWidth lets
	 * onActivityResult detect a change.
	 */
	private float prefLineWidth = 0.0f;
	private float lastPrefLineWidth = 0.0f;
	private int mChartMode;
	private float mFilterFreq;
	private Handler handler = new Handler();
	private float end_time = 0;
	/**
	 * Sample count above which fit-all warns the user to wait and multi-sensor charts are built on
	 * a worker thread; twice this blocks zoom entirely. Set from the core count in onCreate.
	 */
	private int largeSamplesLimit = 0;
	private boolean mHighResDevice = false;
	private int mScreenHeight, mScreenWidth;
	private boolean markStartStop = true;
	/**
	 * Recording start in epoch milliseconds, set on the first start or restored from a file's
	 * three packed ints; zero means none.
	 */
	private long file_datetime = 0;
	private int [] file_timestamp = new int[3];
	private boolean mEmbedTimestamp = true;
	/**
	 * Samples added since the last clear; the option menu offers mode toggles only while this is
	 * zero.
	 */
	private int mSamples;

	/**
	 * Delay in milliseconds before the wait dialog for a large multi-sensor chart is shown, posted
	 * from onResume.
	 */
	@SuppressLint("InlinedApi")
	private final int interval = 200;
	/**
	 * Posted from onResume to show the progress dialog and start the background chart build.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			launchRingDialog();
		}
	};
	/**
	 * Posted by the worker thread once building ends so the chart is shown again.
	 */
	private Runnable doEndProgress = new Runnable() {
		public void run() {
			endTheProgress();
		}
	};

	/**
	 * Bound to the main looper; endTheProgress posts view work through it so it runs on the UI
	 * thread.
	 */
	Handler updateBarHandler;
	/**
	 * Builds the screen once: measures the display, reads the intent, loads per-sensor settings,
	 * configures the renderer, creates the series and sets the axes. Registering the sensor and
	 * creating the chart view are left to onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		// Created before any worker thread runs, so endTheProgress can post to the UI thread from
		// the worker's callback.
		updateBarHandler = new Handler(Looper.getMainLooper());

		// The size class and pixel dimensions pick the text sizes, margins and default line width
		// below.
		boolean xlarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		mSmallDisp = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
		mIsTablet = xlarge || large;
		Display display = getWindowManager().getDefaultDisplay();
		// API levels above 12 use Display.getSize; older ones fall back to the deprecated getWidth
		// and getHeight.
		if (android.os.Build.VERSION.SDK_INT > 12){
			Point size = new Point();
			display.getSize(size);
			mScreenWidth = size.x;
			mScreenHeight = size.y;
		} else {
			mScreenWidth = display.getWidth(); 
			mScreenHeight = display.getHeight(); 
		}
		// High resolution means at least about 1200 by 2000 in either orientation; the renderer
		// branch below can also set this flag.
		if (((mScreenWidth > 1200) & (mScreenHeight>2000)) || ((mScreenWidth>2000) &(mScreenHeight > 1200)) )
			mHighResDevice = true;
		
		sensorFailure = false;
		setContentView(R.layout.chart_viewer);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		// Multi-Sensor chart passed in for display
		mMSChartAvailable = intent.getBooleanExtra("ms_mode", false);
		// An index outside 0–5 falls back to the accelerometer, so sensor-indexed arrays and
		// switches stay in range.
		sensorType = intent.getIntExtra("SENSOR_TYPE", 0);
		// Locate selected sensor
		if (sensorType < 0 || sensorType > 5)
			sensorType = 0;
		// SensorManager delay constants run from 0 (fastest) to 3 (normal); anything else becomes
		// the game rate.
		mSensorDelay = intent.getIntExtra("SENSOR_DELAY", SensorManager.SENSOR_DELAY_GAME);
		if (mSensorDelay < 0 || mSensorDelay > 3 )
			mSensorDelay = SensorManager.SENSOR_DELAY_GAME;
		// Preferences are loaded first so that a multi-sensor hand-off can then overwrite the mode
		// and cutoff and save them for this sensor.
		restoreUIState();
		if (mMSChartAvailable) {
			mChartMode = intent.getIntExtra("SENSOR_MODE", 0);
			mFilterFreq = intent.getFloatExtra("FILTER_FREQ", 5f);
			storeUIState();
		}
		
		// Set title bar name
		getSupportActionBar().setTitle(getString(NameInfo.Titles[sensorType]));
		getSupportActionBar().setSubtitle("Kinetics");

		updateChartPreferences();
		// The current preference is recorded so onActivityResult only restyles lines when the
		// preference actually changes.
		lastPrefLineWidth = prefLineWidth;
		// This runs before the renderer branch below, so only the 1200-by-2000 test above affects
		// the default width here.
		lineWidth = setLineWidth();
		// Refuse to go to sleep (shut off/sleep/timeout)
		// depending on user preferences.
		if (allowWakeLock) {
			// A dim-screen wake lock keeps the display on while charting if the preference allows;
			// onPause releases it and onResume takes it again.
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			mWakeLock.acquire();
			mWakeLockSet = true;
		}
		// Assure OnOff button is present
		onoffButton = (Button) findViewById(R.id.onoffBut);
		onoffButton.setOnClickListener(mOnOffListener);
		onoffButton.setText(getString(R.string.start));
		// Create the clear button
		clearButton = (Button) findViewById(R.id.clearBut);
		clearButton.setOnClickListener(mClearListener);
		sensorDelay = (TextView) findViewById(R.id.sensorDelay);
		// Update sensor delay window
		updateInfoView(false);
		// Create Zoom button
		zoomButton = (ImageButton) findViewById(R.id.zoomBut);
		zoomButton.setOnClickListener(mZoomListener);
		// Reset zoom button text
		zoomButton.setImageDrawable(getResources().getDrawable(R.drawable.zoom_fit));
		zoomButton.setEnabled(false);
		// Create Show Setup button
		showSetupButton = (ImageButton) findViewById(R.id.showSetupBut);
		if (showSetupButton != null){
			showSetupButton.setOnClickListener(mShowSetupListener);
		}
		setupImage1 = (ImageView) findViewById(R.id.setupImage1);
		setupImage2 = (ImageView) findViewById(R.id.setupImage2);
		setupImage3 = (ImageView) findViewById(R.id.setupImage3);
		filterFreq = (TextView) findViewById(R.id.filterFreq);


		// Create sensor manager and opt out of any listeners currently
		// registered
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		setSensorType();
		// Any earlier registration of this listener is dropped; onResume registers it again for
		// the selected sensor.
		mSensorManager.unregisterListener(sensorEventListener);

		// Set text labels for chart
	if (mSmallDisp) {
			SensorRenderer.setAxisTitleTextSize(16);
			SensorRenderer.setChartTitleTextSize(16);
			SensorRenderer.setLabelsTextSize(12);
			SensorRenderer.setLegendTextSize(10);
			SensorRenderer.setMargins(new int[] { 20, 40, 12, 0 });
			SensorRenderer.setFitLegend(true);
} else if (mScreenHeight > 1400 && mScreenWidth > 1400) {
		// Both sides above 1400 pixels get the large text set and are also counted as high
		// resolution.
		mHighResDevice = true;
			SensorRenderer.setAxisTitleTextSize(48);
			SensorRenderer.setChartTitleTextSize(48);
			SensorRenderer.setLabelsTextSize(48);
			SensorRenderer.setLegendTextSize(48);
			SensorRenderer.setMargins(new int[] { 50, 100, 140, 20});
			SensorRenderer.setFitLegend(true);
	} else if (mIsTablet) {
			SensorRenderer.setAxisTitleTextSize(22);
			SensorRenderer.setChartTitleTextSize(24);
			SensorRenderer.setLabelsTextSize(20);
			SensorRenderer.setLegendTextSize(22);
			SensorRenderer.setMargins(new int[] { 25, 40, 50, 10 });
			SensorRenderer.setFitLegend(true);
		} else if (mScreenHeight > 700 && mScreenWidth > 700) {
			SensorRenderer.setAxisTitleTextSize(24);
			SensorRenderer.setChartTitleTextSize(24);
			SensorRenderer.setLabelsTextSize(24);
			SensorRenderer.setLegendTextSize(24);
			SensorRenderer.setMargins(new int[] { 20, 40, 50, 0});
			SensorRenderer.setFitLegend(true);
		} else {
			SensorRenderer.setAxisTitleTextSize(20);
			SensorRenderer.setChartTitleTextSize(20);
			SensorRenderer.setLabelsTextSize(18);
			SensorRenderer.setLegendTextSize(18);
			if (mScreenHeight > mScreenWidth)
				SensorRenderer.setMargins(new int[] { 20, 40, 30, 0});
			else
				SensorRenderer.setMargins(new int[] { 20, 40, 22, 0});
			SensorRenderer.setFitLegend(true);
		}
		// Style shared by every size class: yellow axes, right-aligned labels, no zoom buttons.
		SensorRenderer.setAxesColor(Color.YELLOW);
		SensorRenderer.setXLabelsAlign(Align.RIGHT);
		SensorRenderer.setYLabelsAlign(Align.RIGHT);
		SensorRenderer.setZoomButtonsVisible(false);
		SensorRenderer.setXTitle("time - seconds");


		// Create the dataset and graph series
		createXYZseries();
		// Setup user interface state
		updateChartMode();
		// Setup the graph for this sensor type
		setChartType();
		// Set default axes limits
		resetAxes();
		// Initialize chart and listener
		lastTime = 0;
		startTime = 0;
		timeOut = 0;
		// Starts from an empty chart; clearChart also adds a single origin point and resets the
		// sample count afterwards.
		clearChart();
		clearButton.setEnabled(false);
		mSensorsRotation = new SensorsRotation();
		mSensorsRotation.resetBase();
		
		curFileName = "none";

		// More cores allow larger charts before slow paths apply: 4 or more give 15000 samples,
		// 2–3 give 10000, and 1 gives 4000.
		int numProc = CommonData.getInstance().getNumOfCores();
		if (numProc >= 4){
			largeSamplesLimit = 15000;
		} else if (numProc > 1) {
			largeSamplesLimit = 10000;
		} else {
			largeSamplesLimit = 4000;  
		}

		// A caller can pass the recording's epoch time; zero means none.
		file_datetime = intent.getLongExtra("FILE_TIMESTAMP", 0);
	}

	/**
	 * Strips the text after the last dot, so "a.b.c" becomes "a.b" and "noext" is unchanged. A
	 * name whose only dot is the first character, such as ".cfg", is returned as is, while ".a.b"
	 * becomes ".a".
	 */
	public static String removeExtension(String s) {
		// Keep a name that only has a leading dot
		if (s.startsWith(".") && s.lastIndexOf('.') == s.indexOf('.'))
			return s;
		// Remove the extension.
		if (s.contains(".")) {
			int index = s.lastIndexOf('.');
			return s.substring(0, index);
		}
		return s;
	}

	/**
	 * Maps the sensor index 0–5 to a three-letter file extension; any other index gives an empty
	 * string.
	 */
	public String setFileExt(int sensor_id) {
		String FileExt = "";
		switch (sensor_id) {
		case 0:
			FileExt = ".acc";
			break;
		case 1:
			FileExt = ".gyr";
			break;
		case 2:
			FileExt = ".mag";
			break;
		case 3:
			FileExt = ".grv";
			break;
		case 4:
			FileExt = ".lac";
			break;
		case 5:
			FileExt = ".rot";
			break;
		}
		return FileExt;
	}

	/**
	 * Processes each event for the selected sensor while measuring: rate, filter, orientation
	 * swaps, optional rotation angles, then a store at most every captureRate nanoseconds and a
	 * repaint at most every updateLimit nanoseconds.
	 */
	private final SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		@SuppressLint("FloatMath")
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == mSensorType && measureOn) {
				sensorValues = event.values;
				newTimestamp = event.timestamp;
				
				// Only process samples whose values changed
				if (sensorValues[0] != lastValues[0] || sensorValues[1] != lastValues[1] || sensorValues[2] != lastValues[2]) {
					lastValues[0] = sensorValues[0];
					lastValues[1] = sensorValues[1];
					lastValues[2] = sensorValues[2];
				// Provide an update on the rate and a timer based 
				// on the incoming time stamp.
					if (lastRateUpdate > 0) {
						// Instant rate from the nanosecond gap between changed samples, then
						// blended into act_rate. For example, a 20 ms gap gives 50 Hz, and with
						// act_rate at 40 the new value is 0.05*50 + 0.95*40 = 40.5.
						float cur_rate = 1000000000 / (float)(newTimestamp - lastRateUpdate);
						act_rate = RATE_FILTER * cur_rate + (1.0f - RATE_FILTER) * act_rate;
					}
					lastRateUpdate = newTimestamp;
					// Filter incoming data and then output for storage and/or display.
					filter(sensorValues[0], sensorValues[1], sensorValues[2]);
					drawValues[0] = filt_out_x;
					drawValues[1] = filt_out_y;
					drawValues[2] = filt_out_z;

				// Adjust for transposed screen for rotations that aren't
				// rotation rate
				// based
				if (sensorType == 1 && ((getRotationRaw() && mScreenHeight < mScreenWidth) || !getRotationRaw() && mScreenHeight > mScreenWidth)) {
					// Gyroscope X and Y are swapped in rotation mode on a landscape screen, and in
					// rate mode on a portrait screen.
					float temp = drawValues[0];
					drawValues[0] = drawValues[1];
					drawValues[1] = temp;
				}
				// Adjust for phones in landscape
				if ((!mIsTablet) && (sensorType == 5 && !getRotationRaw() && mScreenHeight < mScreenWidth )) {
					// On phones, rotation-vector X and Y are swapped in landscape when plotting
					// raw values.
					float temp = drawValues[0];
					drawValues[0] = drawValues[1];
					drawValues[1] = temp;
				}

				// Handle all cases for raw data rotation calculation
				if (getRotationRaw() && sensorType == 0) {
					// In rotation mode the filtered sample feeds SensorsRotation, and the three
					// returned angles are converted with Math.toDegrees before charting.
					mSensorsRotation.accelUpdate(drawValues);
					float[] rotations = mSensorsRotation.getAccelOrientation();
					drawValues[0] = (float) Math.toDegrees(rotations[0]);
					drawValues[1] = (float) Math.toDegrees(rotations[1]);
					drawValues[2] = (float) Math.toDegrees(rotations[2]);
				} else if (getRotationRaw() && sensorType == 1) {
					mSensorsRotation.gyroUpdate(drawValues, newTimestamp);
					float[] rotations = mSensorsRotation.getOrientation();
					drawValues[0] = (float) Math.toDegrees(rotations[0]);
					drawValues[1] = (float) Math.toDegrees(rotations[1]);
					drawValues[2] = (float) Math.toDegrees(rotations[2]);
				} else if (getRotationRaw() && sensorType == 5) {
					// For the rotation vector the first two angles trade places in landscape, so
					// the X and Y traces keep their meaning when the screen is turned.
					mSensorsRotation.rotationUpdate(drawValues);
					float[] rotations = mSensorsRotation.getOrientation();
						if (mScreenHeight < mScreenWidth) {
							drawValues[0] = (float) Math.toDegrees(rotations[1]);
							drawValues[1] = (float) Math.toDegrees(rotations[0]);
						} else {
							drawValues[0] = (float) Math.toDegrees(rotations[0]);
							drawValues[1] = (float) Math.toDegrees(rotations[1]);
						}
					drawValues[2] = (float) Math.toDegrees(rotations[2]);
				}
				// Check for update to user requested data rate 
				if (newTimestamp - lastDataUpdate > captureRate) {
					// Samples arriving sooner than captureRate after the last stored one still
					// pass through the filter but are not charted.
					lastDataUpdate = newTimestamp;
					// Chart time in seconds excludes paused time. For example, a start at 100 s, a
					// stop at 110 s and a restart at 115 s give timeOut 5, so a sample at 116 s is
					// drawn at 11 s.
					xTime = ((double) System.nanoTime()) / 1000000000.0 - startTime - timeOut;
						if (mIsScalar) {
							// Scalar mode charts only the vector length, for example sqrt(3² + 4²
							// + 0²) = 5.
							double scalarValue = Math.sqrt(drawValues[0] * drawValues[0] + drawValues[1] * drawValues[1] + drawValues[2]
									* drawValues[2]);
							updateScalarChart(xTime, scalarValue);
						} else if (isNormalized()) {
							if (sensorType == 0) {
								if (getRotationRaw()) {
									// Normalize 90 degrees
									norm_x = drawValues[0] / 90.0;
									// Each normalized value is a fraction of its sensor's full
									// scale, for example 45 degrees of roll becomes 0.5.
									norm_y = drawValues[1] / 90.0;
									norm_z = drawValues[2] / 90.0;
								} else {
									// Raw accelerometer and gravity readings become a unit vector,
									// so each axis shows direction only, between -1 and 1.
									double length = Math.sqrt(drawValues[0] * drawValues[0] + drawValues[1] * drawValues[1] + drawValues[2] * drawValues[2]);
									norm_x = drawValues[0] / length;
									norm_y = drawValues[1] / length;
									norm_z = drawValues[2] / length;
								}
							} else if (sensorType == 1) {
								if (getRotationRaw()) {
									// Normalize 180 degrees
									norm_x = drawValues[0] / 180.0;
									norm_y = drawValues[1] / 180.0;
									norm_z = drawValues[2] / 180.0;
								} else {
									norm_x = drawValues[0] / GYRO_MAX;
									norm_y = drawValues[1] / GYRO_MAX;
									norm_z = drawValues[2] / GYRO_MAX;
								}
							} else if (sensorType == 2) {
								norm_x = drawValues[0] / MAGNET_MAX;
								norm_y = drawValues[1] / MAGNET_MAX;
								norm_z = drawValues[2] / MAGNET_MAX;
							} else if (sensorType == 4) {
								norm_x = drawValues[0] / LINEAR_MAX;
								norm_y = drawValues[1] / LINEAR_MAX;
								norm_z = drawValues[2] / LINEAR_MAX;
							} else if (sensorType == 5) {
								if (getRotationRaw()) {
									// Normalize by 180 degrees
									norm_x = drawValues[0] / 180.0;
									norm_y = drawValues[1] / 180.0;
									norm_z = drawValues[2] / 180.0;
								} else {
									norm_x = drawValues[0] / ROTATION_MAX;
									norm_y = drawValues[1] / ROTATION_MAX;
									norm_z = drawValues[2] / ROTATION_MAX;
								} 
							} else {
								double length = Math.sqrt(drawValues[0] * drawValues[0] + drawValues[1] * drawValues[1] + drawValues[2] * drawValues[2]);
								norm_x = drawValues[0] / length;
								norm_y = drawValues[1] / length;
								norm_z = drawValues[2] / length;
							}
							// The offsets place X, Y and Z in separate bands centred on 0, 2 and
							// 4, which match the custom "0" labels set in resetYAxis.
							updateVectChart(xTime,
									norm_x+0.0,
									norm_y+2.0,
									norm_z+4.0);
						} else {
							updateVectChart(xTime, drawValues[0], drawValues[1], drawValues[2]);
						}
				}
				// Repaints are tied to event timestamps: with updateLimit at 66666666 ns the chart
				// redraws about 15 times per second, whatever the sensor rate.
				if ((newTimestamp - lastChartUpdate) > updateLimit) {
					lastChartUpdate = newTimestamp;
					if (SensorChartView != null)
						SensorChartView.repaint();
				}
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Disable restore if a just self-loaded a chart file.
		if (!disableRestoreState)
			restoreUIState();
		// The flag only suppresses one resume after a file load.
		disableRestoreState = false;
		helpDebounce = true;
		// Create chart if required
		if (SensorChartView == null) {
			// The chart view is created once and attached to the layout, with panning off until
			// charting or a load enables it.
			LinearLayout layout = (LinearLayout) findViewById(R.id.sensorChart);
			SensorChartView = ChartFactory.getLineChartView(this, SensorDatast, SensorRenderer);
				layout.addView(SensorChartView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			SensorRenderer.setPanEnabled(false, false);
		} else
			SensorChartView.repaint();
		// In rotation mode the gyroscope's accumulated rotation is reset, so time spent paused is
		// not integrated.
		if (getRotationRaw())
			mSensorsRotation.resetGyroCurRotation();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Create the listener for the sensor
		registerSensor();
		if (allowWakeLock && !mWakeLockSet) {
			mWakeLock.acquire();
			mWakeLockSet = true;
		}
		// Clear auto-load variable.
		// If a MS chart is being passed in then setup.
		if (mMSChartAvailable) {
			// The hand-off is consumed once; the screen orientation is locked so a rotation does
			// not recreate the activity and lose the built chart.
			mMSChartAvailable = false;
			lockScreenOrientation();
			msChartSize = CommonData.getInstance().msChartArray.size();
			mSamples = msChartSize;
			// Small arrays are built right away on the UI thread; larger ones go through the
			// delayed progress dialog and a worker thread.
			if (msChartSize < largeSamplesLimit) {
				buildMSChart(CommonData.getInstance().msChartArray);
				showMSChart();
			} else {
				handler.postDelayed(runnable, interval);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		storeUIState();
		// unregister listener
		mSensorManager.unregisterListener(sensorEventListener);
		if (mWakeLockSet) {
			mWakeLock.release();
			mWakeLockSet = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		mSensorManager.unregisterListener(sensorEventListener);
	}

	@Override
	public void onDestroy() {
		// Released only if still held; onPause normally releases it first.
		if (mWakeLockSet)
			mWakeLock.release();
		super.onDestroy();
	}

	public void launchRingDialog() {
		// Cancelable spinner shown while the worker builds the series; the worker dismisses it
		// when done.
		final ProgressDialog ringProgressDialog = ProgressDialog.show(this, getString(R.string.multi_sensor_name), getString(R.string.wait_for_zoom), true);
		ringProgressDialog.setCancelable(true);
		// The chart view is hidden, so it is not drawn, while the worker fills its series.
		SensorChartView.setVisibility(View.INVISIBLE);
		// The series are filled off the UI thread; exceptions are swallowed, so a failed build
		// still reaches the dismiss and the redisplay.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					buildMSChart(CommonData.getInstance().msChartArray);
				} catch (Exception e) {
				}
				ringProgressDialog.dismiss();
				// Returns to the UI thread through handler, whose callback then posts again to
				// updateBarHandler to make the view visible and finish setup.
				handler.post(doEndProgress);
			}
		}).start();
	}

	 private void endTheProgress(){
		 // Runs showMSChart on the main looper, which relies on buildMSChart having set end_time.
		 updateBarHandler.post(new Runnable() {
		   public void run() {
		     SensorChartView.setVisibility(View.VISIBLE);
		     showMSChart();
		     if (debugChartFiles)
		    	 Log.d(TAG, "END chart converting");
		   }
		 });
		
	}
	// Setup the properties, color and draw type for the chart
	private void updateSetupImages() {
			// Decodes mChartMode: bit 0 selects rotation, bits 1–3 the graph type and bits 4–6 the
			// filter. For example 0x13 gives measure 1, graph type 1 (normalized) and filter 1
			// (low pass).
			mMeasureType = mChartMode & 0x01;
			// Graph type bits: 0 measured, 1 normalized, 2 scalar
			mGraphType = (mChartMode & 0x0e) >> 1;
			// Filter type bits: 0 none, 1 low pass, 2 high pass
			mFilterType = (mChartMode & 0x70) >> 4;
			// Refresh icons
			if (setupImage1 != null) {
				// Each icon is set only when its view exists in the current layout.
				if (mMeasureType == 0)
					setupImage1.setImageResource(R.drawable.rawdata);
				else
					setupImage1.setImageResource(R.drawable.rotation);
			}
			if (setupImage2 != null) {
				if (mGraphType == 0)
					setupImage2.setImageResource(R.drawable.measure);
				else if (mGraphType == 1)
					setupImage2.setImageResource(R.drawable.normalized);
				else if (mGraphType == 2)
					setupImage2.setImageResource(R.drawable.scalar);
			}
			if (setupImage3 != null) {
				if (mFilterType == 0){
					setupImage3.setImageResource(R.drawable.nofilter);
					filterFreq.setText("");
				}
				else if (mFilterType == 1) {
					setupImage3.setImageResource(R.drawable.lpf);
					filterFreq.setText("Cutoff\n" + mFilterFreq + "Hz");
				}
				else if (mFilterType == 2) {
					setupImage3.setImageResource(R.drawable.hpf);
					filterFreq.setText("Cutoff\n" + mFilterFreq + "Hz");
				}
			}
	}
	// Add the sample rate and display if active
	private void updateInfoView(boolean showRate) {
		// Labels the requested SensorManager delay; with showRate set, the smoothed rate is added,
		// such as "Rate:Game" followed by "49.8Hz".
		String viewInfo;
		if (mSensorDelay == SensorManager.SENSOR_DELAY_FASTEST)
			viewInfo = "Rate:Fastest";
		else if (mSensorDelay == SensorManager.SENSOR_DELAY_GAME)
			viewInfo = "Rate:Game";
		else if (mSensorDelay == SensorManager.SENSOR_DELAY_UI)
			viewInfo = "Rate:UI";
		else if  (mSensorDelay == SensorManager.SENSOR_DELAY_NORMAL)
			viewInfo = "Rate:Normal";
		else
			viewInfo = "Sensor OFF";
		if (showRate)
			viewInfo += String.format("\n%.1fHz", act_rate);
		sensorDelay.setText(viewInfo);
	}

	/**
	 * True when bit 0 of the mode is set, which selects rotation angles instead of raw readings,
	 * despite the name.
	 */
	private boolean getRotationRaw() {
		// Get rotation vs raw data
		return ((mChartMode & 0x01) == 0x01);
	}

	/**
	 * True for graph type 1, the stacked unit-band plot.
	 */
	private boolean isNormalized() {
		return getGraphType() == 1;
	}
	// Get user setup for scalar draw
	private boolean isScalar() {
		return getGraphType() == 2;
	}

	/**
	 * Graph type from bits 1–3: 0 measured, 1 normalized, 2 scalar.
	 */
	private int getGraphType() {
		// Graph type bit field of the chart mode
		return (mChartMode & 0x0e) >> 1;
	}

	// Read back mode saved in preference and update active globals
	private void updateChartMode() {
		mIsScalar = isScalar();
		// Update the setup images and series colors
		updateSetupImages();
		setSeriesColor();
	}

	/**
	 * Loads the mode and filter cutoff saved under this sensor's own keys; the rotation vector
	 * defaults to mode 1 (rotation on), the others to 0, and the cutoff defaults to 5 Hz.
	 */
	private void restoreUIState(){
		Context context = getApplicationContext(); 
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		switch (sensorType) {
		case 0:
			mFilterFreq = settings.getFloat("ACC_FILT_FREQ", 5f);
			mChartMode = settings.getInt("ACC_MODE", 0);
			break;
		case 1:
			mFilterFreq = settings.getFloat("GYRO_FILT_FREQ", 5f);
			mChartMode = settings.getInt("GYRO_MODE", 0);
			break;
		case 2:
			mFilterFreq = settings.getFloat("MAG_FILT_FREQ", 5f);
			mChartMode = settings.getInt("MAG_MODE", 0);
			break;
		case 3:
			mFilterFreq = settings.getFloat("GRAV_FILT_FREQ", 5f);
			mChartMode = settings.getInt("GRAV_MODE", 0);
			break;
		case 4:
			mFilterFreq = settings.getFloat("LINEAR_FILT_FREQ", 5f);
			mChartMode = settings.getInt("LINEAR_MODE", 0);
			break;
		case 5:
			mFilterFreq = settings.getFloat("ROTATION_FILT_FREQ", 5f);
			mChartMode = settings.getInt("ROTATION_MODE", 1);
			break;
		default:
			mFilterFreq = settings.getFloat("ACC_FILT_FREQ", 5f);
			mChartMode = settings.getInt("ACC_MODE", 0);
		}
		// Update setup display images
		updateSetupImages();
	}
	
	/**
	 * Saves mode and cutoff under the same per-sensor keys that restoreUIState reads; commit
	 * writes synchronously.
	 */
	private void storeUIState(){
		Context context = getApplicationContext(); 
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();

		switch (sensorType) {
		case 0:
			editor.putInt("ACC_MODE", mChartMode);
			editor.putFloat("ACC_FILT_FREQ", mFilterFreq);
			break;
		case 1:
			editor.putInt("GYRO_MODE", mChartMode);
			editor.putFloat("GYRO_FILT_FREQ", mFilterFreq);
			break;
		case 2:
			editor.putInt("MAG_MODE", mChartMode);
			editor.putFloat("MAG_FILT_FREQ", mFilterFreq);
			break;
		case 3:
			editor.putInt("GRAV_MODE", mChartMode);
			editor.putFloat("GRAV_FILT_FREQ", mFilterFreq);
			break;
		case 4:
			editor.putInt("LINEAR_MODE", mChartMode);
			editor.putFloat("LINEAR_FILT_FREQ", mFilterFreq);
			break;
		case 5:
			editor.putInt("ROTATION_MODE", mChartMode);
			editor.putFloat("ROTATION_FILT_FREQ", mFilterFreq);
			break;
		default:
			editor.putInt("ACC_MODE", mChartMode);
			editor.putFloat("ACC_FILT_FREQ", mFilterFreq);
		}
		// Commit the edits!
		editor.commit();
	}
	
	/**
	 * Sets the series titles, Y title and label alignment for the sensor and mode. Degree charts
	 * align Y labels left; the gravity case leaves the alignment unchanged and has no scalar
	 * variant.
	 */
	private void setChartType() {
		switch (sensorType) {
		case 0:
			if (mIsScalar) {
				SensorRenderer.setYLabelsAlign(Align.RIGHT);
				SensorXSeries.setTitle("Scalar: Amplitude");
				SensorYSeries.setTitle("N/A");
				SensorZSeries.setTitle("N/A");
				SensorRenderer.setYTitle("acceleration - m/s^2");
			} else {
				if (getRotationRaw()) {
					SensorRenderer.setYLabelsAlign(Align.LEFT);
					SensorXSeries.setTitle("Roll");
					SensorYSeries.setTitle("Pitch");
					SensorZSeries.setTitle("Yaw- N/A");
					if (isNormalized())
						SensorRenderer.setYTitle("rotation angle - normalized");
					else
						SensorRenderer.setYTitle("rotation angle °");
				} else {
					SensorRenderer.setYLabelsAlign(Align.RIGHT);
					SensorXSeries.setTitle("accel_X");
					SensorYSeries.setTitle("accel_Y");
					SensorZSeries.setTitle("accel_Z");
					if (isNormalized())
						SensorRenderer.setYTitle("acceleration - normalized");
					else
						SensorRenderer.setYTitle("acceleration - m/s^2");
				}
			}
			break;
		case 1:
			if (mIsScalar) {
				SensorRenderer.setYLabelsAlign(Align.RIGHT);
				SensorXSeries.setTitle("Scalar: Amplitude");
				SensorYSeries.setTitle("N/A");
				SensorZSeries.setTitle("N/A");
				SensorRenderer.setYTitle("rotation speed - rad/s");
			} else {
				if (getRotationRaw()) {
					SensorRenderer.setYLabelsAlign(Align.LEFT);
					if (isNormalized())
						SensorRenderer.setYTitle("rotation angle - normalized");
					else
						SensorRenderer.setYTitle("rotation angle °");
				}
				else {
					SensorRenderer.setYLabelsAlign(Align.RIGHT);
					if (isNormalized())
						SensorRenderer.setYTitle("rotation speed - normalized");
					else
						SensorRenderer.setYTitle("rotation speed - rad/s");
				}
				SensorXSeries.setTitle("Roll");
				SensorYSeries.setTitle("Pitch");
				SensorZSeries.setTitle("Yaw");
			}
			break;
		case 2:
			if (mIsScalar) {
				SensorRenderer.setYLabelsAlign(Align.RIGHT);
				SensorXSeries.setTitle("Scalar: Amplitude");
				SensorYSeries.setTitle("N/A");
				SensorZSeries.setTitle("N/A");
				SensorRenderer.setYTitle("magnetic field - μT");
			} else {
				if (isNormalized())
					SensorRenderer.setYTitle("magnetic field - normalized");
				else
					SensorRenderer.setYTitle("magnetic field - μT");
					SensorXSeries.setTitle("mag_field_X");
					SensorYSeries.setTitle("mag_field_Y");
					SensorZSeries.setTitle("mag_field_Z");
			}
			break;
		case 3:
			if (isNormalized())
				SensorRenderer.setYTitle("gravity - normalized");
			else
				SensorRenderer.setYTitle("gravity - m/s^2");
			SensorXSeries.setTitle("gravity_X");
			SensorYSeries.setTitle("gravity_Y");
			SensorZSeries.setTitle("gravity_Z");
			break;
		case 4:
			if (mIsScalar) {
				SensorRenderer.setYLabelsAlign(Align.RIGHT);
				SensorXSeries.setTitle("Scalar: Amplitude");
				SensorYSeries.setTitle("N/A");
				SensorZSeries.setTitle("N/A");
				SensorRenderer.setYTitle("acceleration - m/s^2");
			} else {
				if (isNormalized())
					SensorRenderer.setYTitle("acceleration - normalized");
				else
					SensorRenderer.setYTitle("acceleration - m/s^2");
				SensorXSeries.setTitle("accel_X");
				SensorYSeries.setTitle("accel_Y");
				SensorZSeries.setTitle("accel_Z");
			}
			break;
		case 5:
			if (getRotationRaw()) {
				SensorRenderer.setYLabelsAlign(Align.LEFT);
				if (isNormalized())
					SensorRenderer.setYTitle("rotation angle - normalized");
				else
					SensorRenderer.setYTitle("rotation angle °");
			} else {
				if (isNormalized())
					SensorRenderer.setYTitle("rotation - normalized");
				else
					SensorRenderer.setYTitle("rotation - quaternion");
			}
			SensorXSeries.setTitle("Roll");
			SensorYSeries.setTitle("Pitch");
			SensorZSeries.setTitle("Yaw");
			break;
		}
	}

	// Reset the limits of the X and Y axis for this Chart
	private void resetAxes() {
		// The X window restarts at 0 to timeSpan.
		SensorRenderer.setXAxisMin(0.0);
		SensorRenderer.setXAxisMax(timeSpan);
		resetYAxis();
	}
	// Reset the Y axis limits
	private void resetYAxis() {
		// Degree labels are removed first, so switching out of rotation mode leaves no stale
		// labels.
		this.undo360Angles();
		// Normalized mode replaces numeric Y labels with a "0" label and grid line at each band
		// centre.
		if (isNormalized()) {
			SensorRenderer.setYLabels(0);
			SensorRenderer.addYTextLabel(0.0, "0");
			SensorRenderer.addYTextLabel(2.0, "0");
			SensorRenderer.addYTextLabel(4.0, "0");
			SensorRenderer.setShowGrid(false);
			SensorRenderer.setShowCustomTextGrid(true);
			SensorRenderer.setGridColor(Color.WHITE);
			SensorRenderer.setYAxisMax(NORMAL_MAX);
			SensorRenderer.setYAxisMin(NORMAL_MIN);
			graphYMax = NORMAL_MAX;
			graphYMin = NORMAL_MIN;
			wasNormalized = true;
		} else {
			undoNormalized();
			SensorRenderer.setShowGrid(true);
			SensorRenderer.setGridColor(Color.GRAY);
			switch (sensorType) {
			case 0:
				if (getRotationRaw()) {
					this.chart360Angles();
				} else {
					SensorRenderer.setYAxisMax(ACCEL_MAX);
					SensorRenderer.setYAxisMin(-ACCEL_MAX);
					// The tracked extent starts at -1 to 10 although the axis spans plus and minus
					// 12, so fit-all uses that smaller range until data goes beyond it.
					graphYMax = ACCEL_MAX - 2;
					graphYMin = -1;
					// Special case for Scalar draw (set min to zero)
					if (mIsScalar) {
						SensorRenderer.setYAxisMin(0);
						graphYMin = 0;
					}
				}
				break;
			case 1:
				if (getRotationRaw()) {
					this.chart360Angles();
				} else {
					SensorRenderer.setYAxisMax(GYRO_MAX);
					SensorRenderer.setYAxisMin(-GYRO_MAX);
					graphYMax = GYRO_MAX;
					graphYMin = -GYRO_MAX;
					// Special case for Scalar draw (set min to zero)
					if (mIsScalar) {
						SensorRenderer.setYAxisMin(0);
						graphYMin = 0;
					}
				}
				break;
			case 2:
				SensorRenderer.setYAxisMax(MAGNET_MAX);
				SensorRenderer.setYAxisMin(-MAGNET_MAX);
				graphYMax = MAGNET_MAX;
				graphYMin = -MAGNET_MAX;
				// Special case for Scalar draw (set min to zero)
				if (mIsScalar) {
					SensorRenderer.setYAxisMin(0);
					graphYMin = 0;
				}
				break;
			case 4:
				SensorRenderer.setYAxisMax(LINEAR_MAX);
				SensorRenderer.setYAxisMin(-LINEAR_MAX);
				// Linear acceleration tracks plus and minus 6 inside an axis of plus and minus 20.
				graphYMax = 6.0;
				graphYMin = -6.0;
				// Special case for Scalar draw (set min to zero)
				if (mIsScalar) {
					SensorRenderer.setYAxisMin(0);
					graphYMin = 0;
				}
				break;
			case 3:
				SensorRenderer.setYAxisMax(ACCEL_MAX);
				SensorRenderer.setYAxisMin(-ACCEL_MAX);
				graphYMax = ACCEL_MAX - 2;
				graphYMin = -1;
				break;
			case 5:
				if (getRotationRaw())
					this.chart360Angles();
				else {
					SensorRenderer.setYAxisMax(ROTATION_MAX);
					SensorRenderer.setYAxisMin(-ROTATION_MAX);
					graphYMax = ROTATION_MAX;
					graphYMin = -ROTATION_MAX;
				}
				break;
			}
		}
	}

	/**
	 * Blanks the band labels by re-adding them with empty text, then goes back to four automatic Y
	 * labels and the grey grid.
	 */
	private void undoNormalized() {
		if (wasNormalized) {
			try {
				SensorRenderer.addYTextLabel(0.0, "");
				SensorRenderer.addYTextLabel(2.0, "");
				SensorRenderer.addYTextLabel(4.0, "");
				SensorRenderer.setShowCustomTextGrid(false);
				wasNormalized = false;
			} catch (Exception e) {
			}
			SensorRenderer.setYLabels(4);
			SensorRenderer.setGridColor(Color.GRAY);
			SensorRenderer.setShowGrid(true);
		}
	}

	// Setup scale for -180 to 180 degree angles
	private void chart360Angles() {
		set360 = true;
		// A range of plus and minus 200 leaves room above and below the fixed labels at plus and
		// minus 180 degrees.
		SensorRenderer.setYAxisMax(ROTATION_MAX * 200);
		SensorRenderer.setYAxisMin(-ROTATION_MAX * 200);
		graphYMax = ROTATION_MAX * 200;
		graphYMin = -ROTATION_MAX * 200;
		SensorRenderer.setYLabels(0);
		SensorRenderer.addYTextLabel(180.0, "180°");
		SensorRenderer.addYTextLabel(90.0, "90°");
		SensorRenderer.addYTextLabel(0.0, "0°");
		SensorRenderer.addYTextLabel(-90.0, "-90°");
		SensorRenderer.addYTextLabel(-180.0, "-180°");
		SensorRenderer.setShowGrid(false);
		SensorRenderer.setShowCustomTextGrid(true);
	}

	// Remove the degree scale labels and restore the default labels
	private void undo360Angles() {
		// Runs only when chart360Angles added labels, blanking the same five positions.
		if (set360) {
			set360 = false;
			SensorRenderer.addYTextLabel(180.0, "");
			SensorRenderer.addYTextLabel(90.0, "");
			SensorRenderer.addYTextLabel(0.0, "");
			SensorRenderer.addYTextLabel(-90.0, "");
			SensorRenderer.addYTextLabel(-180.0, "");
			SensorRenderer.setYLabels(4);
			SensorRenderer.setShowGrid(true);
		}
	}
	
	/**
	 * Picks the trace width: a preference of 3 on a small display becomes 2, and another non-zero
	 * preference is used as is. A preference of 0 gives 3 on high-resolution devices, 1 on phones
	 * and 2 on tablets.
	 */
	private float setLineWidth() {
		//Set up 2- 3 point lines based on preferences
		float lineW = 2.0f;  // default width  
		if (mSmallDisp && prefLineWidth == 3.0f)
			lineW = 2.0f;
		else {
			if (prefLineWidth != 0.0f)
				lineW = prefLineWidth;
			else {
				// If zero the setting is default
				if (mHighResDevice) {
					lineW = 3.0f;
				} else if (!mIsTablet) {
					lineW = 1.0f;
				}
			}
		} 
		return lineW;
	}

	/**
	 * Starts or resumes capture unless registration failed. Timing fields keep running across
	 * stops: startTime is set once per clear and paused time goes into timeOut.
	 */
	private void startChart() {
		// Prevent starting a sensor which is not available at this handset
		if (sensorFailure) {
			failedSensor();
		} else {
			// Enable scrolling for chart
			SensorRenderer.setPanEnabled(true, true);
			measureOn = true;
			invalidateOptionsMenu();
			yUpdateMax = false;
			yUpdateMin = false;
			clearButton.setEnabled(false);
			onoffButton.setText(getString(R.string.stop));
			zoomButton.setEnabled(false);
			// A fit-all zoom is undone first, so live data scrolls in the previous window.
			if (mFitAll)
				zoomPrevious();
			// The rotation base is reset so angles are measured from the pose at start.
			if (getRotationRaw())
				 mSensorsRotation.resetBase();
			lockScreenOrientation();
			// Modfiy title bar with selected sensor name
			SensorRenderer.setChartTitle(getString(NameInfo.Titles[sensorType]) + " " + getString(R.string.charting));
			if (startTime == 0.0)
				startTime = ((double) System.nanoTime()) / 1000000000.0;
			// A non-zero lastTime means this is a restart after a stop, so the pause length is
			// added to timeOut and, if enabled, a "-X-" mark is placed at the restart time.
			if (lastTime != 0.0) {
				timeOut += ((double) System.nanoTime()) / 1000000000.0 - lastTime;
				if (markStartStop) {
					// Add a mark on the X-Axis for time of user start/stop
					xTime = ((double) System.nanoTime()) / 1000000000.0 - startTime - timeOut;
					SensorRenderer.addXTextLabel(xTime, "-X-");
					SensorRenderer.setXLabelsAlign(Align.CENTER);
					SensorRenderer.setShowCustomTextGrid(true);
				}
			}
			curFileName = "none";
			getSupportActionBar().setSubtitle("Kinetics");
			lastChartUpdate = 0L;
			lastDataUpdate = 0L;
			// Filter factors are recomputed from the current rate and cutoff before the first
			// sample.
			initFilterFactor();
			// Only the first start of a recording stamps the epoch time; a time restored from a
			// file or intent is kept.
			if (file_datetime == 0)
				file_datetime = System.currentTimeMillis();
		}
	}

	private void stopChart() {
		measureOn = false;
		invalidateOptionsMenu();
		clearButton.setEnabled(true);
		zoomButton.setEnabled(true);
		onoffButton.setText(getString(R.string.start));
		// Stop time is saved so the next start can add the pause to timeOut.
		lastTime = ((double) System.nanoTime()) / 1000000000.0;
		SensorRenderer.setChartTitle(getString(NameInfo.Titles[sensorType]) + " " + getString(R.string.halted));
	}

	// Clear the current chart
	public void clearChart() {
		measureOn = false;
		// Clearing also unlocks the orientation locked by startChart or a load.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		mFitAll = false;
		lastTime = 0.0;
		startTime = 0.0;
		timeOut = 0.0;
		SensorXSeries.clear();
		SensorYSeries.clear();
		SensorZSeries.clear();
		// A single origin point is added; it raises mSamples, which is reset to zero further down.
		updateVectChart(0.0, 0.0, 0.0, 0.0);
		if (SensorChartView != null) {
			SensorRenderer.setXLabelsAlign(Align.RIGHT);
			SensorRenderer.clearXTextLabels();
			resetAxes();
			SensorChartView.repaint();
		}
		clearButton.setEnabled(false);
		zoomButton.setEnabled(false);
		curFileName = "none";
		// Zero samples makes the option menu offer the mode toggles again.
		mSamples = 0;
		chartChanged = false;
		invalidateOptionsMenu();
		updateInfoView(false);
		file_datetime = 0;
		getSupportActionBar().setSubtitle("Kinetics");
	}

	/**
	 * Adds the X, Y and Z series to the dataset in that order, and their renderers to the
	 * multi-renderer in matching order, so series i uses renderer i.
	 */
	private void createXYZseries() {
		try {
			// Create the data storage
			XYSeries Xseries = new XYSeries("x series");
			SensorDatast.addSeries(Xseries);
			SensorXSeries = Xseries;
			XYSeries Yseries = new XYSeries("y series");
			SensorDatast.addSeries(Yseries);
			SensorYSeries = Yseries;
			XYSeries Zseries = new XYSeries("z series");
			SensorDatast.addSeries(Zseries);
			SensorZSeries = Zseries;
			
			Xrenderer = new XYSeriesRenderer();
			Xrenderer.setPointStyle(PointStyle.POINT);
			Xrenderer.setLineWidth(lineWidth);
			SensorRenderer.addSeriesRenderer(Xrenderer);
			// Accelerometer and linear acceleration draw X in red; the other sensors draw it in
			// yellow.
			if (sensorType == 0 || sensorType == 4)
				Xrenderer.setColor(colors[0]);
			else
				Xrenderer.setColor(colors[5]);
			Yrenderer = new XYSeriesRenderer();
			Yrenderer.setColor(colors[1]);
			Yrenderer.setPointStyle(PointStyle.POINT);
			Yrenderer.setLineWidth(lineWidth); 
			SensorRenderer.addSeriesRenderer(Yrenderer);
			Zrenderer = new XYSeriesRenderer();
			Zrenderer.setColor(colors[2]);
			Zrenderer.setPointStyle(PointStyle.POINT);
			Zrenderer.setLineWidth(lineWidth); 
			SensorRenderer.addSeriesRenderer(Zrenderer);
		} catch (Exception e) {
		}
	}

	// Update the colors corresponding to the series for display
	private void setSeriesColor(){
		// Scalar mode draws Y and Z in black, since only the X series holds data.
		if (mIsScalar) {
			Xrenderer.setColor(colors[0]);
			Yrenderer.setColor(colors[6]);
			Zrenderer.setColor(colors[6]);
		} else {
			if (sensorType == 0 || sensorType == 4)
				Xrenderer.setColor(colors[0]);
			else
				Xrenderer.setColor(colors[5]);
			Yrenderer.setColor(colors[1]);
			Zrenderer.setColor(colors[2]);
		}
	}

	// Setup the global for this sensor type
	@SuppressLint("InlinedApi")
	private void setSensorType() {
		// Maps the sensor index to the Android sensor type that onSensorChanged compares against.
		switch (sensorType) {
		case 0:
			mSensorType = Sensor.TYPE_ACCELEROMETER;
			break;
		case 1:
			mSensorType = Sensor.TYPE_GYROSCOPE;
			break;
		case 2:
			mSensorType = Sensor.TYPE_MAGNETIC_FIELD;
			break;
		case 3:
			mSensorType = Sensor.TYPE_GRAVITY;
			break;
		case 4:
			mSensorType = Sensor.TYPE_LINEAR_ACCELERATION;
			break;
		case 5:
			mSensorType = Sensor.TYPE_ROTATION_VECTOR;
			break;
		}
	}

	// Get and register sensor
	@SuppressLint("InlinedApi")
	private void registerSensor() {
		// On exception (no sensor found) disable
		// start chart button and toast message
		try {
			// Get and register sensor
			switch (sensorType) {
			// getSensorList returns a List, so an empty list makes get(0) throw and the catch
			// below marks the sensor as failed.
			case 0:
				mAccSensor = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
				if (mAccSensor != null)
					mSensorManager.registerListener(sensorEventListener, mAccSensor, mSensorDelay);
				break;
			case 1:
				mGyroSensor = mSensorManager.getSensorList(Sensor.TYPE_GYROSCOPE).get(0);
				if (mGyroSensor != null)
					mSensorManager.registerListener(sensorEventListener, mGyroSensor, mSensorDelay);
				break;
			case 2:
				mMagSensor = mSensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).get(0);
				if (mMagSensor != null)
					mSensorManager.registerListener(sensorEventListener, mMagSensor, mSensorDelay);
				break;
			case 3:
				mGravitySensor = mSensorManager.getSensorList(Sensor.TYPE_GRAVITY).get(0);
				if (mGravitySensor != null)
					mSensorManager.registerListener(sensorEventListener, mGravitySensor, mSensorDelay);
				break;
			case 4:
				mLinearSensor = mSensorManager.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION).get(0);
				if (mLinearSensor != null)
					mSensorManager.registerListener(sensorEventListener, mLinearSensor, mSensorDelay);
				break;
			case 5:
				mRotationSensor = mSensorManager.getSensorList(Sensor.TYPE_ROTATION_VECTOR).get(0);
				if (mRotationSensor != null)
					mSensorManager.registerListener(sensorEventListener, mRotationSensor, mSensorDelay);
				break;
			}
		} catch (Exception e) {
			// After a failure startChart only shows the toast, so no capture starts for a missing
			// sensor.
			sensorFailure = true;
			failedSensor();
		}
	}

	private void failedSensor() {
		String selectSensor = getString(NameInfo.Titles[sensorType]) + " "
				+ getString(R.string.failed_sensor);
		Toast.makeText(getApplication(), selectSensor, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Filters one sample in place using mFilterType and the stored filt_out values; type 0 passes
	 * input straight through.
	 */
	private void filter(float input_x, float input_y, float input_z) {
		filterUpdateCtr++ ;
		if (mFilterType == 0) {
		 	filt_out_x = input_x;
		 	filt_out_y = input_y;
		 	filt_out_z = input_z;
		} else if (mFilterType == 1) {
			// For example, at 50 Hz and a 5 Hz cutoff, dt = 0.02 and RC = 0.2, so the low-pass
			// factor is 0.02 / 0.22 ≈ 0.091. Below 10 Hz the rate is held at 10, giving dt = 0.1.
			if (filterUpdateCtr % FILTER_FACTOR_UPDATE_COUNT == 0) {
				// Low Pass
				float cur_rate;
				if (act_rate < MINIMUM_SENSOR_RATE)
					cur_rate = MINIMUM_SENSOR_RATE;
				else
					cur_rate = act_rate;
				// dt = 1 / (rate);
				float dt = 1.0f / cur_rate;
				// Response time = 1 / (LOW_PASS_FREQ)
				float RC = 1.0f / mFilterFreq;
				mFilterFactor = dt / (dt + RC);
			}
			// Exponential smoothing: each output moves about 9% of the way toward the new input
			// with the example factor.
			filt_out_x = mFilterFactor * input_x + (1 - mFilterFactor) * filt_out_x;
			filt_out_y = mFilterFactor * input_y + (1 - mFilterFactor) * filt_out_y;
			filt_out_z = mFilterFactor * input_z + (1 - mFilterFactor) * filt_out_z;  
		} else if (mFilterType == 2) {
			if (filterUpdateCtr % FILTER_FACTOR_UPDATE_COUNT == 0) {
				// High Pass
				float cur_rate;
				if (act_rate < MINIMUM_SENSOR_RATE)
					cur_rate = MINIMUM_SENSOR_RATE;
				else
					cur_rate = act_rate;
				// dt = 1 / (rate);
				float dt = 1.0f / cur_rate;
				// Response time = 1 / (cutoff frequency)
				float RC = 1.0f / mFilterFreq;
				// With the same numbers the high-pass factor is 0.2 / 0.22 ≈ 0.909.
				mFilterFactor = RC / (dt + RC);
			}
			// First-order high-pass: the previous output plus the change in input since the last
			// sample, scaled by the factor, so a constant input decays toward zero.
			filt_out_x = mFilterFactor * (filt_out_x + input_x - filt_last_x);
			filt_out_y = mFilterFactor * (filt_out_y + input_y - filt_last_y);
			filt_out_z = mFilterFactor * (filt_out_z + input_z - filt_last_z);
			filt_last_x = input_x;
			filt_last_y = input_y;
			filt_last_z = input_z;  
		}
	}

	/**
	 * Sets the starting factor with the same formulas as filter, so the first 14 samples of a run
	 * do not use a stale value.
	 */
	private void initFilterFactor() {
		// If filters are requested setup the initial factor values
		float cur_rate;
		if (act_rate < MINIMUM_SENSOR_RATE)
			cur_rate = MINIMUM_SENSOR_RATE;
		else
			cur_rate = act_rate;
		// dt = 1 / (rate);
		float dt = 1.0f / cur_rate;
		// Response time = 1 / (cutoff frequency)
		float RC = 1.0f / mFilterFreq;
		if (mFilterType == 0) {
		} else if (mFilterType == 1) {
			// Low Pass
			mFilterFactor = dt / (dt + RC);
		} else if (mFilterType == 2) {
			// High Pass
			mFilterFactor = RC / (dt + RC);
		}
	}

	// Build the triple axis chart using input parameters converted to
	// appropriate post calculation values
	public void updateVectChart(double ticks, double x, double y, double z) {
		// Scroll the X axis once the time span is exceeded
		if (ticks + 0.5 > SensorRenderer.getXAxisMax()) {
			// Once time passes the right edge the window slides. For example, ticks 12 with a 10 s
			// span shows 2.5 to 12.5.
			SensorRenderer.setXAxisMax(ticks + 0.5);
			SensorRenderer.setXAxisMin(ticks - timeSpan + 0.5);
		}
		// Add the values as they come in and count them
		try {
			// The series add calls are inside a try, so an exception skips both the sample count
			// and chartChanged.
			SensorXSeries.add(ticks, x);
			SensorYSeries.add(ticks, y);
			SensorZSeries.add(ticks, z);
			mSamples++;
			chartChanged = true;
		} catch (Exception e) {}

		// Normalized bands have a fixed range, so only measured plots auto-scale.
		if (!isNormalized())
			updateYMinMax(x, y, z);
		else {
			// Update the rate display
			yUpdateCtr++;
			if (yUpdateCtr % 10 == 0)
				updateInfoView(true);
		}
	}

	// Keep track of the Y min and max for auto scaling.
	private void updateYMinMax(double x, double y, double z) {
		// Determine max and min in this new render set
		// Update Y axis proportionally.
		if (x < graphYMin) {
			// Extremes are kept across all three axes; growth is only flagged here and applied on
			// every tenth sample.
			graphYMin = x;
			yUpdateMin = true;
		}
		if (y < graphYMin) {
			graphYMin = y;
			yUpdateMin = true;
		}
		if (z < graphYMin) {
			graphYMin = z;
			yUpdateMin = true;
		}
		if (x > graphYMax) {
			graphYMax = x;
			yUpdateMax = true;
		}
		if (y > graphYMax) {
			graphYMax = y;
			yUpdateMax = true;
		}
		if (z > graphYMax) {
			graphYMax = z;
			yUpdateMax = true;
		}
		// Update the rate display and Y axis limits
		yUpdateCtr++;
		if ((yUpdateCtr % 10) == 0){
			updateInfoView(true);
			if (yUpdateMax) {
				// The axis grows with a 0.5 margin beyond the extreme and never shrinks until
				// resetYAxis.
				SensorRenderer.setYAxisMax(graphYMax + 0.5);
				yUpdateMax = false;
			}
			if (yUpdateMin) {
				SensorRenderer.setYAxisMin(graphYMin - 0.5);
				yUpdateMin = false;
			}
			}
	}

	// Build the scalar chart using the input parameters and convert to
	// appropriate post calculation values
	public void updateScalarChart(double ticks, double x) {
		// Scroll the X axis once the time span is exceeded
		if (ticks + 0.5 > SensorRenderer.getXAxisMax()) {
			// Same sliding window as updateVectChart.
			SensorRenderer.setXAxisMax(ticks + 0.5);
			SensorRenderer.setXAxisMin(ticks - timeSpan + 0.5);
		}
		// Add the value no rounding needed
		try {
			// Scalar data goes only into the X series.
			SensorXSeries.add(ticks, x);
			mSamples++;
			chartChanged = true;
		} catch (Exception e) {}
		if (!isNormalized())
			updateScalarYMinMax(x);
		else {
			// Update the rate display
			yUpdateCtr++;
			if (yUpdateCtr % 10 == 0)
				updateInfoView(true);
		}
	}

	/**
	 * Single-value version of updateYMinMax, sharing the same counter and 0.5 margin.
	 */
	private void updateScalarYMinMax(double x) {
		// Determine max and min in this new render set
		// Update Y axis proportionally.
		if (x < graphYMin) {
			graphYMin = x;
			yUpdateMin = true;
		}
		if (x > graphYMax) {
			graphYMax = x;
			yUpdateMax = true;
		}
		// Update the text values
		yUpdateCtr++;
		if (yUpdateCtr % 10 == 0) {
			updateInfoView(true);
			if (yUpdateMax) {
				SensorRenderer.setYAxisMax(graphYMax + 0.5);
				yUpdateMax = false;
			}
			if (yUpdateMin) {
				SensorRenderer.setYAxisMin(graphYMin - 0.5);
				yUpdateMin = false;
			}
		}
	}

	// Lock the orientation based on the display rotation
	@TargetApi(Build.VERSION_CODES.FROYO)
	public void lockScreenOrientation_old() {
		// Locks the current orientation including the reverse variants, using raw values 8 and 9
		// for the reverse constants, or 0 and 1 on API 8 and below. Portrait tablets and phones
		// are given opposite choices.
		int rotation;
		int orientation = this.getResources().getConfiguration().orientation;
		int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;
		int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;

		if (android.os.Build.VERSION.SDK_INT <= 8) {
			SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 0;
			SCREEN_ORIENTATION_REVERSE_PORTRAIT = 1;
			rotation = getWindowManager().getDefaultDisplay().getOrientation();
		} else
			rotation = getWindowManager().getDefaultDisplay().getRotation();

		switch (rotation) {
		case Surface.ROTATION_180:
		case Surface.ROTATION_270:
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (mIsTablet)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				else
					setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
			break;
		case Surface.ROTATION_0:
		case Surface.ROTATION_90:
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (mIsTablet)
					setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				else
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
		}
	}

	// Lock the screens orientation just as the know set it
	@SuppressLint("InlinedApi")
	public void lockScreenOrientation() {
		// Locks portrait or landscape as currently shown; above API 8 the sensor variants still
		// allow a turn to the reverse side.
		int orientation = this.getResources().getConfiguration().orientation;
		if (android.os.Build.VERSION.SDK_INT <= 8) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	// Make the Action bar menu responsive
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		// Help is always available
		// in this device it is the little box with ? in it
		
		menu.add("Help")
		.setIcon(android.R.drawable.ic_menu_help)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// Add App and Analysis access if not recording		
		if (!measureOn) {
			// The overflow submenu and mode toggles exist only while not measuring; start, stop
			// and clear call invalidateOptionsMenu to rebuild it.
			SubMenu subMenu1Item = menu.addSubMenu("MENU");
			MenuItem subMenu1 = subMenu1Item.getItem();
			subMenu1.setIcon(R.drawable.ic_menu_overflow_dark_white);
			subMenu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			subMenu1Item.add(getString(R.string.files_and_sharing))
					.setIcon(R.drawable.ic_compose)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			subMenu1Item.add(getString(R.string.filters_and_settings))
					.setIcon(R.drawable.filters)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			subMenu1Item.add(getString(R.string.show_time_stamp))
					.setIcon(android.R.drawable.ic_menu_recent_history)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			// Provide a button to change between raw data and normalized
			if (   mSamples == 0 ) {				
				// Mode toggles are offered only on an empty chart, and each item's title names the
				// mode it switches to.
				if (!isNormalized())
					subMenu1Item.add("Normalized")
							.setIcon(R.drawable.normalized)
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				else
					subMenu1Item.add("Measured")
							.setIcon(R.drawable.measure)
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				// Toggle for rotation when it's available 
				if (sensorType == 0 || sensorType == 1
						|| sensorType == 5) {
					// Rotation mode is offered only for the accelerometer, gyroscope and rotation
					// vector, the sensors the listener converts to angles.
					if (!getRotationRaw()) {
						subMenu1Item.add("Rotation")
								.setIcon(R.drawable.ic_refresh)
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
					}
					else {
						subMenu1Item.add("Raw Data")
								.setIcon(R.drawable.ic_compose)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
					}
				}
			}
			subMenu1Item.add(getString(R.string.preferences))
					.setIcon(android.R.drawable.ic_menu_preferences)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
			// With a hardware menu key, the three main entries are added to the top-level menu as
			// well.
			if (CommonData.getInstance().getHasMenuKey()) {
			menu.add(getString(R.string.files_and_sharing))
					.setIcon(R.drawable.ic_compose)							
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			menu.add(getString(R.string.filters_and_settings))
					.setIcon(R.drawable.filters)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);		
			menu.add(getString(R.string.preferences))
					.setIcon(android.R.drawable.ic_menu_preferences)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			
			}
		}

		return true;
	}


	// Make the Action bar selection responsive 
	 @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by title text, so each title here must equal the one added in
		// onCreateOptionsMenu.
		super.onOptionsItemSelected(item);
		boolean handled = false;
		// Close this view if the application icon is selected.
		if (item.getTitle().equals(getSupportActionBar().getTitle())) {
			// The up/home item carries the action bar title, so matching it closes the screen.
			handled = true;
			finish();
		}
		// Launch help if selected. 
		else if (item.getTitle().equals("Help") && helpDebounce) {	
			// Help stops a running capture before opening, and the debounce blocks a second launch
			// until onResume.
			helpDebounce = false;
			handled = true;
			if (measureOn)
				stopChart();
			Intent i = new Intent(this, HelpViewer.class);
			i.putExtra("HELP_INDEX", 5);
			i.putExtra("HELP_TITLE", getString(R.string.sensor_chart_viewer));
			startActivity(i);
		}		
		else if (item.getTitle().equals(getString(R.string.files_and_sharing)) && helpDebounce) {
			handled = true;
			prompotePro(getString(R.string.files_and_sharing));
		}
		else if (item.getTitle().equals(getString(R.string.show_time_stamp))) {
			handled = true;
			toastTimeStamp();
		}		
		else if (item.getTitle().equals(getString(R.string.filters_and_settings))) {
			handled = true;
			prompotePro(getString(R.string.filters_and_settings));
		}
		else if (item.getTitle().equals("Normalized")) {
			handled = true;
			setNormalized(item);
		} else if (item.getTitle().equals("Measured")) {
			handled = true;
			setMeasured(item);
		} else if (item.getTitle().equals("Raw Data")) {
			handled = true;
			setRawData(item);
		} else if (item.getTitle().equals("Rotation")) {
			handled = true;
			setRotation(item);
		}
		else if (item.getTitle().equals(getString(R.string.preferences))) {
			handled = true;
			if (measureOn)
				stopChart();
			Intent i = new Intent(this, Preferences.class);
			// Request code 3 makes onActivityResult reload preferences, the wake lock and the line
			// widths.
			startActivityForResult(i, 3);
		}
		return handled;
	}

	// Change the raw data setting fnd display
	private void setRotation(MenuItem item) {
		// Switches to rotation mode and relabels the item to offer the way back; the mode is saved
		// before the titles and axes are rebuilt from it.
		item.setTitle("Raw Data");
		item.setIcon(R.drawable.ic_compose);
		setRawData(true);
		storeUIState();
		setChartType();
		resetYAxis();
		if (SensorChartView != null)
			SensorChartView.repaint();
	}

	// Change the raw data setting fnd display
	private void setRawData(MenuItem item) {
		// Switches back to raw readings, mirroring setRotation.
		item.setTitle("Rotation");
		item.setIcon(R.drawable.ic_refresh);
		setRawData(false);
		storeUIState();
		setChartType();
		resetYAxis();
		if (SensorChartView != null)
			SensorChartView.repaint();
	}

	// Set raw data from menu selection
	private void setRawData(boolean rotation) {
		// Sets bit 0 and then refreshes the scalar flag, icons and colours.
		setRotationRaw(rotation);
		updateChartMode();
	}

	// Change the plot data 
	private void setNormalized(MenuItem item) {
		// Switches to normalized bands, saving the mode before the axes and titles read it.
		item.setTitle("Measured");
		item.setIcon(R.drawable.measure);
		setNormalizedMeasured(true);
		storeUIState();
		resetYAxis();
		setChartType();
		if (SensorChartView != null)
			SensorChartView.repaint();
		updateChartMode();
	}

	// Change the plot data 
	private void setMeasured(MenuItem item) {
		// Switches back to measured values, mirroring setNormalized.
		item.setTitle("Normalized");
		item.setIcon(R.drawable.normalized);
		setNormalizedMeasured(false);
		storeUIState();
		resetYAxis();
		setChartType();
		if (SensorChartView != null)
			SensorChartView.repaint();
		updateChartMode();
	}

	// Set measured data from menu selection
	private void setNormalizedMeasured(boolean normalized) {
		if (normalized)
			setGraphType(1);
		else
			setGraphType(0);
		// Leaving normalized mode blanks the band labels at once, as undoNormalized does, without
		// relying on its flag.
		if (!isNormalized()) {
			try {
				SensorRenderer.addYTextLabel(0.0, "");
				SensorRenderer.addYTextLabel(2.0, "");
				SensorRenderer.addYTextLabel(4.0, "");
				SensorRenderer.setShowCustomTextGrid(false);
			} catch (Exception e) { }
			SensorRenderer.setYLabels(4);
			SensorRenderer.setGridColor(Color.GRAY);
			SensorRenderer.setShowGrid(true);
		}
	}
	
	private void setGraphType(int graphType) {
		// Shift normalize based group (up to 3 selections) so
		// that they will not conflict with existing graph type settings
		int graphTypeValue = (graphType & 0x07) << 1;
		// 0xfff9 clears bits 1 and 2 before the new type is ORed in. For example, mode 0x03 with
		// type 2 gives 0x01 | 0x04 = 0x05, which reads back as graph type 2.
		mChartMode = (mChartMode & 0xfff9) | graphTypeValue;
	}

	private void setRotationRaw(boolean rotationRawdata) {
		// Clears bit 0, then sets it again only for rotation mode.
		mChartMode &= 0xfffe;
		if (rotationRawdata) {
			mChartMode |= 0x01;
		}
	}

	// Toast time stamp information
	private void toastTimeStamp() {
		String message = getString(R.string.time_stamp_name) + ":\n\n" 
				+ fileTimeStamp();
		Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns "no recording" by default. A zero time with startTime different from lastTime means
	 * a loaded file had no stamp; otherwise a non-zero time is shown as date and time lines.
	 */
	private String fileTimeStamp() {
		String result = getString(R.string.no_recording) + "\n";
		if (file_datetime == 0  && startTime != lastTime ) {
			result = getString(R.string.old_file_format)  + "\n";
		} else if (file_datetime != 0) {
			Date currentDate = new Date(file_datetime);
			@SuppressWarnings("unused")
			String putdate = new SimpleDateFormat("dd-MM-yy HH:mm:ss.SSS")
					.format(currentDate);
			String dateString = new SimpleDateFormat("MMM dd, y").format(currentDate);
			String timeString = new SimpleDateFormat("HH:mm:ss.SSS").format(currentDate);
			result = dateString + "\n\n" + timeString + "\n";
		}
		return result;
	}

	// Get the return code and take action based on it
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 3) {		
			// update global values
			updateChartPreferences();
			// The lock is released if the preference now forbids it, or created and taken if it
			// now allows it and none is held.
			if ((!allowWakeLock) && mWakeLockSet) {
				mWakeLock.release();
				mWakeLockSet = false;
			}
			if (allowWakeLock && !mWakeLockSet) {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
						"My Tag");
				mWakeLock.acquire();
				mWakeLockSet = true;
			}
			// Line widths are reapplied to the three renderers only when the preference changed.
			if (prefLineWidth != lastPrefLineWidth){
				lineWidth = setLineWidth();
				lastPrefLineWidth = prefLineWidth;
				Xrenderer.setLineWidth(lineWidth);
				Yrenderer.setLineWidth(lineWidth); 
				Zrenderer.setLineWidth(lineWidth);
			}
		} else if (requestCode == 4) {
			if (resultCode == 100) {
				// Result 100 carries a loaded file: the bytes are in CommonData.chartByteData and
				// the name comes in the intent; read errors are logged and shown as a toast.
				int new_file_length = data.getIntExtra("length", 0);
				retFileName = data.getStringExtra("FILE_NAME");
				try {
					restoreChart(CommonData.getInstance().chartByteData, new_file_length);
				} catch (Exception e) {
					Log.e("OPEN CHART", "ERORR " + e.toString());
					Toast.makeText(getApplication(), getString(R.string.file_io_error), Toast.LENGTH_LONG).show();
				}
				// restoreChart already saved the file's mode, so the restore in the next onResume
				// is skipped.
				disableRestoreState = true;
				curFileName = retFileName;
				getSupportActionBar().setSubtitle(curFileName);
				lockScreenOrientation();
			} 
			else if (resultCode == 101) {
				// Result 101 only updates the changed flag and the file name shown as the
				// subtitle.
				chartChanged = data.getBooleanExtra("FILE_STATUS", false);
				curFileName = data.getStringExtra("FILE_NAME");
				getSupportActionBar().setSubtitle(curFileName);
			}
		}
		else if (requestCode == 5 && resultCode == 114) {
			// Request 5 with result 114 supplies a new mode and cutoff, which are saved and then
			// applied to colours, axes and titles.
			mChartMode = data.getIntExtra("SENSOR_MODE", 0);
			mFilterFreq = data.getFloatExtra("FILTER_FREQ", 5f);
			storeUIState();
			updateChartMode();
			resetYAxis();
			setChartType();
		}
	}

	private void updateChartPreferences() {
		// Read user settings from the preferences panel
		Context context = getApplicationContext(); 
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Values are stored as strings and parsed here, and a non-numeric string makes the parse
		// throw. Float.parseFloat accepts the "1.0f" default because Java allows a trailing f.
		updateLimit = Integer.parseInt(prefs.getString("PREF_CHART_UPDATE", "66666666"));
		allowWakeLock = prefs.getBoolean("PREF_WAKELOCK", true);
		timeSpan = Double.parseDouble(prefs.getString("PREF_TIME_SPAN", "10.0"));
		captureRate = Integer.parseInt(prefs.getString("PREF_DATA_CAPTURE_RATE", "50000000"));
		prefLineWidth = Float.parseFloat(prefs.getString("PREF_LINE_WIDTH", "1.0f"));
		markStartStop = prefs.getBoolean("PREF_MARK_RESTART", true);
		mEmbedTimestamp = prefs.getBoolean("PREF_EMBED_TIMESTAMP", true);
	}

	/*
	 * Prompt user for pro upgrade 
	 */
	private void prompotePro(String feature) {
		// Dialog naming the feature, with a button that opens a store listing through an
		// ACTION_VIEW intent and a button that just closes it.
		new AlertDialog.Builder(this)
				.setTitle(feature)
				.setMessage(getString(R.string.promote_pro_contents))
				.setIcon(R.drawable.sk_pro_icon)
				.setPositiveButton(getString(R.string.visit_pro),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=com.obdatro.sensorkineticspro"));
						startActivity(intent);
					}
				})
				.setNegativeButton(getString(R.string.later), null).show();
	}

	// How many rendered samples should be on chart
	private int getChartLength() {
		// Count of points in the X series, which every mode fills.
		return SensorXSeries.getItemCount();
	}
	// Is there anything stored in the chart
	private boolean chartAvailable() {
		// More than one point is needed, since clearChart leaves a single origin point.
		return (SensorXSeries.getItemCount() > 1);
	}

	// Build a float array of the chart for use in storage
	// all the chart data is double so we will convert it to float before 
	// converting it to an array of floats 
	private float[] chartData() {
		// Packs the chart as floats: four per sample (time, x, y, z), or two (time, value) in
		// scalar mode. For example, 3 samples give 12 floats.
		float[] chart_data;
		int num_samples = SensorXSeries.getItemCount();
		if (!mIsScalar) {
			chart_data = new float[num_samples * 4];
			for (int i = 0; i < num_samples; i++) {
				chart_data[i * 4] = (float) SensorXSeries.getX(i);
				chart_data[i * 4 + 1] = (float) SensorXSeries.getY(i);
				chart_data[i * 4 + 2] = (float) SensorYSeries.getY(i);
				chart_data[i * 4 + 3] = (float) SensorZSeries.getY(i);
			}
		} else {
			chart_data = new float[num_samples * 2];
			for (int i = 0; i < num_samples; i++) {
				chart_data[i * 2] = (float) SensorXSeries.getX(i);
				chart_data[i * 2 + 1] = (float) SensorXSeries.getY(i);
			}
		}
		if (debugChartFiles)
			Toast.makeText(getApplication(),
					String.format(" Chart Data build with %d samples for %.3fs.",
							num_samples,
							chart_data[((num_samples-1)*4)
							]),Toast.LENGTH_LONG).show();

		return chart_data;
	}
	// Restore and display a chart from a data ByteBuffer previously described  
	// All the chart data is double so we will convert it to float before converting user data
	private void restoreChart(ByteBuffer chart_data, int file_size) { 
		// This local end_time holds the last sample time read; the field of the same name is used
		// only by the multi-sensor path.
		double end_time = 0.0;
		clearChart();
		// The header is read as floats in order: sample count, mode, filter cutoff, then three
		// parts of the recording time.
		int num_samples = (int) chart_data.getFloat();
		mChartMode = (int) chart_data.getFloat();
		mFilterFreq = chart_data.getFloat();
		file_timestamp[0] = (int) chart_data.getFloat();
		file_timestamp[1] = (int) chart_data.getFloat();
		file_timestamp[2] = (int) chart_data.getFloat();
		restoreTimeStamp();
		// Files with a recording time carry four more header floats, which are read and discarded
		// to reach the samples.
		if (file_datetime != 0){
			// Reserved space for UTC time stamp information
			// Not used at this time
			chart_data.getFloat();
			chart_data.getFloat();
			chart_data.getFloat();
			chart_data.getFloat();
		}			
		// Update and recompute global chart setup information - relevant information that will 
		// be stored for recall with chart data.
		updateChartMode();
		// Axes and titles are rebuilt from the file's mode before samples are added, so they match
		// the loaded data.
		resetAxes();
		setChartType();
		// Each sample is a time then the X value, plus Y and Z unless the mode is scalar.
		for (int i = 0; i < num_samples; i++) {
			end_time = (double) chart_data.getFloat();
			SensorXSeries.add(end_time, (double) chart_data.getFloat());
			if (!mIsScalar) {
				SensorYSeries.add(end_time, (double) chart_data.getFloat());
				SensorZSeries.add(end_time, (double) chart_data.getFloat());
			}
		}
		// resetYAxis reseeds the extremes, which are then widened to the data's own range with a
		// 0.5 margin; scalar charts keep a floor of 0.
		resetYAxis();
		// Determine new max and min in this new render set
		if (!mIsScalar) {
			if (SensorXSeries.getMinY() < graphYMin)
				graphYMin = SensorXSeries.getMinY();
			if (!mIsScalar) {
				if (SensorYSeries.getMinY() < graphYMin)
					graphYMin = SensorYSeries.getMinY();
				if (SensorZSeries.getMinY() < graphYMin)
					graphYMin = SensorZSeries.getMinY();
			}
		}
		// Update Y axis proportionally.
		if (SensorXSeries.getMaxY() > graphYMax)
			graphYMax = SensorXSeries.getMaxY();
		if (SensorYSeries.getMaxY() > graphYMax)
			graphYMax = SensorYSeries.getMaxY();
		if (SensorZSeries.getMaxY() > graphYMax)
			graphYMax = SensorZSeries.getMaxY();
		SensorRenderer.setYAxisMax(graphYMax + 0.5);
		if (mIsScalar)
			SensorRenderer.setYAxisMin(0);
		else
			SensorRenderer.setYAxisMin(graphYMin - 0.5);

		// Set the X axis to a display the last time span selected	
		if (end_time + 0.5 > timeSpan) {
			SensorRenderer.setXAxisMax(end_time + 0.5);
			SensorRenderer.setXAxisMin(end_time - timeSpan + 0.5);
		}
		timeOut = 0.0;
		lastTime = ((double) System.nanoTime()) / 1000000000.0;
		// startTime is set so that a later start continues the time axis from the last loaded
		// sample.
		startTime = lastTime - end_time;
		clearButton.setEnabled(true);
		zoomButton.setEnabled(true);
		onoffButton.setText(getString(R.string.start));
		// Start the display chart
		if (SensorChartView != null)
			SensorChartView.repaint();
		xTime = end_time;
		// Enable scrolling for chart
		SensorRenderer.setPanEnabled(true, true);
		// Store the preferences for this sensor type
		storeUIState();

		if (debugChartFiles)
			Toast.makeText(getApplication(),
										String.format(" %d samples loaded from file for %.3fs.",
												SensorXSeries.getItemCount(),xTime),Toast.LENGTH_LONG).show();
		toastTimeStamp();
	}

	/**
	 * Rebuilds the epoch time from three ints: the third shifted left 44 bits, the second 22 bits,
	 * and the first in the low bits. For example, parts 5, 1 and 0 give (1 << 22) | 5 = 4194309.
	 */
	private void restoreTimeStamp(){
		long tempLong0, tempLong1;
		tempLong0 = 0xffffffff & file_timestamp[0];
		tempLong1 = file_timestamp[1];
		file_datetime = ((long)file_timestamp[2] << 44) |
				(tempLong1 << 22) |
				tempLong0;
	}

	/**
	 * Fills the series from multi-sensor rows of time, x, y, z; scalar mode keeps only the X
	 * value. It leaves the last time in the end_time field for showMSChart.
	 */
	private void buildMSChart(ArrayList<float[]> msChartArray) {
		int zeroDelta = 0;
			float last_end_time = 0;
			for (int i = 0; i < msChartArray.size(); i++) {
				end_time = msChartArray.get(i)[0];
				// Counts rows that repeat the previous time; the count is only logged.
				if (end_time == last_end_time)
					zeroDelta++;
				float x = msChartArray.get(i)[1];
				float y = msChartArray.get(i)[2];
				float z = msChartArray.get(i)[3];
				SensorXSeries.add(end_time, x);
				if (!mIsScalar) {
					SensorYSeries.add(end_time, y);
					SensorZSeries.add(end_time, z);
				}
				last_end_time = end_time;
			}
			if (debugChartFiles)
				Log.d(TAG, String.format("MS=%d Chart=%d Dup=%d", msChartArray.size(), SensorXSeries.getItemCount(), zeroDelta));
			// The extents and axes are then recomputed as in restoreChart, so a built chart scales
			// like a loaded file.
			chartChanged = true;
			// Update and recompute global chart setup information - relevant information that will 
			// be stored for recall with chart data.
			resetYAxis();
			// Determine new max and min in this new render set
			if (!mIsScalar) {
				if (SensorXSeries.getMinY() < graphYMin)
					graphYMin = SensorXSeries.getMinY();
				if (!mIsScalar) {
					if (SensorYSeries.getMinY() < graphYMin)
						graphYMin = SensorYSeries.getMinY();
					if (SensorZSeries.getMinY() < graphYMin)
						graphYMin = SensorZSeries.getMinY();
				}
			}
			// Update Y axis proportionally.
			if (SensorXSeries.getMaxY() > graphYMax)
				graphYMax = SensorXSeries.getMaxY();
			if (SensorYSeries.getMaxY() > graphYMax)
				graphYMax = SensorYSeries.getMaxY();
			if (SensorZSeries.getMaxY() > graphYMax)
				graphYMax = SensorZSeries.getMaxY();
			SensorRenderer.setYAxisMax(graphYMax + 0.5);
			if (mIsScalar)
				SensorRenderer.setYAxisMin(0);
			else
				SensorRenderer.setYAxisMin(graphYMin - 0.5);
			// Set the X axis to a display the last time span selected	
			if (end_time + 0.5 > timeSpan) {
				SensorRenderer.setXAxisMax(end_time + 0.5);
				SensorRenderer.setXAxisMin(end_time - timeSpan + 0.5);
			}
			if (debugChartFiles)
				Toast.makeText(getApplication(),
						String.format(" %d MS samples loaded in %d chart samples for %.3fs.",
								msChartArray.size(),
								SensorXSeries.getItemCount(),
								xTime),1).show();

		}
	
	/**
	 * Makes the built chart ready to view and to resume from; it must run after buildMSChart,
	 * since it reads end_time from there.
	 */
	private void showMSChart() {
		timeOut = 0.0;
		lastTime = ((double) System.nanoTime()) / 1000000000.0;
		startTime = lastTime - end_time;
		clearButton.setEnabled(true);
		zoomButton.setEnabled(true);
		onoffButton.setText(getString(R.string.start));
		// Start the display chart
		if (SensorChartView != null)
			SensorChartView.repaint();
		xTime = end_time;
		// Enable scrolling for chart
		SensorRenderer.setPanEnabled(true, true);

	}

	/**
	 * Saves the current axis limits, then shows 0 to xTime and the tracked Y extent; a toast warns
	 * when the series is above the large-sample limit.
	 */
	private void zoomFitAll() {
		// Fit to screen
		mFitAll = true;
		// Tell user to wait
		if (SensorXSeries.getItemCount() > largeSamplesLimit)
			Toast.makeText(getApplication(), getString(R.string.wait_for_zoom), Toast.LENGTH_LONG).show();
		zoomButton.setImageDrawable(getResources().getDrawable(R.drawable.zoom_previous));
		// Save the previous limits
		lastYmax = SensorRenderer.getYAxisMax();
		lastYmin = SensorRenderer.getYAxisMin();
		lastXmax = SensorRenderer.getXAxisMax();
		lastXmin = SensorRenderer.getXAxisMin();
		// Zoom to fit the entire chart within the new axes limits
		SensorRenderer.setXAxisMin(0.0);
		SensorRenderer.setXAxisMax(xTime);
		SensorRenderer.setYAxisMin(graphYMin);
		SensorRenderer.setYAxisMax(graphYMax);
		if (SensorChartView != null)
			SensorChartView.repaint();
	}

	/**
	 * Restores the limits saved by zoomFitAll; a call without an earlier fit-all applies the
	 * fields' default zeros.
	 */
	private void zoomPrevious() {
		// Zoom back to the previous limits
		mFitAll = false;
		zoomButton.setImageDrawable(getResources().getDrawable(R.drawable.zoom_fit));
		SensorRenderer.setXAxisMin(lastXmin);
		SensorRenderer.setXAxisMax(lastXmax);
		SensorRenderer.setYAxisMin(lastYmin);
		SensorRenderer.setYAxisMax(lastYmax);
		if (SensorChartView != null)
			SensorChartView.repaint();
	}

	/**
	 * Toggles capture and repaints so the title change shows at once.
	 */
	View.OnClickListener mOnOffListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// If user disabled the chart display stop it
			if (measureOn)
				stopChart();
			else
				startChart();
			if (SensorChartView != null)
				SensorChartView.repaint();
		}
	};

	/**
	 * Discards all samples and timing and returns to an empty chart.
	 */
	View.OnClickListener mClearListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			clearChart();
		}
	};

	View.OnClickListener mZoomListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Zoom is disabled while charting
			if (measureOn)
				return;
			// Zoom does nothing while measuring and refuses charts over twice the large-sample
			// limit, for example above 30000 samples on a four-core device.
			if (SensorXSeries.getItemCount() > largeSamplesLimit*2){
				Toast.makeText(getApplication(), getString(R.string.chart_too_big), Toast.LENGTH_LONG).show();
				return;
			}
			if (!mFitAll)
				zoomFitAll();
			else
				zoomPrevious();
		}
	};

	/**
	 * Shows the current setup as icons in a short toast with a custom view, using the decoded
	 * fields that updateSetupImages last set.
	 */
	@SuppressLint("InflateParams")
	View.OnClickListener mShowSetupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewGroup vg;
			ImageView setupImage1a;
			ImageView setupImage2a;
			ImageView setupImage3a; 
			TextView filterFreq1a;
				LayoutInflater inf = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		      	// Inflated without a parent since the view is handed to a Toast.
		      	vg = (ViewGroup) inf.inflate( R.layout.setup_view, null );
				setupImage1a = (ImageView) vg.findViewById( R.id.portSuImage1);
				if (setupImage1a != null) {
					if (mMeasureType == 0)
						setupImage1a.setImageResource(R.drawable.rawdata);
					else
						setupImage1a.setImageResource(R.drawable.rotation);
				}
				setupImage2a = (ImageView) vg.findViewById( R.id.portSuImage2);
				if (setupImage2a != null) {
					if (mGraphType == 0)
						setupImage2a.setImageResource(R.drawable.measure);
					else if (mGraphType == 1)
						setupImage2a.setImageResource(R.drawable.normalized);
					else if (mGraphType == 2)
						setupImage2a.setImageResource(R.drawable.scalar);
				}
				setupImage3a = (ImageView) vg.findViewById( R.id.portSuImage3);
				filterFreq1a = (TextView) vg.findViewById( R.id.portFilterFreq);
				if (setupImage3a != null) {
					if (mFilterType == 0){
						setupImage3a.setImageResource(R.drawable.nofilter);
						if (filterFreq1a != null)
							filterFreq1a.setText("");
					}
					else if (mFilterType == 1) {
						setupImage3a.setImageResource(R.drawable.lpf);
						if (filterFreq1a != null)
							filterFreq1a.setText("Cutoff\n" + mFilterFreq + "Hz");
					}
					else if (mFilterType == 2) {
						setupImage3a.setImageResource(R.drawable.hpf);
						if (filterFreq1a != null)
							filterFreq1a.setText("Cutoff\n" + mFilterFreq + "Hz");
					}
				}
				Context context = getApplicationContext();
				String msg = "Settings";
				Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
				toast.setView(vg);
				toast.show();
			
		}
	};
}
