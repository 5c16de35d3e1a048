/*
 * Shows a settings screen built from the sk_preferences XML resource inside an action bar
 * activity, and exposes public string keys for those settings. Any action bar item, including the
 * up arrow, closes the screen, and the result is always RESULT_OK.
 */
package com.obdatro.sensorkinetics;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

public class Preferences extends SherlockPreferenceActivity {
	/**
	 * Each key's value is the same text as its constant name, so renaming a constant leaves the
	 * stored key unchanged.
	 */
	public static final String PREF_CHART_UPDATE		= "PREF_CHART_UPDATE";
	public static final String PREF_SCREEN_UPDATE		= "PREF_SCREEN_UPDATE";
	public static final String PREF_TIME_RESOLUTION		= "PREF_TIME_RESOLUTION";
	public static final String PREF_EMBED_TIMESTAMP		= "PREF_EMBED_TIMESTAMP";
	public static final String PREF_MARK_RESTART		= "PREF_MARK_RESTART";
	public static final String PREF_WAKELOCK			= "PREF_WAKELOCK";
	public static final String PREF_LINE_WIDTH			= "PREF_LINE_WIDTH";	
	public static final String PREF_FORCE_ENGLISH		= "PREF_FORCE_ENGLISH";	
	public static final String PREF_TIME_SPAN			= "PREF_TIME_SPAN";
	public static final String PREF_MS_CAPTURE_RATE		= "PREF_MS_CAPTURE_RATE";
	public static final String PREF_DATA_CAPTURE_RATE	= "PREF_DATA_CAPTURE_RATE";
	SharedPreferences prefs;
	
	@Override
	public void onCreate(Bundle icicle) {
		// The theme has to be applied before super.onCreate creates the window, or it would not
		// take effect.
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(icicle);
		addPreferencesFromResource(R.xml.sk_preferences);
		ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
		// The result is set up front, so the caller gets RESULT_OK however the screen is closed.
		setResult(RESULT_OK, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // No item id is checked, so every menu item, not just home, finishes the activity.
        finish();
        return true;
	}
}
