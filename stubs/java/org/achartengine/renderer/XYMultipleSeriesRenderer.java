// Stand-in for the AChartEngine chart library (not served here): only the members this app calls.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

/** Axis settings of a bar chart: X is the category axis (bar k at x = k), Y the value axis. */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private Orientation orientation = Orientation.HORIZONTAL;
	private String xTitle = "";
	private String yTitle = "";
	private double xAxisMin;
	private double xAxisMax;
	private double yAxisMin;
	private double yAxisMax;
	private int axesColor = Color.LTGRAY;
	private int xLabels;
	private int yLabels = 5;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private double barSpacing;
	private boolean panX;
	private boolean panY;
	private boolean zoomX;
	private boolean zoomY;
	private final Map<Double, String> xTextLabels = new HashMap<Double, String>();

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public void setXTitle(String title) {
		this.xTitle = title;
	}

	public void setYTitle(String title) {
		this.yTitle = title;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMin(double min) {
		this.xAxisMin = min;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setXAxisMax(double max) {
		this.xAxisMax = max;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMin(double min) {
		this.yAxisMin = min;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setYAxisMax(double max) {
		this.yAxisMax = max;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setAxesColor(int color) {
		this.axesColor = color;
	}

	public void setXLabels(int count) {
		this.xLabels = count;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setYLabels(int count) {
		this.yLabels = count;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		this.yLabelsAlign = align;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	/** Gap between bars, as a share of a bar's thickness. */
	public void setBarSpacing(double spacing) {
		this.barSpacing = spacing;
	}

	public boolean isPanXEnabled() {
		return panX;
	}

	public void setPanEnabled(boolean x, boolean y) {
		this.panX = x;
		this.panY = y;
	}

	public void setZoomEnabled(boolean x, boolean y) {
		this.zoomX = x;
		this.zoomY = y;
	}

	public String getXTextLabel(double x) {
		return xTextLabels.get(x);
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}
}
