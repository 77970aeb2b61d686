package com.valdenia.election.lists;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import braralor.member40626.alldata.adapters.ListByArrayAdapter;
import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.model.CountByBean;
import com.valdenia.election.searchvoter.SearchVoterActivity;

import java.util.ArrayList;

/**
 * The values of one voter column with their voter counts (extras listByColumn, listType,
 * orderBy, ignoreLanguage). Tapping a value lists the voters holding it.
 */
public class ListByActivity extends BaseActivity {
	private ListView listByListView;
	private ListByArrayAdapter adapter;
	private String listType;
	private String column;
	private boolean orderBy;
	private boolean ignoreLanguage;
	public VoterDao voterDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_by);
		setTypeFace();
		listType = getIntent().getStringExtra("listType");
		setActionBarTitle(listType, R.layout.titleview);
		column = getIntent().getStringExtra("listByColumn");
		orderBy = getIntent().getBooleanExtra("orderBy", false);
		ignoreLanguage = getIntent().getBooleanExtra("ignoreLanguage", false);
		voterDao = new VoterDao(getApplicationContext());

		listByListView = (ListView) findViewById(R.id.listByListView);
		listByListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showVoters(adapter.getVoterBean(position));
			}
		});
		new CountByTask().execute();
	}

	/**
	 * Opens the voter list for one value. A language-dependent column is the l_ or e_ column of
	 * the selected language, as getCountBy grouped it; quotes in the value are doubled so they
	 * stay part of the SQL literal.
	 */
	protected void showVoters(CountByBean item) {
		String col = "v." + (ignoreLanguage ? column : LANG_PREF + "_" + column);
		String value = item.getValue();
		String constraint = value == null ? "and " + col + " is null"
				: "and " + col + "='" + value.replace("'", "''") + "'";

		Intent i = new Intent(getApplicationContext(), SearchVoterActivity.class);
		i.putExtra("listType", listType + " , " + item.getDisplayValue());
		i.putExtra("constraint", constraint);
		i.putExtra("surveyFlag", "false");
		startActivity(i);
		overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
	}

	private class CountByTask extends AsyncTask<String, Void, ArrayList<CountByBean>> {
		@Override
		protected ArrayList<CountByBean> doInBackground(String... args) {
			return voterDao.getCountBy(column, "", ignoreLanguage, orderBy);
		}

		@Override
		protected void onPostExecute(ArrayList<CountByBean> result) {
			adapter = new ListByArrayAdapter(getApplicationContext(), R.layout.list_by_view, result);
			listByListView.setAdapter(adapter);
		}
	}
}
