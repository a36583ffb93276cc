/*
 * Shows the title of one tag of ExamSession's current question, picked by the "id" extra injected
 * into tagIndex. Tapping close or the container goes through canGoBack and finishes. The similar
 * button starts a LikeItemRequest with id 100 for the question's item id and the tag's id. A
 * non-empty result backs up the exam session and replaces its question list. It then routes to
 * "/tiku/" with key 103. An empty result routes to login on status 104 or 105 and otherwise shows
 * the request's message.
 */
package com.belrefen.tiku.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.arouter.Router;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.LikeItemRequest;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;

import java.util.List;

@Route(path = "/tiku/tag")
public class TagDisplayActivity extends BaseActivity implements View.OnClickListener, TaskCallback {

    @Override
    protected void releaseResources() {
    }

    /**
     * Clears ExamSession.loaded and releases any pending similar-question request before the
     * default back handling; the close clicks call this too.
     */
    @Override
    public boolean canGoBack() {
        ExamSession.loaded = false;
        ReleaseUtil.releaseAll(
                similarTask
        );
        return super.canGoBack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tk_fm_tag_display;
    }

    // 封装用的数据
    private Question question;
    private List<Question.Tag> tags;

    // 封装用的控件
    private TextView titleText;
    private ImageView closeButton;

    private LikeItemRequest similarTask;

    /**
     * Filled by ARouter from the "id" extra and clamped into the tag list's range in initViews.
     */
    @Autowired(name = "id")
    int tagIndex;

    @Override
    public void initViews() {
        question = ExamSession.getInstance().currentQuestion;
        // With no question or no tags, the views get no listeners and no title is set.
        if (question == null) return;
        //封装题目tag的数据并判断tag是否存在
        tags = question.getTags();
        if (tags == null || tags.size() == 0) return;
        //防止非法标签索引
        if (tagIndex < 0 || tagIndex >= tags.size()) {
            tagIndex = 0;
        }
        //初始化
        titleText = (TextView) findViewById(R.id.tk_tag_title);
        closeButton = (ImageView) findViewById(R.id.tk_tag_close);
        closeButton.setOnClickListener(this);
        // Tapping the surrounding container closes the screen like the close button.
        findViewById(R.id.tk_tag_container).setOnClickListener(this);
        findViewById(R.id.tk_tag_smilar_btn).setOnClickListener(this);
        titleText.setText(tags.get(tagIndex).getTitle());
    }


    @Override
    public void onClick(View v) {
        int vid = v.getId();

        if (vid == R.id.tk_tag_close) {
            if (canGoBack())
                finish();
            return;
        }

        if (vid == R.id.tk_tag_container) {
            if (canGoBack())
                finish();
            return;
        }

        if (vid == R.id.tk_tag_smilar_btn) {
            showProgress();

            Question.Tag tag = tags.get(tagIndex);
            // Request id 100 is the one onTaskBack acts on; the request carries the question's
            // item id and the chosen tag's id.
            similarTask = new LikeItemRequest(this, (short) 100, question.getItemId(), tag.getId());
            similarTask.start();


            return;
        }

    }

    @Override
    public void onTaskBack(short requestID) {
        if (requestID == 100) {
            hideProgress();
            // A null or empty list ends here: status 104 or 105 sends the user to login, and any
            // other status shows the request's message.
            if (similarTask.items == null || similarTask.items.size() <= 0) {
                if (similarTask.status == 104 || similarTask.status == 105) {
                    showToast(R.string.gen_logout);
                    Router.toLogin();
                } else {
                    showToast(similarTask.message);
                }
                return;
            }

            // Backs up the session before its fields are overwritten, and saves the current index,
            // so the earlier exam can be restored.
            ExamSession.getInstance().backup();
            ExamSession.loaded = true;
            ExamSession.getInstance().savedIndex = ExamSession.getInstance().currentIndex;
            ExamSession.getInstance().paperType = 133;
            ExamSession.getInstance().jumpIndex = -1;
            ExamSession.getInstance().allQuestions = similarTask.items;

            // Key 103 opens QuestionDoFragment in TikuManageActivity.
            Router.navigateWithKey("/tiku/", (short) 103);
        }

    }

}
