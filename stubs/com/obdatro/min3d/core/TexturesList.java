// Stand-in for the 3D renderer min3d: the textures an object is drawn with.
package com.obdatro.min3d.core;

import com.obdatro.min3d.TextureVo;

import java.util.ArrayList;

public class TexturesList
{
	private final ArrayList<TextureVo> list = new ArrayList<TextureVo>();

	// The new texture takes the place of the current one, so a single-textured object swaps it.
	public void addReplace(TextureVo t)
	{
		if (list.isEmpty())
			list.add(t);
		else
			list.set(0, t);
	}
}
