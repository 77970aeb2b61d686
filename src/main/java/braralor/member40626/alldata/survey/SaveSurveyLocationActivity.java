/*
 * Shows the device's current position on a Google Map and sends it to a server on request.
 * onCreate checks for Play services, picks the best enabled location provider and requests updates
 * every second. Each fix in onLocationChanged moves the marker and camera and stores latitude and
 * longitude in fields. saveLocationToServer reads those fields and, once a fix exists, starts
 * SaveLocationTask, which sends the app id, device id and coordinates and reports the answer on
 * the save button. onPause stops the updates and onResume requests them again.
 */
package braralor.member40626.alldata.survey;

import android.app.Dialog;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import braralor.member40626.alldata.R;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.AppInfoBean;
import com.valdenia.election.net.NetworkUtil;

public class SaveSurveyLocationActivity extends FragmentActivity implements LocationListener{

	private double latitude;
	private double longitude;
	private Button btnSave;
	/**
	 * Set after the first fix, so the zoom to level 15 happens only once; later fixes pan the
	 * camera and keep the user's zoom.
	 */
	private boolean cameraMoved;
	private String provider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The map cannot work without Play services, so the activity closes; the check has already
		// shown the error dialog, if there is one.
		if (!isGooglePlayServicesAvailable()) {
	        finish();
	        return;
	    }
	 
	    setContentView(R.layout.activity_map);
	    
	    btnSave = (Button)findViewById(R.id.btnSave);
	 
	    // find the map fragment
	    SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googleMap);
	 
	    // get google map
	    googleMap = supportMapFragment.getMap();
	    
	    // Getting LocationManager object from System Service LOCATION_SERVICE
	    LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
	 
	    // Creating a criteria object to retrieve provider
	    Criteria criteria = new Criteria();
	 
	    // Getting the name of the best provider
	    provider = locationManager.getBestProvider(criteria, true);
	    // None is enabled while the device's location is off: the map stays without a fix.
	    if (provider == null) {
	        // Returning here skips the update request and leaves provider null, so onResume does
	        // not register either.
	        return;
	    }
	 
	    // Getting Current Location
	    Location location = locationManager.getLastKnownLocation(provider);
	    // The cached last fix, if there is one, is shown at once instead of waiting for the first
	    // update.
	    if (location != null)
	        onLocationChanged(location);
	    
	    // A minimum time of 1000 ms and a minimum distance of 0 mean an update can arrive every
	    // second even when the device does not move.
	    locationManager.requestLocationUpdates(provider, 1000, 0, this);
	}

	@Override
	protected void onResume() {
		// Requesting again with the same listener replaces the earlier request, so the call in
		// onCreate followed by this one leaves a single registration.
		super.onResume();
		// Updates stop while the screen is away (onPause) and start again when it comes back.
		if (provider != null) {
			((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(provider, 1000, 0, this);
		}
	}

	@Override
	protected void onPause() {
		// Removing this listener stops all of its updates while the screen is not in front.
		super.onPause();
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		TextView locationTv = (TextView) findViewById(R.id.latlongLocation);
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		LatLng latLng = new LatLng(latitude, longitude);
		// clear removes every marker, so only the newest position stays marked.
		googleMap.clear();
		googleMap.addMarker(new MarkerOptions().position(latLng));
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
		if (!cameraMoved) {
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
			cameraMoved = true;
		}
		// Each fix also shows a toast, so with updates every second the toasts appear often.
		locationTv.setText("Latitude:" + latitude + ", Longitude:" + longitude);
		System.out.println("Location Changed");
		Toast.makeText(getApplicationContext(), "Location Changed", Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	/* Checks whether Google Play services is available;
	* shows an error dialog, when one is given, if not.
	* @return true or false
	*/
	private boolean isGooglePlayServicesAvailable() {
	    // When the status is anything other than SUCCESS, Play services may supply a dialog
	    // explaining it; getErrorDialog returns null when it has none.
	    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (status == ConnectionResult.SUCCESS) {
	        return true;
	    } else {
	        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, this, 0);
	        if (errorDialog != null) {
	            errorDialog.show();
	        }
	        return false;
	    }
	}
	
	/**
	 * Set in onCreate from the map fragment and drawn on by onLocationChanged.
	 */
	GoogleMap googleMap;
	
	public void saveLocationToServer(View view) {
		try {
			// A latitude of 0.0 is read as "no fix yet", since the field starts at zero; a real
			// fix exactly on the equator would also be refused.
			if(latitude == 0.0) {
				Toast.makeText(getApplicationContext(),
						"Location Unavailable", Toast.LENGTH_SHORT)
						.show();
			}else {
				new SaveLocationTask().execute("");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public class SaveLocationTask extends AsyncTask<String, String, String> {

		int number;
		/**
		 * response starts empty, so an exception in doInBackground returns "" and onPostExecute
		 * reports an internet problem.
		 */
		String response = "";

		@Override
		protected void onPreExecute() {
			btnSave.setText("Sending to server ... ");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				VoterDao voterDao = new VoterDao(getApplicationContext());
				AppInfoBean appInfo = voterDao.getApplicationInformation();
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// The device id from TelephonyManager identifies the phone to the server, together
				// with the app id from the stored application information.
				String imei = telephonyManager.getDeviceId();
				NetworkUtil networkUtil = new NetworkUtil();
				response = networkUtil.sendSurveyLocationToServer(appInfo.getAppId(), imei,
						latitude, longitude);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// There are three outcomes. "" means no answer, or an exception; "true" is success and
			// disables the button so the location is not sent twice; any other text counts as a
			// server-side failure and leaves the button ready to retry.
			if (result.equals("")) {
				btnSave.setText("Save This Location");
				Toast.makeText(getApplicationContext(),
						"Not Saved Please Check Your Internet", Toast.LENGTH_SHORT)
						.show();
			} else if (result.equals("true")) {
				Toast.makeText(getApplicationContext(),
						"Saved Successfully", Toast.LENGTH_SHORT)
						.show();
				btnSave.setText("Saved Successfully");
				btnSave.setEnabled(false);
			} else {
				btnSave.setText("Save This Location");
				Toast.makeText(getApplicationContext(),
						"Not Saved Server Problem", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}
}
