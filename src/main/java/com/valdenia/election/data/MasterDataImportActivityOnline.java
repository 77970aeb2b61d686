/*
 * Lets the user tick assembly parts and download each part's voter data from a server into the
 * local SQLite database. On start, UpdateCheckTask loads the list of parts already downloaded and
 * fetches app info from the server. Only when that fetch succeeds and the service has not expired
 * does it enable the download button and fill the village spinner. The spinners, the search box
 * and the select-all box all rebuild the list of check boxes through loadVillage, which refills
 * the shared selected and cbs lists. DownloadTask walks selected, downloads each part's zip,
 * imports the "voters" sheet of each workbook inside it, then rebuilds indexes and refreshes
 * downloadedLists.
 */
package com.valdenia.election.data;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.DBConnection;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.AssemblyPartBean;
import com.valdenia.election.net.AppInfoFromServer;
import braralor.member40626.alldata.net.AssemblyPartFromServer;
import com.valdenia.election.net.NetworkUtil;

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

public class MasterDataImportActivityOnline extends BaseActivity {

	/**
	 * The latest DownloadTask started by the button; showCloseWarning asks it to stop.
	 */
	private DownloadTask importTask;
	/**
	 * Assembly filter passed to getAssemblyParts; it starts as the "all" label and changes
	 * whenever the assembly spinner selects an item.
	 */
	protected String assemblyNo=braralorLabels.get("all");
	private Spinner villageSpinner;
	private Spinner assemblySpinner;
	private LinearLayout parts;
	/**
	 * Parts ticked for download, in tick order, read by DownloadTask; cbs holds the matching check
	 * boxes at the same indexes, so a "completed" progress update for index i colours cbs at i.
	 */
	private ArrayList<AssemblyPartBean> selected;
	/**
	 * Set by stopt on the UI thread and checked by DownloadTask before each part, so a part
	 * already under way still finishes.
	 */
	private boolean stop;
	private ArrayList<CheckBox> cbs;
	private AppInfoFromServer appInfoFromServer;
	
	private EditText searchString;

	private ArrayList<String> villages;

	private CheckBox chkSelectAll;

	ArrayList<Integer> colIndexes;

	private TextView importStatus;

	/**
	 * True from onPreExecute to onPostExecute of DownloadTask; showCloseWarning uses it to choose
	 * between the stop dialog and finishing.
	 */
	public boolean downloading;

	private Button btndownload;
	/**
	 * Keys of the form "assemblyno-partno" for parts already in the database; loaded by
	 * UpdateCheckTask and reloaded after each download run.
	 */
	private ArrayList<String> downloadedLists;

	private VoterDao voterDao;

	private ProgressBar progress;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
		setContentView(R.layout.activity_masterdata_import_online);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		setActionBarTitle(getResources().getString(R.string.label_import), R.layout.titleview);
		
		(new File(Environment.getExternalStorageDirectory()+"/temp/")).mkdirs();
		voterDao=new VoterDao(getApplicationContext());
		villageSpinner = (Spinner) findViewById(R.id.villageSpinner);
		assemblySpinner = (Spinner) findViewById(R.id.assemblySpinner);
		importStatus=(TextView)findViewById(R.id.importStatus);
		chkSelectAll=(CheckBox)findViewById(R.id.selectAll);
        mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Analyzing...");
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		colIndexes=new ArrayList<Integer>();
		progress=(ProgressBar)findViewById(R.id.progressBar1);
		progress.setVisibility(View.INVISIBLE);
		
		// Assembly numbers come from the local database, not the server.
		ArrayList<String> assembly = new VoterDao(getApplicationContext()).getAssemblies();
		
