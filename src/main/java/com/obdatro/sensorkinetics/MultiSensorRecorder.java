/*
 * Records samples from up to six motion and position sensors into per-sensor lists held by
 * CommonData, and shows live sample counters, measured event rates and the elapsed record time.
 * onCreate reads from the launching intent which sensors exist and at what delay, binds one
 * RecordedSensorView per sensor and creates empty lists. onResume loads preferences and registers
 * the listeners, and onPause unregisters them. Each SensorEvent reaches onSensorChanged, which
 * copies its values into shared fields and calls a per-type update method. That method throttles,
 * transforms and appends a four-float sample while recorderOn and that sensor's record flag are
 * both set. Charting hands the chosen list to another activity through CommonData.msChartArray,
 * and child-activity results change the capture rate or load saved settings.
 */
package com.obdatro.sensorkinetics;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The activity is itself the SensorEventListener, so the same object is registered for every
 * sensor and all events for all six types arrive in onSensorChanged.
 */
@SuppressLint("InlinedApi")
public class MultiSensorRecorder extends SherlockActivity implements SensorEventListener{
	private static final String TAG = "MultiSensor";
	
	/**
	 * onSensorChanged fills these from the current event before calling an update method, and the
	 * update methods read them instead of taking arguments, so they hold meaning only during that
	 * one dispatch.
	 */
	private float x,y,z;
	private int eventType;
	/**
	 * Event timestamp in nanoseconds, used only to throttle against the last*Update fields; the
	 * time stored in each sample comes from System.nanoTime instead.
	 */
	private long timestamp;
	/**
	 * One view per sensor; setType gives it the index 0 acc, 1 gyro, 2 mag, 3 grav, 4 linear, 5
	 * rotation, and the same index comes back as sensorId in button callbacks.
	 */
	private RecordedSensorView accRecView,magRecView, gyroRecView;
	private RecordedSensorView  gravRecView, linearRecView, rotationRecView;
	
	private SensorManager mSensorManager;

	/**
	 * The delays come from the intent and are passed straight to registerListener. A value of 4
	 * means the sensor is neither registered nor recorded, and only values below 4 allow
	 * recording. mSensorId is the index of the view whose button was pressed last.
	 */
	private int mSensorId,mMagDelay,mLinearDelay,mAccDelay,mGravDelay, mGyroDelay;
	private int mRotationDelay;
	/**
	 * Each sensor is fetched only when its has* flag is set and stays null otherwise, which is why
	 * unregisterSensors checks for null.
	 */
	private Sensor mAccSensor, mGyroSensor, mLinearSensor, mMagSensor, mGravitySensor, mRotationSensor;
	
	/**
	 * Per-sensor choice to capture while recorderOn is true. These flags are toggled only while
	 * stopped and only for delays below 4, so they cannot change in the middle of a recording.
	 */
	private boolean recordAcc,recordMag,recordGyro;
	private boolean recordGrav,recordLinear, recordRotation; 
	
	private Button onoffButton,clearButton,rateButton;
	private TextView mRecordTime, mRateLimit;
	private ImageButton mNewButton;
	
	/**
	 * Event timestamp, in nanoseconds, of the last stored sample for each sensor. It starts at 0,
	 * so the first recorded event always exceeds twice the interval and resyncs it to that event's
	 * timestamp.
	 */
	private long lastAccUpdate = 0;
	private long lastGyroUpdate = 0;
	private long lastMagUpdate = 0;
	private long lastGravUpdate = 0;
	private long lastLinearUpdate = 0;
	private long lastRotationUpdate = 0;
	
	/**
	 * Each counter counts every event delivered for its sensor, recorded or not. The last*Count
	 * field keeps the counter's value at the previous rate readout, so the difference is the
	 * number of events since then.
	 */
	private int accCounter = 0, lastAccCount = 0;
	private int gyroCounter = 0, lastGyroCount = 0;
	private int magCounter  = 0, lastMagCount = 0;
	private int gravCounter  = 0, lastGravCount = 0; 
	private int linearCounter  = 0, lastLinearCount = 0;
	private int rotationCounter =0, lastRotationCount = 0;
	
	/**
	 * Events per second last computed by convertRate and shown on each view.
	 */
	private int accRate = 0, gyroRate=0, magRate=0;
	private int gravRate = 0, linearRate = 0, rotationRate = 0;
	
	/**
	 * Set by the on/off button. Every update method checks it before appending, and stopRecording
	 * clears it first.
	 */
	private boolean recorderOn = false;	
	/**
	 * The string "none" marks that no file is loaded. storePrefrences and updateFromPreferences
	 * test for it to decide whether to touch a sensor's saved mode.
	 */
	private String curFileName;
	
	/**
	 * rec_time is the elapsed recording in seconds and excludes time spent stopped. start_rec_time
	 * is the nanoTime-based origin it is measured from, and prev_rec_time is the total kept at the
	 * last stop or load.
	 */
	private double rec_time = 0;
	private double start_rec_time = 0;
	private double prev_rec_time = 0;
	
	private boolean hasAcc = false;
	private boolean hasGyro = false;
	private boolean hasMagnet = false;
	private boolean hasGravity = false;
	private boolean hasLinear = false;
	private boolean hasRotation = false;
	
	/**
	 * cur_sensor_time is System.nanoTime in seconds at the latest event, and sensor_update_time is
	 * when the screen was last refreshed. delta_time is their difference, which convertRate also
	 * reads.
	 */
	private double cur_sensor_time;
	private double sensor_update_time;
	private double delta_time;
	
	/**
	 * rateCtr counts screen refreshes. rateLimit is the number of refreshes between rate readouts,
	 * not the capture limit; the capture limit is mRecordRateLimit.
	 */
	private int rateCtr = 0;
	private static final int rateLimit = 8;
	/**
	 * Stored samples per second per sensor. 1000 is shown as "sensor" and is the upper cap applied
	 * when preferences are read.
	 */
	private int mRecordRateLimit= rateLimit;
	/**
	 * The default 16666666 is 1,000,000,000/60, about 60 samples per second, and holds until
	 * updateRateLimit recomputes it from mRecordRateLimit.
	 */
	private int mMaxRateInterval = 16666666; // nanoseconds between recorded samples
	
	/**
	 * mBlink is flipped every other screen refresh during recording. drawValues is a shared
	 * scratch buffer whose results are copied into a new array for each stored sample.
	 */
	private boolean mBlink = false;
	private float drawValues[] = new float[3];
	
    /**
     * mWakeLockSet records whether mWakeLock is currently held, so that it is acquired once and
     * released only when held.
     */
    private boolean allowWakeLock = true;
    protected PowerManager.WakeLock mWakeLock;
    private boolean mWakeLockSet = false;
    
    /**
     * formatTime selects h:mm:ss.t display over plain seconds. file_datetime is the epoch time in
     * milliseconds of the first start or of the loaded file, and 0 means none. chartChanged is set
     * on every appended sample.
     */
    private boolean formatTime = false;
    private long file_datetime = 0;
    private boolean chartChanged = false;
    
    private boolean mEmbedTimestamp = true;
    /**
     * Each mode word is unpacked in updateFromPreferences: bit 0 is the rotation flag, bits 1 to 3
     * the graph type, and bits 4 to 6 the filter. The mode and filter frequency are passed to the
     * chart viewer.
     */
    private int mAccMode,mAccFilter,mAccGraph;
    private boolean mAccRotation;
    private float  mAccFilterFreq;
    private int mGyroMode,mGyroFilter,mGyroGraph;
    private boolean mGyroRotation;
    private float  mGyroFilterFreq;
    private int mMagMode,mMagFilter,mMagGraph;
    private float mMagFilterFreq;
    private int mGravMode,mGravFilter,mGravGraph;
    private float mGravFilterFreq;
    private int mLinearMode,mLinearFilter,mLinearGraph;
    private float mLinearFilterFreq;
    private int mRotationMode,mRotationFilter,mRotationGraph;
    private boolean mRotationRotation;
    private float mRotationFilterFreq;
    
    /**
     * Shared by the accelerometer, gyroscope and rotation-vector paths to turn raw values into
     * orientation angles.
     */
    private SensorsRotation mSensorsRotation;
    
    /**
     * Divisors that scale raw axis values in the normalized graph mode (graph 1) for the magnetic,
     * gyroscope, linear and rotation-vector paths.
     */
    private static final double MAGNET_MAX = 26;
    private static final double GYRO_MAX = 6;
    private static final double LINEAR_MAX = 20;
    private static final double ROTATION_MAX = 1;
    
    private boolean mIsTablet = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate for the theme to apply to the views created
        // afterwards.
        setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		
        // SCREENLAYOUT_SIZE_MASK keeps only the size bits, and either the large or the xlarge size
        // sets mIsTablet.
        boolean xLargeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		boolean largeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        mIsTablet = xLargeScreen || largeScreen;
        
