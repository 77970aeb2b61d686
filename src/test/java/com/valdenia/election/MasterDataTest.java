/*
 * Tests the online list import and the list update against list files written for the server, then
 * checks the voters and assembly_parts tables. openImport and startUpdate share one path: set up
 * the server and customer, open the screen from settings, wait for the first status, then choose
 * parts and download. Each step polls the status text because the work finishes asynchronously.
 * sheetWithMissingCells builds an .xls inside a zip in a temp folder and returns a file: URL that
 * replaces the data server URL, so the screen downloads that sheet. The update tests cover survey
 * data kept across a new data version, matching rows under a new id version, and a failed copy.
 */
package com.valdenia.election;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdenia.election.data.MasterDataImportActivityOnline;
import com.valdenia.election.data.UpdateMasterDataActivityOnline;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.net.AppInfoFromServer;
import com.valdenia.election.settings.SettingsActivity;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

	/**
	 * Part 1-1's list (dv2) as a sheet whose blank cells are missing, not empty cells (the server
	 * stand-in makes every cell), in a local folder; returns the data server URL that reaches it.
	 */
	private static String sheetWithMissingCells(String text) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("voters");
		String[] lines = text.split("\n");
		for (int r = 0; r < lines.length; r++) {
			// The -1 limit keeps trailing empty fields, so a row ending in tabs still yields one
			// entry per header column.
			String[] cells = lines[r].split("\t", -1);
			HSSFRow row = sheet.createRow(r);
			for (int c = 0; c < cells.length; c++)
				if (!cells[c].isEmpty())
					row.createCell(c).setCellValue(cells[c]);
		}
		File dir = Files.createTempDirectory("lists").toFile();
		// Mirrors the lists/e1/1/dv2/1_1.tsv path used by the other tests, with the sheet stored
		// as 1_1.xls inside the zip.
		File zip = new File(dir, "e1/1/dv2/1_1.zip");
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("1_1.xls"));
		wb.write(out);
		out.close();
		// The URL points at the temp folder, and the zip sits under it at the relative path above.
		return "file:" + dir.getPath();
	}

	private MasterDataImportActivityOnline openImport() throws Exception {
		BaseActivity.appInfo = new VoterDao(app).getApplicationInformation();
		launch(SettingsActivity.class).openMasterDataImport(null);
		MasterDataImportActivityOnline screen = (MasterDataImportActivityOnline) follow();
		// The status reads "Contacting…" while the server is queried, and any other text means the
		// reply has been handled.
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
		// The part of the chosen village comes pre-checked. After the download its checkbox is
		// disabled and assembly_parts marks it selected.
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

	@Test
	public void importKeepsColumnsOfMissingCells() throws Exception {
		activate();
		startServer();
		customer("1", "1", "is_expired", false);
		MasterDataImportActivityOnline screen = openImport();
		// appInfoFromServer is private, so it is reached by reflection. Its data server URL is
		// swapped before a village is picked, so the download reads the local sheet.
		Field info = MasterDataImportActivityOnline.class.getDeclaredField("appInfoFromServer");
		info.setAccessible(true);
		// a blank vcardid in the middle of a row, and a row whose last cells are blank
		((AppInfoFromServer) info.get(screen)).customer_info.data_server_url = sheetWithMissingCells(HEADER
				+ "1\tAsha Ram Patil\t\t1\t1\t1\tPatil\tAsha\tRam\n2\tVikas Patil\tV2\t1\t1\t2\n");
		((Spinner) screen.findViewById(R.id.villageSpinner)).setSelection(1);
		waitFor(() -> ((LinearLayout) screen.findViewById(R.id.parts)).getChildCount() > 0);
		screen.findViewById(R.id.download).performClick();
		waitFor(() -> status(screen).equals("Done"));

		assertEquals("Done", status(screen));
		// Row 1's blank vcardid and row 2's missing last two cells come back empty, and srno and
		// e_last_name still land in their own columns.
		assertEquals("1||1|Patil|Asha,2|V2|2||", query("select group_concat(v) from (select id||'|'||vcardid||'|'||srno"
				+ "||'|'||e_last_name||'|'||e_first_name v from voters order by id)"));
	}

	@Test
	public void importSelectAllWithoutServerKeepsScreen() throws Exception {
		activate();
		startServer(); // no customer record: the server answers nothing usable
		MasterDataImportActivityOnline screen = openImport();
		assertEquals("Unable to connect server ! Please Check Internet Connection", status(screen));
		// With no usable server data, select all adds no part boxes.
		screen.findViewById(R.id.selectAll).performClick();
		assertEquals(0, ((LinearLayout) screen.findViewById(R.id.parts)).getChildCount());
	}

	/** Part 1-1 held at data version 1 with the given id version; the server has version 2. */
	private UpdateMasterDataActivityOnline update(int idversion, String rows) throws Exception {
		UpdateMasterDataActivityOnline screen = startUpdate(idversion, HEADER + rows, false);
		waitFor(() -> status(screen).equals("Done"));
		assertEquals("Done", status(screen));
		return screen;
	}

	/** Starts the update of part 1-1 to the list text (header and rows), served as a sheet with missing cells if asked. */
	private UpdateMasterDataActivityOnline startUpdate(int idversion, String text, boolean missingCells) throws Exception {
		startServer();
		customer("1", "1", "is_expired", false, "is_allowupdate", true);
		write("lists/e1/1/dv2/1_1.tsv", text);
		sql("insert into assembly_parts (assembly_no, part_no, dataversion, idversion) values (1, 1, 1, ?)", idversion);
		launch(SettingsActivity.class).openListUpdate(null);
		UpdateMasterDataActivityOnline screen = (UpdateMasterDataActivityOnline) follow();
		// The URL is swapped only after "Update Available", once appInfoFromServer holds the
		// customer info to change.
		waitFor(() -> status(screen).startsWith("Update Available"));
		if (missingCells)
			screen.appInfoFromServer.customer_info.data_server_url = sheetWithMissingCells(text);
		screen.findViewById(R.id.download).performClick();
		// Waits for the progress bar to hide rather than for Done, so failed updates can be
		// inspected too.
		waitFor(() -> screen.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
		return screen;
	}

	@Test
	public void updateKeepsColumnsOfMissingCellsAndUnknownHeaders() throws Exception {
		activate();
		voter("id", 1, "assembly_no", 1, "part_no", 1, "srno", 1, "full_name", "Asha Patil", "mobile_no1", "9000000001");
		// junk is no voters column; row 1 has a blank vcardid, row 3 blank cells up to its end
		UpdateMasterDataActivityOnline screen = startUpdate(1, "id\tfull_name\tjunk\tvcardid\tsrno\tassembly_no\tpart_no\te_last_name\n"
				+ "1\tAsha Ram Patil\tzz\t\t1\t1\t1\tPatil\n3\tNew Voter\t\tV3\t2\t1\t1\n", true);

		assertEquals("Done", status(screen));
		// Voter 1 keeps mobile_no1 9000000001 and ignores junk, and its blank vcardid stays empty.
		// New voter 3's missing cells give an empty e_last_name and mobile_no1.
		assertEquals("1|Asha Ram Patil||1|Patil|9000000001,3|New Voter|V3|2||", query("select group_concat(v) from (select id"
				+ "||'|'||full_name||'|'||vcardid||'|'||srno||'|'||e_last_name||'|'||mobile_no1 v from voters order by id)"));
	}

	/** A database error while the part is replaced keeps the part's voters and its version, and the screen can close. */
	@Test
	public void updateFailedCopyKeepsPart() throws Exception {
		activate();
		voter("id", 1, "assembly_no", 1, "part_no", 1, "srno", 1, "full_name", "Asha Patil", "mobile_no1", "9000000001");
		voter("id", 2, "assembly_no", 1, "part_no", 1, "srno", 2, "full_name", "Old Voter");
		// The trigger aborts every insert into voters, so copying the new rows fails.
		sql("create trigger copy_fails before insert on voters begin select raise(abort, 'database or disk is full'); end");
		UpdateMasterDataActivityOnline screen = startUpdate(1, HEADER + "1\tAsha Ram Patil\tV1\t1\t1\t1\tPatil\tAsha\tRam\n", false);

		// Both old voters remain and dataversion stays 1, so the part is exactly as before the
		// attempt.
		assertEquals("1,2", query("select group_concat(id) from (select id from voters where assembly_no=1 and part_no=1 order by id)"));
		assertEquals("1", query("select dataversion from assembly_parts"));
		CheckBox part = (CheckBox) ((LinearLayout) screen.findViewById(R.id.parts)).getChildAt(0);
		// The part's text is not green, which the test takes to mean it was not marked as updated.
		assertTrue(part.getCurrentTextColor() != Color.GREEN);
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void updateReplacesPartKeepingSurveyData() throws Exception {
		activate();
		voter("id", 1, "assembly_no", 1, "part_no", 1, "srno", 1, "full_name", "Asha Patil", "mobile_no1", "9000000001",
				"color", "red", "demands", "road");
		voter("id", 2, "assembly_no", 1, "part_no", 1, "srno", 2, "full_name", "Old Voter");
		update(1, "1\tAsha Ram Patil\tV1\t1\t1\t1\tPatil\tAsha\tRam\n3\tNew Voter\t\t1\t1\t2\tMore\tNew\t\n");

		// Voter 2, absent from the new list, is removed. Voter 1 takes the new full_name and srno
		// but keeps mobile_no1, color and demands. New voter 3 gets color white.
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
		// Local idversion 0 differs from the server's 1, so ids are not matched. New id 1 (Asha
		// Patil) matches old id 2 by full_name and takes 222. New id 2 matches old id 3 on
		// More/Ravi/S and takes 333. New id 3 matches old id 1 by vcardid V1 and takes 111. New id
		// 4 matches nothing, so its mobile_no1 is empty.
		update(0, "1\tAsha Patil\t\t1\t1\t1\t\t\t\n2\t\t\t1\t1\t2\tMore\tRavi\tS\n"
				+ "3\tNew Name\tV1\t1\t1\t3\t\t\t\n4\tNobody\t\t1\t1\t4\t\t\t\n");

		assertEquals("222,333,111,", query("select group_concat(mobile_no1) from (select mobile_no1 from voters order by id)"));
		assertEquals("1", query("select idversion from assembly_parts"));
	}

	/** An old row with no vcardid and no full_name (NULL) matches by name parts, and later rows still carry over. */
	@Test
	public void updateCarriesSurveyPastNullKeys() throws Exception {
		activate();
		voter("id", 1, "assembly_no", 1, "part_no", 1, "srno", 1, "e_last_name", "More", "e_first_name", "Ravi",
				"e_middle_name", "S", "mobile_no1", "333");
		// Nulls both keys on voter 1, so the vcardid and full_name comparisons meet NULL before
		// the name parts are tried.
		sql("update voters set vcardid=null, full_name=null");
		voter("id", 2, "assembly_no", 1, "part_no", 1, "srno", 2, "vcardid", "V1", "mobile_no1", "111");
		update(0, "1\tNew Name\tV1\t1\t1\t1\t\t\t\n2\t\t\t1\t1\t2\tMore\tRavi\tS\n");

		// New id 1 takes 111 from old voter 2 through V1, and new id 2 takes 333 from old voter 1
		// through its name parts.
		assertEquals("111,333", query("select group_concat(mobile_no1) from (select mobile_no1 from voters order by id)"));
	}
}
