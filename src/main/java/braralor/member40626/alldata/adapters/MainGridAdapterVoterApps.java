/*
 * Builds each cell of a menu grid from a list of label strings: the label is drawn in dark gray,
 * and its icon is chosen by comparing the text with values in the shared
 * BaseActivity.braralorLabels map. getCount reports the list size, so the grid calls getView once
 * per visible position. Cells handed back by the grid are reused, so every call sets text, color
 * and image again instead of relying on what the reused cell last showed. appInfo is stored but
 * not read by the methods here.
 */
package braralor.member40626.alldata.adapters;

import android.content.Context;
import android.graphics.Color;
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

public class MainGridAdapterVoterApps extends BaseAdapter {
    private Context context;
    /**
     * getCount reads this list's size on every call, so after the list changes the adapter needs
     * notifyDataSetChanged before the grid redraws.
     */
    private final ArrayList<String> gridValues;
    AppInfoBean appInfo;

    //Constructor to initialize values
    public MainGridAdapterVoterApps(Context context, ArrayList<String> gridValues, AppInfoBean appInfo) {
        this.context = context;
        this.gridValues = gridValues;
        this.appInfo = appInfo;
    }

    @Override
    public int getCount() {
        return gridValues.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns null for every position, so a click handler has to look up the entry by position
        // in its own copy of the list.
        return null;
    }
    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    // Number of times getView method call depends upon gridValues.size()
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridView;
        // A null convertView means the grid has no cell to reuse, so a new one is inflated.
        if (convertView == null) {
            gridView = new View(context);
            // get layout from thumb_main_grid.xml
            gridView = inflater.inflate(R.layout.thumb_main_grid, null);
        } else {
            // A reused cell still shows the previous position's text and icon until the calls
            // below replace them.
            gridView = convertView;
        }

        // set value into textview
        KTBTextView textView = (KTBTextView) gridView
                .findViewById(R.id.grid_item_label);
        textView.setText(gridValues.get(position));
        textView.setTextColor(Color.DKGRAY);

        // set image based on selected text
        ImageView imageView = (ImageView) gridView
                .findViewById(R.id.grid_item_image);

        // The 30 is in raw pixels, not density-independent units, and ImageView applies it only
        // when adjustViewBounds is enabled.
        imageView.setMaxHeight(30);

        // Matching is on the displayed text against braralorLabels. A key missing from the map
        // yields null and never matches. search and advance_search map to the same icon.
        if (gridValues.get(position).equals(BaseActivity.braralorLabels.get("language"))) {
            // For example, a grid value equal to braralorLabels.get("charts") fails the first two
            // tests and gets ic_chart_voterapps.
            imageView.setImageResource(R.drawable.ic_language_voterapps);
        } else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get("other"))) {
            imageView.setImageResource(R.drawable.ic_other_voterapps);
        } else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get("charts"))) {
            imageView.setImageResource(R.drawable.ic_chart_voterapps);
        } else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get("lists"))) {
            imageView.setImageResource(R.drawable.ic_list_voterapps);
        } else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get("search"))) {
            imageView.setImageResource(R.drawable.ic_search_voterapps);
        } else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get("advance_search"))) {
            imageView.setImageResource(R.drawable.ic_search_voterapps);
        } else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get("survey"))) {
            imageView.setImageResource(R.drawable.ic_survey_voterapps);
        } else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get("help"))) {
            // The help icon is the same drawable as in the other grid adapter, unlike the other
            // entries here.
            imageView.setImageResource(R.drawable.ic_help);

        } else {
            // An unmatched label shows the layout's default image, also on a recycled cell.
            imageView.setImageResource(R.drawable.ic_launcher);
        }

        return gridView;
    }
}
