/*
 * Lets the user write, submit and edit their own answer to a course's homework, and shows a
 * teacher's reply if one exists. onInit reads the Course from the arguments and loads the user's
 * comments through MyCommentListPresenter. onMyCommentsLoaded then either fills the editor with
 * the saved answer and locks it, or unlocks an empty editor. In both cases it sends event 34 so
 * the host creates the nerd tab. Submitting posts a new answer or edits the saved one depending on
 * teacherCommentId, and onSuccess locks the editor again.
 */
package com.belrefen.course.ui;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.belrefen.app.AppEnvironment;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.comment.model.Comment;
import com.belrefen.comment.mine.MyCommentListCallback;
import com.belrefen.comment.mine.MyCommentListPresenter;
import com.belrefen.comment.post.CommentPoster;
import com.belrefen.comment.view.HomeworkHeadView;
import com.belrefen.course.R;
import com.belrefen.course.entity.Course;
import com.belrefen.util.StringUtil;
import com.belrefen.util.callback.SurveyCallback;

import java.util.List;

/**
 * 我的作业
 */

public class MyHomeworkFragment extends BaseUiFragment implements View.OnClickListener, MyCommentListCallback, SurveyCallback {

    private RelativeLayout teacherCommentLayout;

    /**
     * Course id used for loading and posting. onDestroy sets it to -1, and submitAnswer only sends
     * when it is positive.
     */
    private long goodsId;
    private MyCommentListPresenter commentPresenter;
    private EditText answerEdit;
    private HomeworkHeadView headView;
    private TextView nerdAnswerTab;
    private CommentPoster submitPresenter;
    private TextView finishBonusText;
    private TextView editAnswerButton;
    private View editBottomGroup;

    private TextView teacherName;
    private TextView commentTime;
    private TextView commentContent;
    /**
     * 0 until comments load with an answer. A positive value makes submitAnswer call edit rather
     * than post.
     */
    private long teacherCommentId = 0;//已提交回答的ID
    /**
     * 10dp converted to pixels by screen density; for example, density 3 gives 30px.
     */
    private int editPadding = (int) (10 * AppEnvironment.density);


    @Override
    protected int getBody() {
        return R.layout.course_my_homework_layout;
    }

    @Override
    public void onClick(View v) {
        // Event 36 asks the host to switch to the nerd tab.
        if (v.getId() == R.id.tv_2_nerd_answer) {
            //我看看别人的答案
            sendUIEvent((short) 36);
        } else if (v.getId() == R.id.btn_commit) {
            //提交自己的答案
            submitAnswer();
        } else if (v.getId() == R.id.tv_edit_answer) {
            if (answerEdit == null) {
                return;
            }
            // Flips the editor's enabled state and restyles it to match, so a second tap locks it
            // again.
            answerEdit.setEnabled(!answerEdit.isEnabled());
            setEditable(answerEdit.isEnabled());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (submitPresenter != null) {
            // Both presenters are cancelled so their callbacks are not left running after the
            // fragment is gone.
            submitPresenter.cancel();
        }
        if (commentPresenter != null) {
            commentPresenter.cancel();
        }
        goodsId = -1;
    }

    @Override
    public void onInit() {
        super.onInit();
        // 数据合法性检查
        Bundle bundle = getArguments();
        if (bundle == null) {
            finish();
            return;
        }
        Course goods = bundle.getParcelable("goods");
        if (goods == null) {
            finish();
            return;
        }
        goodsId = goods.getGoodsId();
        nerdAnswerTab = (TextView) root.findViewById(R.id.tv_2_nerd_answer);
        nerdAnswerTab.setOnClickListener(this);
        root.findViewById(R.id.btn_commit).setOnClickListener(this);
        editAnswerButton = (TextView) root.findViewById(R.id.tv_edit_answer);
        editAnswerButton.setOnClickListener(this);

        answerEdit = (EditText) root.findViewById(R.id.comment_et_reply_content);

        teacherCommentLayout = (RelativeLayout) root.findViewById(R.id.rl_teacher_comment);
        teacherName = (TextView) root.findViewById(R.id.tv_teacher_name);
        commentTime = (TextView) root.findViewById(R.id.tv_comment_time);
        commentContent = (TextView) root.findViewById(R.id.tv_comment_content);
        headView = (HomeworkHeadView) root.findViewById(R.id.homework_head_view);
        headView.setData(goods, 0);
        TextView homeworkTv = (TextView) root.findViewById(R.id.comment_tv_homework);
        homeworkTv.setText(goods.homework);

        editBottomGroup = root.findViewById(R.id.my_comment_bottom_group);
        finishBonusText = (TextView) root.findViewById(R.id.comment_tv_finish_homework_bonus);
        loadComments();

    }

    //加载评论
    private void loadComments() {
        // One presenter is reused across loads, including the reload after a first submission.
        if (commentPresenter == null) {
            commentPresenter = new MyCommentListPresenter();
        }
        // The type value 4 is the same one passed to post, so loading and posting address the same
        // list.
        commentPresenter.load(this, goodsId, 4);
    }

    @Override
    public void onTotalLoaded(int totalNumber) {
        // A callback arriving after detach, or before the view exists, is ignored.
        if (getActivity() == null || root == null) {
            return;
        }
        if (headView != null) {
            headView.setFinishNumber(totalNumber);
        }
    }

    @Override
    public void onFail(String msg) {
        toast(msg);
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            showProgressDialog();
        } else {
            hideProgressDialog();

        }
    }

