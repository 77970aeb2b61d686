/*
 * Exercises the home grid of MainActivity: which labels appear for each brandname in
 * applicationinfo, how recycled cells rebind, where the first five items lead, the language
 * dialog, label sync and the DIGIFACE About Us item. Grid contents are compared as label lists
 * built from BaseActivity.braralorLabels. The last test calls ExceptionHandler directly through a
 * context whose startActivity records the intent and then throws. It then opens the crash report
 * screen with the captured intent.
 */
package com.valdenia.election;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import braralor.member40626.alldata.MainActivity;
import braralor.member40626.alldata.survey.SurveyOptionsActivity;

import com.valdenia.election.chart.ChartMainActivity;
import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.crashreport.SendCrashedReportActivity;
import com.valdenia.election.lists.ListsTypesActivity;
import com.valdenia.election.searchvoter.SearchVoterActivity;
import com.valdenia.election.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home grid: items per brand, where each leads, language change, label sync; About Us and the crash report. */
public class HomeTest extends AppTestBase {

	@Test
	public void gridItemsPerBrand() throws Exception {
		activate();
		// Each row pairs a brandname with its expected item keys in order: Sattadhish and RajMarg
		// drop charts, and DIGIFACE adds aboutus. The brand also serves as the assertion message.
		String[][] brands = {
				{ "", "search lists survey charts other language synclabels" },
				{ "Minister", "search lists survey charts other language synclabels" },
				{ "VoterApps", "search lists survey charts other language synclabels" },
				{ "Sattadhish", "search lists survey other language synclabels" },
				{ "RajMarg", "search lists survey other language synclabels" },
				{ "DIGIFACE", "search lists survey other language synclabels aboutus" } };
		for (String[] b : brands) {
			sql("update applicationinfo set brandname=?", b[0]);
			assertEquals(b[0], labels(b[1].split(" ")), items(launch(MainActivity.class)));
		}
	}

	@Test
	public void recycledGridCellShowsItsOwnItem() throws Exception {
		activate();
		for (String brand : new String[] { "", "Minister", "VoterApps", "Sattadhish", "DIGIFACE" }) {
			sql("update applicationinfo set brandname=?", brand);
			GridView grid = (GridView) launch(MainActivity.class).findViewById(R.id.homeGridView);
			assertRebinds(grid.getAdapter(), grid);
		}
		// The VoterApps adapter is checked on its own as well, built directly with three labels
		// and a null third argument.
		ArrayList<String> values = new ArrayList<String>(labels("search", "lists", "synclabels"));
		assertRebinds(new braralor.member40626.alldata.adapters.MainGridAdapterVoterApps(app, values, null), new GridView(app));
	}

	@Test
	public void gridItemsOpenTheirScreens() throws Exception {
		activate();
		MainActivity home = launch(MainActivity.class);
		Class<?>[] screens = { SearchVoterActivity.class, ListsTypesActivity.class, SurveyOptionsActivity.class,
				ChartMainActivity.class, SettingsActivity.class };
		for (int i = 0; i < screens.length; i++) {
			click(home, i);
			assertEquals(screens[i], follow().getClass());
		}
	}

