// Stand-in for the AChartEngine chart library (not served here): only the members this app calls.
package org.achartengine.chart;

/** Bar chart kinds; the app asks for DEFAULT only. */
public class BarChart {
	public enum Type {
		DEFAULT
	}
}
