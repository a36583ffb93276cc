/*
 * Shows the user's question-answering ability. initViews finds the views, shows a progress
 * indicator and starts an AbilityTask. onTaskFinished splits the returned action into a type and a
 * code through TaskCodes. On code 0, fillData puts the task's Ability data into the score gauge,
 * chart and text fields; other codes show a toast, and one of them also notifies the activity. The
 * back and study buttons both just go back.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.common.util.AppUtil;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.TaskCodes;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Ability;
import com.belrefen.tiku.task.AbilityTask;
import com.belrefen.tiku.widget.ChartView;
import com.belrefen.tiku.widget.ProgressView;
import com.belrefen.util.task.TaskCallback;

import java.util.List;

/**
 * 做题能力
 * */
public class AbilityFragment extends AbsTitledFragment implements
		TaskCallback {
	private Button studyButton;
	private ProgressView progressView; // 进度
	private ChartView chartView; // 图表
	private TextView doneCountText; // 属性1.已做题
	private TextView examInfoText; // 属性2. 做题总结
	private TextView assessSuggestText; // 属性3.测试建议
	private TextView studySuggestText; // 属性4.学习建议

	private static final short TASK_ABILITY = 0x100; // 做题能力
	private AbilityTask abilityTask; // 做题能力
	private Ability abilityData;

	@Override
	public void initViews() {
		addBackButton();
		setTitleText(getString(R.string.tk_ablity_title));
		progressView = (ProgressView) rootView.findViewById(R.id.tk_progress_view);
		chartView = (ChartView) rootView.findViewById(R.id.tk_chart_view);

		doneCountText = (TextView) rootView.findViewById(R.id.tk_done_count_text);
		examInfoText = (TextView) rootView.findViewById(R.id.tk_exam_info_text);
		// Shows an item count of 0 until fillData replaces it with the real count.
		examInfoText.setText(getString(R.string.tk_ablity_source, 0));
		assessSuggestText = (TextView) rootView.findViewById(R.id.tk_assess_suggest_text);
		studySuggestText = (TextView) rootView.findViewById(R.id.tk_study_suggest_text);

		studyButton = (Button) rootView.findViewById(R.id.tk_study_btn);
		studyButton.setOnClickListener(this);

		// The progress indicator stays up until onTaskFinished hides it, whatever the result code.
		showProgress(); // wait
		abilityTask = new AbilityTask(this, TASK_ABILITY);
		abilityTask.start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			goBack();
		} else if (id == R.id.tk_study_btn) {
			goBack();
		}
	}

	@Override
	public void cancelTasks() {
		AppUtil.cancelAll(abilityTask);
	}

	private void fillData() {
		assessSuggestText.setText(abilityData.getAssessSuggest());
		studySuggestText.setText(abilityData.getStudySuggest());
		doneCountText.setText(abilityData.getDoneCount() + "");
		// A negative score shows "?" in the gauge instead of setting a progress value.
		if (abilityData.getScore() < 0) {
			progressView.setScoreText("?");
		} else {
			progressView.setProgress(abilityData.getScore());
		}
		List<Ability.Item> functionList = abilityData.getItems();
		int size = 0;
		// Chart values follow the item order one to one, so three items give a three-value chart.
		// With no items the chart is left as it was and size stays 0.
		if (functionList != null && functionList.size() > 0) {
			size = functionList.size();
			float[] values = new float[functionList.size()];
			for (int k = 0; k < values.length; k++) {
				Ability.Item item = functionList.get(k);
				values[k] = item.getValue();
			}
			chartView.setValues(values);
		}

		examInfoText.setText(getString(R.string.tk_ablity_source, size));
	}

	@Override
	public void onTaskFinished(short action) {
		int code = TaskCodes.getCode(action);
		int type = TaskCodes.getType(action);
		switch (type) {
		case TASK_ABILITY:
			hideProgress();
			// Returns when the field was already cleared, so a second callback for this type does
			// nothing.
			if (abilityTask == null)
				return;

			switch (code) {
			case 0:
				abilityData = abilityTask.ability;
				if (abilityData != null) {
					fillData();
				}
				break;
			case 4096:
				toast(abilityTask.message);
				break;
			case 8192:
				toastRes(R.string.gen_logout);
				// Besides the message, this code passes 100 up to the activity through
				// notifyActivity.
				notifyActivity((short) 100);
				break;
			default:
				toastRes(R.string.gen_network_error);
				break;
			}
			// Cleared after any result, so later callbacks stop at the null check above.
			abilityTask = null;
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_ability;
	}
}