	@Test
	public void languageChangeSwitchesToEnglish() throws Exception {
		activate();
		MainActivity home = launch(MainActivity.class);
		// In the default grid, position 5 is the language item.
		click(home, 5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// English is listed first. Choosing it starts a new home screen, finishes the old one and
		// sets LANG_PREF to "e". The synclabels item keeps its key as its text.
		assertEquals("English", shadowOf(dialog).getItems()[0].toString());
		shadowOf(dialog).clickOnItem(0);

		Activity again = follow();
		assertTrue(home.isFinishing());
		assertEquals("e", BaseActivity.LANG_PREF);
		assertEquals(Arrays.asList("Search", "Lists", "Survey", "Charts", "Other", "Language", "synclabels"), items(again));
	}

	@Test
	public void syncLabelsShowsServersLabels() throws Exception {
		activate();
		startServer();
		StringBuilder json = new StringBuilder("[");
		// Builds a JSON array of six label objects with English, Marathi and Hindi names.
		// Synclabels has no entry, and the expected list below keeps its raw key.
		for (String key : "search lists survey charts other language".split(" ")) {
			json.append(json.length() > 1 ? "," : "").append("{\"key\":\"" + key + "\",\"name_english\":\"" + key
					+ "-en\",\"name_marathi\":\"" + key + "-mr\",\"name_hindi\":\"" + key + "-hi\"}");
		}
		write("labels.json", json.append("]").toString());
		MainActivity home = launch(MainActivity.class);
		click(home, 6);
		// The sync completes asynchronously, so the test polls until some next activity has been
		// started.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

		Activity again = follow();
		assertTrue(home.isFinishing());
		// The restarted grid shows the Marathi names, and all six entries are stored in labels.
		assertEquals(Arrays.asList("search-mr", "lists-mr", "survey-mr", "charts-mr", "other-mr", "language-mr", "synclabels"), items(again));
		assertEquals("6", query("select count(*) from labels"));
	}

	@Test
	public void digifaceAboutUs() throws Exception {
		activate();
		sql("update applicationinfo set brandname='DIGIFACE'");
		MainActivity home = launch(MainActivity.class);
		// DIGIFACE has no charts item, so position 6 is aboutus.
		click(home, 6);
		Activity about = follow();
		assertEquals(AboutUs.class, about.getClass());
		assertTrue(texts(about).contains(app.getString(R.string.screens_about_us_text)));
	}

	@Test
	public void uncaughtExceptionOpensCrashReport() throws Exception {
		// the handler ends the process after starting the report: stop it there
		List<Intent> started = new ArrayList<Intent>();
		// startActivity throws right after recording the intent, so uncaughtException stops there
		// instead of ending the process. The catch below swallows that throw.
		ContextWrapper context = new ContextWrapper(app) {
			@Override
			public void startActivity(Intent intent) {
				started.add(intent);
				throw new IllegalStateException("stop before exit");
			}
		};
		try {
			new ExceptionHandler(context).uncaughtException(Thread.currentThread(), new RuntimeException("boom-42"));
		} catch (IllegalStateException expected) {
		}
		Activity report = launch(SendCrashedReportActivity.class, started.get(0));
		String shown = texts(report).toString();
		assertTrue(shown, shown.contains("java.lang.RuntimeException: boom-42"));
		// The report carries the stack trace, so this test method's own frame appears in the text.
		assertTrue(shown, shown.contains("HomeTest.uncaughtExceptionOpensCrashReport"));
	}

	private static void click(Activity home, int position) {
		GridView grid = (GridView) home.findViewById(R.id.homeGridView);
		// The visible child at that position is passed as the clicked view, with 0 as the id.
		grid.performItemClick(grid.getChildAt(position), position, 0);
	}

	/** Each position's cell, made from another position's recycled cell, shows that position's label and icon. */
	private static void assertRebinds(ListAdapter adapter, ViewGroup parent) {
		// Cell 0 is reused as convertView for every later position, and each result must match a
		// cell made from scratch.
		View recycled = adapter.getView(0, null, parent);
		for (int i = 1; i < adapter.getCount(); i++) {
			View fresh = adapter.getView(i, null, parent);
			View cell = adapter.getView(i, recycled, parent);
			assertEquals(texts(fresh), texts(cell));
			assertEquals(icon(fresh), icon(cell));
		}
	}

	private static int icon(View cell) {
		// The icon is identified by the resource id its drawable was created from, read through
		// the Robolectric shadow.
		return shadowOf(((ImageView) cell.findViewById(R.id.grid_item_image)).getDrawable()).getCreatedFromResId();
	}

	private static List<String> items(Activity home) {
		return texts(home.findViewById(R.id.homeGridView));
	}

	private static List<String> labels(String... keys) {
		List<String> out = new ArrayList<String>();
		for (String key : keys) {
			out.add(BaseActivity.braralorLabels.get(key));
		}
		return out;
	}
}
