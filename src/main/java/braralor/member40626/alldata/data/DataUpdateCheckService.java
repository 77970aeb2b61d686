/*
 * Background service that, on each start, checks for newer voter data and syncs images with a
 * server. onStartCommand loads the local app info and image folder into fields, then starts
 * UpdateCheckTask. The task reports pending activation details once, then fetches the server's app
 * info for this app id and device id. It saves the import flag and updates the local app info,
 * then compares the data version of each downloaded assembly part. It also refreshes the splash
 * and slip images through the download helpers. If newer data exists and the server allows it, the
 * task opens UpdateMasterDataActivityOnline.
 */
package braralor.member40626.alldata.data;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.ActivationDetails;
import com.valdenia.election.model.AppInfoBean;
import com.valdenia.election.model.AssemblyPartBean;
import com.valdenia.election.net.AppInfoFromServer;
import braralor.member40626.alldata.net.AssemblyPartFromServer;
import com.valdenia.election.net.NetworkUtil;
import com.valdenia.election.data.UpdateMasterDataActivityOnline;

public class DataUpdateCheckService extends Service {
	IBinder mBinder; // interface for clients that bind
	boolean mAllowRebind; // indicates whether onRebind should be used
	int mStartMode;
	private AppInfoBean appInfo;
	private AppInfoFromServer appInfoFromServer;
	private VoterDao voterDao;

	public String updateType;
	public int listType;
	private String Slip_whatsapp_image = "Slip_whatsapp_image.png";
	private String Slip_print_image = "Slip_print_image.png";

	private String splashImageHome;

