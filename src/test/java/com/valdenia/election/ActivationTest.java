/*
 * Drives the Activation screen as a user would: fill sets its five inputs and calls activateApp,
 * and each test checks the message, the database and the screen started next. Server cases start
 * the stub server and write a customer record. A first launch of Activation starts
 * DataUpdateCheckService, which runUpdateCheck runs to the end; a second launch then reflects what
 * the service brought. SMS cases broadcast an SMS_RECEIVED intent built by sms and read the
 * smsblocked preference. AppTestBase supplies the fresh database, launching, follow and waitFor.
 */
package com.valdenia.election;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import braralor.member40626.alldata.MainActivity;
import braralor.member40626.alldata.activation.Activation;
import braralor.member40626.alldata.activation.Blocked;
import braralor.member40626.alldata.activation.TermsCondition;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valdenia.election.data.DataUpdateCheckService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

/** The licence check: refusals, the way in with the server's key, and the server's and the owner's blocks. */
public class ActivationTest extends AppTestBase {

	@Test
	public void refusesUntilEverythingIsRight() throws Exception {
		// Gives the key a known value so the "Wrong Key" row can be told from a right one.
		sql("update activation set activation_key='KEY42'");
		Activation a = launch(Activation.class);
		// Columns are user name, mobile, candidate, key, terms box ("1" checked) and the expected
		// message. Each row fixes one fault of the row before, e.g. "tester1" with "98765" passes
		// the name check but fails the ten-digit mobile check.
		String[][] cases = {
				{ "", "", "", "", "0", "Please Fill All Information" },
				{ "tester#1", "9876543210", "Cand", "", "0", "Invalid Name - Special Chars Not Allowed" },
				{ "tester1", "98765", "Cand", "", "0", "Invalid Mobile Number" },
				{ "test", "9876543210", "Cand", "", "0", "Please Enter User Name - Min 6 Characters" },
				{ "tester1", "9876543210", "Cand", "", "1", "Enter Key" },
				{ "tester1", "9876543210", "Cand", "KEY42", "0", "Please accept terms and conditions" },
				{ "tester1", "9876543210", "Cand", "KEY4", "1", "Wrong Key" } };
		// All rows reuse one screen, so each refusal must leave it open for the next.
		for (String[] c : cases) {
			fill(a, c[0], c[1], c[2], c[3], c[4].equals("1"));
			assertEquals(c[5], ((TextView) a.findViewById(R.id.msg)).getText().toString());
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
		}
		// No screen may start and the activated flag must stay 0 after every refusal.
		assertNull(nextStarted());
		assertEquals("0", query("select activated from activation"));
	}

	@Test
	public void serversKeyActivatesAndOpensHome() throws Exception {
		startServer();
		customer("1", "1", "activationkey_mobile", "KEY42", "is_expired", false);
		launch(Activation.class);
		// Consumes the service intent the first launch started, so the customer record with KEY42
		// is fetched before the key is typed.
		runUpdateCheck(shadowOf(app).getNextStartedService());

		Activation a = launch(Activation.class);
		fill(a, "tester1", "9876543210", "Cand One", "KEY42", true);
		assertEquals(MainActivity.class, follow().getClass());
		assertTrue(a.isFinishing());
		assertEquals("1", query("select activated from activation"));
		File sent = new File(serverData, "received/app_downloads.json");
		// The details are sent in the background; waitFor gives up silently after 15 seconds, so
		// the following assertion is what fails if they never arrive.
		waitFor(() -> sent.exists());
		assertTrue(new String(Files.readAllBytes(sent.toPath()), "UTF-8").contains("Cand One"));

		// Once activated, a fresh launch must skip the form and go straight on to MainActivity.
		Activation again = launch(Activation.class);
		assertEquals(MainActivity.class, follow().getClass());
		assertTrue(again.isFinishing());
	}

	@Test
	public void activationTypeOneNeedsNoKey() throws Exception {
		sql("update activation set activation_type=1");
		startServer();
		Activation a = launch(Activation.class);
		// With activation_type 1 the key box is hidden, and an empty key still activates.
		assertEquals(View.GONE, a.findViewById(R.id.activation_key).getVisibility());
		fill(a, "tester1", "9876543210", "Cand", "", true);
		assertEquals(MainActivity.class, follow().getClass());
	}

