// Stand-in for the 3D renderer min3d: a model parser.
package com.obdatro.min3d.parser;

import com.obdatro.min3d.core.Object3dContainer;

public interface IParser
{
	void parse();
	Object3dContainer getParsedObject();
}
