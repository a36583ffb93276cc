/*
 * Lets the user pick a province from a string-array resource in one of three ways: tapping a list
 * row, choosing an autocomplete suggestion, or tapping the city name shown at the top. Each path
 * turns the choice into an index into provinces and calls selectCity. selectCity marks the row,
 * stores the name on the UserInfo singleton, saves it and closes the fragment. provinceChecked
 * holds one single-entry map per province, in the same order as provinces, and the list adapter
 * reads both by position. onTaskBack only shows the save request's result message.
 */
package com.belrefen.account.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.R;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.task2.SaveCityRequest;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.adapter.FilterArrayAdapter;
import com.belrefen.util.net.TaskCallback;
import com.ixberix.tiku.cpa.AccountActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityFragment extends TitleBarFragment implements OnFocusChangeListener, OnItemClickListener, TaskCallback {

	private ListView cityListView;
	private TextView cityNameView;
	TextView searchHintView;
	private AutoCompleteTextView searchInput;

	String[] provinces;
	/**
	 * Index-aligned with provinces: each map has exactly one key, that province's name, mapped to
	 * whether its row shows the chosen marker.
	 */
	private List<Map<String, Boolean>> provinceChecked = new ArrayList<Map<String, Boolean>>();
	private CityAdapter adapter;

	private SaveCityRequest saveCityTask;

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_city;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Tapping the displayed name reselects that province only when its text equals an entry
		// exactly. If it matches none, the click does nothing.
		if (id == R.id.city_name) {
			String shown = cityNameView.getText().toString();
			for (int i = 0; i < provinces.length; i++) {
				if (provinces[i].equals(shown)) {
					selectCity(i);
					break;
				}
			}
		} else if (id == R.id.gen_btn_topleft) {
			KeyboardUtil.hideKeyboard(mActivity);
			finish();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		cityListView = (ListView) view.findViewById(R.id.lv_city);
		cityNameView = (TextView) view.findViewById(R.id.city_name);
		cityNameView.setOnClickListener(this);
		// When the stored city is empty or null, the name view keeps the text from its layout.
		if (!StringUtil.isEmptyOrNull(UserInfo.getInstance().getCity())) {
			cityNameView.setText(UserInfo.getInstance().getCity());
		}
		searchHintView = (TextView) view.findViewById(R.id.tv_serach);
		searchInput = (AutoCompleteTextView) view.findViewById(R.id.actv);
		setTitle(R.string.city);
		addBackImage();
		// provinces must be loaded before setupSearch and setupCityList run, because both read it.
		provinces = getResources().getStringArray(R.array.provice);
		setupSearch();
		setupCityList();
	}

	private void setupCityList(){
		// 初始化provinceChecked；
		String city = UserInfo.getInstance().getCity();
		for (int i = 0; i < provinces.length; i++) {
			Map<String, Boolean> data = new HashMap<String, Boolean>();
			// Only the row whose name equals the stored city starts checked. equals is called on
			// the province string, so a null city simply matches no row.
			if(provinces[i].equals(city)){
				data.put(provinces[i], true);
			}else {
				data.put(provinces[i], false);
			}
			provinceChecked.add(data);
		}
		
		adapter = new CityAdapter();
		// The adapter's row count comes from provinceChecked while its labels come from provinces,
		// so the two lists must keep the same length.
		cityListView.setAdapter(adapter);
		cityListView.setOnItemClickListener(this);
	}

	/**
	 * index must be a valid position in provinces. finish is called as soon as saveCity has
	 * started, without waiting for any request to answer.
	 */
	void selectCity(int index) {
		provinceChecked.get(index).put(provinces[index], true);
		adapter.notifyDataSetChanged();
		UserInfo.getInstance().setCity(provinces[index]);
		saveCity(index);
		finish();
	}

	private void setupSearch() {
		// A threshold of 1 shows suggestions after the first typed character.
		searchInput.setThreshold(1);
		FilterArrayAdapter<String> searchAdapter = new FilterArrayAdapter<String>(
				mActivity, android.R.layout.simple_dropdown_item_1line,
				provinces, -1);
		searchInput.setAdapter(searchAdapter);
		searchInput.addTextChangedListener(searchWatcher);
		searchInput.setOnFocusChangeListener(CityFragment.this);
		searchInput.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The dropdown position refers to the filtered list, so the chosen text is looked
				// up in provinces to recover the full index. If nothing matches, index stays 0 and
				// the first province is selected.
				String text = parent.getItemAtPosition(position).toString();
				int index = 0;
				int length = provinces.length;
				for (int i = 0; i < length; i++) {
					if(text.equals(provinces[i])){
						index = i;
						break;
					}
				}
				selectCity(index);
			}
		});
	}

	private void saveCity(int index) {
		// When AccountActivity.sActive is false, the city is sent through SaveCityRequest with
		// task ID 1 and this fragment as callback. Otherwise it is set again on UserInfo and
		// written only through UserPreferences.
		if (!AccountActivity.sActive) {
			saveCityTask = new SaveCityRequest(provinces[index],
					CityFragment.this, (short) 1);
			saveCityTask.start();
			return;
		}
		
		UserInfo userInfo = UserInfo.getInstance();
		userInfo.setCity(provinces[index]);
		UserPreferences.save(mActivity, userInfo);

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			searchHintView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTaskBack(short taskID) {
		// The task ID is not checked, because this fragment starts only one kind of request.
		toast(saveCityTask.getRet());
	}
	
	TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The hint hides while the box has text and comes back when the box is cleared.
			// onFocusChange hides it on focus but never shows it again.
			if (!TextUtils.isEmpty(s)) {
				searchHintView.setVisibility(View.GONE);
			} else {
				searchHintView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectCity(position);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	class CityAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return provinceChecked.size();
		}

		@Override
		public Object getItem(int position) {
			return provinceChecked.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through the ViewHolder stored in the view's tag, so the lookups by
			// ID run only when a row is first inflated.
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.ac_item_citylist, parent, false);
				holder.cityText = (TextView) convertView.findViewById(R.id.tv_city);
				holder.chosenText = (TextView) convertView.findViewById(R.id.tv_chosen);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.cityText.setText(provinces[position]);
			// The row's own province name is the key. The Boolean is unboxed here, so every map
			// must contain its province, which setupCityList ensures.
			if(provinceChecked.get(position).get(provinces[position])){
				holder.chosenText.setText("已选");
			}else{
				holder.chosenText.setText("");
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView cityText;
			TextView chosenText;
		}
		
	}

}
