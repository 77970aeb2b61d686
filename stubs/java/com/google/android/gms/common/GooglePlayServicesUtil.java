// Stand-in for Google Play services maps and common (not served here): only the members this app calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
	/** What the check answers; a test may set an error code. */
	public static int availability = ConnectionResult.SUCCESS;

	/** The stand-in map needs no services on the device, so it is available unless a test says otherwise. */
	public static int isGooglePlayServicesAvailable(Context context) {
		return availability;
	}

	/** As Play services does, no dialog for a code the user cannot resolve (here: any but 1 to 3). */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		if (errorCode < 1 || errorCode > 3) {
			return null;
		}
		return new AlertDialog.Builder(activity).setMessage("Google Play services unavailable (" + errorCode + ")").create();
	}
}