		// The lists are created before any view reads their size. onDestroy sets them back to
		// null, so each new instance starts from empty lists.
		CommonData.getInstance().accData = new ArrayList<float[]>();
		CommonData.getInstance().gyroData = new ArrayList<float[]>();
		CommonData.getInstance().magData = new ArrayList<float[]>();
		CommonData.getInstance().gravData = new ArrayList<float[]>();
		CommonData.getInstance().linearData = new ArrayList<float[]>();
		CommonData.getInstance().rotationData = new ArrayList<float[]>();
		
		setContentView(R.layout.multi_sensor_recorder);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setSubtitle(" ");
	
	    curFileName = "none";

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        
		onoffButton = (Button) findViewById(R.id.onoffBut);
		onoffButton.setOnClickListener(mOnOffListener);
		onoffButton.setText(getString(R.string.start));

		clearButton = (Button) findViewById(R.id.clearBut);
		clearButton.setOnClickListener(mClearListener);

		rateButton = (Button) findViewById(R.id.rateBut);
		rateButton.setOnClickListener(mRateButListener);
		
		mRecordTime = (TextView) findViewById(R.id.timeValue);
		mRecordTime.setOnClickListener(mRecordTimeListener);
		
		mRateLimit = (TextView) findViewById(R.id.rateLimit);
		
		// Missing extras read as false and 0, so an absent delay counts as recordable and is
		// registered with delay 0.
		Intent intent = getIntent();
		hasAcc = intent.getBooleanExtra("hasAcc", false);
		hasGyro = intent.getBooleanExtra("hasGyro", false);
		hasMagnet = intent.getBooleanExtra("hasMagnet", false);
		hasGravity = intent.getBooleanExtra("hasGravity", false);
		hasLinear = intent.getBooleanExtra("hasLinear", false);
		hasRotation = intent.getBooleanExtra("hasRotation", false);
		mAccDelay = intent.getIntExtra("accDelay", 0);
		mGyroDelay = intent.getIntExtra("gyroDelay", 0);
		mMagDelay = intent.getIntExtra("magDelay", 0);
		mGravDelay = intent.getIntExtra("gravDelay", 0);
		mLinearDelay = intent.getIntExtra("linearDelay", 0);
		mRotationDelay = intent.getIntExtra("rotationDelay", 0);
		
		
		accRecView = (RecordedSensorView) findViewById(R.id.accRecView);
		accRecView.setType(0);
		accRecView.setAvailable(hasAcc);
		if (hasAcc){
			mAccSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			accRecView.setMode(mAccDelay);
			accRecView.showButton(false);
			accRecView.setOnButtonsClickListener(sensorButtonListener);
			// A delay of 4 or more leaves this sensor out of recording: its flag is false and its
			// record button is disabled. Below 4, its list is emptied and recording starts
			// selected. The gyro, magnetic, gravity, linear and rotation blocks below repeat this
			// with types 1 to 5.
			if (mAccDelay < 4){
				CommonData.getInstance().accData.clear();
				accRecView.setCounter(CommonData.getInstance().accData.size());
				recordAcc = true;
			} else {
				recordAcc = false;
				accRecView.enableRecordBut(false);
			}
			accRecView.setRecordBut(recordAcc);
		}

		gyroRecView = (RecordedSensorView) findViewById(R.id.gyroRecView);
		gyroRecView.setType(1);
		gyroRecView.setAvailable(hasGyro);
		if (hasGyro){
			mGyroSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			gyroRecView.setMode(mGyroDelay);
			gyroRecView.showButton(false);
			gyroRecView.setOnButtonsClickListener(sensorButtonListener);
			if (mGyroDelay < 4){
				CommonData.getInstance().gyroData.clear();
				gyroRecView.setCounter(CommonData.getInstance().gyroData.size());
				recordGyro = true;
			} else {
				recordGyro = false;
				gyroRecView.enableRecordBut(false);
			}
			gyroRecView.setRecordBut(recordGyro);
		}

		magRecView = (RecordedSensorView) findViewById(R.id.magRecView);
		magRecView.setType(2);
		magRecView.setAvailable(hasMagnet);
	    if (hasMagnet){
	    	mMagSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			magRecView.setMode(mMagDelay);
			magRecView.showButton(false);
			magRecView.setOnButtonsClickListener(sensorButtonListener);
			if (mMagDelay < 4){
				CommonData.getInstance().magData.clear();
				magRecView.setCounter(CommonData.getInstance().magData.size());
				recordMag = true;
			} else {
				recordMag = false;
				magRecView.enableRecordBut(false);
			}
			magRecView.setRecordBut(recordMag);
	    }
	    
		gravRecView = (RecordedSensorView) findViewById(R.id.gravRecView);
		gravRecView.setType(3);
		gravRecView.setAvailable(hasGravity);
	    if (hasGravity){
			mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
			gravRecView.setMode(mGravDelay);
			gravRecView.showButton(false);
			gravRecView.setOnButtonsClickListener(sensorButtonListener);
			if (mGravDelay < 4){
				CommonData.getInstance().gravData.clear();
				gravRecView.setCounter(CommonData.getInstance().gravData.size());
				recordGrav = true;
			} else {
				recordGrav = false;
				gravRecView.enableRecordBut(false);
			}
			gravRecView.setRecordBut(recordGrav);
	    }

		linearRecView = (RecordedSensorView) findViewById(R.id.linearRecView);
		linearRecView.setType(4);
		linearRecView.setAvailable(hasLinear);
	    if (hasLinear){
			mLinearSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
			linearRecView.setMode(mLinearDelay);
			linearRecView.showButton(false);
			linearRecView.setOnButtonsClickListener(sensorButtonListener);
			if (mLinearDelay < 4){
				CommonData.getInstance().linearData.clear();
				linearRecView.setCounter(CommonData.getInstance().linearData.size());
				recordLinear = true;
			} else {
				recordLinear = false;
				linearRecView.enableRecordBut(false);
			}
			linearRecView.setRecordBut(recordLinear);
	    }
	    
		rotationRecView = (RecordedSensorView) findViewById(R.id.rotationRecView);
		rotationRecView.setType(5);
		rotationRecView.setAvailable(hasRotation);
	    if (hasRotation){
			mRotationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
			rotationRecView.setMode(mRotationDelay);
			rotationRecView.showButton(false);
			rotationRecView.setOnButtonsClickListener(sensorButtonListener);
			if (mRotationDelay < 4){
				CommonData.getInstance().rotationData.clear();
				rotationRecView.setCounter(CommonData.getInstance().rotationData.size());
				recordRotation = true;
			} else {
				recordRotation = false;
				rotationRecView.enableRecordBut(false);
			}
			rotationRecView.setRecordBut(recordRotation);
	    }
	    
	    // The base is reset before any accelUpdate, gyroUpdate or rotationUpdate call reaches this
	    // object.
	    mSensorsRotation = new SensorsRotation();
	    mSensorsRotation.resetBase();
	    
		mNewButton = (ImageButton) findViewById(R.id.newButton);
		mNewButton.setOnClickListener(mNewButtonListener);
		
