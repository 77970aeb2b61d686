/*
 * Shows the crash text passed in the "Error" intent extra and lets the user mail it. onCreate
 * stores that text in crashReport and puts it in textView2, and emailCrashReport later sends the
 * same stored text. Failures in either method are printed and swallowed.
 */
package com.valdenia.election.crashreport;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;

/**
 * @description Alert User the program crashed
 * 
 */
public class SendCrashedReportActivity extends BaseActivity {

	Context context;
	String crashReport;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_error_fragment);
		setActionBarTitle("Crash Report", R.layout.titleview);
		try {

			context = getApplicationContext();
			crashReport = getIntent().getStringExtra("Error");
			System.out.println(crashReport);
			final TextView tv = (TextView) findViewById(R.id.textView2);
			tv.setText(crashReport);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	   }
	
	public void emailCrashReport(View view){
		try {
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_VIEW);
			  emailIntent
			  .putExtra(Intent.EXTRA_SUBJECT, "App Crash Report");
			  emailIntent.putExtra(Intent.EXTRA_TEXT, crashReport);
			  emailIntent.setData(Uri.parse("mailto:crash-reports@mail.example"));
			  startActivity(emailIntent);
			  // Runs only after startActivity returns; if no app handles the mailto intent, the
			  // exception skips this call and the screen stays open.
			  finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
}
