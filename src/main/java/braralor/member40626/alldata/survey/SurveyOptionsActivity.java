/*
 * Builds the survey menu and routes each tap to a screen or an action. onCreate loads the
 * application information from VoterDao and always lists the survey entry, Export Survey and
 * Import Survey; it adds five more entries unless the brand name is "Minister". The click listener
 * dispatches by comparing the tapped entry's text, not its position, so any label added here must
 * match a branch below it. The survey entry opens only when the survey module is enabled in the
 * app info, and "Clear Voted Marking" asks for confirmation before clearing.
 */
package braralor.member40626.alldata.survey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import com.valdenia.election.BaseActivity;
import braralor.member40626.alldata.R;
import com.valdenia.election.adapters.ListsArrayAdapter;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.lists.ListByActivity;
import com.valdenia.election.searchvoter.SearchVoterActivity;
import com.valdenia.election.survey.ExportSurveyActivity;
import com.valdenia.election.survey.ImportSurveyActivity;
import com.valdenia.election.survey.ViewLocationHistoryActivity;

public class SurveyOptionsActivity extends BaseActivity {

	private ListView listsListView;
	VoterDao voterDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lists);
		voterDao = new VoterDao(getApplicationContext());
		// appInfo is not declared in this class, so it comes from BaseActivity; it is loaded here
		// and read again later by the click listener.
		appInfo = voterDao.getApplicationInformation();
		setTypeFace();
		setActionBarTitle(braralorLabels.get("survey"), R.layout.titleview);
		listsListView = (ListView) findViewById(R.id.listsListView);

		final ArrayList<String> list = new ArrayList<String>();
		list.add(braralorLabels.get("survey"));
		list.add("Export Survey");
		list.add("Import Survey");
		// If the brand name lookup throws, the exception is swallowed and only the first three
		// entries appear.
		try {
			if (!appInfo.getBrandname().equals("Minister")) {
				list.add("New Voters");
				list.add("View Voted");
				list.add("Clear Voted Marking");
				list.add("Save Survey Location");
				list.add("View Location History");
			}
		} catch (Exception e) {

		}

		ListsArrayAdapter adapter = new ListsArrayAdapter(
				getApplicationContext(), R.layout.lists_view, list);
		listsListView.setAdapter(adapter);
		listsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// The survey label comes from braralorLabels, so this comparison uses the same
				// lookup as the entry added above.
				if (list.get(position).equals(braralorLabels.get("survey"))) {
					if (appInfo.isSurvey()) {
						Intent i = new Intent();
						i.setClass(getApplicationContext(),
								SearchVoterActivity.class);
						// Opens voter search over the list type looked up as "total", with
						// surveyFlag passed as the string "true", not as a boolean.
						i.putExtra("listType", braralorLabels.get("total"));
						i.putExtra("surveyFlag", "true");
						startActivity(i);
						overridePendingTransition(R.anim.slide_out,
								R.anim.slide_in);
					} else {

						Toast.makeText(getApplicationContext(),
								"Module Not Activated", Toast.LENGTH_LONG)
								.show();
					}
				} else if (list.get(position).equals("Export Survey")) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(),
							ExportSurveyActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				} else if (list.get(position).equals("Import Survey")) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(),
							ImportSurveyActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				} else if (list.get(position).equals("View Voted")) {
					// View Voted lists by the "voted" column, with ignoreLanguage and orderBy both
					// true.
					startListByActivity("voted", list.get(position), true, true);
				} else if (list.get(position).equals("Clear Voted Marking")) {
					clearVoted();
				} else if (list.get(position).equals("Save Survey Location")) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(),
							SaveSurveyLocationActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				} else if (list.get(position).equals("View Location History")) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(),
							ViewLocationHistoryActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				} else if (list.get(position).equals("New Voters")) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(),
							NewVotersActivity.class);
					// The "New Voters" extra carries the tapped label, which NewVotersActivity
					// uses as its title.
					i.putExtra("New Voters", list.get(position));
					startActivity(i);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				}

			}

		});

	}

	protected void clearVoted() {
		// A new VoterDao replaces the field, and the Yes handler reads that field when it is
		// clicked.
		voterDao = new VoterDao(getApplicationContext());
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Confirm");
		alert.setMessage("Are U Sure Clear Voted Marking ?");

		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Voted markings are cleared only on Yes; Cancel just closes the dialog.
				voterDao.clearvoted();
				Toast.makeText(getApplicationContext(), "Done Successfully",
						Toast.LENGTH_LONG).show();
			}
		});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		alert.show();
	}

	/**
	 * Opens voter search with the given list type and constraint as extras.
	 */
	protected void startSearchVoterActivity(String listType, String constraint) {
		Intent i = new Intent(getApplicationContext(),
				SearchVoterActivity.class);
		i.putExtra("listType", listType);
		i.putExtra("constraint", constraint);
		startActivity(i);
		overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
	}

	/**
	 * Copies the four arguments into extras of the same names for ListByActivity.
	 */
	protected void startListByActivity(String listByColumn, String listType,
			boolean ignoreLanguage, boolean orderBy) {
		Intent i = new Intent(getApplicationContext(), ListByActivity.class);
		i.putExtra("listByColumn", listByColumn);
		i.putExtra("listType", listType);
		i.putExtra("orderBy", orderBy);
		i.putExtra("ignoreLanguage", ignoreLanguage);
		startActivity(i);
		overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