    @Override
    public void onMyCommentsLoaded(List<Comment> data, String msg, int totalNumber, boolean isFinished) {

        // Only the first loaded comment is treated as the user's answer; its id turns later
        // submits into edits.
        if (data != null && data.size() > 0) {
            Comment comment = data.get(0);
            if (comment == null) {
                return;
            }
            teacherCommentId = comment.getCommentId();
            answerEdit.setText(comment.getContent());
            setEditable(false);
            // 显示学子作业
            sendUIEvent((short) 34);
            nerdAnswerTab.setVisibility(View.GONE);
            List<Comment> replies = comment.getReplies();

            // Only the first reply is shown as the teacher's comment. Once a reply exists the edit
            // button is hidden, so a reviewed answer cannot be reopened from here.
            if (replies != null && replies.size() > 0) {
                Comment reply = replies.get(0);
                if (reply == null) {
                    return;
                }
                ImageView teacherImage = (ImageView) root.findViewById(R.id.iv_teacher_avatar);
                String userUrl = reply.getUserUrl();
                Glide.with(getContext()).load(userUrl).into(teacherImage);
                TextView userName = (TextView) root.findViewById(R.id.tv_teacher_name);
                userName.setText(reply.getUserName());
                TextView content = (TextView) root.findViewById(R.id.tv_comment_content);
                content.setText(reply.getContent());


                editAnswerButton.setVisibility(View.GONE);
            } else {
                editAnswerButton.setVisibility(View.VISIBLE);
            }
        } else {
            // With no saved answer the editor opens for input, and the message from the load goes
            // into the bonus text.
            answerEdit.setEnabled(true);
            setEditable(true);
            finishBonusText.setText(msg);
            // If isFinished is true, event 34 carries no count and the nerd list shows directly.
            // Otherwise totalNumber is passed, which the host stores as "number" and which makes
            // NerdHomeworkFragment show the conversion cover.
            if (isFinished) {
                nerdAnswerTab.setVisibility(View.GONE);
                sendUIEvent((short) 34);
            } else {
                nerdAnswerTab.setVisibility(View.VISIBLE);
                sendUIEvent((short) 34, totalNumber);
            }
        }

    }

    /**
     * 提交自己的答案
     */
    private void submitAnswer() {
        // The presenter is created before the input checks, so it exists even when the answer is
        // rejected.
        if (submitPresenter == null) {
            submitPresenter = new CommentPoster();
        }
        if (answerEdit == null) {
            return;
        }
        Editable text = answerEdit.getText();
        if (text == null) {
            return;
        }
        String answer = text.toString();
        // An empty or null answer shows a toast and sends nothing.
        if (StringUtil.isEmptyOrNull(answer)) {
            toast("\u8bf7\u505a\u9898\u4e4b\u540e\u52a0\u63d0\u4ea4\u54c8~");
            return;
        }
        // A non-positive goodsId, such as -1 after onDestroy, sends nothing.
        if (goodsId > 0) {
            // 编辑或提交题目回答
            if (teacherCommentId > 0) {
                submitPresenter.edit(this, teacherCommentId, answer);
            } else {
                submitPresenter.post(this, goodsId, 4, answer);
            }
        }

    }

    @Override
    public void onSuccess(Object... tips) {
        // A null editAnswerButton means onInit stopped at its argument checks, so the result is
        // ignored.
        if (editAnswerButton == null) {
            return;
        }
        answerEdit.setEnabled(false);
        setEditable(false);
        // After a successful submit, the link to others' answers is hidden and the edit button is
        // shown.
        nerdAnswerTab.setVisibility(View.GONE);
        editAnswerButton.setVisibility(View.VISIBLE);
        if (teacherCommentId <= 0) {
            // Reload so the id of the new answer is kept for later edits.
            loadComments();
        }
    }


    private void setEditable(boolean editable) {
        if (answerEdit == null) {
            return;
        }
        // Editable mode adds padding, a boxed background and the bottom group, and moves the
        // cursor to the end of any text.
        if (editable) {
            answerEdit.setPadding(editPadding, editPadding, editPadding, editPadding);
            answerEdit.setBackgroundResource(R.drawable.bg_rect_edit_text);
            Editable text = answerEdit.getText();
            editBottomGroup.setVisibility(View.VISIBLE);
            if (text == null) {
                return;
            }
            String s = text.toString();
            if (!StringUtil.isEmptyOrNull(s)) {
                // setSelection(length) puts the cursor after the last character; for a
                // 12-character answer that is index 12.
                answerEdit.setSelection(s.length());
            }
        } else {
            // Locked mode keeps only bottom padding and a transparent background, so the answer
            // reads as plain text.
            answerEdit.setPadding(0, 0, 0, editPadding);
            answerEdit.setBackgroundResource(R.color.transparent);
            editBottomGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void openAccount() {
        // Opens the account screen through an ARouter path, passing KEY as the short 1.
        ARouter.getInstance()
                .build("/account/account_activity")
                .withShort("KEY", (short) 1)
                .navigation();
    }

}
