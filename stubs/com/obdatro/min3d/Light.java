// Stand-in for the 3D renderer min3d: a scene light (nothing is lit, as nothing is drawn here).
package com.obdatro.min3d;

public class Light
{
}
