/*
 * Lists new voter records and filters them by the text in the search box. Each text change cancels
 * the running NewVoterTask and starts a new one. That task waits 800 ms, queries VoterDao with the
 * search string and, unless it was cancelled, refills the shared listnewvoters list that backs the
 * adapter. onResume reloads with an empty search string, so changes made on the register screen
 * show when the user returns; tapping a row opens that screen in edit mode, and registerNewVoter
 * opens it for a new voter.
 */
package braralor.member40626.alldata.survey;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import com.valdenia.election.BaseActivity;
import braralor.member40626.alldata.R;
import com.valdenia.election.adapters.NewVotersArrayAdapter;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.NewVoter;

public class NewVotersActivity extends BaseActivity {

	private ListView newVotersListView;
	private EditText searchString;
	private NewVoterTask newVotersTask;
	private NewVotersArrayAdapter adapter;
	/**
	 * This is the same list object the adapter holds; tasks refill it in place instead of
	 * replacing it, so notifyDataSetChanged is enough for the list view to show the new rows.
	 */
	public ArrayList<NewVoter> listnewvoters;
	private VoterDao voterDao;
	private String langPref;
	ProgressBar searchProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_voters);
		langPref = LANG_PREF;
		setTypeFace();
		setActionBarTitle(getIntent().getStringExtra("New Voters"),
				R.layout.titleview);

		newVotersListView = (ListView) findViewById(R.id.newVotersListView);
		searchString = (EditText) findViewById(R.id.searchString);
		searchProgress = (ProgressBar) findViewById(R.id.searchProgress);

		listnewvoters = new ArrayList<NewVoter>();
		voterDao = new VoterDao(getApplicationContext());
		adapter = new NewVotersArrayAdapter(getApplicationContext(),
				R.layout.new_voters_view, listnewvoters);
		newVotersListView.setAdapter(adapter);
		// A task is created here without being started, so the text watcher and onResume always
		// have one to call cancelU on.
		newVotersTask = new NewVoterTask();

		newVotersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				Intent i = new Intent();
				i.setClass(getApplicationContext(),
						NewVoterRegisterrActivity.class);
				i.putExtra("action", "edit");
				// The id is read from the list as it stands now, which is what the adapter is
				// displaying.
				i.putExtra("id", listnewvoters.get(position).getId());
				startActivity(i);
				overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
			}

		});

		searchString.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// While the user types quickly, each key cancels the previous task, so only the
				// task for the latest text updates the list.
				newVotersTask.cancelU();
				newVotersTask = new NewVoterTask();
				newVotersTask.execute(searchString.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Cancellation uses the cancel flag, checked before the query and again before results are
	 * applied, rather than AsyncTask.cancel.
	 */
	private class NewVoterTask extends AsyncTask<String, Void, String> {
		private ArrayList<NewVoter> newVotert;
		private boolean cancel;

		@Override
		protected String doInBackground(String... args) {
			String response = "";
			try {
				// The pause debounces typing: a task cancelled during this wait skips the database
				// query entirely.
				Thread.sleep(800);
				if (!cancel)
					newVotert = new VoterDao(getApplicationContext())
							.getNewVoters(args[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPreExecute() {
			searchProgress.setVisibility(View.VISIBLE);
		}

		/**
		 * cancelU only sets the flag; a query already under way still finishes, but its result is
		 * dropped.
		 */
		public void cancelU() {
			cancel = true;
		}

		@Override
		protected void onPostExecute(String result) {
			// A cancelled task leaves the list and the progress bar as they are; the newer task
			// that replaced it hides the bar when it finishes.
			if (!cancel) {
				listnewvoters.clear();
				listnewvoters.addAll(newVotert);
				searchProgress.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		newVotersTask.cancelU();
		newVotersTask = new NewVoterTask();
		// The query runs with an empty search string, whatever the search box currently holds.
		newVotersTask.execute("");
	}

	public void registerNewVoter(View view) {
		Intent i = new Intent();
		i.setClass(getApplicationContext(), NewVoterRegisterrActivity.class);
		i.putExtra("action", "new");
		startActivity(i);
		overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
	}
}
