package com.valdenia.election;

import android.os.Bundle;

/**
 * About Us page of the DIGIFACE home grid: a title and a text.
 */
public class AboutUs extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setActionBarTitle(braralorLabels.get("aboutus"), R.layout.titleview);
	}
}
