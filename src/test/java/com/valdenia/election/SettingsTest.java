/*
 * Opens the settings screen from item 4 of the home grid and checks that each open* call starts
 * its own screen. It then changes the printer choice and the candidate SMS option, and checks that
 * both are stored and restored on a new launch. Finally the voter detail screen's SMS share must
 * follow the saved option, leaving out the candidate line and keeping the party line.
 */
package com.valdenia.election;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.valdenia.election.data.BackupActivity;
import com.valdenia.election.data.MasterDataImportActivityOnline;
import com.valdenia.election.data.UpdateMasterDataActivityOnline;
import com.valdenia.election.searchvoter.VoterDetailActivity;
import com.valdenia.election.settings.NishaniActivity;
import com.valdenia.election.settings.PhotosActivity;
import com.valdenia.election.settings.SettingsActivity;

import org.junit.Test;

/** "other" on the home grid: the screens it opens and the settings the voter screen reads. */
public class SettingsTest extends AppTestBase {

	@Test
	public void settingsOpenScreensAndSaveWhatVoterScreenReads() throws Exception {
		activate();
		// Voter 7 has a local last name and a mobile number so the SMS share at the end has a
		// voter to build from.
		voter("id", 7, "assembly_no", 1, "part_no", 1, "srno", 7, "l_last_name", "पाटील", "mobile_no1", "9000000001");
		// Distinct local candidate and party names let the SMS body check tell the two lines
		// apart.
		sql("update applicationinfo set l_name='उमेदवार एक', l_partyname='पक्ष'");
		Activity home = launch(braralor.member40626.alldata.MainActivity.class);
		// home grid: search, lists, survey, charts, other...
		((GridView) home.findViewById(R.id.homeGridView)).performItemClick(null, 4, 4);
		SettingsActivity settings = (SettingsActivity) follow();

		// Each check reads the intent started by the call just before it, so the pairs must stay
		// in this order.
		settings.openBackup(null);
		assertEquals(BackupActivity.class.getName(), nextStarted().getComponent().getClassName());
		settings.openPhotos(null);
		assertEquals(PhotosActivity.class.getName(), nextStarted().getComponent().getClassName());
		settings.openNishani(null);
		assertEquals(NishaniActivity.class.getName(), nextStarted().getComponent().getClassName());
		settings.openMasterDataImport(null);
		assertEquals(MasterDataImportActivityOnline.class.getName(), nextStarted().getComponent().getClassName());
		settings.openListUpdate(null);
		assertEquals(UpdateMasterDataActivityOnline.class.getName(), nextStarted().getComponent().getClassName());

		((RadioButton) settings.findViewById(R.id.printerBtp)).performClick();
		// The SMS options are checkboxes inside smsSettings; child 3 is the candidate line,
		// checked before the click.
		LinearLayout sms = (LinearLayout) settings.findViewById(R.id.smsSettings);
		CheckBox candidate = (CheckBox) sms.getChildAt(3);
		assertEquals(BaseActivity.braralorLabels.get("candidate"), candidate.getText().toString());
		assertTrue(candidate.isChecked());
		candidate.performClick();

		// Clicking printerBtp stores "3" under printer in the settings preferences; the "2" here
		// is only the fallback when nothing was stored.
		assertEquals("3", app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("printer", "2"));
		// A new launch has to show both choices as read back from storage, not from the first
		// screen.
		SettingsActivity again = launch(SettingsActivity.class);
		assertTrue(((RadioButton) again.findViewById(R.id.printerBtp)).isChecked());
		assertFalse(((CheckBox) ((LinearLayout) again.findViewById(R.id.smsSettings)).getChildAt(3)).isChecked());

		// the voter screen's SMS leaves out the candidate line and keeps the party line
		VoterDetailActivity detail = launch(VoterDetailActivity.class,
				new Intent(app, VoterDetailActivity.class).putExtra("id", "7"));
		// With the candidate box cleared, the SMS body must drop the candidate name and keep the
		// party name.
		detail.shareInfo("sms");
		String body = nextStarted().getStringExtra("sms_body");
		assertTrue(body, body.contains("पक्ष"));
		assertFalse(body, body.contains("उमेदवार एक"));
	}
}
