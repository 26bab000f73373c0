package com.obnerel.reader.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Suggestion list for SearchCompleteTextView: one line per word, filtered by the typed prefix.
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {
	public AutoCompleteAdapter(Context context, List<String> words) {
		// ArrayAdapter's built-in filter does the prefix matching.
		super(context, android.R.layout.simple_dropdown_item_1line, words);
	}
}
