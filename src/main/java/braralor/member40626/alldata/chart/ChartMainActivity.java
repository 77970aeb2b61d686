/*
 * Shows a grid of three chart choices whose captions come from the localized braralorLabels map. A
 * tapped cell opens a chart builder activity, with the grouping column passed in the "chartBy"
 * extra. Cell 0 opens a bar chart by last name; cells 1 and 2 open pie charts by color and by sex.
 */
package braralor.member40626.alldata.chart;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valdenia.election.BaseActivity;
import braralor.member40626.alldata.R;
import com.valdenia.election.chart.ImageAdapter;
import com.valdenia.election.chart.PieChartBuilder;

public class ChartMainActivity extends BaseActivity {
	private GridView gridView;
	/**
	 * OPERATIONS is rebuilt on every onCreate. Its order must match the positions tested in the
	 * click listener.
	 */
	static String[] OPERATIONS ;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart);
		setActionBarTitle(braralorLabels.get("charts"),R.layout.titleview);
		OPERATIONS =new String[]{
				braralorLabels.get("by_last_name"),braralorLabels.get("by_color"),braralorLabels.get("sex")};
		
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(new ImageAdapter(this
				,OPERATIONS));
			
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Any position other than 0 to 2 does nothing.
				if (position == 0) {
					Intent i = new Intent();
					i.putExtra("chartBy", "last_name");
					i.setClass(getApplicationContext(), BarChartBuilder.class);
					startActivity(i);
				}else if (position == 1) {
					Intent i = new Intent();
					i.putExtra("chartBy", "color");
					i.setClass(getApplicationContext(), PieChartBuilder.class);
					startActivity(i);
				}else if (position == 2) {
					Intent i = new Intent();
					i.putExtra("chartBy", "sex");
					i.setClass(getApplicationContext(), PieChartBuilder.class);
					startActivity(i);
				} 
			}
		});
	}
	/**
	 * Builds the chart intent directly from BarChart instead of a builder activity, then starts it
	 * with a slide animation. chartby must be a column that VoterDao.getCountBy accepts.
	 */
	protected void startChartByActivity(String chartby,String chartType)
	{
		Intent intent =new  BarChart(chartby,chartType).execute(getApplicationContext());
		startActivity(intent);
		overridePendingTransition( R.anim.slide_out, R.anim.slide_in);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
