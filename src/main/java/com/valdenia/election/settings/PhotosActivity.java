/*
 * Downloads voter photos from the photo server into one folder per part under the election's photo
 * directory, or deletes that whole directory. DownloadPhotoTask walks each downloaded assembly
 * part, asks VoterDao for its photos and starts one thread per photo, keeping at most four running
 * through threadCount. The downloading flag makes leaving the screen ask for confirmation,
 * confirming sets stop to end the photo loop, and count drives the progress text. Both buttons
 * stay disabled while either task runs and are re-enabled in that task's onPostExecute.
 */
package com.valdenia.election.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.AssemblyPartBean;
import com.valdenia.election.model.PhotoDownloadBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PhotosActivity extends BaseActivity {
    private TextView txtMsg;
    /**
     * This flag is true while either task runs, and showCloseWarning asks before leaving only in
     * that case.
     */
    public boolean downloading;
    private TextView txtStatus;
    private Button btnDownload;
    private Button btnDelete;
    VoterDao voterDao;
    private String photosHome;
    public DownloadPhotoTask downLoadPhotoTask;
    private DeletePhotoTask deletePhotoTask;
    private int totalVoters;
    private CheckBox chkDownloadFinalPhotos;
    private CheckBox chkMatchOnVcard;
    /**
     * The shown code only ever sets this to true; the download loop checks it before each photo
     * and while waiting for a free thread slot.
     */
    private boolean stop;
    /**
     * count is the download progress shown as n/totalVoters. threadCount is the number of download
     * threads still running; it is raised before each thread starts.
     */
    int count = 1;
    final AtomicInteger threadCount = new AtomicInteger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_photo_setting);
	setActionBarTitle(braralorLabels.get("photo"),
		R.layout.titleview);

	txtStatus = (TextView) findViewById(R.id.txtStatus);

	txtMsg = (TextView) findViewById(R.id.showmsg);
	btnDelete = (Button) findViewById(R.id.btnDelete);
	btnDownload = (Button) findViewById(R.id.btnDownload);
	chkDownloadFinalPhotos = (CheckBox) findViewById(R.id.chkDownloadFinalPhotos);
	chkMatchOnVcard = (CheckBox) findViewById(R.id.chkMatchOnVcard);

	photosHome = Environment.getExternalStorageDirectory()
		+ "/election/.photos/" + appInfo.getElectionid();

	new File(photosHome).mkdirs();
	voterDao = new VoterDao(getApplicationContext());
	// This count is the denominator of the "n/total" progress text.
	totalVoters = voterDao.getTotalVoters();

    }

    public void deletePhotos(View v) {

	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

	// Setting Dialog Title
	alertDialog.setTitle("Confirm");

	// Setting Dialog Message
	alertDialog.setMessage("Are you sure to delete existing photos ?");

	alertDialog.setNegativeButton("NO",
		new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    }
		});

	alertDialog.setPositiveButton("YES",
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			deletePhotoTask = new DeletePhotoTask();
			deletePhotoTask.execute();
			btnDelete.setEnabled(false);
			btnDownload.setEnabled(false);
		    }
		});

	alertDialog.show();

    }

    public void downloadPhotos(View v) {
	// When appInfo does not allow photos, no task is started and the buttons stay enabled.
	if (appInfo.isPhotoAllowed() == false) {
	    Toast.makeText(getApplicationContext(),
		    "Not Allowed ! Contact Admin", Toast.LENGTH_LONG).show();
	    return;
	}
	downLoadPhotoTask = new DownloadPhotoTask();
	downLoadPhotoTask.execute();
	btnDelete.setEnabled(false);
	btnDownload.setEnabled(false);

    }

    /**
     * Free megabytes are available blocks × block size / 1048576. For example, 2000 blocks of 4096
     * bytes give 8,192,000 bytes, which is 7 MB after integer division. Casting to long first
     * keeps the product from overflowing int.
     */
    public static long getInternalFreeSpace(String filepath) {
	StatFs stat = new StatFs(filepath);

	@SuppressWarnings("deprecation")
	long megAvailable = (long) stat.getAvailableBlocks()
		* stat.getBlockSize() / 1048576;
	Log.e("", "Available MB : " + megAvailable);
	return megAvailable;

    }

    @Override
    public void onBackPressed() {
	showCloseWarning();
    }


    /**
     * Every menu item, including home, goes through the close warning and is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item){
    	showCloseWarning();
    	return true;
    }

    private void showCloseWarning() {
	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

	// Setting Dialog Title
	alertDialog.setTitle("Confirm");

	// Setting Dialog Message
	alertDialog.setMessage("Are you sure to go back?");

	alertDialog.setNegativeButton("NO",
		new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    }
		});

	alertDialog.setPositiveButton("YES",
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			System.out.println("BackPressed");
			// stopt only sets the stop flag, so threads that have already started keep downloading
			// after finish.
			if (downLoadPhotoTask != null)
			    downLoadPhotoTask.stopt();
			finish();

		    }
		});

	if (downloading == true)
	    alertDialog.show();
	else {
	    finish();
	}
    }

    public class DeletePhotoTask extends AsyncTask<String, String, String> {
	String response = "";
	int number;
	int count = 1;

	@Override
	protected void onPreExecute() {
	    downloading = true;
	}

	public void stopt() {
	    stop = true;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
	    txtStatus.setText("Deleted.." + progress[0]);
	}

	/**
	 * Deletes depth first, so each directory is already empty when its own delete runs. The first
	 * failure returns false and leaves the parent in place. Progress counts every entry: a folder
	 * with 2 photos reports 1 and 2 for the photos and then 3 for the folder.
	 */
	public boolean deleteDir(File dir) {
	    boolean success = false;
	    if (dir.isDirectory()) {
		String[] children = dir.list();
		for (int i = 0; i < children.length; i++) {

		    success = deleteDir(new File(dir, children[i]));
		    if (!success) {
			return false;
		    }
		}
	    }
	    publishProgress("" + this.count++);
	    success = dir.delete();
	    return success;
	}

	@Override
	protected String doInBackground(String... params) {
	    deleteDir(new File(photosHome));
	    // The result stays empty only when the root is gone, and onPostExecute shows success for
	    // an empty result.
	    if (new File(photosHome).exists())
		response = "Not Deleted : " + photosHome;

	    return response;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(String result) {

	    TextView txtPer = (TextView) findViewById(R.id.showmsg);
	    txtPer.setText(result.isEmpty() ? "Done Successfully!" : result);

	    downloading = false;
	    btnDelete.setEnabled(true);
	    btnDownload.setEnabled(true);

	}
    }

    public class DownloadPhotoTask extends AsyncTask<String, String, String> {
	String response = "";
	int number;

	@Override
	protected void onPreExecute() {

	    downloading = true;
	    // Resetting count makes a second download in the same screen count from 1 again.
	    count = 1;

	}

	public void stopt() {
	    stop = true;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
	    // "NA" marks a failure, with part_serial in progress[1]; any other value is a running
	    // count.
	    if (progress[0].equals("NA")) {
		txtMsg.setText("Not Downloaded : " + progress[1]);
	    } else {

		txtStatus.setText("Downloading.." + progress[0] + "/"
			+ totalVoters);
	    }
	}

	@Override
	protected String doInBackground(String... params) {
	    ArrayList<AssemblyPartBean> assemblyPartsFromDb = new VoterDao(
		    getApplicationContext()).getDownloadedAssemblyParts();
	    // Shows 0/total before the first photo starts.
	    publishProgress("0");

	    for (final AssemblyPartBean assemblyPartFromDb : assemblyPartsFromDb) {
		final ArrayList<PhotoDownloadBean> photoDownloadBean = voterDao
			.getPhotosToDownload(assemblyPartFromDb);

		// For assembly 12 and part 5, the folder is photosHome/12_5.
		final String photoFinalPath = photosHome + "/"
			+ assemblyPartFromDb.getAssemblyno() + "_"
			+ assemblyPartFromDb.getPartno();
		new File(photoFinalPath).mkdirs();
		for (final PhotoDownloadBean photo : photoDownloadBean) {
		    try {
			if (stop == true) {
			    break;
			}
			// The count is raised before start so the wait below already sees this thread. run
			// lowers it at its end, also after a caught failure.
			threadCount.incrementAndGet();
			new Thread(new Runnable() {
			    public void run() {
				String photoName, fp = "";
				try {
				    String newPhotoName;

				    // In vcard mode, both the local and the remote name come from the vcard id, or
				    // from the assembly mapping when the id is empty, with '/' turned into '_':
				    // "AB/123" becomes /v_AB_123.jpg.
				    if (chkMatchOnVcard.isChecked()) {
					photoName = "/v_"
						+ (photo.getVcardid()
							.isEmpty() ? photo
							.getAssemblyMapping()
							.replace('/', '_')
							: photo.getVcardid()
								.replace('/',
									'_'))
						+ ".jpg";
					newPhotoName = photoName;
				    } else {
					// Otherwise the local name always uses the booth. With booth 3 and serial 45,
					// the local file is /v_3_45.jpg, and the remote name is /v_0_45.jpg when final
					// photos is checked.
					photoName = "/v_"
						+ photo.getBoothno()
						+ "_" + photo.getSrno()
						+ ".jpg";
					newPhotoName = "/v_"
						+ (chkDownloadFinalPhotos
							.isChecked() ? "0"
							: photo.getBoothno())
						+ "_" + photo.getSrno()
						+ ".jpg";
				    }
				    fp = photoFinalPath + photoName;
				    System.out.println(fp);
				    // Files that already exist are skipped, so a rerun fetches only the missing
				    // photos.
				    if (!new File(fp).exists()) {
					// The URL is
					// <photoServerUrl>/photos/<electionIdentifier>/<assemblyno>/dv<photoversion>/<assemblyno>_<partno>/
					// followed by the remote file name.
					URL url = new URL(
						appInfo.getPhotoServerUrl()
							+ "/photos/"
							+ appInfo.getElectionIdentifier()
							+ "/"
							+ assemblyPartFromDb
								.getAssemblyno()
							+ "/dv"
							+ photo.getPhotoversion()
							+ "/"
							+ assemblyPartFromDb
								.getAssemblyno()
							+ "_"
							+ assemblyPartFromDb
								.getPartno()
							+ "/" + newPhotoName);
					url.openConnection();

					InputStream is = url.openStream();
					OutputStream os = null;
					try {
					    os = new FileOutputStream(
						    fp);

					    byte[] b = new byte[10000];
					    int length;
					    while ((length = is.read(b)) != -1) {
						os.write(b, 0, length);
					    }

					} finally {
					    is.close();
					    if (os != null)
						os.close();
					}

				    }
				} catch (Exception e) {
				    e.printStackTrace();

				    // On failure the part_serial is reported and the partial file is deleted, so a
				    // later run retries it.
				    publishProgress(
					    "NA",
					    photo.getPartNo()
						    + "_"
						    + photo.getSrno());
				    File file = new File(fp);
				    file.delete();
				}

				threadCount.decrementAndGet();
			    }
			}).start();

			// Wait while four downloads are already running
			while (threadCount.get() >= 4) {
			    if (stop == true)
				break;
			    // The wait polls every 100 ms. Setting stop ends this wait, and the loop then
			    // stops at the next photo.
			    Thread.sleep(100);
			}
			// The count rises when a thread is started, not when its download finishes.
			publishProgress("" + PhotosActivity.this.count++);

		    } catch (Exception e) {
			e.printStackTrace();
			publishProgress("NA",
				photo.getPartNo() + "_" + photo.getSrno());
		    }
		}
	    }
	    // This returns once every thread has been started, so "Done Successfully!" can appear
	    // while up to four downloads are still running.
	    return response;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(String result) {

	    TextView txtPer = (TextView) findViewById(R.id.showmsg);
	    txtPer.setText("Done Successfully!");

	    downloading = false;
	    btnDelete.setEnabled(true);
	    btnDownload.setEnabled(true);

	}
    }
}
