/*
 * Copies the database to a timestamped file under external storage on a background thread and
 * reports the result on screen. backUp starts a BackupTask with the typed name. onPreExecute shows
 * the spinner dialog built in onCreate. doInBackground builds the path, creates the folder and
 * calls DBConnectionForBackup.backup. onPostExecute dismisses the dialog and writes either the
 * path or a failure message into txtStatus.
 */
package com.valdenia.election.data;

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

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.DBConnectionForBackup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Silences the lint warning for the SimpleDateFormat created without an explicit locale in
 * BackupTask.
 */
@SuppressLint("SimpleDateFormat")

public class BackupActivity extends BaseActivity {

	private EditText backupName;
	private TextView backupAnalysis;

	private ProgressDialog mProgressDialog;
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup);
		setTypeFace();
		setActionBarTitle(braralorLabels.get("backup"), R.layout.titleview);

		backupName = (EditText) findViewById(R.id.backupName);
		backupAnalysis = (TextView) findViewById(R.id.txtStatus);

		mProgressDialog = new ProgressDialog(BackupActivity.this);
		mProgressDialog.setMessage("Wait ...");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMax(100);

		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

	}

	public void backUp(final View v) {
		// A new task is made on each click because an AsyncTask instance can run only once; typing
		// "daily" passes "Backup_daily", and empty input passes "Backup_".
		new BackupTask().execute("Backup_" + backupName.getText().toString());
	}

	/**
	 * True only for MEDIA_MOUNTED_READ_ONLY; every other storage state, including unmounted, gives
	 * false.
	 */
	public static boolean isExternalStorageReadOnly() {
		final String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/**
	 * True only for MEDIA_MOUNTED, which means writable storage.
	 */
	public static boolean isExternalStorageAvailable() {
		final String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	private class BackupTask extends AsyncTask<String, Void, String> {

		private String homedir;
		private String bname;

		@Override
		protected String doInBackground(final String... backupName) {

			try {

				final DBConnectionForBackup con = new DBConnectionForBackup(
						BackupActivity.this.getApplicationContext());

				final java.text.Format formatter = new SimpleDateFormat(
						"E_dd_MM_yyyy_hh_mm_ss_a");
				final Calendar now = Calendar.getInstance();

				// Appends the day name, day, month, year, 12-hour time and AM/PM marker, all
				// joined by underscores, so backups taken in different seconds get different
				// names.
				bname = backupName[0] + "_" + formatter.format(now.getTime());

				homedir = Environment.getExternalStorageDirectory()
						+ "/election/backup";

				final File mFolder = new File(homedir);

				// The result is ignored; if the folder cannot be made, the exception from backup
				// lands in the catch and the task returns null.
				mFolder.mkdirs();

				con.backup(homedir + "/" + bname);
			} catch (final Exception e) {

				e.printStackTrace();
				return null;
			}

			// Reached only when the copy succeeded; a failure returns null above.
			return homedir + "/" + bname;
		}

		@Override
		protected void onPreExecute() {

			if (!BackupActivity.isExternalStorageAvailable()
					|| BackupActivity.isExternalStorageReadOnly()) {
				// Only logs the problem; the dialog still shows and the backup is still attempted.
				Log.e("", "Storage not available or read only");
			}

			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(final String result) {
			mProgressDialog.dismiss();
			// Shows the path doInBackground returned, or the failure when it returned null.
			backupAnalysis.setText(result == null ? "Backup Failed" : "Backup Completed Successfully"
					+ "\nLocation : " + result);

		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
