// Stand-in for the 3D renderer min3d: the context, renderer and texture manager shared by the scene.
package com.obdatro.min3d;

import android.content.Context;

import com.obdatro.min3d.core.Renderer;

public class Shared
{
	private static Context context;
	private static Renderer renderer;
	private static TextureManager textureManager = new TextureManager();

	public static void context(Context c)
	{
		context = c;
	}

	public static void renderer(Renderer r)
	{
		renderer = r;
	}

	public static TextureManager textureManager()
	{
		return textureManager;
	}
}
