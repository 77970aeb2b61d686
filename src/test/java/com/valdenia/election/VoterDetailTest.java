/*
 * Robolectric tests open the voter detail screen by tapping the first row of a search list seeded
 * with four voters. They then check that its edits reach the voters table, and that each list it
 * opens holds the expected ids in order. Further tests cover the share text and slip image, and
 * printing through the three printer choices made in settings. openVoter's seed data decides every
 * expected list: family id, name links, address, booth id and the repeated flag each single out a
 * different subset. The helpers answer input dialogs, find views by text and read the ids of the
 * next search screen.
 */
package com.valdenia.election;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ngx.BluetoothPrinter;
import com.optiquall.print.Bluetooth;
import com.sprt.bluetooth.android.SprtBluetoothPrinter;
import com.valdenia.election.searchvoter.SearchVoterActivity;
import com.valdenia.election.searchvoter.VoterDetailActivity;
import com.valdenia.election.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The voter screen opened from a search row: edits, the lists it opens, share, slip and print. */
public class VoterDetailTest extends AppTestBase {

	/**
	 * Voter 1 (serial 12, draft 15, booth 3 "शाळा") and: 2 in his house, same middle name; 3 his
	 * namesake in another village at his address; 4 same last name, first name his middle name
	 * (family by name), at his booth.
	 */
	private VoterDetailActivity openVoter() throws Exception {
		activate();
		voter("id", 1, "srno", 12, "draft_srno", 15, "familyid", 7, "boothid", 3, "l_first_name", "राम", "l_middle_name", "शंकर",
				"e_last_name", "Patil", "e_first_name", "Ram", "e_middle_name", "Shankar", "l_village", "गाव", "l_address", "A1");
		voter("id", 2, "srno", 13, "familyid", 7, "boothid", 4, "l_first_name", "सीता", "l_middle_name", "शंकर",
				"l_village", "गाव", "l_address", "A1");
		voter("id", 3, "srno", 14, "familyid", 8, "boothid", 4, "l_first_name", "राम", "l_middle_name", "शंकर",
				"e_last_name", "Patil", "e_first_name", "Ram", "e_middle_name", "Shankar", "l_village", "नगर", "l_address", "A1");
		voter("id", 4, "srno", 15, "familyid", 9, "boothid", 3, "l_first_name", "शंकर", "l_village", "गाव", "l_address", "A2");
		// This update gives all four rows the same assembly, part, booth_no 3, last name and booth
		// address. The boothid column still differs (3 or 4), and the centre list is expected to
		// follow boothid.
		sql("update voters set assembly_no=1, part_no=4, booth_no=3, l_last_name='पाटील', l_boothaddress='शाळा'");
		sql("update voters set repeated='ý' where id in (1,3)");
		SearchVoterActivity search = launch(SearchVoterActivity.class);
		ListView list = (ListView) search.findViewById(R.id.voterListView);
		// Rows load in the background, so the test waits for all four before tapping.
		waitFor(() -> list.getAdapter().getCount() == 4);
		// Position 0 is expected to be voter 1, and every later check depends on it.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return (VoterDetailActivity) follow();
	}

