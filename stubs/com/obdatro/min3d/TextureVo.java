// Stand-in for the 3D renderer min3d: an object's reference to a texture of the texture manager.
package com.obdatro.min3d;

public class TextureVo
{
	public String textureId;

	public TextureVo(String textureId)
	{
		this.textureId = textureId;
	}
}
