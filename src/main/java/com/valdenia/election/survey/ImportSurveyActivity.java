/*
 * Lets the user pick or download a zipped survey export and merges its per-part voter sheets into
 * the local voters table. A file reaches AnalyzeTask in one of two ways: from the FileChooser
 * result, or after FilesListTask lists the server's files and DownloadTask saves the chosen one to
 * surveytemp.zip. AnalyzeTask reads app_info.xls to check the app id or survey key, load the
 * assembly parts and offer one checkbox per export option. The Start button then runs ImportTask
 * on the same path, turning each other entry into UPDATE statements for the selected options.
 * surveyAppId, assemblyPartsFromExcel and selectedOptions come from the analysis, so it must
 * finish before an import starts.
 */
package com.valdenia.election.survey;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.DBConnection;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.AssemblyPartBean;
import com.valdenia.election.net.NetworkUtil;
import com.valdenia.election.net.SurveyFiles;
import com.valdenia.election.views.KTBTextView;
import com.valdenia.fileexplorer.FileChooser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

public class ImportSurveyActivity extends BaseActivity {
	/**
	 * Request code passed to the FileChooser and matched again in onActivityResult.
	 */
	private static int RESULT_SELECT_FILE = 1;
	private EditText surveyKey;

	private Button btnDownload;

	/**
	 * Read from the "settings" preferences in onCreate and used with username to build the one
	 * file name shown when server import is off.
	 */
	private String Imei;
	/**
	 * When unchecked, each update gets an extra condition so only target columns still empty are
	 * written; the voted column is exempt.
	 */
	private RadioButton overwrite;

