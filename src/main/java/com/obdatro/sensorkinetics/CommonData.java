/*
 * Keeps app-wide state in one lazily created shared instance: per-sensor sample lists, chart
 * buffers, and values such as core count, menu-key presence, a CSV timestamp and an ad-control
 * counter, which callers read and write through plain getters and put methods.
 */
package com.obdatro.sensorkinetics;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class CommonData {
	private static CommonData mInstance = null;
	public ArrayList<float[]> accData, linearData, magData;
	public ArrayList<float[]> gyroData, gravData, rotationData;
	public float[] chartData, msChartData;
	public ArrayList<float[]> msChartArray;
	public ByteBuffer chartByteData;

	private boolean hasMenuKey;
	private int adControl;
	private int numOfCores;
	private long csvTimeStamp;

	protected CommonData() { }

	/**
	 * Synchronized so two first calls at once cannot each build an instance; every later call
	 * returns the same one.
	 */
	public static synchronized CommonData getInstance() {
		if(null == mInstance) {
			mInstance = new CommonData();
		}
		return mInstance;
	}
	
	public void putNumOfCores(int num_cores) {
		numOfCores = num_cores;
	}
	public int getNumOfCores() {
		return numOfCores;
	}
	
	public void putHasMenuKey(boolean yesno) {
		hasMenuKey = yesno;
	}
	
	public boolean getHasMenuKey() {
		return hasMenuKey;
	}
	
	public void putCsvTimeStamp(long timestamp) {
		csvTimeStamp = timestamp;
	}
	
	public long getCsvTimeStamp() {
		return csvTimeStamp;
	}
	
	public int getAdControl() {
		return adControl;
	}
	public void putAdControl(int ad_control) {
		adControl = ad_control;
	}
	public void incAdControl() {
		adControl++;
	}
	public void decAdControl() {
		// Floors the counter at zero, so decrementing 0 leaves 0.
		if(adControl > 0) {
			adControl--;
		}
	}
}
