/*
 * Lets the user enter a new voter record, or edit and delete an existing one, chosen by the
 * "action" intent extra. When the action is "edit", onCreate loads the record named by the "id"
 * extra through VoterDao and fills the fields. save then updates that id, while any other action
 * registers a new record and clears the form after success. The date of birth comes from a
 * DatePickerDialog opened by the image button, which starts at today's date and writes the chosen
 * date into the dob text as year-month-day.
 */
package braralor.member40626.alldata.survey;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import com.valdenia.election.BaseActivity;
import braralor.member40626.alldata.R;
import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.NewVoter;

public class NewVoterRegisterrActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private EditText txtName, txtVillage, txtAddress, txtMobileNo, txtRemark;
	private TextView dob, btnDelete;
	private Button btnSave;
	private int day, month, year;
	private Calendar cal;
	private ImageButton ib;
	private VoterDao voterDao;
	private String id, action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs ExceptionHandler as the process-wide default, so from this point uncaught
		// exceptions on any thread are handed to it.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(R.layout.activity_new_voter_registration);
		setActionBarTitle(braralorLabels.get("advance_search"),R.layout.titleview);
		txtName = (EditText) findViewById(R.id.txtName);
		txtVillage = (EditText) findViewById(R.id.txtVillage);
		txtAddress = (EditText) findViewById(R.id.txtAddress);
		txtMobileNo = (EditText) findViewById(R.id.txtMobileNo);
		txtRemark = (EditText) findViewById(R.id.txtRemark);
		dob = (TextView) findViewById(R.id.dob);
		btnDelete = (TextView) findViewById(R.id.btnDelete);

		ib = (ImageButton) findViewById(R.id.dob1);
		ib.setOnClickListener(this);
		// day, month and year only set the date the picker starts on; the date the user picks goes
		// into the dob text and never back into these fields.
		cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);

		ib.setOnClickListener(this);
		btnSave = (Button) findViewById(R.id.btnSave);
		voterDao = new VoterDao(getApplicationContext());

		action = getIntent().getStringExtra("action");
		// Only the exact string "edit" selects edit mode; any other value, such as "new", is
		// treated as a new registration.
		if (action.equals("edit")) {
			btnSave.setText("Update");
			btnDelete.setVisibility(View.VISIBLE);
			// id keeps this value for the life of the screen, because both save and delete use it
			// later.
			id = getIntent().getStringExtra("id");
			NewVoter newVoter = voterDao.getNewVoterInfo(id);
			txtName.setText(newVoter.getName());
			txtVillage.setText(newVoter.getVillage());
			txtAddress.setText(newVoter.getAddress());
			txtMobileNo.setText(newVoter.getMobile_no());
			txtRemark.setText(newVoter.getRemark());
			dob.setText(newVoter.getDob());
		}

	}

	public void save(View view) {
		try {
			// Name, village, address and mobile number must be non-empty; remark and dob may be
			// blank and are passed as empty strings.
			if (!txtName.getText().toString().equals("")
					&& !txtVillage.getText().toString().equals("")
					&& !txtAddress.getText().toString().equals("")
					&& !txtMobileNo.getText().toString().equals("")) {
				boolean status = false;
				if (action.equals("edit"))
					status = voterDao.updateNewVoter(
							id,
							txtName.getText().toString(),
							txtVillage.getText().toString(),
							txtAddress.getText().toString(),
							txtMobileNo.getText().toString(),
							txtRemark.getText().toString(),
							dob.getText().toString());
				else
					status = voterDao.registerNewVoter(txtName.getText()
							.toString(), txtVillage.getText().toString(),
							txtAddress.getText().toString(), txtMobileNo
									.getText().toString(), txtRemark.getText()
									.toString(), dob.getText().toString());
				// status is the DAO's boolean result, so "Not Saved" is shown whenever the update
				// or insert reports false.
				if (status) {
					Toast.makeText(getApplicationContext(), "Saved Successfully",
							Toast.LENGTH_SHORT).show();
					// After a new voter is added the form is cleared for the next entry; in edit
					// mode the fields keep the saved values.
					if (!action.equals("edit")) {
						txtName.setText("");
						txtVillage.setText("");
						txtAddress.setText("");
						txtMobileNo.setText("");
						txtRemark.setText("");
						dob.setText("");
					}
				} else
					Toast.makeText(getApplicationContext(), "Not Saved",
							Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(getApplicationContext(),
						"Please fill all information", Toast.LENGTH_SHORT)
						.show();
		} catch (Exception ex) {
			// Any exception while saving is only printed, and the user sees no message.
			ex.printStackTrace();
		}
	}

	/**
	 * The record is removed only when the user presses Delete; that closes the screen as well, and
	 * Cancel leaves everything as it was.
	 */
	public void delete(View view) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Confirm");
		alert.setMessage("Are U Sure To Delete ?");

		alert.setPositiveButton("Delete",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						voterDao.deleteNewVoter(id);
						Toast.makeText(getApplicationContext(),
								"Deleted Successfully", Toast.LENGTH_SHORT).show();
						finish();
					}
				});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		alert.show();

	}

	@Override
	public void onClick(View v) {
		// showDialog has Android create the dialog through onCreateDialog on the first call for an
		// id and reuse that dialog on later calls.
		showDialog(0);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id argument is ignored, so every id gives the same date picker.
		return new DatePickerDialog(this, datePickerListener, year, month, day);

	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when a date is picked, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// DatePicker months count from 0, hence the +1; for example, 5 March 1990 arrives as
			// (1990, 2, 5) and is shown as "1990-3-5", without zero padding.
			dob.setText(selectedYear + "-" + (selectedMonth + 1) + "-"
					+ selectedDay);
		}

	};

}
