/*
 * Seeds four voters with a surname, a colour and a sex, then opens the charts menu from home grid
 * position 3. It taps the menu's three entries in turn and reads each chart's data rather than its
 * drawing. The bar chart's dataset comes from the intent that started it. The pie charts' series
 * is read by reflection from the chart view, through pie.
 */
package com.valdenia.election;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;

import com.valdenia.election.chart.ChartMainActivity;
import com.valdenia.election.chart.PieChartBuilder;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalActivity;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;

import java.lang.reflect.Field;

/** The three charts from the home grid's "charts" item carry the voters' counts. */
public class ChartsTest extends AppTestBase {

	@Test
	public void chartsShowVoterCounts() throws Exception {
		activate();
		// Expected counts: surname पाटील 3 and शिंदे 1; colour red 2, out of three colours in all;
		// sex पुरुष 3 and स्त्री 1.
		String[][] rows = { { "पाटील", "red", "पुरुष" }, { "पाटील", "red", "स्त्री" }, { "पाटील", "green", "पुरुष" },
				{ "शिंदे", "white", "पुरुष" } };
		for (int i = 0; i < rows.length; i++) {
			voter("id", i + 1, "assembly_no", 1, "part_no", 1, "srno", i + 1, "l_last_name", rows[i][0], "color",
					rows[i][1], "l_sex", rows[i][2]);
		}
		Activity home = launch(braralor.member40626.alldata.MainActivity.class);
		// home grid: search, lists, survey, charts, other...
		((GridView) home.findViewById(R.id.homeGridView)).performItemClick(null, 3, 3);
		ChartMainActivity charts = (ChartMainActivity) follow();
		GridView grid = (GridView) charts.findViewById(R.id.gridView1);

		grid.performItemClick(null, 0, 0);
		Activity bar = follow();
		assertEquals(GraphicalActivity.class, bar.getClass());
		XYSeries s = ((XYMultipleSeriesDataset) bar.getIntent().getSerializableExtra(ChartFactory.DATASET)).getSeriesAt(0);
		assertEquals(2, s.getItemCount());
		// Bar values: पाटील's three voters come first and शिंदे's one second.
		assertEquals(3, s.getY(0), 0);
		assertEquals(1, s.getY(1), 0);

		grid.performItemClick(null, 1, 1);
		CategorySeries color = pie(follow());
		assertEquals(3, color.getItemCount());
		assertEquals(2, color.getValue(0), 0);
		// The colour pie names each category by the label of the stored colour key, not by the key
		// itself.
		assertEquals(BaseActivity.braralorLabels.get("red"), color.getCategory(0));

		grid.performItemClick(null, 2, 2);
		CategorySeries sex = pie(follow());
		assertEquals("पुरुष", sex.getCategory(0));
		assertEquals(3, sex.getValue(0), 0);
		assertEquals(1, sex.getValue(1), 0);
	}

	/** The series the pie screen's chart view draws. */
	private static CategorySeries pie(Activity screen) throws Exception {
		assertEquals(PieChartBuilder.class, screen.getClass());
		Object view = screen.findViewById(android.R.id.content);
		// The content root's first child is the chart view, and its private series field is read
		// reflectively.
		view = ((android.view.ViewGroup) view).getChildAt(0);
		Field f = view.getClass().getDeclaredField("series");
		f.setAccessible(true);
		return (CategorySeries) f.get(view);
	}
}
