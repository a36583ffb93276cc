/*
 * Shows either a conversion cover or a paged list of other users' answers for a Course from the
 * arguments. When "show_where" is true, it places ConvertHomeworkFragment in the cover and hides
 * the cover on event 33. Otherwise it builds a RecyclerView with a header and loads comments
 * through CommentListPresenter, and onSuccess sets or appends each page. Likes arrive as event 35
 * with a comment and its position. The fragment remembers both, and onLiked updates that comment's
 * count and redraws that row.
 */
package com.belrefen.course.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.comment.model.Comment;
import com.belrefen.comment.like.CommentCallback;
import com.belrefen.comment.like.CommentLiker;
import com.belrefen.comment.list.CommentListPresenter;
import com.belrefen.comment.view.BestHomeworkHeadView;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.course.R;
import com.belrefen.course.adapter2.NerdAnswerAdapter;
import com.belrefen.course.entity.Course;
import com.belrefen.util.callback.SurveyCallback;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

/**
 * 学子作业
 */

public class NerdHomeworkFragment extends BaseUiFragment implements View.OnClickListener, CommentCallback, SwipeRefreshLayout.OnRefreshListener, SurveyCallback, UIEventListener {
    private RecyclerView recyclerView;
    private NerdAnswerAdapter adapter;
    private CommentListPresenter listPresenter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Course id cast from long to int, used both for loading and in the conversion arguments.
     */
    private int contentId;
    private BestHomeworkHeadView bestHeadView;
    private CommentLiker likePresenter;
    private View coverLayout;
    /**
     * Comment and adapter position from the last event 35. onLiked acts only when the id matches,
     * and onDestroy resets the position to -1 so late callbacks are ignored.
     */
    private Comment selectedComment;
    private int selectedPosition;

    @Override
    protected int getBody() {
        return R.layout.course_nerd_homework_layout;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listPresenter != null) {
            listPresenter.cancel();
        }
        selectedComment = null;
        selectedPosition = -1;
    }

    @Override
    public void onInit() {
        super.onInit();
        // 数据合法性检查
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        coverLayout = root.findViewById(R.id.ll_cover_content);
        // An absent "show_where" reads as false, so the list branch runs.
        boolean isHidden = bundle.getBoolean("show_where");
        Course goods = bundle.getParcelable("goods");
        if (goods == null) {
            return;
        }
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.gen_empty_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        contentId = (int) goods.getGoodsId();
        if (isHidden) {
            coverLayout.setVisibility(View.VISIBLE);
            ConvertHomeworkFragment convertFragment = new ConvertHomeworkFragment();
            convertFragment.setUIListener(this);
            Bundle args = new Bundle();
            args.putInt("content_id", contentId);
            // The name passed on for conversion is the course title plus a fixed suffix.
            args.putString("content_name", goods.getTitle() + "(学霸作业)");
            int number = bundle.getInt("number");
            args.putInt("number", number);
            convertFragment.setArguments(args);
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // The child fragment manager places the conversion fragment inside this fragment's
            // cover view.
            transaction.replace(R.id.ll_cover_content, convertFragment);
            transaction.commit();
        } else {
            coverLayout.setVisibility(View.GONE);
            recyclerView = (RecyclerView) root.findViewById(R.id.gen_empty_data_container);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            adapter = new NerdAnswerAdapter(null);
            adapter.setListener(this);
            // The header is inflated without a parent, and bestHeadView is kept so onSuccess can
            // set its finish count.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.homework_best_headview, null);
            bestHeadView = (BestHomeworkHeadView) view.findViewById(R.id.ll_main_content);
            bestHeadView.setData(goods, 0);
            adapter.replaceHeader(view);


            recyclerView.setAdapter(adapter);
            loadData();
        }
    }

    // 加载数据
    private void loadData() {
        if (listPresenter == null) {
            listPresenter = new CommentListPresenter();
        }
        // Type 4 matches the value MyHomeworkFragment uses when loading and posting.
        listPresenter.load(this, contentId, 4);
    }

    @Override
    public void onLiked(long commentId, int likeState) {
        if (adapter == null) {
            return;
        }
        // Acts only when the callback matches the remembered comment and a position has been set.
        if (selectedComment != null && selectedComment.getCommentId() == commentId && selectedPosition > -1) {
            int likeNum = selectedComment.getLikeNum();
            if (likeState == 1) {
                selectedComment.setLiked(true);
                // For example, with likeNum 7, likeState 1 gives 8 and liked, and any other state
                // gives 6 and unliked.
                selectedComment.setLikeNum(++likeNum);
            } else {
                selectedComment.setLiked(false);
                selectedComment.setLikeNum(--likeNum);
            }
            adapter.notifyItemChanged(selectedPosition);
        }
    }


    @Override
    public void onRefresh(SwipeRefreshLayout swipeRefreshLayout, int direction) {
        if (listPresenter == null) {
            listPresenter = new CommentListPresenter();
        }
        // 下拉刷新从第一页开始
        if (direction == 1) {
            // Direction 1 resets to page 1; other directions load with the presenter's current
            // page.
            listPresenter.setPage(1);
        }
        loadData();
    }

    @Override
    public void onFail(String msg) {
        toast(msg);
    }

    @Override
    public void openAccount() {
        ARouter.getInstance()
                .build("/account/account_activity")
                .withShort("KEY", (short) 1)
                .navigation();
    }

    @Override
    public void showLoading(boolean show) {
        if (refreshLayout == null) {
            return;
        }
        if (show) {
            // The spinner starts only for page 1 loads, so loading later pages does not trigger
            // the refresh animation.
            if (listPresenter != null && listPresenter.getPage() == 1) {
                refreshLayout.startRefreshing(getActivity());
            }
        } else {
            refreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onSuccess(Object... data) {
        // Expects the list in data[0] and the total as an int in data[1]; fewer than two entries
        // are ignored.
        if (data == null || data.length <= 1) {
            return;
        }
        if (bestHeadView != null) {
            int totalNumber = (int) data[1];
            bestHeadView.setFinishNumber(totalNumber);
        }
        List list = (List) data[0];
        if (list == null || adapter == null) {
            return;
        }
        // Page 1 replaces the adapter items, and later pages are appended.
        if (listPresenter != null && listPresenter.getPage() == 1) {
            adapter.setItems(list);
        } else {
            adapter.addAll(list);
        }


    }

    @Override
    public void update(short what, Object... uiData) {
        // 兑换完成，隐藏遮罩
        if (what == 33) {
            if (coverLayout != null) {
                coverLayout.setVisibility(View.GONE);
            }
        }
        if (what == 35) {
            // Event 35 needs both a comment and a position; anything shorter is ignored.
            if (uiData.length < 2) {
                return;
            }
            if (likePresenter == null) {
                likePresenter = new CommentLiker();
            }
            selectedComment = (Comment) uiData[0];
            if (selectedComment == null) {
                return;
            }
            selectedPosition = (int) uiData[1];
            // Sends 2 when the comment is already liked and 1 otherwise, so each tap toggles the
            // like.
            int likeType = selectedComment.isLiked() ? 2 : 1;
            likePresenter.like(this, selectedComment.getCommentId(), 4, likeType);
        }
    }
}
