/*
 * Shows the crash text passed in the "Error" extra and lets the user email it. emailCrashReport
 * opens a mail app with the report as the message body, then closes this screen.
 */
package braralor.member40626.alldata.crashreport;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valdenia.election.BaseActivity;
import braralor.member40626.alldata.R;

public class SendCrashedReportActivity extends BaseActivity {
	String crashReport;
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_error_fragment);
		setActionBarTitle("Crash Report",R.layout.titleview);
		// If any step fails, the error is printed and the screen stays up without the text.
		try {
			context = getApplicationContext();
			this.crashReport = getIntent().getStringExtra("Error");
			System.out.println(crashReport);
			TextView tv = (TextView) this.findViewById(R.id.textView2);
			tv.setText(crashReport);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	public void emailCrashReport(View view) {
		try {
			// A mailto URI with ACTION_VIEW hands the message to a mail app. If no app can take
			// it, startActivity throws, the catch prints it, and finish is skipped.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("mailto:crashreports@mail.example"));
			intent.putExtra(Intent.EXTRA_SUBJECT, "App Crash Report");
			intent.putExtra(Intent.EXTRA_TEXT, crashReport);
			startActivity(intent);
			finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
