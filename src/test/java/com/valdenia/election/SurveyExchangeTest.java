/*
 * Tests survey exchange through the export and import screens. A seeded app1 exports its selected
 * part 1/1 into a zip of xls workbooks, which is read back by skipping a 1030-byte lead and
 * finding columns by header; export also posts the zip to the server. Import takes the zip from
 * FileChooser or the server's listing; analysis fills importResult and adds import controls to ll,
 * and then the import runs. The tests check the match keys, fill-blank against overwrite, the
 * foreign-app key check and failures, using zips built by sheet(), entry() and zip() in the
 * export's layout.
 */
package com.valdenia.election;

import static com.valdenia.election.SurveyTest.options;
import static com.valdenia.election.SurveyTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valdenia.election.survey.ExportSurveyActivity;
import com.valdenia.election.survey.ImportSurveyActivity;
import com.valdenia.fileexplorer.FileChooser;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Survey export, its upload to the survey server, and survey import from a file and from the server. */
public class SurveyExchangeTest extends AppTestBase {

	/**
	 * Name of the export archive; the tests look for it both in election/export and on the server
	 * under survey/<app id>.
	 */
	private static final String ZIP = "Survey_app1__.zip";

	/** App app1 (key K1) holding part 1/1 (id version 3): voter 1 surveyed, voter 2 not. */
	private void seed(String serverUrl) {
		// app_id and key_desktop reappear in the exported app_info sheet; survey_server_url is
		// where export posts and where import lists files.
		sql("update applicationinfo set app_id='app1', key_desktop='K1', is_survey=1, survey_server_url=?", serverUrl);
		// selected=1 puts part 1/1 in the export, and idversion 3 is what the import later
		// compares to pick its match column.
		sql("insert into assembly_parts (assembly_no, part_no, dataversion, idversion, selected) values (1, 1, 2, 3, 1)");
		voter("id", 1, "assembly_no", 1, "part_no", 1, "vcardid", "V1", "mobile_no1", "9111111111", "color", "red",
				"demands", "Road", "voted", "Yes");
		voter("id", 2, "assembly_no", 1, "part_no", 1, "vcardid", "V2");
	}

	private File export(ExportSurveyActivity screen) throws Exception {
		screen.backupData(null);
		// The post button is enabled only after a successful export, so waiting on it means the
		// zip is complete.
		waitFor(() -> screen.findViewById(R.id.posttoserver).isEnabled());
		return new File(Environment.getExternalStorageDirectory(), "election/export/" + ZIP);
	}

	/** Voters now differ from the export: other ids and cards, voter 11 already has a mobile number. */
	private void otherVoters() {
		sql("delete from voters");
		// Voter 11 now carries V1, the surveyed voter's card, while id 1 carries V9, so matching
		// on id and on card give different rows.
		voter("id", 11, "assembly_no", 1, "part_no", 1, "vcardid", "V1", "mobile_no1", "9222222222");
		voter("id", 1, "assembly_no", 1, "part_no", 1, "vcardid", "V9");
	}

	private static Sheet sheet(File zip, String entry, String sheet) throws Exception {
		// Each xls entry begins with 1030 bytes that are skipped before POI reads the workbook;
		// entry() writes the same gap.
		try (ZipFile z = new ZipFile(zip); InputStream in = z.getInputStream(z.getEntry(entry))) {
			in.readNBytes(1030);
			return new HSSFWorkbook(in).getSheet(sheet);
		}
	}

	private static String cells(Row row, String... columns) {
		StringBuilder s = new StringBuilder();
		for (String c : columns) {
			int i = 0;
			// Each column is found by its header in row 0; a header that is missing runs past the
			// last cell and throws instead of returning a wrong cell.
			while (!row.getSheet().getRow(0).getCell(i).getStringCellValue().equals(c))
				i++;
			s.append(row.getCell(i).getStringCellValue()).append('|');
		}
		return s.toString();
	}

	private String votersNow() {
		// One space-separated string of id:mobile,color,demands,voted per voter, in the order
		// group_concat yields them.
		return query("select group_concat(id||':'||mobile_no1||','||color||','||demands||','||voted, ' ') from voters");
	}

	private static String result(ImportSurveyActivity screen) {
		return ((TextView) screen.findViewById(R.id.importResult)).getText().toString();
	}

