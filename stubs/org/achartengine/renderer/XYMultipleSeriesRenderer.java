// Stand-in for the chart library org.achartengine: every setting of a line chart (limits, titles, labels, grid, layout).
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.TreeMap;

import android.graphics.Color;
import android.graphics.Paint.Align;

public class XYMultipleSeriesRenderer {
	private final ArrayList<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
	/**
	 * Limits default to 0 to 10 here, so a chart shows that range until they are set; in the
	 * library, unset limits are fitted to the series' data.
	 */
	private double mXMin = 0, mXMax = 10, mYMin = 0, mYMax = 10;
	private String mChartTitle = "", mXTitle = "", mYTitle = "";
	private float mChartTitleTextSize = 15, mAxisTitleTextSize = 12;
	private float mLabelsTextSize = 10, mLegendTextSize = 12;
	private int[] mMargins = { 20, 30, 10, 20 }; // top, left, bottom, right in px
	private int mAxesColor = Color.LTGRAY;
	private int mGridColor = Color.argb(75, 200, 200, 200);
	private boolean mShowGrid = false, mShowCustomTextGrid = false, mFitLegend = false;
	private boolean mPanX = true, mPanY = true, mZoomButtonsVisible = false;
	private Align mXLabelsAlign = Align.CENTER, mYLabelsAlign = Align.CENTER;
	private int mXLabels = 5, mYLabels = 5;
	// Text labels by position; a new label at a taken position replaces the old one
	private final TreeMap<Double, String> mXTextLabels = new TreeMap<Double, String>();
	private final TreeMap<Double, String> mYTextLabels = new TreeMap<Double, String>();

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public double getXAxisMin() { return mXMin; }
	public void setXAxisMin(double min) { mXMin = min; }
	public double getXAxisMax() { return mXMax; }
	public void setXAxisMax(double max) { mXMax = max; }
	public double getYAxisMin() { return mYMin; }
	public void setYAxisMin(double min) { mYMin = min; }
	public double getYAxisMax() { return mYMax; }
	public void setYAxisMax(double max) { mYMax = max; }

	public String getChartTitle() { return mChartTitle; }
	public void setChartTitle(String title) { mChartTitle = title; }
	public String getXTitle() { return mXTitle; }
	public void setXTitle(String title) { mXTitle = title; }
	public String getYTitle() { return mYTitle; }
	public void setYTitle(String title) { mYTitle = title; }

	public float getChartTitleTextSize() { return mChartTitleTextSize; }
	public void setChartTitleTextSize(float size) { mChartTitleTextSize = size; }
	public float getAxisTitleTextSize() { return mAxisTitleTextSize; }
	public void setAxisTitleTextSize(float size) { mAxisTitleTextSize = size; }
	public float getLabelsTextSize() { return mLabelsTextSize; }
	public void setLabelsTextSize(float size) { mLabelsTextSize = size; }
	public float getLegendTextSize() { return mLegendTextSize; }
	public void setLegendTextSize(float size) { mLegendTextSize = size; }

	public int[] getMargins() { return mMargins; }
	public void setMargins(int[] margins) { mMargins = margins; }
	public boolean isFitLegend() { return mFitLegend; }
	public void setFitLegend(boolean fit) { mFitLegend = fit; }

	public int getAxesColor() { return mAxesColor; }
	public void setAxesColor(int color) { mAxesColor = color; }
	public int getGridColor() { return mGridColor; }
	public void setGridColor(int color) { mGridColor = color; }
	public boolean isShowGrid() { return mShowGrid; }
	public void setShowGrid(boolean show) { mShowGrid = show; }
	public boolean isShowCustomTextGrid() { return mShowCustomTextGrid; }
	public void setShowCustomTextGrid(boolean show) { mShowCustomTextGrid = show; }

	public Align getXLabelsAlign() { return mXLabelsAlign; }
	public void setXLabelsAlign(Align align) { mXLabelsAlign = align; }
	public Align getYLabelsAlign() { return mYLabelsAlign; }
	public void setYLabelsAlign(Align align) { mYLabelsAlign = align; }
	public int getXLabels() { return mXLabels; }
	public int getYLabels() { return mYLabels; }
	public void setYLabels(int count) { mYLabels = count; }

	public synchronized void addXTextLabel(double x, String text) { mXTextLabels.put(x, text); }
	public synchronized void clearXTextLabels() { mXTextLabels.clear(); }
	public synchronized TreeMap<Double, String> getXTextLabels() { return new TreeMap<Double, String>(mXTextLabels); }
	public synchronized void addYTextLabel(double y, String text) { mYTextLabels.put(y, text); }
	public synchronized TreeMap<Double, String> getYTextLabels() { return new TreeMap<Double, String>(mYTextLabels); }

	public boolean isPanXEnabled() { return mPanX; }
	public boolean isPanYEnabled() { return mPanY; }
	public void setPanEnabled(boolean x, boolean y) { mPanX = x; mPanY = y; }
	/**
	 * This is only stored, since this stub's view never reads it; the library's view draws zoom
	 * buttons on the chart when it is true.
	 */
	public boolean isZoomButtonsVisible() { return mZoomButtonsVisible; }
	public void setZoomButtonsVisible(boolean visible) { mZoomButtonsVisible = visible; }
}
