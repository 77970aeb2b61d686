/*
 * Builds the survey form in code and saves only what changed. onCreate loads the voter through
 * VoterDao and adds each field with addText, addCheck, addColor or addProfession. Each of these
 * puts a label and a widget into the surveyForm layout, keeps the widget in texts or checks, and
 * records its starting state in initial. saveSurvey, the Save button's handler, checks the first
 * mobile number and then compares each widget with that starting state. Changed columns are
 * written by the voter's id through update; colour and profession are compared with their own
 * saved state instead.
 */
package com.valdenia.election.survey;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import braralor.member40626.alldata.model.ProfesionBean;
import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.VoterBean;
import com.valdenia.election.views.KTBTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;

/**
 * The survey form of one voter (extra "id"). Each field is labelled with the label of its
 * column's key; Save writes back only the fields that changed, with the column values the voter
 * detail screen uses, and returns color, dead and prabhavshali to the calling list.
 */
public class VoterDetailActivityForSurvey extends BaseActivity {
	/**
	 * Text fields whose key is also their column name, so saveSurvey writes each with
	 * saveText(column, column); newaddress and cast_name go to two columns each and are saved
	 * separately.
	 */
	private static final String[] PLAIN_COLUMNS = { "mobile_no1", "mobile_no2", "emailid", "society", "flat_no",
			"demands", "dob", "extra_info1", "extra_info2", "extra_info3", "extra_info4", "extra_info5" };

	private VoterDao voterDao;
	private VoterBean voterBean;
	private LinearLayout form;
	/**
	 * Keyed by the field key given to addText; saveSurvey and saveText look fields up by the same
	 * keys, so a key missing here gives a NullPointerException on save.
	 */
	private final HashMap<String, EditText> texts = new HashMap<String, EditText>();
	/**
	 * Keyed by column name, which is also the label key and the column saveCheck writes.
	 */
	private final HashMap<String, CheckBox> checks = new HashMap<String, CheckBox>();
	// What each field showed on open.
	private final HashMap<String, String> initial = new HashMap<String, String>();
	/**
	 * Each pair's name is the stored colour and, lowercased, the name of a color resource; its
	 * value is the label shown on the button.
	 */
	private ArrayList<NameValuePair> colors;
	private Button btnColor;
	/**
	 * The colour chosen now, set by every showColor call and compared with the stored colour on
	 * save.
	 */
	private String color;
	private Spinner profession;
	/**
	 * Spinner position selected on open; saveSurvey writes the profession only when the selection
	 * has moved from it.
	 */
	private int initialProfession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the handler for uncaught exceptions on every thread of the process, not just
		// this screen.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(R.layout.activity_voter_detail_survey);
		setTypeFace();
		setActionBarTitle(braralorLabels.get("survey"), R.layout.titleview);
		voterDao = new VoterDao(getApplicationContext());
		VoterBean v = voterBean = voterDao.getVoterInfo(getIntent().getStringExtra("id"));
		colors = voterDao.getColors();

