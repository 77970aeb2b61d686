package com.valdenia.election.chart;

import android.graphics.Color;
import android.os.Bundle;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.CountByBean;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Pie of the voter counts by the column in extra "chartBy" ("color" or "sex"), one slice a value.
 */
public class PieChartBuilder extends BaseActivity {
	/** Slice colours, in turn, for values that name no colour resource. */
	private static final int[] COLORS = { Color.BLUE, Color.MAGENTA, Color.GREEN, Color.CYAN,
			Color.RED, Color.YELLOW, Color.LTGRAY };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String chartBy = getIntent().getStringExtra("chartBy");
		// colour is one column for all languages (as on the lists screen), and each colour
		// slice is drawn in the colour resource its value names
		boolean byColor = "color".equals(chartBy);
		ArrayList<CountByBean> data = new VoterDao(getApplicationContext()).getCountBy(chartBy, "", byColor, true);

		CategorySeries series = new CategorySeries(chartBy);
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.DKGRAY);
		renderer.setLabelsColor(Color.WHITE);
		for (int i = 0; i < data.size(); i++) {
			CountByBean count = data.get(i);
			series.add(count.getDisplayValue(), count.getVoterCount());
			int colorId = byColor && count.getValue() != null
					? getResources().getIdentifier(count.getValue().toLowerCase(), "color", getPackageName()) : 0;
			SimpleSeriesRenderer slice = new SimpleSeriesRenderer();
			slice.setColor(colorId != 0 ? getResources().getColor(colorId) : COLORS[i % COLORS.length]);
			renderer.addSeriesRenderer(slice);
		}
		setContentView(ChartFactory.getPieChartView(this, series, renderer));
		setActionBarTitle(braralorLabels.get("charts"), R.layout.titleview);
	}
}
