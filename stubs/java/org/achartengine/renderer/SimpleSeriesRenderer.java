// Stand-in for the AChartEngine chart library (not served here): only the members this app calls.
package org.achartengine.renderer;

import java.io.Serializable;

/** How one series (or one pie slice) is drawn. */
public class SimpleSeriesRenderer implements Serializable {
	private int color;
	private boolean displayChartValues;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setDisplayChartValues(boolean display) {
		this.displayChartValues = display;
	}
}
