/*
 * Builds the home screen. onCreate reads the application information from VoterDao into the shared
 * appInfo, then picks a layout and a grid adapter by brand name, fills the header texts and loads
 * an optional front-screen image from external storage. setupGrid collects the menu entries as
 * label strings, and the click listener dispatches by comparing the tapped string with those same
 * labels, so entry text and dispatch must stay in step. Changing the language and syncing labels
 * both rewrite the stored labels and then restart this activity, so the new labels are read again
 * on the fresh onCreate.
 */
package braralor.member40626.alldata;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import braralor.member40626.alldata.adapters.MainGridAdapter;
import braralor.member40626.alldata.adapters.MainGridAdapterDigiface;
import braralor.member40626.alldata.adapters.MainGridAdapterMinister;
import braralor.member40626.alldata.adapters.MainGridAdapterSattadhish;
import com.valdenia.election.adapters.MainGridAdapterVoterApps;
import com.valdenia.election.chart.ChartMainActivity;
import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.db.DBConnection;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.lists.ListsTypesActivity;
import com.valdenia.election.model.LanguageBean;
import com.valdenia.election.net.Labels;
import com.valdenia.election.net.NetworkUtil;
import com.valdenia.election.searchvoter.SearchVoterActivity;
import com.valdenia.election.settings.SettingsActivity;
import braralor.member40626.alldata.survey.SurveyOptionsActivity;
import com.valdenia.election.views.ExpandableHeightGridView;
import com.valdenia.election.AboutUs;
import com.valdenia.election.BaseActivity;

public class MainActivity extends BaseActivity {

	private ExpandableHeightGridView gridView;
	private ArrayList<String> gridValues;

	DBConnection con;

	private File headerImageFile;
	VoterDao voterDao;
	/**
	 * Static so SyncLabelsTask and the language dialog can build the restart Intent; it holds the
	 * application context, not the activity.
	 */
	private static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Installed first, so that failures in every step below go to ExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

		context = getApplicationContext();

		voterDao = new VoterDao(getApplicationContext());

		// appInfo must be read before setContentView, because the layout choice below depends on
		// its brand name.
		appInfo = voterDao.getApplicationInformation();

		if (appInfo.getBrandname().equals("Minister")) {
			setContentView(R.layout.activity_main_minister);
		} else if (appInfo.getBrandname().equals("Sattadhish")) {
			setContentView(R.layout.activity_main_sattadhish);
		} else if (appInfo.getBrandname().equals("DIGIFACE")) {
			setContentView(R.layout.activity_main_digiface);
		} else if (appInfo.getBrandname().equals("VoterApps")) {
			setContentView(R.layout.activity_main_voterapps);
		} else {
			setContentView(R.layout.activity_main);
		}
		setTypeFace();

		setActionBarTitle(appInfo.getMember1name(), R.layout.titleview);

		// Runs after setContentView, since it looks up homeGridView inside whichever layout was
		// chosen.
		setupGrid();

		TextView tvdevelopeddy = (TextView) findViewById(R.id.developed_by);
		// One brand gets a fixed " POLL Management" suffix; every other brand shows its name
		// alone.
		tvdevelopeddy.setText(appInfo.getBrandname()
				+ (appInfo.getBrandname().equals("DIGIFACE") ? " POLL Management"
						: ""));

		TextView tvmarketedby = (TextView) findViewById(R.id.marketed_by);
		// With no marketed-by text (null or blank), that row is hidden and the election and user
		// rows are filled instead; otherwise only the marketed-by row is set.
		if (appInfo.getMarketedBy() == null
				|| appInfo.getMarketedBy().trim().isEmpty()) {
			tvmarketedby.setVisibility(View.GONE);

			TextView tvelectionname = (TextView) findViewById(R.id.election_name);
			// Example: assembly "North", an "assembly" label of "Assembly" and prabhag "12" give
			// "North Assembly--12"; an empty prabhag number drops the "--".
			tvelectionname.setText(appInfo.getAssemblyname() + " "
					+ braralorLabels.get("assembly")
					+ (appInfo.getPrabhagno().equals("") ? "" : "--")
					+ appInfo.getPrabhagno());
			TextView tvactivatedfor = (TextView) findViewById(R.id.activated_for);
			// The user name comes from the private "settings" preferences; an absent key shows an
			// empty name.
			String username = getSharedPreferences("settings", Context.MODE_PRIVATE).getString(
					"userName", "");
			tvactivatedfor.setText("Activated For : " + username);
		} else {
			tvmarketedby.setText(appInfo.getMarketedBy());
		}

