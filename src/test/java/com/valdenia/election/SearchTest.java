/*
 * Tests voter search reached from the home grid and from the lists menu. It seeds voters through
 * SQL, then waits on the screen's title text, adapter count or progress view, because loading runs
 * in the background. The paging test loads 150 rows in pages and filters by name, including a text
 * change made while a page is still loading. The second test checks that the advanced and by-age
 * screens hand on a search that lists only the matching ids.
 */
package com.valdenia.election;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import braralor.member40626.alldata.MainActivity;

import com.valdenia.election.lists.ListsTypesActivity;
import com.valdenia.election.searchvoter.AdvanceSearchVoterActivity;
import com.valdenia.election.searchvoter.SearchVoterActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Voter search from the home grid, and the advanced and by-age searches from the lists menu. */
public class SearchTest extends AppTestBase {


	private static String total(int n) {
		// Builds the start of the search title, e.g. total(150) gives the "total" label, then " :
		// 150 ,". Callers match it with startsWith, so any text after the count is ignored.
		return BaseActivity.braralorLabels.get("total") + " : " + n + " ,";
	}


	/** The ids the search screen lists once loaded. */
	private List<String> ids(SearchVoterActivity s) throws Exception {
		// The voters are read only once the progress view is no longer VISIBLE, so a list still
		// loading is not taken half-filled.
		waitFor(() -> s.findViewById(R.id.searchProgress).getVisibility() != View.VISIBLE);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < s.voters.size(); i++) {
			ids.add(s.voters.get(i).getId());
		}
		return ids;
	}

	@Test
	public void searchPagesAndFiltersByName() throws Exception {
		activate();
		// 150 voters: even ids पाटील (Patil), odd ids शिंदे (Shinde)
		sql("with recursive n(i) as (select 1 union all select i+1 from n where i<150) "
				+ "insert into voters (id, assembly_no, part_no, srno, e_last_name, l_last_name, l_first_name) "
				+ "select i, 1, 1, i, case when i%2=0 then 'Patil' else 'Shinde' end, "
				+ "case when i%2=0 then 'पाटील' else 'शिंदे' end, 'राम'||i from n");
		// Item 0 of the home grid opens the voter search, which follow() then returns.
		Activity home = launch(MainActivity.class);
		((GridView) home.findViewById(R.id.homeGridView)).performItemClick(null, 0, 0);
		SearchVoterActivity search = (SearchVoterActivity) follow();
		ListView list = (ListView) search.findViewById(R.id.voterListView);
		waitFor(() -> title(search).startsWith(total(150)));
		assertTrue(title(search), title(search).startsWith(total(150)));
		// Only a first page of 100 rows loads. Selecting row 80 near its end loads the other 50,
		// giving 150.
		assertEquals(100, list.getAdapter().getCount());
		list.setSelection(80);
		waitFor(() -> list.getAdapter().getCount() == 150);
		assertEquals(150, list.getAdapter().getCount());

		EditText text = (EditText) search.findViewById(R.id.searchString);
		// The English name Patil finds no one while पाटील finds all 75 even ids, so this filter
		// matches the local last-name column.
		text.setText("Patil");
		waitFor(() -> title(search).startsWith(total(0)));
		assertEquals(0, list.getAdapter().getCount());
		text.setText("पाटील");
		waitFor(() -> title(search).startsWith(total(75)));
		assertEquals(75, list.getAdapter().getCount());
		assertEquals("पाटील", search.voters.get(74).getLastName());

		// a page still loading when the text changes adds none of its rows to the new list
		text.setText("");
		waitFor(() -> title(search).startsWith(total(150)));
		list.setSelection(0);
		// Clearing the text and returning to the top brings back one 100-row page, so selecting
		// row 80 starts a second page load. Waiting for the progress view makes the text change
		// land while that page is in flight.
		waitFor(() -> list.getAdapter().getCount() == 100);
		list.setSelection(80);
		waitFor(() -> search.findViewById(R.id.searchProgress).getVisibility() == View.VISIBLE);
		text.setText("पाटील");
		waitFor(() -> title(search).startsWith(total(75)));
		// Exactly 75 shows the in-flight page's rows were dropped; had they been added, the count
		// would be higher.
		assertEquals(75, list.getAdapter().getCount());
	}

	@Test
	public void advancedAndAgeSearchListTheirVoters() throws Exception {
		activate();
		voter("id", 1, "srno", 1, "age", 30, "e_last_name", "Patil", "e_first_name", "Ram");
		voter("id", 2, "srno", 2, "age", 22, "e_last_name", "Patil", "e_first_name", "Sita");
		voter("id", 3, "srno", 3, "age", 25, "e_last_name", "Shinde", "e_first_name", "Ram");
		voter("id", 4, "srno", 4, "age", 17, "e_last_name", "Pawar", "e_first_name", "Ramesh");
		ListsTypesActivity lists = launch(ListsTypesActivity.class);
		ListView rows = (ListView) lists.findViewById(R.id.listsListView);

		// Row 0 of the lists menu opens the advanced search.
		click(rows, 0);
		AdvanceSearchVoterActivity advance = (AdvanceSearchVoterActivity) follow();
		((EditText) advance.findViewById(R.id.txtlastName)).setText("Patil");
		((EditText) advance.findViewById(R.id.txtFirstName)).setText("Ram");
		advance.advanceSearch(new View(advance));
		// Patil plus Ram leaves only voter 1: Sita is not Ram, Shinde fails the last name, and
		// Pawar fails it too, even though Ramesh contains Ram.
		assertEquals(List.of("1"), ids((SearchVoterActivity) follow()));

		for (int i = 0; i < rows.getCount(); i++) {
			// The by-age row is found by its label instead of a fixed position.
			if (rows.getAdapter().getItem(i).equals(BaseActivity.braralorLabels.get("by_age"))) {
				click(rows, i);
			}
		}
		AdvanceSearchVoterActivity byAge = (AdvanceSearchVoterActivity) follow();
		// The by-age screen hides the name fields.
		assertEquals(View.GONE, byAge.findViewById(R.id.txtlastName).getVisibility());
		((EditText) byAge.findViewById(R.id.txtFromAge)).setText("18");
		((EditText) byAge.findViewById(R.id.txtToAge)).setText("25");
		byAge.advanceSearch(new View(byAge));
		// Ages 18 to 25 inclusive keep voter 2 (22) and voter 3 (25); 30 and 17 fall outside.
		assertEquals(List.of("2", "3"), ids((SearchVoterActivity) follow()));
	}
}
