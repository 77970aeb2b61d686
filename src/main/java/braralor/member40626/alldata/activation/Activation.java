/*
 * Runs first-start activation. On start it loads the stored activation state and app info through
 * VoterDao and starts DataUpdateCheckService. It then opens Blocked or MainActivity, closes when
 * the "smsblocked" preference is set, or leaves the registration form on screen. The activateApp
 * button handler checks the inputs and compares the typed key with the stored one, unless the
 * activation type is 1. On success it records the device id and form details through VoterDao,
 * saves "imei" and "userName" in the "settings" preferences, starts SendActivationTask to upload
 * the details, and opens MainActivity.
 */
package braralor.member40626.alldata.activation;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

import com.valdenia.election.BaseActivity;
import braralor.member40626.alldata.MainActivity;
import braralor.member40626.alldata.R;
import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.data.DataUpdateCheckService;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.ActivationDetails;
import com.valdenia.election.model.AppInfoBean;
import com.valdenia.election.net.NetworkUtil;

public class Activation extends BaseActivity {

	EditText activationKey, userName;
	TextView msg;
	/**
	 * Snapshot of the stored activation state, read once in onCreate; activateApp checks the key
	 * and type against this copy, so later changes to the stored record are not seen while the
	 * activity lives.
	 */
	ActivationBean activationBean;
	Boolean clicked;
	/**
	 * Read in onCreate for the action bar title and read again by SendActivationTask on its
	 * background thread before it takes the app id.
	 */
	AppInfoBean appInfo;
	private Context context;
	/**
	 * The "settings" preferences, also written by MessageListener; they hold "smsblocked", "imei"
	 * and "userName".
	 */
	private SharedPreferences preferences;
	private VoterDao voterDao;
	private EditText contactNo,
			emailId, candidateName;
	private CheckBox checkBoxTerms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Installed before any other work so that a crash in the rest of onCreate also reaches
		// ExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(R.layout.activity_activation);

		context = getApplicationContext();
		voterDao = new VoterDao(context);
		activationBean = voterDao.getActivationInfo();
		appInfo = voterDao.getApplicationInformation();

		setActionBarTitle(appInfo.getMember1name(), R.layout.titleview);

		activationKey = (EditText) findViewById(R.id.activation_key);

		userName = (EditText) findViewById(R.id.username);

		contactNo = (EditText) findViewById(R.id.contact_no);
		emailId = (EditText) findViewById(R.id.email_id);
		candidateName = (EditText) findViewById(R.id.candidate_name);
		activationKey = (EditText) findViewById(R.id.activation_key);
		msg = (TextView) findViewById(R.id.msg);

		checkBoxTerms = (CheckBox) findViewById(R.id.checkBoxTerms);

		preferences = this.getSharedPreferences("settings", Context.MODE_PRIVATE);

		// A failure to start the update-check service is only logged, so the activation screen
		// still comes up.
		try {
			Intent i = new Intent(getApplicationContext(),
					DataUpdateCheckService.class);
			startService(i);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Order matters: a blocked record wins over the SMS flag, and both win over an activated
		// record, so a blocked app is never forwarded to MainActivity from here.
		if (activationBean.isBlocked()) {
			Intent i = new Intent(getApplicationContext(), Blocked.class);
			startActivity(i);
			finish();
		} else if (preferences.getBoolean("smsblocked", false)) {
			Toast.makeText(getApplicationContext(), "Blocked By Owner !",
					Toast.LENGTH_LONG).show();
			finish();
		} else if (activationBean.isActivated()) {
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			finish();
		}
		// Activation type 1 needs no key: the key field is hidden, and activateApp skips both the
		// empty-key check and the key match for this type.
		if (activationBean.getActivationType() == 1) {
			activationKey.setVisibility(View.GONE);
		}

		// getEmail returns null when the device has no "com.google" account, and the field then
		// keeps its layout text; it is disabled either way, so the user cannot type an address.
		String emailData = getEmail(getApplicationContext());
		if (emailData != null) {
			emailId.setText(emailData);
		}
		emailId.setEnabled(false);
	}

