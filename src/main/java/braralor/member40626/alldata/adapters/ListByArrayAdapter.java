package braralor.member40626.alldata.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import com.valdenia.election.BaseActivity;
import braralor.member40626.alldata.R;
import com.valdenia.election.model.CountByBean;
import com.valdenia.election.views.KTBTextView;

/**
 * This class is for showing a list of values with their voter counts.
 */
public class ListByArrayAdapter extends ArrayAdapter<CountByBean> {
	/** Current App Context. */
	private Context c;
	/** Layout ID. */
	private int id;
	/** List with count bean objects. */
	private List<CountByBean> list;

	/**
	 * Constructor for ListByArrayAdapter.
	 * 
	 * @param context
	 *            current app context
	 * @param textViewResourceId
	 *            layout resource
	 * @param objects
	 *            list data
	 */
	public ListByArrayAdapter(final Context context,
			final int textViewResourceId, final List<CountByBean> objects) {
		super(context, textViewResourceId, objects);

		c = context;
		id = textViewResourceId;
		list = objects;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		View v = convertView;

		if (v == null) {
				
			LayoutInflater vi = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			v = vi.inflate(id, null);

		}

		CountByBean listBy = list.get(position);

		// Check to ensure the item is non-null
		if (listBy != null) {
			KTBTextView listByValue = (KTBTextView) v
					.findViewById(R.id.listByValue);
			KTBTextView listByCount = (KTBTextView) v
					.findViewById(R.id.listByCount);

			listByValue.setText(listBy.getDisplayValue());
			listByCount.setText(BaseActivity.braralorLabels.get("total") + " : "
					+ listBy.getVoterCount());
		}
		return v;
	}
	
	public CountByBean getVoterBean(final int position) {

		return list.get(position);
		
	}
}
