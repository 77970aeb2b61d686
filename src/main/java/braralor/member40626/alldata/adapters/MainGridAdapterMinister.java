/*
 * Builds the main grid cells for the minister screen with the thumb_main_grid_minister layout.
 * Each position's label is matched against the localized texts in BaseActivity.braralorLabels to
 * pick an icon. Most keys use minister icons, but "charts", "advance_search" and "help" use the
 * shared ic_chart, ic_search and ic_help. Unmatched labels fall back to ic_white. Recycled cells
 * are reused, and getItem and getItemId return fixed values.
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

/**
 * This adapter is used to create the grid on the first screen for ministers.
 */
public class MainGridAdapterMinister extends BaseAdapter {
	/** Current context. */
	private Context context;
	/** Data for the labels in grid. */
	private final ArrayList<String> gridValues;

	/** Common info about the application. */
	AppInfoBean appInfo;

	/**
	 * Constructor for MainGridAdapterMinister.
	 * 
	 * @param con
	 *            context
	 * @param myData
	 *            grid data
	 * @param infoBean
	 *            application info bean
	 */
	public MainGridAdapterMinister(final Context con, final ArrayList<String> myData,
			final AppInfoBean infoBean) {
		this.context = con;
		// Kept by reference; getCount and getView always read the caller's current list.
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
		// overwritten below, and its text colour comes from the layout.
		if (convertView == null) {

			gridView = new View(context);

			// get layout from thumb_main_grid_minister.xml
			gridView = inflater.inflate(R.layout.thumb_main_grid_minister, null);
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

		// Exact string match against the current label map, first match wins. Unlike "search",
		// "advance_search" gets the shared ic_search and not ic_search_minister. A label that
		// matches nothing, or whose key is missing from the map, shows ic_white.
		if (gridValues.get(position).equals(
				BaseActivity.braralorLabels.get("language"))) {
			imageView.setImageResource(R.drawable.ic_language_minister);
		} else if (gridValues.get(position).equals(
				BaseActivity.braralorLabels.get("other"))) {
			imageView.setImageResource(R.drawable.ic_other_minister);
		} else if (gridValues.get(position).equals(
				BaseActivity.braralorLabels.get("charts"))) {
			imageView.setImageResource(R.drawable.ic_chart);
		} else if (gridValues.get(position).equals(
				BaseActivity.braralorLabels.get("lists"))) {
			imageView.setImageResource(R.drawable.ic_list_minister);
		} else if (gridValues.get(position).equals(
				BaseActivity.braralorLabels.get("search"))) {
			imageView.setImageResource(R.drawable.ic_search_minister);
		} else if (gridValues.get(position).equals(
				BaseActivity.braralorLabels.get("advance_search"))) {
			imageView.setImageResource(R.drawable.ic_search);
		} else if (gridValues.get(position).equals(
				BaseActivity.braralorLabels.get("survey"))) {
			imageView.setImageResource(R.drawable.ic_survey_minister);
		} else if (gridValues.get(position).equals(
				BaseActivity.braralorLabels.get("help"))) {
			imageView.setImageResource(R.drawable.ic_help);
		} else {
			imageView.setImageResource(R.drawable.ic_white);
		}

		return gridView;
	}

	@Override
	public int getCount() {
		return gridValues.size();
	}

	/**
	 * Fixed null and 0, so callers must look up a clicked cell by position in their own list.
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
