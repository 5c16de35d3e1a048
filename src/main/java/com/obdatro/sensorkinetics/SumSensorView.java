/*
 * Shows one sensor's summary in a row of text views that the constructor inflates and keeps. Call
 * setType first: it stores the type that setMode checks later. setMode, setRate and
 * setMeasurements then write values, and setAvailable can collapse the row.
 */
package com.obdatro.sensorkinetics;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SumSensorView extends LinearLayout{
	private int mSensorType;
	
	/**
	 * Field initializers run after the superclass constructor, so resources can be read here;
	 * setMode indexes this array directly, so a mode past its length throws.
	 */
	private String rates[]=this.getResources().getStringArray(R.array.short_delay_array);
	private boolean mSensorAvailable=true;

	private TextView mRateName; 
	private TextView mRateValue;
	private TextView mMeasureName;
	private TextView mMeasureValue;
	private TextView mMeasureUnit;
	private TextView mDelayName;
	private TextView mDelayValue;
	private TextView mSensorTitle;
	public SumSensorView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)); // it get the inflater
		// Inflated with no parent, so the root's layout params are ignored until addView attaches
		// it.
		View layout = inflater.inflate(R.layout.sum_sensor_view, null);
		
		 mSensorTitle=(TextView)layout.findViewById(R.id.sensorTitle);
		
		 mRateName=(TextView)layout.findViewById(R.id.rateName);
		 mRateValue=(TextView)layout.findViewById(R.id.rateValue);
		 
		 mMeasureValue=(TextView)layout.findViewById(R.id.measureValue);
		
		 mMeasureName=(TextView)layout.findViewById(R.id.measureName);
		 mMeasureUnit=(TextView)layout.findViewById(R.id.measureUnit);
		 
		 mDelayName=(TextView)layout.findViewById(R.id.delayName);
		 mDelayValue=(TextView)layout.findViewById(R.id.delayValue);
		
		 this.addView(layout);
	}
	public void setType(int type){
		
		mSensorType=type;
		
		// The int from Titles goes to the setText overload that takes a string resource id.
		mSensorTitle.setText(NameInfo.Titles[mSensorType].intValue());
	
		 // Types 0, 3 and 4 share a unit whose superscript 2 comes from HTML; types outside 0 to
		 // 10 leave the unit as it was.
		 if(type==0 ||type==3||type==4)
			 mMeasureUnit.setText(Html.fromHtml("m/s<sup><small>2</small></sup>"));
		 if(type==1 )
			 mMeasureUnit.setText("rad/s");
		 if(type==2 )
			 mMeasureUnit.setText("μT");
		 if(type==5 )
			 mMeasureUnit.setText("quat.");
		 if(type==6 )
			 mMeasureUnit.setText("°C");
		 if(type==7 )
			 mMeasureUnit.setText("cm");
		 if(type==8 )
			 mMeasureUnit.setText("lux");
		 if(type==9 )
			 mMeasureUnit.setText("mbar");
		 if(type==10 )
			 mMeasureUnit.setText("%");
	}
	
	public void setAvailable(boolean available){
		mSensorAvailable=available;
		// Only false acts; true just records the flag. Zero height with INVISIBLE makes each view
		// take no space.
		if(!mSensorAvailable){
		
			mSensorTitle.setVisibility(INVISIBLE);
			mSensorTitle.setHeight(0);
			
			mMeasureValue.setVisibility(INVISIBLE);
			mMeasureValue.setHeight(0);
			mMeasureName.setVisibility(INVISIBLE);
			mMeasureName.setHeight(0);
			mRateValue.setVisibility(INVISIBLE);
			mRateValue.setHeight(0);
			
			mRateName.setVisibility(INVISIBLE);
			mRateName.setHeight(0);
			
			mMeasureUnit.setVisibility(INVISIBLE);
			mMeasureUnit.setHeight(0);
			mDelayValue.setVisibility(INVISIBLE);
			mDelayValue.setHeight(0);
			
			mDelayName.setVisibility(INVISIBLE);
			mDelayName.setHeight(0);
			
		}
	}
	public void setMode(int mode){
		mDelayValue.setText(rates[mode]);
		// Mode 4 shows placeholders: types up to 5 get X, Y and Z lines, higher types one dash
		// line.
		if(mode==4){ mRateValue.setText("--");
		if(mSensorType<6)
			mMeasureValue.setText("X=--\nY=--\nZ=--");
		else
			mMeasureValue.setText("----");
		}
	}
	public void setRate(int rate){
		// For example, 50 shows as "50Hz".
		String info=rate+"Hz";
		mRateValue.setText(info);
	}
	public void setMeasurements(String info){
		mMeasureValue.setText(info);
	}

}
