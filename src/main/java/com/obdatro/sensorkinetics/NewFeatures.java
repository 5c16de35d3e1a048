/*
 * Shows a notice screen with two buttons and reports the choice to the activity that started it.
 * The result defaults to RESULT_CANCELED, so leaving by Back also reports a cancel. The abort
 * button finishes with RESULT_CANCELED and the learn-more button finishes with the custom result
 * code 121.
 */
package com.obdatro.sensorkinetics;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockActivity;

public class NewFeatures extends SherlockActivity {
	private Button abortBut;
	private Button learnMore;
	int result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_features);

		abortBut = (Button) findViewById(R.id.abortBut);
		learnMore = (Button) findViewById(R.id.learnMore);

		// Set before any click, so every way of leaving the screen has a defined result.
		setResult(RESULT_CANCELED, null);

		// add listeners
		View.OnClickListener mAbortListener = new View.OnClickListener() {
			public void onClick(View v) {
				// finish and return to parent
				setResult(RESULT_CANCELED, null);
				finish();
			}
		};
		abortBut.setOnClickListener(mAbortListener);

		View.OnClickListener mMoreListener = new View.OnClickListener() {
			public void onClick(View v) {
				// finish and return to parent
				setResult(121, null);
				finish();
			}
		};
		learnMore.setOnClickListener(mMoreListener);

	}
}
