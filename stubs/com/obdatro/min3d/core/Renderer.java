// Stand-in for the 3D renderer min3d: the GLSurfaceView renderer of a scene (draws nothing).
package com.obdatro.min3d.core;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer
{
	private final Scene scene;

	public Renderer(Scene scene)
	{
		this.scene = scene;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
	}

	public void onDrawFrame(GL10 gl)
	{
	}
}
