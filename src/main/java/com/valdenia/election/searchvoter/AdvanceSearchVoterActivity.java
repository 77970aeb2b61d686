/*
 * Shows the advanced voter search form and turns the filled-in fields into a SQL condition string
 * that it hands to SearchVoterActivity. onCreate must run first. It loads the application
 * information that advanceSearch and replaceText read, and it hides every field except the age
 * range when the by_age extra is true. advanceSearch takes the clicked view, appends one clause
 * per non-empty field and starts the result screen.
 */
package com.valdenia.election.searchvoter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.db.VoterDao;

public class AdvanceSearchVoterActivity extends BaseActivity {
	
	private TextView lblFirstName,lblMiddleName,lblVcardid,lbllastName,lblPartNo,lblMobileNo,lblHouseNo;
	private EditText txtFirstName,txtMiddleName,txtVcardid,txtFromAge,txtToAge,txtPartNo,txtMobileNo,txtHouseHo,txtlastName;
	/**
	 * Created in onCreate with the application context and used there to read the application
	 * information.
	 */
	public VoterDao voterDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the process-wide default handler, so from now on uncaught exceptions on any
		// thread go to ExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
				this));
		setContentView(R.layout.activity_advanced_search);
		
		setActionBarTitle(braralorLabels.get("advance_search"), R.layout.titleview);
		voterDao = new VoterDao(getApplicationContext());
		// Must be loaded before advanceSearch runs, since advanceSearch and replaceText call
		// getElectionIdentifier on it.
		appInfo =  voterDao.getApplicationInformation();
		
		 txtlastName = (EditText) findViewById(R.id.txtlastName);
		 txtFirstName = (EditText) findViewById(R.id.txtFirstName);
		 txtMiddleName = (EditText) findViewById(R.id.txtMiddleName);
		 txtVcardid = (EditText) findViewById(R.id.txtVcardid);
		 txtFromAge = (EditText) findViewById(R.id.txtFromAge);
		 txtToAge = (EditText) findViewById(R.id.txtToAge);
		 txtPartNo = (EditText) findViewById(R.id.txtPartNo);
		 txtMobileNo = (EditText) findViewById(R.id.txtMobileNo);
		 txtHouseHo = (EditText) findViewById(R.id.txtHouseHo);
		 
		 lbllastName = (TextView) findViewById(R.id.lbllastName);
		 lblFirstName = (TextView) findViewById(R.id.lblFirstName);
		 lblMiddleName = (TextView) findViewById(R.id.lblMiddleName);
		 lblVcardid = (TextView) findViewById(R.id.lblVcardid);
		 lblPartNo = (TextView) findViewById(R.id.lblPartNo);
		 lblMobileNo = (TextView) findViewById(R.id.lblMobileNo);
		 lblHouseNo = (TextView) findViewById(R.id.lblHouseNo);
		 
		 // Defaults to false, so without the extra the full form is shown.
		 boolean byage = getIntent().getBooleanExtra("by_age", false);
		
		// Age search only shows the age range fields
		if(byage)
		{
			txtlastName.setVisibility(EditText.GONE);
			txtFirstName.setVisibility(EditText.GONE);
			txtMiddleName.setVisibility(EditText.GONE);
			txtVcardid.setVisibility(EditText.GONE);
			txtPartNo.setVisibility(EditText.GONE);
			txtMobileNo.setVisibility(EditText.GONE);
			txtHouseHo.setVisibility(EditText.GONE);
			lbllastName.setVisibility(TextView.GONE);
			lblFirstName.setVisibility(TextView.GONE);
			lblMiddleName.setVisibility(TextView.GONE);
			lblVcardid.setVisibility(TextView.GONE);
			lblPartNo.setVisibility(TextView.GONE);
			lblMobileNo.setVisibility(TextView.GONE);
			lblHouseNo.setVisibility(TextView.GONE);
		}
		
	}
    /**
     * Each clause starts with " and ", so the string can follow an existing condition, and with
     * every field empty it stays "". Last name Patil and part 12 give " and e_last_name like
     * '%Patil%'  and part_no='12' ".
     */
    public void advanceSearch(View view) {
        String constraint = "";
            if (!txtlastName.getText().toString().equals("")) {
            	// For KarnatakaAssembly the last-name box matches any of the three name columns,
            	// and replaceText leaves the text unchanged.
            	if(appInfo.getElectionIdentifier().equals("KarnatakaAssembly"))
            	constraint = constraint + " and (e_last_name like '%" + escapeQuotes(replaceText(txtlastName.getText().toString())) + "%' or e_first_name like '%" + escapeQuotes(replaceText(txtlastName.getText().toString())) + "%' or e_middle_name like '%" + escapeQuotes(replaceText(txtlastName.getText().toString())) + "%')";
            	else
            	constraint = constraint + " and e_last_name like '%" + escapeQuotes(replaceText(txtlastName.getText().toString())) + "%' ";
                
            }
            if (!txtFirstName.getText().toString().equals("")) {
                constraint = constraint + " and e_first_name like '%" + escapeQuotes(replaceText(txtFirstName.getText().toString())) + "%' ";
            }
            if (!txtMiddleName.getText().toString().equals("")) {
                constraint = constraint + " and e_middle_name like '%" + escapeQuotes(replaceText(txtMiddleName.getText().toString())) + "%' ";
            }
            if (!txtVcardid.getText().toString().equals("")) {
                // Voter card id, age, part, mobile and house number skip replaceText and only get
                // quote escaping.
                constraint = constraint + " and vcardid like '%" + escapeQuotes(txtVcardid.getText().toString()) + "%' ";
            }
            if (!txtFromAge.getText().toString().equals("")) {
                // Both age bounds are inclusive and quoted as text, so 25 to 40 adds "age>= '25'"
                // and "age<= '40'".
                constraint = constraint + " and age>= '" + escapeQuotes(txtFromAge.getText().toString()) + "' ";
            }
            if (!txtToAge.getText().toString().equals("")) {
                constraint = constraint + " and age<= '" + escapeQuotes(txtToAge.getText().toString()) + "' ";
            }
            if (!txtPartNo.getText().toString().equals("")) {
                constraint = constraint + " and part_no='" + escapeQuotes(txtPartNo.getText().toString()) + "' ";
            }
            if (!txtMobileNo.getText().toString().equals("")) {
                // A number matches when it equals either stored mobile column.
                constraint = constraint + " and (mobile_no1='" + escapeQuotes(txtMobileNo.getText().toString()) + "' or mobile_no2='" + escapeQuotes(txtMobileNo.getText().toString()) + "' )";
            }
            if (!txtHouseHo.getText().toString().equals("")) {
                constraint = constraint + " and house_no='" + escapeQuotes(txtHouseHo.getText().toString()) + "' ";
            }
           
            Intent i = new Intent(view.getContext(), SearchVoterActivity.class);
            // The receiving activity reads these extras; surveyFlag is passed as the string
            // "false", not a boolean.
            i.putExtra("constraint", constraint);
            i.putExtra("listType", braralorLabels.get("advance_search"));
            i.putExtra("surveyFlag", "false");
            startActivity(i);
            overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
        
    }
    /**
     * Outside KarnatakaAssembly, replaces oo with u, then ee with i, then lowercase w with v. So
     * "Sheetal" becomes "Shital", and "Wadekar" keeps its capital W.
     */
    public String replaceText(String searchString)
    {
    	if(!appInfo.getElectionIdentifier().equals("KarnatakaAssembly"))
    	return searchString.replace("oo", "u").replace("ee", "i").replace("w", "v");
    	else
    		return searchString;
    }
    // Doubles single quotes so the value stays inside its SQL string literal
    private String escapeQuotes(String value)
    {
    	// D'Souza becomes D''Souza; the LIKE wildcards % and _ are left as typed.
    	return value.replace("'", "''");
    }
}
