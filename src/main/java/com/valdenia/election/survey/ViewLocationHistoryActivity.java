/*
 * Shows a device's location history as map markers. onCreate leaves at once when Google Play
 * services is missing; otherwise it lays out the map and starts GETLocationTask. In the background
 * the task reads the app id from VoterDao and the device id from TelephonyManager, then asks
 * NetworkUtil for the location list. Back on the UI thread it adds one marker per entry and
 * centres the camera on the last one. The task's callbacks use googleMap and btnSave, so both are
 * set before execute runs.
 */
package com.valdenia.election.survey;

import android.app.Dialog;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valdenia.election.R;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.AppInfoBean;
import com.valdenia.election.net.NetworkUtil;
import braralor.member40626.alldata.net.SurveyLocations;

public class ViewLocationHistoryActivity extends FragmentActivity {

	GoogleMap googleMap;
	private Button btnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning right after finish skips the layout and the fetch, so the task never starts
		// without a map.
		if (!isGooglePlayServicesAvailable()) {
			this.finish();
			return;
		}

		setContentView(R.layout.activity_map);

		btnSave = (Button) findViewById(R.id.btnSave);
		// The save button from the map layout is hidden here, yet the task still writes its status
		// text into it.
		btnSave.setVisibility(View.GONE);

		SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.googleMap);
		googleMap = supportMapFragment.getMap();

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		locationManager.getBestProvider(criteria, true);

		// doInBackground ignores its argument; only the task's effects matter.
		new GETLocationTask().execute("");

	}

	/**
	 * Returns true only on SUCCESS; any other code shows the Play services error dialog, if it has
	 * one, and returns false.
	 */
	private boolean isGooglePlayServicesAvailable() {
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// If Google Play services is available
		if (ConnectionResult.SUCCESS == resultCode) {
			return true;
		} else {
			// No dialog comes for an error the user cannot resolve
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);
			if (errorDialog != null) {
				errorDialog.show();
			}
			return false;
		}
	}

	// Fetches the location history asynchronously and shows it on the map
	public class GETLocationTask extends AsyncTask<String, String, SurveyLocations[]> {
		String response = "";
		int number;

		@Override
		protected void onPreExecute() {
			btnSave.setText("Sending to server ... ");
		}

		@Override
		protected SurveyLocations[] doInBackground(String... params) {
			// Stays null if anything in the try throws, which onPostExecute treats as a network
			// failure and answers with a toast.
			SurveyLocations[] locationHistoryJson = null;
			try {
				VoterDao voterDao = new VoterDao(getApplicationContext());
				AppInfoBean appInfo = voterDao.getApplicationInformation();
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String imei = telephonyManager.getDeviceId();

				NetworkUtil networkUtil = new NetworkUtil();
				locationHistoryJson = networkUtil.getLocationHistoryJson(appInfo.getAppId(), imei);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return locationHistoryJson;
		}

		@Override
		protected void onPostExecute(SurveyLocations[] locationHistoryJson) {
			try {
				if (locationHistoryJson != null) {
					for (SurveyLocations x : locationHistoryJson) {
						// Each marker has its own try, so one bad entry is skipped without losing
						// the rest.
						try {
							LatLng latLng = new LatLng(x.latitude, x.longitude);
							Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng).title(
									x.updated_datetime));
							// The title is the entry's updated_datetime string, shown at once in
							// the info window.
							marker.showInfoWindow();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					// The camera centres on the last array entry; an empty array makes this index
					// -1, which throws and lands in the outer catch with no markers added.
					LatLng lastlatLng = new LatLng(locationHistoryJson[locationHistoryJson.length - 1].latitude,
							locationHistoryJson[locationHistoryJson.length - 1].longitude);
					googleMap.moveCamera(CameraUpdateFactory.newLatLng(lastlatLng));

					// Zoom is animated to level 16 after the instant move to the last point.
					googleMap.animateCamera(CameraUpdateFactory.zoomTo(16));
				} else {
					Toast.makeText(getApplicationContext(), "Please Check Your Internet", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

}
