package com.valdenia.election;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdenia.election.data.MasterDataImportActivityOnline;
import com.valdenia.election.data.UpdateMasterDataActivityOnline;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.settings.SettingsActivity;

import org.junit.Test;

/**
 * Lists from the server stand-in: the import of a chosen part, the refusal of an expired customer,
 * and the update to a newer data version that keeps the survey data.
 */
public class MasterDataTest extends AppTestBase {

	/** Sheet columns in another order than the voters table's, as the server may send them. */
	private static final String HEADER = "id\tfull_name\tvcardid\tpart_no\tassembly_no\tsrno\te_last_name\te_first_name\te_middle_name\n";

	private static String status(Activity screen) {
		return ((TextView) screen.findViewById(R.id.importStatus)).getText().toString();
	}

	private MasterDataImportActivityOnline openImport() throws Exception {
		BaseActivity.appInfo = new VoterDao(app).getApplicationInformation();
		launch(SettingsActivity.class).openMasterDataImport(null);
		MasterDataImportActivityOnline screen = (MasterDataImportActivityOnline) follow();
		waitFor(() -> !status(screen).startsWith("Contacting"));
		return screen;
	}

	@Test
	public void importDownloadsChosenPart() throws Exception {
		activate();
		startServer();
		customer("1", "1", "is_expired", false);
		write("lists/e1/1/dv2/1_1.tsv", HEADER + "1\tAsha Ram Patil\tV1\t1\t1\t1\tPatil\tAsha\tRam\n"
				+ "2\tVikas Ram Patil\t\t1\t1\t2\tPatil\tVikas\tRam\n");
		MasterDataImportActivityOnline screen = openImport();
		assertEquals("Please select lists to download", status(screen));

		Spinner villages = (Spinner) screen.findViewById(R.id.villageSpinner);
		villages.setSelection(1);
		waitFor(() -> ((LinearLayout) screen.findViewById(R.id.parts)).getChildCount() > 0);
		CheckBox part = (CheckBox) ((LinearLayout) screen.findViewById(R.id.parts)).getChildAt(0);
		assertTrue(part.isChecked());
		screen.findViewById(R.id.download).performClick();
		waitFor(() -> status(screen).equals("Done"));

		assertEquals("Done", status(screen));
		assertFalse(part.isEnabled());
		assertEquals("2", query("select count(*) from voters where assembly_no=1 and part_no=1"));
		assertEquals("Asha Ram Patil|V1|1", query("select full_name||'|'||vcardid||'|'||srno from voters where id=1"));
		assertEquals("1", query("select selected from assembly_parts where assembly_no=1 and part_no=1"));
	}

	@Test
	public void importRefusesExpiredCustomer() throws Exception {
		activate();
		startServer();
		customer("1", "1", "is_expired", true);
		MasterDataImportActivityOnline screen = openImport();
		assertEquals("Your Service Has Been Expired, Please Contact Us For Update", status(screen));
		assertFalse(screen.findViewById(R.id.download).isEnabled());
	}

	/** Part 1-1 held at data version 1 with the given id version; the server has version 2. */
	private UpdateMasterDataActivityOnline update(int idversion, String rows) throws Exception {
		startServer();
		customer("1", "1", "is_expired", false, "is_allowupdate", true);
		write("lists/e1/1/dv2/1_1.tsv", HEADER + rows);
		sql("insert into assembly_parts (assembly_no, part_no, dataversion, idversion) values (1, 1, 1, ?)", idversion);
		launch(SettingsActivity.class).openListUpdate(null);
		UpdateMasterDataActivityOnline screen = (UpdateMasterDataActivityOnline) follow();
		waitFor(() -> status(screen).startsWith("Update Available"));
		screen.findViewById(R.id.download).performClick();
		waitFor(() -> status(screen).equals("Done"));
		assertEquals("Done", status(screen));
		return screen;
	}

	@Test
	public void updateReplacesPartKeepingSurveyData() throws Exception {
		activate();
		voter("id", 1, "assembly_no", 1, "part_no", 1, "srno", 1, "full_name", "Asha Patil", "mobile_no1", "9000000001",
				"color", "red", "demands", "road");
		voter("id", 2, "assembly_no", 1, "part_no", 1, "srno", 2, "full_name", "Old Voter");
		update(1, "1\tAsha Ram Patil\tV1\t1\t1\t1\tPatil\tAsha\tRam\n3\tNew Voter\t\t1\t1\t2\tMore\tNew\t\n");

		assertEquals("1,3", query("select group_concat(id) from (select id from voters order by id)"));
		assertEquals("Asha Ram Patil|1|9000000001|red|road",
				query("select full_name||'|'||srno||'|'||mobile_no1||'|'||color||'|'||demands from voters where id=1"));
		assertEquals("New Voter|2|white", query("select full_name||'|'||srno||'|'||color from voters where id=3"));
		assertEquals("2", query("select dataversion from assembly_parts"));
	}

	/** New id version: ids name other voters, so rows match by vcardid, else full_name, else name parts. */
	@Test
	public void updateMatchesByVcardidThenNames() throws Exception {
		activate();
		voter("id", 1, "assembly_no", 1, "part_no", 1, "srno", 1, "vcardid", "V1", "full_name", "Old Name", "mobile_no1", "111");
		voter("id", 2, "assembly_no", 1, "part_no", 1, "srno", 2, "full_name", "Asha Patil", "mobile_no1", "222");
		voter("id", 3, "assembly_no", 1, "part_no", 1, "srno", 3, "e_last_name", "More", "e_first_name", "Ravi",
				"e_middle_name", "S", "mobile_no1", "333");
		update(0, "1\tAsha Patil\t\t1\t1\t1\t\t\t\n2\t\t\t1\t1\t2\tMore\tRavi\tS\n"
				+ "3\tNew Name\tV1\t1\t1\t3\t\t\t\n4\tNobody\t\t1\t1\t4\t\t\t\n");

		assertEquals("222,333,111,", query("select group_concat(mobile_no1) from (select mobile_no1 from voters order by id)"));
		assertEquals("1", query("select idversion from assembly_parts"));
	}
}
