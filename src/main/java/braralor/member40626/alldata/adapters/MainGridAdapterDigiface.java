/*
 * Builds the main grid cells with the thumb_main_grid_digiface layout and the digiface icon set.
 * Each position's label is matched against the localized texts in BaseActivity.braralorLabels to
 * pick its icon. This set adds an "aboutus" entry, leaves the text colour to the layout, and falls
 * back to ic_white for unmatched labels. Recycled cells are reused, and getItem and getItemId
 * return fixed values.
 */
package braralor.member40626.alldata.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import com.valdenia.election.BaseActivity;
import braralor.member40626.alldata.R;
import com.valdenia.election.model.AppInfoBean;
import com.valdenia.election.views.KTBTextView;

public class MainGridAdapterDigiface extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference; getCount and getView always read the caller's current list.
	 */
	private final ArrayList<String> gridValues;

	AppInfoBean appInfo;

	public MainGridAdapterDigiface(final Context con, final ArrayList<String> myData,
			final AppInfoBean infoBean) {
		this.context = con;
		this.gridValues = myData;
		this.appInfo = infoBean;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View gridView;

		// Only a missing convertView causes inflation; a recycled cell has its label and icon
		// overwritten below.
		if (convertView == null) {

			gridView = new View(context);

			// get layout from thumb_main_grid_digiface.xml
			gridView = inflater.inflate(R.layout.thumb_main_grid_digiface, null);
		} else {
			gridView = convertView;
		}

		// set value into textview
		KTBTextView textView = (KTBTextView) gridView
				.findViewById(R.id.grid_item_label);
		textView.setText(gridValues.get(position));
		// set image based on selected text
		ImageView imageView = (ImageView) gridView
				.findViewById(R.id.grid_item_image);

		// The value is in pixels, and ImageView applies it only when adjustViewBounds is enabled.
		imageView.setMaxHeight(30);

		// Exact string match against the current labels, first match wins. "search" and
		// "advance_search" share ic_search_digiface, and "help" uses the shared ic_help rather
		// than a digiface icon. Anything unmatched, including labels whose key is missing from the
		// map, gets ic_white.
		if (gridValues.get(position).equals(
				BaseActivity.braralorLabels.get("language"))) {
			imageView.setImageResource(R.drawable.ic_language_digiface);
		} else if (gridValues.get(position).equals(
				BaseActivity.braralorLabels.get("other"))) {
			imageView.setImageResource(R.drawable.ic_other_digiface);
		} else if (gridValues.get(position).equals(
				BaseActivity.braralorLabels.get("aboutus"))) {
			imageView.setImageResource(R.drawable.ic_aboutus_digiface);
		}else if (gridValues.get(position).equals(
				BaseActivity.braralorLabels.get("charts"))) {
			imageView.setImageResource(R.drawable.ic_chart_digiface);
		} else if (gridValues.get(position).equals(
				BaseActivity.braralorLabels.get("lists"))) {
			imageView.setImageResource(R.drawable.ic_list_digiface);
		} else if (gridValues.get(position).equals(
				BaseActivity.braralorLabels.get("search"))) {
			imageView.setImageResource(R.drawable.ic_search_digiface);
		} else if (gridValues.get(position).equals(
				BaseActivity.braralorLabels.get("advance_search"))) {
			imageView.setImageResource(R.drawable.ic_search_digiface);
		} else if (gridValues.get(position).equals(
				BaseActivity.braralorLabels.get("survey"))) {
			imageView.setImageResource(R.drawable.ic_survey_digiface);
		} else if (gridValues.get(position).equals(
				BaseActivity.braralorLabels.get("help"))) {
			imageView.setImageResource(R.drawable.ic_help);
		}else {
			imageView.setImageResource(R.drawable.ic_white);
		}

		return gridView;
	}

	@Override
	public int getCount() {
		return gridValues.size();
	}

	/**
	 * Fixed null and 0, so callers must resolve a clicked cell by position in their own list.
	 */
	@Override
	public Object getItem(final int position) {
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

}
