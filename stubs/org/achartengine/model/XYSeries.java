// Stand-in for the chart library org.achartengine: a series of (x, y) points with its title and Y range.
package org.achartengine.model;

public class XYSeries {
	private String mTitle;
	private double[] mX = new double[256];
	private double[] mY = new double[256];
	private int mCount = 0;
	private double mMinY = Double.MAX_VALUE;
	private double mMaxY = -Double.MAX_VALUE;

	public XYSeries(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public synchronized void add(double x, double y) {
		if (mCount == mX.length) {
			mX = java.util.Arrays.copyOf(mX, mCount * 2);
			mY = java.util.Arrays.copyOf(mY, mCount * 2);
		}
		mX[mCount] = x;
		mY[mCount] = y;
		mCount++;
		mMinY = Math.min(mMinY, y);
		mMaxY = Math.max(mMaxY, y);
	}

	public synchronized void clear() {
		mCount = 0;
		mMinY = Double.MAX_VALUE;
		mMaxY = -Double.MAX_VALUE;
	}

	public synchronized int getItemCount() {
		return mCount;
	}

	public synchronized double getX(int index) {
		return mX[index];
	}

	public synchronized double getY(int index) {
		return mY[index];
	}

	// Empty series: MAX_VALUE / -MAX_VALUE, so any sample compares as a new extreme
	public synchronized double getMinY() {
		return mMinY;
	}

	public synchronized double getMaxY() {
		return mMaxY;
	}
}
