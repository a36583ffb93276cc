/*
 * Shows the details of the mock paper passed in AppState.pendingMockPaper and, on the start
 * button, loads, submits or starts it through FavorManager. pendingMockPaper is consumed in
 * initView, so it must be set before this page is shown. The paper's status picks the request, and
 * the resulting task reports through the FavorListener callbacks with codes 256, 512 or 1024,
 * which are all handled the same way. On success the page marks the mock list for refresh,
 * navigates with target page 103 and closes; on failure it shows a message that depends on the
 * cause code.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.common.util.AppUtil;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.AppState;
import com.belrefen.tiku.manager.FavorManager;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.task.MockLoadTask;
import com.belrefen.tiku.task.MockStartTask;
import com.belrefen.tiku.task.MockSubmitTask;

public class MockDetailFragment extends AbsTitledFragment implements FavorManager.FavorListener {
	
	private MockPaper mockPaper;
	private TextView titleText;
	private TextView scoreText;
	private TextView passScoreText;
	private TextView maxScoreText;
	private TextView totalTimeText;
	private TextView yourScoreText;
	private Button startButton;
	private FavorManager questionManager;
	
	private MockStartTask mockStartTask;
	private MockLoadTask mockLoadTask;
	private MockSubmitTask mockSubmitTask;

	@Override
	protected int getLayoutId() {
		return R.layout.tk_fm_mock_detail;
	}

	@Override
	public void initView() {
		createBackButton();
		setTitleText(getString(R.string.tk_mock_detail));
		titleText = (TextView)contentView.findViewById(R.id.tk_mock_title);
		scoreText = (TextView)contentView.findViewById(R.id.tk_mock_score);
		passScoreText = (TextView)contentView.findViewById(R.id.tk_mock_pass_score);
		maxScoreText = (TextView)contentView.findViewById(R.id.tk_mock_max_score);
		totalTimeText = (TextView)contentView.findViewById(R.id.tk_mock_total_time);
		yourScoreText = (TextView)contentView.findViewById(R.id.tk_mock_your_score);
		startButton = (Button)contentView.findViewById(R.id.tk_mock_start_btn);
		startButton.setOnClickListener(this);
		mockPaper = AppState.getInstance().pendingMockPaper;
		// Clearing the field means the paper is picked up by only one page, and a later detail
		// page needs a new assignment.
		AppState.getInstance().pendingMockPaper = null;
		titleText.setText(mockPaper.title);
		scoreText.setText(getString(R.string.tk_mock_format_score, mockPaper.score));
		passScoreText.setText(getString(R.string.tk_mock_format_score, mockPaper.passScore));
		maxScoreText.setText(getString(R.string.tk_mock_format_score, mockPaper.maxScore));
		// A userScore of 0 shows the not-done text instead of a formatted score.
		yourScoreText.setText(mockPaper.userScore == 0 ? getString(R.string.tk_mock_undo) : getString(R.string.tk_mock_format_score, mockPaper.userScore));
		totalTimeText.setText(getString(R.string.tk_mock_format_minute, mockPaper.totalMinutes));
		questionManager = new FavorManager();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			exit();
		} else if (id == R.id.tk_mock_start_btn) {
			startMock();
		}
	}

	private void startMock() {
		int pageType = AppState.getInstance().pageType;
		// Status 0 loads the existing record and status 1 submits it, both by recordId; any other
		// status starts a new attempt from paperId.
		if (mockPaper.status == 0) {
			mockLoadTask = questionManager.loadMock(pageType, mockPaper.recordId, this);
		} else if (mockPaper.status == 1) {
			mockSubmitTask = questionManager.submitMock(pageType, mockPaper.recordId, this);
		} else {
			mockStartTask = questionManager.startMock(pageType, mockPaper.paperId, this);
		}
	}
	
	@Override
	public void release() {
		// Whichever of the three tasks exists is handed to cancelTasks; the other two fields may
		// still be null.
		AppUtil.cancelTasks(mockLoadTask, mockSubmitTask, mockStartTask);
	}

	@Override
	public void onTaskStop(short taskCode) {
		switch (taskCode) {
		case 256:
		case 512:
		case 1024:
			// All three mock codes turn the loading indicator on; onTaskSuccess and onTaskFailed
			// turn it off.
			showLoading();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskSuccess(short taskCode) {
		switch (taskCode) {
		case 256:
		case 512:
		case 1024:
			hideLoading();
			// needMockRefresh is set before navigating, so the mock list can reload when it is
			// shown again; this page then closes.
			AppState.getInstance().needMockRefresh = true;
			AppState.targetPage = 103;
			navigate((short) 5);
			exit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskFailed(short taskCode, int cause, String response) {
		switch (taskCode) {
		case 256:
		case 512:
		case 1024:
			hideLoading();
			// Cause 8192 shows the logout message and navigates with code 100, 4096 shows the
			// server's response text, and anything else shows the network error.
			if (cause == 8192) {
				showMessage(R.string.gen_logout);
				navigate((short) 100);
			} else if(cause == 4096) {
				showMessage(response);
			} else {
				showMessage(R.string.gen_network_error);
			}
			break;
		default:
			break;
		}
	}

}
