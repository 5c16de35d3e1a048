package com.obdatro.sensorkinetics;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/*
 * Singleton object that holds arrays of collected sensor data for chart display,
 * along with some device information.
 */
public class CurrentChartData {
	// Singleton members
	private static CurrentChartData mInstance= null;
	protected CurrentChartData(){}
	/**
	 * Synchronized so concurrent first calls still create only one instance; the protected
	 * constructor still allows subclasses or same-package code to build others.
	 */
	public static synchronized CurrentChartData getInstance(){
	    if(null == mInstance){
	        mInstance = new CurrentChartData();
	    }
	    return mInstance;
	}
	
	// members for device information
	private int numOfCores;		// number of CPU cores in the device
	private boolean hasMenuKey;	// Boolean if the device has a hardware menu key
	
	// The arrays we need for storing sensor data
	public float[] chartData;
	/**
	 * These public fields stay null until a caller assigns them, because this class never
	 * allocates them.
	 */
	public ArrayList<float[]> msChartArray;
	public ByteBuffer chartByteData;
	public float[] msChartData;

	// setters and getters for numOfCores and hasMenuKey
	public void putNumOfCores(int num){numOfCores = num;}
	public int getNumOfCores(){return numOfCores; }
	public void putHasMenuKey(boolean bool){hasMenuKey = bool;}
	public boolean getHasMenuKey(){return hasMenuKey;}
	
	
}