	private ViewGroup layout, layoutFiles;
	private KTBTextView importResult;
	private ImportTask importTask;
	private ProgressDialog mProgressDialog;
	/**
	 * Reset in selectFile and downloadFileAndAnalyse; ImportTask declares its own map with this
	 * name, which hides this list inside that task.
	 */
	ArrayList<Integer> colIndexes;
	/**
	 * Filled in AnalyzeTask.onPostExecute with every option pre-checked, edited by the checkboxes
	 * and read by importSheet for each row.
	 */
	private ArrayList<String> selectedOptions;
	/**
	 * Set by back press through stopt and checked by both zip entry loops and both onPostExecute
	 * methods; AnalyzeTask resets it when it starts.
	 */
	private boolean stop;
	/**
	 * App id from row two of app_info.xls; compared with the running app's id both to demand the
	 * survey key and to decide whether rows are matched by id.
	 */
	String surveyAppId;
	VoterDao voterDao;
	/**
	 * One bean per data row of the assembly_parts sheet; ImportTask looks up each entry's part
	 * here by assembly and part number.
	 */
	private ArrayList<AssemblyPartBean> assemblyPartsFromExcel;
	/**
	 * Written by DownloadTask in the background and read back in its onPostExecute to start the
	 * analysis.
	 */
	public String surveyfp;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_import);
		setActionBarTitle("Import Survey", R.layout.titleview);
		// Makes sure the temp folder exists before any file work.
		new File(Environment.getExternalStorageDirectory() + "/temp/").mkdirs();

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Analyzing...");
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		importResult = (KTBTextView) findViewById(R.id.importResult);
		overwrite = (RadioButton) findViewById(R.id.overwrite);
		surveyKey = (EditText) findViewById(R.id.txtSurveyKey);

		layout = (ViewGroup) findViewById(R.id.ll);
		layoutFiles = (ViewGroup) findViewById(R.id.filesll);
		colIndexes = new ArrayList<Integer>();
		voterDao = new VoterDao(getApplicationContext());
		SharedPreferences preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
		username = preferences.getString("userName", "");
		Imei = preferences.getString("imei", "");
		btnDownload = (Button) findViewById(R.id.btnDownload);
	}

	/**
	 * Clears the previous option views and the stop flag, then opens the chooser at the election
	 * folder; the pick comes back through onActivityResult.
	 */
	public void selectFile(View view) {
		layout.removeAllViews();
		colIndexes = new ArrayList<Integer>();
		stop = false;
		new File(Environment.getExternalStorageDirectory() + "/election").mkdirs();
		Intent i = new Intent();
		i.setClass(getApplicationContext(), FileChooser.class);
		i.putExtra("currentpath", Environment.getExternalStorageDirectory() + "/election");
		startActivityForResult(i, RESULT_SELECT_FILE);
	}

	public void downloadFile(View view) {
		// Server listing is offered only when the survey module is active.
		if (appInfo.isSurvey()) {
			new FilesListTask().execute("");
		} else {
			Toast.makeText(getApplicationContext(), "Module Not Activated", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs when a listed server file's button is clicked; clears old options before the download
	 * replaces them.
	 */
	private void downloadFileAndAnalyse(String fileName) {
		layout.removeAllViews();
		colIndexes = new ArrayList<Integer>();
		new File(Environment.getExternalStorageDirectory() + "/election").mkdirs();
		new DownloadTask(fileName).execute("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_SELECT_FILE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String path = data.getStringExtra("GetPath");
					String fileName = data.getStringExtra("GetFileName");
					System.out.println(path + "/" + fileName);
					// The chosen folder and file name are joined into one path; AnalyzeTask
					// accepts it only if it ends in ".zip".
					new AnalyzeTask().execute(path + "/" + fileName);
					importResult.setText("");
				}
			}
		}

	}

	/**
	 * Result stays "" on success, becomes "nerror" when the host cannot be resolved and "na" for
	 * any other exception or an empty download.
	 */
	private class DownloadTask extends AsyncTask<String, String, String> {
		String result = "";
		String fileName;

		public DownloadTask(String fileName) {
			this.fileName = fileName;
		}

		protected void onProgressUpdate(String... progress) {
			importResult.setText("Downloading (" + progress[0] + ") : ");
		}

		@Override
		protected String doInBackground(String... params) {
			OutputStream os = null;
			InputStream is = null;
			try {
				publishProgress("0");
				// Fixed path, so each download replaces the previous survey zip.
				surveyfp = Environment.getExternalStorageDirectory() + "/surveytemp.zip";
				os = new FileOutputStream(surveyfp);
				String fileurl = appInfo.getSurveyServerUrl() + "/Survey/DownloadFile?app_id=" + appInfo.getAppId()
						+ "&key=YOUR_DOWNLOAD_KEY&fileName=" + fileName;
				// Only spaces in the URL are escaped to %20; other characters are passed
				// unchanged.
				URL url = new URL(fileurl.replace(" ", "%20"));
				url.openConnection();
				is = url.openStream();
				byte data[] = new byte[10000];
				int c;
				int total = 0;
				while ((c = is.read(data)) != -1) {
					os.write(data, 0, c);
					System.out.println(c);
					total += c;
					// Progress is shown in whole kilobytes by integer division, so 25,000 bytes
					// read shows "25 kb" and anything under 1,000 shows "0 kb".
					publishProgress(total / 1000 + " kb");
				}
				is.close();
				os.close();
				// A response with no bytes counts as no file available, not as success.
				if (total == 0) {
					result = "na";
				}

			} catch (UnknownHostException ex) {
				ex.printStackTrace();
				result = "nerror";
			} catch (Exception e) {
				e.printStackTrace();
				result = "na";
			} finally {
				// Runs on every path; on success the streams were already closed above, and
				// closing them again is harmless.
				try {
					if (is != null) {
						is.close();
					}
					if (os != null) {
						os.close();
					}
				} catch (IOException e) {
				}
			}
			return result;
		}

		protected void onPreExecute() {
			btnDownload.setEnabled(false);
		}

		protected void onPostExecute(String result) {
			btnDownload.setEnabled(true);
			// Any result other than the two error codes hands the saved zip to AnalyzeTask.
			if (result.equals("nerror")) {
				importResult.setText("Unable to Connect Server ! Check Internet");
			} else if (result.equals("na")) {
				importResult.setText("No Survey File Available for You");
			} else {
				new AnalyzeTask().execute(surveyfp);
				importResult.setText("");
			}
		}

	}

	/**
	 * Result is "" when a list comes back, "nerror" when the list is null and "na" when the
	 * request throws.
	 */
	private class FilesListTask extends AsyncTask<String, String, String> {
		private SurveyFiles files[];
		String result = "";

		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				NetworkUtil nu = new NetworkUtil();
				files = nu.getSurveyFilesFromServer(appInfo.getAppId(), "", appInfo.getSurveyServerUrl());
				if (files == null) {
					result = "nerror";
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = "na";
			}
			return result;
		}

		protected void onPreExecute() {
			btnDownload.setEnabled(false);
			btnDownload.setBackgroundColor(Color.GRAY);
			btnDownload.setText("Wait! Loading.....");
		}

		protected void onPostExecute(String result) {
			try {
				btnDownload.setEnabled(true);
				// Restores the button's look set to gray in onPreExecute.
				btnDownload.setBackground(getResources().getDrawable(R.drawable.color_spectrum));
				btnDownload.setText("From Server");
				if (result.equals("nerror")) {
					importResult.setText("Unable to Connect Server ! Check Internet");
				} else if (result.equals("na")) {
					importResult.setText("No Survey Files Available for You");
				} else {
					layoutFiles.removeAllViews();
					// With is_import_from_server off, only the file named for this device is
					// listed; for app "12", imei "A1" and user "raj" that is
					// "Survey_12_A1_raj.zip".
					boolean is_import_from_server = settings.getBoolean("is_import_from_server", false);
					String fileName = "Survey_" + appInfo.getAppId() + "_" + Imei + "_" + username + ".zip";
					boolean filesAdded = false;
					if (files != null) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(40, 10, 40, 10);

						for (int i = 0; i < files.length; i++) {
							// Each button downloads the file named by its own text, read through
							// the final variable b when clicked.
							final Button b = new Button(getApplicationContext());
							b.setLayoutParams(params);
							b.setText(files[i].getFileName());
							b.setTextColor(Color.BLACK);
							b.setBackgroundColor(Color.GRAY);
							b.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									downloadFileAndAnalyse(b.getText().toString());
								}

							});
							// Buttons that fail the filter are built but never added, so
							// filesAdded reports whether anything is visible.
							if (is_import_from_server || fileName.equals(files[i].getFileName())) {
								layoutFiles.addView(b);
								filesAdded = true;
							}
						}
					}
					if (!filesAdded) {
						Toast.makeText(getApplicationContext(), "No Files Available", Toast.LENGTH_LONG).show();
					}
				}

			} catch (Exception e) {

			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns the message text, which is "Valid File" only when an app_info.xls entry is found and
	 * read to the end without an exception.
	 */
	private class AnalyzeTask extends AsyncTask<String, Void, String> {
		private String filePath = "";
		private String message = "";

		protected void onPreExecute() {
			mProgressDialog.setMessage("Analyzing...");
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... options) {
			filePath = options[0];
			System.out.println("FilePath : " + filePath);
			ZipFile zipFile = null;
			ZipInputStream zipIs = null;
			try {
				// Option list is rebuilt on each analysis so a previous file's options do not
				// carry over.
				importOptions = new ArrayList<String>();
				if (filePath.endsWith(".zip")) {
					zipFile = new ZipFile(filePath);
					zipIs = new ZipInputStream(new FileInputStream(filePath));
					ZipEntry ze;
					System.out.println("chk1" + stop);
					stop = false;
					// Starts as invalid so a zip with no app_info.xls, or one that throws before
					// the end of its processing, is reported as invalid.
					message = "Invalid File";
					// Every entry is scanned, but only app_info.xls is read here; the voter sheets
					// are left for ImportTask.
					while ((ze = zipIs.getNextEntry()) != null && !stop) {
						System.out.println(ze.getName());
						if (ze.getName().equals("app_info.xls")) {
							// The ZipInputStream only lists entries; content is read through the
							// ZipFile by entry and stripped by dec before POI parses it.
							final HSSFWorkbook wb = new HSSFWorkbook(dec(zipFile.getInputStream(ze)));
							HSSFSheet appInfoSheet = wb.getSheet("applicationinfo");
							Iterator<Row> rowIterator = appInfoSheet.iterator();

							// Row one is the header; row two holds the app id in column 0 and the
							// survey key in column 4.
							rowIterator.next();
							final Row r = rowIterator.next();
							surveyAppId = readCell(r, 0);
							// The key is checked only for a file from another app; a file with the
							// same id needs no key.
							if (!surveyAppId.equals(appInfo.getAppId())) {
								String keyFromFile = readCell(r, 4);
								if (!surveyKey.getText().toString().equals(keyFromFile)) {
									message = "Cannot Import! Survey File Is Not From Same Application ! Enter Survey Key And Retry";
									return message;
								}
							}
							HSSFSheet assembly_parts = wb.getSheet("assembly_parts");
							rowIterator = assembly_parts.iterator();
							assemblyPartsFromExcel = new ArrayList<AssemblyPartBean>();
							// Skips the header; each later row must hold four integers, and a
							// non-numeric cell throws, leaving the message "Invalid File".
							rowIterator.next();
							while (rowIterator.hasNext()) {
								final Row row = rowIterator.next();
								final AssemblyPartBean item = new AssemblyPartBean();
								item.setAssemblyno(Integer.parseInt(readCell(row, 0)));
								item.setPartno(Integer.parseInt(readCell(row, 1)));
								item.setDataversion(Integer.parseInt(readCell(row, 2)));
								item.setIdversion(Integer.parseInt(readCell(row, 3)));
								assemblyPartsFromExcel.add(item);
							}
							// Only the first data row is read; each of columns 0 to 14 whose text
							// is exactly "True" adds one option name, in column order.
							HSSFSheet esettings = wb.getSheet("ExportSetting");
							rowIterator = esettings.iterator();
							rowIterator.next();
							if (rowIterator.hasNext()) {
								Row row = rowIterator.next();
								System.out.println(readCell(row, 0));
								if (readCell(row, 0).equals("True")) {
									importOptions.add("mobile_no1");
								}
								if (readCell(row, 1).equals("True")) {
									importOptions.add("mobile_no2");
								}
								if (readCell(row, 2).equals("True")) {
									importOptions.add("color");
								}
								if (readCell(row, 3).equals("True")) {
									importOptions.add("dead");
								}
								if (readCell(row, 4).equals("True")) {
									importOptions.add("addresschange");
								}
								if (readCell(row, 5).equals("True")) {
									importOptions.add("societyflat");
								}

								if (readCell(row, 6).equals("True")) {
									importOptions.add("demands");
								}
								if (readCell(row, 7).equals("True")) {
									importOptions.add("dob");
								}
								if (readCell(row, 8).equals("True")) {
									importOptions.add("important");
								}
								if (readCell(row, 9).equals("True")) {
									importOptions.add("cast");
								}
								if (readCell(row, 10).equals("True")) {
									importOptions.add("profession");
								}
								if (readCell(row, 11).equals("True")) {
									importOptions.add("extra_info1");
								}
								if (readCell(row, 12).equals("True")) {
									importOptions.add("extra_check1");
								}
								if (readCell(row, 13).equals("True")) {
									importOptions.add("extra_info2");
								}
								if (readCell(row, 14).equals("True")) {
									importOptions.add("extra_check2");
								}
								// These reads have their own try blocks so a failure keeps the
								// options already added; columns 17 and 18 are not read.
								try {
									if (readCell(row, 15).equals("True")) {
										importOptions.add("emailid");
									}
									if (readCell(row, 16).equals("True")) {
										importOptions.add("voted");
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}

								try {
									if (readCell(row, 19).equals("True")) {
										importOptions.add("extra_info3");
									}
									if (readCell(row, 20).equals("True")) {
										importOptions.add("extra_info4");
									}
									if (readCell(row, 21).equals("True")) {
										importOptions.add("extra_info5");
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}

							}

							// Reached only after all three sheets are read for this entry.
							message = "Valid File";
						}
					}
					zipIs.close();
				} else {
					message = "Invalid File";
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes both the zip stream and the zip file whether analysis ended normally,
				// returned early or threw.
				close(zipFile, zipIs);
			}
			return message;
		}

		private ArrayList<String> importOptions;

		protected void onPostExecute(String result) {
			// Shows the message field, which equals the result since both come from the same
			// variable.
			importResult.setText(message);
			mProgressDialog.dismiss();
			// A back press during analysis skips the option views even for a valid file.
			if (result.equals("Valid File") && !stop) {
				selectedOptions = new ArrayList<String>();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(40, 0, 40, 0);

				Button b = new Button(getApplicationContext());
				b.setText("Start Survey Import");
				b.setLayoutParams(params);
				b.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Import cannot start with every checkbox cleared.
						if (selectedOptions.size() == 0) {
							Toast.makeText(getApplicationContext(), "Please Select Options", Toast.LENGTH_LONG).show();
						} else {
							importTask = new ImportTask();
							// Imports the same path that was analysed, so the parts and options
							// read from it still apply.
							importTask.execute(filePath);
						}
					}

				});
				layout.addView(b);

				for (int i = 0; i < importOptions.size(); i++) {
					final CheckBox cb = new CheckBox(getApplicationContext());
					cb.setLayoutParams(params);
					cb.setText(importOptions.get(i));
					cb.setTextColor(Color.RED);
					cb.setChecked(true);
					// Every option starts checked, so its name is added here without a click.
					selectedOptions.add(cb.getText().toString());
					cb.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Toggling adds or removes the option name; remove drops a single
							// occurrence of the name.
							if (cb.isChecked()) {
								selectedOptions.add(cb.getText().toString());
							} else {
								selectedOptions.remove(cb.getText().toString());
							}
						}

					});

					layout.addView(cb);
				}

			} else {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}
		}
	}

	private class ImportTask extends AsyncTask<String, String, String> {
		/**
		 * Maps each header cell's text in the current sheet to its list position; rebuilt for
		 * every sheet.
		 */
		private HashMap<String, Integer> colIndexes;
		private int count;
		private String query;
		private ArrayList<String> rowValues;
		private String sql;

		public ImportTask() {
		}

		protected void onProgressUpdate(String... progress) {
			importResult.setText("Imported Count :" + progress[0]);
		}

		/**
		 * Called from onBackPressed; the entry loop stops before the next entry, not in the middle
		 * of a sheet.
		 */
		public void stopt() {
			stop = true;
		}

		@Override
		protected String doInBackground(String... options) {
			ZipFile zipFile = null;
			ZipInputStream zipIs = null;
			try {
				DBConnection con = new DBConnection(getApplicationContext());
				final File filePath = new File(options[0]);
				zipFile = new ZipFile(filePath);
				zipIs = new ZipInputStream(new FileInputStream(filePath));
				ZipEntry ze;
				count = 0;
				publishProgress("0");
				// Each entry other than app_info.xls is parsed as a workbook and its "voters"
				// sheet imported into a newly opened database.
				while ((ze = zipIs.getNextEntry()) != null && !stop) {
					System.out.println(ze.getName());
					final HSSFWorkbook wb = new HSSFWorkbook(dec(zipFile.getInputStream(ze)));
					mProgressDialog.dismiss();
					if (!ze.getName().equals("app_info.xls")) {
						SQLiteDatabase db = con.openDataBase();
						try {
							importSheet(ze.getName(), wb.getSheet("voters"), db);
						} finally {
							// a sheet that failed midway is rolled back; every entry's database is closed
							if (db.isOpen() && db.inTransaction()) {
								db.endTransaction();
							}
							con.close();
						}
					}
				}
				// Also reached after a stop; onPostExecute then shows nothing because stop is set.
				con.close();
				return "success";

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				close(zipFile, zipIs);
			}
			// Any exception while opening or parsing ends the whole import with this text.
			return "Invalid File";
		}

		/**
		 * The entry name without ".xls" must look like "<assembly>_<part>"; a part not listed in
		 * app_info is skipped without error.
		 */
		private void importSheet(String excelName, final HSSFSheet sheet, final SQLiteDatabase db) {
			System.out.println("Importing : " + excelName);
			final AssemblyPartBean assemblyPartBeanFromExcel = getAassemblyPartBeanFromExcel(excelName.replace(".xls", ""));
			if (assemblyPartBeanFromExcel == null) {
				return;
			}
			boolean importOnId = false;
			// Rows are matched by id only for the same app and an equal id version; otherwise they
			// are matched by vcardid, full name or name parts.
			if (surveyAppId.equals(appInfo.getAppId())) {
				int idversionFromDB = voterDao.getIdvesrionForAssemblyPart(assemblyPartBeanFromExcel.getAssemblyno(),
						assemblyPartBeanFromExcel.getPartno());
				if (idversionFromDB == assemblyPartBeanFromExcel.getIdversion()) {
					importOnId = true;
				}
			} else {
				importOnId = false;
			}
			Iterator<Row> rowIterator = sheet.iterator();
			// An empty sheet opens no transaction and changes nothing.
			if (rowIterator.hasNext()) {
				db.beginTransaction();
				// The header row builds the column map; a header "id, vcardid, mobile_no1" gives
				// id→0, vcardid→1, mobile_no1→2.
				colIndexes = new HashMap<String, Integer>();
				Row row = rowIterator.next();
				ArrayList<String> rowv = readRow(row);
				for (int j = 0; j < rowv.size(); j++) {
					colIndexes.put(rowv.get(j), j);
				}
				// Each data row gets one update per option; societyflat drives two separate
				// updates, while addresschange, cast and profession each set several columns in
				// one statement.
				while (rowIterator.hasNext()) {
					row = rowIterator.next();
					importSurveyColumn(selectedOptions.contains("mobile_no1"), new String[] { "mobile_no1" },
							importOnId, "mobile_no1=''", row, db);
					importSurveyColumn(selectedOptions.contains("mobile_no2"), new String[] { "mobile_no2" },
							importOnId, "mobile_no2=''", row, db);
					importSurveyColumn(selectedOptions.contains("emailid"), new String[] { "emailid" }, importOnId,
							"emailid=''", row, db);
					importSurveyColumn(selectedOptions.contains("color"), new String[] { "color" }, importOnId,
							"color='white'", row, db);
					importSurveyColumn(selectedOptions.contains("dead"), new String[] { "dead" }, importOnId,
							"dead=''", row, db);
					importSurveyColumn(selectedOptions.contains("addresschange"),
							new String[] { "addresschange", "l_newaddress", "e_newaddress" }, importOnId,
							"addresschange=''", row, db);
					importSurveyColumn(selectedOptions.contains("societyflat"), new String[] { "society" }, importOnId,
							"society=''", row, db);
					importSurveyColumn(selectedOptions.contains("societyflat"), new String[] { "flat_no" }, importOnId,
							"flat_no=''", row, db);
					importSurveyColumn(selectedOptions.contains("demands"), new String[] { "demands" }, importOnId,
							"demands=''", row, db);
					importSurveyColumn(selectedOptions.contains("dob"), new String[] { "dob" }, importOnId, "dob=''",
							row, db);
					importSurveyColumn(selectedOptions.contains("important"), new String[] { "important" }, importOnId,
							"important=''", row, db);
					importSurveyColumn(selectedOptions.contains("extra_info1"), new String[] { "extra_info1" },
							importOnId, "extra_info1=''", row, db);
					importSurveyColumn(selectedOptions.contains("extra_info2"), new String[] { "extra_info2" },
							importOnId, "extra_info2=''", row, db);
					importSurveyColumn(selectedOptions.contains("extra_check1"), new String[] { "extra_check1" },
							importOnId, "extra_check1=''", row, db);
					importSurveyColumn(selectedOptions.contains("extra_check2"), new String[] { "extra_check2" },
							importOnId, "extra_check2=''", row, db);
					importSurveyColumn(selectedOptions.contains("cast"), new String[] { "e_cast_name", "l_cast_name" },
							importOnId, "e_cast_name=''", row, db);
					importSurveyColumn(selectedOptions.contains("profession"),
							new String[] { "e_profession_name", "l_profession_name" }, importOnId,
							"e_profession_name=''", row, db);
					importSurveyColumn(selectedOptions.contains("voted"), new String[] { "voted" }, importOnId,
							"voted=''", row, db);
					// These three conditions also accept NULL, and an exception here skips only
					// them for this row.
					try {
						importSurveyColumn(selectedOptions.contains("extra_info3"), new String[] { "extra_info3" },
								importOnId, "(extra_info3='' or extra_info3 ISNULL)", row, db);
						importSurveyColumn(selectedOptions.contains("extra_info4"), new String[] { "extra_info4" },
								importOnId, "(extra_info4='' or extra_info4 ISNULL)", row, db);
						importSurveyColumn(selectedOptions.contains("extra_info5"), new String[] { "extra_info5" },
								importOnId, "(extra_info5='' or extra_info5 ISNULL)", row, db);
					} catch (Exception ex) {
					}
					// Post-increment publishes the count before this row is added, so the first
					// row shows 0.
					publishProgress("" + (count++));
				}
				// All rows of one sheet are committed together.
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}

		/**
		 * Does nothing when the option is unselected, when the source cell of the first column is
		 * empty, or for color when the cell reads "white". The header must contain the first
		 * column's name.
		 */
		private void importSurveyColumn(boolean importColumn, String[] columnsToUpdate, boolean importOnId,
				String noOverrideCondition, Row row, SQLiteDatabase db) {
			if (importColumn) {
				if (readCell(row, colIndexes.get(columnsToUpdate[0])).equals("")) {
					return;
				}
				if (columnsToUpdate[0].equals("color")) {
					if (readCell(row, colIndexes.get(columnsToUpdate[0])).equals("white")) {
						return;
					}
				}
				try {
					// Cell values are passed as bound arguments
					ArrayList<String> args = new ArrayList<String>();
					// For addresschange, l_newaddress and e_newaddress this builds
					// "addresschange=?,l_newaddress=?,e_newaddress=?" with three arguments in the
					// same order.
					String setString = columnsToUpdate[0] + "=?";
					args.add(readCell(row, colIndexes.get(columnsToUpdate[0])));
					for (int i = 1; i < columnsToUpdate.length; i++) {
						setString = setString + "," + columnsToUpdate[i] + "=?";
						args.add(readCell(row, colIndexes.get(columnsToUpdate[i])));
					}
					String whereString = "";
					// Match key priority: id when importOnId is set, else a non-blank vcardid,
					// else a non-blank full_name, else the last, first and middle names together.
					if (importOnId) {
						whereString = "id=?";
						args.add(readCell(row, colIndexes.get("id")));
					} else {
						String vcardid = readCell(row, colIndexes.get("vcardid"));
						if (!vcardid.trim().isEmpty()) {
							whereString = " vcardid=?";
							args.add(vcardid);
						} else {
							String fullName = readCell(row, colIndexes.get("full_name"));
							if (!fullName.trim().isEmpty()) {
								whereString = " full_name=?";
								args.add(readCell(row, colIndexes.get("full_name")));
							} else {
								whereString = " e_last_name=? and e_first_name=? and e_middle_name=?";
								args.add(readCell(row, colIndexes.get("e_last_name")));
								args.add(readCell(row, colIndexes.get("e_first_name")));
								args.add(readCell(row, colIndexes.get("e_middle_name")));
							}
						}
					}
					// Without overwrite the column's empty test is appended, giving for example
					// "UPDATE voters SET mobile_no1=?  WHERE  vcardid=? and mobile_no1=''".
					if (!overwrite.isChecked() && !columnsToUpdate[0].equals("voted")) {
						whereString = whereString + " and " + noOverrideCondition;
					}
					final String query = "UPDATE voters SET " + setString + "  WHERE " + whereString;
					// The WHERE arguments follow the SET arguments in args, matching the order of
					// the placeholders in the query.
					db.execSQL(query, args.toArray());
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		}

		/**
		 * Name "12_34" gives assembly 12 and part 34, then a linear search of the parts read
		 * during analysis; a non-numeric part throws.
		 */
		private AssemblyPartBean getAassemblyPartBeanFromExcel(String excelName) {
			int assemblyno = Integer.parseInt(excelName.split("_")[0]);
			int partno = Integer.parseInt(excelName.split("_")[1]);
			for (AssemblyPartBean x : assemblyPartsFromExcel) {
				if (assemblyno == x.getAssemblyno() && partno == x.getPartno()) {
					return x;
				}
			}
			return null;
		}

		/**
		 * Prints values tab-separated on one line.
		 */
		private void printRow(ArrayList<String> values) {
			for (int i = 0; i < values.size(); i++) {
				System.out.print(values.get(i) + "\t");
			}
			System.out.println();
		}

		/**
		 * Positions in the list, not column numbers, become the map indexes, so they match
		 * readCell's column only when no header cell before them is blank.
		 */
		private ArrayList<String> readRow(Row row) {
			ArrayList<String> rowV = new ArrayList<String>();
			Iterator<Cell> cellIterator = row.cellIterator();
			while (cellIterator.hasNext()) {
				Cell cell = cellIterator.next();
				rowV.add(cell.toString());
			}
			return rowV;
		}

		protected void onPreExecute() {
			importResult.setText("Importing.....");
		}

		protected void onPostExecute(String result) {
			// After a stop neither success nor failure is shown.
			if (result.trim().equals("success") && !stop) {
				importResult.setText("Data Imported Successfully");
			} else if (!stop) {
				importResult.setText(result);
			}
		}
	}

	/**
	 * Null-tolerant so it can run from finally blocks before either resource was opened; close
	 * errors are ignored.
	 */
	private static void close(ZipFile zipFile, ZipInputStream zipIs) {
		try {
			if (zipIs != null) {
				zipIs.close();
			}
			if (zipFile != null) {
				zipFile.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Forces string type so numeric cells read as text; a missing cell gives "" and values are
	 * trimmed.
	 */
	private String readCell(Row row, int i) {
		String value = "";
		Cell cell = row.getCell(i);
		if (cell != null) {
			cell.setCellType(Cell.CELL_TYPE_STRING);
			value = cell.toString().trim();
		}
		return value;
	}

	/* Checks if external storage is mounted read-only */
	public static boolean isExternalStorageReadOnly() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/* Checks if external storage is mounted with read and write access */
	public static boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("BackPressed");
		if (importTask != null) {
			importTask.stopt();
		}
	}

	/**
	 * Reads the whole entry into memory after the header and returns it as a byte stream; fewer
	 * than 1030 bytes makes readFully throw, and the exception is rethrown.
	 */
	public InputStream dec(InputStream is) throws IOException {
		InputStream myInputStream = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The copy buffer is sized from what the stream reports as available at this moment.
			byte[] b = new byte[is.available()];
			// skip the 1030-byte header in front of the workbook data
			byte[] line = new byte[1030];
			new DataInputStream(is).readFully(line);

			// copy IS to BOS
			for (int c; (c = is.read(b)) != -1;) {
				bos.write(b, 0, c);
			}
			myInputStream = new ByteArrayInputStream(bos.toByteArray());

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return myInputStream;
	}
}
