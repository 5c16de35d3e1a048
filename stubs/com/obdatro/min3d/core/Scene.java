// Stand-in for the 3D renderer min3d: the scene's lights and objects; with no GL surface here it runs the controller's init and first update itself.
package com.obdatro.min3d.core;

import android.os.Handler;
import android.os.Looper;

import com.obdatro.min3d.Light;
import com.obdatro.min3d.interfaces.ISceneController;

import java.util.ArrayList;
import java.util.List;

public class Scene
{
	private final ArrayList<Light> lights = new ArrayList<Light>();
	private final ArrayList<Object3d> children = new ArrayList<Object3d>();

	// A renderer would call initScene when its surface is made and updateScene on each frame,
	// each followed by the controller's runnable on its handler. No surface is ever made here,
	// so the scene does this once on the main looper, as the surface's first frame would.
	public Scene(final ISceneController controller)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run()
			{
				controller.initScene();
				controller.getInitSceneHandler().post(controller.getInitSceneRunnable());
				controller.updateScene();
				controller.getUpdateSceneHandler().post(controller.getUpdateSceneRunnable());
			}
		});
	}

	public List<Light> lights()
	{
		return lights;
	}

	public void addChild(Object3d o)
	{
		children.add(o);
	}
}
