/*
 * Holds three helpers that bar-chart subclasses combine. buildBarDataset turns titles and value
 * arrays into one series per title. buildBarRenderer gives each series a single-colour renderer.
 * setChartSettings then sets titles, axis ranges and colours on that same renderer. The renderers
 * pair with the series by position, so colors[i] colours the series built from titles[i].
 */
package com.valdenia.election.chart;

import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import braralor.member40626.alldata.chart.IDemoChart;

/**
 * Builders shared by the bar charts: one series a title, its values placed at x = 1, 2, 3...
 * (where the charts put their text labels).
 */
public abstract class AbstractDemoChart implements IDemoChart {

	/**
	 * titles and values are read by the same index. Extra value arrays are ignored, and a missing
	 * one makes values.get throw IndexOutOfBoundsException. An empty titles array gives an empty
	 * dataset.
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] v = values.get(i);
			for (int k = 0; k < v.length; k++) {
				series.add(k + 1, v[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/** One series renderer a colour, in series order. */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Only sets values on the renderer passed in, so it needs the renderer built by
	 * buildBarRenderer and changes nothing about the series.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
			String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}
}
