/*
 * Fills the chart menu grid from the values array. getCount and getItem read that array, getItemId
 * is the position, and getView labels each cell with values[position].
 */
package com.valdenia.election.chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valdenia.election.R;
import com.valdenia.election.views.KTBTextView;

/**
 * The chart menu grid: one cell a chart, the chart icon over its label (the home grid's cell
 * layout).
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private final String[] values;

	public ImageAdapter(Context context, String[] values) {
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		// The icon is set only when a cell is first inflated, because every cell shows the same
		// chart icon. A recycled convertView keeps its icon and only gets a new label.
		if (cell == null) {
			cell = LayoutInflater.from(context).inflate(R.layout.thumb_main_grid, null);
			((ImageView) cell.findViewById(R.id.grid_item_image)).setImageResource(R.drawable.ic_chart);
		}
		((KTBTextView) cell.findViewById(R.id.grid_item_label)).setText(values[position]);
		return cell;
	}

	@Override
	public int getCount() {
		return values.length;
	}

	@Override
	public Object getItem(int position) {
		return values[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
