/*
 * Shows the activity_blocked screen; Activation opens it when the stored activation record is
 * blocked.
 */
package braralor.member40626.alldata.activation;

import android.app.Activity;
import android.os.Bundle;

import braralor.member40626.alldata.R;

public class Blocked extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blocked);
	}

}
