/*
 * Renders one exam question inside a pager page and reacts to the user's answers. setQuestion
 * needs bindViews to have run and reads canShowAnswer. It subscribes to four event classes on
 * RequestScheduler, parses the cached info text into questionData, and lets refreshQuestion pick a
 * renderer. Type 5 gets a composite layout with a tab strip and a pager of sub-questions, parsed
 * data with selects gets the select layout, and everything else gets the single layout with an
 * option container or a free-text input. Answer changes are written back to the Question and
 * flagged on the ExamSession singleton, which also holds the current sub-question and the last
 * clicked URL. Notes load through NoteList tasks whose callback refills a list shared with
 * SimpleNoteAdapter, and most user actions go to the outer UIEventListener as short keys.
 */
package com.belrefen.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.arouter.Router;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.FrameworkUtil;
import com.belrefen.common.ui.TagGroup;
import com.belrefen.learn.position.PageIndex;
import com.belrefen.learn.position.SlotIndex;
import com.belrefen.learn.position.TabIndex;
import com.belrefen.learn.position.NoteStatusEvent;
import com.belrefen.rx.RequestScheduler;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.DoQuestionPagerAdapter;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.adapter.SimpleNoteAdapter;
import com.belrefen.tiku.cache.HtmlCache;
import com.belrefen.tiku.fragment.ItemNoteFragment;
import com.belrefen.tiku.fragment.QuestionDoFragment;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.ApiPaths;
import com.belrefen.tiku.request.NoteList;
import com.belrefen.tiku.task.AdActionHandler;
import com.belrefen.tiku.widget.OptionContainer;
import com.belrefen.tiku.widget.QuestionWebView;
import com.belrefen.util.DensityUtil;
import com.belrefen.util.ImageLoader;
import com.belrefen.util.KeyboardUtil;
import com.belrefen.util.Logger;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.CloseListener;
import com.belrefen.util.ui.event.UIEventListener;
import com.belrefen.util.ui.view.ErasableEditText;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the listener interfaces of its tab strip, pager, option container, web views, tag
 * group and input so every child reports back to this one view. It also implements UIEventListener
 * so nested adapters can report to it.
 */
