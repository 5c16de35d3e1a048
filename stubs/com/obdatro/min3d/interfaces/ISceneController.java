// Stand-in for the 3D renderer min3d: what a scene asks of the activity that controls it.
package com.obdatro.min3d.interfaces;

import android.os.Handler;

public interface ISceneController
{
	void initScene();
	void updateScene();
	Handler getInitSceneHandler();
	Runnable getInitSceneRunnable();
	Handler getUpdateSceneHandler();
	Runnable getUpdateSceneRunnable();
}
