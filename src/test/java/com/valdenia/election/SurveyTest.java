/*
 * Robolectric tests drive the survey menu reached from the home grid. They cover the survey form
 * opened from a search row, registering, editing and deleting new voters, voted counts and
 * clearing them, and saving the device location and viewing its history. The last test checks that
 * the history screen closes when Play services report an error with no dialog. Each test seeds
 * rows with sql or voter before opening any screen. Each then checks toasts, the finishing state
 * and stored columns read back with query.
 */
package com.valdenia.election;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import braralor.member40626.alldata.MainActivity;
import braralor.member40626.alldata.survey.NewVoterRegisterrActivity;
import braralor.member40626.alldata.survey.NewVotersActivity;
import braralor.member40626.alldata.survey.SaveSurveyLocationActivity;

import com.valdenia.election.lists.ListByActivity;
import com.valdenia.election.searchvoter.SearchVoterActivity;
import com.valdenia.election.survey.ViewLocationHistoryActivity;
import com.valdenia.election.survey.VoterDetailActivityForSurvey;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The survey menu: the survey form, new voters, voted marks and the survey location. */
public class SurveyTest extends AppTestBase {

	/** The survey menu, opened from the home grid ("survey" is its third item). */
	static ListView options(AppTestBase t) throws Exception {
		// Activation runs before the home screen is launched, so every test that starts with
		// options gets an activated app.
		t.activate();
		Activity home = t.launch(MainActivity.class);
		((GridView) home.findViewById(R.id.homeGridView)).performItemClick(null, 2, 0);
		// Position 2 is zero-based, so this is the third grid item. The cast expects the screen
		// that follow returns to hold listsListView as a ListView.
		return (ListView) t.follow().findViewById(R.id.listsListView);
	}

	/** Taps the row showing text, with the row's own view. */
	static void tap(AdapterView<?> list, String text) {
		// Rows are matched by String.valueOf of the adapter item, so the item's toString must
		// equal the text exactly. A null item reads as "null", and with duplicate texts the first
		// row wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				// The row view is built with getView so that item listeners receive a real view.
				// The id argument is the position, not the adapter's getItemId.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The input after the label of key on the survey form, or the check box of key. */
	private static View field(Activity form, String key) {
		// Only direct children of surveyForm are scanned, in order. A TextView whose text equals
		// the label for key marks the field. A CheckBox is itself a TextView, so a check box
		// carrying the label is returned; any other label yields the child after it. A label that
		// is the last child yields null.
		LinearLayout ll = (LinearLayout) form.findViewById(R.id.surveyForm);
		for (int i = 0; i < ll.getChildCount(); i++) {
			View v = ll.getChildAt(i);
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(BaseActivity.braralorLabels.get(key)))
				return v instanceof CheckBox ? v : ll.getChildAt(i + 1);
		}
		throw new AssertionError("no field " + key);
	}

	/**
	 * The key must name a text input, since a check box or spinner fails the EditText cast.
	 */
	private static void type(Activity a, String key, String text) {
		((EditText) field(a, key)).setText(text);
	}

