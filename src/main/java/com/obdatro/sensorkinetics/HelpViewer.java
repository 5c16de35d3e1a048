/*
 * Displays one help page. It reads HELP_INDEX and HELP_TITLE from the launching intent, inflates
 * the layout at that index into the template's helpData container, and shows the title in the page
 * and as the action bar subtitle. A page may contain a buy-pro button, a rate button or a
 * getRVButton, and each is wired only when the inflated layout contains it. The rate button
 * depends on the device language, and getRVButton also depends on the API level.
 */
package com.obdatro.sensorkinetics;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.Locale;

public class HelpViewer extends SherlockActivity {
	
	/**
	 * Indexed by HELP_INDEX, with 26 entries, so valid indices are 0 to 25. Callers pass fixed
	 * positions: for example, 13 selects help_gravity_demo. Entry 2 repeats entry 3's layout, and
	 * HelpList sends row 2 to a web page instead. An index outside the range throws in onCreate.
	 */
	private static final Integer[] mHelpLayouts = {
		R.layout.help_intro,
		R.layout.help_how_to,
		R.layout.help_main_scrn,
		R.layout.help_main_scrn,
		R.layout.help_multi_sensor,
		R.layout.help_chart_scrn,
		R.layout.help_saving_sharing,
		R.layout.help_sum_scrn,
		R.layout.help_experiments,
		
		R.layout.help_obdatro,
		R.layout.help_prefs,
		R.layout.help_rotoview_tech,
		
		R.layout.help_mag_demo,
		R.layout.help_gravity_demo,
		R.layout.help_linacc_demo,
		R.layout.help_acc,
		R.layout.help_gyro,
		R.layout.help_mag,
		
		R.layout.help_gravity,
		R.layout.help_linear,
		R.layout.help_rotation,
		R.layout.help_temp_sensor,
		R.layout.help_proximity,
		R.layout.help_light_sensor,
		R.layout.help_pressure,
		R.layout.help_humidity
	};
	
	private TextView helpTitle;
	private LinearLayout helpData;
	private int helpIndex;
	private Button buyProButton, rateButton, getRotoViewBut;
	/**
	 * Starts false and is set true only in onCreate, so it is decided once per activity instance.
	 */
	private boolean showRateButton = false;
	private View mView;

   	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	setTheme(R.style.Theme_Sherlock);
    	
        super.onCreate(savedInstanceState);
        
		Intent mIntent = getIntent();
		// Defaults to 0, the intro page, when the extra is absent.
		helpIndex = mIntent.getIntExtra("HELP_INDEX", 0);
        String title = mIntent.getStringExtra("HELP_TITLE");
        
        // set the content view
        setContentView(R.layout.help_template);
        
        helpTitle = (TextView) findViewById(R.id.helpTitle);
        helpTitle.setText(title);
        
        helpData = (LinearLayout) findViewById(R.id.helpData);
    	
     	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
       	// Inflated without a parent and attached to helpData at the end of onCreate. The button
       	// lookups below search only this page's view tree.
       	mView = inflater.inflate(mHelpLayouts[helpIndex], null);
        
       	// setup buy pro button if there is one...
       	buyProButton = (Button) mView.findViewById(R.id.buyProButton);
       	
       	// findViewById returns null when the page lacks this id, which makes each button optional.
       	if (buyProButton != null) {
           	buyProButton.setOnClickListener(mBuyProButtonListener);        		
       	}// if
       	
       	// setup the rating button
       	rateButton = (Button) mView.findViewById(R.id.rateButton);
       	
