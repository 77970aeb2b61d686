package com.valdenia.election.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of the lists and survey menus: each row is the layout's text view showing one label text.
 * Callers read the clicked row back from their own list.
 */
public class ListsArrayAdapter extends ArrayAdapter<String> {

	public ListsArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}
}