		/**
		 * Creating Folder for the candidate
		 */
		new File(Environment.getExternalStorageDirectory() + "/election/."
				+ appInfo.getAppId()).mkdirs();

		headerImageFile = new File(Environment.getExternalStorageDirectory()
				+ "/election/." + appInfo.getAppId() + "/print_header.png");

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outHeight = 320;
		o.outWidth = 320;
		o.inScaled = false;

		voterDao = new VoterDao(getApplicationContext());

		File frontScreenImage = new File(Environment.getExternalStorageDirectory()
				+ "/election/." + voterDao.getApplicationInformation().getAppId()
				+ "/Front_screen_image.png");

		// When the image is absent, imageView1 keeps whatever the layout gives it.
		if (frontScreenImage.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(frontScreenImage
					.getAbsolutePath());

			ImageView myImage = (ImageView) findViewById(R.id.imageView1);

			myImage.setImageBitmap(myBitmap);
		}
	}

	private void setupGrid() {
		// The order of the adds is the grid order; positions are not fixed, because the charts and
		// about-us entries are conditional.
		gridValues = new ArrayList<String>();

		gridValues.add(braralorLabels.get("search"));

		gridValues.add(braralorLabels.get("lists"));

		gridValues.add(braralorLabels.get("survey"));

		// The charts entry is left out for these three brands.
		if (!appInfo.getBrandname().equals("DIGIFACE")
				&& !appInfo.getBrandname().equals("Sattadhish")
				&& !appInfo.getBrandname().equals("RajMarg")) {
			gridValues.add(braralorLabels.get("charts"));
		}

		gridValues.add(braralorLabels.get("other"));

		gridValues.add(braralorLabels.get("language"));

		// Stored as the literal "synclabels" rather than a label, so the click listener matches it
		// by that literal.
		gridValues.add("synclabels");

		if (!appInfo.getBrandname().equals("Minister")
				&& appInfo.getBrandname().equals("Sattadhish")) {

			if (appInfo.isSurvey()) {
			}

		}

		// The about-us entry is added for this one brand only.
		if (appInfo.getBrandname().equals("DIGIFACE")) {
			gridValues.add(braralorLabels.get("aboutus"));

		}

		gridView = (ExpandableHeightGridView) findViewById(R.id.homeGridView);
		gridView.setExpanded(true);

		// The adapter is chosen by brand; two brands share MainGridAdapterSattadhish, and any
		// unlisted brand gets MainGridAdapter.
		if (appInfo.getBrandname().equals("Minister")) {
			gridView.setAdapter(new MainGridAdapterMinister(this, gridValues,
					appInfo));

		} else if (appInfo.getBrandname().equals("Sattadhish")) {
			gridView.setAdapter(new MainGridAdapterSattadhish(this, gridValues,
					appInfo));

		} else if (appInfo.getBrandname().equals("RajMarg")) {
			gridView.setAdapter(new MainGridAdapterSattadhish(this, gridValues,
					appInfo));

		} else if (appInfo.getBrandname().equals("DIGIFACE")) {
			gridView.setAdapter(new MainGridAdapterDigiface(this, gridValues,
					appInfo));

		} else if (appInfo.getBrandname().equals("VoterApps")) {
			gridView.setAdapter(new MainGridAdapterVoterApps(this, gridValues,
					appInfo));

		} else {
			gridView.setAdapter(new MainGridAdapter(this, gridValues, appInfo));
		}

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {
				// Reloads the shared appInfo from the database when it is null.
				if (BaseActivity.appInfo == null) {
					appInfo = voterDao.getApplicationInformation();
				}

				// The branches compare the tapped string with each label in turn and the first
				// match wins, so if two labels had the same text, the earlier branch would handle
				// both.
				if (gridValues.get(position).equals(
						braralorLabels.get("search"))) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(),
							SearchVoterActivity.class);
					// Search opens over the "total" list. surveyFlag is passed as the string
					// "false", not a boolean.
					i.putExtra("listType", braralorLabels.get("total"));
					i.putExtra("surveyFlag", "false");

					startActivity(i);

					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);

				} else if (gridValues.get(position).equals(
						braralorLabels.get("lists"))) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(),
							ListsTypesActivity.class);
					startActivity(i);

					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);

				} else if (gridValues.get(position).equals(
						braralorLabels.get("survey"))) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(),
							SurveyOptionsActivity.class);
					startActivity(i);

					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);

				} else if (gridValues.get(position).equals(
						braralorLabels.get("charts"))) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(),
							ChartMainActivity.class);
					startActivity(i);

					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);

				} else if (gridValues.get(position).equals(
						braralorLabels.get("other"))) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(),
							SettingsActivity.class);
					startActivity(i);

					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);

				} else if (gridValues.get(position).equals(
						braralorLabels.get("language"))) {
					changeLanguage();
				}

				else if (gridValues.get(position).equals("synclabels")) {
					syncLabels();
				}

				else if (gridValues.get(position).equals(
						braralorLabels.get("aboutus"))) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(), AboutUs.class);
					startActivity(i);

					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);

				}

			}
		});

	}

	/**
	 * Runs the download and database rewrite off the UI thread; the activity restarts when the
	 * task ends.
	 */
	protected void syncLabels() {
		new SyncLabelsTask().execute();

	}

	private class SyncLabelsTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean updateAvailable = false;
			try {

				NetworkUtil networkUtil = new NetworkUtil();
				// Any exception here, including a failed download, is caught below and only
				// printed, after which onPostExecute still restarts the screen.
				Labels[] labels = networkUtil.getLabelsoFromServer(appInfo
						.getAppId());

				DBConnection db = new DBConnection(getApplicationContext());
				SQLiteDatabase conn = db.openDataBase();
				// Existing rows are removed first, so afterwards the table holds only the rows
				// sent by the server. One transaction: a failed download or insert keeps the old rows.
				conn.beginTransactionNonExclusive();
				try {
					conn.execSQL("delete from labels");
					for (Labels x : labels) {
						conn.execSQL("insert into labels values(?,?,?,?)",
								new Object[] { x.key, x.name_marathi,
										x.name_hindi, x.name_english });
						System.out.println(x.key);
						voterDao.initializeLanguageAndLable();

					}
					conn.setTransactionSuccessful();
				} finally {
					conn.endTransaction();
					conn.close();
				}
				// Reloads the language and label data from the freshly written table, so the
				// restarted activity shows the new labels.
				voterDao.initializeLanguageAndLable();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return updateAvailable;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Starting a new MainActivity and finishing this one reruns onCreate, rebuilding the
			// layout and grid with the updated labels.
			Intent refresh = new Intent(MainActivity.context, MainActivity.class);
			startActivity(refresh);

			overridePendingTransition(R.anim.slide_out, R.anim.slide_in);

			finish();
		}
	}

	protected void changeLanguage() {

		// The dialog items are the language descriptions in DAO order; the preselected item is the
		// last language flagged as selected, or position 0 if none is flagged.
		final ArrayList<LanguageBean> languages = voterDao.getlLanguages();

		String languagesForSelect[] = new String[languages.size()];
		int selectedLanguagePosition = 0;
		for (int i = 0; i < languages.size(); i++) {
			if (languages.get(i).isSelected()) {
				selectedLanguagePosition = i;
			}

			languagesForSelect[i] = languages.get(i).getDescription();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Language");
		builder.setSingleChoiceItems(languagesForSelect,
				selectedLanguagePosition, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int pos) {

						// Tapping any item, including the one already selected, saves it, reloads
						// the labels and restarts the activity.
						voterDao.selectlanguage(languages.get(pos));
						voterDao.initializeLanguageAndLable();

						Intent refresh = new Intent(MainActivity.context,
								MainActivity.class);
						startActivity(refresh);

						overridePendingTransition(R.anim.slide_out,
								R.anim.slide_in);

						finish();

					}
				});

		AlertDialog dialog = builder.create();

		dialog.show();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