	/** Picks a file through the file chooser, browsing the given rows, and waits for the analysis. */
	private void pick(ImportSurveyActivity screen, String... rows) throws Exception {
		// selectFile starts the chooser by intent. The test launches FileChooser with that intent,
		// taps through the rows, then hands the chooser's result back to the import screen as an
		// activity result.
		screen.selectFile(null);
		Intent request = nextStarted();
		FileChooser chooser = launch(FileChooser.class, request);
		for (String row : rows)
			tap((ListView) chooser.findViewById(R.id.fileListView), row);
		assertTrue(chooser.isFinishing());
		shadowOf(screen).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		// Analysis runs after the result arrives; any text in importResult means it has finished.
		waitFor(() -> !result(screen).isEmpty());
	}

	private void startImport(ImportSurveyActivity screen) throws Exception {
		((ViewGroup) screen.findViewById(R.id.ll)).getChildAt(0).performClick();
		waitFor(() -> result(screen).equals("Data Imported Successfully"));
		assertEquals("Data Imported Successfully", result(screen));
	}

	@Test
	public void exportWritesSurveyedVotersAndPostsToServer() throws Exception {
		startServer();
		seed("http://127.0.0.1:" + server.getPort());
		// options() and tap() come from SurveyTest and pick the survey menu entry.
		tap(options(this), "Export Survey");
		ExportSurveyActivity screen = (ExportSurveyActivity) follow();
		File zip = export(screen);

		Sheet voters = sheet(zip, "1_1.xls", "voters");
		// Last row index 1 means one data row under the header: only voter 1, the surveyed one, is
		// exported.
		assertEquals(1, voters.getLastRowNum());
		assertEquals("1|V1|9111111111|red|Road|Yes|", cells(voters.getRow(1), "id", "vcardid", "mobile_no1", "color", "demands", "voted"));
		assertEquals("app1|K1|", cells(sheet(zip, "app_info.xls", "applicationinfo").getRow(1), "app_id", "key_desktop"));

		screen.posttoserver(null);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("File " + ZIP + " uploaded (" + zip.length() + " bytes)", ShadowToast.getTextOfLatestToast());
		// The copy stored on the server must equal the local zip byte for byte.
		assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(new File(serverData, "survey/app1/" + ZIP).toPath()));
	}

	@Test
	public void importFromFileFillsBlanksThenOverwrites() throws Exception {
		// An empty server URL is enough here, because the file is picked locally.
		seed("");
		export(launch(ExportSurveyActivity.class));
		otherVoters();
		tap(options(this), "Import Survey");
		ImportSurveyActivity screen = (ImportSurveyActivity) follow();
		pick(screen, "export/", ZIP);
		assertEquals("Valid File", result(screen));
		// In the default mode voter 11 stays unsurveyed and voter 1 receives the exported values
		// into its blank fields, so rows matched on id.
		startImport(screen);
		// same app and id version: rows match on id; voted is always written
		assertEquals("11:9222222222,white,,", votersNow().split(" ")[0]);
		assertEquals("1:9111111111,red,Road,Yes", votersNow().split(" ")[1]);

		// Voter 1 now has another mobile and voted No. A second import without overwrite keeps the
		// mobile, yet voted comes back as Yes.
		sql("update voters set mobile_no1='9222222222', voted='No' where id=1");
		startImport(screen);
		assertEquals("1:9222222222,red,Road,Yes", votersNow().split(" ")[1]);
		((RadioButton) screen.findViewById(R.id.overwrite)).setChecked(true);
		// With overwrite checked, the exported mobile replaces the local one.
		startImport(screen);
		assertEquals("1:9111111111,red,Road,Yes", votersNow().split(" ")[1]);
	}

	@Test
	public void importFromServerListsOwnFileOnly() throws Exception {
		startServer();
		seed("http://127.0.0.1:" + server.getPort());
		File zip = export(launch(ExportSurveyActivity.class));
		// A second zip for app1 under another name sits beside the export; the listing must offer
		// only this device's file.
		write("survey/app1/Survey_app1_other_user.zip", "x");
		Files.copy(zip.toPath(), new File(serverData, "survey/app1/" + ZIP).toPath());
		otherVoters();
		// A local idversion of 4 against the file's 3 switches matching from id to card, so V1's
		// data lands on voter 11.
		sql("update assembly_parts set idversion=4");

		tap(options(this), "Import Survey");
		ImportSurveyActivity screen = (ImportSurveyActivity) follow();
		screen.downloadFile(null);
		ViewGroup files = (ViewGroup) screen.findViewById(R.id.filesll);
		waitFor(() -> files.getChildCount() > 0);
		// One button only: Survey_app1_other_user.zip is not offered.
		assertEquals(1, files.getChildCount());
		Button file = (Button) files.getChildAt(0);
		assertEquals(ZIP, file.getText().toString());
		file.performClick();
		waitFor(() -> result(screen).equals("Valid File"));
		startImport(screen);
		// another id version: rows match on the voter card
		assertEquals("11:9222222222,red,Road,Yes 1:,white,,", votersNow());
	}

	/** A voters sheet row per tab-separated line; an empty field is a blank cell, as the export writes NULL. */
	private static void sheet(HSSFWorkbook wb, String name, String... lines) {
		Sheet sheet = wb.createSheet(name);
		for (int r = 0; r < lines.length; r++) {
			// split with -1 keeps trailing empty fields, so a line ending in tabs still gives a
			// cell for every column.
			String[] cells = lines[r].split("\t", -1);
			Row row = sheet.createRow(r);
			// An empty field is set as a null string, which POI stores as a blank cell.
			for (int c = 0; c < cells.length; c++)
				row.createCell(c).setCellValue(cells[c].isEmpty() ? null : cells[c]);
		}
	}

	private static void entry(ZipOutputStream zos, String name, HSSFWorkbook wb) throws Exception {
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		wb.write(xls);
		zos.putNextEntry(new java.util.zip.ZipEntry(name));
		// The 1030 zero bytes ahead of the workbook match what sheet(File, ...) skips when
		// reading.
		zos.write(new byte[1030]);
		zos.write(xls.toByteArray());
		zos.closeEntry();
	}

	@Test
	public void importMapsHeadersSkipsBlanksAndNeedsKeyFromOtherApp() throws Exception {
		// app2 differs from the file's app9, so the import demands the file's key K9.
		sql("update applicationinfo set app_id='app2'");
		sql("insert into assembly_parts (assembly_no, part_no, idversion, selected) values (1, 1, 3, 1)");
		voter("id", 1, "vcardid", "V1", "color", "red");
		voter("id", 2, "full_name", "Asha Rao", "mobile_no1", "9000000002");
		voter("id", 3, "e_last_name", "Kale", "e_first_name", "Om", "e_middle_name", "Raj", "mobile_no1", "9000000003", "voted", "No");
		voter("id", 4, "vcardid", "V4");
		HSSFWorkbook info = new HSSFWorkbook();
		sheet(info, "applicationinfo", "app_id\telection_id\telectiontype\tprabhagno\tkey_desktop", "app9\t1\t1\t\tK9");
		sheet(info, "assembly_parts", "assembly_no\tpart_no\tdataversion\tidversion", "1\t1\t2\t3");
		// options offered: mobile_no1 (0), color (2), voted (16)
		sheet(info, "ExportSetting", "h", "True\tFalse\tTrue\tFalse\tFalse\tFalse\tFalse\tFalse\tFalse\tFalse\tFalse\tFalse\tFalse\tFalse\tFalse\tFalse\tTrue");
		// Headers are in a shuffled order and include an unknown junk column, so the import has to
		// map columns by name. Row one is card V1, row two is full name Asha Rao, and row three is
		// the three names Kale Om Raj.
		HSSFWorkbook part = new HSSFWorkbook();
		sheet(part, "voters", "voted\tcolor\tjunk\tmobile_no1\tfull_name\tid\tvcardid\te_middle_name\te_first_name\te_last_name",
				"Yes\twhite\tx\t9333333333\t\t4\tV1\t\t\t",
				"\tgreen\t\t9444444444\tAsha Rao\t1\t\t\t\t",
				"Yes\tblue\t\t\t\t2\t\tRaj\tOm\tKale");
		File folder = new File(Environment.getExternalStorageDirectory(), "election");
		folder.mkdirs();
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(folder, "rules.zip")))) {
			entry(zos, "app_info.xls", info);
			entry(zos, "1_1.xls", part);
		}

		tap(options(this), "Import Survey");
		ImportSurveyActivity screen = (ImportSurveyActivity) follow();
		pick(screen, "rules.zip");
		assertEquals("Cannot Import! Survey File Is Not From Same Application ! Enter Survey Key And Retry", result(screen));
		// Without the key, no import controls are added.
		assertEquals(0, ((ViewGroup) screen.findViewById(R.id.ll)).getChildCount());

		((EditText) screen.findViewById(R.id.txtSurveyKey)).setText("K9");
		// Picking again with K9 typed passes the app check.
		pick(screen, "rules.zip");
		assertEquals("Valid File", result(screen));
		// ll now holds four children, against none when the file was rejected.
		assertEquals(4, ((ViewGroup) screen.findViewById(R.id.ll)).getChildCount());
		((RadioButton) screen.findViewById(R.id.overwrite)).setChecked(true);
		startImport(screen);
		// matched on card, then full name, then the three names; white and blank cells change nothing
		assertEquals("1:9333333333,red,,Yes 2:9444444444,green,, 3:9000000003,blue,,Yes 4:,white,,", votersNow());
	}

	private void zip(String name, HSSFWorkbook info, HSSFWorkbook part) throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "election");
		folder.mkdirs();
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(folder, name)))) {
			entry(zos, "app_info.xls", info);
			entry(zos, "1_1.xls", part);
		}
	}

	/**
	 * Builds app_info for app1 with key K1 and the given part text; "x" makes a part number that
	 * is not a number.
	 */
	private static HSSFWorkbook info(String part) {
		HSSFWorkbook info = new HSSFWorkbook();
		sheet(info, "applicationinfo", "app_id\telection_id\telectiontype\tprabhagno\tkey_desktop", "app1\t1\t1\t\tK1");
		sheet(info, "assembly_parts", "assembly_no\tpart_no\tdataversion\tidversion", "1\t" + part + "\t2\t3");
		// options offered: mobile_no1 (0), color (2)
		sheet(info, "ExportSetting", "h", "True\tFalse\tTrue");
		return info;
	}

	@Test
	public void badSurveyFileIsReportedAsFailure() throws Exception {
		seed("");
		// appInfo is reloaded so the import screen sees app1.
		BaseActivity.appInfo = new com.valdenia.election.db.VoterDao(app).getApplicationInformation();
		HSSFWorkbook part = new HSSFWorkbook();
		sheet(part, "voters", "id\tmobile_no1", "2\t9555555555");
		zip("badpart.zip", info("x"), part);
		// nocolumn.zip has a valid part, but its voters sheet lacks color, which its ExportSetting
		// offers.
		zip("nocolumn.zip", info("1"), part);
		ImportSurveyActivity screen = launch(ImportSurveyActivity.class);

		// a part number that is no number: the analysis ends with its failure and closes its dialog
		pick(screen, "badpart.zip");
		assertEquals("Invalid File", result(screen));
		// The progress dialog has been closed even though the analysis failed.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// the sheet lacks the color column offered for import: no success, nothing half written
		pick(screen, "nocolumn.zip");
		assertEquals("Valid File", result(screen));
		((ViewGroup) screen.findViewById(R.id.ll)).getChildAt(0).performClick();
		// Waiting for either outcome lets a wrong success fail the assert instead of timing out.
		waitFor(() -> result(screen).equals("Invalid File") || result(screen).equals("Data Imported Successfully"));
		assertEquals("Invalid File", result(screen));
		// Voter 2's mobile is still blank, so nothing from the failed import was written.
		assertEquals("1:9111111111,red,Road,Yes 2:,white,,", votersNow());
	}

	@Test
	public void exportThatCannotWriteIsNotReportedAsSuccess() throws Exception {
		seed("");
		File folder = new File(Environment.getExternalStorageDirectory(), "election");
		folder.mkdirs();
		// An empty plain file takes the path election/export, so the export cannot create its
		// folder there.
		Files.write(new File(folder, "export").toPath(), new byte[0]);
		ExportSurveyActivity screen = launch(ExportSurveyActivity.class);
		screen.backupData(null);
		// The wait ends once the latest dialog is no longer the progress dialog, meaning the
		// result dialog is up.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Export Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The post button stays disabled, so nothing can be uploaded from a failed export.
		assertFalse(screen.findViewById(R.id.posttoserver).isEnabled());
	}
}
