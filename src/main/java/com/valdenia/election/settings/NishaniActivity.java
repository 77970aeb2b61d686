/*
 * Lets the user view and edit the two symbol texts stored through VoterDao. onCreate fills both
 * fields from getNishani. updateNishani takes a View so that it can serve as a layout click
 * handler; it writes both fields back, shows a toast, and then re-reads the inherited appInfo so
 * that later screens see the updated application information.
 */
package com.valdenia.election.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.NishaniBean;

public class NishaniActivity extends BaseActivity
{
	EditText enishani,lnishani;
	VoterDao voterDao;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nishani);
		setActionBarTitle(braralorLabels.get("symbol"), R.layout.titleview);
		enishani = (EditText)findViewById(R.id.enishani);
		lnishani = (EditText)findViewById(R.id.lnishani);
		voterDao = new VoterDao(getApplicationContext());
		NishaniBean n = voterDao.getNishani();
		enishani.setText(n.geteSymbol());
		lnishani.setText(n.getlSymbol());

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	public void updateNishani(View v){
		 voterDao.updateNishani(enishani.getText().toString(),lnishani.getText().toString());
		showToast("Saved Successfully");
		 appInfo = voterDao.getApplicationInformation();



	}

}
