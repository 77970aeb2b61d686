// Stand-in for the AChartEngine chart library (not served here): only the members this app calls.
package org.achartengine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Shows the bar chart whose dataset and renderer ChartFactory.getBarChartIntent put in the intent. */
public class GraphicalActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(chartView(this, getIntent()));
	}

	/** The chart view for an intent made by ChartFactory.getBarChartIntent. */
	public static GraphicalView chartView(Activity activity, Intent intent) {
		return new GraphicalView(activity, (XYMultipleSeriesDataset) intent.getSerializableExtra(ChartFactory.DATASET),
				(XYMultipleSeriesRenderer) intent.getSerializableExtra(ChartFactory.RENDERER));
	}
}
