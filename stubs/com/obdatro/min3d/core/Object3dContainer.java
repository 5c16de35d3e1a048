// Stand-in for the 3D renderer min3d: an object holding the named child objects of a model.
package com.obdatro.min3d.core;

import java.util.ArrayList;

public class Object3dContainer extends Object3d
{
	private final ArrayList<Object3d> children = new ArrayList<Object3d>();

	public Object3dContainer(String name)
	{
		super(name);
	}

	public void addChild(Object3d o)
	{
		children.add(o);
	}

	public Object3d getChildByName(String name)
	{
		for (Object3d o : children)
			if (o.name().equals(name))
				return o;
		return null;
	}
}
