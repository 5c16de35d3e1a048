// Stand-in for the tilt-navigation library's SensorsNav: device orientation from gyroscope, accelerometer or rotation vector, relative to a base.
package com.obdatro.rotoviewcore;

import android.hardware.SensorManager;

public class SensorsNav
{
	private static final float NS2S = 1.0f / 1000000000.0f;

	// {angle about the device's y axis, angle about its x axis, angle about its z axis} in
	// radians, then 1 while the gyroscope has no interval yet (else 0). The angles are those of
	// R = Ry * Rx * Rz, R turning the device's present frame into its base frame.
	private final float[] orientation = new float[4];
	private float[] gyroRotation;
	private boolean hasTimestamp;
	private long lastTimestamp;
	private float[] rotationBase;
	// {tilt about the device's y axis, tilt about its x axis} in degrees, from gravity.
	private double[] accelBase;
	private final double[] drift = new double[2];

	public SensorsNav()
	{
		resetBase();
	}

	// The present orientation becomes the base: the gyroscope starts again from no rotation and
	// no interval, the next accelerometer and rotation vector readings are the new bases.
	public void resetBase()
	{
		gyroRotation = new float[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
		hasTimestamp = false;
		rotationBase = null;
		accelBase = null;
		drift[0] = 0;
		drift[1] = 0;
		orientation[0] = 0;
		orientation[1] = 0;
		orientation[2] = 0;
		orientation[3] = 1;
	}

	// values are rates in rad/s about the device's x, y and z axes; timestamp in nanoseconds.
	public void gyroUpdate(float[] values, long timestamp)
	{
		if (hasTimestamp)
		{
			float dt = (timestamp - lastTimestamp) * NS2S;
			float mag = (float)Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
			if (mag > 0)
			{
				float half = mag * dt / 2;
				float sin = (float)Math.sin(half) / mag;
				float[] delta = new float[9];
				SensorManager.getRotationMatrixFromVector(delta,
						new float[] { values[0] * sin, values[1] * sin, values[2] * sin, (float)Math.cos(half) });
				gyroRotation = multiply(gyroRotation, delta, false);
			}
			setAngles(gyroRotation);
		}
		lastTimestamp = timestamp;
		hasTimestamp = true;
	}

	public void rotationUpdate(float[] values)
	{
		float[] r = new float[9];
		SensorManager.getRotationMatrixFromVector(r, values);
		if (rotationBase == null)
			rotationBase = r;
		setAngles(multiply(rotationBase, r, true));
	}

	// values are accelerations along the device's x, y and z axes.
	public void accelUpdate(float[] values)
	{
		double aboutX = Math.toDegrees(Math.atan2(values[1], values[2]));
		double aboutY = Math.toDegrees(Math.atan2(-values[0], Math.hypot(values[1], values[2])));
		if (accelBase == null)
			accelBase = new double[] { aboutY, aboutX };
		drift[0] = Math.IEEEremainder(aboutY - accelBase[0], 360);
		drift[1] = Math.IEEEremainder(aboutX - accelBase[1], 360);
	}

	public float[] getOrientation()
	{
		return orientation.clone();
	}

	public double[] getDrift()
	{
		return drift.clone();
	}

	private void setAngles(float[] m)
	{
		orientation[0] = (float)Math.atan2(m[2], m[8]);
		orientation[1] = (float)Math.atan2(-m[5], Math.hypot(m[3], m[4]));
		orientation[2] = (float)Math.atan2(m[3], m[4]);
		orientation[3] = 0;
	}

	// a * b, or a's transpose * b, of 3x3 row-major matrices.
	private static float[] multiply(float[] a, float[] b, boolean transposeA)
	{
		float[] c = new float[9];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				for (int k = 0; k < 3; k++)
					c[i * 3 + j] += (transposeA ? a[k * 3 + i] : a[i * 3 + k]) * b[k * 3 + j];
		return c;
	}
}
