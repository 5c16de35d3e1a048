// Stand-in for the 3D renderer min3d: an object's texture coordinates, one per face corner.
package com.obdatro.min3d.core;

import com.obdatro.min3d.Uv;

import java.util.ArrayList;

public class UvBufferList
{
	private final ArrayList<Uv> list = new ArrayList<Uv>();

	public void add(Uv uv)
	{
		list.add(new Uv(uv.u, uv.v));
	}

	public void set(int i, Uv uv)
	{
		list.set(i, new Uv(uv.u, uv.v));
	}

	public Uv getAsUv(int i)
	{
		Uv uv = list.get(i);
		return new Uv(uv.u, uv.v);
	}
}