public class DoQuestionItemView extends FrameLayout implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener,
        TagGroup.OnTagClickListener, OptionContainer.OnCheckedChangedListener, QuestionWebView.OnWebClickListener, TaskCallback, UIEventListener, CloseListener {
    private LinearLayout compositeLayout;
    private TabLayout subQuestionTabs;
    private FrameLayout subQuestionToggle;
    /**
     * True while the sub-question pager and answer input are open. toggleSubQuestion reads it
     * before flipping it, and tab selection forces it to true.
     */
    private boolean isSubQuestionExpanded = false;
    private QuestionWebView compositeWebView;
    private ViewPager sonsPager;
    private LinearLayout alongLayout;
    private QuestionWebView stemWebView;
    private OptionContainer optionContainer;
    private LinearLayout answerLayout;
    private LinearLayout myAnswerLayout;
    private LinearLayout correctAnswerLayout;
    private TextView myAnswerText;
    private TextView correctnessText;
    private TextView correctAnswerText;
    private LinearLayout analysisTitleLayout;
    private TextView askTeacherButton;
    private TextView accuracyText;
    private QuestionWebView analysisWebView;
    private LinearLayout questionExtLayout;
    private View correctResponseLayout;
    private ConstraintLayout knowledgeLayout;
    private TagGroup tagGroup;
    private ErasableEditText subjectiveInput;
    private ErasableEditText questionInput;
    private TextView submitButton;
    private TextView correctResponseDesc;
    private TextView importText;
    private ImageView videoImage;
    private RelativeLayout essayAnswerLayout;
    private ImageButton essayFoldButton;
    private TextView essayAnswerText;
    private TextView showAnswerButton;
    private TextView showAnswerBottomButton;
    private RecyclerView noteRecycler;
    private TextView lookMoreNotesButton;

    private int questionMode;
    private ImageView adCover;

    private Question question;

    /**
     * Position of this question in the paper; SlotIndex and TabIndex events carrying a different
     * number are ignored.
     */
    private int questionIndex;

    /**
     * Read while rendering, so it must be set before setQuestion to affect the first render. It
     * gates the result views, the show-answer buttons and what submit does.
     */
    private boolean canShowAnswer;
    /**
     * When true, revealing the answer does not report key 2 to the outer listener.
     */
    private boolean isChild;
    /**
     * The same list instance is handed to every SimpleNoteAdapter created here, so onTaskBack
     * refills it in place and then notifies the adapter. It holds at most three notes.
     */
    private List<Note> noteList = new ArrayList<>();
    private SimpleNoteAdapter noteAdapter;
    private UIEventListener uiListener;
    /**
     * Created lazily by the first subscription and cleared rather than disposed on detach, so
     * later subscriptions can be added to it again.
     */
    private CompositeDisposable disposables;
    /**
     * Latest NoteList task; onTaskBack reads its status and notes and then drops the reference.
     */
    private NoteList noteTask;
    /**
     * Number of note loads started but not yet answered; onTaskBack uses it to act only on the
     * last of several overlapping callbacks.
     */
    private int pendingNoteLoads;

    private Question.Data questionData;
    private Context context;
    /**
     * Holds the URL requested for the composite stem when neither a title nor cached HTML was
     * available.
     */
    private String compositeUrl;
    private String compositeTitle;
    /**
     * When set, updateCorrectnessIcon leaves the answer row layout untouched.
     */
    private boolean isTagSimilarKnowledge;

    /**
     * Only stores the context; child views are looked up later in bindViews. bindViews must run
     * before setQuestion, because setQuestion and the renderers use most views without null
     * checks.
     */
    public DoQuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Reads cached HTML for the current item by mask: 1 gives the exam stem, 2 the analysis, 3 the
     * notes, and any other mask returns the empty string. Callers treat an empty result as a cache
     * miss and load from buildItemInfoUrl instead.
     */
    private String getCachedContent(int mask) {
        String html = "";
        if (mask == 1) {
            html = HtmlCache.getExamHtml(context, question.getItemId());
        } else if (mask == 2) {
            html = HtmlCache.getAnalysisHtml(context, question.getItemId());
        } else if (mask == 3) {
            html = HtmlCache.getNotesHtml(context, question.getItemId());
        }
        return html;
    }

    /**
     * Receives every event from the four subscriptions made in setQuestion. Each branch first
     * checks that the event targets this view and returns early otherwise: slot and tab events
     * compare against questionIndex, page and note events against the question's item id. Events
     * that pass end with updateToggleMargin, because the slot and tab branches change the
     * composite web view visibility that the margin depends on.
     */
    private void handleEvent(Object event) {
        if (event instanceof SlotIndex) {
            SlotIndex slotIndex = (SlotIndex) event;
            if (slotIndex.getSlot() != questionIndex) {
                return;
            }

            // Copies the text in the shared answer input into the question, so the answer survives
            // a slot switch, and marks the session as changed.
            question.setUserAnswer(questionInput.getText().toString());
            compositeWebView.setVisibility(View.VISIBLE);

            // The top show-answer button appears only when answers may be shown and the input is
            // not empty. For example, typed text "x" with canShowAnswer true gives VISIBLE, while
            // an empty input always gives GONE.
            if (canShowAnswer && questionInput.getText().toString().length() > 0) {
                showAnswerButton.setVisibility(VISIBLE);
            } else {
                showAnswerButton.setVisibility(GONE);
            }
            ExamSession.getInstance().answerChanged = true;
        } else if (event instanceof TabIndex) {
            TabIndex tabIndex = (TabIndex) event;
            if (tabIndex.getTab() != questionIndex) {
                return;
            }

            compositeWebView.setVisibility(View.GONE);
        } else if (event instanceof PageIndex) {
            PageIndex pageIndex = (PageIndex) event;

            int index = getWrapItemId();
            if (pageIndex.getPage() != index){
                return;
            }

            // A page change that lands on this question's item reloads its notes.
            loadNotes();
        } else if (event instanceof NoteStatusEvent) {
            NoteStatusEvent noteStatusEvent = (NoteStatusEvent) event;

            int index = getWrapItemId();
            if (noteStatusEvent.getItemId() != index){
                return;
            }

            int like = noteStatusEvent.getFollows();
            int id = noteStatusEvent.getPosition();
            boolean follow = noteStatusEvent.isCollected();

            // The event must also match the question the session treats as current. If that is a
            // sub-question with a different item id, nothing changes.
            int itemId = ExamSession.getInstance().currentQuestion.getItemId();
            if (itemId != question.getItemId()) {
                return;
            }
            // Positions above 2 are ignored because onTaskBack keeps at most three notes, at
            // positions 0 to 2.
            if (id > 2) {
                return;
            }

            // Updates the follow count and collected flag in place and redraws the adapter that
            // shares this list.
            Note note = noteList.get(id);
            note.setFollows(like);
            note.setCollected(follow);
            if (null != noteAdapter) {
                noteAdapter.notifyDataSetChanged();
            }
        }
        updateToggleMargin();
    }

    /**
     * The ad cover shows only when the answer is being shown and the question carries an ad bean.
     * Its size is set through FrameworkUtil.resizeByRatio with factor 3, and its picture loads
     * from the bean's pic_url with a default course drawable as placeholder.
     */
    private void updateAdCover(boolean showAnswer) {
        if (!showAnswer || question.mTkAdBean == null) {
            adCover.setVisibility(GONE);
            return;
        }
        adCover.setVisibility(VISIBLE);
        FrameworkUtil.resizeByRatio(getContext(), adCover, 3f);
        ImageLoader.loadImageWithPlaceholder(adCover, question.mTkAdBean.pic_url, R.drawable.gen_ic_course_default);
    }

    /**
     * With mine set, only the checked state of the already loaded stem is updated. Otherwise the
     * stem is rebuilt from questionData and reloaded: type 3 uses the judge-option builder, and
     * every other type uses the generic option builder with the parsed selects.
     */
    private void showCheckedOptions(int[] checkedOptions, boolean mine) {
        if (mine) {
            stemWebView.setCheckedOptions(checkedOptions);
            return;
        }

        String stem = questionData.getTitle();
        (question.getType() == 3 ? stemWebView.withJudgeOptions(question.getType() == 3, checkedOptions).withTitle(stem)
                : stemWebView.withTitle(stem).withOptions(question.getType(), true, questionData.selects(), checkedOptions)).load();
    }

    /**
     * Builds the query for fetching item HTML from the server: type 1 asks for the title and any
     * other value for the analysis. For item 42 and type 2, item_id is 42 and type is analysis,
     * and StringUtil.buildQuery appends the query to ApiPaths.TIKU_PATH.
     */
    private String buildItemInfoUrl(int type) {
        Map<String, String> parameter = new ArrayMap<>();
        parameter.put("act", "getItemInfoByUrl");
        parameter.put("session_id", "");
        parameter.put("source", "35");
        parameter.put("item_id", question.getItemId() + "");
        // The token is computed by ApiUrls.buildToken from the action name alone.
        parameter.put("token", ApiUrls.buildToken(null, null, "getItemInfoByUrl"));
        parameter.put("type", type == 1 ? "title" : "analysis");

        return ApiPaths.TIKU_PATH + StringUtil.buildQuery(parameter);
    }

    /**
     * Fills the answer and analysis area for the select layout. Everything except restoring the
     * checked options and locking the stem depends on canShowAnswer; without it the stem only
     * shows the user's own choices.
     */
    private void showResultView(boolean mine) {
        if (canShowAnswer) {
            questionExtLayout.setVisibility(View.VISIBLE);

            // Puts the result options on the stem; the mine flag decides whether the stem is
            // rebuilt or only re-marked.
            showCheckedOptions(question.getResultOptions(), mine);
            String html = questionData.getAnalysis();
            analysisWebView.withTitle(html).load();
            analysisWebView.setVisibility(View.VISIBLE);
            updateAdCover(true);

            analysisTitleLayout.setVisibility(View.VISIBLE);
            videoImage.setVisibility(questionData.hasVideo() ? VISIBLE : GONE);

            // A fresh adapter over the shared noteList is attached each time results are shown, so
            // notes that arrive later appear once onTaskBack notifies it.
            noteAdapter = new SimpleNoteAdapter(this, noteList);
            noteRecycler.setAdapter(noteAdapter);

            correctAnswerText.setText(question.getCorrectAnswer(context));
            String myAnswer = question.getAnswer(context);
            // An empty answer shows a fixed placeholder text in both the answer row and the essay
            // block.
            myAnswerText.setText(!TextUtils.isEmpty(myAnswer) ? myAnswer : "未作答");

            if (TextUtils.isEmpty(myAnswer)) {
                essayAnswerText.setText("你未留下任何答案...");
            } else {
                essayAnswerText.setText(myAnswer);
            }

            // Types 5 and 6 get the essay answer block and the ask-teacher button instead of the
            // answer row and the accuracy line.
            int questionType = question.getType();
            if (questionType == 6 || questionType == 5) {
                essayAnswerLayout.setVisibility(VISIBLE);
                answerLayout.setVisibility(GONE);
                askTeacherButton.setVisibility(VISIBLE);
                accuracyText.setVisibility(GONE);
            } else {
                essayAnswerLayout.setVisibility(GONE);
                answerLayout.setVisibility(VISIBLE);
                askTeacherButton.setVisibility(GONE);
                accuracyText.setVisibility(VISIBLE);
            }

            if (questionType == 1 || questionType == 2 || questionType == 3 || questionType == 7) {
                answerLayout.setVisibility(VISIBLE);
            }

            // Correctness compares the display strings exactly. A correct answer "AB" with mine
            // "AB" shows the right icon, while an empty or differently formatted answer shows the
            // wrong icon.
            if (!question.getCorrectAnswer(context).equals(myAnswer)) {
                correctnessText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.icon_wrong_answer));
            } else {
                correctnessText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.icon_right_answer));
            }

            // Runs after the icon is set so the note, wrong and favor modes can hide it again.
            updateCorrectnessIcon();

            // The knowledge block shows only when the question has at least one tag title.
            String[] tags = question.getTagTitles();

            if (tags != null && tags.length != 0) {
                knowledgeLayout.setVisibility(View.VISIBLE);
                tagGroup.setTags(tags);

            } else {
                knowledgeLayout.setVisibility(View.GONE);
            }
        } else {
            // Without permission to show answers, only the user's own choices are redrawn on the
            // stem.
            showCheckedOptions(question.getIntCheckedOptions(), mine);
            stemWebView.setCheckedOptions(question.getIntCheckedOptions());
        }
        // The stem is never left editable after a result render.
        stemWebView.setEditable(false);
    }

    /**
     * Starts a NoteList task with key 16 for this item, which calls back onTaskBack with that key.
     * Every start increments pendingNoteLoads, so when loads overlap only the last callback fills
     * the list.
     */
    private void loadNotes() {
        int itemId = getWrapItemId();

        noteTask = new NoteList(this, (short) 16, 0, itemId, false,
                1, "noteList");

        pendingNoteLoads++;
        noteTask.start();

    }

    /**
     * Picks a renderer: type 5 always takes the composite layout, any other type with at least one
     * select takes the select layout, and the rest take the single layout. The ad cover is hidden
     * first; the renderers show it again only when results are displayed.
     */
    private void refreshQuestion() {
        List<Question.Select> selects = questionData.getSelects();
        updateAdCover(false);
        if (question.getType() == 5) {
            showCompositeQuestion();
        } else if (selects != null && selects.size() > 0) {
            showSelectQuestion();
        } else {
            showSingleQuestion();
        }

        // Refreshes the more-notes button from the current list size after rendering.
        updateNoteCountVisibility();
    }

    /**
     * Shows the composite layout. The shared stem comes from questionData's title, else from the
     * cached exam HTML, else from the server URL. Afterwards one tab per sub-question and a pager
     * adapter over the sons are set up.
     */
    private void showCompositeQuestion() {
        compositeLayout.setVisibility(View.VISIBLE);
        alongLayout.setVisibility(View.GONE);

        String html = questionData.getTitle();
        if (!StringUtil.isEmptyOrNull(questionData.getTitle())) {
            compositeWebView.setOptions("");
            compositeWebView.setQuestionType(question.getType());
            compositeWebView.withTitle(questionData.getTitle()).load();
            compositeTitle = questionData.getTitle();
        } else {
            html = getCachedContent(1);
            if (TextUtils.isEmpty(html)) {
                compositeWebView.loadUrl(buildItemInfoUrl(1));
                compositeUrl = buildItemInfoUrl(1);
            } else {
                compositeWebView.loadHtml(html);
                compositeTitle = html;
            }
        }

        // show sub questions
        if (question.getSons() != null) {
            // Tabs are numbered from 1, so the son at index 0 gets the label ending in 1.
            for (int i = 0; i < question.getSons().size(); i++) {
                subQuestionTabs.addTab(subQuestionTabs.newTab().setText("要求" + (i + 1))
                );
            }
        }

        // The adapter receives this view as its UIEventListener, so sub-question pages report back
        // through update.
        DoQuestionPagerAdapter pagerAdapter = new DoQuestionPagerAdapter(context, question.getSons(), this, canShowAnswer, true);

        sonsPager.setAdapter(pagerAdapter);
        subQuestionTabs.setupWithViewPager(sonsPager);
        if (question.getSons() != null) {
            // An empty son list stops here, before the current question is set and before the tab
            // listener is registered.
            if (question.getSons().size() == 0) {
                return;
            }
            // The first son becomes the session's current question, matching the pager's first
            // page; onPageSelected changes it later.
            ExamSession.getInstance().currentQuestion = question.getSons().get(0);
            for (int i = 0; i < question.getSons().size(); i++) {
                TabLayout.Tab tab = subQuestionTabs.getTabAt(i);
                // Each tab gets the custom layout so its title view can later be marked selected;
                // the label uses the parenthesised number format.
                tab.setCustomView(R.layout.sub_question_tab);
                TextView title = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                title.setText(String.format("要求(%d)", i + 1));
                Question child = question.getSons().get(i);
                // A note load starts for every son already showing its answer, all for this
                // question's item id. Overlapping loads therefore rely on the pending counter in
                // onTaskBack.
                if (child != null && child.isShowAnswer()) {
                    loadNotes();
                }
            }
            subQuestionTabs.setOnTabSelectedListener(this);
        }
    }

    /**
     * Used when the parsed data has selects. All result and input widgets are hidden first so
     * nothing stays visible from an earlier render, then the stem is drawn with the user's
     * choices.
     */
    private void showSelectQuestion() {
        compositeLayout.setVisibility(View.GONE);
        alongLayout.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
        subjectiveInput.setVisibility(View.GONE);
        importText.setVisibility(View.GONE);
        correctResponseLayout.setVisibility(View.GONE);
        analysisWebView.setVisibility(View.GONE);
        analysisTitleLayout.setVisibility(View.GONE);
        essayAnswerLayout.setVisibility(View.GONE);
        answerLayout.setVisibility(View.GONE);
        optionContainer.setVisibility(View.GONE);
        showAnswerButton.setVisibility(View.GONE);
        showAnswerBottomButton.setVisibility(View.GONE);

        showCheckedOptions(question.getIntCheckedOptions(), false);
        // Answered mode shows results and the accuracy line. Otherwise the stem becomes editable,
        // and a show-answer button appears only for a non-empty answer with canShowAnswer set:
        // types 5 and 6 use the top button, the other types the bottom one.
        if (question.isShowAnswer()) {
            showAnswerButton.setVisibility(View.GONE);
            showAnswerBottomButton.setVisibility(View.GONE);
            questionInput.setVisibility(View.GONE);
            showResultView(false);
            setCurrentQuestionAccuracy(true);
        } else {
            setCurrentQuestionAccuracy(false);
            stemWebView.setEditable(true);

            questionExtLayout.setVisibility(View.GONE);
            videoImage.setVisibility(View.GONE);

            if ((question.getType() == 5 || question.getType() == 6)) {
                showAnswerButton.setVisibility(TextUtils.isEmpty(question.getUserAnswer()) || !canShowAnswer ? View.GONE : View.VISIBLE);
                showAnswerBottomButton.setVisibility(View.GONE);
            } else {
                showAnswerButton.setVisibility(View.GONE);
                showAnswerBottomButton.setVisibility(TextUtils.isEmpty(question.getUserAnswer()) || !canShowAnswer ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Used for items without selects. Hides the inputs and buttons, loads the stem, builds options
     * or a free-text input by type, then shows either the result widgets or the editable state.
     */
    private void showSingleQuestion() {
        submitButton.setVisibility(View.GONE);
        subjectiveInput.setVisibility(View.GONE);
        importText.setVisibility(View.GONE);
        correctResponseLayout.setVisibility(View.GONE);
        compositeLayout.setVisibility(View.GONE);
        alongLayout.setVisibility(View.VISIBLE);
        optionContainer.setVisibility(View.VISIBLE);
        showAnswerButton.setVisibility(View.GONE);
        showAnswerBottomButton.setVisibility(View.GONE);
        int type = question.getType();
        stemWebView.setQuestionType(type);

        correctResponseDesc.setText("");
        final String html = questionData.getTitle();
        if (!StringUtil.isEmptyOrNull(html)) {
            // Option text goes into the stem for every type except 4 and 5, which get an empty
            // string.
            stemWebView.setOptions((type != 4 && type != 5) ? questionData.getOption() : "");
            stemWebView.withTitle(html).load();
        } else {
            final String cachedHtml = getCachedContent(1);

            if (TextUtils.isEmpty(cachedHtml)) {
                stemWebView.loadUrl(buildItemInfoUrl(1));
            } else {
                stemWebView.loadHtml(cachedHtml);
            }

        }

        // Types 1 and 3 allow only one choice. The container is emptied before options are added
        // so a repeat render does not duplicate them.
        optionContainer.setSingleSelection(type == 3 || type == 1);
        optionContainer.removeAllViews();
        // Type 3 gets judge options, types 1, 2 and 7 get as many options as partnum, and type 4
        // gets the free-text input; other types get no options.
        if (type == 3) {
            optionContainer.addJudgeOptions();
        } else if (type == 1 || type == 2 || type == 7) {
            optionContainer.addOptions(question.getPartnum());
        } else if (type == 4) {
            answerLayout.setVisibility(View.GONE);
            importText.setVisibility(View.VISIBLE);
            // For type 4, submit shows only while the input is blank or whitespace.
            if(subjectiveInput.getText()== null ||StringUtil.isEmptyOrNull( subjectiveInput.getText().toString().trim())){
                submitButton.setVisibility(View.VISIBLE);
            }
            subjectiveInput.setVisibility(View.VISIBLE);
        }
        if (type == 4) {
            // A saved answer is written back into the input and hides submit. With no saved answer
            // the input is reset to empty, so text from another question does not remain.
            if (!question.getAnswer(context).isEmpty()) {
                subjectiveInput.setText(question.getAnswer(context));
                submitButton.setVisibility(View.GONE);
            } else {
                subjectiveInput.setText("");
            }
        }

        // In the answered state the options are locked, and the essay block or answer row is
        // chosen by type as in showResultView.
        if (question.isShowAnswer()) {
            showAnswerButton.setVisibility(View.GONE);
            questionInput.setVisibility(View.GONE);
            showAnswerBottomButton.setVisibility(View.GONE);
            if ((type == 6 || type == 5)) {
                essayAnswerLayout.setVisibility(VISIBLE);
                answerLayout.setVisibility(GONE);
                askTeacherButton.setVisibility(VISIBLE);
                accuracyText.setVisibility(GONE);
            } else {
                essayAnswerLayout.setVisibility(GONE);
                answerLayout.setVisibility(VISIBLE);
                askTeacherButton.setVisibility(GONE);
                accuracyText.setVisibility(VISIBLE);

            }
            optionContainer.setEnabled(false);

            // Without canShowAnswer, only the user's choices are shown and the answer row stays
            // hidden.
            if (canShowAnswer) {
                optionContainer.setResultOptionStatus(question.getResultOptions());
                // The analysis comes from the cache when present, else from the server URL.
                String html2 = getCachedContent(2);
                String html3 = getCachedContent(2);
                if (TextUtils.isEmpty(html2)) {
                    analysisWebView.loadUrl(buildItemInfoUrl(2));
                } else {
                    analysisWebView.withTitle(html3).load();
                }
                questionExtLayout.setVisibility(View.VISIBLE);
                videoImage.setVisibility(questionData.hasVideo() ? VISIBLE : GONE);
                videoImage.setVisibility(questionData.hasVideo() ? VISIBLE : GONE);

                noteAdapter = new SimpleNoteAdapter(this, noteList);
                noteRecycler.setAdapter(noteAdapter);

                analysisWebView.setVisibility(View.VISIBLE);
                updateAdCover(true);
                analysisTitleLayout.setVisibility(VISIBLE);

                // Types 1, 2, 3 and 7 show the answer row; type 4 locks the input and hides
                // submit.
                if (type == 1 || type == 2 || type == 3 || type == 7) {
                    answerLayout.setVisibility(VISIBLE);
                } else if (type == 4) {
                    submitButton.setVisibility(View.GONE);
                    subjectiveInput.setEnabled(false);
                }

                String myAnswer = question.getAnswer(context);
                String currentCorrectAnswer = question.getCorrectAnswer(context);

                // Type 6 shows no correct-answer text.
                if (type != 6) {
                    correctAnswerText.setText(currentCorrectAnswer);
                } else {
                    correctAnswerText.setText("");
                }


                if (TextUtils.isEmpty(myAnswer)) {
                    myAnswerText.setText("未作答");
                    essayAnswerText.setText("你未留下任何答案...");
                } else {
                    myAnswerText.setText(myAnswer);
                    essayAnswerText.setText(myAnswer);
                }
                // The same exact string comparison as in showResultView decides between the right
                // and wrong icon.
                if (!currentCorrectAnswer.equals(myAnswer)) {
                    correctnessText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.icon_wrong_answer));
                } else {
                    correctnessText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.icon_right_answer));
                }

                updateCorrectnessIcon();

                String[] tags = question.getTagTitles();

                if (tags != null && tags.length != 0) {
                    knowledgeLayout.setVisibility(View.VISIBLE);
                    tagGroup.setTags(tags);
                } else {
                    knowledgeLayout.setVisibility(View.GONE);
                }
            } else {
                answerLayout.setVisibility(View.GONE);
                optionContainer.setUserOptionStatus(question.getCheckedOptions());
            }
            setCurrentQuestionAccuracy(true);
        } else {
            // Unanswered: options are enabled and re-marked with the user's choices, and every
            // result widget is hidden.
            setCurrentQuestionAccuracy(false);

            optionContainer.setEnabled(true);
            optionContainer.setUserOptionStatus(question.getCheckedOptions());

            answerLayout.setVisibility(View.GONE);
            analysisWebView.setVisibility(View.GONE);
            analysisTitleLayout.setVisibility(View.GONE);

            essayAnswerLayout.setVisibility(GONE);

            questionExtLayout.setVisibility(View.GONE);
            videoImage.setVisibility(View.GONE);
        }
        stemWebView.setEditable(false);
    }


    private int getWrapItemId() {
        return question.getItemId();
    }

    /**
     * Shows the more-notes button only when the list has more than two notes. Because onTaskBack
     * keeps at most three, this means exactly three: five fetched notes become three and the
     * button shows, while two notes hide it.
     */
    private void updateNoteCountVisibility() {
        if (lookMoreNotesButton == null) {
            return;
        }
        lookMoreNotesButton.setVisibility(noteList != null && noteList.size() > 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing for similar-knowledge tags. In the note, wrong or favor modes, read from static
     * flags on QuestionDoFragment, it hides the correctness icon and the user's answer and gives
     * the correct answer block a 15 dp left margin.
     */
    private void updateCorrectnessIcon() {
        if (isTagSimilarKnowledge) {
            return;
        }
        if (QuestionDoFragment.isNoteMode || QuestionDoFragment.isWrongMode || QuestionDoFragment.isFavorMode) {
            correctnessText.setVisibility(GONE);
            myAnswerLayout.setVisibility(GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(DensityUtil.dip2px(context, 15f), 0, 0, 0);
            correctAnswerLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Opens or closes the sub-question pager, reading the flag before flipping it at the end.
     * Closed to open shows the pager and answer input and, once the answer is shown, hides the
     * composite stem. Open to closed reverses that and hides the keyboard, which needs the context
     * to be an Activity. The outer listener gets key 48 with the old flag and the show-answer
     * state.
     */
    private void toggleSubQuestion() {
        if (isSubQuestionExpanded) {
            KeyboardUtil.hideKeyboard((Activity) context);
        }
        int position = subQuestionTabs.getSelectedTabPosition();
        // When the first tab is the selected one, its title view is marked selected here.
        if (position == 0) {
            View subQuestionTitle = subQuestionTabs.getTabAt(position).getCustomView().findViewById(R.id.tab_text);
            subQuestionTitle.setSelected(true);
        }
        sonsPager.setVisibility(isSubQuestionExpanded ? GONE : VISIBLE);
        questionInput.setVisibility(isSubQuestionExpanded ? GONE : VISIBLE);
        if (question.isShowAnswer()) {
            compositeWebView.setVisibility(isSubQuestionExpanded ? VISIBLE : GONE);
        }
        uiListener.update((short) 48, isSubQuestionExpanded, question.isShowAnswer());

        // Runs after the composite visibility change above, because the margin depends on it.
        updateToggleMargin();

        isSubQuestionExpanded = !isSubQuestionExpanded;
    }

    /**
     * A visible composite stem gives the toggle a negative 25 dp top margin, pulling it up over
     * the stem's bottom edge; a hidden stem resets the margin to zero. The cast requires the
     * toggle's parent to be a LinearLayout.
     */
    private void updateToggleMargin() {
        if (compositeWebView.getVisibility() == View.GONE) {
            ((LinearLayout.LayoutParams) subQuestionToggle.getLayoutParams()).setMargins(0, 0, 0, 0);
        } else {
            ((LinearLayout.LayoutParams) subQuestionToggle.getLayoutParams()).setMargins(0, DensityUtil.dip2px(context, -25f), 0, 0);
        }
    }

    /**
     * Hides the accuracy line when not visible. Otherwise the text is set from questionData's
     * correct rate and then from the question's own rate, so a non-empty question rate wins; data
     * "60%" with an empty question rate keeps 60%. The line is made visible only for types other
     * than 5 and 6.
     */
    private void setCurrentQuestionAccuracy(boolean visible) {

        if (accuracyText == null) {
            return;
        }

        if (!visible) {
            accuracyText.setVisibility(View.GONE);
            return;
        }

        if (questionData == null) {
            return;
        }

        if (!TextUtils.isEmpty(questionData.getCorrectRate())) {
            accuracyText.setText(String.format("全站正确率:%s", questionData.getCorrectRate()));
        }

        if (!TextUtils.isEmpty(question.getCorrectRate())) {
            accuracyText.setText(String.format("全站正确率:%s", question.getCorrectRate()));
        }
        if (question == null) {
            return;
        }
        int questionType = question.getType();
        if (questionType != 6 && questionType != 5) {
            accuracyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every child view by id and registers this view as their listener. The layout must
     * already be inflated into this view, and this must run before setQuestion. The write-note
     * button only gets a listener and is not kept in a field.
     */
    public void bindViews() {
        compositeLayout = (LinearLayout) findViewById(R.id.tk_composite_layout);
        subQuestionTabs = (TabLayout) findViewById(R.id.tl_child_question);
        subQuestionToggle = (FrameLayout) findViewById(R.id.fl_sub_question_toggle);
        subQuestionToggle.setOnClickListener(this);
        compositeWebView = (QuestionWebView) findViewById(R.id.tk_question_composite_webview);
        compositeWebView.setOnWebClickListener(this);
        sonsPager = (ViewPager) findViewById(R.id.tk_sons_viewpager);
        sonsPager.addOnPageChangeListener(this);
        alongLayout = (LinearLayout) findViewById(R.id.tk_along_layout);
        alongLayout.setOverScrollMode(OVER_SCROLL_NEVER);
        stemWebView = (QuestionWebView) findViewById(R.id.tk_question_stem_webview);
        stemWebView.setOnWebClickListener(this);
        adCover = (ImageView) findViewById(R.id.tk_iv_ad_cover);
        adCover.setOnClickListener(this);
        optionContainer = (OptionContainer) findViewById(R.id.tk_option_container);
        optionContainer.setOnCheckedChangedListener(this);
        videoImage = (ImageView) findViewById(R.id.tk_video_image);
        videoImage.setOnClickListener(this);
        answerLayout = (LinearLayout) findViewById(R.id.tk_answer_layout);
        myAnswerLayout = (LinearLayout) findViewById(R.id.ll_my_answer_text);
        correctAnswerLayout = (LinearLayout) findViewById(R.id.ll_correct_answer_text);
        myAnswerText = (TextView) findViewById(R.id.tk_my_answer_text);
        correctnessText = (TextView) findViewById(R.id.tv_isaright);
        correctAnswerText = (TextView) findViewById(R.id.tk_correct_answer_text);
        analysisTitleLayout = (LinearLayout) findViewById(R.id.ll_analysis_title);
        askTeacherButton = (TextView) findViewById(R.id.tv_ask_teacher);
        askTeacherButton.setOnClickListener(this);
        accuracyText = (TextView) findViewById(R.id.tv_accuracy);
        analysisWebView = (QuestionWebView) findViewById(R.id.tk_question_analysis_webview);
        analysisWebView.setOnWebClickListener(this);
        questionExtLayout = (LinearLayout) findViewById(R.id.tk_question_ext_layout);
        findViewById(R.id.tv_action_write_note).setOnClickListener(this);
        correctResponseLayout = findViewById(R.id.tk_ll_correct_response_filling);
        knowledgeLayout = (ConstraintLayout) findViewById(R.id.tk_cl_knowledge);
        tagGroup = (TagGroup) findViewById(R.id.tk_tag_group);
        tagGroup.setOnTagClickListener(this);
        subjectiveInput = (ErasableEditText) findViewById(R.id.tk_do_question_edittext);
        questionInput = (ErasableEditText) findViewById(R.id.et_question_input);
        submitButton = (TextView) findViewById(R.id.do_question_edittext_submit);
        submitButton.setOnClickListener(this);
        correctResponseDesc = (TextView) findViewById(R.id.desc_correct_response_filling);
        importText = (TextView) findViewById(R.id.tk_do_question_import_text);
        showAnswerButton = (TextView) findViewById(R.id.tv_show_answer);
        showAnswerButton.setOnClickListener(this);
        showAnswerBottomButton = (TextView) findViewById(R.id.tv_show_answer_bottom);
        showAnswerBottomButton.setOnClickListener(this);
        noteRecycler = (RecyclerView) findViewById(R.id.rv_note);
        noteRecycler.setLayoutManager(new LinearLayoutManager(context));
        lookMoreNotesButton = (TextView) findViewById(R.id.tv_look_more_notes);
        lookMoreNotesButton.setOnClickListener(this);
        essayAnswerLayout = (RelativeLayout) findViewById(R.id.rl_essay_answer_layout);
        essayFoldButton = (ImageButton) findViewById(R.id.ib_essay_answer_fold);
        essayFoldButton.setOnClickListener(this);
        essayAnswerText = (TextView) findViewById(R.id.tv_your_essay_answer);
    }

    /**
     * Forwards a tag click as key 8 with the click's int argument; the string is dropped.
     */
    @Override
    public void onTagClick(int tk_do_question_edittext, String s) {
        if (uiListener != null) {
            uiListener.update((short) 8, tk_do_question_edittext);
        }
    }

    /**
     * Handles events from the free-text input only. Key 107 is forwarded and key 4 disables
     * submit. Key 3 stores the trimmed text as the answer, marks the session changed, shows submit
     * when answers can't be shown, and enables submit.
     */
    @Override
    public void onEditEvent(View v, int key) {
        if (v.getId() == R.id.tk_do_question_edittext) {
            switch (key) {
                case 107:
                    if (uiListener != null) {
                        uiListener.update((short) 107);
                    }
                    break;
                case 4:
                    submitButton.setEnabled(false);
                    break;
                case 3:
                    question.setUserAnswer(subjectiveInput.getText().toString().trim());
                    ExamSession.getInstance().answerChanged = true;
                    if (!canShowAnswer) {
                        submitButton.setVisibility(VISIBLE);
                    }
                    submitButton.setEnabled(true);
                    break;
            }
        }
    }


    /**
     * Entry point for each bind: subscribes to the four event classes, stores the question,
     * prepares the shared answer input, hides the sons pager, parses questionData from the cached
     * info text and renders. Each call adds four more subscriptions, which are only dropped in
     * onDetachedFromWindow.
     */
    public void setQuestion(Question question, int questionIndex, int questionMode) {
        subscribeEvent(SlotIndex.class);
        subscribeEvent(TabIndex.class);
        subscribeEvent(PageIndex.class);
        subscribeEvent(NoteStatusEvent.class);
        this.question = question;
        this.questionIndex = questionIndex;
        this.questionMode = questionMode;

        // Types 5 and 6 show the answer input prefilled with the saved answer.
        if (this.question.getType() == 6 || this.question.getType() == 5) {
            questionInput.setVisibility(VISIBLE);
            questionInput.setText(this.question.getAnswer(context));
        } else {
            questionInput.setVisibility(GONE);
        }
        sonsPager.setVisibility(GONE);

        String html = HtmlCache.getInfoText(context, this.question.getItemId());
        // Notes are requested here only for a question whose answer is already shown.
        if (this.question.isShowAnswer()) {
            loadNotes();
        }

        this.questionData = Question.Data.parse(html);

        // A partnum of 0 is derived from the data: the select count when there are selects (four
        // selects give 4), else the part number in the parsed data.
        if (this.question.getPartnum() == 0) {
            List<Question.Select> selects = questionData.getSelects();
            if (selects == null || selects.size() <= 0) {
                this.question.setPartnum(questionData.getPartNum());
            } else {
                this.question.setPartnum(selects.size());
            }
        }
        // Detaches this view from the input during refreshQuestion, which calls setText on the
        // input, and reattaches it afterwards, so onEditEvent only sees events raised outside the
        // render.
        if (subjectiveInput != null) {
            subjectiveInput.setEventListener(null);
        }
        refreshQuestion();
        if (subjectiveInput != null) {
            subjectiveInput.setEventListener(this);
        }
    }

    /**
     * Records a choice from the option container. With canShowAnswer, an empty answer hides both
     * buttons and types 5 and 6 show the top button. Any other type shows only the bottom button
     * and returns early so the last line does not hide it. Without canShowAnswer, a non-empty
     * answer to type 1 or 3 reports key 1.
     */
    @Override
    public void onCheckedChanged(OptionContainer container, String answer) {
        question.setUserAnswer(answer);
        ExamSession.getInstance().answerChanged = true;
        if (canShowAnswer) {
            if (TextUtils.isEmpty(answer)) {
                showAnswerButton.setVisibility(View.GONE);
            } else if (question.getType() == 5 || question.getType() == 6) {
                showAnswerButton.setVisibility(VISIBLE);
            } else {
                showAnswerButton.setVisibility(View.GONE);
                showAnswerBottomButton.setVisibility(VISIBLE);
                return;
            }

            showAnswerBottomButton.setVisibility(View.GONE);
        } else {
            int type = question.getType();

            if ((type == 1 || type == 3) && uiListener != null && !TextUtils.isEmpty(question.getUserAnswer())) {
                uiListener.update((short) 1);
            }
        }
    }

    /**
     * Records an answer entered inside a stem web view, toggling the show-answer buttons the same
     * way as onCheckedChanged. Without canShowAnswer, types 1 and 3 report key 1 after 100 ms, and
     * only if the answer is still non-empty at that moment.
     */
    @Override
    public void onAnswerChanged(QuestionWebView webView, String answer) {
        question.setUserAnswer(answer);
        ExamSession.getInstance().answerChanged = true;
        if (canShowAnswer) {
            if (question.getType() == 5 || question.getType() == 6) {
                showAnswerButton.setVisibility(TextUtils.isEmpty(answer) ? View.GONE : VISIBLE);
                showAnswerBottomButton.setVisibility(View.GONE);
            } else {
                showAnswerButton.setVisibility(View.GONE);
                showAnswerBottomButton.setVisibility(TextUtils.isEmpty(answer) ? View.GONE : VISIBLE);
            }
        } else {
            final int type = question.getType();

            if ((type == 1 || type == 3) && uiListener != null) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(question.getUserAnswer())) {
                            uiListener.update((short) 1);
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * Subscribes handleEvent to events of the given class on the RequestScheduler bus. Each
     * subscription's disposable goes into disposables, which is created on first use; errors and
     * completion are ignored.
     */
    public void subscribeEvent(Class clazz) {
        RequestScheduler.getInstance().toObservable(clazz).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                if (disposables == null) {
                    disposables = new CompositeDisposable();
                }
                disposables.add(disposable);
            }

            @Override
            public void onNext(Object event) {
                handleEvent(event);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Disposes every subscription collected so far while keeping the container usable for later
     * ones.
     */
    public void unsubscribeEvents() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * Stores the clicked URL on the session and forwards it as key 140, both only when a listener
     * is set.
     */
    @Override
    public void onWebClick(QuestionWebView webView, String url) {
        if (uiListener != null) {
            ExamSession.getInstance().clickedUrl = url;
            uiListener.update((short) 140, url);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        Logger.logInfo("onAttachedToWindow" + getId());
        super.onAttachedToWindow();
    }

    /**
     * Routes clicks by view id. Most branches forward a key to the outer listener; submit,
     * show-answer and the fold button change local state.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_look_more_notes) {
            if (uiListener == null) {
                return;
            }
            uiListener.update((short) 4);
        } else if (id == R.id.tk_video_image) {
            if (uiListener != null) {
                uiListener.update((short) 32, questionData.getVideo());
            }
        } else if (id == R.id.do_question_edittext_submit) {
            // Submit stores the trimmed input. With canShowAnswer the question is re-rendered,
            // else key 1 goes to the listener; either way the button is hidden.
            question.setUserAnswer(subjectiveInput.getText().toString().trim());
            if (canShowAnswer) {
                refreshQuestion();
            } else {
                uiListener.update((short) 1);
            }
            submitButton.setVisibility(View.GONE);
        } else if (id == R.id.tv_ask_teacher) {
            if (uiListener == null) {
                return;
            }
            uiListener.update((short) 107);
        } else if (id == R.id.tv_show_answer || id == R.id.tv_show_answer_bottom) {
            // Marks the question answered and re-renders it in result mode before notifying and
            // reloading notes. Type 6 gets a single-space answer and the changed flag, which makes
            // its recorded answer non-empty. Child views do not report key 2.
            question.setShowAnswer(true);
            refreshQuestion();
            if (question.getType() == 6) {
                question.setUserAnswer(" ");
                ExamSession.getInstance().answerChanged = true;
            }
            if (!isChild && uiListener != null) {
                uiListener.update((short) 2);
            }
            loadNotes();
        } else if (id == R.id.tv_action_write_note) {
            // The note editor gets the first note when it belongs to the user, otherwise null, and
            // is opened for this item id.
            ItemNoteFragment.currentNote = noteList.size() > 0 && noteList.get(0).isMine() ? noteList.get(0) : null;
            Router.navigateWithId("/note/edit", question.getItemId());
        } else if (id == R.id.ib_essay_answer_fold) {
            // Each tap adds 180 degrees. A rotation that is a multiple of 360 sets the height to
            // WRAP_CONTENT (-2), anything else sets it to 0; from 0, one tap gives 180 and
            // collapses the text, and a second gives 360 and expands it.
            essayFoldButton.setRotation(essayFoldButton.getRotation() + 180);
            ViewGroup.LayoutParams layoutParam = essayAnswerText.getLayoutParams();
            layoutParam.height = essayFoldButton.getRotation() % 360 == 0 ? -2 : 0;
            essayAnswerText.setLayoutParams(layoutParam);
        } else if (id == R.id.fl_sub_question_toggle) {
            toggleSubQuestion();
        } else if (R.id.tk_iv_ad_cover == id) {
            if (question != null) {
                AdActionHandler.handleAd(question.mTkAdBean);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops all event subscriptions so a detached view no longer reacts; they come back only
        // when setQuestion runs again.
        unsubscribeEvents();
        Logger.logInfo("onDetachedFromWindow" + getId());
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the question's displayed son index and the session's current question in step with the
     * pager; the note-status branch of handleEvent compares against that current question.
     */
    @Override
    public void onPageSelected(int position) {
        question.setCurrentDisplaySonIndex(position);
        ExamSession.getInstance().currentQuestion = question.getSons().get(position);
    }

    /**
     * Reselecting a tab reopens the pager on that son, loads the son's answer into the shared
     * input and reports key 48. Once the answer is shown, the composite stem is hidden.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        isSubQuestionExpanded = true;
        sonsPager.setVisibility(VISIBLE);
        questionInput.setVisibility(VISIBLE);
        TextView subQuestionTitle = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
        if (subQuestionTitle != null) {
            subQuestionTitle.setSelected(true);
        }
        sonsPager.setCurrentItem(tab.getPosition());

        Question subQuestion = question.getSons().get(tab.getPosition());
        questionInput.setText(subQuestion.getMyAnswer(context));
        if (question.isShowAnswer()) {
            compositeWebView.setVisibility(GONE);
            uiListener.update((short) 48, false, true);
        } else {
            uiListener.update((short) 48, false, false);
        }
        updateToggleMargin();
    }

    /**
     * Same steps as onTabReselected, wrapped so that any exception, such as a tab without a custom
     * view, is printed instead of thrown.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        try {
            isSubQuestionExpanded = true;
                sonsPager.setVisibility(VISIBLE);
                questionInput.setVisibility(VISIBLE);
                View title = tab.getCustomView().findViewById(R.id.tab_text);
                title.setSelected(true);
                sonsPager.setCurrentItem(tab.getPosition());
                Question subQuestion = question.getSons().get(tab.getPosition());
                questionInput.setText(subQuestion.getMyAnswer(context));
            if (question.isShowAnswer()) {
                compositeWebView.setVisibility(GONE);
                uiListener.update((short) 48, false, true);
            } else {
                uiListener.update((short) 48, false, false);
            }
                updateToggleMargin();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Handles the callback of the NoteList task started with key 16; other keys are ignored.
     */
    @Override
    public void onTaskBack(short key) {
        if (key == 16) {
            // While a newer load is still pending, this callback belongs to a replaced task and is
            // skipped, so only the newest load fills the list.
            if (pendingNoteLoads > 1) {
                pendingNoteLoads--;
                return;
            }
            // With two overlapping loads the counter is 2: the first callback lowers it to 1 and
            // returns, and the second resets it here and fills the list.
            pendingNoteLoads = 0;
            // A missing task or a status other than 100 or 0 empties the list. Otherwise the
            // fetched notes replace the list, or an empty or null result empties it.
            if (noteTask == null || noteTask.status != 100 && noteTask.status != 0) {
                noteList.clear();
                if (null != noteAdapter) {
                    noteAdapter.notifyDataSetChanged();
                }
            } else {
                List<Note> notes = noteTask.notes;
                if (notes == null || notes.size() == 0) {
                    noteList.clear();
                    if (null != noteAdapter) {
                        noteAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Only the first three notes are kept, matching the position limit in
                    // handleEvent and the more-notes rule.
                    if(notes.size() > 3){
                        notes = notes.subList(0,3);
                    }
                    noteList.clear();
                    noteList.addAll(notes);
                    if (null != noteAdapter) {
                        noteAdapter.notifyDataSetChanged();
                    }
                }
            }
            noteTask = null;
            updateNoteCountVisibility();
        }
    }

    public void setCanShowAnswer(boolean canShowAnswer) {
        this.canShowAnswer = canShowAnswer;
    }

    public void setIsChild(boolean isChild) {
        this.isChild = isChild;
    }

    public void setIsTagSimilarKnowledge(boolean flag) {
        isTagSimilarKnowledge = flag;
    }

    public void setUIEventListener(UIEventListener listener) {
        uiListener = listener;
    }

    /**
     * Receives keys from child components that were given this view as listener, such as the note
     * adapter and the sons pager adapter. Key 1 advances the sons pager, the other listed keys are
     * forwarded to the outer listener when one is set, and unlisted keys are ignored.
     */
    @Override
    public void update(short key, Object... args) {
        switch (key) {
            case 1:
                int index = sonsPager.getCurrentItem();
                if (question.getSons() == null) {
                    return;
                }
                // Advances only when a later son exists: with three sons, index 1 moves to 2 and
                // index 2 stays.
                if (index < question.getSons().size() - 1) {
                    sonsPager.setCurrentItem(index + 1);
                }
                break;
            case 4:
                if (uiListener != null) {
                    uiListener.update((short) 4);
                }
                break;
            case 8:
                if (uiListener == null) {
                    return;
                }

                // The count defaults to 0 when args is empty or its first element is not an
                // Integer.
                int count = 0;
                try {
                    count = (int) args[0];
                } catch (Exception e) {
                }
                uiListener.update((short) 8, count);
                break;
            case 32:
                if (uiListener == null) {
                    return;
                }
                // Key 32 is re-sent with the parsed video data, whatever arguments came in.
                uiListener.update((short) 32, questionData.getVideo());
                break;
            case 41:
                if (uiListener == null) {
                    return;
                }
                uiListener.update((short) 41);
                break;
            case 100:
                if (uiListener == null) {
                    return;
                }
                uiListener.update((short) 100);
                break;
            case 107:
                if (null == uiListener) {
                    return;
                }
                uiListener.update((short) 107, new Object[0]);
                break;
            case 140:
                if (uiListener == null) {
                    return;
                }
                uiListener.update((short) 140);
                break;
            case 108:
                if (null == uiListener) {
                    return;
                }
                uiListener.update((short) 108, new Object[0]);
                break;
        }
    }
}
