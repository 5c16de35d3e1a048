// Stand-in for the chart library org.achartengine: the marker styles this app gives its series.
package org.achartengine.chart;

public enum PointStyle {
	POINT, // line only
	DIAMOND // line with a diamond at each sample
}
