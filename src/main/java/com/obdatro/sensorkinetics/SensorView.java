/*
 * Builds one sensor panel from a layout, shows its title, unit, rate and readings, and passes the
 * user's actions to the activity through OnSensorChangeListener.onSensorChanged with a tag: 0 for
 * a mode pick, 1 for the settings button, 2 for the demo button. The activity is expected to call
 * setType before setAvailable, because the available branch picks its image by mSensorType. The
 * settings button fires once, then stays inert until resetButEnabler or setAvailable turns it back
 * on.
 */
package com.obdatro.sensorkinetics;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class SensorView extends LinearLayout{
	private TextView mSensorTitle;
	private int mSensorType;
	private ImageView mSensorBut;
	private RelativeLayout mSensorTitleBut;
	private TextView mMfrData;
	private TextView mRateValue;
	private TextView mRateName;
	private TextView mMeasureValue;
	private TextView mMeasureName;
	private TextView mMeasureUnit;
	private Spinner mSensorMode;
	private Context mContext;
	/**
	 * Mode index last set through setMode; 4 means the sensor is off, as isSensorOff checks.
	 */
	private int mMode;
	private ImageView mDemoBut;
	private OnSensorChangeListener listener;
	/**
	 * Blocks repeat settings presses between one press and the next reset.
	 */
	private boolean butEnabler = true;
	private boolean mSensorAvailable = true;

	//Activity's listener interface for sensor changes
	public interface OnSensorChangeListener{
		public void onSensorChanged(View view, int Type, int Tag, int ReRunDelay);
	}

	//Constructor
	public SensorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, then attached to this layout by addView at the end of the
		// constructor.
		View view = li.inflate(R.layout.tri_sensor_view, null);

		mSensorTitle = (TextView)view.findViewById(R.id.sensorTitle);
		mSensorBut = (ImageView)view.findViewById(R.id.sensorBut);
		mSensorTitleBut = (RelativeLayout)view.findViewById(R.id.sensorTitleBut);
		mSensorTitleBut.setOnClickListener(mSensorButListener);
		mSensorTitleBut.setSoundEffectsEnabled(true);
		mMfrData = (TextView)view.findViewById(R.id.mfrData);
		mRateValue = (TextView)view.findViewById(R.id.rateValue);
		mRateName = (TextView)view.findViewById(R.id.rateName);
		mMeasureValue = (TextView)view.findViewById(R.id.measureValue);
		mMeasureName = (TextView)view.findViewById(R.id.measureName);
		mMeasureUnit = (TextView)view.findViewById(R.id.measureUnit);
		mSensorMode = (Spinner)view.findViewById(R.id.sensorMode);
		mDemoBut = (ImageView)view.findViewById(R.id.demoBut);
		mDemoBut.setOnClickListener(mDemoButListener);
		mDemoBut.setSoundEffectsEnabled(true);

		//Attach an array for the mode spinner
		ArrayAdapter<CharSequence> modeAdapter = ArrayAdapter.createFromResource(mContext, 
				R.array.general_delay_array, android.R.layout.simple_spinner_item);
		modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		try {
			mSensorMode.setAdapter(modeAdapter);
			mSensorMode.setOnItemSelectedListener(new modeItemSelectedListener());
		} catch(Exception e) {	}

		addView(view);
	}

	//Set the listener
	public void setOnSensorChangeListener(OnSensorChangeListener sensorListener){
		listener = sensorListener;
	}

	//Set the type
	public void setType(int type){
		mSensorType = type;
		// type indexes the NameInfo arrays, so it must be within their bounds; Titles holds boxed
		// values, hence intValue.
		mSensorTitle.setText(NameInfo.Titles[mSensorType].intValue());
		mSensorMode.setPromptId(NameInfo.Prompts[mSensorType]);
		// Types 0 to 5 keep the demo button and show X/Y/Z readings; higher types show a single
		// value.
		if(type > 5) 
			mDemoBut.setVisibility(View.INVISIBLE);
		// A type with no matching branch leaves the unit text as it was.
		if(type == 0 || type == 3 || type == 4)
			mMeasureUnit.setText(Html.fromHtml("m/s<sup><small>2</small></sup>"));
		if(type == 1)
			mMeasureUnit.setText("rad/s");
		if(type == 2)
			mMeasureUnit.setText("\u03BCT");
		if(type == 5)
			mMeasureUnit.setText("quat.");
		if(type == 6)
			mMeasureUnit.setText("\u00B0C"); 
		if(type == 7)
			mMeasureUnit.setText("cm"); 
		if(type == 8)
			mMeasureUnit.setText("lux"); 
		if(type == 9)
			mMeasureUnit.setText("mbar"); 
		if(type == 10)
			mMeasureUnit.setText("%"); 
	}

	public void setAvailable(boolean avail) {
		mSensorAvailable = avail;
		// Any call re-enables the settings button, whether or not the sensor is available.
		butEnabler = true;
		if(!mSensorAvailable) {
			mSensorBut.setVisibility(View.INVISIBLE);
			mDemoBut.setVisibility(View.INVISIBLE);
			mMeasureValue.setVisibility(View.INVISIBLE);
			// Zero height collapses the value row as well as hiding it.
			mMeasureValue.setHeight(0);
			mMeasureName.setVisibility(View.INVISIBLE);
			mRateValue.setVisibility(View.INVISIBLE);
			mRateName.setVisibility(View.INVISIBLE);
			mRateValue.setVisibility(View.INVISIBLE);
			mMeasureUnit.setVisibility(View.INVISIBLE);


			try {
				mSensorMode.setVisibility(View.GONE);
			} catch(Exception e) {}
			mMfrData.setText(R.string.na_text);
			mMfrData.setTextSize(20);
			mMfrData.setPadding(5, 15, 5, 0);
		} else {
			// This branch only sets the chart image; views hidden by an earlier unavailable call
			// stay hidden.
			mSensorBut.setImageResource(NameInfo.chartImages[mSensorType]);
		}
	}

	//Set the sensors data
	public void setMfrData(String data){
		mMfrData.setText(data);
	}

	//Set the mode
	public void setMode(int mode){
		mSensorMode.setSelection(mode);
		// mMode changes only here, not when the user picks in the spinner, so isSensorOff reflects
		// the last setMode call.
		mMode = mode;
	}

	//Set the rate
	public void setRate(int rate){
		// For example, a rate of 50 shows "50Hz".
		mRateValue.setText(rate+"Hz");
	}

	//Set the measurements
	public void setMeasurements(String measure){
		mMeasureValue.setText(measure);
	}

	//Return true if the sensor is off
	public boolean isSensorOff(){ return (mMode == 4); }

	//Re-enable the settings button
	public void resetButEnabler(){ butEnabler = true; }

	//Listener for the sensor settings button
	View.OnClickListener mSensorButListener = new View.OnClickListener(){
		public void onClick(View view) {
			// A first press calls the listener and clears butEnabler, so a second press does
			// nothing until resetButEnabler runs.
			if(mSensorAvailable && butEnabler) {
				listener.onSensorChanged(view, mSensorType, 1, 0); //Third parameter is TAG:  1=settings button press
				butEnabler = false;
			}
		}};

		//Listener for the demo button
		View.OnClickListener mDemoButListener = new View.OnClickListener(){
			public void onClick(View view) {
				if(mSensorAvailable)
					listener.onSensorChanged(view, mSensorType, 2, 0); //Third parameter is TAG:  2=demo button press
			}};

			//Listener inner class for mode change in the Activity
			public class modeItemSelectedListener implements AdapterView.OnItemSelectedListener {
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					// The spinner position goes in the ReRunDelay argument; any exception from the
					// call is swallowed, so a spinner event before a listener is set does not
					// crash.
					try{ listener.onSensorChanged(view, mSensorType, 0, pos); } catch(Exception e){ }
					// Position 4 is the off mode: the rate shows "--" and the readings show
					// placeholders, three lines for types 0 to 5 and one for the rest.
					if(pos == 4){
						mRateValue.setText("--");
						if(mSensorType < 6)
							mMeasureValue.setText("X=--\nY=--\nZ=--");
						else
							mMeasureValue.setText("----");
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {}
			}
}
