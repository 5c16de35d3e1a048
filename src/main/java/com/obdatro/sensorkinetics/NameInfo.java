/*
 * Holds three parallel lookup tables of resource ids, each with eleven entries in the same sensor
 * order, so one index selects a sensor's title, its prompt and its chart image. Index 4 is linear
 * acceleration, which LinaccViewer uses for its failure message.
 */
package com.obdatro.sensorkinetics;

public final class NameInfo {
	public static final Integer[] Titles = { R.string.acc_name, R.string.gyro_name, R.string.mag_name,
			R.string.grav_name, R.string.linear_name, R.string.rotation_name, R.string.temp_name,
			R.string.prox_name, R.string.light_name, R.string.press_name, R.string.humi_name };

	public static final Integer[] Prompts = { R.string.acc_del_prompt, R.string.gyro_del_prompt,
			R.string.mag_del_prompt, R.string.grav_del_prompt, R.string.linear_del_prompt,
			R.string.rotation_del_prompt, R.string.temp_del_prompt, R.string.prox_del_prompt,
			R.string.light_del_prompt, R.string.press_del_prompt, R.string.humi_del_prompt };

	/**
	 * Some drawables are reused: chart_view2 at 1 and 5, chart_view6 at 6 and 9, and chart_view7
	 * at 7 and 10.
	 */
	public static final Integer[] chartImages = { R.drawable.chart_view_blue, R.drawable.chart_view2,
			R.drawable.chart_view3, R.drawable.chart_view4, R.drawable.chart_view5,
			R.drawable.chart_view2, R.drawable.chart_view6, R.drawable.chart_view7,
			R.drawable.chart_view8, R.drawable.chart_view6, R.drawable.chart_view7 };
}
