/*
 * Shows one question with its answer material, using one of two layouts chosen in bind. Type 5
 * gets a composite layout: the shared stem in a web view above a ViewPager of sub-questions. Any
 * other type gets a scrolling layout with the stem, correct answer, optional own answer, note
 * count, analysis and tags. Stem and analysis HTML come from QuestionTypeFormatter when it returns
 * text; otherwise they are loaded from an ITEM_INFO request URL. bindViews must run before bind,
 * because both layouts use the views it looks up.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrefen.common.token.CodeBook;
import com.belrefen.common.ui.InnerWebView;
import com.belrefen.common.ui.TagGroup;
import com.belrefen.common.util.AppUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ScanPagerAdapter;
import com.belrefen.tiku.fragment.ScanQuestionFragment;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.task.TikuUrls;
import com.belrefen.tiku.util.QuestionTypeFormatter;
import com.belrefen.tiku.widget.DragView;
import com.belrefen.util.ui.listener.UiCallback;
import com.belrefen.util.ui.view.RoundRectButton;

import java.util.Map;

public class ScanQuestionItem extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, TagGroup.OnTagClickListener{
	
	private Context context;
	private UiCallback listener;
	private Question question;
	//复合题布局
	private RelativeLayout compositeLayout;
	private LinearLayout compositeContent;
	private InnerWebView	compositeWebView;
	private ViewPager sonsPager;
	private DragView pullButton;
	//小题布局
	private ScrollView alongScroll; 
	private InnerWebView stemWebView;
	private TextView correctAnswerText;
	private InnerWebView analysisWebView;
	//答案
	private LinearLayout myAnswerLayout;
	private TextView myAnswerText, noteText;
	//拖动同级布局参数
	private RelativeLayout.LayoutParams compositeParams;
	/**
	 * Static, so the analysis prefix is read from resources once and then shared by every
	 * instance.
	 */
	private static String analysisTipsCache;
	private TagGroup tagGroup;

	
	public ScanQuestionItem(Context cx, AttributeSet attrs) {
		super(cx, attrs);
		this.context = cx;
	}
	
	
	public void setListener(UiCallback listener) {
		this.listener = listener;
	}
	
	
	public void bindViews(){
		//复合题布局
		compositeLayout = (RelativeLayout) this.findViewById(R.id.tk_composite_layout);
		compositeContent = (LinearLayout) this.findViewById(R.id.tk_question_composite_layout);
		compositeWebView = (InnerWebView) this.findViewById(R.id.tk_question_composite_webview);
		sonsPager = (ViewPager) this.findViewById(R.id.tk_sons_viewpager);
		// Page changes are written back to the question in onPageSelected.
		sonsPager.setOnPageChangeListener(this);
		pullButton = (DragView) this.findViewById(R.id.tk_show_pull_btn);
		pullButton.attach(this);
		
		//小题布局
		alongScroll = (ScrollView) this.findViewById(R.id.tk_along_layout);
		stemWebView = (InnerWebView) this.findViewById(R.id.tk_question_stem_webview);
		correctAnswerText = (TextView) this.findViewById(R.id.tk_correct_answer_text);
		analysisWebView = (InnerWebView) this.findViewById(R.id.tk_question_analysis_webview);
		
		//答案
		myAnswerLayout = (LinearLayout) this.findViewById(R.id.tk_myanswer_layout);
		myAnswerText = (TextView) this.findViewById(R.id.tk_my_answer_text);
		noteBtn = (RoundRectButton) this.findViewById(R.id.tk_note_btn);
		noteBtn.setColors(0xff88ccdd, 0xff71c1c9, 0xff88ccdd);
		noteBtn.setRadius(12);
		noteBtn.setOnClickListener(this);
		noteText = (TextView) this.findViewById(R.id.tk_note_text);
		//标签加载
		tagGroup = (TagGroup) this.findViewById(R.id.tk_tag_group);
		tagGroup.setOnTagClickListener(this);// 加入TagClik

	}
	private RoundRectButton noteBtn; 
	
	
	public void bind(Question q, int pos) {
		this.question = q;
		this.position = pos;
		// Each layout method sets the visibility of both layouts, so a view reused for a question
		// of the other kind switches over cleanly.
		if (this.question.getType() == 5) {
			showCompositeLayout();
		} else {
			showStemLayout();
		}
	}
	

	/**
	 * 显示大题(复合题)的部分
	 */
	private void showCompositeLayout(){
		compositeLayout.setVisibility(View.VISIBLE);
		alongScroll.setVisibility(View.GONE);
		//显示题目内容
		String html = getContentHtml(1);
		// A null or empty result makes the web view fetch the stem from the server instead.
		if (TextUtils.isEmpty(html)) {
			compositeWebView.loadUrl(buildRequestUrl(1));
		} else {
			compositeWebView.loadHtml(html);
		}
		
		//显示小题的内容
		ScanPagerAdapter adapter = new ScanPagerAdapter(context, question.getSons(), listener);
		sonsPager.setAdapter(adapter);
		//设置拖动监听
		pullButton.setDragListener(new DragCallback());
	}
	
	/**
	 * 显示小题的部分
	 */
	private void showStemLayout(){
		compositeLayout.setVisibility(View.GONE);
		alongScroll.setVisibility(View.VISIBLE);
		//显示题干部分
		String html = getContentHtml(1);
		if (TextUtils.isEmpty(html)) {
			stemWebView.loadUrl(buildRequestUrl(1));
		} else {
			stemWebView.loadHtml(html);
		}
		//显示正确答案
		String answer = question.getCorrectAnswer();
		// Only type 3 answers go through formatAnswer. Other types show the correct answer string
		// as it is.
		if (question.getType() == 3) {
			answer = QuestionTypeFormatter.formatAnswer(context, answer);
		}
		correctAnswerText.setText(answer);
        //是否显示我的答案部分
		if (ScanQuestionFragment.openedFromReport) {
			myAnswerLayout.setVisibility(View.VISIBLE);
			answer = question.getMyAnswer(context);
			if (TextUtils.isEmpty(answer)) {
				myAnswerText.setText(R.string.tk_question_undo);//没有显示未做过
			} else {
				myAnswerText.setText(answer);
			}
		}else {//不显示
			myAnswerLayout.setVisibility(View.GONE);
		}
		//显示笔记条数
		noteText.setText(getResources().getString(R.string.tk_note_num, question.getNoteCount()));
		//显示解析部分
		html = getContentHtml(2);
		if (TextUtils.isEmpty(html)) {
			analysisWebView.loadUrl(buildRequestUrl(2));
		} else {// 解析前加上提示文字
			// The tips text is put before the local analysis only, joined by an HTML line break.
			// Analysis loaded from the server gets no prefix.
			if (TextUtils.isEmpty(analysisTipsCache)) {
				analysisTipsCache = getResources().getString(R.string.tk_analysis_tips);
			}
			html = analysisTipsCache +"<br />"+ html;
			analysisWebView.loadHtml(html);
		}
		// 加载标签
		String [] s =question.getTags();
		// A null or empty array hides the group, so a reused view does not keep old tags.
		if(s == null || s .length == 0){
			tagGroup.setVisibility(View.GONE);	
		}else{
			tagGroup.setVisibility(View.VISIBLE);
			tagGroup.setTags(s);
		}

	}
	
	/**
	 * 是题或解析的html内容
	 */
	private String getContentHtml(int type){
		// Type 1 selects the question body; any other value selects the analysis.
		if (type == 1) {
			return QuestionTypeFormatter.getQuestionHtml(context, question.getId());
		} else {
			return QuestionTypeFormatter.getAnalysisHtml(context, question.getId());
		}
	}
	
	/**
	 * 组织请求地址
	 */
	private String buildRequestUrl(int type){
		// Builds the query map for the getItemInfoByUrl action, with a token from CodeBook for
		// that action name. Type 1 asks for "title" and any other value for "analysis".
		// AppUtil.toQueryString turns the map into the string appended to TikuUrls.ITEM_INFO.
		Map<String, String> map = new ArrayMap<String, String>();
		map.put("act", "getItemInfoByUrl");
		map.put("session_id", "");
		map.put("source", "35");
		map.put("item_id", "" + question.getId());
		map.put("token", CodeBook
				.getToken(null, null, "getItemInfoByUrl"));
		if(type == 1){
			map.put("type", "title");
		} else {
			map.put("type", "analysis");
		}
		return TikuUrls.ITEM_INFO + AppUtil.toQueryString(map);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tk_note_btn) { //添加笔记
			if (listener != null) {
				// The note button only forwards an action code; what adding a note does is left to
				// the listener.
				listener.onAction((short) 16);
			}
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	@Override
	public void onPageSelected(int pos) {
		// Keeps the index of the sub-question on screen in the question model.
		question.setSonIndex(pos);
	}
	@Override
	public void onPageScrollStateChanged(int state) {}

	protected int position;
	
	/**
	 * Forwards the failing task's code together with a fixed action code, when a listener is set.
	 */
	@Override
	public void onTaskError(int taskCode, String msg) {
		if (this.listener != null) {
			this.listener.onActionValue((short) 0x20, taskCode);
		}
	}
	
	/**
	 * Resizes the stem area relative to its size when the drag began. onDragStart saves its layout
	 * params, and each onDragMove applies the start height plus offset: start height 300 and
	 * offset -80 gives 220. onDragMove reads compositeParams, so onDragStart must have run first.
	 */
	class DragCallback implements DragView.DragListener {

		@Override
		public void onDragStart(DragView localview) {
			compositeParams = (RelativeLayout.LayoutParams)compositeContent.getLayoutParams();
		}

		@Override
		public void onDragMove(DragView localview, int offset) {
			// New params are built rather than changing the saved object in place. The saved
			// height therefore stays the start height for the whole drag, and each offset is
			// measured from it.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(compositeParams.width,compositeParams.height);
	        params.leftMargin =compositeParams.leftMargin;
	        params.topMargin = compositeParams.topMargin;
	        params.rightMargin = compositeParams.rightMargin;
			params.bottomMargin = compositeParams.bottomMargin;
			params.layoutAnimationParameters = compositeParams.layoutAnimationParameters;			
			params.height = compositeParams.height + offset;
			compositeContent.setLayoutParams(params);
		}

		@Override
		public void onDragEnd(DragView localview) {

		}
	}
}