		ArrayAdapter<String> dataAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, assembly);
		dataAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		assemblySpinner.setAdapter(dataAdp);

		assemblySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view,
		            int position, long id) {
		    	
		    	assemblyNo=assemblySpinner.getSelectedItem().toString();
		    	// downloadedLists is set in the background by UpdateCheckTask, and loadVillage
		    	// calls contains on it, so parts are only reloaded once it exists.
		    	if(downloadedLists!=null)
		    		loadVillage(braralorLabels.get("all"),false, true);
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		parts=(LinearLayout)findViewById(R.id.parts);
		
		btndownload=(Button)findViewById(R.id.download);
		btndownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The button is disabled while a task runs, and its result enables it again.
				btndownload.setEnabled(false);
				// A new task for each click, since an AsyncTask instance can be executed only
				// once.
				importTask=new DownloadTask();
				importTask.execute("");
			}
		});
		btndownload.setEnabled(false);
		
		searchString=(EditText)findViewById(R.id.searchString);
		
		searchString.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Each keystroke reloads with a like match and selectAll false, so typing clears
				// every tick made before.
				loadVillage(searchString.getText().toString(), true, false);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		chkSelectAll.setChecked(true);
		chkSelectAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No village is selected while the server was unreachable and the spinner is empty.
				if(villageSpinner.getSelectedItem()==null)
					return;
				// Rebuilds all boxes for the current village; when checked, every part not yet
				// downloaded starts ticked, otherwise none do.
				if(((CheckBox)v).isChecked()){
					loadVillage(villageSpinner.getSelectedItem().toString(),false, true);
				}
				else{
					loadVillage(villageSpinner.getSelectedItem().toString(),false, false);
				}
					
			}
		});
		importStatus.setText("Contacting To Server..");
		new UpdateCheckTask().execute();
		
		
		
	}

	/**
	 * Fills the village spinner for the given assembly and wires its selection to loadVillage.
	 */
	protected void loadAssembly(String assemblyNo) {	
		
		villages = new VoterDao(getApplicationContext()).getVillages(assemblyNo);
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, villages);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		villageSpinner.setAdapter(dataAdapter);

		villageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view,
		            int position, long id) {
		    	// Picking a village reloads its parts with every part not yet downloaded ticked.
		    	loadVillage(villageSpinner.getSelectedItem().toString(),false, true);
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
	}
	
	/**
	 * Queries the parts for assemblyNo and the village, then rebuilds the view from scratch;
	 * selected and cbs are replaced, so earlier ticks are lost. For example, a part with assembly
	 * 12 and part 3 whose key "12-3" is in downloadedLists is shown green, unticked and disabled,
	 * while any other part is white and ticked only when selectAll is true.
	 */
	protected void loadVillage(String village, boolean like, boolean selectAll) {
		ArrayList<AssemblyPartBean> assemblyParts = new VoterDao(getApplicationContext()).getAssemblyParts(assemblyNo,village, like);
		
		parts.removeAllViews();
		selected=new ArrayList<AssemblyPartBean>();
		cbs=new ArrayList<CheckBox>();
		for(int i=0;i<assemblyParts.size();i++)
		{
			final AssemblyPartBean assemblyPart=assemblyParts.get(i);
			
			
			LinearLayout linLayout=new LinearLayout(MasterDataImportActivityOnline.this);
			linLayout.setOrientation(LinearLayout.VERTICAL);
			ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			
			
			final CheckBox cb=new CheckBox(getApplicationContext());
			cb.setText(assemblyPart.getAssemblyName()+" - "+assemblyPart.getPartno()+" -->"+assemblyPart.getVillage());
			cb.setTextColor(Color.BLACK);
			cb.setLayoutParams(params);
			
			if(downloadedLists.contains(assemblyPart.getAssemblyno()+"-"+assemblyPart.getPartno())){
				cb.setChecked(false);
				cb.setEnabled(false);
				selected.remove(assemblyPart);
				cbs.remove(cb);
			}
			else if(selectAll){
				cb.setChecked(true);
				selected.add(assemblyPart);
				cbs.add(cb);
			}
		
			if(downloadedLists.contains(assemblyPart.getAssemblyno()+"-"+assemblyPart.getPartno()))
				cb.setTextColor(Color.GREEN);
			else
				cb.setTextColor(Color.WHITE);
			
			// Ticks and unticks add or remove the part and its box together, keeping selected and
			// cbs at matching indexes.
			cb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(((CheckBox)v).isChecked()){
						selected.add(assemblyPart);
						cbs.add(cb);
					}
					else{
						selected.remove(assemblyPart);
						cbs.remove(cb);
					}
					
				}
			});
			parts.addView(cb);
		}
		
	}


	/**
	 * Reads the stream to its end into memory and returns a ByteArrayInputStream over the bytes;
	 * the read buffer is sized by available() at the start, and on an exception the result is
	 * null.
	 */
	public InputStream dec(InputStream is){
		InputStream myInputStream=null;
		   try {
		     ByteArrayOutputStream bos = new ByteArrayOutputStream();
		     byte[] b = new byte[is.available()];
		     while (true) {
		       int c = is.read(b);
		       if (c == -1)
		         break;
		       bos.write(b, 0, c);
		     }
		    myInputStream = new ByteArrayInputStream(bos.toByteArray());
		   } catch (Exception e) {
		     e.printStackTrace();
		   }
		   return myInputStream;
		}
	
	/**
	 * True only when storage is mounted read-only.
	 */
	public static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }
	
	 /**
	  * True only when storage is mounted read-write.
	  */
	 public static boolean isExternalStorageAvailable() {
	        String extStorageState = Environment.getExternalStorageState();
	        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
	            return true;
	        }
	        return false;
		 }
	 
	 @Override
	public void onBackPressed() {
		// Back and every options menu item both go through showCloseWarning.
		showCloseWarning();
	}
	 @Override
		public boolean onOptionsItemSelected(MenuItem item) {
			showCloseWarning();
			return true;
		}
	 /**
	  * While downloading, shows a dialog whose button only sets the stop flag and leaves the
	  * activity open; otherwise the activity finishes at once.
	  */
	 private void showCloseWarning(){
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		  alertDialog.setTitle("Confirm");
		  alertDialog.setMessage("Stopping! Please Wait ..");
		   alertDialog.setNegativeButton("Ok",new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		       if(importTask!=null){
		       importTask.stopt();
		       }
		    }
		   });
		       if(downloading)
		       alertDialog.show();
		       else
		    	  finish();
	 }
	 /**
	  * Progress values take three forms: ("completed", index) turns that box green and disables
	  * it, ("Optimizing", text) shows the text in parentheses, and any other single value is shown
	  * with status and current.
	  */
	 public class DownloadTask extends AsyncTask<String, String, String> {
	       
		 private String current;
		private int count;
		private String status="";
		public void ShowOptimizationProgress(String status) {
			// Publishes under the "Optimizing" tag so onProgressUpdate shows only the given text.
			publishProgress("Optimizing",status);
		}
		@Override
		protected void onProgressUpdate(String... progress) {
			try{
				if(progress[0].equals("completed")){
					// The index is the part's position in selected, which is also its position in
					// cbs.
					cbs.get(Integer.parseInt(progress[1])).setTextColor(Color.GREEN);
					cbs.get(Integer.parseInt(progress[1])).setEnabled(false);
				}
				else if(progress[0].equals("Optimizing")){
					importStatus.setText("Optimizing (" +progress[1]+")");
				}
				else {
				// For example, status "Downloading", value "340 kb" and current "12-3 Hilltop"
				// show "Downloading(340 kb) : 12-3 Hilltop".
				importStatus.setText(status+"("+progress[0]+") : "+current);
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}

		}
		public void stopt() {
			stop=true;
		}
		@Override
		protected String doInBackground(String... options) {
			String result;
			boolean failed=false;
			InputStream input = null;
			OutputStream output = null;
			try {
				// Without server info, nothing is downloaded and the result is "nerror".
				if(appInfoFromServer!=null){
					DBConnection con=new DBConnection(getApplicationContext());
					for(int i=0;i<selected.size();i++){
						if(stop){
							break;
						}
						try{
							//Fetching selected AssemblyPartBean
							AssemblyPartBean assemblyPartBeanFromDb = selected.get(i);
							//Fetching corresponding AssemblyPartFromServer from appInfoFromServer
							AssemblyPartFromServer assemblyPartFromServer = this.getAssemblyPartFromServer(assemblyPartBeanFromDb);
							// A part with no server entry is skipped and does not count as a
							// failure.
							if(assemblyPartFromServer == null)
								continue;
							
							System.out.println(assemblyPartBeanFromDb.getAssemblyno()+"_"+assemblyPartBeanFromDb.getPartno());
							
							// Every part reuses and overwrites the same temp.zip.
							final String fp = Environment.getExternalStorageDirectory() + "/temp.zip";
							
						    current=assemblyPartBeanFromDb.getAssemblyno()+"-"+assemblyPartBeanFromDb.getPartno()+" "+assemblyPartBeanFromDb.getVillage();
							this.status = "Downloading";
							publishProgress("0");

							// download the file
							URL url = new URL(appInfoFromServer.customer_info.data_server_url+"/"+appInfoFromServer.customer_info.election_identifier+"/"+assemblyPartBeanFromDb.getAssemblyno()+"/dv"+ (appInfoFromServer.customer_info.is_allowupdate ? assemblyPartFromServer.dataversion : assemblyPartBeanFromDb.getDataversion()) +"/" +assemblyPartBeanFromDb.getAssemblyno()+"_"+assemblyPartBeanFromDb.getPartno()+".zip");
							
							
							// The URL is
							// data_server_url/election_identifier/assemblyno/dv<version>/assemblyno_partno.zip,
							// with the version taken from the server entry when is_allowupdate is
							// set and from the local row otherwise; assembly 12, part 3 and
							// version 2 give .../12/dv2/12_3.zip.
							url.openConnection();
							input = url.openStream();
							
							output = new FileOutputStream(fp);
							byte data[] = new byte[10000];
							int total=0;
							int c;
							while ((c = input.read(data)) != -1) {
		                        output.write(data, 0, c);
		                        System.out.println(c);
		                        // Integer division per read, so a full 10000-byte read adds 10 and
		                        // a read under 1000 bytes adds nothing; the kb figure is
		                        // approximate.
		                        total+=c/1000;
		                        publishProgress(total+" kb");
		                    }
							input.close();
							output.close();
		                    File filePath = new File(fp);
		                      
		                  	// The zip is opened twice: the ZipInputStream walks the entries in
		                  	// order, and the ZipFile supplies each entry's data.
		                  	ZipFile zipFile = new ZipFile(filePath);
		              		ZipInputStream  zipIs = new ZipInputStream (new FileInputStream(filePath));
		              	 
		              		count=0;
		              		status="Importing";
		              		publishProgress("0");
		              		// Only a sheet named "voters" is imported; every other sheet is
		              		// skipped.
		              		List<String> sheetsToImport = Arrays.asList(new String[] { "voters" });
		              		while (true) {
		              			ZipEntry ze = null;
		              			ze=zipIs.getNextEntry();
		              			if(ze==null )
		              				break;
		              			System.out.println(ze.getName());
		              			// Each entry is parsed as an .xls workbook held wholly in memory
		              			// through dec.
		              			final HSSFWorkbook wb = new HSSFWorkbook(dec(zipFile.getInputStream(ze)));
		              			mProgressDialog.dismiss();
		              			for(int j=0;j<wb.getNumberOfSheets();j++){
		              				final HSSFSheet sheet = wb.getSheetAt(j);
		              				// openDataBase is called for each imported sheet, and
		              				// importSheet closes that database when it ends.
		              				if(sheetsToImport.contains(sheet.getSheetName()))
		              					importSheet(sheet.getSheetName(),sheet,con.openDataBase());
		              			}
		              		}
		              		zipIs.close();
		              		zipFile.close();
		              		
							// Reached only after every entry is imported; an exception skips it
							// and sets failed, but the loop moves on to the next part.
							publishProgress("completed",i+"");
							if(appInfoFromServer.customer_info.is_allowupdate){
								// Storing the server entry locally means later downloads of this
								// part use its data version.
								voterDao.updateAssemblyPart(assemblyPartFromServer);
							}
						}
						catch(Exception ex){
							ex.printStackTrace();
							failed=true;
						}
						finally{
							// A failed download leaves its streams open; they are closed before the next part.
							try{ if(input!=null) input.close(); if(output!=null) output.close(); }catch(Exception e){}
						}
					}	
					
					// Runs once after the loop, also when it was stopped: indexes are dropped and
					// rebuilt over all imported data.
					current="";
					status="Optimizing..Wait..For..Few..Minutes...";
					publishProgress("","");
					voterDao.dropIndex();
					voterDao.createIndex(this,null);
					downloadedLists=new VoterDao(getApplicationContext()).getDownloadedLists();
					// One failed part makes the whole run "nerror", although the other parts stay
					// imported.
					result=failed ? "nerror" : "success";
					
					}
				else{
					result="nerror";
				}
			} catch (Exception e) {
				e.printStackTrace();
				result="nerror";
			}
			
			return result;
		}
		
		//Searching corresponding AssemblyPartFromServer of selected AssemblyPartBean from DB
		private AssemblyPartFromServer getAssemblyPartFromServer(AssemblyPartBean assemblyPartBeanFromDb){
			AssemblyPartFromServer selectedAssemblyPartFromServer = null;
			try{
			
				for(AssemblyPartFromServer assemblyPartFromServer : appInfoFromServer.assemblly_parts ){
					if( assemblyPartFromServer.assembly_no == assemblyPartBeanFromDb.getAssemblyno() && assemblyPartFromServer.part_no == assemblyPartBeanFromDb.getPartno()){
						selectedAssemblyPartFromServer = assemblyPartFromServer;
						break;
					}
				}
				
				
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			return selectedAssemblyPartFromServer;
		}

		/**
		 * The first row is the header; only header names that are also columns of the table with
		 * the sheet's name go into the insert. For example, header [id, name, extra] against a
		 * table with id and name gives "insert into voters(id,name) values(?,?)" and column
		 * indexes [0, 1].
		 */
		private void importSheet(String sheetName, HSSFSheet sheet, SQLiteDatabase db) {
			System.out.println("Importing : "+sheetName);
			
			Cursor cur;
			int recordCount=0;
			
			ArrayList<String> rowV=new ArrayList<String>();
			ArrayList<Integer> columnIndexToImport=new ArrayList<Integer>();
			
			// The query only supplies column names, which the cursor reports even when the table
			// has no rows.
			cur = db.rawQuery("SELECT * FROM " + sheet.getSheetName()+ "  limit 0,1", null);
			List<String> columnsFromDb=Arrays.asList(cur.getColumnNames());
			cur.close();
			
			
			Iterator<Row> rowIterator = sheet.iterator();
			
			String valuesString = "";
			String columnsString = "";
			int columnCount=0;
			
			if(rowIterator.hasNext()){
				Row row = rowIterator.next();
				rowV = readRow(row);
				for(int i=0;i<rowV.size();i++){
						if(columnsFromDb.contains(rowV.get(i))){
							valuesString = valuesString.length()==0 ? "?" : valuesString + ",?";
							columnsString = columnsString.length()==0 ? rowV.get(i) : columnsString +","+ rowV.get(i);
							columnIndexToImport.add(i);
							columnCount++;
						}
				}
			}
			
			
			// All rows go into one transaction, which is committed even when single inserts throw,
			// since each failure is caught and logged.
			db.beginTransaction();
			
			String sql = "insert into "+sheetName+"("+columnsString+")" + " values(" + valuesString + ")";
			System.out.println(sql);
			SQLiteStatement insert = db.compileStatement(sql);
			
			while (rowIterator.hasNext()) {
				Row row = rowIterator.next();
			
				rowV = readRow(row);

				// bind each imported sheet column to its position in the insert statement
				for(int i=0;i<columnCount;i++){
					int col=columnIndexToImport.get(i);
					// A row that ends before this column (blank trailing cells) gives an empty string.
					String value=col<rowV.size() ? rowV.get(col) : "";
					// A cell holding the text NULL is stored as an empty string.
					if(value.equals("NULL")) {
						insert.bindString(i + 1, "");
					}else {
						insert.bindString(i + 1, value);
					}
				}
				
				try{
					if(sheetName.equals("voters")){
						// count was reset to 0 for this part, so the status shows rows read so
						// far.
						count++;
			        publishProgress(""+count);
					}
					insert.execute();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			insert.close();
			System.out.println("Imported : "+recordCount);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}

		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
			downloading=true;
			// A stop asked for during an earlier download does not carry over to this one.
			stop=false;
		}

		@Override
		protected void onPostExecute(String result) {
			// Every result hides the progress bar.
			progress.setVisibility(View.INVISIBLE);
			// Any result clears downloading and re-enables the button.
			downloading=false;
			btndownload.setEnabled(true);
			if(result.trim().equals("success")){
				importStatus.setText("Done");
			}
			else if(result.trim().equals("nerror"))
				Toast.makeText(getApplicationContext(), "Unable To Download File!", Toast.LENGTH_SHORT).show();
			else if(result.trim().equals("not_allowed"))
				Toast.makeText(getApplicationContext(), "Download Not allowed", Toast.LENGTH_SHORT).show();
			
		}

		/**
		 * A missing (blank) cell before an existing one is returned as an empty string, so each
		 * value keeps its column position. A row ends with its last existing cell.
		 */
		private ArrayList<String> readRow(Row row) {
			ArrayList<String> rowV = new ArrayList<String>();
			Iterator<Cell> cellIterator = null;
			
			cellIterator = row.cellIterator();
			Cell cell=null;
			
			while (cellIterator.hasNext()) {
				cell = cellIterator.next();
				// Pads skipped columns, so cells at columns 0 and 3 give ["a", "", "", "d"].
				while(rowV.size()<cell.getColumnIndex())
					rowV.add("");
				rowV.add(cell.toString().trim());
			}
			return rowV;
		}

	}

	/**
	 * Gets the downloaded list and server info in the background and decides whether downloading
	 * may start.
	 */
	private class UpdateCheckTask extends AsyncTask<String, Void, Boolean> {
		protected void onPreExecute() {
        
    }
		@Override
		protected Boolean doInBackground(String... options) {
			boolean updateAvailable = false;

			try{
				// Loaded before the network call, so it is set even when the server cannot be
				// reached.
				downloadedLists=new VoterDao(getApplicationContext()).getDownloadedLists();
				TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				String imei = telephonyManager.getDeviceId();
				
				// The app id and the device id are sent together to get this device's server info.
				appInfoFromServer = new NetworkUtil().getAppInfoFromServer(appInfo.getAppId(), imei);
				
				if (appInfoFromServer != null) {			
					// Saves the fetched server info into the local database.
					voterDao.updateAppInfo(appInfoFromServer, appInfo, true);				
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			// Always false; onPostExecute decides on appInfoFromServer instead.
			return updateAvailable;
		}

		@Override
		protected void onPostExecute(Boolean updateAvailable) {
			// No server info, an expired service, or success; only success enables downloading and
			// loads the villages.
			if (appInfoFromServer == null) {	
				importStatus.setText("Unable to connect server ! Please Check Internet Connection");				
			} else if (appInfoFromServer.customer_info.is_expired) {
				importStatus.setText("Your Service Has Been Expired, Please Contact Us For Update");
			} else {
				importStatus.setText("Please select lists to download");
				btndownload.setEnabled(true);
				try {
					loadAssembly(assemblyNo);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
