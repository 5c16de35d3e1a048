package com.obdatro.sensorkinetics;

import android.hardware.SensorManager;

/**
 * Orientation angles in radians from the accelerometer, the gyroscope and the rotation vector,
 * each relative to the base that resetBase takes. Every returned array is {x, y, z}: the
 * right-handed rotation about the device's X axis (roll), Y axis (pitch) and Z axis (yaw), the
 * same axes and order as the raw values, so the chart's X, Y and Z series keep their meaning.
 */
public class SensorsRotation {
	private static final float NS2S = 1.0f / 1000000000.0f;

	private final float[] accelAngles = new float[3];
	private final float[] accelBase = new float[3];
	private boolean accelBaseSet;

	private final float[] gyroAngles = new float[3];
	private long gyroTimestamp;		// 0 until the first event after a reset

	private final float[] rotMatrix = new float[9];
	private final float[] rotBase = new float[9];
	private final float[] rotAngles = new float[3];
	private boolean rotBaseSet;

	// getOrientation serves the gyroscope or the rotation vector, whichever was updated last.
	private float[] lastAngles = gyroAngles;

	public SensorsRotation() {
		resetBase();
	}

	/**
	 * The next reading of each source becomes its zero; the gyroscope integration restarts.
	 */
	public void resetBase() {
		accelBaseSet = false;
		rotBaseSet = false;
		for (int i = 0; i < 3; i++) {
			accelAngles[i] = 0f;
			rotAngles[i] = 0f;
		}
		resetGyroCurRotation();
	}

	/**
	 * Zero angles and no last timestamp, so the next gyroscope event only starts the interval.
	 */
	public void resetGyroCurRotation() {
		gyroAngles[0] = 0f;
		gyroAngles[1] = 0f;
		gyroAngles[2] = 0f;
		gyroTimestamp = 0;
	}

	/**
	 * Tilt from the gravity direction: roll is the rise of the Y axis and pitch the fall of the X
	 * axis out of the horizontal, each within ±π/2. Flat on a table both are 0, held upright the
	 * roll is π/2. Yaw cannot be seen from gravity and stays 0.
	 */
	public void accelUpdate(float[] values) {
		float x = values[0], y = values[1], z = values[2];
		float roll = (float) Math.atan2(y, Math.sqrt(x * x + z * z));
		float pitch = (float) Math.atan2(-x, Math.sqrt(y * y + z * z));
		if (!accelBaseSet) {
			accelBase[0] = roll;
			accelBase[1] = pitch;
			accelBaseSet = true;
		}
		accelAngles[0] = roll - accelBase[0];
		accelAngles[1] = pitch - accelBase[1];
		accelAngles[2] = 0f;
	}

	/** {roll, pitch, 0} in radians from the last accelUpdate. */
	public float[] getAccelOrientation() {
		return accelAngles.clone();
	}

	/**
	 * Integrates the rates (rad/s) over the time since the previous event; timestamps are in ns.
	 * Each angle wraps to ±π.
	 */
	public void gyroUpdate(float[] values, long timestamp) {
		if (gyroTimestamp != 0) {
			float dt = (timestamp - gyroTimestamp) * NS2S;
			for (int i = 0; i < 3; i++)
				gyroAngles[i] = wrap(gyroAngles[i] + values[i] * dt);
		}
		gyroTimestamp = timestamp;
		lastAngles = gyroAngles;
	}

	/**
	 * Rotation vector to the rotation from the base attitude, as intrinsic angles about the device
	 * axes. getAngleChange gives them as {about -Z, about -X, about Y}, hence the signs.
	 */
	public void rotationUpdate(float[] values) {
		SensorManager.getRotationMatrixFromVector(rotMatrix, values);
		if (!rotBaseSet) {
			System.arraycopy(rotMatrix, 0, rotBase, 0, 9);
			rotBaseSet = true;
		}
		float[] change = new float[3];
		SensorManager.getAngleChange(change, rotMatrix, rotBase);
		rotAngles[0] = -change[1];
		rotAngles[1] = change[2];
		rotAngles[2] = -change[0];
		lastAngles = rotAngles;
	}

	/** {roll, pitch, yaw} in radians from the last gyroUpdate or rotationUpdate. */
	public float[] getOrientation() {
		return lastAngles.clone();
	}

	private static float wrap(double a) {
		return (float) Math.atan2(Math.sin(a), Math.cos(a));
	}
}
