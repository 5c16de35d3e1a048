// Stand-in for the tilt-navigation library's TiltViewNav: maps the model's tilt to a window movement.
package com.obdatro.rotoviewcore;

public class TiltViewNav
{
	private static final float DEAD_ZONE = 2.0f; // in degrees
	private static final float MAX_TILT = 45.0f; // in degrees

	// Proportional navigation: beyond the dead zone the movement grows with the tilt, from 0 to
	// 1 (either sign) at MAX_TILT. Returns {vertical movement from rotX, horizontal movement from
	// rotY, length of the movement}.
	public float[] propNav(float rotX, float rotY)
	{
		float v = move(rotX);
		float h = move(rotY);
		return new float[] { v, h, (float)Math.hypot(v, h) };
	}

	private static float move(float angle)
	{
		float a = Math.abs(angle) - DEAD_ZONE;
		if (a <= 0)
			return 0f;
		return Math.signum(angle) * Math.min(1f, a / (MAX_TILT - DEAD_ZONE));
	}
}
