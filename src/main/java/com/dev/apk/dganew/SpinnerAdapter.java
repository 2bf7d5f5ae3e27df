/*
 * Makes both the closed spinner and its drop-down show each category's name instead of
 * ArrayAdapter's default text for an item, which comes from toString. Both paths let ArrayAdapter
 * create or reuse the row and then overwrite its text.
 */
package com.dev.apk.dganew;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the names of the search categories in the spinner and in its drop-down list.
 */
public class SpinnerAdapter extends ArrayAdapter<OtherInfo> {

	public SpinnerAdapter(Context context, int layout_id, ArrayList<OtherInfo> categories) {
		super(context, layout_id, categories);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return withName(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return withName(super.getDropDownView(position, convertView, parent), position);
	}

	/**
	 * The whole row is cast to TextView, so the layout passed to the constructor must have a
	 * TextView as its root.
	 */
	private View withName(View row, int position) {
		((TextView) row).setText(getItem(position).getName());
		return row;
	}
}
