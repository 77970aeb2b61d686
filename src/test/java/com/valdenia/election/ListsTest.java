package com.valdenia.election;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.valdenia.election.lists.ListByActivity;
import com.valdenia.election.lists.ListsTypesActivity;
import com.valdenia.election.searchvoter.SearchVoterActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Every row of the lists menu, on three voters. */
public class ListsTest extends AppTestBase {

	/** Row key, voters column, the value of voters 1 and 2, the value of voter 3. */
	private static final String[][] LIST_BY = { { "by_village", "l_village", "गाव", "नगर" },
			{ "by_part_no", "part_no", "1", "2" }, { "by_address", "l_address", "A1", "A2" },
			{ "by_last_name", "l_last_name", "पाटील", "शिंदे" }, { "by_boothaddress", "l_boothaddress", "B1", "B2" },
			{ "by_color", "color", "red", "green" }, { "by_cast_name", "l_cast_name", "C1", "C2" },
			{ "by_profession_name", "l_profession_name", "P1", "P2" }, { "voted", "voted", "Yes", "No" },
			{ "by_newaddress", "l_newaddress", "N1", "N2" }, { "by_society", "society", "S1", "S2" },
			{ "by_gat", "l_gat", "G1", "G2" }, { "by_gan", "l_gan", "M1", "M2" } };

	private ListsTypesActivity lists;

	private static String label(String key) {
		return BaseActivity.braralorLabels.get(key);
	}


	/** Taps the menu row of the key and returns the screen it opens. */
	private <T> T open(String key) throws Exception {
		ListView rows = (ListView) lists.findViewById(R.id.listsListView);
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getAdapter().getItem(i).equals(label(key))) {
				click(rows, i);
			}
		}
		@SuppressWarnings("unchecked")
		T screen = (T) follow();
		return screen;
	}

	/** The ids a search screen lists once loaded, after its total: "n ids...". */
	private String listed(SearchVoterActivity s) throws Exception {
		// the total comes after the page: "total : n , list"; each title change inflates a new title view
		waitFor(() -> title(s).matches(label("total") + " : \\d+ ,.*"));
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < s.voters.size(); i++) {
			ids.add(s.voters.get(i).getId());
		}
		return title(s).replaceAll(" ,.*", "") + " " + ids;
	}


	@Test
	public void eachListShowsItsVoters() throws Exception {
		activate();
		sql("update applicationinfo set is_surname_available=1, is_survey=1, election_id=1003");
		voter("id", 1, "srno", 1, "l_first_name", "ब", "dead", "ú", "mobile_no1", "9876543210");
		voter("id", 2, "srno", 2, "l_first_name", "अ", "repeated", "ý");
		voter("id", 3, "srno", 3, "important", "*", "mobile_no2", "9000000000");
		for (String[] row : LIST_BY) {
			sql("update voters set " + row[1] + "=(case when id<3 then ? else ? end)", row[2], row[3]);
		}
		lists = launch(ListsTypesActivity.class);
		String total = label("total") + " : ";
		for (String[] row : LIST_BY) {
			ListByActivity by = open(row[0]);
			String x = row[0].equals("by_color") ? label(row[2]) : row[2];
			String y = row[0].equals("by_color") ? label(row[3]) : row[3];
			List<String> shown = List.of(x, total + 2, y, total + 1);
			waitFor(() -> Collections.indexOfSubList(texts(by), shown) >= 0);
			assertTrue(row[0] + " " + texts(by), Collections.indexOfSubList(texts(by), shown) >= 0);
			click((ListView) by.findViewById(R.id.listByListView), 0);
			assertEquals(row[0], total + "2 [1, 2]", listed((SearchVoterActivity) follow()));
		}
		assertEquals(total + "1 [1]", listed(open("dead")));
		assertEquals(total + "1 [2]", listed(open("repeated")));
		assertEquals(total + "1 [3]", listed(open("important")));
		SearchVoterActivity mobiles = open("mobile_no_list");
		assertEquals(total + "2 [1, 3]", listed(mobiles));
		// a name search within the list keeps its numbers: voter 3 (only a second number) is शिंदे
		((EditText) mobiles.findViewById(R.id.searchString)).setText("पाटील");
		assertEquals(total + "1 [1]", listed(mobiles));
		// by name: अ before ब, पाटील before शिंदे
		assertEquals(total + "3 [2, 1, 3]", listed(open("by_alphabets")));
	}
}
