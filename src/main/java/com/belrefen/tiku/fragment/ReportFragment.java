/*
 * Shows the result report for the exam held in the ExamSession singleton. onInit binds the views
 * and starts a TestReportTask, and onTaskBack then fills in the score, time, rank, answer sheet
 * and weak-point tags. Every request started here reports back through onTaskBack with its own
 * short event code: 1 report, 2 tag recommendation, 3 survey lookup, 4 survey answer, 512 and 1024
 * redo. Most actions hand off by writing ExamSession fields and then sending a UI event. Many
 * handlers read reportTask, so they assume loadReport has already run.
 */
package com.belrefen.tiku.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppFlags;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.share.ShareIService;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.ui.ScrollLessListView;
import com.belrefen.common.ui.TagGroup;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.adapter.SubmitListAdapter;
import com.belrefen.tiku.cache.ScreenshotHelper;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.Recommend;
import com.belrefen.tiku.request.AddCollectionTask;
import com.belrefen.tiku.request.CollectionRequest;
import com.belrefen.tiku.request.ExportPaperRequest;
import com.belrefen.tiku.request.LikeItemRequest;
import com.belrefen.tiku.request.RepeatExam;
import com.belrefen.tiku.request.TestReportTask;
import com.belrefen.tiku.widget.BottomSurveyDialog;
import com.belrefen.util.FileUtil;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.StatusBarHelper;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportFragment extends BaseUiFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, TagGroup.OnTagClickListener, TaskCallback, UIEventListener {

    /**
     * 获取用户的报告
     */
    private short reportEvent = 1;

    private TextView scoreText, paperTitleText, avgScoreText, beatText, rankText, doTimeText;
    /**
     * Height of the score header, read after the first layout and passed to the screenshot capture
     * when sharing; it stays 0 until layout has happened.
     */
    private int shortcutHeight;
    private RelativeLayout scoreShortcutLayout;

    private ScrollView scrollView;

    private TextView personalPaperView, analysisAllView, analysisWrongView, shareView;

    /**
     * Both lists come from the report task, and either may be null, which openAnalysis treats as a
     * no-op.
     */
    private List<Question> questions, wrongQuestions;

    private TagGroup tagGroup;

    private TextView redoButton;

    private TestReportTask reportTask;

    private CollectionRequest feedbackTask;

    private LikeItemRequest recommendTask;

    private LinearLayout rankLayout;

    /**
     * Set when the redo button is tapped and cleared in onResume, which then reloads the report.
     */
    private boolean redoPending;

    private ExportPaperRequest paperFetchTask;

    private RepeatExam paperLoadTask;

    /**
     * 获取当前考试的报告
     */
    private void loadReport() {
        showProgressDialog();
        // The report is looked up by the paper id and paper log id read from ExamSession at call
        // time; the result arrives in onTaskBack under reportEvent.
        reportTask = new TestReportTask(this, reportEvent,
                ExamSession.getInstance().paperId, ExamSession.getInstance().paperLogId);
        reportTask.start();
    }


    /**
     * Two-step survey: type 1 asks about overall satisfaction, and a dissatisfied answer sends
     * that answer and opens a type 2 dialog asking which part fell short. Each answer goes through
     * sendSurvey. The follow-up answers open the feedback page only when type is 2, and a
     * dissatisfied answer on a type 3 dialog does nothing.
     */
    private void showSurveyDialog(String title, final int type) {
        BottomSurveyDialog surveyDialog = new BottomSurveyDialog(mActivity, false, true);
        surveyDialog.setQuestion(title);
        surveyDialog.setType(type);
        surveyDialog.setSurveyListener(new BottomSurveyDialog.SurveyDialogListener() {
            @Override
            public void onDissatisfied() {
                if (type == 3) {
                    return;
                }
                sendSurvey("如何评价本次做题体验？", "不满意");
                showSurveyDialog("你对哪块不满意？", 2);
            }

            @Override
            public void onSatisfied() {
                sendSurvey("如何评价本次做题体验？", "满意");
            }

            @Override
            public void onOperationDissatisfied() {
                sendSurvey("你对哪块不满意？", "操作体验");
                if (type == 2) {
                    openFeedback();
                }
            }

            @Override
            public void onQualityDissatisfied() {
                sendSurvey("你对哪块不满意？", "题目质量");
                if (type == 2) {
                    openFeedback();
                }
            }

            @Override
            public void onAllDissatisfied() {
                sendSurvey("你对哪块不满意？", "都不满意");
                if (type == 2) {
                    openFeedback();
                }
            }
        });
        surveyDialog.show();
    }

    /**
     * 提交用户反馈
     */
    private void sendSurvey(String key, String value) {
        // Started with event 4, which onTaskBack has no branch for, so its result is not acted on;
        // it reads reportTask.title, so the report task must already exist.
        new AddCollectionTask(this, (short) 4, "paper", ExamSession.getInstance().paperId + "", key, value, reportTask.title).start();
    }

    /**
     * 打开问卷反馈页面
     */
    private void openFeedback() {
        // The query carries the student, paper and product ids; the paper title is URI-encoded
        // because it can hold spaces or non-ASCII characters.
        Router.toH5(getFeedbackBaseUrl() + "sec-feedback?student_id=" + UserInfo.getInstance().getStudentId()
                + "&partner_key=paper&partner_id=" + ExamSession.getInstance().paperId + "&partner_name=" + Uri.encode(reportTask.title)
                + "&project_id=" + UserInfo.getInstance().getProductId(), "", (byte) 3);
    }

    // 按环境选择反馈页面的地址
    private String getFeedbackBaseUrl() {
        // Test builds pick between two hosts by the pre-environment flag; all other builds use the
        // third host.
        if (AppFlags.testEnabled) {
            if (com.belrefen.EnvConfig.preEnv) {
                return "http://pre-fund.example/";
            }
            return "http://t-fund.example/";
        }
        return "http://fund.example/";
    }

    /**
     * Answer-sheet questions keyed by question type, rebuilt by initAnswerSheet each time the
     * report loads.
     */
    private ArrayMap<Integer, List<Question>> questionGroups;

    private ScrollLessListView answerSheetList;

    private SubmitListAdapter questionAdapter;

    private void openAnalysis(List<Question> list, int index) {
        if (list == null)
            return;

        // jumpIndex is the position in the opened list to start from.
        ExamSession.getInstance().jumpIndex = index;
        ExamSession.getInstance().source = 130;
        // Each question gets its position in this list, so indexes refer to the list being opened,
        // not the whole paper; e.g. the third wrong question gets index 2.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIndexInList(i);
        }
        ExamSession.getInstance().allQuestions = list;
        ExamSession.getInstance().lastEvent = 78;
        ExamSession.state = 103;
        // Sent last, after every session field above has been written.
        sendUIEvent((short) 5);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object object = adapterView.getItemAtPosition(position);
        // Only Recommend rows react; the item is stored in ExamSession, and type 3 items send UI
        // event 135 while every other type sends 134.
        if (object instanceof Recommend) {
            Recommend item = (Recommend) object;
            ExamSession.getInstance().recommend = item;
            if (item.getType() != 3) {
                sendUIEvent((short) 134);
            } else {
                sendUIEvent((short) 135);
            }
        }
    }

    private void redoPaper() {
        MockPaper paper = createMockPaper();
        // canGoOn 0 is the case where the button reads "继续" (see onTaskBack), and it fetches the
        // existing paper log with event 512; any other value starts a repeat of the paper with
        // event 1024.
        if (reportTask.canGoOn == 0) {
            showProgressDialog();
            paperFetchTask = new ExportPaperRequest(this, (short) 512, paper.pdId, paper.pdlid);
            paperFetchTask.start();
        } else {
            showProgressDialog();
            paperLoadTask = new RepeatExam(this, (short) 1024, paper.pdId);
            paperLoadTask.start();
        }
    }

    /**
     * Builds the MockPaper from the loaded report and, as a side effect, stores it in ExamSession
     * together with the paper type and title.
     */
    private MockPaper createMockPaper() {
        MockPaper paper = new MockPaper();
        paper.paperTitle = reportTask.title;
        paper.pdId = ExamSession.getInstance().paperId;
        paper.pdlid = reportTask.getPaperLogId();
        paper.stuStatus = reportTask.canGoOn;

        ExamSession.getInstance().mockPaper = paper;
        ExamSession.getInstance().paperType = reportTask.paperType;
        ExamSession.getInstance().paperTitle = paper.paperTitle;
        return paper;
    }

    @Override
    public void onTagClick(int position, String tag) {
        showProgressDialog();
        // position indexes weakTags directly because onTaskBack added the tag labels in the same
        // order.
        Question.Tag t = reportTask.weakTags.get(position);
        recommendTask = new LikeItemRequest(this, (short) 2, reportTask.getPaperLogId(), t.getId());
        recommendTask.start();
    }

    private String shareUrl;
    private String shareTitle;

    @Override
    protected int getBody() {
        return R.layout.tk_fm_report;
    }

    private ImageView backButton;

    @Override
    @SuppressLint("NewApi")
    public void onInit() {
        // Binds views and listeners, then starts loading the report; the rest of the screen is
        // filled in when onTaskBack receives the result.
        StatusBarHelper.setLightMode(mActivity, true);
        Analytics.onEvent(mActivity, "tk_report");
        backButton = root.findViewById(R.id.gen_btn_topleft);
        backButton.setOnClickListener(this);

        scrollView = root.findViewById(R.id.sv);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setVerticalScrollBarEnabled(false);

        // header
        scoreText = root.findViewById(R.id.tk_report_score_text);
        paperTitleText = root.findViewById(R.id.tk_report_paper_title);
        avgScoreText = root.findViewById(R.id.tk_report_avg_text);
        beatText = root.findViewById(R.id.tk_report_beat_text);
        rankText = root.findViewById(R.id.tk_report_rank_text);
        doTimeText = root.findViewById(R.id.tk_report_tv_doquestion_time);

        scoreShortcutLayout = root.findViewById(R.id.rl_score_shortcut);
        personalPaperView = root.findViewById(R.id.tv_personal_paper);
        rankLayout = root.findViewById(R.id.ll_rank);

        analysisAllView = root.findViewById(R.id.tk_report_analysis_all);
        analysisAllView.setOnClickListener(this);

        analysisWrongView = root.findViewById(R.id.tk_report_analysis_wrong);
        analysisWrongView.setOnClickListener(this);

        shareView = root.findViewById(R.id.tv_share_performance);
        shareView.setOnClickListener(this);

        // bottom
        tagGroup = root.findViewById(R.id.tk_tag_group);
        tagGroup.setOnTagClickListener(this);

        redoButton = root.findViewById(R.id.tk_redo_btn);
        redoButton.setOnClickListener(this);
        // The redo button is hidden for paper types 20 and 21.
        redoButton.setVisibility(ExamSession.getInstance().paperType == 21 || ExamSession.getInstance().paperType == 20 ? View.GONE
                : View.VISIBLE);

        answerSheetList = root.findViewById(R.id.sllv_answer_sheet);

        // The header's height is only known after layout, so it is read in the first global layout
        // pass, and the listener then removes itself so later passes skip it.
        scoreShortcutLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                shortcutHeight = scoreShortcutLayout.getHeight();
                scoreShortcutLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        loadReport();
        // The id has already been passed to the task's constructor above; any later loadReport
        // call, such as the one in onResume, passes the reset value.
        ExamSession.getInstance().paperLogId = 0;
    }

    @Override
    public void onTaskBack(short event) {
        String message;
        if (event == reportEvent) {
            hideProgressDialog();
            // Status 100 is the success case; any other status only shows the task's error
            // message.
            if (reportTask.status == 100) {
                shareUrl = reportTask.shareUrl;
                shareTitle = reportTask.shareName;
                // The survey state is queried (event 3) only when the session's last event is 80.
                if (ExamSession.getInstance().lastEvent == 80) {
                    feedbackTask = new CollectionRequest(this, (short) 3, "paper", ExamSession.getInstance().paperId + "",
                            "如何评价本次做题体验？");
                    feedbackTask.start();
                }
                // costTimes is in seconds and is split into zero-padded h:mm:ss. For example, 3725
                // gives s = 5, m = 62, mm = 2 and h = 1, which shows as 01:02:05. Zero or a
                // negative value keeps 00:00:00.
                int time = reportTask.costTimes;
                String hour = "00";
                String mins = "00";
                String seconds = "00";
                if (time > 0) {
                    long s = time > 59 ? time % 60 : time;
                    long m = time / 60;
                    long mm = m > 59 ? m % 60 : m;
                    long h = m / 60;
                    h = h > 0 ? h : 0;
                    if (h < 10) {
                        hour = "0" + h + "";
                    } else {
                        hour = h + "";
                    }
                    if (mm < 10) {
                        mins = "0" + mm + "";
                    } else {
                        mins = mm + "";
                    }
                    if (s < 10) {
                        seconds = "0" + s + "";
                    } else {
                        seconds = s + "";
                    }
                }
                // The share button only appears when the report has a share URL.
                if (StringUtil.isEmptyOrNull(shareUrl)) {
                    shareView.setVisibility(View.GONE);
                } else {
                    shareView.setVisibility(View.VISIBLE);
                }
                paperTitleText.setText(reportTask.title);
                doTimeText.setText(String.format("考试用时：%s:%s:%s", hour, mins, seconds));
                if (reportTask.paperType == 3 || reportTask.paperType == 4) {
                    rankLayout.setVisibility(View.VISIBLE);
                }
                avgScoreText.setText(reportTask.avgScore);
                beatText.setText(String.format(Locale.CHINA, "%d%%", reportTask.difficulty));
                rankText.setText(String.format(Locale.CHINA, "%d", reportTask.partNum));
                // Paper types 3 and 4 show the raw score and the rank row; other types show
                // accuracy as a percent and hide the rank.
                if (reportTask.paperType == 3 || reportTask.paperType == 4) {
                    scoreText.setText(reportTask.userScore);
                    personalPaperView.setVisibility(View.GONE);
                    rankLayout.setVisibility(View.VISIBLE);
                } else {
                    scoreText.setText(String.format(Locale.CHINA, "%d%%", reportTask.accuracy));
                    personalPaperView.setVisibility(View.VISIBLE);
                    rankLayout.setVisibility(View.GONE);
                }
                // The label matches redoPaper's branch: 0 continues the paper, and any other value
                // redoes it.
                redoButton.setText(reportTask.canGoOn == 0 ? "继续" : "重做");
                wrongQuestions = reportTask.wrongQuestions;
                // With no wrong questions, the wrong-only analysis button is disabled.
                if (wrongQuestions == null || wrongQuestions.size() == 0) {
                    analysisWrongView.setEnabled(false);
                }
                questions = reportTask.allQuestions;
                initAnswerSheet();
                // Labels are collected in weakTags order so that onTagClick can map a position
                // back to its tag.
                if (reportTask != null && reportTask.weakTags != null && reportTask.weakTags.size() > 0) {
                    tagGroup.setVisibility(View.VISIBLE);
                    List<String> tags = new ArrayList<>();
                    for (Question.Tag tag : reportTask.weakTags) {
                        tags.add(tag.getTitle());
                    }
                    tagGroup.setTags(tags);
                } else {
                    root.findViewById(R.id.tk_report_empty_recommend).setVisibility(View.VISIBLE);
                    tagGroup.setVisibility(View.GONE);
                }

            } else {
                message = reportTask.errorMessage;
                toast(message);
            }
        } else if (event == 3) {
            // The satisfaction dialog opens only when the lookup does not report success.
            if (!feedbackTask.isSuccess()) {
                showSurveyDialog("如何评价本次做题体验？", 1);
            }
        } else if (event == 2) {
            hideProgressDialog();
            // A non-empty list is a success: the session is backed up, its questions are replaced
            // with the recommended items, paper type is set to -1 and practice starts through UI
            // event 5. Status 104 or 105 shows the logout message and sends UI event 100.
            if (recommendTask.items != null && recommendTask.items.size() > 0) {
                ExamSession.getInstance().backup();
                ExamSession.loaded = true;
                ExamSession.getInstance().source = 133;
                ExamSession.getInstance().paperType = -1;
                ExamSession.state = 103;
                ExamSession.getInstance().allQuestions = recommendTask.items;
                sendUIEvent((short) 5);
            } else if (recommendTask.status == 104
                    || recommendTask.status == 105) {
                toast(R.string.gen_logout);
                sendUIEvent((short) 100);
            } else {
                message = recommendTask.message;
                toast(message);
            }
        } else if (event == 512) {
            hideProgressDialog();
            // Both redo paths load the returned questions into the session, mark it as a redo and
            // close this report.
            ExamSession.getInstance().loadQuestions(paperFetchTask.questions, this);
            ExamSession.getInstance().isRedo = true;
            finish();
        } else if (event == 1024) {
            hideProgressDialog();
            ExamSession.getInstance().loadQuestions(paperLoadTask.questions, this);
            ExamSession.getInstance().isRedo = true;
            finish();
        }
    }

    @Override
    public void update(short event, Object... args) {
        // Event 129 carries the tapped answer-sheet position in args[0], which is used as the
        // start index into the full question list.
        if (event == 129) {
            int index = (int) args[0];
            openAnalysis(questions, index);
        }
    }

    @Override
    public void onClose() {
        // Releases every request this fragment may have started, and resets lastEvent so the
        // lastEvent == 80 survey check fails for a later report unless that event is set again.
        ReleaseUtil.releaseTask(reportTask);
        ReleaseUtil.releaseTask(feedbackTask);
        ReleaseUtil.releaseTask(recommendTask);
        ReleaseUtil.releaseTask(paperFetchTask);
        ReleaseUtil.releaseTask(paperLoadTask);
        ExamSession.getInstance().lastEvent = -1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.tk_report_analysis_all) {
            openAnalysis(questions, 0);
        } else if (id == R.id.tk_report_analysis_wrong) {
            openAnalysis(wrongQuestions, 0);
        } else if (id == R.id.tk_redo_btn) {
            // redoPending makes onResume reload the report when this fragment is shown again.
            redoPending = true;
            redoPaper();
        } else if (id == R.id.tv_share_performance) {
            // Scrolls to the top and hides the back button only while the screenshot is taken, so
            // the capture starts at the header and leaves the button out.
            scrollView.scrollTo(0, 0);
            backButton.setVisibility(View.GONE);
            Boolean b = ScreenshotHelper.capture(getActivity(), shortcutHeight);
            backButton.setVisibility(View.VISIBLE);
            // The Boolean result is unboxed here, and sharing runs only when it is true.
            if (b) {
                shareReport();
            }
        }
    }

    /**
     * Returns without sharing when any piece is missing: the activity, the share URL, the share
     * service, or report.png in the "img" disk cache directory. Otherwise it shares the URL with
     * that image and logs an analytics event.
     */
    private void shareReport() {
        String url = shareUrl;
        if (mActivity == null) {
            return;
        }
        if (StringUtil.isEmptyOrNull(url)) {
            return;
        }
        ShareIService shareService = Router.getService(ShareIService.class);
        if (shareService == null) {
            return;
        }
        File file = new File(FileUtil.getDiskCacheDir(mActivity, "img"), "report.png");
        if (!file.exists()) {
            return;
        }
        shareService.share(mActivity, url, file.getAbsolutePath(), getString(R.string.tk_share_title), shareTitle);
        Analytics.onEvent(mActivity, "report_share");
    }

    private void initAnswerSheet() {
        // The map is reset even when questions is null, and in that case no adapter is set.
        questionGroups = new ArrayMap<>();
        if (questions == null)
            return;
        Question question;
        List<Question> list;
        // Groups questions by type, and each group keeps the list order; e.g. types 1, 1, 2 give
        // group 1 = [q0, q1] and group 2 = [q2].
        for (int i = 0, n = questions.size(); i < n; ++i) {
            question = questions.get(i);
            if (questionGroups.containsKey(question.getType())) {
                list = questionGroups.get(question.getType());
            } else {
                list = new ArrayList<>();
                questionGroups.put(question.getType(), list);
            }
            list.add(question);
        }
        questionAdapter = new SubmitListAdapter(mActivity, questionGroups, this);
        answerSheetList.setAdapter(questionAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag before reloading means each redo tap leads to a single reload.
        if (redoPending) {
            redoPending = false;
            loadReport();
        }
    }
}