	/** The ids the search screen the app opened next lists. */
	private List<String> listed() throws Exception {
		SearchVoterActivity s = (SearchVoterActivity) follow();
		// The list is read only after the progress view is no longer visible. The ids are returned
		// in list order, and List equality in the tests compares that order.
		waitFor(() -> s.findViewById(R.id.searchProgress).getVisibility() != View.VISIBLE);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < s.voters.size(); i++) {
			ids.add(s.voters.get(i).getId());
		}
		return ids;
	}

	/**
	 * The search is depth-first and pre-order, and only ViewGroups are descended. The first
	 * TextView whose text matches is returned, or null if none matches.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Types text in the latest input dialog and presses its positive button. */
	private static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The column argument is pasted into the SQL, so callers may pass a concatenated expression.
	 */
	private String column(String column) {
		return query("select " + column + " from voters where id=1");
	}

	@Test
	public void editsAreSavedAndListsOpen() throws Exception {
		VoterDetailActivity d = openVoter();
		d.changePhoneNumber1(null);
		// Nine digits are refused, and mobile_no1 keeps its empty value.
		answer("987654321");
		assertEquals("Invalid Mobile No", ShadowToast.getTextOfLatestToast());
		assertEquals("", column("mobile_no1"));
		d.changePhoneNumber1(null);
		answer("9876543210");
		d.changePhoneNumber2(null);
		answer("9123456789");
		d.changeAddress(null);
		answer("नवीन पत्ता");
		d.findViewById(R.id.color).performClick();
		withText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(),
				BaseActivity.braralorLabels.get("red")).performClick();
		d.findViewById(R.id.mrutYes).performClick();
		d.findViewById(R.id.toggleStarVoter).performClick();
		d.findViewById(R.id.votedToggle).performClick();
		// The one address entry fills both l_newaddress and e_newaddress. The star toggle stores
		// "*" in important.
		assertEquals("9876543210|9123456789|नवीन पत्ता|नवीन पत्ता|ù|red|ú|*|Yes",
				column("mobile_no1||'|'||mobile_no2||'|'||l_newaddress||'|'||e_newaddress||'|'||addresschange"
						+ "||'|'||color||'|'||dead||'|'||important||'|'||voted"));

		d.showFamily(null);
		assertEquals(List.of("1", "2"), listed());
		d.showFamilyByName(null);
		// Voter 4's first name equals voter 1's middle name, so he joins the family along with
		// voter 2.
		assertEquals(List.of("1", "2", "4"), listed());
		d.showVotersOnAddress(null);
		// Voter 3 lives in another village but at address A1, while voter 4 at A2 is left out.
		assertEquals(List.of("1", "2", "3"), listed());
		d.showVotersOnCentre(null);
		// Only voters 1 and 4 have boothid 3.
		assertEquals(List.of("1", "4"), listed());
		d.findViewById(R.id.buttonRepeatedVote).performClick();
		// Voters 1 and 3 were flagged repeated in openVoter.
		assertEquals(List.of("1", "3"), listed());
	}

	private byte[] slip(VoterDetailActivity d) throws Exception {
		// The slip is read from external storage under election/.<app id>/ with the file name
		// taken from the slip_whatsapp_image string.
		return Files.readAllBytes(new File(Environment.getExternalStorageDirectory() + "/election/."
				+ BaseActivity.appInfo.getAppId() + "/" + d.getString(R.string.slip_whatsapp_image)).toPath());
	}

	@Test
	public void shareTextAndSlipHoldTheVoter() throws Exception {
		// FileProvider keeps the storage folder of the first test in this JVM; each test has its own
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		// the messaging app the slip goes to is installed
		ComponentName messenger = new ComponentName("com.whatsapp", "com.whatsapp.Share");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(messenger);
		IntentFilter share = IntentFilter.create(Intent.ACTION_SEND, "image/*");
		share.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(messenger, share);
		VoterDetailActivity d = openVoter();
		// The expected pieces are the local name as last, first and middle, then serial/draft as
		// 12/15, and booth number with booth address.
		String[] voter = { "पाटील राम शंकर", "12/15", "3 - शाळा" };
		d.shareInfo(new View(d));
		((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(2).performClick();
		String sms = nextStarted().getStringExtra("sms_body");
		d.shareInfo(new View(d));
		((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0).performClick();
		Intent whatsapp = nextStarted();
		for (String text : voter) {
			assertTrue(sms, sms.contains(text));
			assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).contains(text));
		}
		// The slip file is read after the second share, and its bytes are kept to compare with the
		// house slip.
		byte[] single = slip(d);
		// with the others gone, voter 1's house slip holds only him: the same slip
		sql("delete from voters where id>1");
		d.whatsappSlipByHouse(null);
		// Once voters 2 to 4 are deleted, the house slip for voter 1 must match his single slip
		// byte for byte.
		assertArrayEquals(slip(d), single);
	}

	private void choosePrinter(int radio) {
		// Only the settings radio is clicked, and the detail screen stays open. The next print
		// click is expected to use the newly chosen printer.
		launch(SettingsActivity.class).findViewById(radio).performClick();
	}

	@Test
	public void printsThroughEachPrinter() throws Exception {
		shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice tiii = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		// The bonded device carries VoterDetailActivity.printer_name as its name.
		shadowOf(tiii).setName(VoterDetailActivity.printer_name);
		shadowOf(adapter).setBondedDevices(Collections.singleton(tiii));
		shadowOf(adapter).setEnabled(true);
		// The printed buffers and the connection flag are static, so they are cleared here to keep
		// output from earlier tests from satisfying the checks.
		SprtBluetoothPrinter.printed.setLength(0);
		Bluetooth.printed.setLength(0);
		BluetoothPrinter.printed.setLength(0);
		VoterDetailActivity.isConnected = false;
		Bluetooth.pairedPrinterAddress(app, null, null);
		sql("update applicationinfo set is_bluetooth_printer=1");
		VoterDetailActivity d = openVoter();

		choosePrinter(R.id.printerTiii);
		d.findViewById(R.id.print).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SprtBluetoothPrinter.printed.toString().contains("पाटील राम शंकर"));

		choosePrinter(R.id.printerMpt);
		d.findViewById(R.id.print).performClick();
		// The first print with this printer starts a device picker.
		Intent pick = nextStarted();
		Activity devices = launch(com.optiquall.print.DeviceListActivity.class, pick);
		ListView list = (ListView) ((ViewGroup) devices.findViewById(android.R.id.content)).getChildAt(0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The picker's result is handed back to the detail screen. Only the second print click is
		// expected to write to Bluetooth.printed.
		shadowOf(d).receiveResult(pick, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
		d.findViewById(R.id.print).performClick();
		assertTrue(Bluetooth.printed.toString().contains("पाटील राम शंकर"));

		choosePrinter(R.id.printerBtp);
		d.findViewById(R.id.print).performClick();
		// The main looper is idled so that posted print work runs before the buffer is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(BluetoothPrinter.printed.toString().contains("पाटील राम शंकर"));
	}
}