	@Test
	public void surveyFormSavesTheSurveyColumns() throws Exception {
		sql("update applicationinfo set is_survey=1");
		// mobile_no2 is seeded here and the form never types it. The expected row at the end shows
		// it still holding 9000000002, so saving leaves that column as it was.
		voter("id", 7, "assembly_no", 1, "part_no", 1, "srno", 7, "e_last_name", "Patil", "l_last_name", "पाटील",
				"e_first_name", "Ram", "l_first_name", "राम", "mobile_no2", "9000000002");
		tap(options(this), BaseActivity.braralorLabels.get("survey"));
		Intent search = nextStarted();
		// The survey flag travels as the string "true", not as a boolean extra.
		assertEquals("true", search.getStringExtra("surveyFlag"));
		SearchVoterActivity list = launch(SearchVoterActivity.class, search);
		// The search list fills after launch, so the test polls until voter 7 is the only entry.
		waitFor(() -> list.voters.size() == 1);
		tap((ListView) list.findViewById(R.id.voterListView), String.valueOf(list.voters.get(0)));
		Activity form = follow();
		assertEquals(VoterDetailActivityForSurvey.class, form.getClass());
		// The voter id is passed as the string "7".
		assertEquals("7", form.getIntent().getStringExtra("id"));

		// "98765" has five digits, so saving is refused with a toast and the form stays open.
		type(form, "mobile_no1", "98765");
		((VoterDetailActivityForSurvey) form).saveSurvey(null);
		assertEquals("Invalid Mobile No", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		type(form, "mobile_no1", "9876543210");
		type(form, "newaddress", "New Road 5");
		type(form, "demands", "Water");
		type(form, "cast_name", "Maratha");
		((CheckBox) field(form, "dead")).setChecked(true);
		((CheckBox) field(form, "voted")).setChecked(true);
		((Spinner) field(form, "profession_name")).setSelection(1);
		// Clicking the color field opens a dialog whose view is a LinearLayout. Child 1 of that
		// layout is the choice that is stored as "red".
		field(form, "color").performClick();
		LinearLayout colors = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		colors.getChildAt(1).performClick();
		((VoterDetailActivityForSurvey) form).saveSurvey(null);

		assertTrue(form.isFinishing());
		// The expected values come out in this order: the new mobile_no1, the untouched
		// mobile_no2, red, then the dead and addresschange flags. The new address follows in both
		// the English and the local column, then demands, the caste in e_cast_name, the spinner's
		// position 1 stored as "Farmer", and voted "Yes".
		assertEquals("9876543210|9000000002|red|ú|ù|New Road 5|New Road 5|Water|Maratha|Farmer|Yes",
				query("select mobile_no1||'|'||mobile_no2||'|'||color||'|'||dead||'|'||addresschange||'|'||e_newaddress"
						+ "||'|'||l_newaddress||'|'||demands||'|'||e_cast_name||'|'||e_profession_name||'|'||voted from voters"));
		// The result intent's dead extra equals the value stored in the dead column.
		assertEquals("ú", shadowOf(form).getResultIntent().getStringExtra("dead"));
	}

	@Test
	public void newVotersRegisterEditDelete() throws Exception {
		tap(options(this), "New Voters");
		NewVotersActivity list = (NewVotersActivity) follow();
		assertTrue(texts(list).contains("New Voters"));
		list.registerNewVoter(null);
		NewVoterRegisterrActivity reg = (NewVoterRegisterrActivity) follow();
		// Saving an empty form gives the fill-all toast and stores no row.
		reg.findViewById(R.id.btnSave).performClick();
		assertEquals("Please fill all information", ShadowToast.getTextOfLatestToast());
		setTexts(reg, "Sita More", "Wadi", "Lane 2", "9999999999");
		reg.findViewById(R.id.btnSave).performClick();
		assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
		// The address "Lane 2" is typed but is not part of this check.
		assertEquals("Sita More|Wadi|9999999999", query("select name||'|'||village||'|'||mobile_no from new_voters"));

		((EditText) list.findViewById(R.id.searchString)).setText("Sita");
		// Typing in the search box filters the list, and the test waits until exactly the one
		// saved voter is listed.
		waitFor(() -> list.listnewvoters.size() == 1);
		((ListView) list.findViewById(R.id.newVotersListView)).performItemClick(null, 0, 0);
		NewVoterRegisterrActivity edit = (NewVoterRegisterrActivity) follow();
		// The edit screen opens already filled with the saved name.
		assertEquals("Sita More", ((EditText) edit.findViewById(R.id.txtName)).getText().toString());
		((EditText) edit.findViewById(R.id.txtName)).setText("Sita Pawar");
		edit.findViewById(R.id.btnSave).performClick();
		// The table still has a single row, so saving after the edit updated that row in place.
		assertEquals("Sita Pawar", query("select name from new_voters"));
		edit.findViewById(R.id.btnDelete).performClick();
		// Delete asks for confirmation first. Only after yes() does the screen finish and the row
		// go.
		yes();
		assertTrue(edit.isFinishing());
		assertEquals("0", query("select count(*) from new_voters"));
	}

	/** Confirms the open dialog. */
	static void yes() {
		// After the positive button is pressed, the main looper is idled so that work posted by
		// the click, such as toasts or finish, runs before any assertion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void setTexts(Activity a, String name, String village, String address, String mobile) {
		((EditText) a.findViewById(R.id.txtName)).setText(name);
		((EditText) a.findViewById(R.id.txtVillage)).setText(village);
		((EditText) a.findViewById(R.id.txtAddress)).setText(address);
		((EditText) a.findViewById(R.id.txtMobileNo)).setText(mobile);
	}

	@Test
	public void viewVotedCountsAndClearVoted() throws Exception {
		// Voters 1 to 3 are marked Yes and 4 and 5 No, so the groups expected below are Yes with 3
		// and No with 2.
		for (int i = 1; i <= 5; i++)
			voter("id", i, "assembly_no", 1, "part_no", 1, "voted", i <= 3 ? "Yes" : "No");
		ListView menu = options(this);
		tap(menu, "View Voted");
		Activity byVoted = follow();
		assertEquals(ListByActivity.class, byVoted.getClass());
		ListView groups = (ListView) byVoted.findViewById(R.id.listByListView);
		// The group adapter is set after the screen opens, so the test waits for it.
		waitFor(() -> groups.getAdapter() != null);
		String total = BaseActivity.braralorLabels.get("total") + " : ";
		// Each group row shows the value and then the total label followed by " : " and the count.
		assertEquals(java.util.List.of("Yes", total + "3"), texts(groups.getAdapter().getView(0, null, groups)));
		assertEquals(java.util.List.of("No", total + "2"), texts(groups.getAdapter().getView(1, null, groups)));

		// The menu list taken earlier is tapped again, so the menu's own ListView must still
		// answer clicks.
		tap(menu, "Clear Voted Marking");
		yes();
		assertEquals("Done Successfully", ShadowToast.getTextOfLatestToast());
		// voted!='' excludes empty and NULL values alike, so 0 means no voter keeps a mark.
		assertEquals("0", query("select count(*) from voters where voted!=''"));
	}

	@Test
	public void saveLocationAndViewHistory() throws Exception {
		startServer();
		sql("update applicationinfo set app_id='app1'");
		// The server file already holds a point for DEV1 and one for device OTHER. The history
		// below must show only DEV1's points.
		write("received/survey_locations.json", "[{\"appId\":\"app1\",\"deviceId\":\"DEV1\",\"latitude\":18.5,"
				+ "\"longitude\":73.8,\"updated_datetime\":\"2024-01-01 10:00\"},{\"appId\":\"app1\",\"deviceId\":\"OTHER\","
				+ "\"latitude\":10.0,\"longitude\":70.0,\"updated_datetime\":\"2024-01-01 11:00\"}]");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("DEV1");
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location last = new Location(LocationManager.GPS_PROVIDER);
		last.setLatitude(19.1);
		last.setLongitude(74.2);
		// The same last position is set on every provider, so whichever provider the screen asks
		// returns 19.1, 74.2.
		for (String p : lm.getAllProviders())
			shadowOf(lm).setLastKnownLocation(p, last);

		ListView menu = options(this);
		tap(menu, "Save Survey Location");
		SaveSurveyLocationActivity save = (SaveSurveyLocationActivity) follow();
		assertEquals("Latitude:19.1, Longitude:74.2", ((TextView) save.findViewById(R.id.latlongLocation)).getText().toString());
		for (String p : lm.getAllProviders()) {
			Location moved = new Location(p);
			moved.setLatitude(19.2);
			moved.setLongitude(74.3);
			shadowOf(lm).simulateLocation(moved);
		}
		// The simulated fixes reach listeners only once the main looper runs, which is why it is
		// idled before the label is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Latitude:19.2, Longitude:74.3", ((TextView) save.findViewById(R.id.latlongLocation)).getText().toString());
		Button btn = (Button) save.findViewById(R.id.btnSave);
		btn.performClick();
		// The save runs in the background, and the test waits until the button is disabled.
		waitFor(() -> !btn.isEnabled());
		assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
		String received = new String(Files.readAllBytes(new File(serverData, "received/survey_locations.json").toPath()));
		// The check matches an exact JSON fragment, so the key order deviceId, latitude, longitude
		// must be kept.
		assertTrue(received, received.contains("\"deviceId\":\"DEV1\",\"latitude\":19.2,\"longitude\":74.3"));

		tap(menu, "View Location History");
		Activity history = follow();
		assertEquals(ViewLocationHistoryActivity.class, history.getClass());
		waitFor(() -> texts(history).toString().contains("19.2, 74.3"));
		// The map's text view is the screen's last text. GoogleMap.show writes the camera first,
		// then one line per marker in the order the markers were added.
		String map = texts(history).get(texts(history).size() - 1);
		// The camera sits on the newest point at zoom 16.0. DEV1's earlier point comes first, and
		// the new point carries an info window whose title follows "[" and is left unchecked.
		assertTrue(map, map.startsWith("Camera: 19.2, 74.3 zoom 16.0\nMarker: 18.5, 73.8\nMarker: 19.2, 74.3 ["));
		// "10.0" would appear only if OTHER's point had been drawn.
		assertFalse(map, map.contains("10.0"));
	}

	@Test
	public void saveLocationListensOnlyWhileShown() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ActivityController<SaveSurveyLocationActivity> screen = Robolectric.buildActivity(SaveSurveyLocationActivity.class).setup();
		TextView text = (TextView) screen.get().findViewById(R.id.latlongLocation);
		// Once the screen is paused and stopped, a new fix must leave the label empty. This test
		// sets no last known location, so nothing had been shown yet.
		screen.pause().stop();
		move(lm, 19.2);
		assertEquals("", text.getText().toString());
		screen.start().resume();
		move(lm, 19.3);
		// After start and resume, the next fix shows up at once.
		assertEquals("Latitude:19.3, Longitude:74.3", text.getText().toString());
	}

