// Stand-in for the 3D renderer min3d: one texture coordinate (u across, v down the image, as the model file gives it).
package com.obdatro.min3d;

public class Uv
{
	public float u;
	public float v;

	public Uv(float u, float v)
	{
		this.u = u;
		this.v = v;
	}
}
