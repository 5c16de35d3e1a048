// Stand-in for the chart library org.achartengine: a View drawing a line chart from the series and renderer settings.
package org.achartengine;

import java.util.Map;
import java.util.TreeMap;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a line chart straight from the dataset and renderer settings, where the library's view
 * instead draws a chart object that the factory builds; its only touch handling is a drag that
 * pans the shown limits.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mPlot = new RectF(); // the area inside the margins, set by onDraw
	private float mTouchX, mTouchY;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	// Redraw with the current series and settings; callable from any thread
	public void repaint() {
		if (Looper.myLooper() == Looper.getMainLooper())
			invalidate();
		else
			postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = mRenderer;
		int w = getWidth(), h = getHeight();
		int[] m = r.getMargins();
		float labelSize = r.getLabelsTextSize(), titleSize = r.getAxisTitleTextSize();
		int count = Math.min(mDataset.getSeriesCount(), r.getSeriesRendererCount());
		float legendH = count > 0 ? r.getLegendTextSize() + 8 : 0;
		float left = m[1], right = w - m[3];
		float top = Math.max(m[0], r.getChartTitleTextSize() + 8);
		float bottom = h - legendH - Math.max(m[2], labelSize + titleSize + 10);
		canvas.drawColor(Color.BLACK);
		if (right <= left || bottom <= top)
			return;
		mPlot.set(left, top, right, bottom);
		// Only the renderer's limits are used, which are 0 to 10 on both axes unless set; the
		// library instead fits any limit left unset to the range of the series' data.
		double xMin = r.getXAxisMin(), xMax = r.getXAxisMax();
		double yMin = r.getYAxisMin(), yMax = r.getYAxisMax();

		// chart title and axis titles
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Align.CENTER);
		mPaint.setTextSize(r.getChartTitleTextSize());
		canvas.drawText(r.getChartTitle(), (left + right) / 2, top - 6, mPaint);
		mPaint.setTextSize(titleSize);
		canvas.drawText(r.getXTitle(), (left + right) / 2, bottom + labelSize + titleSize + 6, mPaint);
		canvas.save();
		canvas.rotate(-90, titleSize, (top + bottom) / 2);
		canvas.drawText(r.getYTitle(), titleSize, (top + bottom) / 2, mPaint);
		canvas.restore();

		// Y labels: numeric (setYLabels count, 0 for none) and custom text, with their grids
		mPaint.setTextSize(labelSize);
		Align yAlign = r.getYLabelsAlign();
		float yLabelX = yAlign == Align.LEFT ? left + 3 : yAlign == Align.RIGHT ? left - 3 : left / 2;
		for (double y : ticks(yMin, yMax, r.getYLabels())) {
			float py = mapY(y, yMin, yMax);
			if (r.isShowGrid())
				gridLine(canvas, left, py, right, py);
			label(canvas, format(y), yLabelX, py + labelSize / 3, yAlign, Color.LTGRAY);
		}
		for (Map.Entry<Double, String> e : r.getYTextLabels().entrySet()) {
			if (e.getValue().length() == 0 || e.getKey() < yMin || e.getKey() > yMax)
				continue;
			float py = mapY(e.getKey(), yMin, yMax);
			if (r.isShowCustomTextGrid())
				gridLine(canvas, left, py, right, py);
			label(canvas, e.getValue(), yLabelX, py + labelSize / 3, yAlign, Color.LTGRAY);
		}
		// X labels: numeric below the axis, custom text such as the "-X-" restart marks on it
		float xLabelY = bottom + labelSize + 2;
		for (double x : ticks(xMin, xMax, r.getXLabels())) {
			float px = mapX(x, xMin, xMax);
			if (r.isShowGrid())
				gridLine(canvas, px, top, px, bottom);
			label(canvas, format(x), px, xLabelY, r.getXLabelsAlign(), Color.LTGRAY);
		}
		for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
			if (e.getValue().length() == 0 || e.getKey() < xMin || e.getKey() > xMax)
				continue;
			float px = mapX(e.getKey(), xMin, xMax);
			if (r.isShowCustomTextGrid())
				gridLine(canvas, px, top, px, bottom);
			label(canvas, e.getValue(), px, bottom - 4, r.getXLabelsAlign(), Color.LTGRAY); // on the axis
		}

		// axes
		mPaint.setColor(r.getAxesColor());
		mPaint.setStrokeWidth(1);
		canvas.drawLine(left, top, left, bottom, mPaint);
		canvas.drawLine(left, bottom, right, bottom, mPaint);

		// each series as a line in its colour and width, clipped to the limits
		canvas.save();
		canvas.clipRect(mPlot);
		Path path = new Path();
		for (int s = 0; s < count; s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			XYSeriesRenderer sr = r.getSeriesRendererAt(s);
			path.reset();
			synchronized (series) {
				int n = series.getItemCount();
				for (int i = 0; i < n; i++) {
					float px = mapX(series.getX(i), xMin, xMax), py = mapY(series.getY(i), yMin, yMax);
					if (i == 0)
						path.moveTo(px, py);
					else
						path.lineTo(px, py);
					if (sr.getPointStyle() == PointStyle.DIAMOND && px >= left && px <= right) {
						float d = 3 + sr.getLineWidth();
						path.moveTo(px, py - d);
						path.lineTo(px + d, py);
						path.lineTo(px, py + d);
						path.lineTo(px - d, py);
						path.lineTo(px, py - d);
						path.moveTo(px, py);
					}
				}
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(sr.getColor());
			mPaint.setStrokeWidth(sr.getLineWidth());
			canvas.drawPath(path, mPaint);
		}
		canvas.restore();

		// legend: a short line and the title of each series, in its colour
		if (count > 0) {
			mPaint.setTextSize(r.getLegendTextSize());
			float total = 0;
			for (int s = 0; s < count; s++)
				total += 30 + mPaint.measureText(mDataset.getSeriesAt(s).getTitle());
			if (r.isFitLegend() && total > w - left)
				mPaint.setTextSize(r.getLegendTextSize() * (w - left - 30 * count) / (total - 30 * count));
			float x = left, y = h - 6;
			for (int s = 0; s < count; s++) {
				String title = mDataset.getSeriesAt(s).getTitle();
				int color = r.getSeriesRendererAt(s).getColor();
				mPaint.setColor(color);
				mPaint.setStrokeWidth(Math.min(r.getSeriesRendererAt(s).getLineWidth(), 4));
				canvas.drawLine(x, y - mPaint.getTextSize() / 3, x + 20, y - mPaint.getTextSize() / 3, mPaint);
				label(canvas, title, x + 24, y, Align.LEFT, color);
				x += 30 + mPaint.measureText(title);
			}
		}
	}

	// Drag moves the shown window where the screen enabled panning
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		XYMultipleSeriesRenderer r = mRenderer;
		if (!r.isPanXEnabled() && !r.isPanYEnabled() || mPlot.isEmpty())
			return super.onTouchEvent(event);
		// Any move pans, however many fingers are down; the library's view also zooms on a
		// two-finger pinch, which this stub does not.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (r.isPanXEnabled()) {
				double dx = (event.getX() - mTouchX) * (r.getXAxisMax() - r.getXAxisMin()) / mPlot.width();
				r.setXAxisMin(r.getXAxisMin() - dx);
				r.setXAxisMax(r.getXAxisMax() - dx);
			}
			if (r.isPanYEnabled()) {
				double dy = (event.getY() - mTouchY) * (r.getYAxisMax() - r.getYAxisMin()) / mPlot.height();
				r.setYAxisMin(r.getYAxisMin() + dy);
				r.setYAxisMax(r.getYAxisMax() + dy);
			}
			repaint();
		}
		mTouchX = event.getX();
		mTouchY = event.getY();
		return true;
	}

	private float mapX(double x, double min, double max) {
		return (float) (mPlot.left + (x - min) * mPlot.width() / (max > min ? max - min : 1));
	}

	private float mapY(double y, double min, double max) {
		return (float) (mPlot.bottom - (y - min) * mPlot.height() / (max > min ? max - min : 1));
	}

	private void gridLine(Canvas canvas, float x0, float y0, float x1, float y1) {
		mPaint.setColor(mRenderer.getGridColor());
		mPaint.setStrokeWidth(1);
		canvas.drawLine(x0, y0, x1, y1, mPaint);
	}

	private void label(Canvas canvas, String text, float x, float y, Align align, int color) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(color);
		mPaint.setTextAlign(align);
		canvas.drawText(text, x, y, mPaint);
	}

	// About count round values (steps of 1, 2 or 5 times a power of ten) between min and max
	private static double[] ticks(double min, double max, int count) {
		if (count <= 0 || !(max > min))
			return new double[0];
		double raw = (max - min) / count;
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double f = raw / mag;
		double step = (f < 1.5 ? 1 : f < 3 ? 2 : f < 7 ? 5 : 10) * mag;
		long first = (long) Math.ceil(min / step), last = (long) Math.floor(max / step);
		double[] t = new double[(int) Math.max(0, last - first + 1)];
		for (int i = 0; i < t.length; i++)
			t[i] = (first + i) * step;
		return t;
	}

	private static String format(double v) {
		String s = String.valueOf(Math.round(v * 1000) / 1000.0);
		return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
	}
}
