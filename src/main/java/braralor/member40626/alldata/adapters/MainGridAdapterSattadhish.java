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
 * Grid of menu labels. Each label's icon is picked by comparing its text against this language's
 * entries in BaseActivity.braralorLabels.
 */
public class MainGridAdapterSattadhish extends BaseAdapter {
    private Context context;
    private final ArrayList<String> gridValues;
    AppInfoBean appInfo;

    //Constructor to initialize values
    public MainGridAdapterSattadhish(Context context, ArrayList<String> gridValues, AppInfoBean appInfo) {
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
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }

    // Number of times getView method call depends upon gridValues.size()
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridView;
        if (convertView == null) {
            gridView = new View(context);
            // get layout from thumb_main_grid_sattadhish.xml
            gridView = inflater.inflate(R.layout.thumb_main_grid_sattadhish, null);
        } else {
            gridView = convertView;
        }

        // set value into textview
        KTBTextView textView = (KTBTextView) gridView
                .findViewById(R.id.grid_item_label);
        // The framework asks only for positions below getCount(), so get(position) stays
        // within gridValues.
        textView.setText(gridValues.get(position));

        // set image based on selected text
        ImageView imageView = (ImageView) gridView
                .findViewById(R.id.grid_item_image);

        // The value is in pixels, not dp.
        imageView.setMaxHeight(30);


        // Matching is on the displayed text, so a grid value must equal the braralorLabels value
        // exactly. A missing key gives null, which never equals a label, so that branch is
        // skipped. The first match wins, and search and advance_search share one icon.
        if (gridValues.get(position).equals(BaseActivity.braralorLabels.get("language"))) {
            imageView.setImageResource(R.drawable.ic_language_sattadhish);
        } else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get("other"))) {
            imageView.setImageResource(R.drawable.ic_other_sattadhish);
        } else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get("charts"))) {
            imageView.setImageResource(R.drawable.ic_chart);
        } else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get("lists"))) {
            imageView.setImageResource(R.drawable.ic_list_sattadhish);
        } else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get("search"))) {
            imageView.setImageResource(R.drawable.ic_search_sattadhish);
        } else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get("advance_search"))) {
            imageView.setImageResource(R.drawable.ic_search_sattadhish);
        } else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get("survey"))) {
            imageView.setImageResource(R.drawable.ic_survey_sattadhish);
        } else if (gridValues.get(position).equals(BaseActivity.braralorLabels.get("help"))) {
            imageView.setImageResource(R.drawable.ic_help);
        } else {
            // Any label not matched above shows the ic_white drawable.
            imageView.setImageResource(R.drawable.ic_white);
        }

        return gridView;
    }
}
