/*
 * Shows the activity_split_sms layout with the base activity's setup and no behaviour of its own.
 */
package com.valdenia.election.searchvoter;

import android.os.Bundle;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;

public class SplitSmsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_split_sms);
	}

}
