/*
 * Shows each NewVoter in the row layout passed to the constructor, filling one line with the name
 * and one with village and mobile number. It keeps its own reference to the list, so getVoterBean
 * returns the bean behind a row.
 */
package braralor.member40626.alldata.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import braralor.member40626.alldata.R;
import com.valdenia.election.model.NewVoter;
import com.valdenia.election.views.KTBTextView;

public class NewVotersArrayAdapter extends ArrayAdapter<NewVoter>{

	private Context c;
	private int id;
	private List<NewVoter> list;

	public NewVotersArrayAdapter(Context context, int textViewResourceId,
			List<NewVoter> objects) {
		super(context, textViewResourceId, objects);
		c = context;
		id = textViewResourceId;
		list = objects;
	}

	public NewVoter getVoterBean(int i)
	{
		return list.get(i);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(id, null);
		}

		final NewVoter newVoter = list.get(position);
		// A null entry leaves a reused row showing the previous voter's text.
		if (newVoter != null) {
			KTBTextView newVoterName = (KTBTextView) v.findViewById(R.id.newVoterName);
			KTBTextView newVoterVillage = (KTBTextView) v.findViewById(R.id.newVoterVillage);

			newVoterName.setText(newVoter.getName());
			// String concatenation prints a null part as "null", so village null with mobile
			// "12345" shows "null - 12345".
			newVoterVillage.setText(newVoter.getVillage() + " - " + newVoter.getMobile_no());
			
		}

		return v;
	}
}
