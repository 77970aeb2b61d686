/*
 * Finds downloaded assembly parts whose data has a newer version on the server, then replaces each
 * one's voter rows with fresh data. It keeps survey fields that were entered on the device.
 * UpdateCheckTask runs on start: it fetches server info, fills `selected` and enables the button
 * only when an update is allowed. UpdateTask then works through `selected` in order. For each part
 * it downloads a zip, loads the "voters" sheets of its workbooks into temp_voters, copies local
 * survey fields into those rows, swaps the part's rows in voters and records the new versions.
 * After the last part it rebuilds the indexes. The two tasks share `selected`, `cbs` (same
 * indexes) and `appInfoFromServer`; onBackPressed and UpdateTask share `downloading` and `stop`.
 */
package com.valdenia.election.data;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.DBConnection;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.AssemblyPartBean;
import com.valdenia.election.model.AssemblyPartBeanForUpdate;
import com.valdenia.election.net.AppInfoFromServer;
import braralor.member40626.alldata.net.AssemblyPartFromServer;
import com.valdenia.election.net.NetworkUtil;
import com.valdenia.election.survey.ExportSurveyActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

public class UpdateMasterDataActivityOnline extends BaseActivity {
	/**
	 * True from UpdateTask.onPreExecute until its onPostExecute; onBackPressed reads it to choose
	 * between the stop dialog and finishing the screen.
	 */
	public boolean downloading;
	private TextView importStatus;
	private ProgressDialog mProgressDialog;
	private UpdateTask updateTask;
	/**
	 * Set by stopt and cleared when an UpdateTask starts; the update loop checks it only before
	 * starting each part.
	 */
	private boolean stop;
	private LinearLayout parts;
	/**
	 * One checkbox per entry of `selected`, at the same index, so a "completed" progress message
	 * carrying index i recolors cbs.get(i).
	 */
	private ArrayList<CheckBox> cbs;
	/**
	 * Parts with a newer server dataversion; rebuilt by UpdateCheckTask on each check and walked
	 * in order by UpdateTask.
	 */
	private ArrayList<AssemblyPartBeanForUpdate> selected;
	private ProgressBar progress;
	private Button btnUpdate;
	/**
	 * Set by the check task; supplies the server part list, the customer flags, and the data
	 * server URL and election identifier used to build download URLs.
	 */
	public AppInfoFromServer appInfoFromServer;
	VoterDao voterDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_masterdata_online);
		setActionBarTitle("List Update", R.layout.titleview);	
		
		VoterDao dao = new VoterDao(getApplicationContext());
		// The app id from this record is sent with the device id in the server check.
		appInfo = dao.getApplicationInformation();

		new File(Environment.getExternalStorageDirectory() + "/temp/").mkdirs();
		importStatus = (TextView) findViewById(R.id.importStatus);
		// Shown by UpdateCheckTask.onPreExecute and dismissed when the check ends.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Checking For Update ...");
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		colIndexes = new ArrayList<Integer>();

		progress = (ProgressBar) findViewById(R.id.progressBar1);
		progress.setVisibility(View.INVISIBLE);
		parts = (LinearLayout) findViewById(R.id.parts);
		btnUpdate = (Button) findViewById(R.id.download);
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling before starting stops a second tap from launching a parallel
				// UpdateTask; onPostExecute enables it again only on success.
				btnUpdate.setEnabled(false);
				updateTask = new UpdateTask();
				updateTask.execute("");
			}
		});
		// Stays disabled until the check reports "updateAvailable".
		btnUpdate.setEnabled(false);

		voterDao = new VoterDao(getApplicationContext());
		// The check runs every time the screen is created, before any update can start.
		new UpdateCheckTask().execute();
	}

	/**
	 * Rebuilds the list from `selected`, one box per part labelled like "Name - 7 -->description".
	 * The boxes are checked and disabled, so they only display; every entry in `selected` is
	 * updated whatever the boxes show.
	 */
	protected void showPartsForUpdate() {
		parts.removeAllViews();
		cbs = new ArrayList<CheckBox>();
		for (int i = 0; i < selected.size(); i++) {
			AssemblyPartBeanForUpdate assemblyPartBeanForUpdate = selected
					.get(i);
			LinearLayout linLayout = new LinearLayout(this);
			linLayout.setOrientation(LinearLayout.VERTICAL);
			CheckBox cb = new CheckBox(getApplicationContext());
			cb.setText(assemblyPartBeanForUpdate.getAssemblyName() + " - "
					+ assemblyPartBeanForUpdate.getPartno() + " -->"
					+ assemblyPartBeanForUpdate.getServerEListDesc());
			cb.setTextColor(Color.WHITE);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			cb.setLayoutParams(params);
			cb.setChecked(true);
			cb.setEnabled(false);
			cbs.add(cb);
			parts.addView(cb);
		}
	}

	/**
	 * Reads the whole stream into a memory buffer and returns a ByteArrayInputStream over those
	 * bytes, so the workbook parser reads from memory and not from the zip entry. The read buffer
	 * is sized from available(), and the loop runs until read returns -1. On any exception the
	 * trace is printed and null is returned.
	 */
	public InputStream dec(InputStream is) {
		InputStream myInputStream = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[is.available()];
			int read;
			while ((read = is.read(buffer)) != -1) {
				bos.write(buffer, 0, read);
			}
			myInputStream = new ByteArrayInputStream(bos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myInputStream;
	}

	/**
	 * Replaces this part's rows in voters with everything in temp_voters. temp_voters is cleared
	 * before each part's import, so it holds only that part's rows. Both statements run in one
	 * transaction: when either fails, the part's rows stay as they were. Returns true only when both
	 * statements completed without an exception. The database is closed in both cases.
	 */
	public boolean copyUpdatedTable(
			AssemblyPartBeanForUpdate assemblyPartBeanForUpdate) {
		boolean success = false;
		SQLiteDatabase db = (new DBConnection(getApplicationContext()))
				.openDataBase();
		db.beginTransaction();
		try {
			// The assembly and part numbers are put into the SQL text as they are, with no
			// quoting.
			db.execSQL("delete  from voters where assembly_no="
					+ assemblyPartBeanForUpdate.getAssemblyno()
					+ " and part_no=" + assemblyPartBeanForUpdate.getPartno());
			// SELECT * inserts by position, so temp_voters needs the same number and order of
			// columns as voters.
			db.execSQL("INSERT into voters SELECT * FROM  temp_voters");
			db.setTransactionSuccessful();
			success = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.close();
		return success;
	}

	/**
	 * True only for the exact read-only mounted state.
	 */
	public static boolean isExternalStorageReadOnly() {
		String extStorageState = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState);
	}

	/**
	 * True only when fully mounted; a read-only mount gives false here.
	 */
	public static boolean isExternalStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(extStorageState);
	}

	@Override
	public void onBackPressed() {

		// The dialog has only a "No" button, and pressing it asks the running task to stop; the
		// screen stays open either way. Closing the dialog some other way does not stop the task.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Confirm");
		alertDialog.setMessage("Stopping! Please Wait ..");
		alertDialog.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (updateTask != null)
							updateTask.stopt();
					}
				});
		if (downloading)
			alertDialog.show();
		else
			finish();
	}

	/**
	 * Returns one result code: "nerror", "expired", "updateNotAllowed", "updateAvailable" or
	 * "updateNotAvailable"; onPostExecute turns it into a toast and status text.
	 */
	private class UpdateCheckTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "updateNotAvailable";
			// Replaced before any network call, so a failed check leaves `selected` empty.
			selected = new ArrayList<AssemblyPartBeanForUpdate>();
			try {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// The device id goes to the server together with the app id.
				String imei = telephonyManager.getDeviceId();
				appInfoFromServer = new NetworkUtil().getAppInfoFromServer(
						appInfo.getAppId(), imei);
				// A null answer from the server is treated the same as a connection error.
				if (appInfoFromServer != null) {
					VoterDao voterDao = new VoterDao(getApplicationContext());
					ArrayList<AssemblyPartBean> assemblyPartsFromDb = voterDao
							.getDownloadedAssemblyParts();
					// For each part on the device, the server entry with the same assembly and
					// part number is looked up. The part is queued only when the local dataversion
					// is strictly lower: local 3 against server 4 is queued, 4 against 4 is not.
					for (AssemblyPartBean assemblyPartBeanFromDb : assemblyPartsFromDb) {
						AssemblyPartFromServer assemblyPartFromServer = getAssemblyPartFromServer(assemblyPartBeanFromDb);
						if (assemblyPartFromServer != null
								&& assemblyPartBeanFromDb.getDataversion() < assemblyPartFromServer.dataversion) {
							// Both idversions are kept because updateDataToTempVoters compares
							// them to choose how to match rows. The server dataversion is kept
							// because it names the download folder.
							AssemblyPartBeanForUpdate assemblyPartBeanForUpdate = new AssemblyPartBeanForUpdate();
							assemblyPartBeanForUpdate
									.setAssemblyName(assemblyPartBeanFromDb
											.getAssemblyName());
							assemblyPartBeanForUpdate
									.setAssemblyno(assemblyPartBeanFromDb
											.getAssemblyno());
							assemblyPartBeanForUpdate
									.setPartno(assemblyPartBeanFromDb
											.getPartno());
							assemblyPartBeanForUpdate
									.setDbIdversion(assemblyPartBeanFromDb
											.getIdversion());
							assemblyPartBeanForUpdate
									.setDbDataversion(assemblyPartBeanFromDb
											.getDataversion());
							assemblyPartBeanForUpdate
									.setPhotoVersion(assemblyPartFromServer.photoversion);
							assemblyPartBeanForUpdate
									.setServerDataversion(assemblyPartFromServer.dataversion);
							assemblyPartBeanForUpdate
									.setServerIdversion(assemblyPartFromServer.idversion);
							assemblyPartBeanForUpdate
									.setServerEListDesc(assemblyPartFromServer.e_list_description);
							assemblyPartBeanForUpdate
									.setServerLListDesc(assemblyPartFromServer.l_list_description);
							assemblyPartBeanForUpdate
									.setServerDatePublished(assemblyPartFromServer.date_published);
							selected.add(assemblyPartBeanForUpdate);
							result = "updateAvailable";
						}
						// These flag checks sit inside the loop, so with no downloaded parts the
						// result stays "updateNotAvailable". Since "expired" is set last, it wins
						// over "updateNotAllowed", which wins over "updateAvailable" set for the
						// same part.
						if (!appInfoFromServer.customer_info.is_allowupdate)
							result = "updateNotAllowed";
						if (appInfoFromServer.customer_info.is_expired)
							result = "expired";
					}
				} else {
					result = "nerror";
				}
			} catch (Exception ex) {
				result = "nerror";
				ex.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("result : " + result);
			mProgressDialog.dismiss();
			if (result.equals("nerror")) {
				Toast.makeText(getApplicationContext(),
						"Unable to connect server", Toast.LENGTH_SHORT).show();
				importStatus
						.setText("Unable to connect server ! Please Check Internet Connection");
			} else if (result.equals("expired")) {
				Toast.makeText(getApplicationContext(), "Service Expired",
						Toast.LENGTH_SHORT).show();
				importStatus
						.setText("Your Service Has Been Expired, Please Contact Us For Update");
			} else if (result.equals("updateNotAvailable")) {
				Toast.makeText(getApplicationContext(),
						"Update Not Available", Toast.LENGTH_SHORT).show();
				importStatus.setText("Update Not Available");
			} else if (result.equals("updateNotAllowed")) {
				Toast.makeText(getApplicationContext(),
						"Update Not Allowed For You", Toast.LENGTH_SHORT)
						.show();
				importStatus.setText("Update Not Allowed For You");
				// The parts are listed, but the button stays disabled, so no update can start.
				showPartsForUpdate();
			} else if (result.equals("updateAvailable")) {
				Toast.makeText(getApplicationContext(), "Update Available",
						Toast.LENGTH_SHORT).show();
				importStatus.setText("Update Available , Click To Update");
				btnUpdate.setEnabled(true);
				showPartsForUpdate();
			}
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog.show();
		}
	}

	/**
	 * Returns the first server part whose assembly and part numbers both match, or null when none
	 * does. It also returns null when iterating the server list throws, for example when the list
	 * is null.
	 */
	public AssemblyPartFromServer getAssemblyPartFromServer(
			AssemblyPartBean assemblyPartBeanFromDb) {
		try {
			for (AssemblyPartFromServer part : appInfoFromServer.assemblly_parts) {
				if (part.assembly_no == assemblyPartBeanFromDb.getAssemblyno()
						&& part.part_no == assemblyPartBeanFromDb.getPartno()) {
					return part;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	ArrayList<Integer> colIndexes;

	// Class to show progress and updating operations in background
	public class UpdateTask extends AsyncTask<String, String, String> {
		private int count;
		private String current, status = "";

		/**
		 * Published under the "Optimizing" key, so the status line reads "Optimizing (text)".
		 */
		public void ShowOptimizationProgress(String progressText) {
			publishProgress("Optimizing", progressText);
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			try {
				// The index arrives as text; a bad index or number is printed and ignored.
				if (progress[0].equals("completed")) {
					cbs.get(Integer.parseInt(progress[1]))
							.setTextColor(Color.GREEN);
					cbs.get(Integer.parseInt(progress[1]))
							.setEnabled(false);
				} else if (progress[0].equals("Optimizing")) {
					importStatus.setText("Optimizing (" + progress[1] + ")");
				} else {
					// For example, status "Downloading", value "120 kb" and current "Ward-7" show
					// "Downloading(120 kb) : Ward-7".
					importStatus.setText(status + "(" + progress[0] + ")"
							+ " : " + current);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public void stopt() {
			stop = true;
		}

		@Override
		protected String doInBackground(String... options) {
			String result = "success";
			try {
				DBConnection con = new DBConnection(getApplicationContext());
				// `stop` is checked only here, so a part already started runs to the end before
				// the loop exits.
				for (int i = 0; i < selected.size() & !stop; i++) {
					try {
						AssemblyPartBeanForUpdate assemblyPartBeanForUpdate = selected
								.get(i);
						System.out.println(assemblyPartBeanForUpdate
								.getAssemblyno()
								+ "_"
								+ assemblyPartBeanForUpdate.getPartno());
						// Every part uses the same file path, so each download overwrites the
						// previous zip.
						String tempPath = Environment
								.getExternalStorageDirectory() + "/temp.zip";
						current = assemblyPartBeanForUpdate.getAssemblyName()
								+ "-" + assemblyPartBeanForUpdate.getPartno();
						status = "Downloading";
						publishProgress("0");
						// The URL has the form
						// data_server_url/election_identifier/assembly/dv<serverDataversion>/assembly_part.zip;
						// assembly 12, part 7 and dataversion 3 give .../12/dv3/12_7.zip.
						URL url = new URL(
								appInfoFromServer.customer_info.data_server_url
										+ "/"
										+ appInfoFromServer.customer_info.election_identifier
										+ "/"
										+ assemblyPartBeanForUpdate
												.getAssemblyno()
										+ "/"
										+ "dv"
										+ assemblyPartBeanForUpdate
												.getServerDataversion()
										+ "/"
										+ assemblyPartBeanForUpdate
												.getAssemblyno()
										+ "_"
										+ assemblyPartBeanForUpdate
												.getPartno() + ".zip");
						url.openConnection();
						InputStream input = url.openStream();
						OutputStream output = new FileOutputStream(tempPath);
						byte data[] = new byte[10000];
						int len;
						int show = 0;
						while ((len = input.read(data)) != -1) {
							output.write(data, 0, len);
							System.out.println(len);
							// The kilobyte figure grows by each chunk's length divided by 1000
							// with integer division: a 10000-byte read adds 10, a 999-byte read
							// adds 0.
							show += len / 1000;
							publishProgress(show + " kb");
						}
						input.close();
						output.close();
						File filePath = new File(tempPath);
						// The zip is opened twice. The ZipInputStream lists the entries in order,
						// and the ZipFile supplies each entry's content.
						ZipFile zipFile = new ZipFile(filePath);
						ZipInputStream zipInput = new ZipInputStream(
								new FileInputStream(filePath));
						count = 0;
						status = "Importing";
						publishProgress("0");
						SQLiteDatabase db = con.openDataBase();
						// Clearing temp_voters first leaves only this part's rows in it, which
						// copyUpdatedTable relies on when it copies the whole table into voters.
						db.execSQL("delete from temp_voters");
						db.close();
						// Each entry is imported in turn; a null entry marks the end of the zip
						// and starts the merge and replace once, then the loop is left.
						while (true) {
							ZipEntry item = zipInput.getNextEntry();
							if (item != null) {
								System.out.println(item.getName());
								InputStream ins = dec(zipFile
										.getInputStream(item));
								HSSFWorkbook wb = new HSSFWorkbook(ins);
								mProgressDialog.dismiss();
								for (int j = 0; j < wb.getNumberOfSheets(); j++) {
									HSSFSheet sheet = wb.getSheetAt(j);
									// Only sheets named exactly "voters" are imported, and each
									// gets its own database connection, which importSheet closes.
									if (sheet.getSheetName().equals("voters")) {
										importSheet("temp_voters", sheet,
												con.openDataBase());
									}
								}
							} else {
								// Order matters: merge survey data into temp_voters, replace the
								// part in voters, tick its checkbox, then record the new versions
								// for the part. A failed replace ends the task with "nerror"
								// before the part is ticked or its versions recorded.
								status = "Updating";
								publishProgress("");
								updateDataToTempVoters(assemblyPartBeanForUpdate);
								status = "Finalizing";
								publishProgress("");
								if (!copyUpdatedTable(assemblyPartBeanForUpdate))
									return "nerror";
								// The loop index identifies the checkbox to mark as done.
								publishProgress("completed", i + "");
								// The new versions are recorded only after the replace succeeded,
								// so a failed part is found again by the next check.
								voterDao.updateAssemblyPart(assemblyPartBeanForUpdate);
								break;
							}
						}
						zipInput.close();
						zipFile.close();
					} catch (Exception e) {
						e.printStackTrace();
						return "nerror";
					}
				}
				// Reached after the loop, including when it was stopped early; the index rebuild
				// runs in both cases.
				current = "";
				status = "Optimizing..Wait..For..Few..Minutes...";
				publishProgress("", "");
				try {
					// An index failure is printed and does not change the result.
					voterDao.dropIndex();
					voterDao.createIndex(null, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				result = "nerror";
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * The sheet's first row is a header of column names. Column 0 is always imported; any
		 * other header is imported only if the table named like the sheet has a column of that
		 * name. `i` counts the bound parameters. Example: header [id, full_name, foo, dob], with
		 * voters lacking foo, gives columns "id,full_name,dob", values "?,?,?",
		 * columnIndexToImport [0,1,3] and i = 3.
		 */
		private void importSheet(String sheetName, HSSFSheet sheet,
				SQLiteDatabase db) {
			try {
				System.out.println("Importing : " + sheetName);
				ArrayList<Integer> columnIndexToImport = new ArrayList<Integer>();
				// The query only supplies column names, which the cursor reports even when the
				// table has no rows.
				Cursor cur = db.rawQuery("SELECT * FROM "
						+ sheet.getSheetName() + "  limit 0,1", null);
				List<String> columnsFromDb = Arrays.asList(cur.getColumnNames());
				cur.close();
				int i = 1;
				String valuesString = "?", columnsString = "";
				Iterator<Row> rowIterator = sheet.iterator();
				while (rowIterator.hasNext()) {
					Row row = rowIterator.next();
					ArrayList<String> rowValues = readRow(row);

					// ALWAYS ADD ID COLUMN
					columnsString = rowValues.get(0);
					columnIndexToImport.add(0);

					for (int k = 1; k < rowValues.size(); k++) {
						if (columnsFromDb.contains(rowValues.get(k))) {
							valuesString += (",?");
							columnsString += "," + rowValues.get(k);
							columnIndexToImport.add(k);
							i++;
						}
					}
					// Leaving after the first row makes this loop read only the header; the next
					// loop continues the same iterator from the data rows.
					break;
				}
				// All rows of the sheet are inserted in one transaction through one compiled
				// statement.
				db.beginTransaction();
				String inSql = "insert into " + sheetName + "("
						+ columnsString + ")" + " values(" + valuesString
						+ ")";
				System.out.println(inSql);
				SQLiteStatement insert = db.compileStatement(inSql);
				while (rowIterator.hasNext()) {
					Row row = rowIterator.next();
					ArrayList<String> rowValues = readRow(row);
					// Parameter k + 1 takes the sheet column columnIndexToImport.get(k); a row that
					// ends before that column (blank trailing cells) gives an empty string.
					for (int k = 0; k < i; k++) {
						int col = columnIndexToImport.get(k);
						String value = col < rowValues.size() ? rowValues.get(col) : "";
						// A cell holding the text NULL is stored as an empty string, and every
						// value is bound as a string.
						if (value.equals("NULL")) {
							insert.bindString(k + 1, "");
						} else
							insert.bindString(k + 1, value);
					}
					// A row whose insert fails is printed and skipped, but it still counts in
					// `count`, and the transaction is still committed.
					try {
						count++;
						publishProgress("" + count);
						insert.execute();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				insert.close();
				System.out.println("Imported : " + count);
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			db.close();

		}

		@Override
		protected void onPreExecute() {
			// Shows the spinner and marks the download as running, so back now shows the stop
			// dialog.
			progress.setVisibility(View.VISIBLE);
			downloading = true;
			// A stop asked for during an earlier update does not carry over to this one.
			stop = false;
		}

		@Override
		protected void onPostExecute(String result) {
			progress.setVisibility(View.INVISIBLE);
			// Any result ends the download, so back closes the screen again. The button is
			// enabled again only on success.
			downloading = false;
			if (result.trim().equals("success")) {
				importStatus.setText("Done");
				btnUpdate.setEnabled(true);
			} else if (result.trim().equals("nerror"))
				Toast.makeText(getApplicationContext(),
						"Unable To Download File!", Toast.LENGTH_SHORT).show();
			else if (result.trim().equals("not_allowed"))
				Toast.makeText(getApplicationContext(),
						"Download Not allowed", Toast.LENGTH_SHORT).show();
		}

		/**
		 * The cell iterator skips cells that are not defined, so blank strings are padded in to
		 * keep each value at its column index. For example, cells at columns 0 and 3 give ["a",
		 * "", "", "d"]. Values are trimmed.
		 */
		private ArrayList<String> readRow(Row row) {
			ArrayList<String> rowValues = new ArrayList<String>();
			Iterator<Cell> cellIterator = row.cellIterator();
			while (cellIterator.hasNext()) {
				Cell cell = cellIterator.next();
				// A missing (blank) cell reads as an empty string, so values keep their columns.
				while (rowValues.size() < cell.getColumnIndex())
					rowValues.add("");
				rowValues.add(cell.toString().trim());
			}
			return rowValues;

		}

		// Doubles single quotes so a value can sit inside a quoted SQL literal
		private String escapeSql(String value) {
			return value == null ? null : value.replace("'", "''");
		}

		/**
		 * Copies survey fields entered on the device from this part's voters rows into the
		 * matching temp_voters rows, so they survive the replace that follows. The only rows read
		 * are those with any survey field non-empty or a color other than 'white'. Rows match on
		 * id when the stored and server idversions are equal. Otherwise they match on vcardid,
		 * then full_name, then the three name parts.
		 */
		public void updateDataToTempVoters(
				AssemblyPartBeanForUpdate assemblyPartBeanForUpdate) {
			// Equal idversions mean ids can be matched directly: stored 2 and server 2 give "where
			// id = 37".
			boolean updateOnId = (assemblyPartBeanForUpdate.getDbIdversion() == assemblyPartBeanForUpdate
					.getServerIdversion());
			String columnString = "id";
			columnString = columnString + ",full_name";
			columnString = columnString + ",e_last_name";
			columnString = columnString + ",e_first_name";
			columnString = columnString + ",e_middle_name";
			columnString = columnString + ",vcardid";
			columnString = columnString + ",mobile_no1";
			columnString = columnString + ",mobile_no2";
			columnString = columnString + ",emailid";
			columnString = columnString + ",color";
			columnString = columnString + ",dead";
			columnString = columnString
					+ ",addresschange,l_newaddress,e_newaddress";
			columnString = columnString + ",society,flat_no";
			columnString = columnString + ",demands";
			columnString = columnString + ",dob";
			columnString = columnString + ",important";
			columnString = columnString + ",extra_info1";
			columnString = columnString + ",extra_check1";
			columnString = columnString + ",extra_info2";
			columnString = columnString + ",extra_check2";
			columnString = columnString + ",extra_info3";
			columnString = columnString + ",extra_info4";
			columnString = columnString + ",extra_info5";
			columnString = columnString + ",l_cast_name,e_cast_name";
			columnString = columnString
					+ ",l_profession_name,e_profession_name";
			// In SQL a NULL compared with != '' is not true, so a field that is NULL does not
			// select the row.
			String query = "select " + columnString + " from voters where (";
			query = query + " mobile_no1!='' or";
			query = query + " mobile_no2!='' or";
			query = query + " emailid!='' or";
			query = query + " color!='white' or";
			query = query + " dead!='' or";
			query = query + " l_newaddress!='' or e_newaddress!='' or";
			query = query + " society!='' or";
			query = query + " flat_no!='' or";
			query = query + " demands!='' or";
			query = query + " dob!='' or";
			query = query + " important!='' or";
			query = query + " extra_info1!='' or";
			query = query + " extra_info2!='' or";
			query = query + " extra_info3!='' or";
			query = query + " extra_info4!='' or";
			query = query + " extra_info5!='' or";
			query = query + " extra_check1!='' or";
			query = query + " extra_check2!='' or";
			query = query + " l_cast_name!='' or e_cast_name!='' or";
			query = query + " l_profession_name!='' or e_profession_name!=''";
			query = query + ") and assembly_no="
					+ assemblyPartBeanForUpdate.getAssemblyno() + " and part_no=" + assemblyPartBeanForUpdate.getPartno();
			System.out.println(query);
			SQLiteDatabase db = (new DBConnection(
					UpdateMasterDataActivityOnline.this.getApplicationContext()))
					.openDataBase();
			// The cursor and the updates share one connection, which is closed after the loop.
			Cursor cur = db.rawQuery(query, null);
			int i = 0;
			if (cur != null && cur.moveToFirst()) {

				do {
					try {

						query = "update temp_voters set ";
						query = query
								+ " mobile_no1='"
								+ escapeSql(cur.getString(cur.getColumnIndex("mobile_no1")))
								+ "',";
						query = query
								+ " mobile_no2='"
								+ escapeSql(cur.getString(cur.getColumnIndex("mobile_no2")))
								+ "',";
						query = query
								+ " emailid='"
								+ escapeSql(cur.getString(cur.getColumnIndex("emailid")))
								+ "',";
						query = query
								+ " color='"
								+ escapeSql(cur.getString(cur.getColumnIndex("color")))
								+ "',";
						query = query
								+ " dead='"
								+ escapeSql(cur.getString(cur.getColumnIndex("dead")))
								+ "',";
						query = query
								+ " l_newaddress='"
								+ escapeSql(cur.getString(cur.getColumnIndex("l_newaddress")))
								+ "',";
						query = query
								+ " e_newaddress='"
								+ escapeSql(cur.getString(cur.getColumnIndex("e_newaddress")))
								+ "',";
						query = query
								+ " addresschange='"
								+ escapeSql(cur.getString(cur.getColumnIndex("addresschange")))
								+ "',";
						query = query
								+ " society='"
								+ escapeSql(cur.getString(cur.getColumnIndex("society")))
								+ "',";
						query = query
								+ " flat_no='"
								+ escapeSql(cur.getString(cur.getColumnIndex("flat_no")))
								+ "',";
						query = query
								+ " demands='"
								+ escapeSql(cur.getString(cur.getColumnIndex("demands")))
								+ "',";
						query = query
								+ " dob='"
								+ escapeSql(cur.getString(cur.getColumnIndex("dob")))
								+ "',";
						query = query
								+ " important='"
								+ escapeSql(cur.getString(cur.getColumnIndex("important")))
								+ "',";
						query = query
								+ " extra_info1='"
								+ escapeSql(cur.getString(cur.getColumnIndex("extra_info1")))
								+ "',";
						query = query
								+ " extra_info2='"
								+ escapeSql(cur.getString(cur.getColumnIndex("extra_info2")))
								+ "',";
						query = query
								+ " extra_info3='"
								+ escapeSql(cur.getString(cur.getColumnIndex("extra_info3")))
								+ "',";
						query = query
								+ " extra_info4='"
								+ escapeSql(cur.getString(cur.getColumnIndex("extra_info4")))
								+ "',";
						query = query
								+ " extra_info5='"
								+ escapeSql(cur.getString(cur.getColumnIndex("extra_info5")))
								+ "',";
						query = query
								+ " extra_check1='"
								+ escapeSql(cur.getString(cur.getColumnIndex("extra_check1")))
								+ "',";
						query = query
								+ " extra_check2='"
								+ escapeSql(cur.getString(cur.getColumnIndex("extra_check2")))
								+ "',";
						query = query
								+ " l_cast_name='"
								+ escapeSql(cur.getString(cur.getColumnIndex("l_cast_name")))
								+ "' , e_cast_name='"
								+ escapeSql(cur.getString(cur.getColumnIndex("e_cast_name")))
								+ "',";
						query = query
								+ " l_profession_name='"
								+ escapeSql(cur.getString(cur.getColumnIndex("l_profession_name")))
								+ "' , e_profession_name='"
								+ escapeSql(cur.getString(cur.getColumnIndex("e_profession_name")))
								+ "'";

						// The id value is placed in the SQL unquoted.
						if (updateOnId) {
							query = query
									+ " where id ="
									+ cur.getString(cur.getColumnIndex("id"));
						} else {

							String vcardid = ((cur.getString(cur
									.getColumnIndex("vcardid"))));
							// A blank or null vcardid cannot identify a row, so the next key is
							// tried. The same holds for a blank or null full_name below.
							if (vcardid != null && !vcardid.trim().isEmpty()) {
								query = query + " where vcardid='" + escapeSql(vcardid)
										+ "'";
							} else {
								String fullName = ((cur.getString(cur
										.getColumnIndex("full_name"))));
								if (fullName != null && !fullName.trim().isEmpty()) {
									query = query + " where full_name='"
											+ escapeSql(fullName) + "'";
								} else {

									// Used only when vcardid and full_name are both blank or null;
									// every temp_voters row with the same three name parts gets
									// these values.
									query = query
											+ " where e_last_name='"
											+ escapeSql(cur.getString(cur
													.getColumnIndex("e_last_name")))
											+ "' and e_first_name='"
											+ escapeSql(cur.getString(cur
													.getColumnIndex("e_first_name")))
											+ "' and e_middle_name='"
											+ escapeSql(cur.getString(cur
													.getColumnIndex("e_middle_name")))
											+ "'";
								}
							}
						}
						System.out.println(query);
						try {
							db.execSQL(query);
							// `i` counts successful updates starting from 0, shown as, for
							// example, "Updating(0) : Ward-7"; a failed update is printed and
							// skipped.
							publishProgress("" + i++);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The loop ends when the cursor has no next row. An exception while
						// building one row's query ends the loop as well, so later rows are not
						// merged.
						if (!cur.moveToNext())
							break;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				} while (true);
			}
			if (cur != null)
				cur.close();
			db.close();
		}
	}

	/**
	 * Opens ExportSurveyActivity; the View parameter is not used.
	 */
	public void exportSurvey(View v) {
		startActivity(new Intent(getApplicationContext(),
				ExportSurveyActivity.class));
	}
}