		((TextView) findViewById(R.id.voterName)).setText(v.getLastName() + " " + v.getFirstName() + " "
				+ v.getMiddleName());
		form = (LinearLayout) findViewById(R.id.surveyForm);
		int number = InputType.TYPE_CLASS_NUMBER, text = InputType.TYPE_CLASS_TEXT;
		addText("mobile_no1", v.getMobno1(), number);
		addText("mobile_no2", v.getMobno2(), number);
		addText("emailid", v.getEmailid(), text | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		addColor(v.getColor());
		// Checked only for this exact stored string, the same one saveCheck writes back for a
		// checked box.
		addCheck("dead", "ú".equals(v.getDead()));
		addText("newaddress", v.getNeweaddress(), text);
		addText("society", v.getSociety(), text);
		addText("flat_no", v.getFlatinfo(), text);
		addText("demands", v.getDemands(), text);
		addText("dob", v.getDob(), InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
		addCheck("important", "*".equals(v.getImportant()));
		addText("extra_info1", v.getExtrainfo1(), text);
		addText("extra_info2", v.getExtrainfo2(), text);
		addText("extra_info3", v.getExtrainfo3(), text);
		addText("extra_info4", v.getExtrainfo4(), text);
		addText("extra_info5", v.getExtrainfo5(), text);
		// Any non-empty stored value shows as checked, but a changed box is saved as "Yes" or "",
		// so other stored values are only rewritten when the box changes.
		addCheck("extra_check1", v.getExtracheck1() != null && !v.getExtracheck1().equals(""));
		addCheck("extra_check2", v.getExtracheck2() != null && !v.getExtracheck2().equals(""));
		addText("cast_name", v.getCastName(), text);
		addProfession(v.getProfessionName());
		// A voter with no voted value opens unchecked and is written as "No" only if the box is
		// toggled and saved.
		addCheck("voted", "Yes".equals(v.getVoted()));
	}

	private void addLabel(String key) {
		KTBTextView label = new KTBTextView(this);
		label.setText(braralorLabels.get(key));
		form.addView(label);
	}

	private void addText(String key, String value, int inputType) {
		addLabel(key);
		EditText et = new EditText(this);
		et.setInputType(inputType);
		et.setText(value);
		form.addView(et);
		texts.put(key, et);
		// The text is read back from the field instead of using value, so a null column is
		// recorded as "" and an untouched field compares equal on save.
		initial.put(key, et.getText().toString());
	}

	private void addCheck(String column, boolean checked) {
		CheckBox cb = new CheckBox(this);
		cb.setText(braralorLabels.get(column));
		cb.setTypeface(getTypeface());
		cb.setChecked(checked);
		form.addView(cb);
		checks.put(column, cb);
		// Stored as "true" or "false"; saveCheck compares the box state in the same form.
		initial.put(column, String.valueOf(checked));
	}

	private void addColor(String current) {
		addLabel("color");
		btnColor = new Button(this);
		btnColor.setTypeface(getTypeface());
		btnColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				changeColor();
			}
		});
		form.addView(btnColor);
		showColor(current);
	}

	/** Shows a colour as VoterDetailActivity does: its label on its own colour resource. */
	private void showColor(String name) {
		color = name;
		for (NameValuePair c : colors) {
			if (c.getName().equals(name)) {
				// Every colour name, lowercased, must match a color resource: getIdentifier gives
				// 0 for an unknown name and getColor(0) throws. A name not in colors leaves the
				// button's look and text unchanged, though color still takes that name.
				int id = getResources().getIdentifier(name.toLowerCase(), "color", getPackageName());
				btnColor.setBackgroundColor(getResources().getColor(id));
				btnColor.setText(c.getValue());
			}
		}
	}

	private void changeColor() {
		// Final so each colour button's listener can dismiss the dialog after calling showColor.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		for (final NameValuePair c : colors) {
			Button b = new Button(this);
			b.setText(c.getValue());
			b.setTypeface(getTypeface());
			b.setBackgroundColor(getResources().getColor(
					getResources().getIdentifier(c.getName().toLowerCase(), "color", getPackageName())));
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showColor(c.getName());
					dialog.dismiss();
				}
			});
			ll.addView(b);
		}
		dialog.setView(ll);
		dialog.show();
	}

	/**
	 * A blank choice and the professions offered, in the English and the local spelling. A profession the voter
	 * already has that is not offered is added, so it stays as it is unless another is chosen.
	 */
	private void addProfession(String current) {
		addLabel("profession_name");
		// The local array must have at least as many entries as the English one, since entry i of
		// each is read together.
		String[] e = getResources().getStringArray(R.array.screens_professions_e);
		String[] l = getResources().getStringArray(R.array.screens_professions_l);
		ArrayList<ProfesionBean> list = new ArrayList<ProfesionBean>();
		if (current == null)
			current = "";
		// Position 0 is the blank choice; it matches a voter with no profession, as a null current
		// was made "" above.
		list.add(profession("", "", ""));
		for (int i = 0; i < e.length; i++)
			list.add(profession(e[i], l[i], LANG_PREF.equals("e") ? e[i] : l[i]));
		// Matching is on the shown name, in English or local spelling per LANG_PREF; with no
		// break, the last match wins. For example, with LANG_PREF "e", professions {Doctor,
		// Farmer} and current "Farmer", the list is ["", Doctor, Farmer] and the index is 2; for
		// "Teacher" nothing matches, so a Teacher entry is appended at index 3.
		initialProfession = -1;
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).getProfessionName().equals(current))
				initialProfession = i;
		if (initialProfession < 0) {
			initialProfession = list.size();
			list.add(profession(current, current, current));
		}
		ArrayAdapter<ProfesionBean> adapter = new ArrayAdapter<ProfesionBean>(this,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		profession = new Spinner(this);
		profession.setAdapter(adapter);
		profession.setSelection(initialProfession);
		form.addView(profession);
	}

	private ProfesionBean profession(String e, String l, String shown) {
		ProfesionBean b = new ProfesionBean();
		b.seteProfessionName(e);
		b.setlProfessionName(l);
		b.setProfessionName(shown);
		return b;
	}

	/**
	 * Validation runs before any write, so a rejected number leaves the database unchanged and the
	 * screen open.
	 */
	public void saveSurvey(View view) {
		String mobile1 = texts.get("mobile_no1").getText().toString();
		// Number 1 takes exactly ten digits, or nothing, which clears it.
		if (mobile1.length() != 10 && mobile1.length() != 0) {
			Toast.makeText(getApplicationContext(), "Invalid Mobile No", Toast.LENGTH_SHORT).show();
			return;
		}
		for (String column : PLAIN_COLUMNS)
			saveText(column, column);
		// The same text goes into both address columns, and a non-blank one flags the change.
		if (saveText("newaddress", "l_newaddress", "e_newaddress"))
			update("addresschange", texts.get("newaddress").getText().toString().trim().equals("") ? "" : "ù");
		// Like the address, one text goes into both the local and the English column.
		saveText("cast_name", "l_cast_name", "e_cast_name");
		// Both spellings are written from the chosen entry; an appended unoffered profession
		// carries its name in both.
		if (profession.getSelectedItemPosition() != initialProfession) {
			ProfesionBean p = (ProfesionBean) profession.getSelectedItem();
			update("l_profession_name", p.getlProfessionName());
			update("e_profession_name", p.geteProfessionName());
		}
		if (!color.equals(voterBean.getColor()))
			update("color", color);

		// saveCheck is called here for its return values as well as its writes, so the caller gets
		// the current dead and important states even when unchanged.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("color", color);
		returnIntent.putExtra("dead", saveCheck("dead", "ú", ""));
		returnIntent.putExtra("prabhavshali", saveCheck("important", "*", ""));
		saveCheck("extra_check1", "Yes", "");
		saveCheck("extra_check2", "Yes", "");
		saveCheck("voted", "Yes", "No");
		// Result code 1 is not RESULT_OK (which is -1), so the calling list must check for 1.
		setResult(1, returnIntent);
		Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
		finish();
	}

	private void update(String column, String value) {
		voterDao.updateColumn(voterBean.getId(), column, value);
	}

	/** Writes the field's text to the columns if it changed; returns whether it did. */
	private boolean saveText(String key, String... columns) {
		String value = texts.get(key).getText().toString();
		// A field left as it opened causes no write, even if its column differs in case or spacing
		// from what a user would type.
		if (value.equals(initial.get(key)))
			return false;
		for (String column : columns)
			update(column, value);
		return true;
	}

	/** Writes the box's column if it changed; returns the column value for its state. */
	private String saveCheck(String column, String on, String off) {
		CheckBox cb = checks.get(column);
		String value = cb.isChecked() ? on : off;
		// Only a changed box writes; off values differ per box, e.g. voted is written "No" when
		// cleared, the others "".
		if (!String.valueOf(cb.isChecked()).equals(initial.get(column)))
			update(column, value);
		return value;
	}
}
