/*
 * Plots one scalar environmental sensor (proximity, light, pressure, ambient temperature or
 * humidity, chosen by an integer intent extra) as a scrolling line chart against elapsed seconds.
 * onCreate sizes the renderer for the screen and builds the single series, and onResume registers
 * the sensor listener and creates the chart view the first time. onPause and onStop unregister the
 * listener. The start/stop button toggles measure mode, and the listener only appends points while
 * measureOn is true; startTime, lastTime and timeOut together remove stopped intervals from the
 * time axis. Clearing, zoom toggling, preference changes and loading a saved chart from a shared
 * byte buffer all reset or rewrite the same renderer, series and axis state.
 */
package com.obdatro.sensorkinetics;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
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
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * The activity keeps one dataset with a single series and one multi-series renderer for its whole
 * life. Measuring, clearing, zooming and restoring all change these same objects rather than
 * replacing them, so the chart view created in onResume keeps drawing the current state.
 */
@SuppressLint("InlinedApi")
// This class is for analyzing selected scalar sensors
public class ScalarChartViewer extends SherlockActivity {

	/**
	 * App-level sensor code from the SENSOR_TYPE extra (6, 7, 8, 9 or 10), used to pick titles,
	 * default axes and which sensor to fetch; setSensorType maps it to the Android constant held
	 * in mSensorType.
	 */
	private int sensorType;
	/**
	 * Delay constant passed to registerListener and named in the info view; it is the fastest rate
	 * when the extra is absent.
	 */
	private int mSensorDelay;
	private int mSensorType;
	private XYSeriesRenderer Xrenderer;
	private XYSeries SensorXSeries;
	private GraphicalView SensorChartView;
	private SensorManager mSensorManager;
	/**
	 * Receives readings for the registered sensor. Events of other types, and every event outside
	 * measure mode, are ignored, so a stopped chart gains no data even though the sensor stays
	 * registered.
	 */
	private final SensorEventListener sensorEventListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == mSensorType) {
				if (measureOn) {
					newTimestamp = event.timestamp;
					// The first event only seeds lastRateUpdate. Afterwards the rate from the
					// nanosecond gap is smoothed with a 5 percent exponential filter: with events
					// 20 ms apart, cur_rate is 1E09 / 2E07 = 50 Hz, and from an act_rate of 40 the
					// new value is 0.05 * 50 + 0.95 * 40 = 40.5 Hz.
					if (lastRateUpdate > 0) {
						double cur_rate = 1E09 / (newTimestamp - lastRateUpdate);
						act_rate = RATE_FILTER * cur_rate + (1 - RATE_FILTER)
								* act_rate;
					}
					lastRateUpdate = newTimestamp;

					// A point is written only when more than captureRate nanoseconds have passed
					// since the last write; at its default of zero, every later event is written.
					if (newTimestamp - lastDataUpdate > captureRate) {// write
																		// data
																		// points
																		// during
																		// measure
																		// mode
																		// only
																		// at
																		// sensor
																		// delay
																		// rate
						lastDataUpdate = newTimestamp;
						// The x value comes from the wall clock in seconds, not from the event
						// timestamp. It is measured from startTime with the total stopped time
						// timeOut subtracted, so restarting after a stop continues where the curve
						// left off instead of leaving a gap.
						xTime = (System.nanoTime() / 1E09 - startTime)
								- timeOut;
						updateScalarChart(xTime, event.values[0]);
					}
					// Redraws are throttled separately from data writes, to at most one every
					// updateLimit nanoseconds (50 ms), using the sensor's own timestamps.
					if (newTimestamp - lastChartUpdate > updateLimit) { // limit
																		// chart
																		// updates
																		// to
																		// this
																		// rate
																		// -
																		// tweak
																		// for
																		// best
																		// reponse
																		// /
																		// accuracy
						lastChartUpdate = newTimestamp;
						// The chart view exists only after the first onResume, so events arriving
						// earlier skip the redraw.
						if (SensorChartView != null)
							SensorChartView.repaint();
					}
				}
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	/**
	 * Acquired in onCreate when allowed, released in onPause and re-acquired in onResume; every
	 * release in this class is guarded by mWakeLockSet, which records whether the lock is
	 * currently held.
	 */
	protected PowerManager.WakeLock mWakeLock;
	private String XseriesTitle = "sensor_Value";
	private XYMultipleSeriesDataset SensorDatast = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer SensorRenderer = new XYMultipleSeriesRenderer();
	/**
	 * Times in seconds from System.nanoTime. startTime is when measuring first began, lastTime is
	 * when it last stopped, and timeOut is the total stopped time; all three at zero mean nothing
	 * has been recorded since the last clear.
	 */
	private double startTime = 0;
	private double timeOut = 0;
	private double lastTime = 0;
	private boolean measureOn = false;

	/**
	 * View limits saved by zoomFitAll and put back by zoomPrevious.
	 */
	private double lastYmax;
	private double lastYmin;
	private double lastXmax;
	private double lastXmin;
	int colors[] = { Color.RED, Color.GREEN, Color.CYAN, Color.WHITE,
			Color.MAGENTA, Color.YELLOW };

	private Button onoffButton;
	private Button clearButton;
	private ImageButton zoomButton;

	private boolean allowWakeLock = true;
	private boolean mWakeLockSet = false;
	private boolean shownProxAlert = false;

	/**
	 * Width in seconds of the visible x window; replaced from PREF_TIME_SPAN in
	 * updateChartPreferences.
	 */
	private double timeSpan = 10; // seconds moving window
	private long lastDataUpdate = 0;
	private long lastChartUpdate = 0;
	private long lastRateUpdate = 0;
	private long updateLimit = 50000000; // min delay between ChartRedraws =
											// 50ms
	private long captureRate;
	private long newTimestamp;
	/**
	 * Counts updateScalarChart calls so the info view and the y axis are refreshed on every fifth
	 * point; yUpdateMax and yUpdateMin record that an extreme grew since the last refresh.
	 */
	private int yUpdateCtr = 0;
	private boolean yUpdateMax = false;
	private boolean yUpdateMin = false;
	/**
	 * True while the chart shows the fit-all view, in which case the zoom button restores the
	 * saved limits instead.
	 */
	private boolean mFitAll = false;
	/**
	 * Running extremes of the plotted data. resetAxes seeds them with the sensor's default range,
	 * and they only widen until the next clear.
	 */
	private double graphYMax;
	private double graphYMin;
	private double xTime = 0;
	private double act_rate;
	private TextView sensorDelay;
	/**
	 * Set when registering the sensor throws; startChart then shows the failure toast instead of
	 * entering measure mode.
	 */
	private boolean sensorFailure = false;
	private boolean mIsTablet = false;
	private boolean mSmallDisp = false;
	private int mScreenWidth;
	private int mScreenHeight;

	private float proxRange = 5f;
	// update items
	private static final double RATE_FILTER = 0.05d;
	/**
	 * Set whenever a point is added and cleared by clearChart; a result from the file viewer may
	 * also set it.
	 */
	private boolean chartChanged = false;
	private float lineWidth = 1;
	/**
	 * prefLineWidth is the stored preference and lastPrefLineWidth the value last applied. They
	 * are compared after the preferences screen returns, so the series width is only recomputed on
	 * a change.
	 */
	private float prefLineWidth = 0;
	private float lastPrefLineWidth = 0;
	private boolean markStartStop = true;
	/**
	 * Recording start time in epoch milliseconds, set on the first start after a clear or rebuilt
	 * from a loaded file; zero means there is none.
	 */
	private long file_datetime = 0;
	private String curFileName;
	private String retFileName;
	/**
	 * Three integer parts read from a loaded file header, which restoreTimeStamp packs back into
	 * file_datetime.
	 */
	private int[] file_timestamp = new int[3];
	private boolean mEmbedTimestamp = true;
	private boolean mHighResDevice = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate so that the action bar and views are created with
		// it.
		setTheme(R.style.Theme_Sherlock); // implements Actionbaritem menu in
											// support library
		super.onCreate(savedInstanceState);

		// Large and extra-large screen layouts both count as tablets; small layouts get the
		// compact text sizes further down.
		mIsTablet = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
				|| ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		mSmallDisp = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
		Display display = getWindowManager().getDefaultDisplay();

		// API levels above 12 use getSize; older levels fall back to the deprecated width and
		// height getters.
		if (Build.VERSION.SDK_INT > 12)
		{
			Point size = new Point();
			display.getSize(size);
			mScreenWidth = size.x;
			mScreenHeight = size.y;
		} else {
			mScreenWidth = display.getWidth(); // deprecated
			mScreenHeight = display.getHeight(); // deprecated
		}
		// The non-short-circuit operators give the same result here as && and ||. A screen above
		// 1200 by 2000 pixels in either orientation, for example 1440 by 2560, counts as high
		// resolution.
		if (((mScreenWidth > 1200) & (mScreenHeight > 2000))
				| ((mScreenWidth > 2000) & (mScreenHeight > 1200)))
			mHighResDevice = true;
		sensorFailure = false;

		setContentView(R.layout.scalar_chart_viewer);

		// setup Actionbar Sherlock
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// set Sensor type
		Intent intent = getIntent();
		// Falls back to 6, the temperature code, when the extra is missing.
		this.sensorType = intent.getIntExtra("SENSOR_TYPE", 6);
		this.mSensorDelay = intent.getIntExtra("SENSOR_DELAY", SensorManager.SENSOR_DELAY_FASTEST);

		getSupportActionBar().setTitle(
				getString(NameInfo.Titles[this.sensorType]));
		getSupportActionBar().setSubtitle("Dynamics"); // setup sensor capture
														// parameters

		updateChartPreferences();
		// Remember the width just loaded so onActivityResult can detect a later change.
		lastPrefLineWidth = prefLineWidth;
		lineWidth = setLineWidth();

		shownProxAlert = false;
		// The lock is acquired here, before onResume, so the dim lock is already held when the
		// activity first becomes visible, if the preference allows it.
		if (allowWakeLock) {
			mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
							"My Tag");
			mWakeLock.acquire();
			mWakeLockSet = true;
		}

		this.onoffButton = (Button) this.findViewById(R.id.onoffBut);
		this.onoffButton.setOnClickListener(this.mOnOffListener);
		onoffButton.setText(getString(R.string.start));
		this.clearButton = (Button) this.findViewById(R.id.clearBut);
		this.clearButton.setOnClickListener(this.mClearListener);
		sensorDelay = (TextView) findViewById(R.id.sensorDelay);
		updateInfoView(false);
		zoomButton = (ImageButton) this.findViewById(R.id.zoomBut);
		this.zoomButton.setOnClickListener(this.mZoomListener);
		zoomButton.setImageDrawable(getResources().getDrawable(
				R.drawable.zoom_fit));
		zoomButton.setEnabled(false);
		mSensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);

		setSensorType();
		// Any earlier registration is dropped here; the listener is registered in onResume, which
		// runs after onCreate.
		mSensorManager.unregisterListener(this.sensorEventListener);

		// Text sizes and margins are chosen in order: small layouts first, then tablets, then
		// screens above 1400 pixels both ways (also marked high resolution), then above 700. The
		// remaining default uses a different right margin for portrait and landscape.
		if (mSmallDisp) {
			SensorRenderer.setAxisTitleTextSize(16);
			SensorRenderer.setChartTitleTextSize(16);
			SensorRenderer.setLabelsTextSize(12);
			SensorRenderer.setLegendTextSize(10);
			SensorRenderer.setMargins(new int[] { 20, 40, 12, 0 });
			SensorRenderer.setFitLegend(true);
		} else if (mIsTablet) {
			SensorRenderer.setAxisTitleTextSize(22);
			SensorRenderer.setChartTitleTextSize(24);
			SensorRenderer.setLabelsTextSize(20);
			SensorRenderer.setLegendTextSize(20);
			SensorRenderer.setMargins(new int[] { 25, 40, 50, 0 });
			SensorRenderer.setFitLegend(true);
		} else if ((mScreenHeight > 1400) && (mScreenWidth > 1400)) {
			mHighResDevice = true;
			SensorRenderer.setAxisTitleTextSize(48);
			SensorRenderer.setChartTitleTextSize(48);
			SensorRenderer.setLabelsTextSize(48);
			SensorRenderer.setLegendTextSize(48);
			SensorRenderer.setMargins(new int[] { 50, 100, 140, 20 });
			SensorRenderer.setFitLegend(true);
		} else if ((mScreenHeight > 700) && (mScreenWidth > 700)) {
			SensorRenderer.setAxisTitleTextSize(24);
			SensorRenderer.setChartTitleTextSize(24);
			SensorRenderer.setLabelsTextSize(24);
			SensorRenderer.setLegendTextSize(24);
			SensorRenderer.setMargins(new int[] { 20, 40, 50, 0 });
			SensorRenderer.setFitLegend(true);
		} else {
			SensorRenderer.setAxisTitleTextSize(20);
			SensorRenderer.setChartTitleTextSize(20);
			SensorRenderer.setLabelsTextSize(18);
			SensorRenderer.setLegendTextSize(18);
			if (mScreenHeight > mScreenWidth) // portrait mode
				SensorRenderer.setMargins(new int[] { 20, 40, 30, 0 });
			else {
				SensorRenderer.setMargins(new int[] { 20, 40, 22, 0 });
			}
			SensorRenderer.setFitLegend(true);
		}

		this.SensorRenderer.setAxesColor(Color.YELLOW);
		this.SensorRenderer.setYLabelsAlign(Align.LEFT);
		this.SensorRenderer.setXLabelsAlign(Align.RIGHT);
		this.SensorRenderer.setZoomButtonsVisible(false);
		this.SensorRenderer.setXTitle("time - seconds");
		// Must run before the series is built below, because it sets XseriesTitle, which becomes
		// the series title.
		setChartSensorSettings();

		// Builds the single series and its renderer and registers both with the dataset and the
		// multi-renderer, keeping references for later writes and width changes.
		try {
			XYSeries Xseries = new XYSeries(XseriesTitle);
			this.SensorDatast.addSeries(Xseries);
			SensorXSeries = Xseries;
			Xrenderer = new XYSeriesRenderer();
			Xrenderer.setPointStyle(PointStyle.POINT);
			Xrenderer.setLineWidth(lineWidth);
			SensorRenderer.addSeriesRenderer(Xrenderer);
			Xrenderer.setColor(colors[3]);
			// Proximity readings are drawn with diamond markers instead of plain points.
			if (sensorType == 7) // setup dashboard
									// equivalent chart
									// symbol
				Xrenderer.setPointStyle(PointStyle.DIAMOND);
			lastTime = 0;
			startTime = 0;
			timeOut = 0;
		} catch (Exception e) {
		}

		// clearChart uses SensorXSeries, so it must follow the try block; it sets the default axes
		// and adds the origin point.
		clearChart(); // default settings
		clearButton.setEnabled(false);
		SensorRenderer.setShowGrid(true);
		curFileName = "none";
	}

	private float setLineWidth() {
		// Chooses the series width. A small screen with preference 3 gets 2; otherwise any nonzero
		// preference wins. With preference 0, high-resolution devices get 3, other non-tablets get
		// 1, and tablets keep 2.
		float lwidth = 2;
		if (mSmallDisp && (prefLineWidth == 3))
			lwidth = 2;
		else if (prefLineWidth != 0)
			lwidth = prefLineWidth;
		else if (mHighResDevice) // high resolution devices
			lwidth = 3;
		else if (!mIsTablet) // nor tablets
			lwidth = 1;
		return lwidth;
	}

	// OnClick on/off listener
	View.OnClickListener mOnOffListener = new View.OnClickListener() {

		public void onClick(View v) {
			// One button toggles between stopping and starting, and the chart is redrawn so the
			// new title appears.
			if (measureOn) // toggle button - reverse logic
				stopChart();
			else
				startChart();
			if (SensorChartView != null)
				SensorChartView.repaint();

		}
	};

	// OnClick Clear button listener
	View.OnClickListener mClearListener = new View.OnClickListener() {

		public void onClick(View v) {
			clearChart();
		}
	};

	// OnClick zoom listener
	View.OnClickListener mZoomListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Zoom only acts while stopped. Above 60000 points a toast refuses it; otherwise it
			// flips between fitting all data and the saved view.
			if (measureOn == false) {
				if (SensorXSeries.getItemCount() > 60000)
					Toast.makeText(getApplication(),
							getString(R.string.chart_too_big),
							Toast.LENGTH_LONG).show();
				else if (mFitAll) {
					mFitAll = false;
					zoomPrevious();

				} else {
					mFitAll = true;
					zoomFitAll();
				}
			}
		}
	};

	// set up chart titles for each sensor type
	private void setChartSensorSettings() {
		// A code without a case keeps the previous titles.
		switch (sensorType) {
		case 7:
			SensorRenderer.setYTitle("proximity - cm");
			XseriesTitle = "proximity";
			break;

		case 8:
			SensorRenderer.setYTitle("light - LUX");
			XseriesTitle = "light";
			break;

		case 9:
			SensorRenderer.setYTitle("pressure - milliBar");
			XseriesTitle = "pressure";
			break;

		case 6:
			SensorRenderer.setYTitle("temperature - \u00b0C");
			XseriesTitle = "temperature";
			break;

		case 10:
			SensorRenderer.setYTitle("humidity - %");
			XseriesTitle = "humidity";
			break;
		}

	}

	// reset axes for each sensor type
	private void resetAxes() {
		// Each reset puts the x window at 0 to timeSpan and sets per-sensor default y limits,
		// copied into graphYMax and graphYMin so the extreme tracking starts from them.
		SensorRenderer.setXAxisMin(0);
		SensorRenderer.setXAxisMax(timeSpan);
		switch (sensorType) {
		case 7:
			// The proximity axis gets headroom above the sensor's range: 0.5 below 2.5 cm,
			// otherwise 1. A 5 cm sensor gives 6, and a 1 cm sensor gives 1.5.
			double prox_range = proxRange;
			if (prox_range < 2.5)
				prox_range += 0.5;
			else
				prox_range += 1;
			SensorRenderer.setYAxisMax(prox_range);
			SensorRenderer.setYAxisMin(0);
			graphYMax = prox_range;
			graphYMin = 0;
			break;

		case 8:
			SensorRenderer.setYAxisMax(300);
			SensorRenderer.setYAxisMin(0);
			graphYMax = 300;
			graphYMin = 0;
			break;

		case 9:
			SensorRenderer.setYAxisMax(1200);
			SensorRenderer.setYAxisMin(500);
			graphYMax = 1200;
			graphYMin = 500;
			break;

		case 6:
			SensorRenderer.setYAxisMax(80);
			SensorRenderer.setYAxisMin(-30);
			graphYMax = 80;
			graphYMin = -30;
			break;

		case 10:
			SensorRenderer.setYAxisMax(120);
			SensorRenderer.setYAxisMin(0);
			graphYMax = 120;
			graphYMin = 0;
			break;
		}
	}

	// update information view
	private void updateInfoView(boolean showRate) {
		String viewInfo = null;
		// Shows the configured delay name; any other delay value reads as sensor off. With
		// showRate set, the smoothed rate is added on a second line, for example 40.5Hz.
		if (mSensorDelay == android.hardware.SensorManager.SENSOR_DELAY_FASTEST)
			viewInfo = "Rate:Fastest";
		else if (mSensorDelay == android.hardware.SensorManager.SENSOR_DELAY_GAME)
			viewInfo = "Rate:Game";
		else if (mSensorDelay == android.hardware.SensorManager.SENSOR_DELAY_UI)
			viewInfo = "Rate:UI";
		else if (mSensorDelay == android.hardware.SensorManager.SENSOR_DELAY_NORMAL)
			viewInfo = "Rate:Normal";
		else
			viewInfo = "Sensor OFF";
		if (showRate)
			viewInfo += String.format("\n%.1fHz", act_rate);
		sensorDelay.setText(viewInfo);
	}

	// go to measure mode
	private void startChart() {

		// After a registration failure only the toast is shown, and measure mode is not entered.
		if (sensorFailure) // show alert only, do not change mode
			failedSensor();

		else {
			// Panning is enabled while measuring; onResume disables it when the chart is first
			// created.
			SensorRenderer.setPanEnabled(true, true);
			measureOn = true;
			// Rebuilds the action bar so the overflow menu, which is built only while stopped,
			// disappears.
			invalidateOptionsMenu(); // update options menu
			yUpdateMax = false;
			yUpdateMin = false;
			clearButton.setEnabled(false);
			onoffButton.setText(getString(R.string.stop));
			zoomButton.setEnabled(false);
			// Leaving fit-all restores the saved view before live data resumes.
			if (mFitAll)
				zoomPrevious();
			mFitAll = false;
			// The proximity hint appears once per resume, because onResume clears shownProxAlert.
			if (!shownProxAlert && (sensorType == 7)) {
				shownProxAlert = true;
				Toast.makeText(getApplication(),
						getString(R.string.prox_chart_instructions),
						Toast.LENGTH_LONG).show();
			}
			onoffButton.setText(getString(R.string.stop));
			// Screen orientation stays locked while measuring; clearChart releases it.
			lockScreenOrientation();
			SensorRenderer.setChartTitle(getString(NameInfo.Titles[this.sensorType])
					+ " " + getString(R.string.charting));
			// startTime is only set on the first start after a clear, so later starts share one
			// time origin.
			if (startTime == 0) { // initialise start and timine of chart
									// measurement
				startTime = System.nanoTime() / 1E09;
			}
			// A nonzero lastTime means the chart was stopped, and the stopped duration is added to
			// timeOut. Started at 100 s, stopped at 130 s and restarted at 150 s gives timeOut 20
			// and xTime 150 - 100 - 20 = 30, the x where the curve stopped; that point is labelled
			// when markStartStop is on.
			if (lastTime != 0) { // implies stop or restop
				timeOut += (System.nanoTime() / 1E09 - lastTime);
				if (markStartStop) {
					xTime = (System.nanoTime() / 1E09 - startTime) - timeOut;
					SensorRenderer.addXTextLabel(xTime, "-X-");
					SensorRenderer.setXLabelsAlign(Align.CENTER);
					SensorRenderer.setShowCustomTextGrid(true);
				}
			}
			curFileName = "none";
			// The recording timestamp is kept from the first start until the next clear.
			if (file_datetime == 0)
				file_datetime = System.currentTimeMillis();
		}
	}

	// Stop measure mode
	private void stopChart() {
		measureOn = false;
		invalidateOptionsMenu(); // update options menu
		clearButton.setEnabled(true);
		zoomButton.setEnabled(true);
		onoffButton.setText(getString(R.string.start));
		// lastTime records the stop moment for the pause calculation in startChart.
		lastTime = System.nanoTime() / 1E09;
		SensorRenderer.setChartTitle(getString(NameInfo.Titles[this.sensorType])
				+ " " + getString(R.string.halted));
	}

	// clear and reset to default values
	public void clearChart() {
		// Resets timing, zoom, series, axes and file name to their defaults and releases the
		// orientation lock, leaving the chart stopped with nothing recorded.
		measureOn = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		lastTime = 0;
		startTime = 0;
		timeOut = 0;
		mFitAll = false;
		SensorXSeries.clear();
		// Adds an origin point at (0, 0) before resetAxes, which then overwrites any axis limits
		// and extremes this call changed.
		updateScalarChart(0, 0);
		resetAxes();
		// Custom start/stop labels and their alignment are only cleared once the chart view
		// exists.
		if (SensorChartView != null) {
			SensorRenderer.setXLabelsAlign(Align.RIGHT);
			SensorRenderer.clearXTextLabels();
			SensorChartView.repaint();

		}
		clearButton.setEnabled(false);
		zoomButton.setEnabled(false);
		curFileName = "none"; // diffrent from initial
		chartChanged = false;
		updateInfoView(false);
		file_datetime = 0;
		getSupportActionBar().setSubtitle("Dynamics");

	}

	@SuppressLint("InlinedApi")
	private void setSensorType() {
		// Maps the app's code to the Android sensor constant that the listener checks events
		// against; an unknown code leaves mSensorType unchanged.
		switch (sensorType) {
		case 7:
			mSensorType = Sensor.TYPE_PROXIMITY;
			break;

		case 8:
			mSensorType = Sensor.TYPE_LIGHT;
			break;

		case 9:
			mSensorType = Sensor.TYPE_PRESSURE;
			break;

		case 6:
			mSensorType = Sensor.TYPE_AMBIENT_TEMPERATURE;
			break;

		case 10:
			mSensorType = Sensor.TYPE_RELATIVE_HUMIDITY;
			break;
		}
	}

	@SuppressLint("InlinedApi")
	private void registerSensor() {
		try {

			// Takes the first sensor of the type; on a device without one, get(0) throws, and the
			// catch sets sensorFailure and shows the toast. The proximity case also records the
			// maximum range, falling back to 5 when the sensor reports zero.
			switch (sensorType) {
			case 7:
				mProxSensor = this.mSensorManager.getSensorList(
						Sensor.TYPE_PROXIMITY).get(0);
				if (mProxSensor != null) {
					this.mSensorManager.registerListener(
							this.sensorEventListener, mProxSensor,
							this.mSensorDelay);
					proxRange = mProxSensor.getMaximumRange();
					if (proxRange == 0)
						proxRange = 5;
				}
				break;

			case 8:
				mLightSensor = this.mSensorManager.getSensorList(
						Sensor.TYPE_LIGHT).get(0);
				if (mLightSensor != null) {
					this.mSensorManager.registerListener(
							this.sensorEventListener, mLightSensor,
							this.mSensorDelay);

				}
				break;

			case 9:
				mPressSensor = this.mSensorManager.getSensorList(
						Sensor.TYPE_PRESSURE).get(0);
				if (mPressSensor != null) {
					this.mSensorManager.registerListener(
							this.sensorEventListener, mPressSensor,
							this.mSensorDelay);

				}
				break;

			case 6:
				mTempSensor = this.mSensorManager.getSensorList(
						Sensor.TYPE_AMBIENT_TEMPERATURE).get(0);
				if (mTempSensor != null) {
					this.mSensorManager.registerListener(
							this.sensorEventListener, mTempSensor,
							this.mSensorDelay);

				}
				break;

			case 10:
				mHumiSensor = this.mSensorManager.getSensorList(
						Sensor.TYPE_RELATIVE_HUMIDITY).get(0);
				if (mHumiSensor != null) {
					this.mSensorManager.registerListener(
							this.sensorEventListener, mHumiSensor,
							this.mSensorDelay);

				}
				break;
			}
		} catch (Exception e) {
			sensorFailure = true;
			failedSensor();
		}
	}

	private void failedSensor() {
		Toast.makeText(
				getApplication(),
				getString(NameInfo.Titles[this.sensorType]) + " "
						+ getString(R.string.failed_sensor), Toast.LENGTH_LONG)
				.show();
	}

	private Sensor mTempSensor;
	private Sensor mPressSensor;
	private Sensor mProxSensor;
	private Sensor mLightSensor;
	private Sensor mHumiSensor;

	// write sensor data to chart
	public void updateScalarChart(double ticks, double value) {

		// The x window scrolls once a point comes within 0.5 s of its right edge. With timeSpan 10
		// and a point at 12.3, the window becomes 2.8 to 12.8.
		if (ticks + 0.5 > SensorRenderer.getXAxisMax()) {
			SensorRenderer.setXAxisMax(ticks + 0.5);
			SensorRenderer.setXAxisMin(ticks - timeSpan + 0.5);

		}
		try {
			// Exceptions while adding are swallowed, and chartChanged is only set when the add
			// succeeds.
			SensorXSeries.add(ticks, value);
			chartChanged = true;
		} catch (Exception e) {
		}

		// Extremes are updated on every point, but the y axis is widened only on every fifth call,
		// with 0.5 of headroom. For temperature, a reading of 85 raises graphYMax from 80 to 85,
		// and the axis becomes 85.5 when the counter next reaches a multiple of five.
		if (value < graphYMin) {
			graphYMin = value;
			yUpdateMin = true;
		}
		if (value > graphYMax) {
			graphYMax = value;
			yUpdateMax = true;
		}
		yUpdateCtr++;
		if ((yUpdateCtr % 5) == 0) // write values to info view every fifth
									// update
		{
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
		if (SensorChartView != null) {
			SensorChartView.repaint();
		}

	}

	// zoom to fit all data
	private void zoomFitAll() {
		// Saves the current view before fitting. x then runs from 0 to the latest xTime, and y
		// spans the tracked extremes, which include the sensor defaults.
		lastYmax = SensorRenderer.getYAxisMax(); // save current
		lastYmin = SensorRenderer.getYAxisMin();
		lastXmax = SensorRenderer.getXAxisMax();
		lastXmin = SensorRenderer.getXAxisMin();
		SensorRenderer.setXAxisMin(0);
		SensorRenderer.setXAxisMax(xTime);
		SensorRenderer.setYAxisMin(graphYMin);
		SensorRenderer.setYAxisMax(graphYMax);

		if (SensorChartView != null)
			SensorChartView.repaint();
		zoomButton.setImageDrawable(getResources().getDrawable(
				R.drawable.zoom_previous));
	}

	// show previous scaling
	private void zoomPrevious() {

		// Puts back the limits saved by the last zoomFitAll.
		SensorRenderer.setXAxisMin(lastXmin);
		SensorRenderer.setXAxisMax(lastXmax);
		SensorRenderer.setYAxisMin(lastYmin);
		SensorRenderer.setYAxisMax(lastYmax);

		if (SensorChartView != null)
			SensorChartView.repaint();
		zoomButton.setImageDrawable(getResources().getDrawable(
				R.drawable.zoom_fit));
	}

	@Override
	// OnResume callback
	protected void onResume() {
		super.onResume();
		// Re-enables the help and files items after returning from the help screen.
		helpDebounce = true; // reset help button
		shownProxAlert = false;
		mSensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		// The listener is registered on every resume and removed in onPause, so readings arrive
		// only while the activity is in the foreground.
		registerSensor();
		// Re-acquires the lock that onPause released.
		if (allowWakeLock && !mWakeLockSet) {
			mWakeLock.acquire();
			mWakeLockSet = true;
		}
		// The chart view is created once, on the first resume, inside the sensorChart layout, and
		// reused afterwards.
		if (this.SensorChartView == null) {

			LinearLayout layout = (LinearLayout) findViewById(R.id.sensorChart);
			SensorChartView = ChartFactory.getLineChartView(this, SensorDatast,
					SensorRenderer); // drawing each series

			layout.addView(SensorChartView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			SensorRenderer.setPanEnabled(false, false);
		} // if there is already a chart
		else {
			SensorChartView.repaint();
		}

	}

	@Override
	// OnPause callback
	protected void onPause() {
		super.onPause();
		// Unregistering here stops sensor delivery as soon as the activity leaves the foreground;
		// onStop repeats the call.
		this.mSensorManager.unregisterListener(this.sensorEventListener);
		if (mWakeLockSet) {
			mWakeLock.release();
			mWakeLockSet = false;
		}

	}

	// OnStop callback
	@Override
	protected void onStop() {
		super.onStop();
		this.mSensorManager.unregisterListener(this.sensorEventListener);
	}

	// clean up wakelock
	@Override
	public void onDestroy() {
		// Released only if still held; onPause normally releases it first.
		if (mWakeLockSet)
			mWakeLock.release();
		super.onDestroy();
	}

	// lock screen orientation to current orientation
	public void lockScreenOrientation_old() {
		{
			// Picks an explicit orientation from the configuration and the display rotation.
			// Landscape uses the reverse constant for rotations of 180 and 270. Portrait does the
			// same on phones, while tablets use the opposite choice. Before API 9 the reverse
			// constants fall back to the normal ones.
			int orientation = this.getResources().getConfiguration().orientation;
			int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = android.os.Build.VERSION.SDK_INT > 8 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			int SCREEN_ORIENTATION_REVERSE_PORTRAIT = android.os.Build.VERSION.SDK_INT > 8 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			int rotation;

			if (Build.VERSION.SDK_INT <= 8) // API_LEVEL 8 FroYo
				rotation = getWindowManager().getDefaultDisplay()
						.getOrientation(); // deprecated
			else
				rotation = getWindowManager().getDefaultDisplay().getRotation();

			if ((rotation == Surface.ROTATION_0)
					|| (rotation == Surface.ROTATION_90)) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (mIsTablet)
						setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					else
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE)

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			} else if ((rotation == Surface.ROTATION_180)
					|| (rotation == Surface.ROTATION_270)) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (mIsTablet)
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					else
						setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE)

					setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

			}
		}
	}

	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.FROYO)
	public void lockScreenOrientation() {
		// Pins the activity to its current portrait or landscape orientation; above API 8 the
		// sensor variants still allow a 180 degree flip within that orientation.
		int orientation = this.getResources().getConfiguration().orientation;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

		} else {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}

	}

	private boolean helpDebounce = true; // for debouncing Help button

	// build up actionBarItem menu items
	public boolean onCreateOptionsMenu(Menu menu) {
		// Help is always shown in the bar. The overflow sub-menu is built only while stopped, and
		// invalidateOptionsMenu in startChart and stopChart rebuilds the menu.
		menu.add("Help")
				.setIcon(android.R.drawable.ic_menu_help)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		if (!measureOn) {
			SubMenu subMenu1 = menu.addSubMenu("MENU");

			MenuItem subMenu1Item = subMenu1.getItem();

			subMenu1Item.setIcon(R.drawable.ic_menu_overflow_dark_white)
				.setShowAsAction(
							com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);

			subMenu1.add(getString(R.string.files_and_sharing))
					.setIcon(R.drawable.ic_compose)
					.setShowAsAction(
							com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM
									| com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			subMenu1.add(getString(R.string.show_time_stamp))
					.setIcon(android.R.drawable.ic_menu_recent_history)
					.setShowAsAction(
							com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM
									| com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			subMenu1.add(getString(R.string.preferences))
					.setIcon(android.R.drawable.ic_menu_preferences)
					.setShowAsAction(
							com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM
									| com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			// On devices with a hardware menu key, the files and preferences items are added again
			// at the top level.
			if (CommonData.getInstance().getHasMenuKey()) {
				menu.add(getString(R.string.files_and_sharing))
						.setIcon(R.drawable.ic_compose)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				menu.add(getString(R.string.preferences))
						.setIcon(android.R.drawable.ic_menu_preferences)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
		}
		return true;
	}

	// implement each MenuItem
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are identified by their title text, so titles must match the strings used in
		// onCreateOptionsMenu; the home item is recognised by matching the action bar title.
		boolean retval = true;

		super.onOptionsItemSelected(item);
		if (item.getTitle().equals(getSupportActionBar().getTitle())) // Home
																		// icon
			finish();
		else if (item.getTitle().equals("Help") && helpDebounce) // Help menu
																	// item
		{
			// helpDebounce stays false until onResume, so repeated taps before the help screen
			// covers this one start it only once.
			helpDebounce = false; // prevents multiple menu items being created
			if (measureOn)
				stopChart();
			Intent i = new Intent(this, HelpViewer.class);
			i.putExtra("HELP_INDEX", 5); // insert
											// help
											// level no.
			i.putExtra("HELP_TITLE", getString(R.string.sensor_chart_viewer));
			startActivity(i); // calling activity; once and only once

		} else if (item.getTitle().equals(getString(R.string.files_and_sharing))
				&& helpDebounce)
		{
			// Also gated by helpDebounce, so it does nothing between opening help and the next
			// resume.
			prompotePro(getString(R.string.files_and_sharing));

		} else if (item.getTitle().equals(getString(R.string.show_time_stamp))) {
			toastTimeStamp();
		} else if (item.getTitle().equals(getString(R.string.preferences))) {

			// Measuring stops before preferences open, and request code 3 routes the return to
			// onActivityResult.
			if (measureOn)
				stopChart();
			Intent i = new Intent(this, Preferences.class);
			startActivityForResult(i, 3);
		} else
			retval = false;
		return (retval);
	}

	private void toastTimeStamp() {
		Toast.makeText(getApplication(),
				getString(R.string.time_stamp_name) + ":\n\n" + fileTimeStamp(),
				Toast.LENGTH_LONG).show();
	}

	private String fileTimeStamp() {
		String timeString;
		timeString = getString(R.string.no_recording) + "\n";
		// With no stored recording time but startTime different from lastTime, chart data exists
		// without a timestamp, so the old-format text is shown. After a clear both are zero, and
		// the no-recording text remains.
		if ((file_datetime == 0) && (startTime != lastTime))
			timeString = getString(R.string.old_file_format) + "\n";
		else if (file_datetime != 0) {
			Date currentDate = new Date(file_datetime);
			@SuppressWarnings("unused")
			String comp_date = new SimpleDateFormat("dd-MM-yy HH:mm:ss.SSS")
					.format(currentDate);
			String date = new SimpleDateFormat("MMM dd, y")
					.format(currentDate);
			String time = new SimpleDateFormat("HH:mm:ss.SSS")
					.format(currentDate);
			timeString = date + "\n\n" + time + "\n";
		}
		return timeString;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 3 returns from preferences. It re-reads them, releases or re-creates the wake
		// lock to match, and reapplies the line width only when that preference changed.
		if (requestCode == 3)
		// activityResultCode for preferences
		{
			updateChartPreferences();
			if (!allowWakeLock && mWakeLockSet) {
				mWakeLock.release();
				mWakeLockSet = false;
			}
			if (allowWakeLock && !mWakeLockSet) {
				// A fresh lock is created here because the previous one may already have been
				// released.
				mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
						.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
								"My Tag");
				mWakeLock.acquire();
				mWakeLockSet = true;
			}
			if (prefLineWidth != lastPrefLineWidth) {
				lineWidth = setLineWidth();
				lastPrefLineWidth = prefLineWidth;
				Xrenderer.setLineWidth(lineWidth);
			}
		} else if (requestCode == 4)
		// returning fron file viewer
		{
			// Result 100 carries a loaded chart in the shared byte buffer, with its length and
			// name. A read failure is logged and shown as a toast, and the returned name is then
			// used as the subtitle.
			if (resultCode == 100) // load result
			{
				int new_file_length = data.getIntExtra("length", 0);
				retFileName = data.getStringExtra("FILE_NAME");
				try {
					restoreChart(CommonData.getInstance().chartByteData,
							new_file_length);
				} catch (Exception e) {
					Log.e("OPEN CHART", "ERORR " + e.toString());
					Toast.makeText(getApplication(),
							getString(R.string.file_io_error),
							Toast.LENGTH_LONG).show();
				}
				curFileName = retFileName;
				getSupportActionBar().setSubtitle(curFileName);
				lockScreenOrientation();
			} else if (resultCode == 101) {
				// Result 101 only updates the change flag and the file name.
				chartChanged = data.getBooleanExtra("FILE_STATUS", false);
				curFileName = data.getStringExtra("FILE_NAME");
			}
		}
	}

	private void prompotePro(String feature) {
		// Shows a dialog for a feature offered elsewhere. The positive button opens a store
		// listing through a view intent, and the negative button just closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle(feature)
				.setMessage(getString(R.string.promote_pro_contents))
				.setIcon(R.drawable.sk_pro_icon)
				.setPositiveButton(getString(R.string.visit_pro),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri
										.parse("market://details?id=com.obdatro.sensorkineticspro"));
								startActivity(intent);
							}
						})
				.setNegativeButton(getString(R.string.later), null).show();
	}

	private int getChartLength() {
		return SensorXSeries.getItemCount();
	}

	private boolean chartAvailable() {
		// Needs more than one point, because a cleared chart already holds the origin point.
		return SensorXSeries.getItemCount() > 1;
	}

	private float[] chartData() {
		// Packs the series as interleaved floats, x then y, so n points give an array of 2n
		// values.
		int num_samples = SensorXSeries.getItemCount();
		float[] chart_data = new float[2 * num_samples];

		for (int i = 0; i < num_samples; i++) {
			chart_data[i * 2] = (float) SensorXSeries.getX(i);
			chart_data[i * 2 + 1] = (float) SensorXSeries.getY(i);
		}

		return chart_data;
	}

	/**
	 * Reads floats in this order: sample count, dimension count, header size, three timestamp
	 * parts, four more values only when the rebuilt timestamp is nonzero, then one time and one
	 * value per sample. A dimension count other than 4 shows a toast, but reading continues.
	 */
	private void restoreChart(ByteBuffer chart_data, int file_size) {
		double end_time = 0.0;

		clearChart();
		int num_samples = (int) chart_data.getFloat();
		int num_dimms = (int) chart_data.getFloat();
		if (num_dimms != 4)
			Toast.makeText(
					getApplication(),
					"Files for "
							+ getString(NameInfo.Titles[this.sensorType]) + " "
							+ getString(R.string.must_be_scalar),
					Toast.LENGTH_LONG).show();
		chart_data.getFloat(); // skip for now header_size

		file_timestamp[0] = (int) chart_data.getFloat();
		file_timestamp[1] = (int) chart_data.getFloat();
		file_timestamp[2] = (int) chart_data.getFloat();
		restoreTimeStamp();
		if (file_datetime != 0) {
			chart_data.getFloat(); // not used
			chart_data.getFloat();
			chart_data.getFloat();
			chart_data.getFloat();
		}

		for (int i = 0; i < num_samples; i++) {

			end_time = chart_data.getFloat(); // time axis
			this.SensorXSeries.add(end_time,
					chart_data.getFloat());
		}
		// Only the upper y limit is widened from the loaded data; the lower limit keeps the sensor
		// default.
		if (SensorXSeries.getMaxY() > graphYMax)
			graphYMax = SensorXSeries.getMaxY();
		SensorRenderer.setYAxisMax(graphYMax + 0.5);
		if (end_time + 0.5 > timeSpan) {
			SensorRenderer.setXAxisMax(end_time + 0.5);
			SensorRenderer.setXAxisMin(end_time - timeSpan + 0.5);
		}
		// Sets the timing as if the chart had just stopped at end_time. With end_time 25 and
		// lastTime 1000, startTime is 975. Starting at 1010 then adds 10 to timeOut, and xTime is
		// 1010 - 975 - 10 = 25.
		timeOut = 0;
		lastTime = System.nanoTime() / 1E09;
		startTime = lastTime - end_time;
		clearButton.setEnabled(true);
		zoomButton.setEnabled(true);
		onoffButton.setText(getString(R.string.start));
		if (SensorChartView != null)
			SensorChartView.repaint();
		xTime = end_time;
		SensorRenderer.setPanEnabled(true, true);
	}

	// rebuild the timestamp from its three stored parts
	private void restoreTimeStamp() {
		// Packs the three parts into one millisecond value. The first part fills the low bits, the
		// second is shifted left 22 bits and the third 44 bits, so parts 1, 2 and 3 give 3·2^44 |
		// 2·2^22 | 1.
		long tempValue0 = file_timestamp[0];
		long tempValue1 = ((long) file_timestamp[1]) << 22;
		long tempValue2 = ((long) file_timestamp[2]) << 44;
		file_datetime = tempValue2 | tempValue1 | tempValue0;
	}

	private void updateChartPreferences() {

		Context context = getApplicationContext();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Numeric preferences are stored as strings and parsed here; a value that is not a number
		// makes parseDouble or parseFloat throw NumberFormatException.
		allowWakeLock = prefs.getBoolean("PREF_WAKELOCK", true);
		timeSpan = Double.parseDouble(prefs.getString("PREF_TIME_SPAN", "10.0"));
		prefLineWidth = Float.parseFloat(prefs.getString("PREF_LINE_WIDTH",
				"1.0f"));
		markStartStop = prefs.getBoolean("PREF_MARK_RESTART", true);
		mEmbedTimestamp = prefs.getBoolean("PREF_EMBED_TIMESTAMP", true);

	}
}
