// Stand-in for the 3D renderer min3d: a named mesh keeping its points, uvs, textures, rotation and scale.
package com.obdatro.min3d.core;

import com.obdatro.min3d.Number3d;

public class Object3d
{
	private final String name;
	private final Number3dBufferList points = new Number3dBufferList();
	private final UvBufferList uvs = new UvBufferList();
	private final TexturesList textures = new TexturesList();
	private final Number3d rotation = new Number3d(0, 0, 0);
	private final Number3d scale = new Number3d(1, 1, 1);
	private boolean normalsEnabled;
	private boolean texturesEnabled;

	public Object3d(String name)
	{
		this.name = name;
	}

	public String name()
	{
		return name;
	}

	public Number3dBufferList points()
	{
		return points;
	}

	public UvBufferList uvs()
	{
		return uvs;
	}

	public TexturesList textures()
	{
		return textures;
	}

	public Number3d rotation()
	{
		return rotation;
	}

	public Number3d scale()
	{
		return scale;
	}

	public void normalsEnabled(boolean b)
	{
		normalsEnabled = b;
	}

	public void texturesEnabled(boolean b)
	{
		texturesEnabled = b;
	}
}
