/*
 * Exports locally stored survey data into a zip on external storage, and can upload that zip to a
 * survey server. onCreate reads the application info and the saved user name and IMEI, and builds
 * a shared filter that picks out voters with any surveyed field filled in. backupData starts
 * ExportTask, which writes an app_info.xls workbook plus one voters workbook per assembly/part
 * pair into the zip, copies the zip to the public Documents folder and, on success, enables the
 * post button. posttoserver then starts SendSurveyTask with the path stored in exportPath. Both
 * tasks share the one progress dialog, and ExportTask also uses the cur field.
 */
package com.valdenia.election.survey;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.DBConnection;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.AssemblyPartBean;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ExportSurveyActivity extends BaseActivity {
	/**
	 * Cursor shared by every query in ExportTask; each new query closes the previous cursor before
	 * this field is reassigned.
	 */
	public Cursor cur;
	/**
	 * Next row to write in a per-part voters sheet; reset to 1 for each part because row 0 holds
	 * the headers.
	 */
	public int rownum;
	private ProgressDialog progressDialog;
	protected static AssemblyPartBean assemblyParts;
	Button posttoserver;
	boolean exported;
	/**
	 * Set by ExportTask on its background thread and read by posttoserver, which can only be
	 * reached once a successful export has enabled the button.
	 */
	private String exportPath;
	String username, Imei;

	String appsId;
	Boolean isInternetPresent = false;
	int serverResponseCode = 0;
	/**
	 * Columns selected for each voters sheet; their order becomes the header order of that sheet.
	 */
	String columnsString = "id,assembly_no,part_no,srno,e_last_name,e_first_name,e_middle_name,full_name,vcardid,mobile_no1,mobile_no2,emailid,color,dead,addresschange,l_newaddress,e_newaddress,society,flat_no,demands,dob,important,extra_info1,extra_check1,extra_info2,extra_check2,l_cast_name,e_cast_name,l_profession_name,e_profession_name,voted,karyakarta1,extra_info3,extra_info4,extra_info5";
String whereQuery;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_survey_export);
	setTypeFace();
	setActionBarTitle("Export Survey", R.layout.titleview); 
	VoterDao vd = new VoterDao(getApplicationContext());
	appInfo = vd.getApplicationInformation();
	appsId =appInfo.getAppId();
	posttoserver = (Button) findViewById(R.id.posttoserver);
	progressDialog = new ProgressDialog(this);
	progressDialog.setMessage("Exporting...");
	progressDialog.setIndeterminate(true);
	progressDialog.setMax(100);
	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	// Not cancelable, so the user cannot dismiss it while a task writes or uploads; each task
	// dismisses it in onPostExecute.
	progressDialog.setCancelable(false); 
	SharedPreferences sp = getSharedPreferences("settings",
			Context.MODE_PRIVATE);
	username = sp.getString("userName", "");
	Imei = sp.getString("imei", "");
	// Starts disabled so no upload can begin before an export has set exportPath.
	posttoserver.setEnabled(false);
	// A voter matches if any listed field is non-empty, color is anything but white, or voted is
	// 'Yes'. The whole test is wrapped in parentheses because later queries append " and
	// assembly_no=..."; without them the and would bind only to the last or term.
	whereQuery = " ( mobile_no1!='' or";
    whereQuery += " mobile_no2!='' or";
	whereQuery += " emailid!='' or";
    whereQuery += " color!='white' or";
	whereQuery += " dead!='' or";
	whereQuery += " l_newaddress!='' or e_newaddress!='' or";
	whereQuery += " society!='' or";
	whereQuery += " flat_no!='' or";
	whereQuery += " demands!='' or";
	whereQuery += " dob!='' or";
	whereQuery += " important!='' or";
	whereQuery += " extra_info1!='' or";
	whereQuery += " extra_info2!='' or";
	whereQuery += " extra_check1!='' or";
	whereQuery += " extra_check2!='' or";
	whereQuery += " l_cast_name!='' or e_cast_name!='' or";
	whereQuery += " l_profession_name!='' or e_profession_name!='' or";
	whereQuery += " voted='Yes' )";
}




/**
 * When the survey module is not active in the app info, this only shows a toast.
 */
