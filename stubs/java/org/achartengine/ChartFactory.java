// Stand-in for the AChartEngine chart library (not served here): only the members this app calls.
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Builds chart views, or an intent for GraphicalActivity that carries the chart's data. */
public class ChartFactory {
	/** Intent extra keys: the dataset and the renderer, both Serializable. */
	public static final String DATASET = "dataset";
	public static final String RENDERER = "renderer";

	/** Only the DEFAULT bar type exists, so the type is not carried. */
	public static Intent getBarChartIntent(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		Intent intent = new Intent(context, GraphicalActivity.class);
		intent.putExtra(DATASET, dataset);
		intent.putExtra(RENDERER, renderer);
		return intent;
	}

	public static GraphicalView getPieChartView(Context context, CategorySeries series, DefaultRenderer renderer) {
		return new GraphicalView(context, series, renderer);
	}
}
