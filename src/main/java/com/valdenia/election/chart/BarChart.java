/*
 * Builds an AChartEngine intent that draws voter counts as horizontal bars, one bar per row from
 * VoterDao.getCountBy for the chartby field. Each bar is labelled with the row's display value.
 * The returned intent does nothing until a caller starts it.
 */
package com.valdenia.election.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;

import com.valdenia.election.R;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.CountByBean;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
* Horizontal bar chart of voter counts.
*/
public class BarChart extends AbstractDemoChart {
	private String chartby;
	private String chartType;
	
	public BarChart(String chartby, String chartType) {
		super();
		this.chartby = chartby;
		this.chartType = chartType;
	}

	/**
	 * Returns the chart name.
	 * 
	 * @return the chart name
	 */
	@Override
	public String getName() {
		return "Sales horizontal bar chart";
	}

	/**
	 * Returns the chart description.
	 * 
	 * @return the chart description
	 */
	@Override
	public String getDesc() {
		return "The monthly sales for the last 2 years (horizontal bar chart)";
	}

	/**
	 * Executes the chart.
	 * 
	 * @param context the context
	 * @return the built intent
	 */
	@Override
	public Intent execute(Context context) {
		String[] titles = new String[] { context.getResources().getString(R.string.label_chart_surname) };
		VoterDao dao = new VoterDao(context);
		ArrayList<CountByBean> data = dao.getCountBy(chartby , "", false, true);
		
		List<double[]> values = new ArrayList<double[]>();
		int[] colors = new int[] { Color.CYAN };
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		// The x range 0.5 to 12.5 shows about twelve bars at a time, and the user pans along x to
		// see more. The y maximum is the first row's count plus 10%, so 200 gives 220, and empty
		// data gives 1000. That bound covers all bars only when the first row holds the largest
		// count.
		setChartSettings(renderer, "", "", "", 0.5, 12.5, 0, data.size() > 0 ? data.get(0).getVoterCount()+data.get(0).getVoterCount() * .1 :1000, Color.WHITE,
				Color.WHITE);
		// The numeric x labels are kept to about one, so the text label added for each bar carries
		// the axis.
		renderer.setXLabels(1);
		renderer.setBarSpacing(.5);
		
		// Pan and zoom are allowed on the x axis only, so the count scale stays fixed.
		renderer.setPanEnabled(true, false);
	    renderer.setZoomEnabled(true, false);
	    renderer.setZoomButtonsVisible(true);
	    renderer.setApplyBackgroundColor(true);
	    renderer.setBackgroundColor(Color.BLACK);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		renderer.setYLabels(10);
		
		// Every count goes into one array, so the dataset holds a single series named by the one
		// title.
		double[] counts = new double[data.size()];
		for (int i = 0; i < data.size(); i++) {
			// Bars are numbered from 1 to line up with the 0.5 start of the range; each is
			// labelled with getDisplayValue().
			renderer.addXTextLabel(i+1, data.get(i).getDisplayValue());
			counts[i] = data.get(i).getVoterCount();
		}
		values.add(counts);
		
            // The series renderers built by buildBarRenderer are set to print each bar's value on
            // the bar.
            int length = renderer.getSeriesRendererCount();
            for (int i = 0; i < length; i++) {
                SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i);
                r.setDisplayChartValues(true);
            }
        
		
		context.setTheme(R.style.Theme_AppCompat_Light_DarkActionBar);
		// The chart type is named in full because this class's own name, BarChart, hides the
		// library's BarChart.
		return ChartFactory.getBarChartIntent(context, buildBarDataset(titles, values), renderer,
				org.achartengine.chart.BarChart.Type.DEFAULT);
	}

}
