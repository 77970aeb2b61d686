package braralor.member40626.alldata.chart;

import android.os.Bundle;

import org.achartengine.GraphicalActivity;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.chart.BarChart;
import braralor.member40626.alldata.R;

/**
 * Shows, under the app's title bar, the bar chart of the voter counts by the column in extra
 * "chartBy".
 */
public class BarChartBuilder extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String chartBy = getIntent().getStringExtra("chartBy");
		setContentView(GraphicalActivity.chartView(this, new BarChart(chartBy, chartBy).execute(this)));
		setActionBarTitle(braralorLabels.get("charts"), R.layout.titleview);
	}
}
