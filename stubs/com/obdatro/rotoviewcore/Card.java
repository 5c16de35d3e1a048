// Stand-in for the tilt-navigation library's Card: RotoViewSplash only declares a field of this type.
package com.obdatro.rotoviewcore;

public class Card
{
}
