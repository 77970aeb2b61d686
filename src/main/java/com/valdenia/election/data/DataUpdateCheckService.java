/*
 * Background service that, on each start, loads the stored app info and runs an UpdateCheckTask.
 * The task resends activation details not yet marked as sent, then fetches app info from the
 * server using the app id and device id. It saves the import flag, updates the stored app info and
 * compares each downloaded assembly part's data version with the server's. It also refreshes the
 * splash, slip and front-screen images in a hidden per-app folder. onStartCommand must set appInfo
 * and splashImageHome before the task reads them, and appInfoFromServer, set in doInBackground, is
 * read by getAssemblyPartFromServer and onPostExecute.
 */
package com.valdenia.election.data;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.ActivationDetails;
import com.valdenia.election.model.AppInfoBean;
import com.valdenia.election.model.AssemblyPartBean;
import com.valdenia.election.net.AppInfoFromServer;
import braralor.member40626.alldata.net.AssemblyPartFromServer;
import com.valdenia.election.net.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class DataUpdateCheckService extends Service {
	IBinder mBinder;
	/**
	 * Never assigned, so it stays 0, and onStartCommand returns that.
	 */
	int mStartMode;
	boolean mAllowRebind;
	private AppInfoBean appInfo;
	public String updateType;
	public int listType;
	private AppInfoFromServer appInfoFromServer;
	private VoterDao voterDao;
	private String splashImageHome;
	private String Slip_whatsapp_image = "Slip_whatsapp_image.png";
	private String Slip_print_image="Slip_print_image.png";

	@Override
	public void onCreate() {
		// Installs ExceptionHandler for uncaught exceptions on any thread without its own handler.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			voterDao = new VoterDao(getApplicationContext());
			appInfo = voterDao.getApplicationInformation();
			// For app id 42 this is external storage + "/election/.42", a dot-prefixed folder
			// shared by all the image downloads below.
			splashImageHome = Environment.getExternalStorageDirectory()
					+ "/election/." + appInfo.getAppId();
			// If loading the app info throws, the catch is reached before this line and no check
			// runs.
			new UpdateCheckTask().execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mStartMode;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return mAllowRebind;
	}

	@Override
	public void onRebind(Intent intent) {

	}

	@Override
	public void onDestroy() {

	}

	private class UpdateCheckTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean updateAvailable = false;
			try {
				ActivationDetails activationDetails = voterDao
						.getActivationDetails();
				// The flag is set only when the server answers exactly "true"; any failure here is
				// ignored so the info fetch below still runs.
				if (!activationDetails.isUpdated()) {
					NetworkUtil networkUtil = new NetworkUtil();
					String registrationStatus = networkUtil
							.sendActivationDetails(activationDetails,
									appInfo.getAppId());
					if (registrationStatus.equals("true")) {
						voterDao.activationDetailsSent();
					}
				}
			} catch (Exception e) {
			}

			try {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				// An exception here or in the fetch goes to the outer catch, which skips the
				// settings, version check and downloads and returns false.
				String imei = telephonyManager.getDeviceId();
				NetworkUtil networkUtil = new NetworkUtil();
				appInfoFromServer = networkUtil.getAppInfoFromServer(appInfo.getAppId(), imei);
				if (appInfoFromServer != null) {
					try {
						SharedPreferences settings = getSharedPreferences("settings",
								MODE_PRIVATE); 
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("is_import_from_server", appInfoFromServer.customer_info.is_import_from_server);
						editor.commit();
					} catch (Exception ex) {
						ex.printStackTrace();
					}			    
					voterDao.updateAppInfo(appInfoFromServer, appInfo, false);

					// This local shadows the field and is used only for the loop below.
					VoterDao voterDao = new VoterDao(getApplicationContext());
					ArrayList<AssemblyPartBean> assemblyPartsFromDb = voterDao
							.getDownloadedAssemblyParts();
					for (AssemblyPartBean assemblyPartBeanFromDb : assemblyPartsFromDb) {
						AssemblyPartFromServer assemblyPartFromServer = getAssemblyPartFromServer(assemblyPartBeanFromDb);
						// Example: a part stored at version 3 with the server at 4 sets the flag
						// and stops the loop; parts missing from the server list are skipped.
						if (assemblyPartFromServer != null
								&& assemblyPartBeanFromDb.getDataversion() < assemblyPartFromServer.dataversion) {
							updateAvailable = true;
							break;
						}
					}
					// Images are refreshed whether or not a data update was found.
					processSplashFile(appInfoFromServer);
					DownloadFileFromServer(appInfoFromServer.customer_info.slip_print_image, Slip_print_image);
					
					DownloadFileFromServer(appInfoFromServer.customer_info.slip_whatsup_image, Slip_whatsapp_image);
										
					if(appInfo.getBrandname().equals("VoterApps")){
						DownloadFileFromServer(appInfoFromServer.customer_info.frontscreen_image,  "Front_screen_image.png");
					}
					
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return updateAvailable;
		}

		@Override
		protected void onPostExecute(Boolean updateAvailable) {
			try {
				System.out.println("updateAvailable : " + updateAvailable);
				// Runs on the main thread; the update screen opens only if a part is newer and the
				// server's is_allowupdate is set.
				if (updateAvailable) {
					
					Toast.makeText(getApplicationContext(), "Update Available", Toast.LENGTH_SHORT).show();						
					if(appInfoFromServer.customer_info.is_allowupdate){
						Intent intent = new Intent(getApplicationContext(),
								UpdateMasterDataActivityOnline.class);
						// Needed because the activity is started from a service context, not from
						// an activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}					
				}
			
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Linear search matching both assembly_no and part_no; returns null when no entry matches, or
	 * when the server list is null, because the resulting exception is caught.
	 */
	public AssemblyPartFromServer getAssemblyPartFromServer(
		AssemblyPartBean assemblyPartBeanFromDb) {
		try {
			for (AssemblyPartFromServer assemblyPartFromServer : appInfoFromServer.assemblly_parts) {
				if (assemblyPartFromServer.assembly_no == assemblyPartBeanFromDb
						.getAssemblyno()
						&& assemblyPartFromServer.part_no == assemblyPartBeanFromDb
								.getPartno()) {
					return assemblyPartFromServer;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public void processSplashFile(AppInfoFromServer appInfoFromServer) {
		try {
			// A splash path the server cleared (empty or null) removes the stored splash image.
			File storedFile = new File(splashImageHome+"/splash.png");										
			
			// Clearing the path on the server removes the stored splash image.
			if((appInfoFromServer.customer_info.splash_image_path == null || appInfoFromServer.customer_info.splash_image_path.isEmpty()) && storedFile.exists()){
				storedFile.delete();
			}
			if (appInfoFromServer.customer_info.splash_image_path != null && !appInfoFromServer.customer_info.splash_image_path
					.isEmpty()) {
					
				// An empty marker named after the server file name records a finished download, so
				// the image is fetched again only when the server file name changes; it is always
				// saved as splash.png.
				File downloadedFile = new File(splashImageHome
							+ "/"
							+ new File(
									appInfoFromServer.customer_info.splash_image_path)
									.getName());	
				if (!downloadedFile.exists()) {
					boolean sucess = download_file(
							appInfoFromServer.customer_info.splash_image_path,
							storedFile);
					if (sucess) {
						downloadedFile.createNewFile();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same marker scheme as processSplashFile, saving under saveasFileName; a null path deletes
	 * the stored file, then the File constructor throws and the catch ends the method.
	 */
	public void DownloadFileFromServer(String ServerFilePath, String saveasFileName){
		try {
			File storedFile = new File(splashImageHome
					+ "/" + saveasFileName);
			
			if((ServerFilePath == null || ServerFilePath.isEmpty()) && storedFile.exists()){
				storedFile.delete();
			}
			

			File downloadedFile = new File(splashImageHome
					+ "/"
					+ new File(
							ServerFilePath)
							.getName());			
			
			
			if (!downloadedFile.exists()) {						
				
				 boolean sucess = download_file(ServerFilePath,storedFile);						
				if (sucess) {
					downloadedFile.createNewFile();
			}
		}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Returns true unless any step throws; malformed URLs, connection errors and HTTP error
	 * responses all end in the catch and return false, and an existing file is overwritten.
	 */
	public boolean download_file(String inputurl, File save_to)
			throws MalformedURLException {
		boolean success = true;
		try {
			URL url = new URL(inputurl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("GET");
			 InputStream in = connection.getInputStream();
			try {
				// The per-app hidden folder may not exist yet on a first run.
				save_to.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(save_to);
				try {
					copy(in, out, 1024 * 10); // 10 kB buffer
				} finally {
					out.close();
				}
			} finally {
				// The input stream and connection are closed even if the file write fails; the
				// output stream is already closed by the inner finally.
				in.close();
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		return success;
	}

	/**
	 * read returns -1 only at the end of the stream, so the loop stops there, and a zero-byte read
	 * writes nothing and continues; the flush precedes the caller's close.
	 */
	public void copy(InputStream input, OutputStream output, int bufferSize)
			throws IOException {
		byte[] buf = new byte[bufferSize];
		int n = input.read(buf);
		while (n >= 0) {
			output.write(buf, 0, n);
			n = input.read(buf);
		}
		output.flush();
	}
}
