/*
 * Maps a clicked suggestion to its index in the fragment's provinces by exact text match and calls
 * selectCity with the first match. No match does nothing.
 */
package com.belrefen.account.fragment;

import android.view.View;
import android.widget.AdapterView;

final class SuggestionClickListener implements AdapterView.OnItemClickListener {

	private CityFragment	frag;

	public SuggestionClickListener(CityFragment f){
		frag = f;
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		// The adapter items must be Strings, or this cast throws ClassCastException.
		String spinnerStr = (String) parent.getAdapter().getItem(position);
		for (int i = 0; i < frag.provinces.length; i++) {
			CharSequence text = frag.provinces[i];
			if (spinnerStr.equals(text.toString())) {
				frag.selectCity(i);
				return;
			}
		}
	}

}