	@Test
	public void activationDetailsArriveWhole() throws Exception {
		sql("update activation set activation_type=1");
		startServer();
		Activation a = launch(Activation.class);
		fill(a, "tester1", "9876543210", "Patil & Sons पाटील", "", true);
		// details_sent becomes 1 only after the send; the assertion below catches a waitFor
		// timeout.
		waitFor(() -> "1".equals(query("select details_sent from activation")));
		assertEquals("1", query("select details_sent from activation"));
		File sent = new File(serverData, "received/app_downloads.json");
		JsonObject entry = JsonParser.parseString(new String(Files.readAllBytes(sent.toPath()), "UTF-8"))
				.getAsJsonArray().get(0).getAsJsonObject();
		// The ampersand and the non-ASCII letters must reach the server unchanged, not cut at the
		// "&".
		assertEquals("Patil & Sons पाटील", entry.get("candidateName").getAsString());
		assertEquals("9876543210", entry.get("contactNo").getAsString());
	}

	@Test
	public void serverBlockOpensBlockedScreen() throws Exception {
		activate();
		startServer();
		customer("1", "1", "is_blocked", true);
		launch(Activation.class);
		// Discards the screen the first launch started, so follow below sees only the second
		// launch's choice.
		nextStarted();
		runUpdateCheck(shadowOf(app).getNextStartedService());

		Activation a = launch(Activation.class);
		assertEquals(Blocked.class, follow().getClass());
		assertTrue(a.isFinishing());
	}

	@Test
	public void ownersSmsBlocksTheApp() throws Exception {
		activate();
		app.sendBroadcast(sms("919000000001", "B"));
		// Delivers the broadcast to its receiver before the screen is launched.
		shadowOf(Looper.getMainLooper()).idle();

		Activation a = launch(Activation.class);
		assertEquals("Blocked By Owner !", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void smsActsOnlyFromOwnerOrCustomerNumber() throws Exception {
		sql("update applicationinfo set contactno='9822000000'");
		app.sendBroadcast(sms("919111111111", "B"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(smsBlocked());
		app.sendBroadcast(sms("919822000000", "b"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(smsBlocked());
		app.sendBroadcast(sms("919000000001", "A"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(smsBlocked());
	}

	@Test
	public void termsOpenFromActivation() throws Exception {
		Activation a = launch(Activation.class);
		a.showTerms(null);
		TermsCondition terms = (TermsCondition) follow();
		assertTrue(texts(terms).contains(app.getString(R.string.screens_terms_text)));
	}

	private void fill(Activation a, String user, String mobile, String candidate, String key, boolean terms) {
		((EditText) a.findViewById(R.id.username)).setText(user);
		((EditText) a.findViewById(R.id.contact_no)).setText(mobile);
		((EditText) a.findViewById(R.id.candidate_name)).setText(candidate);
		((EditText) a.findViewById(R.id.activation_key)).setText(key);
		((CheckBox) a.findViewById(R.id.checkBoxTerms)).setChecked(terms);
		// Passes null for the view, as the button's onClick would pass the button.
		a.activateApp(null);
	}

	/** Runs the update-check service Activation started, until its task is done. */
	private void runUpdateCheck(Intent service) throws Exception {
		assertEquals(DataUpdateCheckService.class.getName(), service.getComponent().getClassName());
		// startCommand with start id 1 runs onStartCommand, which starts the check as a task.
		Robolectric.buildService(DataUpdateCheckService.class, service).create().startCommand(0, 1);
		AtomicBoolean done = new AtomicBoolean();
		// A marker queued on the serial executor runs only after the tasks queued before it, so
		// waiting for it waits for the service's work.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
		// Runs what the finished task posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean smsBlocked() {
		// Mode 0 is MODE_PRIVATE; the flag defaults to false when never set.
		return app.getSharedPreferences("settings", 0).getBoolean("smsblocked", false);
	}

	/** An SMS_RECEIVED broadcast with one GSM SMS-DELIVER pdu from an international number, one-letter text. */
	private static Intent sms(String digits, String letter) {
		// The sender digits are written in swapped pairs, with an F added when their count is odd.
		// For example, "919000000001" (12 digits, "0C91") becomes "190900000010"; the text is one
		// character given by its hex code, so "B" gives "0142".
		StringBuilder h = new StringBuilder("0004").append(String.format("%02X91", digits.length()));
		String d = digits.length() % 2 == 1 ? digits + "F" : digits;
		for (int i = 0; i < d.length(); i += 2) {
			h.append(d.charAt(i + 1)).append(d.charAt(i));
		}
		h.append("0000").append("52010112000000").append(String.format("01%02X", (int) letter.charAt(0)));
		// Each two hex characters become one byte of the pdu.
		byte[] pdu = new byte[h.length() / 2];
		for (int i = 0; i < pdu.length; i++) {
			pdu[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
		}
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", (java.io.Serializable) new Object[] { pdu });
	}
}
