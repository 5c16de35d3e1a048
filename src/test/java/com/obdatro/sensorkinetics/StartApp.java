/*
 * Renders the main screen with every sensor type that Device lists, in real Robolectric graphics.
 * The readings are paced against the wall clock so the rates shown follow real arrival. Each
 * sensor row is printed, and the drawn screen is written to a PNG file.
 */
package com.obdatro.sensorkinetics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: a device with the 11 sensors, the main screen, readings of each arriving in real time
 * over 1.5 s, the rows printed and a picture of the screen saved as target/main-screen.png.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Device.addSensors(Device.TYPES);
		SensorKineticsActivity a = Robolectric.buildActivity(SensorKineticsActivity.class).setup().get();
		long begin = System.nanoTime();
		for (long t = 0; t <= 1_500_000_000L; t += 20_000_000L) {
			// Sleeps until begin + t of wall time, clamped at zero when behind, so each batch goes
			// out on the 20 ms schedule.
			Thread.sleep(Math.max(0, (begin + t - System.nanoTime()) / 1_000_000));
			for (int i = 0; i < Device.TYPES.length; i++) {
				// Each sensor's value is offset by its index, and its timestamp by i ns, so the
				// rows differ.
				float v = i + t / 1E9f;
				Device.send(Device.TYPES[i], t + i, v, -v, 2 * v);
			}
		}
		// The rows are found as the siblings of the acc row.
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.accView).getParent();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (row instanceof SensorView) {
				System.out.println(text(row, R.id.sensorTitle) + " | "
						+ text(row, R.id.measureValue).replace('\n', ' ') + " | " + text(row, R.id.rateValue));
			}
		}
		View screen = a.getWindow().getDecorView();
		// The decor view already has its size from setup, so the bitmap matches the laid-out
		// screen.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved as " + file.getAbsolutePath());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
