// Stand-in for the 3D renderer min3d: a point, rotation or scale of three floats.
package com.obdatro.min3d;

public class Number3d
{
	public float x;
	public float y;
	public float z;

	public Number3d(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
