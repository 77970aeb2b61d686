/*
 * Binds a list of NewVoter objects to rows inflated from the layout resource given to the
 * constructor, filling a name line and a "village - mobile" line for each row. getVoterBean reads
 * from the same backing list that getView renders, so a position maps to the same voter in both.
 */
package com.valdenia.election.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valdenia.election.R;
import com.valdenia.election.model.NewVoter;
import com.valdenia.election.views.KTBTextView;

import java.util.List;

public class NewVotersArrayAdapter extends ArrayAdapter<NewVoter>{
	
	private Context context;
	private int id;
	private List<NewVoter> list;
	
	public NewVotersArrayAdapter(Context context, int textViewResourceId, List<NewVoter> objects){
		super(context, textViewResourceId, objects);
		this.context = context;
		id = textViewResourceId;
		list = objects;
	}
	
	public NewVoter getVoterBean(int i){
		return list.get(i);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View v = convertView;
		// A row is inflated only when no recycled view is passed in, and the fields are then
		// filled either way.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(id, null);
		}
		
		NewVoter newVoter = list.get(position);
		// A null entry leaves the row's old text in place.
		if (newVoter != null) {
			KTBTextView newVoterName = (KTBTextView) v.findViewById(R.id.newVoterName);
			KTBTextView newVoterVillage = (KTBTextView) v.findViewById(R.id.newVoterVillage);
			
			newVoterName.setText(newVoter.getName());
			
			// For example, village "Ansel" and mobile "555" show as "Ansel - 555".
			newVoterVillage.setText(newVoter.getVillage()+" - "+newVoter.getMobile_no());
			
			
		}
		return v;
	}
}
