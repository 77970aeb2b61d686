/*
 * Builds an achartengine horizontal bar chart of voter counts, grouped by the column passed as
 * chartby and read through VoterDao. The constructor only stores its arguments. execute queries
 * the counts, sizes the value axis from the first row and adds one labelled bar per row. It
 * returns an Intent that the caller must start to show the chart.
 */
package braralor.member40626.alldata.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import braralor.member40626.alldata.R;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.CountByBean;
import com.valdenia.election.chart.AbstractDemoChart;

public class BarChart extends AbstractDemoChart {

	private String chartby;
	private String chartType;

	public BarChart(String chartby, String chartType) {
		this.chartby = chartby;
		this.chartType = chartType;
	}

	@Override
	public String getName() {
		return "Sales horizontal bar chart";
	}

	@Override
	public String getDesc() {
		return "The monthly sales for the last 2 years (horizontal bar chart)";
	}

	@Override
	public Intent execute(Context context) {
		String[] titles = new String[] { context.getResources().getString(R.string.label_chart_surname) };
		VoterDao dao = new VoterDao(context);
		// Each CountByBean gives one bar: getDisplayValue is its label and getVoterCount is its
		// length.
		ArrayList<CountByBean> data = dao.getCountBy(chartby, "", false, true);
		List<double[]> values = new ArrayList<double[]>();
		int[] colors = new int[] { Color.CYAN };
		// One color is passed, so the dataset built below holds a single series, titled with the
		// surname label.
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		// Y axis upper bound leaves 10% headroom above the first (largest) count
		setChartSettings(renderer, "", "", "", 0.5, 12.5, 0,
				data.size() > 0 ? (data.get(0).getVoterCount() + (data.get(0).getVoterCount() * 0.1)) : 1000, Color.WHITE, Color.WHITE );
		// Bar positions get readable labels from the addXTextLabel calls in the loop below.
		renderer.setXLabels(1);
		renderer.setBarSpacing(0.5);
		// Panning and zooming are allowed along the bar-position axis only, so the count axis
		// stays fixed.
		renderer.setPanEnabled(true, false);
		renderer.setZoomEnabled(true, false);
		renderer.setZoomButtonsVisible(true);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.BLACK);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		renderer.setYLabels(10);
		// The bar for row i sits at position i + 1, so the first bar lines up with the 0.5 to 12.5
		// window set above. That window shows about twelve bars, and the rest are reached by
		// panning. With no rows the array is empty and the axis falls back to 1000.
		double[] d = new double[data.size()];
		for(int i=0;i<data.size();i++){
			renderer.addXTextLabel(i + 1,data.get(i).getDisplayValue());	
			d[i]=data.get(i).getVoterCount();
		}
		values.add(d);
		int length = renderer.getSeriesRendererCount();
		// Turns on the printed value beside each bar for every series renderer the base class
		// created.
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
			seriesRenderer.setDisplayChartValues(true);
		}
		// The theme is set before the chart intent is built from this context.
		context.setTheme(R.style.Theme_AppCompat_Light_DarkActionBar);
		return ChartFactory.getBarChartIntent(context, buildBarDataset(titles, values), renderer,
				org.achartengine.chart.BarChart.Type.DEFAULT);
	}

}
