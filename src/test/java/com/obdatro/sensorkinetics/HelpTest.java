/*
 * Checks the buttons on the help pages. The page helper opens HelpList, clicks one of its rows and
 * builds a HelpViewer from the intent that the click started. The click helper presses a button
 * and returns the next intent the screen started, or null if it started none. The test follows the
 * intro page's two store links, then follows page 11's button through GetRotoViewSelector: its OK
 * button starts a web view intent, and its abort button starts nothing and finishes the screen.
 */
package com.obdatro.sensorkinetics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	/** Opens a help page as a tap on its row of HelpList does. */
	private static HelpViewer page(int row) {
		HelpList h = Robolectric.buildActivity(HelpList.class,
				new Intent(RuntimeEnvironment.getApplication(), HelpList.class)).setup().get();
		ListView l = h.getListView();
		// The row number is passed as both position and id, and there is no item view. The intent
		// the list then started is read back from HelpList's shadow.
		l.performItemClick(null, row, row);
		return Robolectric.buildActivity(HelpViewer.class, shadowOf(h).getNextStartedActivity()).setup().get();
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void pageButtonsSendStoreAndVendorIntents() {
		HelpViewer intro = page(0);
		Intent pro = click(intro, R.id.buyProButton);
		assertEquals(Intent.ACTION_VIEW, pro.getAction());
		// Both links go to the store's details page by package id: one for the paid package and
		// one for this app's own package.
		assertEquals("market://details?id=com.obdatro.sensorkineticspro", pro.getDataString());
		assertEquals("market://details?id=com.obdatro.sensorkinetics", click(intro, R.id.rateButton).getDataString());

		Intent selector = click(page(11), R.id.getRVButton);
		assertEquals(GetRotoViewSelector.class.getName(), selector.getComponent().getClassName());
		GetRotoViewSelector s = Robolectric.buildActivity(GetRotoViewSelector.class, selector).setup().get();
		Intent web = click(s, R.id.okBut);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http", web.getData().getScheme());
		assertEquals("www.vendor.example", web.getData().getHost());
		// A second selector is built from the same intent. Its abort button must start no
		// activity, so click returns null, and it must finish the screen.
		GetRotoViewSelector closed = Robolectric.buildActivity(GetRotoViewSelector.class, selector).setup().get();
		assertNull(click(closed, R.id.abortBut));
		assertTrue(closed.isFinishing());
	}
}
