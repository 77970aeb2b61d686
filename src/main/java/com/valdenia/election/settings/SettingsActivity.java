package com.valdenia.election.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.data.BackupActivity;
import com.valdenia.election.data.MasterDataImportActivityOnline;
import com.valdenia.election.data.UpdateMasterDataActivityOnline;

/**
 * The "other" screen of the home grid: opens backup, photos, symbol, master-data import and list
 * update, and saves the printer and SMS settings that VoterDetailActivity reads.
 */
public class SettingsActivity extends BaseActivity {

	// Each SMS setting, the label shown for it, and the default VoterDetailActivity reads it with.
	private static final String[] SMS_SETTINGS = { "sms_middle_name", "sms_voting_Center", "sms_election_name",
			"sms_Candidate_Name", "sms_Party_Name", "sms_Nishani" };
	private static final String[] SMS_LABELS = { "middle_name", "boothaddress", "assembly", "candidate",
			"party_name", "symbol" };
	private static final boolean[] SMS_DEFAULTS = { true, true, false, true, true, true };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setTypeFace();
		// Also creates the editor saveSetting writes with.
		setActionBarTitle(braralorLabels.get("other"), R.layout.titleview);

		// "1" is the TIII printer, "2" (the default) the MPT printer, any other value BTP.
		RadioGroup printerGroup = (RadioGroup) findViewById(R.id.printerGroup);
		String printer = settings.getString("printer", "2");
		printerGroup.check(printer.equals("1") ? R.id.printerTiii
				: printer.equals("2") ? R.id.printerMpt : R.id.printerBtp);
		printerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				saveSetting("printer", checkedId == R.id.printerTiii ? "1" : checkedId == R.id.printerMpt ? "2" : "3");
			}
		});

		LinearLayout smsSettings = (LinearLayout) findViewById(R.id.smsSettings);
		for (int i = 0; i < SMS_SETTINGS.length; i++) {
			final String name = SMS_SETTINGS[i];
			CheckBox cb = new CheckBox(this);
			cb.setText(braralorLabels.get(SMS_LABELS[i]));
			cb.setTypeface(getTypeface());
			cb.setChecked(settings.getBoolean(name, SMS_DEFAULTS[i]));
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					saveSetting(name, isChecked);
				}
			});
			smsSettings.addView(cb);
		}
	}

	public void openBackup(View view) {
		open(BackupActivity.class);
	}

	public void openPhotos(View view) {
		open(PhotosActivity.class);
	}

	public void openNishani(View view) {
		open(NishaniActivity.class);
	}

	public void openMasterDataImport(View view) {
		open(MasterDataImportActivityOnline.class);
	}

	public void openListUpdate(View view) {
		open(UpdateMasterDataActivityOnline.class);
	}

	private void open(Class<?> screen) {
		startActivity(new Intent(getApplicationContext(), screen));
		overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
	}
}