	@Override
	public void onCreate() {
		// Replaces the process-wide default uncaught exception handler with ExceptionHandler for
		// every thread.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			voterDao = new VoterDao(getApplicationContext());
			appInfo = voterDao.getApplicationInformation();
			// The leading dot hides the per-app image folder, for example ".../election/.42" for
			// app id 42. Every image helper builds its paths from this field.
			splashImageHome = Environment.getExternalStorageDirectory() + "/election/."
					+ appInfo.getAppId();
			// The task reads appInfo, voterDao and splashImageHome, so they must be set before it
			// starts.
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
		protected Boolean doInBackground(String... arg0) {
			boolean updateAvailable = false;
			try {
				ActivationDetails activationDetails = voterDao.getActivationDetails();
				// Activation details are sent only until the server answers "true". After that
				// they are marked sent and skipped. Failures here are swallowed so that the update
				// check still runs.
				if (!activationDetails.isUpdated()) {
					NetworkUtil networkUtil = new NetworkUtil();
					String result = networkUtil.sendActivationDetails(activationDetails,
							appInfo.getAppId());
					if (result.equals("true")) {
						voterDao.activationDetailsSent();
					}
				}

			} catch (Exception ex) {

			}
			try {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// Any exception from here on, including a refused device-id lookup, ends the check
				// with false.
				String imei = telephonyManager.getDeviceId();
				appInfoFromServer = new NetworkUtil().getAppInfoFromServer(
						appInfo.getAppId(), imei);
				AssemblyPartFromServer asspartFromServer;
				if (appInfoFromServer != null) {
					try {
						SharedPreferences settings = getSharedPreferences("settings",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor e = settings.edit();
						// Stored in the "settings" preferences, so other screens can read whether
						// server import is enabled.
						e.putBoolean("is_import_from_server", appInfoFromServer.customer_info.is_import_from_server);
						e.commit();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					voterDao.updateAppInfo(appInfoFromServer, appInfo, false);
					ArrayList<AssemblyPartBean> assemblyPartsFromDb = new VoterDao(
							getApplicationContext()).getDownloadedAssemblyParts();
					for (AssemblyPartBean assemblyPartBeanFromDb : assemblyPartsFromDb) {
						asspartFromServer = getAssemblyPartFromServer(assemblyPartBeanFromDb);

						if (asspartFromServer != null) {
							// The first part whose server version is higher, such as local 3
							// against server 4, flags an update and stops the loop. Parts that the
							// server does not list are skipped.
							if (assemblyPartBeanFromDb.getDataversion() < asspartFromServer.dataversion) {
								updateAvailable = true;
								break;
							}
						}
					}
					// Images are synced whether or not an update was found.
					processSplashFile(appInfoFromServer);
					DownloadFileFromServer(appInfoFromServer.customer_info.slip_print_image,
							Slip_print_image);
					DownloadFileFromServer(
							appInfoFromServer.customer_info.slip_whatsup_image,
							Slip_whatsapp_image);
					// The front screen image is only fetched when the stored brand name equals
					// this fixed value.
					if(appInfo.getBrandname().equals("VoterApps"))
					{
						DownloadFileFromServer(
								appInfoFromServer.customer_info.frontscreen_image, "Front_screen_image.png");
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return updateAvailable;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Boolean updateAvailable) {
			try {
				System.out.println("updateAvailable : " + updateAvailable);
				if (updateAvailable) {
					Toast.makeText(getApplicationContext(), "Update Available",
							Toast.LENGTH_SHORT).show();

					if (appInfoFromServer.customer_info.is_allowupdate) {
						Intent intent = new Intent(getApplicationContext(),
								UpdateMasterDataActivityOnline.class);
						// The service has no activity task of its own, so the update screen needs
						// a new task.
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
	 * Linear search of the server's part list for an entry whose assembly number and part number
	 * both match. Returns null when none matches or the list cannot be read.
	 */
	public AssemblyPartFromServer getAssemblyPartFromServer(
			AssemblyPartBean assemblyPartBeanFromDb) {
		try {
			for (AssemblyPartFromServer assemblyPartFromServer : appInfoFromServer.assemblly_parts) {
				if ((assemblyPartFromServer.assembly_no == assemblyPartBeanFromDb
						.getAssemblyno()) && (assemblyPartFromServer.part_no == assemblyPartBeanFromDb.getPartno())) {
					return assemblyPartFromServer;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * The image is always saved as splash.png. A marker file named after the server file, such as
	 * "s2.png" for "/img/s2.png", records which version is stored. A new server name therefore
	 * causes one new download, and the marker is created only after that download succeeds.
	 */
	public void processSplashFile(AppInfoFromServer appInfoFromServer) {
		try {
			// A splash path the server cleared (empty or null) removes the stored splash image.
			File splashFile = new File(splashImageHome + "/" + "splash.png");
			if (appInfoFromServer.customer_info.splash_image_path == null
					|| appInfoFromServer.customer_info.splash_image_path.isEmpty()) {
				if (splashFile.exists()) {
					splashFile.delete();
				}
			}
			if (appInfoFromServer.customer_info.splash_image_path != null
					&& !appInfoFromServer.customer_info.splash_image_path.isEmpty()) {
				File localFile = new File(splashImageHome
						+ "/"
						+ new File(appInfoFromServer.customer_info.splash_image_path)
								.getName());

				if (!localFile.exists()) {
					boolean sucess = download_file(
							appInfoFromServer.customer_info.splash_image_path,
							splashFile);

					if (sucess) {
						localFile.createNewFile();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Uses the same marker scheme as processSplashFile, but saves the file under the given name.
	 */
	public void DownloadFileFromServer(String ServerFilePath, String saveasFileName) {
		try {
			File storedFile = new File(splashImageHome + "/" + saveasFileName);
			if (ServerFilePath == null || ServerFilePath.isEmpty()) {
				if (storedFile.exists()) {
					storedFile.delete();
				}
			}
			File localFile = new File(splashImageHome + "/" + new File(ServerFilePath).getName());

			if (!localFile.exists()) {
				boolean sucess = download_file(ServerFilePath, storedFile);

				if (sucess) {
					localFile.createNewFile();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns false on any failure while connecting, reading or writing. A partly written file may
	 * be left at save_to.
	 */
	public boolean download_file(String inputurl, File save_to)
			throws MalformedURLException {
		boolean success = true;
		try {
			URL url = new URL(inputurl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			InputStream in = connection.getInputStream();
			try {
				// the per-app hidden folder may not exist yet on a first run
				save_to.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(save_to);
				try {
					// use big buffer for speed
					copy(in, out, 1024 * 10);
				} finally {
					// close when finished, also on failure, to release the resource
					out.close();
				}
			} finally {
				in.close();
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	public void copy(InputStream fis, OutputStream fos, final int buffer_size)
			throws IOException {
		byte[] bytes = new byte[buffer_size];
		// Copies until read returns -1. A 25 KB body with the 10 KB buffer is written as 10, 10
		// and 5 KB.
		for (int count = fis.read(bytes); count >= 0; count = fis.read(bytes)) {
			fos.write(bytes, 0, count);
		}
		fos.flush();
	}
}