		Log.d(TAG,"-->Finish setting the screen");
	}

	/**
	 * Stops any running recording before leaving, so no samples are taken while the other screen
	 * is up. Request code 120 is matched with result 121 in onActivityResult.
	 */
	OnClickListener mNewButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (recorderOn){
				stopRecording();
			}
			Intent i = new Intent();
			i.setClass(MultiSensorRecorder.this.getApplication(), NewFeatures.class);
			startActivityForResult(i,120);
		}
	};
	
	private RecordedSensorView.OnButtonsClickListener sensorButtonListener = new RecordedSensorView.OnButtonsClickListener(){
		@Override
		public void onButtonsClick(View v, int sensorId, int butId) {
			// Stored before branching because getSensorDelay, getSensorMode, getSensorFilterFreq
			// and prepareSensorData all read mSensorId rather than taking it as an argument.
			mSensorId = sensorId;

            // Button 1 toggles recording for one sensor and is ignored while recording, so the set
            // of recorded sensors is fixed for the length of a run.
            if (butId == 1 && !recorderOn){
            	// record button
                switch(sensorId){
                case 0: // acc
                	if (mAccDelay < 4){
                		recordAcc = (recordAcc)? false:true;
                		accRecView.setRecordBut(recordAcc);
                	}
                	break;
                case 1: // gyro
                	if (mGyroDelay < 4){
                		recordGyro = (recordGyro)? false:true;
                		gyroRecView.setRecordBut(recordGyro);
                	}
                	break;
                case 2: // mag
                	if (mMagDelay < 4){
                		recordMag = (recordMag)? false:true;
                		magRecView.setRecordBut(recordMag);
                	}
                	break;
                case 3: // grav
                	if (mGravDelay < 4){
                		recordGrav = (recordGrav)? false:true;
                		gravRecView.setRecordBut(recordGrav);
                	}
                	break;
                case 4: // linear
                	if (mLinearDelay < 4){
                		recordLinear = (recordLinear)? false:true;
                		linearRecView.setRecordBut(recordLinear);
                	}
                	break;
                case 5: //rotation
                	if (mRotationDelay < 4){
                		recordRotation = (recordRotation)? false:true;
                		rotationRecView.setRecordBut(recordRotation);
                	}
                	break;
                default:
                	break;
                }
            } else if (butId == 2 && !recorderOn){
            	Intent i = new Intent();
    			// This must run before startActivity so that msChartArray already refers to the
    			// chosen sensor's list when the viewer starts.
    			prepareSensorData();
    			i.setClass(MultiSensorRecorder.this.getApplication(), VectorChartViewer.class);
    			i.putExtra("SENSOR_TYPE", mSensorId);
    			i.putExtra("SENSOR_DELAY", getSensorDelay());
    			i.putExtra("ms_mode", true);
 
    			i.putExtra("FILE_TIMESTAMP", file_datetime);
    			i.putExtra("FILE_NAME", curFileName);

    			// The mode and filter frequency sent here are the values last read from
    			// preferences or from a loaded file for this sensor.
    			int sensor_mode = getSensorMode();
    			i.putExtra("SENSOR_MODE", sensor_mode);

    			float sensor_filt_freq = getSensorFilterFreq();
    			i.putExtra("FILTER_FREQ",sensor_filt_freq);

    			startActivity(i);
            }
            
        }
    };
    
    /**
     * Toggles the time format. While recording, the next screen refresh redraws the time anyway,
     * so an immediate update is needed only when stopped.
     */
    OnClickListener mRecordTimeListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			formatTime = !formatTime;
        	if (!recorderOn) updateRecTime();
		}
    };
    
    /**
     * The rate may change only while stopped, because each update method reads mMaxRateInterval on
     * every event.
     */
    OnClickListener mRateButListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if (!recorderOn){
				setMaxRate();
			}else {
				Toast.makeText(MultiSensorRecorder.this.getApplication(), 
    					getString(R.string.change_max_rate), Toast.LENGTH_LONG).show();
			}
		}
    };
    /**
     * The flag is flipped before the call, and startRecording sets it back to false when no sensor
     * is selected.
     */
    OnClickListener mOnOffListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			
			recorderOn = (recorderOn)? false:true;
            if (recorderOn){
            	startRecording();
            } else {
            	stopRecording();
            }
		}
    };
    
    OnClickListener mClearListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			clearRecording();
		}
    };

    /**
     * Ids 0 to 4 pick their own sensor, and any other id, 5 included, falls through to the
     * rotation vector. getSensorMode and getSensorFilterFreq use the same mapping.
     */
    private int getSensorDelay(){
    	return (mSensorId == 0)? mAccDelay:
    		   (mSensorId == 1)? mGyroDelay:
    			   (mSensorId == 2)? mMagDelay:
    				   (mSensorId == 3)? mGravDelay:
    					   (mSensorId == 4)? mLinearDelay:mRotationDelay;
    }
    
    private int getSensorMode(){
    	return (mSensorId == 0)? mAccMode:
    	       (mSensorId == 1)? mGyroMode:
    	    	   (mSensorId == 2)? mMagMode:
    	    		   (mSensorId == 3)? mGravMode:
    	    			   (mSensorId == 4)? mLinearMode:mRotationMode;
    }
    
    private float getSensorFilterFreq(){
    	return (mSensorId == 0)? mAccFilterFreq:
    	       (mSensorId == 1)? mGyroFilterFreq:
    	    	   (mSensorId == 2)? mMagFilterFreq:
    	    		   (mSensorId == 3)? mGravFilterFreq:
    	    			   (mSensorId == 4)? mLinearFilterFreq:mRotationFilterFreq;
    }
    
    /**
     * msChartArray is set to the same list object, not a copy, so the viewer sees exactly what was
     * recorded. Ids other than 0 to 4 select rotationData.
     */
    private void prepareSensorData(){
    	if (mSensorId == 0)
    		CommonData.getInstance().msChartArray = CommonData.getInstance().accData;
    	else if (mSensorId == 1)
    		CommonData.getInstance().msChartArray = CommonData.getInstance().gyroData;
    	else if (mSensorId == 2)
    		CommonData.getInstance().msChartArray = CommonData.getInstance().magData;
    	else if (mSensorId == 3)
    		CommonData.getInstance().msChartArray = CommonData.getInstance().gravData;
    	else if (mSensorId == 4)
    		CommonData.getInstance().msChartArray = CommonData.getInstance().linearData;
    	else
    		CommonData.getInstance().msChartArray = CommonData.getInstance().rotationData;
    }
    
    /**
     * The current limit goes out as MS_MAX_RATE, and the new limit comes back as the result code
     * for request 200.
     */
    private void setMaxRate() {
        Intent i = new Intent(this, RecorderMaxRate.class);
		i.putExtra("MS_MAX_RATE", mRecordRateLimit);
		startActivityForResult(i, 200);
    }

	private void startRecording() {
        // Starting needs at least one sensor marked for recording; otherwise the else branch
        // undoes the toggle made by mOnOffListener.
        if (recordAcc || recordGyro || recordMag || recordGrav || recordLinear || recordRotation){
	    	onoffButton.setText(getString(R.string.stop));
	    	clearButton.setEnabled(false);
	    	// Record buttons are disabled during the run, matching the !recorderOn guard in
	    	// sensorButtonListener.
	    	suspendActiveRecButtons();
	    	clearChartButtons();
        	
	    	Log.d(TAG,String.format("Time: %.3f  lastT: %.3f prevRecT: %.3f",
	    			cur_sensor_time,sensor_update_time,prev_rec_time));
	    	
	    	// Resuming moves the origin back by the time already recorded. For example, with
	    	// prev_rec_time 12.5 and cur_sensor_time 1000.0 the origin becomes 987.5, so an event
	    	// at 1001.0 gives rec_time 13.5 and the count continues.
	    	if (prev_rec_time == 0.0)
	    		start_rec_time = cur_sensor_time;
	    	else
	    		start_rec_time = cur_sensor_time - prev_rec_time;
    	
	    	// The timestamp is set only when none exists, so a resumed recording keeps the time of
	    	// its first start.
	    	if (file_datetime == 0) file_datetime = System.currentTimeMillis();
	    	getSupportActionBar().setSubtitle(" ");
	    	// New samples no longer match any loaded file, so the file name goes back to the
	    	// "none" marker.
	    	curFileName = "none";
        } else {
            recorderOn = false;
        	Toast.makeText(getApplication(), getString(R.string.all_sensors_off), Toast.LENGTH_LONG).show();
        }
	}

	/**
	 * recorderOn is cleared first so later events stop appending, then the elapsed time is saved
	 * for a possible resume.
	 */
	private void stopRecording(){
		recorderOn = false;
		onoffButton.setText(getString(R.string.start));
		prev_rec_time = rec_time;
		clearButton.setEnabled(true);
    	resotreActiveRecButtons();
    	showChartButtons();
    	// Counters and the time display are refreshed here because updateScreenData only does so
    	// while recording.
    	updateRecords();
    	updateRecTime();
	}
	
	/**
	 * Only sensors that can record (present, delay below 4) have their record buttons changed; the
	 * other buttons keep the state set in onCreate.
	 */
	private void suspendActiveRecButtons(){
    	if (hasAcc && mAccDelay < 4) accRecView.enableRecordBut(false);
    	if (hasGyro && mGyroDelay < 4) gyroRecView.enableRecordBut(false);
    	if (hasMagnet && mMagDelay < 4) magRecView.enableRecordBut(false);
    	if (hasGravity && mGravDelay < 4) gravRecView.enableRecordBut(false);
    	if (hasLinear && mLinearDelay < 4) linearRecView.enableRecordBut(false);
    	if (hasRotation && mRotationDelay < 4) rotationRecView.enableRecordBut(false);
	}
	
	/**
	 * mBlink is set to false before the calls, so every selected sensor's record button is left in
	 * the same unblinked state after a stop or clear.
	 */
	private void resotreActiveRecButtons(){
    	mBlink = false;
    	if (hasAcc && mAccDelay < 4) {
    		accRecView.enableRecordBut(true);
    		if (recordAcc) accRecView.blinkRecordBut(mBlink);
    	}
    	if (hasGyro && mGyroDelay < 4) {
    		gyroRecView.enableRecordBut(true);
    		if (recordGyro) gyroRecView.blinkRecordBut(mBlink);
    	}
    	if (hasMagnet && mMagDelay < 4) {
    		magRecView.enableRecordBut(true);
    		if (recordMag) magRecView.blinkRecordBut(mBlink);
    	}
    	if (hasGravity && mGravDelay < 4) {
    		gravRecView.enableRecordBut(true);
    		if (recordGrav) gravRecView.blinkRecordBut(mBlink);
    	}
    	if (hasLinear && mLinearDelay < 4) {
    		linearRecView.enableRecordBut(true);
    		if (recordLinear) linearRecView.blinkRecordBut(mBlink);
    	}
    	if (hasRotation && mRotationDelay < 4) {
    		rotationRecView.enableRecordBut(true);
    		if (recordRotation) rotationRecView.blinkRecordBut(mBlink);
    	}
	}
	
	/**
	 * Runs at start so that no chart button stays shown while the lists are growing.
	 */
	private void clearChartButtons(){
    	if (hasAcc && mAccDelay < 4) accRecView.showButton(false);
    	if (hasGyro && mGyroDelay < 4) gyroRecView.showButton(false);
    	if (hasMagnet && mMagDelay < 4)magRecView.showButton(false);
    	if (hasGravity && mGravDelay < 4)gravRecView.showButton(false);
    	if (hasLinear && mLinearDelay < 4) linearRecView.showButton(false);
    	if (hasRotation && mRotationDelay < 4) rotationRecView.showButton(false);
	}
	
	/**
	 * Zeroing prev_rec_time makes the next start take the fresh-origin branch in startRecording,
	 * so time begins again at 0.
	 */
	private void clearRecording(){
		prev_rec_time = 0;
        start_rec_time = 0;
        rec_time = 0;
   		updateRecTime();
   		resotreActiveRecButtons();

		// Only recordable sensors are emptied, and each counter is set from the list size after
		// clearing, which shows 0.
		if (hasAcc && mAccDelay < 4){
        	accRecView.showButton(false);
        	CommonData.getInstance().accData.clear();
        	accRecView.setCounter(CommonData.getInstance().accData.size());
    	}
		
        if (hasGyro && mGyroDelay < 4){
        	gyroRecView.showButton(false);
        	CommonData.getInstance().gyroData.clear();
        	gyroRecView.setCounter(CommonData.getInstance().gyroData.size());
        }
		
        if (hasMagnet && mMagDelay < 4){
        	magRecView.showButton(false);
        	CommonData.getInstance().magData.clear();
        	magRecView.setCounter(CommonData.getInstance().magData.size());
        }
		
        if (hasGravity && mGravDelay < 4){
        	gravRecView.showButton(false);
        	CommonData.getInstance().gravData.clear();
        	gravRecView.setCounter(CommonData.getInstance().gravData.size());
        }
		
        if (hasLinear && mLinearDelay < 4){
        	linearRecView.showButton(false);
        	CommonData.getInstance().linearData.clear();
        	linearRecView.setCounter(CommonData.getInstance().linearData.size());
        }
        
        if (hasRotation && mRotationDelay < 4){
        	rotationRecView.showButton(false);
        	CommonData.getInstance().rotationData.clear();
        	rotationRecView.setCounter(CommonData.getInstance().rotationData.size());
        }

        // A zero file_datetime makes the next start stamp a new time, and fileTimeStamp shows the
        // no-recording text until then.
        file_datetime = 0;
    	chartChanged = false;
    	getSupportActionBar().setSubtitle(" ");
    	curFileName = "none";
	}
	
	/**
	 * Every view's chart button is hidden first. It is then shown only for a recordable sensor
	 * whose list holds at least one sample.
	 */
	private void showChartButtons(){
		accRecView.showButton(false);
		gyroRecView.showButton(false);
		magRecView.showButton(false);
		gravRecView.showButton(false);
		linearRecView.showButton(false);
		rotationRecView.showButton(false);
		
    	if (hasAcc && mAccDelay < 4 && (CommonData.getInstance().accData.size() > 0))
    		accRecView.showButton(true);
    	if (hasGyro && mGyroDelay < 4 && (CommonData.getInstance().gyroData.size() > 0))
    		gyroRecView.showButton(true);
    	if (hasMagnet && mMagDelay < 4 && (CommonData.getInstance().magData.size() > 0))
    		magRecView.showButton(true);
    	if (hasGravity && mGravDelay < 4 && (CommonData.getInstance().gravData.size() > 0))
    		gravRecView.showButton(true);
    	if (hasLinear && mLinearDelay < 4 && (CommonData.getInstance().linearData.size() > 0))
    		linearRecView.showButton(true);
    	if (hasRotation && mRotationDelay < 4 && (CommonData.getInstance().rotationData.size() > 0))
    		rotationRecView.showButton(true);
	}

	/**
	 * Called from onResume, so every view is reset on return from the chart viewer or any other
	 * screen.
	 */
	private void clrChartingMsg() {
		accRecView.clrChartingMsg();
	    gyroRecView.clrChartingMsg();
	    magRecView.clrChartingMsg();
	    gravRecView.clrChartingMsg();
	    linearRecView.clrChartingMsg();
	    rotationRecView.clrChartingMsg();
	}
	
	/**
	 * A delay of 4 means off, so those sensors are never registered and their events never arrive.
	 * An exception from one registration skips the registrations after it.
	 */
	protected void registerActiveSensors(){
		Log.d(TAG,"-->Register active sensors");
		try {
			if (hasAcc && mAccDelay != 4)
				mSensorManager.registerListener(this, mAccSensor, mAccDelay);
			if (hasGyro && mGyroDelay != 4)
				mSensorManager.registerListener(this, mGyroSensor, mGyroDelay);
			if (hasMagnet && mMagDelay != 4)
				mSensorManager.registerListener(this, mMagSensor, mMagDelay);
			if (hasGravity && mGravDelay != 4)
				mSensorManager.registerListener(this, mGravitySensor, mGravDelay);
			if (hasLinear && mLinearDelay != 4)
				mSensorManager.registerListener(this, mLinearSensor, mLinearDelay);
			if (hasRotation && mRotationDelay != 4)
				mSensorManager.registerListener(this, mRotationSensor, mRotationDelay);
		} catch (Exception e){
			
		}
	}

	/**
	 * Unregisters each sensor individually, and only those fetched in onCreate. Called from
	 * onPause so no events arrive while the activity is hidden.
	 */
	public void unregisterSensors(){
		Log.d(TAG,"Unregister sensors");
		if (mSensorManager != null){
			if (hasAcc && mAccSensor != null)
				mSensorManager.unregisterListener(this,mAccSensor);
			if (hasGyro && mGyroSensor != null)
				mSensorManager.unregisterListener(this,mGyroSensor);
			if (hasMagnet && mMagSensor != null)
				mSensorManager.unregisterListener(this,mMagSensor);
			if (hasGravity && mGravitySensor != null)
				mSensorManager.unregisterListener(this,mGravitySensor);
			if (hasLinear && mLinearSensor != null)
				mSensorManager.unregisterListener(this, mLinearSensor);
			if (hasRotation && mRotationSensor != null)
				mSensorManager.unregisterListener(this, mRotationSensor);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
        // These fields must be set before dispatch, because each update method reads them
        // directly.
        timestamp = event.timestamp;
        x = event.values[0];
        y = event.values[1];
        z = event.values[2];
        eventType = event.sensor.getType();

		// Record time uses System.nanoTime in seconds, not event.timestamp, so every sensor's
		// samples share one clock and start_rec_time.
		long nanoseconds = System.nanoTime();
	    // in seconds
        cur_sensor_time = nanoseconds / 1000000000.0;
               
        // rec_time advances only while recording; when stopped it keeps the value from the last
        // run, which stopRecording stores.
        if (recorderOn )
        	rec_time = cur_sensor_time - start_rec_time;

        // Event types not listed here are ignored except for the screen-refresh timing below.
        if (eventType == Sensor.TYPE_ACCELEROMETER){
        	updateAcc();
        } else if (eventType == Sensor.TYPE_GYROSCOPE){
        	updateGyro();
        }else if (eventType == Sensor.TYPE_MAGNETIC_FIELD){
        	updateMag();
        } else if (eventType == Sensor.TYPE_GRAVITY){
        	updateGravity();
        }else if (eventType == Sensor.TYPE_LINEAR_ACCELERATION){
        	updateLinear();
        }else if (eventType == Sensor.TYPE_ROTATION_VECTOR){
        	updateRotation();
        }
               
        // Pulls a refresh time that lies ahead of now back to now, so delta_time is never
        // negative.
        if (sensor_update_time > cur_sensor_time)
        	sensor_update_time = cur_sensor_time;
        delta_time =  cur_sensor_time - sensor_update_time;

        // The screen refreshes only after 0.125 s without a refresh. onResume sets
        // sensor_update_time to 0, so the first event afterwards always refreshes at once.
        if (delta_time > 0.125){
        	updateScreenData();
    		sensor_update_time = cur_sensor_time;
        }
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {		
	}
	
	/**
	 * For example, rec_time 3725.67 gives secs 3725, tenths 6, hrs 1, mins (3725-3600)/60 = 2 and
	 * secs 3725-3600-120 = 5, shown as "1:02:05.6s"; the plain format shows "3725.7s".
	 */
	private void updateRecTime(){
		if (formatTime){ // format: hh:mm:ss.
			int secs = (int) Math.floor(rec_time);
			int tenths = (int) Math.floor((rec_time - secs)*10);
			int hrs = secs/3600;
			int mins =(secs - hrs*3600)/60;
			secs = secs - (hrs*3600) - (mins*60);
			mRecordTime.setText(String.format("%d:%02d:%02d.%ds",hrs,mins,secs,tenths));
		} else
			mRecordTime.setText(String.format("%.1fs",rec_time));
	}
	
	/**
	 * Called at most about eight times a second. Counters and time are redrawn only while
	 * recording, but blink and rate readouts run either way.
	 */
	private void updateScreenData(){
		if (recorderOn) {
			updateRecTime();
			updateRecords();
		}
        
        rateCtr++;
        // Blinking toggles on every second refresh, about every quarter second, and
        // blinkActiveRecButtons does nothing visible when stopped.
        if ((rateCtr % 2) == 0){
        	blinkActiveRecButtons();
        }
        
        // Rates are recomputed on every eighth refresh, roughly once a second, and only for
        // sensors with a delay below 4.
        if ((rateCtr % rateLimit) == 0){
        	if (mAccDelay < 4) {
        		// The difference since the last readout counts events over about eight refresh
        		// intervals. lastAccCount is then moved up, so each event is counted in exactly
        		// one readout.
        		int cnt = accCounter - lastAccCount; 
        		accRate = convertRate(cnt); 
        		accRecView.setRate(accRate);
        		lastAccCount = accCounter;
        	}
        	if (mGyroDelay < 4) {
        		int cnt = gyroCounter - lastGyroCount; 
        		gyroRate = convertRate(cnt); 
        		gyroRecView.setRate(gyroRate);
        		lastGyroCount = gyroCounter;
        	}
        	if (mMagDelay < 4) {
        		int cnt = magCounter - lastMagCount; 
        		magRate = convertRate(cnt); 
        		magRecView.setRate(magRate);
        		lastMagCount = magCounter;
        	}
        	if (mGravDelay < 4) {
        		int cnt = gravCounter - lastGravCount; 
        		gravRate = convertRate(cnt); 
        		gravRecView.setRate(gravRate);
        		lastGravCount = gravCounter;
        	}
        	if (mLinearDelay < 4) {
        		int cnt = linearCounter - lastLinearCount; 
        		linearRate = convertRate(cnt); 
        		linearRecView.setRate(linearRate);
        		lastLinearCount = linearCounter;
        	}
        	if (mRotationDelay < 4){
        		int cnt = rotationCounter - lastRotationCount; 
        		rotationRate = convertRate(cnt); 
        		rotationRecView.setRate(rotationRate);
        		lastRotationCount = rotationCounter;
        	}
        }
	}

	/**
	 * Sets every view's counter, including unavailable sensors, whose lists stay empty and so read
	 * 0.
	 */
	private void updateRecords(){
		accRecView.setCounter(CommonData.getInstance().accData.size());
    	gyroRecView.setCounter(CommonData.getInstance().gyroData.size());
    	magRecView.setCounter(CommonData.getInstance().magData.size());
    	gravRecView.setCounter(CommonData.getInstance().gravData.size());
    	linearRecView.setCounter(CommonData.getInstance().linearData.size());
    	rotationRecView.setCounter(CommonData.getInstance().rotationData.size());
	}
	
	/**
	 * Only sensors marked for recording blink, all in phase, because they share the single mBlink
	 * flag.
	 */
	private void blinkActiveRecButtons(){
        if (!recorderOn) 
        	mBlink = false;
        else{
        	mBlink = (mBlink)? false:true;
        	if (mAccDelay < 4 && recordAcc) accRecView.blinkRecordBut(mBlink);
        	if (mGyroDelay < 4 && recordGyro) gyroRecView.blinkRecordBut(mBlink);
        	if (mMagDelay < 4 && recordMag) magRecView.blinkRecordBut(mBlink);
        	if (mGravDelay < 4 && recordGrav) gravRecView.blinkRecordBut(mBlink);
        	if (mLinearDelay < 4 && recordLinear) linearRecView.blinkRecordBut(mBlink);
        	if (mRotationDelay < 4 && recordRotation) rotationRecView.blinkRecordBut(mBlink);
        }
	}
	
	/**
	 * Assumes the cnt events came over rateLimit refreshes each about delta_time long. For
	 * example, 400 events with delta_time 0.13 gives floor(400/(0.13*8)) = floor(384.6) = 384. A
	 * count or interval of zero yields 0.
	 */
	private int convertRate(int cnt){
		int rate = 0;
		if (delta_time > 0.0 && cnt > 0)
			rate = (int) Math.floor(cnt/(delta_time*rateLimit));
		return rate;
	}

	/**
	 * Counts every accelerometer event, then stores a sample only when the throttle, recorderOn
	 * and recordAcc all allow it.
	 */
	private void updateAcc(){
		if (mAccDelay != 4){
		    accCounter++;
		    long delta_ts = timestamp - lastAccUpdate;
	        // The throttle compares event timestamps with the last stored one, so at most one
	        // sample per mMaxRateInterval nanoseconds is kept.
	        if (delta_ts > mMaxRateInterval){
	            if (recorderOn){
	    	        if (recordAcc){
	    	        	// Advancing by the interval rather than to the event time keeps the
	    	        	// average rate at the limit. With a 10 ms interval and events 12 ms apart,
	    	        	// stores land on a 10 ms grid instead of drifting to 12 ms. A gap over two
	    	        	// intervals resyncs to the event so missed slots are not replayed.
	    	        	lastAccUpdate = lastAccUpdate+mMaxRateInterval;		
	    	    		if (delta_ts > (mMaxRateInterval*2)) lastAccUpdate = timestamp;
	    	        	// A new array for each sample, since the list keeps references. Layout:
	    	        	// d[0] is record time in seconds, d[1..3] are the three plotted values.
	    	        	float[] d  = new float[4];
	    	        	d[0] = (float) rec_time;
	    	        	drawValues[0] = x;
	    	        	drawValues[1] = y;
	    	        	drawValues[2] = z;
	    	        	// Graph 2 stores only the vector magnitude in d[1] and zeros in the other
	    	        	// two slots. For example, (3, 4, 0) stores 5, 0, 0.
	    	        	if (mAccGraph == 2){
	    	        		double mag = Math.sqrt(drawValues[0]*drawValues[0] +
	    	        			        	   drawValues[1]*drawValues[1] +
	    	        			               drawValues[2]*drawValues[2]);
	    	        		d[1] = (float) mag;
	    	        		d[2] = 0;
	    	        		d[3] = 0;
	    	        	} else {
	    	        		// With the rotation flag, the stored values are orientation angles,
	    	        		// converted from the radians that getAccelOrientation returns to
	    	        		// degrees by Math.toDegrees.
	    	        		if (mAccRotation){
		    	        		mSensorsRotation.accelUpdate(drawValues);
		    	        		float[] angles = mSensorsRotation.getAccelOrientation();
		    	        		drawValues[0] = (float) Math.toDegrees(angles[0]);
		    	        		drawValues[1] = (float) Math.toDegrees(angles[1]);
		    	        		drawValues[2] = (float) Math.toDegrees(angles[2]);
		    	        		// Angles are divided by 90, so ±90 degrees maps to ±1 in the
		    	        		// normalized graph.
		    	        		if (mAccGraph == 1){ // normalized
			    	        		drawValues[0] = drawValues[0]/90;
			    	        		drawValues[1] = drawValues[1]/90;
			    	        		drawValues[2] = drawValues[2]/90;
		    	        		}
	    	        		} else {
	    	        			// Without rotation, the normalized graph divides by the vector's
	    	        			// own length, so each axis lies within ±1. For example, (3, 4, 0)
	    	        			// becomes (0.6, 0.8, 0).
	    	        			if (mAccGraph == 1){ // normalized
	    	        				double mag = Math.sqrt(drawValues[0]*drawValues[0] +
	    	        			        	   			drawValues[1]*drawValues[1] +
	    	        			        	   			drawValues[2]*drawValues[2]);
		    	        			drawValues[0] = (float)(drawValues[0]/mag);
		    	        			drawValues[1] = (float)(drawValues[1]/mag);
		    	        			drawValues[2] = (float)(drawValues[2]/mag);
	    	        			}
	    	        		}
	    	        		d[1] = drawValues[0];
	    	        		d[2] = drawValues[1];
	    	        		d[3] = drawValues[2];
	    	        		// In the normalized graph the second and third values are lifted by 2
	    	        		// and 4, so the three traces sit around 0, 2 and 4 on the chart. For
	    	        		// example, (0.6, 0.8, 0) is stored as (0.6, 2.8, 4.0).
	    	        		if (mAccGraph == 1){// offset for normalized vector type
	    	        			d[2] = d[2] + 2;
	    	        			d[3] = d[3] + 4;
	    	        		}
	    	        	}
	    	        	CommonData.getInstance().accData.add(d);
		    	    	chartChanged = true;
	    	        }
	            }
	        }
		}
	}
	
	/**
	 * Same throttle and sample layout as updateAcc, with its own counter, last-update time and
	 * record flag.
	 */
	private void updateGyro(){
		if (mGyroDelay != 4){
			gyroCounter++;
		    long delta_ts = timestamp - lastGyroUpdate;
	        if (delta_ts > mMaxRateInterval){
	            if (recorderOn){
	    	        if (recordGyro){
	    	        	lastGyroUpdate = lastGyroUpdate+mMaxRateInterval;		
	    	    		if (delta_ts > (mMaxRateInterval*2)) lastGyroUpdate = timestamp;
	    	        	float[] d  = new float[4];
	    	        	d[0] = (float) rec_time;
	    	        	drawValues[0] = x;
	    	        	drawValues[1] = y;
	    	        	drawValues[2] = z;
	    	        	if (mGyroGraph == 2){
	    	        		double mag = Math.sqrt(drawValues[0]*drawValues[0] +
					        	   				drawValues[1]*drawValues[1] +
					        	   				drawValues[2]*drawValues[2]);
	    	        		d[1] = (float) mag;
	    	        		d[2] = 0;
	    	        		d[3] = 0;
	    	        	} else {
	    	        		if (mGyroRotation){
		    	        		// The event timestamp goes in along with the values, and the
		    	        		// orientation read back is converted from radians to degrees.
		    	        		mSensorsRotation.gyroUpdate(drawValues, timestamp);
		    	        		float[] angles = mSensorsRotation.getOrientation();
		    	        		drawValues[0] = (float) Math.toDegrees(angles[0]);
		    	        		drawValues[1] = (float) Math.toDegrees(angles[1]);
		    	        		drawValues[2] = (float) Math.toDegrees(angles[2]);
		    	        		// Gyro-derived and rotation-vector angles are divided by 180
		    	        		// rather than 90, so ±180 degrees maps to ±1.
		    	        		if (mGyroGraph == 1){ // normalized
			    	        		drawValues[0] = drawValues[0]/180;
			    	        		drawValues[1] = drawValues[1]/180;
			    	        		drawValues[2] = drawValues[2]/180;
		    	        		}
	    	        		} else {
	    	        			if (mGyroGraph == 1){ // normalized
		    	        			// Without rotation, raw gyro values are divided by the fixed
		    	        			// GYRO_MAX, so 3 becomes 0.5 before the +2 and +4 offsets.
		    	        			drawValues[0] = (float)(drawValues[0]/GYRO_MAX);
		    	        			drawValues[1] = (float)(drawValues[1]/GYRO_MAX);
		    	        			drawValues[2] = (float)(drawValues[2]/GYRO_MAX);
	    	        			}
	    	        		}
	    	        		d[1] = drawValues[0];
	    	        		d[2] = drawValues[1];
	    	        		d[3] = drawValues[2];
	    	        		if (mGyroGraph == 1){// offset for normalized vector type
	    	        			d[2] = d[2] + 2;
	    	        			d[3] = d[3] + 4;
	    	        		}
	    	        	}
	    	        	CommonData.getInstance().gyroData.add(d);
		    	    	chartChanged = true;
	    	        }
	            }
	        }
		}
	}
	
	/**
	 * Magnetic samples have no rotation option: the raw values are stored, their magnitude (graph
	 * 2), or the values divided by MAGNET_MAX (graph 1).
	 */
	private void updateMag(){
		if (mMagDelay != 4){
		    magCounter++;
		    long delta_ts = timestamp - lastMagUpdate;
	        if (delta_ts > mMaxRateInterval){
	            if (recorderOn){
	    	        if (recordMag){
	    	        	lastMagUpdate = lastMagUpdate+mMaxRateInterval;		
	    	    		if (delta_ts > (mMaxRateInterval*2)) lastMagUpdate = timestamp;
	    	        	float[] d  = new float[4];
	    	        	d[0] = (float) rec_time;
	    	        	drawValues[0] = x;
	    	        	drawValues[1] = y;
	    	        	drawValues[2] = z;
	    	        	// Calculate the vector magnitude from the magetometer values and plot that instead
	    	        	if (mMagGraph == 2){
	    	        		double mag = Math.sqrt(drawValues[0]*drawValues[0] +
	    	        							   drawValues[1]*drawValues[1] +
	    	        							   drawValues[2]*drawValues[2]);
	    	        		d[1] = (float) mag;
	    	        		d[2] = 0;
	    	        		d[3] = 0;
	    	        	} else {
	    	        		// Graph 1 divides by the fixed MAGNET_MAX, unlike the accelerometer,
	    	        		// which divides by its own magnitude.
	    	        		if (mMagGraph == 1){
		    	        		drawValues[0] = (float)(drawValues[0]/MAGNET_MAX);
		    	        		drawValues[1] = (float)(drawValues[1]/MAGNET_MAX);
		    	        		drawValues[2] = (float)(drawValues[2]/MAGNET_MAX);
	    	        		}
	    	        		d[1] = drawValues[0];
	    	        		d[2] = drawValues[1];
	    	        		d[3] = drawValues[2];
	    	        		if (mMagGraph == 1){
	    	        			d[2] = d[2] + 2;
	    	        			d[3] = d[3] + 4;
	    	        		}
	    	        	}
	    	        	CommonData.getInstance().magData.add(d);
		    	    	chartChanged = true;
	    	        }
	            }
	        }
		}
	}
	
	/**
	 * Gravity has no magnitude mode. Graph 1 scales to a unit vector with offsets, and any other
	 * graph value, 2 included, stores the raw values.
	 */
	private void updateGravity(){
		if (mGravDelay != 4){
		    gravCounter++;
		    long delta_ts = timestamp - lastGravUpdate;
	        if (delta_ts > mMaxRateInterval){
	            if (recorderOn){
	    	        if (recordGrav){
	    	        	lastGravUpdate = lastGravUpdate+mMaxRateInterval;		
	    	    		if (delta_ts > (mMaxRateInterval*2)) lastGravUpdate = timestamp;
	    	        	float[] d  = new float[4];
	    	        	d[0] = (float) rec_time;
	    	        	drawValues[0] = x;
	    	        	drawValues[1] = y;
	    	        	drawValues[2] = z;
	    	        	if (mGravGraph == 1){
		    	        	double mag = Math.sqrt(drawValues[0]*drawValues[0] +
						    				drawValues[1]*drawValues[1] +
						    				drawValues[2]*drawValues[2]);
		    	        	drawValues[0] = (float)(drawValues[0]/mag);
		    	        	drawValues[1] = (float)(drawValues[1]/mag);
		    	        	drawValues[2] = (float)(drawValues[2]/mag);
	    	        	}
	    	        	d[1] = drawValues[0];
	    	        	d[2] = drawValues[1];
	    	        	d[3] = drawValues[2];
	    	        	if (mGravGraph == 1){
	    	        		d[2] = d[2] + 2;
	    	        		d[3] = d[3] + 4;
	    	        	}
	    	        	CommonData.getInstance().gravData.add(d);
		    	    	chartChanged = true;
	    	        }
	            }
	        }
		}
	}
	
	/**
	 * Same paths as the magnetic handler, with LINEAR_MAX as the divisor in graph 1.
	 */
	private void updateLinear(){
		if (mLinearDelay != 4){
		    linearCounter++;
		    long delta_ts = timestamp - lastLinearUpdate;
	        if (delta_ts > mMaxRateInterval){
	            if (recorderOn){
	    	        if (recordLinear){
	    	        	lastLinearUpdate = lastLinearUpdate+mMaxRateInterval;		
	    	    		if (delta_ts > (mMaxRateInterval*2)) lastLinearUpdate = timestamp;
	    	        	float[] d  = new float[4];
	    	        	d[0] = (float) rec_time;
	    	        	drawValues[0] = x;
	    	        	drawValues[1] = y;
	    	        	drawValues[2] = z;
	    	        	// Calculate the vector magnitude from the linear acceleration values and plot that instead
	    	        	if (mLinearGraph == 2){
	    	        		double mag = Math.sqrt(drawValues[0]*drawValues[0] +
	    	        							   drawValues[1]*drawValues[1] +
	    	        							   drawValues[2]*drawValues[2]);
	    	        		d[1] = (float) mag;
	    	        		d[2] = 0;
	    	        		d[3] = 0;
	    	        	} else {
	    	        		if (mLinearGraph == 1){
		    	        		drawValues[0] = (float)(drawValues[0]/LINEAR_MAX);
		    	        		drawValues[1] = (float)(drawValues[1]/LINEAR_MAX);
		    	        		drawValues[2] = (float)(drawValues[2]/LINEAR_MAX);
	    	        		}
	    	        		d[1] = drawValues[0];
	    	        		d[2] = drawValues[1];
	    	        		d[3] = drawValues[2];
	    	        		if (mLinearGraph == 1){
	    	        			d[2] = d[2] + 2;
	    	        			d[3] = d[3] + 4;
	    	        		}
	    	        	}
	    	        	CommonData.getInstance().linearData.add(d);
		    	    	chartChanged = true;
	    	        }
	            }
	        }
		}
	}
	
	/**
	 * Only the first three rotation-vector values are read in onSensorChanged, and those three
	 * drive either the orientation or the plotted values.
	 */
	private void updateRotation(){
		if (mRotationDelay != 4){
		    rotationCounter++;
		    long delta_ts = timestamp - lastRotationUpdate;
	        if (delta_ts > mMaxRateInterval){
	            if (recorderOn){
	    	        if (recordRotation){
	    	        	lastRotationUpdate = lastRotationUpdate+mMaxRateInterval;		
	    	    		if (delta_ts > (mMaxRateInterval*2)) lastRotationUpdate = timestamp;
	    	        	float[] d  = new float[4];
	    	        	d[0] = (float) rec_time;
	    	        	drawValues[0] = x;
	    	        	drawValues[1] = y;
	    	        	drawValues[2] = z;
	    	        	// With the rotation flag, the vector is fed to mSensorsRotation and the
	    	        	// angles read back are converted from radians to degrees. Without it,
	    	        	// graph 1 divides by ROTATION_MAX.
	    	        	if (mRotationRotation){
		    	        	mSensorsRotation.rotationUpdate(drawValues);
		    	        	float[] angles = mSensorsRotation.getOrientation();
		    	        	drawValues[0] = (float) Math.toDegrees(angles[0]);
		    	        	drawValues[1] = (float) Math.toDegrees(angles[1]);
		    	        	drawValues[2] = (float) Math.toDegrees(angles[2]);
		    	        	if (mRotationGraph == 1){ // normalized
			    	        	drawValues[0] = drawValues[0]/180;
			    	        	drawValues[1] = drawValues[1]/180;
			    	        	drawValues[2] = drawValues[2]/180;
		    	        	}
	    	        	} else {
			        		if (mRotationGraph == 1){ // normalized
			        			drawValues[0] = (float) (drawValues[0]/ROTATION_MAX);
			        			drawValues[1] = (float) (drawValues[1]/ROTATION_MAX);
			        			drawValues[2] = (float) (drawValues[2]/ROTATION_MAX);
		    	        	}
	    	        	}
	    	        	d[1] = drawValues[0];
	    	        	d[2] = drawValues[1];
	    	        	d[3] = drawValues[2];
	    	        	if (mRotationGraph == 1){// offset for normalized vector type
	    	        		d[2] = d[2] + 2;
	    	        		d[3] = d[3] + 4;
	    	        	}
	    	        	CommonData.getInstance().rotationData.add(d);
		    	    	chartChanged = true;
	    	        }
	            }
	        }
		}
	}

	/**
	 * Preferences load first, so rate, modes and the wake lock are in place before
	 * registerActiveSensors lets events arrive.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		updateFromPreferences();
		clrChartingMsg();
		// A zero refresh time makes the first event after resuming refresh the screen at once.
		sensor_update_time = 0;
		if (mSensorManager == null) mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		registerActiveSensors();
	}
	
	/**
	 * Unregistering here stops event delivery, and with it recording, while hidden. The wake lock
	 * is released and then reacquired by updateFromPreferences in onResume.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		if (mSensorManager == null) mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		unregisterSensors();
		if (mWakeLockSet) {
			mWakeLock.release();
			mWakeLockSet = false;
		}
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	/**
	 * The lists are set to null after the wake lock is released; onCreate builds new ones, so no
	 * later instance reads these.
	 */
	@Override
	public void onDestroy(){
        if (mWakeLockSet)
        	mWakeLock.release ();
        
        CommonData.getInstance().accData = null;
        CommonData.getInstance().gyroData = null;
    	CommonData.getInstance().magData = null;
    	CommonData.getInstance().gravData = null;
    	CommonData.getInstance().linearData = null;
        CommonData.getInstance().rotationData = null;

		Log.d(TAG,"-->MultiSensor onDestroy() called");
		super.onDestroy();
	}
	
    /**
     * The submenu is added only when recorderOn is false at the moment the menu is built. The Help
     * item is always present.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add("Help")
        	.setIcon(android.R.drawable.ic_menu_help).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);

    	if (!recorderOn){
	        SubMenu mm = menu.addSubMenu("MENU");
	        MenuItem subMenu1Item = mm.getItem();
	        subMenu1Item.setIcon(R.drawable.ic_menu_overflow_dark_white);
	        subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        mm.add(getString(R.string.files_and_sharing))
	           .setIcon(R.drawable.ic_compose).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_IF_ROOM);
	    	mm.add(getString(R.string.show_time_stamp))
	    	    .setIcon(android.R.drawable.ic_menu_recent_history).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_IF_ROOM);
	    	mm.add(getString(R.string.preferences))
	        	.setIcon(android.R.drawable.ic_menu_preferences).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_IF_ROOM);
    	} 
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	boolean result = true;
    	// The return value of super is ignored; the result comes from the title matching below.
    	super.onOptionsItemSelected(item); 
    	
        // Items are matched by title text. An item whose title equals the action bar title
        // finishes the activity.
        if (item.getTitle().equals(getSupportActionBar().getTitle())){
        	finish();
        }
    	else if (item.getTitle().equals("Help")) {
        	// Help, files and preferences stop any running recording before another screen opens.
        	if (recorderOn) stopRecording();
            Intent i = new Intent(this, HelpViewer.class);
    		i.putExtra("HELP_INDEX", 4);
    		i.putExtra("HELP_TITLE", getString(R.string.multi_sensor_name));
            startActivity(i);
        }
    	else if (item.getTitle().equals(getString(R.string.files_and_sharing))) {
        	if (recorderOn) stopRecording();
        	prompotePro(getString(R.string.files_and_sharing));
        }
    	else if (item.getTitle().equals(getString(R.string.show_time_stamp))) {
	        Toast.makeText(getApplication(), 
					getString(R.string.time_stamp_name) + ":\n\n"
    				+ fileTimeStamp(), Toast.LENGTH_LONG).show();
        }

        else if (item.getTitle().equals(getString(R.string.preferences))) {
        	if (recorderOn) stopRecording();
            Intent i = new Intent(this, Preferences.class);
            // Request code 3 is not matched in onActivityResult; new values are read by
            // updateFromPreferences when onResume runs.
            startActivityForResult(i, 3);
        }
         else {
        	result = false;
        }
        return result;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		// For request 200 the result code itself is the new rate. A result code of 0 becomes 1000
		// in updateRateLimit.
		if (requestCode == 200) { // capture max frequency
			if (mRecordRateLimit != resultCode){ // frequency changed
				mRecordRateLimit = resultCode;
				updateRateLimit();
				storePrefrences();
			}
    	} else if (requestCode == 9){
    		// Result 110 carries a saved recording's settings. Each sensor's record flag, button
    		// state, mode and filter frequency are taken from the extras, and mode and frequency
    		// are read only for sensors marked recorded.
    		if (resultCode == 110){ //Load recording
    			String retFileName = data.getStringExtra("FILE_NAME");
    			file_datetime = data.getLongExtra("FILE_TIMESTAMP",0);
    			
    			recordAcc = data.getBooleanExtra("record_acc", false);
				if (hasAcc) {
					accRecView.enableRecordBut(recordAcc);
					accRecView.setRecordBut(recordAcc);
					if (recordAcc){
						mAccMode = data.getIntExtra("ACC_MODE", 0);
						mAccFilterFreq = data.getFloatExtra("ACC_FILT_FREQ", 0);
					}
				}
    			
				recordGyro = data.getBooleanExtra("record_gyro", false);
    			if (hasGyro) {
    				gyroRecView.enableRecordBut(recordGyro);
					gyroRecView.setRecordBut(recordGyro);
					if (recordGyro){
						mGyroMode = data.getIntExtra("GYRO_MODE", 0);
						mGyroFilterFreq = data.getFloatExtra("GYRO_FILT_FREQ", 0);
					}
    			}

				recordMag = data.getBooleanExtra("record_mag", false);
    			if (hasMagnet) {
    				magRecView.enableRecordBut(recordMag);
					magRecView.setRecordBut(recordMag);
					if (recordMag){
						mMagMode = data.getIntExtra("MAG_MODE", 0);
						mMagFilterFreq = data.getFloatExtra("MAG_FILT_FREQ", 0);
					}
    			}
				
				recordGrav = data.getBooleanExtra("record_grav", false);
    			if (hasGravity) {
    				gravRecView.enableRecordBut(recordGrav);
					gravRecView.setRecordBut(recordGrav);
					if (recordGrav){
						mGravMode = data.getIntExtra("GRAV_MODE", 0);
						mGravFilterFreq = data.getFloatExtra("GRAV_FILT_FREQ", 0);
					}
    			}
				
				recordLinear = data.getBooleanExtra("record_linear", false);
    			if (hasLinear) {
    				linearRecView.enableRecordBut(recordLinear);
					linearRecView.setRecordBut(recordLinear);
					if (recordLinear){
						mLinearMode = data.getIntExtra("LINEAR_MODE", 0);
						mLinearFilterFreq = data.getFloatExtra("LINEAR_FILT_FREQ", 0);
					}
    			}
    			
    			recordRotation = data.getBooleanExtra("record_rotation", false);
				if (hasRotation) {
					rotationRecView.enableRecordBut(recordRotation);
					rotationRecView.setRecordBut(recordRotation);
					if (recordRotation){
						mRotationMode = data.getIntExtra("ROTATION_MODE", 0);
						mRotationFilterFreq = data.getFloatExtra("ROTATION_FILT_FREQ", 0);
					}
    			}
				
    			// A missing rate extra reads as 1000, the sensor's own rate.
    			mRecordRateLimit = data.getIntExtra("MS_MAX_RATE", 1000);
    			updateRateLimit();

       			// Storing the rate here means the next updateFromPreferences in onResume keeps it
       			// instead of the older saved value.
       			storePrefrences();
    			
    			// Setting both rec_time and prev_rec_time makes a later start continue from the
    			// loaded duration, through the resume branch in startRecording.
    			rec_time = data.getFloatExtra("recording_time", 0);
    			prev_rec_time = rec_time;
    			updateRecTime();
        		updateRecords();
      			showChartButtons();
        		curFileName = retFileName;
        		chartChanged = false;

        		getSupportActionBar().setSubtitle(curFileName);
    		} else if (resultCode == 111) { // FILE_STATUS
				chartChanged = data.getBooleanExtra("FILE_STATUS", false);
				curFileName = data.getStringExtra("FILE_NAME");
				getSupportActionBar().setSubtitle(curFileName);
			}
    	} else if (requestCode == 120 && resultCode == 121){// open the new features web page
    		Intent i = new Intent(Intent.ACTION_VIEW);
        	i.setData(Uri.parse("http://www.vendor.example/new-features.html"));
        	startActivity(i);
    	}
    }

    /**
     * Returns the no-recording text until file_datetime is set. Otherwise it returns the date and
     * the time to milliseconds, each followed by a newline.
     */
    private String fileTimeStamp(){
    	String fn = getString(R.string.no_recording) + "\n";
		if (file_datetime != 0){
			Date d = new Date(file_datetime);
			String date = new SimpleDateFormat("MMM dd, y").format(d);
			String time = new SimpleDateFormat("HH:mm:ss.SSS").format(d);
			fn = date + "\n\n" + time + "\n";
		}
		return fn;
    }
    
	/**
	 * A limit of 0 is treated as 1000. The interval is 1,000,000,000 divided by the limit using
	 * integer division, so 60 gives 16666666 ns and 1000 gives 1000000 ns, shown as "sensor".
	 */
	private void updateRateLimit(){
       	if (mRecordRateLimit == 0) mRecordRateLimit = 1000;
       	mMaxRateInterval = 1000000000/mRecordRateLimit;
    	if (mRecordRateLimit==1000){
    		mRateLimit.setText("sensor");
    	} else {
    		mRateLimit.setText(String.format(" %d/s ",mRecordRateLimit));
    	}
	}
	
    /**
     * A dialog whose positive button opens a store URI with ACTION_VIEW; the negative button only
     * closes it.
     */
    private void prompotePro(String value) {
        new AlertDialog.Builder(this)
            .setTitle(value)
            .setMessage(getString(R.string.promote_pro_contents))
            .setIcon(R.drawable.sk_pro_icon)
            .setPositiveButton(getString(R.string.visit_pro), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	Intent i = new Intent(Intent.ACTION_VIEW);
                	i.setData(Uri.parse("market://details?id=com.obdatro.sensorkineticspro"));
                	startActivity(i);
                }
            })
            .setNegativeButton(getString(R.string.later), null).show();
    }
    
	/**
	 * The rate is saved as a string, because updateFromPreferences reads it with getString and
	 * Integer.parseInt.
	 */
	private void storePrefrences(){
    	Context context = getApplicationContext();
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PREF_MS_CAPTURE_RATE", String.format("%d",mRecordRateLimit));

        // A sensor's mode and frequency are saved when it can record or when a file is loaded, the
        // same condition updateFromPreferences uses to read them back.
        if (mAccDelay < 4 || !curFileName.equals("none")){
        	editor.putInt("ACC_MODE", mAccMode);
        	editor.putFloat("ACC_FILT_FREQ", mAccFilterFreq);
        }
        if (mGyroDelay < 4 || !curFileName.equals("none")){
        	editor.putInt("GYRO_MODE", mGyroMode);
        	editor.putFloat("GYRO_FILT_FREQ", mGyroFilterFreq);
        }
        if (mMagDelay < 4 || !curFileName.equals("none")){
        	editor.putInt("MAG_MODE", mMagMode);
        	editor.putFloat("MAG_FILT_FREQ", mMagFilterFreq);
        }
        if (mGravDelay < 4 || !curFileName.equals("none")){
        	editor.putInt("GRAV_MODE", mGravMode);
        	editor.putFloat("GRAV_FILT_FREQ", mGravFilterFreq);
        }
        if (mLinearDelay < 4 || !curFileName.equals("none")){
        	editor.putInt("LINEAR_MODE", mLinearMode);
        	editor.putFloat("LINEAR_FILT_FREQ", mLinearFilterFreq);
        }
        if (mRotationDelay < 4 || !curFileName.equals("none")){
        	editor.putInt("ROTATION_MODE", mRotationMode);
        	editor.putFloat("ROTATION_FILT_FREQ", mRotationFilterFreq);
        }
        
        // commit writes synchronously, so the values are in place before onResume reads them
        // again.
        editor.commit();               
    }
    
	private void updateFromPreferences() {
		Context context = getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		allowWakeLock = prefs.getBoolean("PREF_WAKELOCK", true);
		// The wake lock is taken once and mWakeLockSet tracks it. onPause releases it, so each
		// resume with the preference on acquires it again.
		if (allowWakeLock && !mWakeLockSet){
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			mWakeLock = pm.newWakeLock (PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			mWakeLock.acquire ();
			mWakeLockSet = true;
		}
		
        // The saved rate defaults to 1000 and is capped at 1000. updateRateLimit then sets the
        // interval and the on-screen label.
        mRecordRateLimit = Integer.parseInt(prefs.getString("PREF_MS_CAPTURE_RATE", "1000"));
        if (mRecordRateLimit > 1000) mRecordRateLimit = 1000; // cap at 1000/s
       	updateRateLimit();

    	// Settings are reloaded only while the sensor's list is empty, so samples already stored
    	// keep the graph mode they were transformed with. For example, mode 5 (binary 101) gives
    	// rotation true, graph 2, filter 0.
    	if(CommonData.getInstance().accData.size() == 0 && (mAccDelay < 4 || !curFileName.equals("none"))) {
        	mAccFilterFreq = prefs.getFloat("ACC_FILT_FREQ", 5);
        	mAccMode = prefs.getInt("ACC_MODE", 0);
    		if ((mAccMode & 0x01) == 1) mAccRotation = true; else mAccRotation = false;
    		mAccGraph = (mAccMode & 0x0e) >> 1;
    		mAccFilter = (mAccMode & 0x70) >> 4;
    	}
    	
    	if(CommonData.getInstance().gyroData.size() == 0 && (mGyroDelay < 4 || !curFileName.equals("none"))) {
        	mGyroFilterFreq = prefs.getFloat("GYRO_FILT_FREQ", 5);
        	mGyroMode = prefs.getInt("GYRO_MODE", 0);
    		if ((mGyroMode & 0x01) == 1) mGyroRotation = true; else mGyroRotation = false;
    		mGyroGraph = (mGyroMode & 0x0e) >> 1;
    		mGyroFilter = (mGyroMode & 0x70) >> 4;
    	}

    	if(CommonData.getInstance().magData.size() == 0 && (mMagDelay < 4 || !curFileName.equals("none"))) {
        	mMagFilterFreq = prefs.getFloat("MAG_FILT_FREQ", 5);
        	mMagMode = prefs.getInt("MAG_MODE", 0);
    		mMagGraph = (mMagMode & 0x0e) >> 1;
    		mMagFilter = (mMagMode & 0x70) >> 4;
    	}
    	
    	if(CommonData.getInstance().gravData.size() == 0 && (mGravDelay < 4  || !curFileName.equals("none"))) {
        	mGravFilterFreq = prefs.getFloat("GRAV_FILT_FREQ", 5);
        	mGravMode = prefs.getInt("GRAV_MODE", 0);
    		mGravGraph = (mGravMode & 0x0e) >> 1;
    		mGravFilter = (mGravMode & 0x70) >> 4;
    	}
    	
    	if(CommonData.getInstance().linearData.size() == 0 && (mLinearDelay < 4 || !curFileName.equals("none"))) {
    		mLinearFilterFreq = prefs.getFloat("LINEAR_FILT_FREQ", 5);
        	mLinearMode = prefs.getInt("LINEAR_MODE", 0);
    		mLinearGraph = (mLinearMode & 0x0e) >> 1;
    		mLinearFilter = (mLinearMode & 0x70) >> 4;
    	}
    	
    	if(CommonData.getInstance().rotationData.size() == 0 && (mRotationDelay < 4 || !curFileName.equals("none"))) {
    		mRotationFilterFreq = prefs.getFloat("ROTATION_FILT_FREQ", 5);
        	// The rotation vector defaults to mode 1, which sets the rotation flag with graph 0,
        	// so it records degree angles unless changed.
        	mRotationMode = prefs.getInt("ROTATION_MODE", 1);
    		if ((mRotationMode & 0x01) == 1) mRotationRotation = true; else mRotationRotation = false;
    		mRotationGraph = (mRotationMode & 0x0e) >> 1;
    		mRotationFilter = (mRotationMode & 0x70) >> 4;
    	}
    	      
        mEmbedTimestamp = prefs.getBoolean("PREF_EMBED_TIMESTAMP", true);
	}
}
