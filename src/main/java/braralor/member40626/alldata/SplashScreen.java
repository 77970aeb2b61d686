/*
 * Shows a splash screen, optionally with a custom background image from external storage, while
 * asking for six runtime permissions one at a time. A background task waits out a fixed delay and
 * then polls until every listed permission is granted. Back on the UI thread it creates the
 * database, loads languages and labels, and hands over to Activation. Denying any permission
 * closes the app, so the handover happens only once all permissions are granted.
 */
package braralor.member40626.alldata;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import braralor.member40626.alldata.activation.Activation;
import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.db.DBConnection;
import com.valdenia.election.db.VoterDao;

public class SplashScreen extends Activity {
	/**
	 * Milliseconds of fixed wait before permission polling begins, so the splash shows for at
	 * least two seconds.
	 */
	private static int SPLASH_TIME_OUT = 2000;
	DBConnection con;
	private LinearLayout splashlayout;
	VoterDao voterDao;

	/**
	 * requestPermissions checks and requests each entry separately, in this order.
	 */
	String[] permisionsRequired = new String[]{ 
			Manifest.permission.READ_CONTACTS,
			Manifest.permission.WRITE_CONTACTS,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_FINE_LOCATION };

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

		splashlayout=(LinearLayout)findViewById(R.id.splashlayout);
		try {

			voterDao = new VoterDao(getApplicationContext());
			File splashImage = new File(
					Environment.getExternalStorageDirectory() + "/election/."
							+ voterDao.getApplicationInformation().getAppId()
							 + "/splash.png");
			// Any failure while reading the image is swallowed, and the layout keeps its own
			// background.
			if (splashImage.exists()) {
				 FileInputStream in = new FileInputStream(splashImage);
				 Drawable d = Drawable.createFromStream(in, null);
				 in.close();
                 splashlayout.setBackground(d);
			}
		} catch (Exception e) {
		}
		

		requestPermissions();

		new AsyncTaskRunner().execute("");
	}

	/**
	 * True only if every listed permission is granted; an exception during the checks also yields
	 * true.
	 */
	protected boolean isPermissionsGranted() {
		try {
			for (String per : permisionsRequired) {
				if (ContextCompat.checkSelfPermission(getApplicationContext(),
						per) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return true;
	}

private static final int MY_PERMISSIONS_REQUEST = 1;

	/**
	 * Requests only the first missing permission and returns; the result callback calls this
	 * again, so the permissions are asked for one by one until none are missing.
	 */
	protected void requestPermissions() {
		try {
			for (String per : permisionsRequired) {
				if (ContextCompat.checkSelfPermission(getApplicationContext(),
						per) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(SplashScreen.this,
							new String[] { per }, MY_PERMISSIONS_REQUEST);
					return;
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();


		}
	}

	@Override
	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
	    switch (requestCode) {
	      case MY_PERMISSIONS_REQUEST: {
	    	try{
		            // Denying any permission ends the app. An empty result array (an interrupted
		            // request) asks again.
		            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) 
		            {
		            	finish();
		            	System.exit(0);
		            }
				// After a grant, asks for the next missing permission; when none are missing,
				// nothing is requested.
				requestPermissions();
	    	}catch(Exception ex){
				ex.printStackTrace();
	    		
	    	}
	        	break;
	      }

	    }
	}
	
	
	/**
	 * Errors from createDataBase are printed, not rethrown, so startup continues.
	 */
	private void setupDB() {
		try {
			con = new DBConnection(getApplicationContext());
			con.createDataBase();

		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		System.out.println("Back Pressed");
	}

	private class AsyncTaskRunner extends AsyncTask<String, String, String> {

		private String resp;

		@Override
		protected String doInBackground(String... params) {

			try {
				Thread.sleep(SPLASH_TIME_OUT);
				// Polls every 100 ms; the loop ends only once all permissions are granted, because
				// a denial exits the process.
				while (!isPermissionsGranted()) {
					System.out.println("Not Granted : Sleeping....");
					Thread.sleep(100);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The database is set up here, before the DAO loads languages and labels from it.
				setupDB();

				voterDao = new VoterDao(getApplicationContext());
				voterDao.initializeLanguageAndLable();
				Intent i = new Intent(SplashScreen.this, Activation.class);
				startActivity(i);

				finish();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
		}

	}
}