       	if (rateButton != null) {
   			// The language code of the default locale is compared against the listed codes. A
   			// match shows and wires the button; otherwise it is made INVISIBLE, which still keeps
   			// its space in the layout.
   			String localLang = Locale.getDefault().getLanguage();
   			if (localLang.equalsIgnoreCase("fr")) {
   				showRateButton = true;
   			}
   			
   			if (localLang.equalsIgnoreCase("it")) {
   				showRateButton = true;
   			}
   			
   			if (localLang.equalsIgnoreCase("de")) {
   				showRateButton = true;
   			}
   			
   			if (localLang.equalsIgnoreCase("en")) {
   				showRateButton = true;
   			}
   			
   			if (localLang.equalsIgnoreCase("es")) {
   				showRateButton = true;
   			}
   			
   			if (localLang.equalsIgnoreCase("ko")) {
   				showRateButton = true;
   			}
   			
   			if (localLang.equalsIgnoreCase("ja")) {
   				showRateButton = true;
   			}
   			
   			if (localLang.equalsIgnoreCase("zh")) {
   				showRateButton = true;
   			}
   			
   			if (localLang.equalsIgnoreCase("zh-rTW")) {
   				showRateButton = true;
   			}
   			
   			if (localLang.equalsIgnoreCase("ru")) {
   				showRateButton = true;
   			}
   			
           	if (showRateButton) {
               	rateButton.setOnClickListener(mRateButtonListener);        		
           	} else {
           		rateButton.setVisibility(View.INVISIBLE);
           	}
       	}
       	
       	getRotoViewBut = (Button) mView.findViewById(R.id.getRVButton);
   		
   		if (getRotoViewBut != null) {
   			// Below API level 14 the button is collapsed to zero size and GONE, so it takes no
   			// space. From 14 up it opens GetRotoViewSelector.
   			if (Build.VERSION.SDK_INT < 14) {
   				getRotoViewBut.setWidth(0);
   				getRotoViewBut.setHeight(0);
   				getRotoViewBut.setVisibility(View.GONE);
   			} else getRotoViewBut.setOnClickListener(mGetRotoViewListener);
   		}
       	
        helpData.addView(mView);
        
    	// add action bar to view
    	getSupportActionBar().setTitle(R.string.main_help_title);
    	getSupportActionBar().setSubtitle(title);
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }//onCreate

   	/**
   	 * Opens the pro app's store listing through an ACTION_VIEW intent on a market URI. If no
   	 * installed app handles that URI, startActivity throws ActivityNotFoundException.
   	 */
   	View.OnClickListener mBuyProButtonListener
	= new View.OnClickListener()
   	{
   		public void onClick(View v)
   		{
   			// Create the URI of the store page
   			Uri itemURI = Uri.parse("market://details?id=com.obdatro.sensorkineticspro");

   			// Create the intent action using the URI
   			Intent proA = new Intent(Intent.ACTION_VIEW,itemURI);

   			// Use the intent to start Google Play
   			HelpViewer.this.startActivity(proA);       		
   		}// onClick
   	};// OnClickListener
   	
	/**
	 * Same as the buy-pro listener, but opens this app's own store listing.
	 */
	View.OnClickListener mRateButtonListener
	= new View.OnClickListener()
	{
		public void onClick(View v)
		{

			// Create the URI of the store page
			Uri itemURI = Uri.parse("market://details?id=com.obdatro.sensorkinetics");

			// Create the intent action using the URI
			Intent proA = new Intent(Intent.ACTION_VIEW,itemURI);

			// Use the intent to start Google Play
			HelpViewer.this.startActivity(proA);       		
		}// onClick
	};// OnClickListener   	
   	
	View.OnClickListener mGetRotoViewListener = new View.OnClickListener() {

		public void onClick(View view) {
		    
			// An explicit intent, with the application context supplying the package for
			// GetRotoViewSelector.
			Intent i = new Intent();
			i.setClass(HelpViewer.this.getApplication(), GetRotoViewSelector.class);
			HelpViewer.this.startActivity(i);

		}// onClick

	};// OnClickListener
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Any action bar item, including home/up, closes the page.
		finish();

		return true;
	}
   	
   	/**
   	 * The lifecycle overrides only call super and add no behaviour.
   	 */
   	@Override
   	protected void onPause() {
   		
   		super.onPause();
   	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}// onResume

	@Override
	protected void onStop() {
		
		super.onStop();
	}

}//HelpViewer
