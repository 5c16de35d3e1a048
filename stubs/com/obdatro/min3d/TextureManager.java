// Stand-in for the 3D renderer min3d: keeps a copy of each texture bitmap under its id (no GL upload).
package com.obdatro.min3d;

import android.graphics.Bitmap;

import java.util.HashMap;

public class TextureManager
{
	private final HashMap<String, Bitmap> textures = new HashMap<String, Bitmap>();

	// The caller may recycle the bitmap right after, so a copy is kept.
	public String addTextureId(Bitmap b, String id, boolean generateMipMap)
	{
		textures.put(id, b.copy(Bitmap.Config.ARGB_8888, false));
		return id;
	}
}
