/*
 * Builds the menu of voter list types for the lists screen and, when a row is tapped, opens the
 * screen that produces that list. onCreate loads application information through VoterDao, then
 * fills one ArrayList with display labels from braralorLabels, adding some rows only when flags or
 * the election id in that information allow them. The same ArrayList backs the adapter and is read
 * by the click listener, so a tapped position maps straight back to its label. The listener
 * forwards to AdvanceSearchVoterActivity, to SearchVoterActivity through startSearchVoterActivity,
 * or to ListByActivity through startListByActivity.
 */
package com.valdenia.election.lists;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.adapters.ListsArrayAdapter;
import com.valdenia.election.db.VoterDao;
import com.valdenia.election.searchvoter.AdvanceSearchVoterActivity;
import com.valdenia.election.searchvoter.SearchVoterActivity;

import java.util.ArrayList;

public class ListsTypesActivity extends BaseActivity {

	private ListView listsListView;
	/**
	 * Created in onCreate with the application context and used there to load appInfo; it is null
	 * before onCreate runs.
	 */
	public VoterDao voterDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lists);
		setActionBarTitle(braralorLabels.get("lists"), R.layout.titleview);

		voterDao = new VoterDao(getApplicationContext());
		// appInfo may come back null; every later check guards against that, and a null result
		// shows by_part_no and leaves out every optional row.
		appInfo = voterDao.getApplicationInformation();

		listsListView = (ListView) findViewById(R.id.listsListView);
		// Row order here is the order on screen. 15 rows always appear; surname availability adds
		// 1, survey adds 2, and election id 1003 or 1 adds 2, so the menu holds 15 to 20 rows,
		// e.g. 19 for id 1 with survey on and surname off.
		ArrayList<String> list = new ArrayList<String>();
		list.add(braralorLabels.get("advance_search"));
		list.add(braralorLabels.get("by_village"));
		list.add(braralorLabels.get("by_alphabets"));
		// With election id 1011 the fourth row is by_gan and by_part_no never appears; any other
		// id, or no appInfo, shows by_part_no there.
		if (appInfo != null && appInfo.getElectionid() == 1011)
			list.add(braralorLabels.get("by_gan"));
		else
			list.add(braralorLabels.get("by_part_no"));
		list.add(braralorLabels.get("by_address"));

		if (appInfo != null && appInfo.isSurnameAvailable())
			list.add(braralorLabels.get("by_last_name"));

		list.add(braralorLabels.get("by_boothaddress"));
		list.add(braralorLabels.get("by_color"));
		list.add(braralorLabels.get("by_age"));
		if (appInfo != null && appInfo.isSurvey()) {
			list.add(braralorLabels.get("by_cast_name"));
			list.add(braralorLabels.get("by_profession_name"));
		}

		list.add(braralorLabels.get("dead"));
		list.add(braralorLabels.get("repeated"));
		list.add(braralorLabels.get("important"));
		list.add(braralorLabels.get("mobile_no_list"));
		list.add(braralorLabels.get("voted"));
		list.add(braralorLabels.get("by_newaddress"));
		list.add(braralorLabels.get("by_society"));

		// Since 1011 differs from both 1003 and 1, by_gan is added at most once.
		if (appInfo != null && (appInfo.getElectionid() == 1003 || appInfo.getElectionid() == 1)) {
			list.add(braralorLabels.get("by_gat"));
			list.add(braralorLabels.get("by_gan"));
		}

		ListsArrayAdapter adapter = new ListsArrayAdapter(getApplicationContext(), R.layout.lists_view, list);
		listsListView.setAdapter(adapter);
		listsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// Branches match on label text, not position, so the menu order can change freely;
				// if two keys resolve to the same text, the first matching branch in each if chain
				// wins.
				if (list.get(index).equals(braralorLabels.get("advance_search"))) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(), AdvanceSearchVoterActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				} else if (list.get(index).equals(braralorLabels.get("by_village"))) {
					startListByActivity("village", list.get(index), false, true);
				} else if (list.get(index).equals(braralorLabels.get("by_alphabets"))) {
					startSearchVoterActivity(list.get(index), null, true);
				} else if (list.get(index).equals(braralorLabels.get("by_part_no"))) {
					startListByActivity("part_no", list.get(index), true, false);
				} else if (list.get(index).equals(braralorLabels.get("by_gat"))) {
					startListByActivity("gat", list.get(index), false, true);
				} else if (list.get(index).equals(braralorLabels.get("by_gan"))) {
					startListByActivity("gan", list.get(index), false, false);
				} else if (list.get(index).equals(braralorLabels.get("by_address"))) {
					startListByActivity("address", list.get(index), false, true);
				} else if (list.get(index).equals(braralorLabels.get("by_last_name"))) {
					startListByActivity("last_name", list.get(index), false, true);
				} else if (list.get(index).equals(braralorLabels.get("by_boothaddress"))) {
					startListByActivity("boothaddress", list.get(index), false, false);
				} else if (list.get(index).equals(braralorLabels.get("by_color"))) {
					startListByActivity("color", list.get(index), true, true);
				} else if (list.get(index).equals(braralorLabels.get("by_age"))) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(), AdvanceSearchVoterActivity.class);
					i.putExtra("by_age", true);
					startActivity(i);
					overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
				} else if (list.get(index).equals(braralorLabels.get("dead"))) {
					// Constraint strings are SQL condition fragments starting with "and"; they
					// travel unchanged in the constraint extra, with isAphabetically false.
					String constraint = "and dead!=''";
					startSearchVoterActivity(list.get(index), constraint, false);
				}
				// A new if chain starts here and again at the next check, so these labels are
				// still compared after an earlier branch has started an activity.
				if (list.get(index).equals(braralorLabels.get("repeated"))) {
					String constraint = "and repeated!='' and l_last_name!='deleted'";
					startSearchVoterActivity(list.get(index), constraint, false);
				}

				if (list.get(index).equals(braralorLabels.get("important"))) {
					String constraint = "and important='*'";
					startSearchVoterActivity(list.get(index), constraint, false);
				} else if (list.get(index).equals(braralorLabels.get("mobile_no_list"))) {
					String constraint = "and (mobile_no1!='' or mobile_no2!='') ";
					startSearchVoterActivity(list.get(index), constraint, false);
				} else if (list.get(index).equals(braralorLabels.get("by_cast_name"))) {
					startListByActivity("cast_name", list.get(index), false, true);
				} else if (list.get(index).equals(braralorLabels.get("by_profession_name"))) {
					startListByActivity("profession_name", list.get(index), false, true);
				} else if (list.get(index).equals(braralorLabels.get("voted"))) {
					startListByActivity("voted", list.get(index), true, true);
				} else if (list.get(index).equals(braralorLabels.get("by_newaddress"))) {
					startListByActivity("newaddress", list.get(index), false, true);
				} else if (list.get(index).equals(braralorLabels.get("by_society"))) {
					startListByActivity("society", list.get(index), true, false);
				}
			}

		});
	}

	/**
	 * The constraint is null for the alphabetical list. surveyFlag is sent as the String "false",
	 * not a boolean, so it must be read back as a String.
	 */
	protected void startSearchVoterActivity(String listType, String constraint, boolean isAphabetically) {
		Intent i = new Intent(getApplicationContext(), SearchVoterActivity.class);

		i.putExtra("listType", listType);
		i.putExtra("constraint", constraint);
		i.putExtra("surveyFlag", "false");
		i.putExtra("isAphabetically", isAphabetically);
		startActivity(i);
		overridePendingTransition(R.anim.slide_out, R.anim.slide_in);

	}

	/**
	 * ignoreLanguage and orderBy travel as boolean extras; e.g. by_color sends column "color" with
	 * both true, while by_gan sends "gan" with both false.
	 */
	protected void startListByActivity(String listByColumn, String listType, boolean ignoreLanguage, boolean orderBy) {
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
