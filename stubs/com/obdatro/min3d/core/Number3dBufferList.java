// Stand-in for the 3D renderer min3d: an object's points, one per face corner.
package com.obdatro.min3d.core;

import com.obdatro.min3d.Number3d;

import java.util.ArrayList;

public class Number3dBufferList
{
	private final ArrayList<Number3d> list = new ArrayList<Number3d>();

	public void add(Number3d n)
	{
		list.add(new Number3d(n.x, n.y, n.z));
	}

	public Number3d getAsNumber3d(int i)
	{
		Number3d n = list.get(i);
		return new Number3d(n.x, n.y, n.z);
	}
}
