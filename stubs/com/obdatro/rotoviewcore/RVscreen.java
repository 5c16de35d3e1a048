// Stand-in for the tilt-navigation library's RVscreen: the texture window shown on the model's screen.
package com.obdatro.rotoviewcore;

import com.obdatro.min3d.Uv;
import com.obdatro.min3d.core.Object3d;
import com.obdatro.min3d.core.UvBufferList;

public class RVscreen
{
	private final float[] s = new float[6];
	private final float[] t = new float[6];
	private final float aspect;

	// Reads the screen's six corners (two triangles) as the model maps the texture on them: each
	// corner's place in the window is its uv's place within the uvs' span, and the window keeps
	// the span's width to height.
	public RVscreen(Object3d screen)
	{
		float uMin = Float.MAX_VALUE, uMax = -Float.MAX_VALUE, vMin = Float.MAX_VALUE, vMax = -Float.MAX_VALUE;
		for (int i = 0; i < 6; i++)
		{
			Uv uv = screen.uvs().getAsUv(i);
			s[i] = uv.u;
			t[i] = uv.v;
			uMin = Math.min(uMin, uv.u); uMax = Math.max(uMax, uv.u);
			vMin = Math.min(vMin, uv.v); vMax = Math.max(vMax, uv.v);
		}
		for (int i = 0; i < 6; i++)
		{
			s[i] = (s[i] - uMin) / (uMax - uMin);
			t[i] = (t[i] - vMin) / (vMax - vMin);
		}
		aspect = (uMax - uMin) / (vMax - vMin);
	}

	// The window is zoom high and zoom * aspect wide, centred in the texture at no movement;
	// moveX and moveY (-1 to 1, from TiltViewNav) slide it up to the texture's edges. Returns the
	// six corners' uvs in the screen's corner order.
	public UvBufferList computeScreen(float moveX, float moveY, float zoom)
	{
		float h = zoom;
		float w = zoom * aspect;
		float cu = 0.5f + moveX * (1f - w) / 2f;
		float cv = 0.5f + moveY * (1f - h) / 2f;
		UvBufferList uvs = new UvBufferList();
		for (int i = 0; i < 6; i++)
			uvs.add(new Uv(cu + (s[i] - 0.5f) * w, cv + (t[i] - 0.5f) * h));
		return uvs;
	}
}
