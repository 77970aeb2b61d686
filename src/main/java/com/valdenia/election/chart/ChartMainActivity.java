/*
 * Shows a three-cell grid of chart choices with localized labels and opens the chart for the
 * tapped cell. Cell 0 builds a horizontal bar chart of last names through BarChart. Cells 1 and 2
 * start PieChartBuilder with a "chartBy" extra of "color" or "sex". The click listener picks the
 * chart by position, so its order must match the OPERATIONS array.
 */
package com.valdenia.election.chart;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;

public class ChartMainActivity extends BaseActivity {

	/**
	 * This static array is refilled on every onCreate. The grid adapter and the click listener
	 * both read it.
	 */
	static String[] OPERATIONS;
	private GridView gridView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart);
		
		setActionBarTitle(BaseActivity.braralorLabels.get("charts"), R.layout.titleview);
		OPERATIONS = new String[3];
		OPERATIONS[0] = BaseActivity.braralorLabels.get("by_last_name");
		OPERATIONS[1] = BaseActivity.braralorLabels.get("by_color");
		OPERATIONS[2] = BaseActivity.braralorLabels.get("sex");
		
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(new ImageAdapter(this, OPERATIONS));
		
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Position 0 passes its label on as chartType, while the pie charts get only the
				// field name.
				if(position==0){
					startChartByActivity("last_name",OPERATIONS[position]);
				}
				else if(position==1){
					Intent i = new Intent();		
					i.putExtra("chartBy", "color");
					i.setClass(getApplicationContext(), PieChartBuilder.class);
					startActivity(i);
				}
				else if(position==2){
					Intent i = new Intent();		
					i.putExtra("chartBy", "sex");
					i.setClass(getApplicationContext(), PieChartBuilder.class);
					startActivity(i);
				}
			}
		});
		
	}
	
	protected void startChartByActivity(String chartby, String chartType) {
			// The chart intent is built with the application context and then started. After that,
			// a slide animation replaces the default transition.
			Intent intent = new BarChart( chartby, chartType).execute(getApplicationContext());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
