package com.obdatro.sensorkinetics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Confirmation screen. It reads the extras "title", "description" and "mode", and returns RESULT_OK
 * on OK or RESULT_CANCELED on abort.
 */
public class ChartBridge extends SherlockActivity {
	private Button abortBut, okBut; 			// buttons
	private TextView sensorTitle, descText; 	// titles
	int result;  								// result code returned


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_bridge);

		abortBut = (Button) findViewById(R.id.abortBut);
		okBut = (Button) findViewById(R.id.okBut);

		sensorTitle = (TextView) findViewById(R.id.sensor_title);
		Intent intent = getIntent();
		sensorTitle.setText(intent.getStringExtra("title"));

		descText = (TextView) findViewById(R.id.desc_text);
		descText.setText(intent.getStringExtra("description"));

		// Any other mode keeps the abort button, including when the extra is missing and defaults
		// to 0.
		if (intent.getIntExtra("mode", 0) == 1) {	// mode 1 offers no abort
			abortBut.setVisibility(View.GONE);
		}

		View.OnClickListener mAbortListener = new View.OnClickListener() {
			public void onClick(View v) {
				// The same code a back press gives, so the caller cannot tell them apart.
				setResult(RESULT_CANCELED, null);
				finish();
			}
		};
		abortBut.setOnClickListener(mAbortListener);

		View.OnClickListener mOkListener = new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, null);
				finish();
			}
		};
		okBut.setOnClickListener(mOkListener);
	}
}
