package com.obdatro.sensorkinetics;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Offers the vendor's web page on the tilt-navigation technology. OK opens it in a browser, abort
 * just closes the screen.
 */
public class GetRotoViewSelector extends SherlockActivity {
	private Button abortBut, okBut;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_rotoview_selector);

		abortBut = (Button) findViewById(R.id.abortBut);
		okBut = (Button) findViewById(R.id.okBut);

		View.OnClickListener mOkListener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("http://www.vendor.example/tilt-navigation.html"));
				startActivity(i);
				finish();
			}
		};
		okBut.setOnClickListener(mOkListener);

		View.OnClickListener mAbortListener = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		abortBut.setOnClickListener(mAbortListener);
	}
}
