package com.valdenia.election.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;
import com.valdenia.election.model.AppInfoBean;
import com.valdenia.election.views.KTBTextView;

import java.util.ArrayList;

/*
 * Renders the main screen grid and
 * uses thumb_main_grid template to render each item
 */
public class MainGridAdapterVoterApps extends BaseAdapter {
	private Context context;
	private final ArrayList<String> gridValues;
	AppInfoBean appInfo;

	// Constructor to initialize values
	public MainGridAdapterVoterApps(Context context,
			ArrayList<String> gridValues, AppInfoBean appInfo) {
		this.context = context;
		this.gridValues = gridValues;
		this.appInfo=appInfo;
	}

	// Create a new View for each item referenced by the Adapter
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView;
		// A new view is inflated only when no recycled convertView is passed in; either way its
		// label and icon are set for this position.
		if (convertView == null) {
			gridView = new View(context);
			// get layout from thumb_main_grid.xml
			gridView = inflater.inflate(R.layout.thumb_main_grid, null);
		} else {
			gridView = convertView;
		}

		// set value into textview
		KTBTextView textView = (KTBTextView) gridView
				.findViewById(R.id.grid_item_label);
		// Requires position to be below getCount(), which is the size of gridValues.
		textView.setText(gridValues.get(position));
		textView.setTextColor(Color.DKGRAY);

		// set image based on the item label
		ImageView imageView = (ImageView) gridView
				.findViewById(R.id.grid_item_image);

		imageView.setMaxHeight(30);

		// The icon is chosen by matching the cell label against the localized labels in
		// BaseActivity.braralorLabels, so gridValues must hold those exact strings. A label
		// matching none shows the layout's default image. "search" and "advance_search" share
		// one icon.
		if (gridValues.get(position).equals(BaseActivity.braralorLabels.get(
				"language"))) {
			imageView.setImageResource(R.drawable.ic_language_voterapps);
		} else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get(
				"other"))) {
			imageView.setImageResource(R.drawable.ic_other_voterapps);
		} else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get(
				"charts"))) {
			imageView.setImageResource(R.drawable.ic_chart_voterapps);
		} else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get(
				"lists"))) {
			imageView.setImageResource(R.drawable.ic_list_voterapps);
		} else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get(
				"search"))) {
			imageView.setImageResource(R.drawable.ic_search_voterapps);
		} else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get(
				"advance_search"))) {
			imageView.setImageResource(R.drawable.ic_search_voterapps);
		} else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get(
				"survey"))) {
			imageView.setImageResource(R.drawable.ic_survey_voterapps);
		} else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get(
				"help"))) {
			imageView.setImageResource(R.drawable.ic_help);
		} else {
			imageView.setImageResource(R.drawable.ic_launcher);
		}

		return gridView;
	}

	@Override
	public int getCount() {
		// One cell per entry in gridValues.
		return gridValues.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is exposed, so a cell is identified only by its position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
