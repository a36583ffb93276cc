/*
 * Builds a custom practice paper from the user's choices. Three seek bars set question count,
 * difficulty and time limit, a radio group built in onInit sets contraposeMode, and a subject
 * ComboGroup can open a category picker. Picking a non-zero subject entry loads the categories for
 * icid, or reuses them from mModuleCategory, puts them in ExamSession and routes to the dialog
 * screen; onResume later copies ExamSession.selectedIcids back while icidSelected is set. The
 * create button sends all current values in a request. On success its callback hands the returned
 * questions to ExamSession, raises UI event 5, flags the history list for reload and finishes this
 * screen 512 ms later.
 */
package com.belrefen.tiku.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrefen.app.analytics.Analytics;
import com.belrefen.arouter.Router;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.Module;
import com.belrefen.tiku.request.CreatePaperByPointRequest;
import com.belrefen.tiku.request.FirstCategoryRequest;
import com.belrefen.tiku.widget.ComboGroup;
import com.belrefen.tiku.widget.MarkedSeekBar;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.time.DateFormats;
import com.belrefen.util.ui.view.RoundRectButton;

import java.util.List;

public class ComboPaperCreateFragment extends TitleBarFragment implements
		RadioGroup.OnCheckedChangeListener, ComboGroup.OnSelectedChangedListener,
		MarkedSeekBar.OnProgressChangedListener, TaskCallback, Runnable {

	/**
	 * Button whose text is currently white. It starts null and becomes child 0 on the first check
	 * change, which is the button checked in onInit.
	 */
	RadioButton lastChecked;
	private RoundRectButton createButton;
	private EditText nameEdit;
	private MarkedSeekBar questionCountBar;
	private RadioGroup contraposeGroup;
	private ComboGroup subjectGroup;
	private MarkedSeekBar difficultyBar;
	private MarkedSeekBar timeBar;

	/**
	 * Module id used both for loading categories and for creating the paper; set from the first
	 * module in onInit and left at 0 when there are no modules.
	 */
	private int icid;

	/**
	 * These defaults seed the seek bars through setProgress in onInit; contraposeMode 3 is the
	 * value that the initially checked radio button, index 0, maps to in onCheckedChanged.
	 */
	private int questionCount = 15;
	private int timeLimit = 30;
	private int difficulty = 0; 
	private int contraposeMode = 3;

	private Module[] modules;
	/**
	 * Comma-separated icids chosen in the picker; when nothing is chosen the empty string is sent
	 * as is.
	 */
	private String selectedIcids = "";
	/**
	 * Caches loaded categories per icid so that reopening the picker skips the request.
	 */
	private SparseArray<List<Category>> mModuleCategory = new SparseArray<List<Category>>();

	private FirstCategoryRequest icidTask;
	private CreatePaperByPointRequest createTask;

	private String paperName;
	/**
	 * True while a non-zero subject entry is chosen; it gates the copy of
	 * ExamSession.selectedIcids in onResume.
	 */
	private boolean icidSelected;

	@Override
	public void onSelectedChanged(ComboGroup view, int index) {
		if (view == subjectGroup) {
			// Index 0 clears any earlier category choice and opens no picker.
			if (index == 0) {
				selectedIcids = "";
				icidSelected = false;
				return;
			}

			icidSelected = true;
			// A cached non-empty list is handed to the picker through ExamSession, and navigation
			// happens right away without a request.
			if (mModuleCategory.get(icid) != null
					&& mModuleCategory.get(icid).size() > 0) {
				ExamSession.getInstance().categories = mModuleCategory
						.get(icid);
				Router.navigateWithKey("/dialog/",
						(short) 32);
				return;
			}
			// Otherwise the categories are fetched; the reply arrives in onTaskBack under code 19,
			// which caches it and opens the picker.
			showProgressDialog();
			icidTask = new FirstCategoryRequest(this, (short) 19, icid);
			icidTask.start();
		}
	}

	@Override
	public void onStartTrackingTouch(MarkedSeekBar seekBar) {
	}

	@Override
	public void onProgressSettled(MarkedSeekBar seekBar, int progress) {

		// Stores the settled value from whichever bar moved; the other bars keep their last
		// values.
		if (seekBar == questionCountBar) {
			this.questionCount = progress; 
		} else if(seekBar == difficultyBar){
			this.difficulty = progress;
		} else if(seekBar == timeBar){
			this.timeLimit = progress;
		}

	}

	
	@Override
	public void onProgressChanged(MarkedSeekBar seekBar, int progress,
			boolean fromUser) {
		// Changes not flagged fromUser are ignored here; onProgressSettled still records the final
		// value.
		if (fromUser) {
			if (seekBar == questionCountBar) {
				this.questionCount = progress;
			} else if(seekBar == difficultyBar){
				this.difficulty = progress;

			} else if(seekBar == timeBar){
				this.timeLimit = progress;
			}
		}

	}

	@Override
	public void onStopTrackingTouch(MarkedSeekBar seekBar) {
	}

	@Override
	protected int getBody() {
		return R.layout.tk_fm_free_combo_paper_new;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Before the first change no button is remembered, so child 0, the one checked in onInit,
		// is treated as the previous one.
		if(lastChecked == null) {
			lastChecked = (RadioButton) group.getChildAt(0);
		}
		
		 //将上次选中的单选按钮设置为未选中色彩
        lastChecked.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));
 
        //取得当前选中的单选按钮
        RadioButton currentRb = (RadioButton)group.getChildAt(checkedId);
       
        //设置当前选中的RadioButton的文本颜色
        currentRb.setTextColor(getResources().getColor(R.color.white));
 
        //保存本次选中的RadioButton
        lastChecked=currentRb;
        
        // Looking up the child by checkedId works because onInit gives each button its index as
        // its id. The mode is that index reversed (0→3, 1→2, 2→1, 3→0); for example, checking the
        // third button (id 2) sets contraposeMode to 1. Any other id leaves it unchanged.
        switch (checkedId) {
		case 0:
			contraposeMode = 3;
			break;
		case 1:
			contraposeMode = 2;
			break;
		case 2:
			contraposeMode = 1;
			break;
		case 3:
			contraposeMode = 0;
			break;

		default:
			break;
		}

		
			
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.tk_free_combo_paper_new_btn) {
			// A blank or whitespace-only name keeps paperName at the date set in onInit, which is
			// also the field's hint.
			String name = nameEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(name)) {
				paperName = name;
			}
			showProgressDialog();
			Analytics.trackEvent(mActivity, "tkFreeCreatePaper");
			// Count and difficulty are sent as strings and timeLimit as an int, and selectedIcids
			// may be empty; the reply arrives in onTaskBack under code 18.
			createTask = new CreatePaperByPointRequest(this, (short) 18, paperName, icid, selectedIcids, questionCount+"", contraposeMode, difficulty+"", timeLimit);
			createTask.start();
			
		} else if (id == R.id.gen_btn_topright) {
			startMockExam();
		} else if (id == R.id.gen_btn_topleft) {
			finish();
		}
	}

	/**
	 * Switches the session to source type 1 and state 160, then raises UI event 5 for the host to
	 * act on.
	 */
	private void startMockExam() {
		ExamSession.getInstance().sourceType = 1;
		ExamSession.state = 160;
		sendUIEvent((short) 5);
		Analytics.trackClick(getActivity(), "ClickMoKao");
	}

	@Override
	public void onInit() {
		setTitle(R.string.tk_index_intelligent_paper_str);
		addBackImage();
		addRightText(R.string.tk_free_paper_history).setOnClickListener(this);
		Analytics.trackEvent(mActivity, "tkFreeDetails");

		// Only the first three modules are kept; with five modules, for example, modules holds
		// entries 0 to 2. Three or fewer, or null, are used as is.
		if (ExamSession.getInstance().modules != null
				&& ExamSession.getInstance().modules.length > 3) {
			modules = new Module[3];
			for (int i = 0; i < modules.length; i++) {
				modules[i] = ExamSession.getInstance().modules[i];
			}
		} else {
			modules = ExamSession.getInstance().modules;
		}
		
		// The default paper name is today's date as yyyy-MM-dd, computed from a time in seconds.
		paperName =  DateFormats.formatWithPattern(System.currentTimeMillis()/1000 , "yyyy-MM-dd");
		nameEdit = (EditText) root.findViewById(R.id.tk_fcp_name_edit_text);
		nameEdit.setHint(paperName);
		
		createButton = (RoundRectButton) root.findViewById(R.id.tk_free_combo_paper_new_btn);
		createButton.setOnClickListener(this);
		createButton.setBgColor(getResources().getColor(R.color.app_main_color));
		createButton.setCorner(20);
		
		
		questionCountBar = (MarkedSeekBar) root.findViewById(R.id.tk_fcp_seek_bar);
		// Question count runs from 1 to 60, with marks at 5, 10, 20 and 30, starting at
		// questionCount.
		questionCountBar.setRange(1,60).setTrackSize(3).setSecondTrackSize(2).showProgressText(true).setProgress(questionCount).setMarks(new int[]{5,10,20,30}, null).showMarkText(true).build();
		questionCountBar.setOnProgressChangedListener(this);
		
		
		if (modules != null && modules.length > 0) {
			icid = modules[0].getIcid();
			String[] moduleNames = new String[modules.length];
			for (int i = 0; i < moduleNames.length; i++) {
				moduleNames[i] = modules[i].getTitle();
			}
		}
		
		contraposeGroup = (RadioGroup) root.findViewById(R.id.tk_fcp_contrapose_group);
		subjectGroup = (ComboGroup) root.findViewById(R.id.tk_fcp_subjuect_group);
		subjectGroup.setTexts(getResources().getStringArray(R.array.tk_fcp_knowledges));
		subjectGroup.setOnSelectedChangedListener(this);
		
		
		String[] contraposeTexts = getResources().getStringArray(R.array.tk_fcp_contrapose); 
		// Creates one button per string in the array. setId(i) makes each id equal its child
		// index, which onCheckedChanged relies on. Button 0 starts checked and white, matching the
		// default contraposeMode of 3.
		for (int i = 0; i < contraposeTexts.length; i++) {
			RadioButton button = new RadioButton(getActivity());
			button.setText(contraposeTexts[i]);
			button.setBackgroundResource(R.drawable.tk_fm_sel_combo_new_btn_bg); 
			button.setPadding(18, 25, 18, 25);
			button.setId(i);
			button.setTextSize(13);
			// A drawable with a null bitmap hides the radio circle, so only the text and
			// background show.
			button.setButtonDrawable(new BitmapDrawable((Bitmap)null));
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 18;
			button.setLayoutParams(params);
			
			if (i == 0) {
				button.setTextColor(getResources().getColor(R.color.white));
				button.setChecked(true);
			} else {
				button.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));
			}
			contraposeGroup.addView(button);
			contraposeGroup.setOnCheckedChangeListener(this);
		}
		
		
		difficultyBar = (MarkedSeekBar) root.findViewById(R.id.tk_fcp_difficulty_seek_bar);
		// Difficulty runs from 0 to 3, with one mark per level labelled from the array.
		difficultyBar.setRange(0, 3).setTrackSize(3).setSecondTrackSize(2).showProgressText(false).setProgress(difficulty).setMarks(new int[]{0,1,2,3}, getResources().getStringArray(R.array.tk_fcp_difficulty)).showMarkText(false).build();
		difficultyBar.setOnProgressChangedListener(this);
		
		
		timeBar = (MarkedSeekBar) root.findViewById(R.id.tk_fcp_time_seek_bar);
		// Time limit runs from 1 to 90, with marks at 8, 15, 30 and 45.
		timeBar.setRange(1, 90).setTrackSize(3).setSecondTrackSize(2).showProgressText(true).setProgress(timeLimit).setMarks(new int[]{8,15,30,45}, null).showMarkText(true).build();
		timeBar.setOnProgressChangedListener(this);

		
	}

	@Override
	public void onResume() {
		super.onResume();
			// Runs when returning from the picker and takes what it stored in ExamSession; the
			// stored value is skipped once index 0 has been chosen.
			if (icidSelected) {
				selectedIcids = ExamSession.getInstance().selectedIcids;
			}
	}

	@Override
	public void onTaskBack(short code) {
		hideProgressDialog();
		// code packs the request code together with a status flag. Flag 0 means success, 4096
		// shows the request's ret text, 8192 shows the logout string and raises event 100, and
		// anything else shows a network error.
		int state = StatusResponse.getFlagBits(code);
		switch (StatusResponse.getCodeBits(code)) {
		case 19:
			switch (state) {
			case 0:
				// Cached under the current icid so onSelectedChanged can reuse it.
				mModuleCategory.put(icid, icidTask.categories);
				ExamSession.getInstance().categories = icidTask.categories;
				Router.navigateWithKey("/dialog/",
						(short) 32);
				break;
			case 4096:
				toast(icidTask.ret);
				break;
			case 8192:
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
				break;
			default:
				toast(R.string.gen_network_error);
				break;
			}
			break;
		case 18:
			switch (state) {
			case 0:
				ExamSession.getInstance().sourceType = 20;
				// The new paper's questions go into the session with source type 20 before event 5
				// is raised.
				ExamSession.getInstance().allQuestions = createTask.questions;
				
				ExamSession.state = 103;
				ExamSession.getInstance().actionCode = 132;
				sendUIEvent((short) 5);
				
				//重复测试列表刷新
				ExamSession.getInstance().pendingReload  =true;
				
				// pendingReload makes the history list reload when it resumes, and run() finishes
				// this fragment after 512 ms.
				root.postDelayed(this, 512);
				break;
			case 4096:
				toast(createTask.ret);
				break;
			case 8192:
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
				break;
			default:
				toast(R.string.gen_network_error);
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void run() {
		// Posted from onTaskBack after a successful create.
		finish();
	}

}