	/**
	 * Activates without any form checks. It stores the literal user name "no-register" and uses
	 * the account email as the contact email. The email, not "no-register", goes under "userName"
	 * in preferences. Upload and navigation then follow the same steps as activateApp.
	 */
	public void activateApp_noregister() {
		TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		String imei = telephonyManager.getDeviceId();
		
		String emailData = getEmail(getApplicationContext());

		voterDao.activateApp(imei, "no-register",
				contactNo.getText().toString(),
				emailData,
				candidateName.getText().toString());

		SharedPreferences.Editor e = preferences.edit();
		e.putString("imei", imei);
		e.putString("userName", emailData);
		e.commit();

		new SendActivationTask().execute("");

		Intent i = new Intent(context, braralor.member40626.alldata.MainActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, each shown in msg and as a toast:
	 * contact and candidate name present, user name free of special characters, contact exactly 10
	 * characters, user name at least 6 characters after trimming, key present unless type 1, terms
	 * ticked, then key match. For example, "ab_cdef" fails on the underscore before its length is
	 * looked at.
	 */
	public void activateApp(View v) {
		String userNameValue = userName.getText().toString().trim();

		if (contactNo.getText().toString().equals("")
				|| candidateName.getText().toString().equals("")) {
			msg.setText("Please Fill All Information");
			showToast("Please Fill All Information");
		} else {
			// check special chars
			Pattern p = Pattern.compile("[^a-zA-Z0-9 ]");
			// The class matches any character other than an ASCII letter, digit or space, so
			// find() is true on the first such character; an empty name passes here and is caught
			// by the length rule.
			boolean hasSpecialChar = p.matcher(userNameValue).find();

			if (hasSpecialChar) {
				msg.setText("Invalid Name - Special Chars Not Allowed");
				showToast("Invalid Name - Special Chars Not Allowed");
			} else if (contactNo.getText().toString().length() != 10) {
				msg.setText("Invalid Mobile Number");
				showToast("Invalid Mobile Number");
			} else if (userNameValue.length() < 6) {
				msg.setText("Please Enter User Name - Min 6 Characters");
				showToast("Please Enter User Name - Min 6 Characters");
			} else {
				if (activationKey.getText().toString().equals("")
						&& activationBean.getActivationType() != 1) {
					msg.setText("Enter Key");
					showToast("Enter Key");
				} else if (checkBoxTerms.isChecked() == false) {
					msg.setText("Please accept terms and conditions");
					showToast("Please accept terms and conditions");
				} else if (activationBean.getActivationType() == 1
						|| activationBean.getKey().equalsIgnoreCase(
								activationKey.getText().toString())) {
					TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
					String imei = telephonyManager.getDeviceId();

					// Passes the trimmed user name but the contact, email and candidate text
					// exactly as typed.
					voterDao.activateApp(imei, userNameValue, contactNo
							.getText().toString(), emailId.getText().toString(),
							candidateName.getText().toString());

					SharedPreferences.Editor e = preferences.edit();
					e.putString("imei", imei);
					e.putString("userName", userNameValue);
					e.commit();

					// The upload runs on a background thread while this activity finishes; it
					// reads the details back from VoterDao, not from the form.
					new SendActivationTask().execute("");

					Intent i = new Intent(context, MainActivity.class);
					startActivity(i);
					finish();
				} else {
					msg.setText("Wrong Key");
					showToast("Wrong Key");
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void showTerms(View v) {

		Intent i = new Intent(this, TermsCondition.class);
		startActivity(i);

	}

	@Override
	public void showToast(String msg) {

		Toast t = Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * Returns the name of the first "com.google" account, or null when there is none.
	 */
	public String getEmail(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account account = getAccount(accountManager);

		if (account == null) {
			return null;
		} else {
			return account.name;
		}
	}

	/**
	 * Static, so it needs only an AccountManager; when several accounts exist it picks the one at
	 * index 0.
	 */
	public static Account getAccount(AccountManager accountManager) {
		Account[] accounts = accountManager.getAccountsByType("com.google");
		Account account;
		if (accounts.length > 0) {
			account = accounts[0];
		} else {
			account = null;
		}
		return account;
	}

	/**
	 * Uploads the stored activation details only while they are not marked as updated. They are
	 * marked sent only when the server reply is exactly "true"; any other reply, or an exception,
	 * leaves them unmarked.
	 */
	private class SendActivationTask extends AsyncTask<String, Void, Boolean> {

		public SendActivationTask() {
		}

		@Override
		protected Boolean doInBackground(String... data) {

			try {
				ActivationDetails info = voterDao.getActivationDetails();

				if (!info.isUpdated()) {
					appInfo = voterDao.getApplicationInformation();
					NetworkUtil uploadData = new NetworkUtil();

					String status = uploadData.sendActivationDetails(info,
							appInfo.getAppId());
					if (status.equals("true")) {
						voterDao.activationDetailsSent();
					}

				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}
	}
}
