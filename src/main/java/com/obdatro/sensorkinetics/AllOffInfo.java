/*
 * Shows the all_off_info layout as a notice screen; its single OK button closes the activity.
 */
package com.obdatro.sensorkinetics;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockActivity;

public class AllOffInfo extends SherlockActivity {
	private Button okBut;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_off_info);

		okBut = (Button) findViewById(R.id.okBut);

		View.OnClickListener mOkListener = new View.OnClickListener() {
			public void onClick(View v) {
				// No result is set, so a caller that started this for a result gets the default
				// cancel code.
				finish();
			}
		};
		okBut.setOnClickListener(mOkListener);
	}
}
