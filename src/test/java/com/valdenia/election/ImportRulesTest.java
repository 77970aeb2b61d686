/*
 * Runs a full list import from settings on a one-row sheet to pin down how its cells land in
 * voters. The header includes junk, which is no voters column, and the full_name cell holds the
 * text NULL. After Done, the query reads back id 5, the mobile number, assembly 1 and part 1. Both
 * full_name and the trailing empty demands come back as empty strings rather than SQL NULL, which
 * ifnull would print as null.
 */
package com.valdenia.election;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdenia.election.data.MasterDataImportActivityOnline;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.settings.SettingsActivity;

import org.junit.Test;

/** The list import's sheet rules: header cells map to voters columns by name, and a NULL cell. */
public class ImportRulesTest extends AppTestBase {

	@Test
	public void listImportSkipsUnknownHeadersAndStoresNullAsEmpty() throws Exception {
		activate();
		startServer();
		customer("1", "1", "is_expired", false);
		write("lists/e1/1/dv2/1_1.tsv", "mobile_no1\tjunk\tid\tfull_name\tassembly_no\tpart_no\tdemands\n"
				+ "9876543210\tzz\t5\tNULL\t1\t1\t\n");
		BaseActivity.appInfo = new VoterDao(app).getApplicationInformation();
		launch(SettingsActivity.class).openMasterDataImport(null);
		MasterDataImportActivityOnline screen = (MasterDataImportActivityOnline) follow();
		TextView status = (TextView) screen.findViewById(R.id.importStatus);
		// Waits until the server reply is handled before the village at spinner position 1 is
		// chosen.
		waitFor(() -> !status.getText().toString().startsWith("Contacting"));
		((Spinner) screen.findViewById(R.id.villageSpinner)).setSelection(1);
		waitFor(() -> ((LinearLayout) screen.findViewById(R.id.parts)).getChildCount() > 0);
		screen.findViewById(R.id.download).performClick();
		waitFor(() -> status.getText().toString().equals("Done"));

		assertEquals("Done", status.getText().toString());
		assertEquals("5|9876543210|1|1||", query("select id||'|'||mobile_no1||'|'||assembly_no||'|'||part_no||'|'"
				+ "||ifnull(full_name,'null')||'|'||ifnull(demands,'null') from voters"));
	}
}
