/*
 * Lets the user pick a maximum capture rate: either the sensor's own rate, held as 1000, or a user
 * rate from 5 to 100 samples per second in steps of 5 chosen on a seek bar. The starting value
 * comes from the MS_MAX_RATE intent extra. The chosen rate is returned as the activity's result
 * code itself, and Abort returns the starting value. mAllowBarConvert is turned off around
 * code-driven setProgress calls so the seek bar callback does not overwrite maxRate.
 */
package com.obdatro.sensorkinetics;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

public class RecorderMaxRate extends SherlockActivity implements OnSeekBarChangeListener{
	int result;
	private Button mOkBut;
	private Button mAbortBut;
	private RadioGroup mRadioGroup;
	private RadioButton mSensorRate;
	private RadioButton mUserSelect;
	private SeekBar mRateSeekBar;
	private TextView mRateDial;
	private boolean mAllowBarConvert;
	private int maxRate;
	/**
	 * The starting rate is kept so Abort can return it unchanged.
	 */
	private int abortRate;
	private static final int USER_RATE_LOW=5;
	private static final int USER_RATE_HIGH=100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxRate=getIntent().getIntExtra("MS_MAX_RATE",1000000);
		abortRate=maxRate;
		
		setContentView(R.layout.recorder_max_rate);
		mRadioGroup=(RadioGroup) findViewById(R.id.radioGroup);
		mAbortBut=(Button) findViewById(R.id.abortBut);
		mSensorRate=(RadioButton) findViewById(R.id.sensorRate);
		mUserSelect=(RadioButton) findViewById(R.id.userSelect);
		mOkBut=(Button) findViewById(R.id.okBut);
		mRateSeekBar=(SeekBar) findViewById(R.id.setRate);
		mRateSeekBar.setOnSeekBarChangeListener(this);
		mRateDial=(TextView) findViewById(R.id.rateDial);
		// A value of 1000 selects the sensor-rate option and hides the seek bar; any other value
		// is treated as a user rate.
		if(maxRate==1000){
			mSensorRate.setChecked(true);
			mRateDial.setVisibility(View.INVISIBLE);
			mRateSeekBar.setEnabled(false);
			mRateSeekBar.setVisibility(View.INVISIBLE);
		}
		else{
			mRateSeekBar.setVisibility(View.VISIBLE);
			mUserSelect.setChecked(true);
			mRateDial.setVisibility(View.VISIBLE);
			mRateSeekBar.setEnabled(true);
			mAllowBarConvert=false;
			// Progress is the rate minus 5; for example, a rate of 25 gives progress 20, which the
			// callback would also map back to 25.
			mRateSeekBar.setProgress(maxRate-USER_RATE_LOW);
			mRateDial.setText(maxRate+" samples/second.");
			mAllowBarConvert=true;
		}
		OnCheckedChangeListener onCheckedChangeListener=new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId){
				if(mSensorRate.isChecked()){
					maxRate=1000;
					mRateDial.setVisibility(View.INVISIBLE);
					mRateSeekBar.setEnabled(false);
					mRateSeekBar.setVisibility(View.INVISIBLE);
				}
				else{
					mRateSeekBar.setEnabled(true);
					mRateSeekBar.setVisibility(View.VISIBLE);
					mRateDial.setVisibility(View.VISIBLE);
					// Switching to a user rate always restarts at 25 samples per second.
					maxRate=25;
					mAllowBarConvert=false;
					mRateSeekBar.setProgress(maxRate-USER_RATE_LOW);
					mRateDial.setText(maxRate+" samples/second.");
					mAllowBarConvert=true;
				}
			}
		 };
		 mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		 
		 OnClickListener mAbortListener=new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The result code carries the rate rather than RESULT_OK or RESULT_CANCELED.
					setResult(abortRate,null);
			        finish();
				}
		 };
		 mAbortBut.setOnClickListener(mAbortListener);
		 
		 OnClickListener mOkListener=new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Returns 1000 for the sensor rate, or the last value set by the seek bar.
					setResult(maxRate,null);
			        finish();
				}
		 };
		 mOkBut.setOnClickListener(mOkListener);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		if(mAllowBarConvert){
			// map bar position to a rate in steps of USER_RATE_LOW
			float sz=0;
			// With progress from 0 to 100, the result runs from 5 to 100: progress 50 gives 0.5
			// times 95, which is 47.5; divided by 5 that is 9.5; adding 1.5 gives 11; and 11 times
			// 5 is 55. Progress 0 gives 1.5, truncated to 1, so 5; progress 100 gives 20.5,
			// truncated to 20, so 100.
			sz=mRateSeekBar.getProgress()/(float)100;
			sz *= (USER_RATE_HIGH-USER_RATE_LOW);
			sz /= USER_RATE_LOW;
			sz+=1;
			sz+=0.5;
			maxRate=((int) sz)*USER_RATE_LOW;
			mRateDial.setText(maxRate+" samples/second.");
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
