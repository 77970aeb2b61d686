/*
 * Lists the voters that match the search box text and a constraint taken from the launching
 * intent, loading them one page at a time from VoterDao on background tasks. Each text change
 * clears the shared voters list and calls searchVoter, which resets the scroll listener, flags the
 * previous search task as cancelled and starts page "1". A search task fetches one page and, on
 * the UI thread, appends it to voters and then starts a TotalVoterTask that writes the match count
 * into the action bar title. The scroll listener asks for later pages as the user nears the end of
 * the list. Tapping a row opens a detail screen for a result, and the extras it returns update
 * that row in place.
 */
package com.valdenia.election.searchvoter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.adapters.VoterArrayAdapter;
import com.valdenia.election.crashreport.ExceptionHandler;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.BaseVoterBean;
import com.valdenia.election.survey.VoterDetailActivityForSurvey;
import com.valdenia.election.views.KTBTextView;
import com.valdenia.election.views.MButton;

import java.util.ArrayList;

public class SearchVoterActivity extends BaseActivity implements ActionBar.OnNavigationListener {
    private ListView voterListView;
    private EditText searchString;
    ProgressBar searchProgress;
    private String constraint;
    private VoterArrayAdapter adapter;
    public  VoterDao voterDao;
    public ArrayList<BaseVoterBean> voters;
    int counter=1;
    private EndlessScrollListener scrl;
    private View selectedView;
    private String surveyFlag;
    private MButton btnPrintFamily;
    private boolean isAphabetically;
    public static final int PICK_COLOR = 1;
    protected int selectedPosition;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This handler is installed for every thread in the process, not only for this activity.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(R.layout.activity_search_voter);
		setTypeFace();
		String listType = getIntent().getStringExtra("listType");
		setActionBarTitle(listType, R.layout.titleview);
		voterDao = new VoterDao(getApplicationContext());

		// appInfo has to be loaded before the adapter is built below, because the adapter's photo
		// folder path reads its election id.
		appInfo = voterDao.getApplicationInformation();
		constraint = getIntent().getStringExtra("constraint");
		surveyFlag = getIntent().getStringExtra("surveyFlag");
		isAphabetically = getIntent().getBooleanExtra("isAphabetically", false);
		voterListView = (ListView) findViewById(R.id.voterListView);
        searchString = (EditText) findViewById(R.id.searchString);
        searchProgress = (ProgressBar) findViewById(R.id.searchProgress);
		btnPrintFamily = (MButton) findViewById(R.id.btnPrintFamily);

		voterListView.setVerticalFadingEdgeEnabled(false);

		searchString.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing first means the new query's results replace the old rows instead of
				// being appended after them.
				voters.clear();
				searchVoter();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// This list object is handed to the adapter and is afterwards only cleared or appended to,
		// never replaced, so notifyDataSetChanged shows its current contents.
		voters = new ArrayList<BaseVoterBean>();
		// For election id 7, the photo folder is <external storage>/election/.photos/7, the same
		// folder that PhotosActivity downloads into.
		adapter = new VoterArrayAdapter(getApplicationContext(),
				R.layout.search_voter_view, voters,
				Environment.getExternalStorageDirectory() + "/election/.photos/"
						+ appInfo.getElectionid(),
				appInfo);
		voterListView.setAdapter(adapter);
		scrl = new EndlessScrollListener();
		voterListView.setOnScrollListener(scrl);

		voterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				Intent i;
				// The survey detail screen is used only when the intent's surveyFlag is exactly
				// "true" and appInfo reports survey mode.
				if (surveyFlag != null && surveyFlag.equals("true")
						&& appInfo.isSurvey())
					i = new Intent(view.getContext(),
							VoterDetailActivityForSurvey.class);
				else
					i = new Intent(view.getContext(), VoterDetailActivity.class);

				i.putExtra("id", ""+voters.get(position).getId());
				// onActivityResult does not check this request code.
				startActivityForResult(i, 1);

				overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				// The row view and position are kept so that onActivityResult can update the row
				// the user opened.
				selectedView = view;
				selectedPosition = position;

			}
		});

		// The first search starts from page 1 with whatever text is in the search box, normally
		// empty.
		searchVoter();

	}

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Each returned extra is applied on its own, and an extra that is absent leaves that part
        // of the row unchanged.
        if (data != null) {
            String s = data.getStringExtra("color");

            if (s != null) {
                // The color name is looked up as a resource: "Red" becomes "red" and resolves to
                // R.color.red, while a name with no matching resource gives 0.
                int colorId = getResources().getIdentifier(s.toLowerCase(), "color", getPackageName());
                System.out.println(colorId);
                ((KTBTextView) selectedView.findViewById(R.id.color)).setBackgroundColor(getResources().getColor(colorId));
                voters.get(selectedPosition).setColor(s);
            }

            s = data.getStringExtra("dead");
            if (s != null) {
                ((KTBTextView) selectedView.findViewById(R.id.mrut)).setText(s);
                voters.get(selectedPosition).setDead(s);

            }
           
            s =data.getStringExtra("prabhavshali");
            if (s != null) {
                ((KTBTextView) selectedView.findViewById(R.id.star)).setText(s);
                voters.get(selectedPosition).setImportant(s);

            }
            String refresh = data.getStringExtra("refresh");
            // Any non-null refresh value closes this screen and opens a fresh one that has only
            // listType set to the "total" label, so constraint, surveyFlag and isAphabetically
            // fall back to their defaults.
            if (refresh != null){
                finish();
				Intent i = new Intent();
                i.setClass(getApplicationContext(),SearchVoterActivity.class);
                i.putExtra("listType", braralorLabels.get("total"));
				startActivity(i);
				overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
            }
        }
    }

    /**
     * A new listener is installed so that page counting starts over for the new query.
     */
    protected void searchVoter() {

		adapter.notifyDataSetChanged();

		scrl = new EndlessScrollListener();
		voterListView.setOnScrollListener(scrl);

		// cancelU only sets a flag: the old query may still run, but its rows are dropped in
		// onPostExecute, and the title shows "..." until the new count arrives.
		if (searchvoterTask != null)
			searchvoterTask.cancelU();

		searchvoterTask = new SearchVoterTask();
		searchvoterTask.execute("1", searchString.getText()
				.toString(), constraint);
    }

    private SearchVoterTask searchvoterTask;

    /**
     * Requests the next page whenever the bottom of the list comes within visibleThreshold rows of
     * view.
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {

        private int visibleThreshold = 50;

        private int currentPage = 0;
        private int previousTotal = 0;
        private boolean loading = true;

        public EndlessScrollListener() {}
        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // loading stays true until the item count grows past the last recorded total, that is,
            // until the requested page has arrived. Example: page 1 brings 30 rows, so 30 > 0,
            // previousTotal becomes 30 and currentPage becomes 1; with 10 rows visible from row 0,
            // 30-10=20 ≤ 0+50, so page 2 is requested. If page 2 adds nothing, the count stays at
            // 30 and no further request is made.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    currentPage++;
                }
            }
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                searchvoterTask = new SearchVoterTask();
                searchvoterTask.execute(currentPage + 1 + "", searchString.getText()
    					.toString(), constraint);
                loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}
    }


    /**
     * Collects one page into its own list and hands it to the shared voters list only in
     * onPostExecute, on the UI thread.
     */
    private class SearchVoterTask extends AsyncTask<String, Void, String> {
        private ArrayList<BaseVoterBean> voterst;
        private boolean cancel;

        public SearchVoterTask(){
            voterst = new ArrayList<>();
        }
        @Override
        protected String doInBackground(String... args) {
            String response = "";

            try {

                // The delay is 500 ms for election type 1 and 10 ms otherwise; because cancel is
                // checked after the delay, a keystroke during that time skips the query.
                if(appInfo.getElectiontype() == 1)
                    Thread.sleep(500);
                else
                    Thread.sleep(10);
                if(!cancel)
                voterst = voterDao.getVoters(args[0],args[1],args[2], appInfo.isSpecialSearch(), isAphabetically);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result string is always empty and only signals completion.
            return response;
        }

        public void cancelU(){
            cancel=true;

            setActionBarTitle(
					braralorLabels.get("total")
							+ " : "
							+ "..." + " , "
							+ getIntent().getStringExtra("listType"), R.layout.titleview);
            if(totalvoterTask != null)
                totalvoterTask.cancelU();
        };
        @Override
        protected void onPreExecute() {
            searchProgress.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String result) {
            // A cancelled task changes nothing; the newer task has already shown the progress bar
            // in its onPreExecute.
            if(!cancel){
                voters.addAll(voterst);
                adapter.notifyDataSetChanged();
                searchProgress.setVisibility(View.INVISIBLE);

                // The count is recomputed after every page, including pages loaded by scrolling,
                // always with page "1" and the current search text.
                totalvoterTask = new TotalVoterTask();
                totalvoterTask.execute("1", searchString.getText().toString(), constraint);
            }
        }
    }

	private class TotalVoterTask extends AsyncTask<String, Void, String> {
		private int totalVoters;
		private boolean cancel;

		@Override
		protected String doInBackground(String... args) {
			String response = "";
			try {
				totalVoters = voterDao.getTotalVoters(args[0], args[1],
						args[2], appInfo.isSpecialSearch());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		};

		public void cancelU() {
			cancel = true;
		};

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			if (!cancel) {
				// With label "Total", 120 matches and listType "Ward", the title reads "Total :
				// 120 , Ward".
				setActionBarTitle(
						braralorLabels.get("total")
								+ " : "
								+ totalVoters
								+ " , "
								+ getIntent().getStringExtra(
										"listType"), R.layout.titleview);
			}
		}
	}

	private SearchVoterActivity.TotalVoterTask totalvoterTask;

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Returning false leaves navigation selections unhandled here.
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	
	public void printFamily ()
	{
		
	}
}
