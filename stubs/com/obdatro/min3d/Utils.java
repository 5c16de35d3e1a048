// Stand-in for the 3D renderer min3d: decodes a drawable resource into a bitmap.
package com.obdatro.min3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Utils
{
	public static Bitmap makeBitmapFromResourceId(Context context, int id)
	{
		return BitmapFactory.decodeResource(context.getResources(), id);
	}
}
