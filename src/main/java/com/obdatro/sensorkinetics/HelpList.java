/*
 * Shows the help topic titles from the help_titles string array as a plain list. Tapping a row
 * opens HelpViewer with that row's position and title, except row 2, which opens a web page in the
 * external browser.
 */
package com.obdatro.sensorkinetics;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

public class HelpList extends SherlockListActivity {
    /** Called when the activity is created */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	setTheme(R.style.Theme_Sherlock);
    	
        super.onCreate(savedInstanceState);
        String[] helpTitles = getResources().getStringArray(R.array.help_titles);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
        		this, android.R.layout.simple_list_item_1, helpTitles);
        
        setListAdapter(adapter);
        
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

    	// Row 2 leaves the app instead of opening a help page.
    	if (position == 2) {
			Intent intent = new Intent(Intent.ACTION_VIEW); 
			intent.setData(Uri.parse("http://www.helpsite.example/faq-android.html")); 
			startActivity(intent); 
    	} else {
	    	String item = (String) getListAdapter().getItem(position);
	    	
	    	Intent i = new Intent(this, HelpViewer.class);
	    	// HelpViewer uses this position as an index into its layout table, so the order of
	    	// help_titles must match that table.
	    	i.putExtra("HELP_INDEX", position);
	    	i.putExtra("HELP_TITLE", item);
	    	startActivity(i);
    	}// else

    }// onListItemClick
    
   	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
    	// Any action bar item, including home/up, closes the list.
    	finish();
    	return true;
	}
}
