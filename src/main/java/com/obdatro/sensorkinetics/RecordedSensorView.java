/*
 * Builds a compound view for one sensor by inflating recorded_sensor_view and placing it as this
 * layout's only child. It shows a title, a record count, a rate and a delay label, plus viewer and
 * record image buttons. Button taps are forwarded to a single OnButtonsClickListener with the
 * sensor type and a button code, but only while the sensor is marked available. The listener and
 * setType should be set before any tap, since the click handlers call the listener directly with
 * the stored type.
 */
package com.obdatro.sensorkinetics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RecordedSensorView extends LinearLayout {

	/**
	 * The button argument is 1 for the record button and 2 for the viewer button.
	 */
	public interface OnButtonsClickListener {
		void onButtonsClick(View v, int stype, int button);
	}
	/**
	 * Delay labels from short_delay_array, indexed directly by the mode passed to setMode.
	 */
	private String[] rates;
	private OnButtonsClickListener listener;
	private TextView mSensorTitle;
	private TextView mSizeValue;
	private TextView mSizeName;
	private TextView mRateValue;
	private TextView mRateName;
	private TextView mDelayValue;
	private TextView mDelayName;
	private ImageButton mViewerBut;
	private ImageButton mRecordBut;
	private int mSensorType;
	private TextView mChartingMsg;

	/**
	 * Starts true; only setAvailable(false) changes it, which also makes both click handlers
	 * ignore taps.
	 */
	private boolean mSensorAvailable;

	public RecordedSensorView(Context context, AttributeSet attrs) {
		super(context,attrs);
		rates=getResources().getStringArray(R.array.short_delay_array);
		mSensorAvailable=true;

		LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then attached with addView at the end of the constructor.
		View rsv=inflater.inflate(R.layout.recorded_sensor_view, null);
		mSensorTitle=(TextView) rsv.findViewById(R.id.sensorTitle);
		mSizeValue=(TextView) rsv.findViewById(R.id.sizeValue);
		mSizeName=(TextView) rsv.findViewById(R.id.sizeName);
		mRateValue=(TextView) rsv.findViewById(R.id.rateValue);
		mRateName=(TextView) rsv.findViewById(R.id.rateName);
		mDelayValue=(TextView) rsv.findViewById(R.id.delayValue);
		mDelayName=(TextView) rsv.findViewById(R.id.delayName);
		mViewerBut=(ImageButton) rsv.findViewById(R.id.viewerBut);
		mViewerBut.setOnClickListener(mViewerButListener);
		mRecordBut=(ImageButton) rsv.findViewById(R.id.recordBut);
		mRecordBut.setOnClickListener(mRecordButListener);
		mChartingMsg=(TextView) rsv.findViewById(R.id.chartingMsg);
		// The charting message stays hidden until the viewer button is tapped.
		mChartingMsg.setVisibility(INVISIBLE);

		addView(rsv);
	}
	public void setOnButtonsClickListener(OnButtonsClickListener buttonsListener){
		listener=buttonsListener;
	}
	/**
	 * True shows the lit record icon, false the off icon.
	 */
	public void setRecordBut(boolean status){
		if(status)
			mRecordBut.setImageDrawable(getResources().getDrawable(R.drawable.record_light));
		else
			mRecordBut.setImageDrawable(getResources().getDrawable(R.drawable.record_off));
	}
	/**
	 * Alternates between the blinking and lit icons, so the off icon is never set here.
	 */
	public void blinkRecordBut(boolean status){
		if(status)
			mRecordBut.setImageDrawable(getResources().getDrawable(R.drawable.record_blink));
		else
			mRecordBut.setImageDrawable(getResources().getDrawable(R.drawable.record_light));
	}
	public void enableRecordBut(boolean status){
		mRecordBut.setEnabled(status);
	}
	public void enableViewerBut(boolean status){
		mViewerBut.setEnabled(status);
	}
	public void setType(int type){
		mSensorType=type;
		// The type is used as an index into NameInfo.Titles, whose entries are string resource
		// ids, so it must be within that array.
		mSensorTitle.setText(NameInfo.Titles[mSensorType].intValue());
	}
	/**
	 * Only the unavailable case changes views; passing true later does not bring the hidden rows
	 * back. Setting heights to 0 collapses the rows rather than only hiding them, and the size
	 * field is reused to show the not-available text.
	 */
	public void setAvailable(boolean available){
		mSensorAvailable=available;
		if(!mSensorAvailable){
			mRateValue.setVisibility(INVISIBLE);
			mRateValue.setHeight(0);
			mRateName.setVisibility(INVISIBLE);
			mRateName.setHeight(0);
			mDelayValue.setVisibility(INVISIBLE);
			mDelayValue.setHeight(0);
			mDelayName.setVisibility(INVISIBLE);
			mDelayName.setHeight(0);
			mSizeName.setVisibility(INVISIBLE);
			mSizeName.setHeight(0);
			mSizeValue.setText(R.string.na_text);
			mSizeValue.setPadding(15, 5, 5, 8);
			mViewerBut.setVisibility(INVISIBLE);
			mRecordBut.setVisibility(INVISIBLE);
			mChartingMsg.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * Also clears the charting message, so a caller can hide it and update the viewer button in
	 * one call.
	 */
	public void showButton(boolean flag) {
		mChartingMsg.setVisibility(INVISIBLE);
		if(flag)
			mViewerBut.setVisibility(VISIBLE);
		else
			mViewerBut.setVisibility(INVISIBLE);
	}
	public void setCounter(int count){
		// For example, 42 becomes "42 records".
		mSizeValue.setText(count+" records");
	}
	public void setMode(int mode){
		// The mode must be a valid index into rates.
		mDelayValue.setText(rates[mode]);
		// mode 4 has no fixed rate to show
		if(mode==4)
			mRateValue.setText("--");
	}
	
	public void setRate(int rate){
		// For example, 50 becomes "50Hz".
		String t=rate+"Hz";
		mRateValue.setText(t);
	}

	private View.OnClickListener mViewerButListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mSensorAvailable){
				// The message is shown before the listener runs and is hidden again by
				// clrChartingMsg or showButton.
				mChartingMsg.setVisibility(VISIBLE);
				listener.onButtonsClick(v,mSensorType,2);
			}
		}
	};	
	private View.OnClickListener mRecordButListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mSensorAvailable)
				listener.onButtonsClick(v,mSensorType,1);
		}
	};
	public void clrChartingMsg() {
		mChartingMsg.setVisibility(INVISIBLE);
	}
}
