/*
 * Lets the user pick one sensor rate for all sensors and passes the choice back as the activity's
 * result code, with no intent data. The code is a SensorManager delay constant, 4 for off, or 5
 * when nothing was chosen.
 */
package com.obdatro.sensorkinetics;

import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.SherlockActivity;

public class GlobalRateSet extends SherlockActivity {
	private Button abortBut;
	private RadioGroup mRadioGroup;
	private RadioButton allOff, allNormal, allUI, allGame, allFast;

	int result;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.global_set);

		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		abortBut = (Button) findViewById(R.id.abortBut);

		allOff = (RadioButton) findViewById(R.id.all_off);
		allNormal = (RadioButton) findViewById(R.id.all_normal);
		allUI = (RadioButton) findViewById(R.id.all_ui);
		allGame = (RadioButton) findViewById(R.id.all_game);
		allFast = (RadioButton) findViewById(R.id.all_fast);

		// Preset to 5 so leaving by back press without a choice reports the same code as abort.
		setResult(5, null);

		RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
			// Runs once a button becomes checked; finish follows at once, so a single tap decides
			// the result.
			public void onCheckedChanged(RadioGroup group, int checkedId) { 
				if (allFast.isChecked()) {
					setResult(SensorManager.SENSOR_DELAY_FASTEST, null);
				}
				else if (allGame.isChecked()) {
					setResult(SensorManager.SENSOR_DELAY_GAME, null);
				}
				else if (allUI.isChecked()) {
					setResult(SensorManager.SENSOR_DELAY_UI, null);
				}
				else if (allNormal.isChecked()) {
					setResult(SensorManager.SENSOR_DELAY_NORMAL, null);
				}
				else if (allOff.isChecked()) {
					// 4 lies just past the SensorManager delays, 0 (fastest) to 3 (normal), so it
					// cannot clash with a real rate.
					setResult(4, null);	// OFF
				}
				finish();
			}
		};
		mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

		View.OnClickListener mAbortListener = new View.OnClickListener() {
			public void onClick(View v) {
				setResult(5, null);	// ABORT, no set
				finish();
			}
		};
		abortBut.setOnClickListener(mAbortListener);
	}
}
