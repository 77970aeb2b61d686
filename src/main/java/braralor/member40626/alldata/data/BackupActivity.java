/*
 * Saves the app database to a timestamped file on external storage. backUp starts BackupTask,
 * which shows a spinner and has DBConnectionForBackup write the file under election/backup. The
 * spinner is removed when the task ends, and the status text then shows the saved path or a
 * failure message. The two static helpers check the external storage state before the task runs.
 */
package braralor.member40626.alldata.data;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.valdenia.election.BaseActivity;
import braralor.member40626.alldata.R;
import com.valdenia.election.db.DBConnectionForBackup;

@SuppressLint("SimpleDateFormat")
public class BackupActivity extends BaseActivity {
	ArrayAdapter<String> adapter;
	private EditText backupName;
	private TextView backupAnalysis;
	/**
	 * The progress dialog is created once in onCreate and reused by every BackupTask. backUp must
	 * therefore not run before onCreate.
	 */
	private ProgressDialog mProgressDialog;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup);
		setTypeFace();
		setActionBarTitle(braralorLabels.get("backup"),R.layout.titleview);
		backupName = (EditText) findViewById(R.id.backupName);
		backupAnalysis = (TextView) findViewById(R.id.txtStatus);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Wait ...");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	public void backUp(View view) {
		// The typed name gets a "Backup_" prefix. An entry "ward3" becomes "Backup_ward3_"
		// followed by the timestamp added in doInBackground.
		new BackupTask()
				.execute(new String[] { "Backup_" + backupName.getText().toString() });
	}

	/**
	 * Runs the backup off the UI thread. bname and homedir are set in doInBackground and combined
	 * into the returned path.
	 */
	private class BackupTask extends AsyncTask<String, Void, String> {
		private String bname;
		private String homedir;

		@Override
		protected String doInBackground(String... backupName) {
			try {
				DBConnectionForBackup con = new DBConnectionForBackup(
						getApplicationContext());
				// The pattern gives weekday, day, month, year, 12-hour time and an AM/PM marker.
				// That makes each second's backup name distinct, so a new backup does not reuse an
				// earlier file name.
				Format formatter = new SimpleDateFormat("E_dd_MM_yyyy_hh_mm_ss_a");
				Calendar now = Calendar.getInstance();
				bname = backupName[0] + "_" + formatter.format(now.getTime());
				homedir = Environment.getExternalStorageDirectory() + "/election/backup";
				// Creates the whole folder chain if it is missing. The result is ignored, and a
				// failure shows up later as an exception from con.backup.
				new File(homedir).mkdirs();
				con.backup(homedir + "/" + bname);
			} catch (Exception e) {
				e.printStackTrace();
				// null is the failure signal that onPostExecute turns into "Backup Failed".
				return null;
			}
			return homedir + "/" + bname;
		}

		@Override
		protected void onPreExecute() {
			// Unavailable or read-only storage is only logged, and the backup is still attempted.
			if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
				Log.e("", "Storage not available or read only");
			}
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			mProgressDialog.dismiss();
			backupAnalysis.setText(result == null ? "Backup Failed" : "Backup Completed Successfully\nLocation : " + result);
		}

	}

	public static boolean isExternalStorageReadOnly() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	public static boolean isExternalStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			return true;
		}
		return false;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
