/*
 * Shows the result summary after a submission, using allQuestions, wrongQuestions and shareInfo
 * read from ExamSession in onInit. The right count is the total minus the wrong count. showResult
 * fills a grid that shows answers, treats undone questions as wrong, and picks a smile or sad look
 * at a 60 percent threshold. The buttons and grid cells call openAnalysis, which renumbers the
 * chosen list, writes it and the navigation fields into the session, and sends UI event 5. The
 * top-right button shares through a router-provided service.
 */
package com.belrefen.tiku.fragment;

import android.annotation.TargetApi;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.share.ShareIService;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.app.AppEnvironment;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.adapter.SubmitGridAdapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.ShareInfo;
import com.belrefen.util.FileUtil;
import com.belrefen.util.StringUtil;

import java.io.File;
import java.util.List;

/**
 * 答题汇总
 */
public class AnswerSheetFragment extends BaseUiFragment implements View.OnClickListener,AdapterView.OnItemClickListener {


    private ScrollLessGridView analysisGrid;
    private Button analysisAllButton;
    private Button wrongButton;

    private List<Question> allQuestions;
    private List<Question> wrongQuestions;
    private SubmitGridAdapter analysisAdapter;
    private ImageView faceImage;
    private TextView resultText;
    private TextView rightCountText;
    private TextView totalCountText;
    private LinearLayout topLayout;

    /**
     * Both counts are set in onInit before showResult runs.
     */
    private int totalCount = 0;
    private int rightCount = 0;
    private ShareInfo shareInfo;

    /**
     * Integer percentage: 7 right of 12 gives 700 / 12 = 58, which is sad, while 8 of 12 gives 66,
     * which is smile. totalCount is nonzero here because onInit finishes on an empty list.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showResult() {
        analysisAdapter = new SubmitGridAdapter(allQuestions);
        analysisAdapter.setShowAnswer(true);
        analysisAdapter.setUndoAsWrong(true);
        analysisGrid.setAdapter(analysisAdapter);
        rightCountText.setText(getString(R.string.tk_num_size, "" + rightCount));
        totalCountText.setText(getString(R.string.tk_num_size, "" + totalCount));
        if (rightCount * 100 / totalCount >= 60) {
            topLayout.setBackgroundResource(R.drawable.gen_maincolor_press);
            faceImage.setImageResource(R.drawable.tk_face_smile);
            resultText.setText(getString(R.string.tk_face_smile));
        } else {
            GradientDrawable gd = new GradientDrawable();
            gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            // The failing result gets a left-to-right three-color gradient in place of the main
            // color background.
            int[] colors = new int[]{0xfffecc39, 0xffffaa43, 0xffff8a4a};
            gd.setColors(colors);
            topLayout.setBackgroundDrawable(gd);
            faceImage.setImageResource(R.drawable.tk_face_sad);
            resultText.setText(getString(R.string.tk_face_sad));
        }
        // With no wrong questions there is nothing to review, so the wrong-answers button is
        // disabled.
        if (rightCount == totalCount) {
            wrongButton.setEnabled(false);
        }

    }

    /**
     * Returns when the list is null, which can happen for wrongQuestions. Each question's index is
     * rewritten to its position in this list; for example, a wrong list of 3 gets 0, 1, 2. The
     * list then replaces the session allQuestions, together with jumpIndex, pendingMode 130,
     * flowState 78 and state 103, before UI event 5 is sent.
     */
    private void openAnalysis(List<Question> list, int selectIndex) {
        if (list == null) {
            return;
        }
        ExamSession.getInstance().jumpIndex = selectIndex;
        ExamSession.getInstance().pendingMode = 130;
        int len = list.size();
        for (int i = 0; i < len; i++) {
            list.get(i).setIndexInList(i);
        }
        ExamSession.getInstance().allQuestions = list;
        ExamSession.getInstance().flowState = 78;
        ExamSession.state = 103;
        sendUIEvent((short) 5);
    }

    /**
     * Returns silently if any piece is missing: share info, the activity, a non-empty URL, the
     * share service, or the app_icon.png file in the disk cache "img" directory. The analytics
     * event is logged only after the share call.
     */
    private void share() {
        if (shareInfo == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        final String shareUrl = shareInfo.getShareUrl();
        if (StringUtil.isEmptyOrNull(shareUrl)) {
            return;
        }
        ShareIService service = Router.getService(ShareIService.class);
        if (service == null) {
            return;
        }
        File file = new File(FileUtil.getDiskCacheDir(mActivity, "img"), "app_icon.png");
        if (!file.exists()) {
            return;
        }
        service.share(mActivity, shareUrl, file.getAbsolutePath(), shareInfo.getShareTitle(),
                shareInfo.getShareContent());
        Analytics.onEvent(mActivity,"report_share");
    }

    @Override
    protected int getBody() {
        return R.layout.tk_fm_answer_sheet;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.gen_btn_topright) {
            share();
        } else if (id == R.id.tk_analysis_all) {
            openAnalysis(allQuestions, 0);
        } else if (id == R.id.tk_analysis_wrong) {
            openAnalysis(wrongQuestions, 0);
        }
    }

    /**
     * Clears the session allQuestions, which openAnalysis may have replaced with the wrong list.
     */
    @Override
    public void onClose() {
        ExamSession.getInstance().allQuestions = null;
    }

    @Override
    public void onInit() {

        // 使标题栏避开状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View llLayout = root.findViewById(R.id.title_gen);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            llLayout.setLayoutParams(layoutParams);
        }

        topLayout = (LinearLayout) root.findViewById(R.id.tk_sheet_top_layout);
        faceImage = (ImageView) root.findViewById(R.id.tk_face_img);
        resultText = (TextView) root.findViewById(R.id.tk_result_text);
        rightCountText = (TextView) root.findViewById(R.id.tk_num_right);
        totalCountText = (TextView) root.findViewById(R.id.tk_num_size);
        analysisGrid = (ScrollLessGridView) root.findViewById(R.id.tk_analysis_grid);
        analysisGrid.setOnItemClickListener(this);
        analysisAllButton = (Button) root.findViewById(R.id.tk_analysis_all);
        analysisAllButton.setOnClickListener(this);
        wrongButton = (Button) root.findViewById(R.id.tk_analysis_wrong);
        wrongButton.setOnClickListener(this);

        // Rounded gradient for the wrong-answers button; the radius is 20 scaled by screen
        // density.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(20.0f * AppEnvironment.density);
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        int[] colors = new int[]{0xfffecc39, 0xffffaa43, 0xffff8a4a};
        gd.setColors(colors);
        wrongButton.setBackgroundDrawable(gd);

        root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        root.findViewById(R.id.gen_btn_topright).setOnClickListener(this);

        allQuestions = ExamSession.getInstance().allQuestions;
        wrongQuestions = ExamSession.getInstance().wrongQuestions;
        shareInfo = ExamSession.getInstance().shareInfo;

        // Finishing here on a null or empty list keeps totalCount nonzero for the percentage in
        // showResult.
        if (allQuestions == null || allQuestions.size() == 0) {
            finish();
            return;
        }
        totalCount = allQuestions.size();
        // wrongQuestions is dereferenced here, so it must be non-null whenever allQuestions has
        // items.
        rightCount = totalCount - wrongQuestions.size();
        showResult();
    }

    /**
     * Opens the analysis of all questions, starting at the tapped cell.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openAnalysis(allQuestions, position);
    }
}
