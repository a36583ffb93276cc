/*
 * Lists the subjects from AppEnv.subjects in a dialog-style list and lets the user switch the
 * current subject. Tapping an item writes its subject and schedule ids to AccountManager and
 * AppPrefs, logs a SelectSubject event with the subject name, and finishes. Tapping the
 * surrounding container finishes with a fade-out. The inner adapter highlights the row whose
 * subject id matches the current one.
 */
package com.belrefen.index.fragment;

import android.support.v4.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.model.AccountInfo;
import com.belrefen.account.model.AccountManager;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.common.util.AppEnv;
import com.belrefen.config.AppPrefs;
import com.ixberix.tiku.cpa.R;

import java.util.List;
import java.util.Map;

public class SelectSubjectFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String PARAM_POSITION_KEY = "PARAM_POSITION";

	public static final int MODE_FIRST = 1;
	public static final int MODE_SECOND = 2;
	private LinearLayout dialogContainer;

	private ListView subjectList;

	private SubjectAdapter subjectAdapter;

	private List<AccountInfo> subjects;

	@Override
	protected int getLayoutId() {
		return R.layout.home_fm_select_subject;
	}

	@Override
	public void initView() {
		// If the shared AppEnv.subjects list is null or empty, the screen finishes before any view
		// is looked up.
		subjects = AppEnv.subjects;
		if (subjects == null || subjects.size() == 0) {
			finish();
			return;
		}

		dialogContainer = (LinearLayout) contentView.findViewById(R.id.dialog_container);
		dialogContainer.setOnClickListener(this);

		subjectList = (ListView) contentView.findViewById(R.id.subjects_list);
		subjectList.setOnItemClickListener(this);
		subjectAdapter = new SubjectAdapter(subjects);
		subjectList.setAdapter(subjectAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_container:
			finish();
			activity.overridePendingTransition(android.R.anim.fade_out,
					android.R.anim.fade_out);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AccountInfo info = subjects.get(position);
		// Both ids become decimal strings by concatenation, e.g. subject id 12 becomes 12 as text,
		// before they go to AccountManager and AppPrefs.
		String subjectId = info.getSubjectId() + "";
		String scheduleId = info.getScheduleId() + "";

		AccountManager.getInstance().setSubjectId(subjectId);
		AccountManager.getInstance().setScheduleId(scheduleId);

		// Persists the same pair that was just set in memory, schedule id first and subject id
		// second.
		AppPrefs.saveSubject(activity, scheduleId, subjectId);

		Map<String, String> analyticsMap = new ArrayMap<String, String>();
		analyticsMap.put("subjectName", info.getName());
		Analytics.trackEvent(activity, "SelectSubject", analyticsMap);

		finish();
	}

	class SubjectAdapter extends BaseListAdapter<AccountInfo> {

		/**
		 * Opaque grey used for every row except the current subject's row.
		 */
		private static final int DEFAULT_TEXT_COLOR = 0xFF555555;
		private int selectedColor = DEFAULT_TEXT_COLOR;

		private int selectedSubjectId;

		public SubjectAdapter(List<AccountInfo> array) {
			super(array);

			// The highlight color from the gen_default resource replaces the grey set by the field
			// initializer.
			selectedColor = getResources().getColor(
					cn.udesk.R.color.gen_default);
			// Integer.parseInt throws NumberFormatException both for null and for non-numeric
			// text. Either way selectedSubjectId stays 0, so no row is highlighted unless a
			// subject has id 0.
			try {
				selectedSubjectId = Integer.parseInt(AccountManager.getInstance().getSubjectId());
			} catch (NumberFormatException e) {
			}

		}

		@Override
		protected int getLayoutId(int type) {
			return R.layout.home_item_subject;
		}

		@Override
		protected void bindView(View view, int position) {
			TextView subjectTx = (TextView) view;
			// Size and color are set on every bind because the list recycles row views.
			subjectTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			AccountInfo info = items.get(position);
			subjectTx.setText(info.getName());

			// Resetting to the default color in the else branch stops a recycled row from keeping
			// an earlier highlight.
			if (info.getSubjectId() == selectedSubjectId) {
				subjectTx.setTextColor(selectedColor);
			} else {
				subjectTx.setTextColor(DEFAULT_TEXT_COLOR);
			}
		}
	}
}
