/*
 * Shows the CityFragment's search hint while the query is empty or only whitespace, and hides it
 * otherwise; only onTextChanged acts.
 */
package com.belrefen.account.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {

	private CityFragment	frag;

	public SearchTextWatcher(CityFragment f){
		frag = f;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		// Trimming means a query of only spaces still counts as empty and keeps the hint visible.
		if ("".equals(s.toString().trim())) {
			frag.searchHintView.setVisibility(View.VISIBLE);
		} else {
			frag.searchHintView.setVisibility(View.GONE);
		}
	}

}
