package com.obdatro.sensorkinetics;

import android.app.Activity;
import android.view.MenuItem;
import android.view.Window;

import com.android.internal.view.menu.MenuBuilder;

/** The options menu as the action bar holds it; picks go to the activity as a tap would. */
public final class Menus {
	private Menus() { }

	public static MenuBuilder of(final Activity a) {
		MenuBuilder mb = new MenuBuilder(a);
		a.onCreateOptionsMenu(mb);
		mb.setCallback(new MenuBuilder.Callback() {
			public boolean onMenuItemSelected(MenuBuilder m, MenuItem item) {
				return a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			}

			public void onMenuModeChange(MenuBuilder m) { }
		});
		return mb;
	}

	/** Picks the item with this title, at the top or in a sub-menu; false if it is not offered. */
	public static boolean pick(MenuBuilder mb, String title) {
		for (int i = 0; i < mb.size(); i++) {
			MenuItem item = mb.getItem(i);
			if (item.hasSubMenu()) {
				for (int j = 0; j < item.getSubMenu().size(); j++) {
					MenuItem sub = item.getSubMenu().getItem(j);
					if (sub.getTitle().toString().equals(title))
						return mb.performItemAction(sub, 0);
				}
			} else if (item.getTitle().toString().equals(title)) {
				return mb.performItemAction(item, 0);
			}
		}
		return false;
	}

	public static boolean pick(Activity a, String title) {
		return pick(of(a), title);
	}
}
