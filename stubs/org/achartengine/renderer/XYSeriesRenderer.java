// Stand-in for the chart library org.achartengine: how one series is drawn (colour, line width, point style).
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

import android.graphics.Color;

public class XYSeriesRenderer {
	private int mColor = Color.BLUE;
	private float mLineWidth = 1f;
	private PointStyle mPointStyle = PointStyle.POINT;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setLineWidth(float lineWidth) {
		mLineWidth = lineWidth;
	}

	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}
}