	@Test
	public void saveLocationWithLocationOffSaysUnavailable() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With every provider disabled, no position can be found.
		for (String p : lm.getAllProviders())
			shadowOf(lm).setProviderEnabled(p, false);
		SaveSurveyLocationActivity screen = launch(SaveSurveyLocationActivity.class);
		screen.findViewById(R.id.btnSave).performClick();
		assertEquals("Location Unavailable", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Each provider gets the same fix with longitude 74.3. The looper is idled so that listener
	 * callbacks run before the caller asserts.
	 */
	private static void move(LocationManager lm, double latitude) {
		for (String p : lm.getAllProviders()) {
			Location moved = new Location(p);
			moved.setLatitude(latitude);
			moved.setLongitude(74.3);
			shadowOf(lm).simulateLocation(moved);
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void locationHistoryClosesWhenPlayServicesCannotBeRepaired() throws Exception {
		// Code 9 is returned by isGooglePlayServicesAvailable, and getErrorDialog gives null for
		// any code outside 1 to 3. With no dialog to show, the screen is expected to finish.
		GooglePlayServicesUtil.availability = 9;
		try {
			assertTrue(launch(ViewLocationHistoryActivity.class).isFinishing());
		} finally {
			// availability is static, so it is reset even on failure to keep later tests in the
			// same JVM seeing success.
			GooglePlayServicesUtil.availability = ConnectionResult.SUCCESS;
		}
	}
}