public void posttoserver(View view) {
	if(appInfo.isSurvey())
	new SendSurveyTask(exportPath).execute();
	else
		Toast.makeText(getApplicationContext(), "Module Not Activated",
			     Toast.LENGTH_LONG).show();
}

public void backupData(View view) {
	new ExportTask()
					.execute("");
	
}

protected void onProgressUpdate(String... progress) {
	progressDialog.setMessage("Exporting " + progress[0]);
}



	
	
	
	/**
	 * Returns the zip path on success, or null when an exception escapes the main block;
	 * onPostExecute uses null versus non-null to pick the message and the button state.
	 */
	private class ExportTask extends AsyncTask<String, String, String> {
		
		private File file;
		 private String bname;

		@Override
		protected String doInBackground(String... args) {

          
			DBConnection db = new DBConnection(getApplicationContext());
			ZipOutputStream zos = null;
			try {

				// The result of mkdirs is ignored; if the directory cannot be made, the
				// FileOutputStream below throws and the task returns null.
				new File(Environment.getExternalStorageDirectory()
						+ "/election/export").mkdirs();

				SQLiteDatabase sqldb = db.openDataBase();
				String query="";
				// For example, appsId "A1", Imei "123" and username "u1" give A1_123_u1 and the
				// file Survey_A1_123_u1.zip; a later export with the same values overwrites it,
				// since FileOutputStream truncates.
				bname = appsId+"_"+Imei+"_"+username;

				 exportPath = Environment.getExternalStorageDirectory()
						+ "/election/export/Survey_" + bname + ".zip";
				 FileOutputStream fos = new FileOutputStream(exportPath);
				 zos = new ZipOutputStream(fos);
				 
				 
				HSSFWorkbook wb = new HSSFWorkbook();
				// Create new style
				CellStyle style = wb.createCellStyle();
				style.setFillForegroundColor(IndexedColors.LIME.getIndex());
				style.setFillPattern(CellStyle.SOLID_FOREGROUND);
				// Create a new sheet
				Sheet sheet = wb.createSheet("ExportSetting");
				// Row 0 of the ExportSetting sheet holds field names, and row 1 holds a True or
				// False for each, matched by index; index 17, karyakarta1, gets False.
				String[] columns = { "mobile_no1","mobile_no2","color","dead","addresschange","societyflat","demands","dob","important",
						"cast","profession","extra_info1","extra_check1","extra_info2","extra_check2","emailid","voted","karyakarta1","new_voters","extra_info3","extra_info4","extra_info5","sa" };
				// Create a Row
				Row row = sheet.createRow(0);

                for(int index=0;index<columns.length;index++){
					// Create a Cell
					Cell cell = row.createCell(index);
					cell.setCellValue(columns[index]);

                  
				}
                row = sheet.createRow(1);
                 // The values pair with the headers above by index; with 22 values, the last
                 // header, sa, has no cell under it.
                 columns = new String[] { "True","True","True","True","True","True","True","True","True","True","True","True","True","True","True","True","True","False","True","True","True","True" };

                for(int index=0;index<columns.length;index++){
                    // Create a Cell
                    Cell cell = row.createCell(index);
                    cell.setCellValue(columns[index]);


                }

                sheet = wb.createSheet("applicationinfo");
                columns = new String[] { "app_id","election_id","electiontype","prabhagno","key_desktop" };

                row = sheet.createRow(0);

                for(int index=0;index<columns.length;index++){

                    Cell cell = row.createCell(index);
                    cell.setCellValue(columns[index]);


                }
                // Adds a blank cell at column 5, just past the five header names.
                Cell cell = row.createCell(columns.length);
                cell.setCellValue("");
                row = sheet.createRow(1);

                // Five fields converted to text, plus "sa" at column 5; the blank added below then
                // lands at column 6.
                columns = new String[] { appInfo.getAppId(),appInfo.getElectionid()+"",appInfo.getElectiontype()+"",appInfo.getPrabhagno(),appInfo.getActivationKeyDesktop(),"sa"};

                for(int index=0;index<columns.length;index++){

                    cell = row.createCell(index);
                    cell.setCellValue(columns[index]);
                }
                cell = row.createCell(columns.length);
                cell.setCellValue("");







				
				sheet = wb.createSheet("assembly_parts");
				 // Only parts marked selected=1 are written, and the cursor's column names become
				 // the header row.
				 query = "select assembly_no,part_no,dataversion,idversion from assembly_parts where selected=1";
				cur = sqldb.rawQuery(query, null);
				columns = cur.getColumnNames();
				// Create a Row
				row = sheet.createRow(0);

				for(int index=0;index<columns.length;index++){
					// Create a Cell
					 cell = row.createCell(index);
					cell.setCellValue(columns[index]);

				}

				// In each of these sheets the header row ends with "sa" and every data row ends
				// with an empty cell, in the column just past the data.
				Cell cellfile = row.createCell(columns.length);
				cellfile.setCellValue("sa");


				
				// A local counter, separate from the rownum field used for the voters sheets.
				int rownum=1;
				// On an empty result the sheet keeps only its header row.
				if (cur != null && cur.moveToFirst()) {

					do {
						
						
						
						Row row1 = sheet.createRow(rownum++);
						for(int index=0;index<columns.length;index++){
						Cell cell1 = row1.createCell(index);

						cell1.setCellValue(cur.getString(cur.getColumnIndex(columns[index])));
						}
						 cellfile = row1.createCell(columns.length);
						cellfile.setCellValue("");

					} while (cur.moveToNext());

				}

				sheet = wb.createSheet("new_voters");
				// Copies every column of new_voters as text, in the table's column order.
				query = "SELECT * FROM new_voters";
				// Closes the assembly_parts cursor before cur is pointed at the new query.
				cur.close();
				cur = sqldb.rawQuery(query, null);
				columns = cur.getColumnNames();
				// Create a Row
				row = sheet.createRow(0);

				for(int index=0;index<columns.length;index++){
					// Create a Cell
					 cell = row.createCell(index);
					cell.setCellValue(columns[index]);

				}

				cellfile = row.createCell(columns.length);
				cellfile.setCellValue("sa");
				
				rownum=1;
				if (cur != null && cur.moveToFirst()) {

					do {
						
						
						
						Row row1 = sheet.createRow(rownum++);
						for(int index=0;index<columns.length;index++){
						Cell cell1 = row1.createCell(index);

						cell1.setCellValue(cur.getString(cur.getColumnIndex(columns[index])));
						}
						 cellfile = row1.createCell(columns.length);
						cellfile.setCellValue("");

					} while (cur.moveToNext());

				}
				
				
				
				
				FileOutputStream fileOut = null;
				// Shown by the task's onProgressUpdate as "Exporting - (Writing)".
				this.publishProgress("Writing");
				// The workbook is serialized into memory first so its bytes can be written after
				// the padding.
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				
				try {
					wb.write(baos);

					Log.w("FileUtils", "Writing file" + file);
					
					// The first zip entry; errors while writing it are only logged, so the export
					// goes on to the voter workbooks.
					zos.putNextEntry(new ZipEntry("app_info.xls"));

					// Pad the entry with 1030 zero bytes ahead of the workbook data
					byte[] buffer = new byte[1030];

					zos.write(buffer);
					
					// Write the workbook into the entry
					zos.write(baos.toByteArray());

					// Close the entry
					zos.closeEntry();
				} catch (IOException e) {
					Log.w("FileUtils", "Error writing " + file, e);
				} catch (Exception e) {
					Log.w("FileUtils", "Failed to save file", e);
				} finally {
					try {
						if (null != fileOut) {
							fileOut.close();
						}
					} catch (Exception ex) {
					}
				}

				cur.close();

				// The pairs are copied into a list because cur is closed and reused for each
				// part's query inside the loop.
				ArrayList<AssemblyPartBean> assembly_parts = new ArrayList<AssemblyPartBean>();
				// The pairs come from the same filter as the per-part queries, so each of those
				// queries finds at least one row.
				query = "select distinct assembly_no,part_no from voters where "+whereQuery;
				cur = sqldb.rawQuery(query, null);
				if (cur != null && cur.moveToFirst()) {

					do {
						AssemblyPartBean assembly_part = new AssemblyPartBean();
						assembly_part.setAssemblyno(cur.getInt(cur
								.getColumnIndex("assembly_no")));
						assembly_part.setPartno(cur.getInt(cur
								.getColumnIndex("part_no")));
						assembly_parts.add(assembly_part);
					} while (cur.moveToNext());

				}
				for (int i = 0; i < assembly_parts.size(); i++) {
					// The progress message shows the part number, e.g. "Exporting - (12)".
					this.publishProgress(assembly_parts.get(i).getPartno()+"");

					HSSFWorkbook wb1 = new HSSFWorkbook();
					sheet = wb1.createSheet("voters");

					query = "select "+columnsString+" from voters where ";
					query = query + whereQuery;
					// Both numbers are embedded as quoted literals in the SQL text.
					query = query + " and assembly_no='"
							+ assembly_parts.get(i).getAssemblyno()
							+ "' and part_no='"
							+ assembly_parts.get(i).getPartno() + "'";

					cur.close();
					cur = sqldb.rawQuery(query, null);
					System.out.println("Exporting - "
							+ assembly_parts.get(i).getPartno());
					// The header row and the zip entry are written only when the query returns
					// rows; a part with no rows adds no entry.
					if (cur != null && cur.moveToFirst()) {
						columns = cur.getColumnNames();
						 row = sheet.createRow(0);

						for( int index=0;index<columns.length;index++){
							// Create a Cell
							 cell = row.createCell(index);
							cell.setCellValue(columns[index]);

						}

						Cell cellchecker = row.createCell(columns.length);
						cellchecker.setCellValue("");

						ExportSurveyActivity.this.rownum=1;

						do {
							// Data rows start at 1, under the header row.
							Row row1 = sheet.createRow(ExportSurveyActivity.this.rownum++);
							for(int index=0;index<columns.length;index++){
								Cell cell1 = row1.createCell(index);

								// Every value is read as a string, so all cells hold text.
								cell1.setCellValue(cur.getString(cur.getColumnIndex(columns[index])));
							}

							 cellchecker = row1.createCell(columns.length);

							cellchecker.setCellValue("");



						} while (cur.moveToNext());

						ByteArrayOutputStream baos1=new ByteArrayOutputStream();
						wb1.write(baos1);

						// The entry is named assembly_part, e.g. assembly 5, part 12 gives
						// "5_12.xls".
						zos.putNextEntry(new ZipEntry(assembly_parts.get(i).getAssemblyno()+"_"+assembly_parts.get(i).getPartno()+".xls"));

						byte[] buffer = new byte[1030];

						zos.write(buffer);

						// Write the workbook into the entry
						zos.write(baos1.toByteArray());

						// Close the entry
						zos.closeEntry();

					}
				}


				// Closing writes the zip's central directory; the finally block closes it again.
				zos.close();

			} catch (Exception e) {
				try {
                    e.printStackTrace();
                }
                catch (Exception ex) {
                }
				// Returning null makes onPostExecute report failure, and the copy to Documents
				// below is skipped.
				return null;
			} finally {
				try {
					if (cur != null) {
						cur.close();
					}
					if (zos != null) {
						zos.close();
					}
				} catch (Exception ex) {
				}
				// The database is closed on both success and failure.
				db.close();
			}
            try {

                // Copies the zip to the public Documents folder under the same name; any failure
                // is ignored, so the result is still the export path.
                File path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS);
                File file = new File(path, new File(exportPath).getName());
                copyFile(exportPath, file);
            }catch (Exception ex){

            }


			return exportPath;
		}

        /**
         * Copies in 100 KB chunks until read returns zero or -1 at end of stream. Errors are
         * printed, not thrown, so the caller cannot tell whether the copy worked.
         */
        public void copyFile(String inputPath, File outputPath) {
            try {

                InputStream in = new FileInputStream(inputPath);

                // Output stream
                try {
                FileOutputStream fout= new FileOutputStream(outputPath);

                byte[] buffer = new byte[100*1024];
                int length;
                while ((length=in.read(buffer))>0){
                    fout.write(buffer, 0, length);
                }

                fout.close();

                } catch (Exception ex) {
                ex.printStackTrace();
                }
                in.close();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
		protected void onProgressUpdate(String... progress) {
			progressDialog.setMessage("Exporting - " + "(" + progress[0]
					+ ")  ");
		}

		@Override
		protected void onPreExecute() {
			// Only logs; the export still goes ahead.
			if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
				Log.e("", "Storage not available or read only");
			}
			progressDialog.setMessage("Exporting..");
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			// Both the exported flag and the post button follow whether a path came back.
			exported = result != null;
			progressDialog.dismiss();
			posttoserver.setEnabled(exported);
			if (exported) {
				setAlert("Location : "+result);
			} else {
				showAlertDialog(ExportSurveyActivity.this, "Export Failed", "Something Went wrong", false);
			}
		}

	}

	/**
	 * Shows a dialog titled as a success with the given message; Ok only cancels it. Both the
	 * export and the upload results go through here.
	 */
	private void setAlert(String message) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Exported Successfully !!");
		adb.setMessage(message);
		adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		adb.setIcon(R.drawable.ic_launcher);
		adb.show();
	}

	/**
	 * Function to display simple Alert Dialog
	 * 
	 * @param context
	 *            - context used to build the dialog
	 * @param title
	 *            - alert dialog title
	 * @param message
	 *            - alert message
	 * @param status
	 *            - success/failure
	 * */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Set Dialog Title
		alertDialog.setTitle(title);

		// Set Dialog Message
		alertDialog.setMessage(message);
		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			// The listener is empty because AlertDialog dismisses itself when one of its buttons
			// is pressed.
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * True only for MEDIA_MOUNTED_READ_ONLY; every other state, including unmounted, gives false.
	 */
	public static boolean isExternalStorageReadOnly() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/**
	 * True only for MEDIA_MOUNTED, so a read-only mount also counts as not available.
	 */
	public static boolean isExternalStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			return true;
		}
		return false;
	}



	/**
	 * Uploads the zip at the given path and returns the server's message, or a fixed error text.
	 */
	public class SendSurveyTask extends AsyncTask<String, Integer, String> {


		private String zipPath="";
	 public SendSurveyTask(String path) {
		zipPath=path;
	}


	protected void onPreExecute() {
		progressDialog.setMessage("Sending..");
		progressDialog.show();
		super.onPreExecute();
	};

	protected String doInBackground(String... params) {
			
			try {
				HttpClient httpClient = new DefaultHttpClient();
				// The URL is the configured survey server address with a fixed path appended.
				HttpPost postRequest = new HttpPost(appInfo.getSurveyServerUrl()+"/Survey/UploadSurveyFile");
				
				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				File fileupload = new File(zipPath);
				FileBody bin = new FileBody(fileupload);
				// The form carries the zip as "uploaded", plus the app id and a key field.
				reqEntity.addPart("uploaded", bin);
				reqEntity.addPart("app_id", new StringBody(appInfo.getAppId()));
				reqEntity.addPart("key", new StringBody("YOUR_UPLOAD_KEY"));
				postRequest.setEntity(reqEntity);
				HttpResponse response = httpClient.execute(postRequest);
			    BufferedReader reader = new BufferedReader(
			            new InputStreamReader(
			            		response.getEntity().getContent(), "UTF-8"));
			    String sResponse;
			    StringBuilder s = new StringBuilder();

			    // Lines are joined without separators before the body is parsed as JSON.
			    while ((sResponse = reader.readLine()) != null) {
			        s = s.append(sResponse);
			    }
			    JSONObject commenJsonObject = new JSONObject(s.toString());
			    // Returns the Message field. Any failure, including a network error, a body that
			    // is not JSON, or a missing Message, lands in the catch and returns "Something
			    // Went wrong".
			    String status = commenJsonObject.get("Message").toString();
			    return status;
			
			} catch (Exception e) {
				e.printStackTrace();
				try {
			
				return "Something Went wrong";
			}
				catch (Exception ex){
	return "Something Went wrong";
				}
			}
			
		
		}

		/**
		 * Shows the result both as a toast and in the setAlert dialog.
		 */
		protected void onPostExecute(String result) {
			Toast.makeText(ExportSurveyActivity.this, result,
					Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
			setAlert(result);
		}

	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	
	}
}
