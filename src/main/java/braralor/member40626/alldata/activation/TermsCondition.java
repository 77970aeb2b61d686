package braralor.member40626.alldata.activation;

import android.os.Bundle;

import com.valdenia.election.BaseActivity;
import braralor.member40626.alldata.R;

/**
 * Terms and conditions opened from the activation screen: a title and a text.
 */
public class TermsCondition extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);
		setActionBarTitle(getString(R.string.screens_terms_title), R.layout.titleview);
	}
}
