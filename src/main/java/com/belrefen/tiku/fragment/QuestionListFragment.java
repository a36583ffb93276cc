/*
 * Shows one user's wrong questions or favorite questions, chosen by the "type" argument (2 or 3),
 * split into tabs by question type and loaded page by page with pull-to-refresh. All requests are
 * asynchronous and report to onTaskBack with a command code: 5 for the type list, 1 for a page, 2
 * for one question's detail, and 10 or 11 for a delete. A course change seen in onResume fetches
 * the type list, which selects the first tab and loads page 1. A tap then fetches the details of
 * every row not yet loaded and starts practice, through the listener or a UI event. The fields
 * batchStart, pageNo, loading and loadAllPending carry the progress of this flow from one callback
 * to the next.
 */
package com.belrefen.tiku.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.app.AppFlags;
import com.belrefen.arouter.Router;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.db.UserPreferences;
import com.belrefen.account.model.UserInfo;
import com.belrefen.learn.position.ColumnIndex;
import com.belrefen.learn.position.RowIndex;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.adapter.RecordAdapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.QuestionType;
import com.belrefen.tiku.request.AddCollectionTask;
import com.belrefen.tiku.request.CancelErrorItem;
import com.belrefen.tiku.request.FavoriteRequest;
import com.belrefen.tiku.request.QuestionDetail;
import com.belrefen.tiku.request.UserItemsRequest;
import com.belrefen.tiku.widget.BottomSurveyDialog;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class QuestionListFragment extends BaseUiFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener,
    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener,
    TaskCallback, UIEventListener {

  List<Question> questions;
  /**
   * Number of rows, counted from the top, whose detail replies (command 2) have arrived; rows at
   * or past this index still need loading.
   */
  private int batchStart;
  /**
   * Row the user tapped or chose to delete; it is the start index for practice and tells the
   * delete replies which row to drop.
   */
  private int selectedPosition;
  private TabLayout typeTabs;
  private TextView sumText, questionTypeText;
  private UserItemsRequest loadTask;
  private CancelErrorItem deleteTask;
  private FavoriteRequest deleteRecordTask;
  private ListView listView;
  private RecordAdapter adapter;
  private EmptyViewController listPageHelper;
  private SwipeRefreshLayout refreshLayout;
  private View identifyView;
  /**
   * 2 lists wrong questions and 3 lists favorites; it comes from the arguments, and a value of 0
   * or less closes the fragment.
   */
  private int type;
  /**
   * Type tab in effect, sent with every page request; it is null while the type list is being
   * fetched again.
   */
  private QuestionType currentType;
  private long lastClickTime;
  private List<QuestionType> questionTypes;
  /**
   * Course id the current list was loaded for. It starts at 0, so the first onResume with a
   * nonzero id starts a load.
   */
  private int lastUserId;
  /**
   * Next page to request. Page 1 replaces the rows, higher pages append, and each successful
   * non-empty reply advances it.
   */
  private int pageNo = 1;
  /**
   * Blocks overlapping loadPage calls. It is cleared when the command 1 reply arrives or the
   * request is released.
   */
  private boolean loading;
  /**
   * Host callbacks: reload after a forced logout, and startPractice with the synced questions, the
   * wrong-mode flag and the start index.
   */
  interface OnQuestionActionListener {
    void reload();

    void startPractice(List<Question> questions, boolean isWrongMode, int index);
  }

  private OnQuestionActionListener listener;
  private int totalCount;

  /**
   * Requests one row's detail under command 2. The reply only advances batchStart, so replies are
   * counted rather than matched to rows.
   */
  private void loadQuestion(int position) {
    Question question = (Question) adapter.getItem(position);
    new QuestionDetail(this, (short) 2, question.getItemId()).start();
  }

  /**
   * Set when wrong-question practice starts, so the next onResume can offer the survey after the
   * user comes back.
   */
  private boolean showSurveyPending;

  /**
   * The two survey questions are chained. Code 1 rates the experience and marks the survey done
   * for either answer; a negative answer opens the feedback page, and a positive one asks question
   * 3, whose answer is only submitted. Close, cancel and dismiss record nothing.
   */
  private void showSurvey(String message, final int statusCode) {
    BottomSurveyDialog dialog = new BottomSurveyDialog(mActivity, false, true);
    dialog.setQuestion(message);
    dialog.setSurveyType(statusCode);
    dialog.setListener(new BottomSurveyDialog.SurveyDialogListener() {
      @Override
      public void onNegative() {
        if (statusCode == 1) {
          UserPreferences.setHaveDoWrongQuestionSurvey(mActivity, true);
          submitSurvey("如何评价错题体验？", "不满意");
          openFeedback();
          return;
        }
        if (statusCode == 3) {
          submitSurvey("是否想把线下错题采集到这里？", "否");
        }
      }

      @Override
      public void onPositive() {
        if (statusCode == 1) {
          UserPreferences.setHaveDoWrongQuestionSurvey(mActivity, true);
          submitSurvey("如何评价错题体验？", "满意");
          showSurvey("是否想把线下错题采集到这里？", 3);
          return;
        }
        if (statusCode == 3) {
          submitSurvey("是否想把线下错题采集到这里？", "是");
        }
      }

      @Override
      public void onClose() {

      }

      @Override
      public void onCancel() {

      }

      @Override
      public void onDismiss() {

      }
    });
    dialog.show();
  }

  /**
   * Sent under command 32, which onTaskBack does not handle, so the reply has no effect here.
   */
  private void submitSurvey(String question, String answer) {
    new AddCollectionTask(this, (short) 32, "wrong", "", question, answer).start();
  }

  /**
   * divReload true (passed by reload) skips the in-flight guard, so a tab switch can replace a
   * pending page. The old request is released before the new one starts. Only page 1 shows the
   * refresh spinner.
   */
  private void loadPage(boolean divReload) {
    if (loading && !divReload) return;
    loading = true;

    if (pageNo == 1) {
      refreshLayout.showRefreshing(mActivity);
    }
    ReleaseUtil.releaseTask(loadTask);
    loadTask = new UserItemsRequest(this, (short) 1, type, pageNo, currentType, divReload);
    loadTask.start();
  }

  /**
   * Wrong questions are removed with command 10 and favorites with command 11. Both replies use
   * selectedPosition to drop the row, so it is stored before the request starts.
   */
  private void deleteQuestion(int position) {
    showProgressDialog();
    selectedPosition = position;
    Question question = (Question) adapter.getItem(position);
    if (type == 2) {
      deleteTask = new CancelErrorItem(this, (short) 10, question);
      deleteTask.start();
    } else {
      deleteRecordTask = new FavoriteRequest(question.getItemId(), 1, this, (short) 11);
      deleteRecordTask.start();
    }
  }

  /**
   * Returns true when the fragment cannot run: there are no arguments, or the type is 0 or less
   * (getInt gives 0 for a missing key).
   */
  private boolean readArguments() {
    Bundle bundle = getArguments();
    if (bundle == null) {
      return true;
    }

    type = bundle.getInt("type");

    return type <= 0;
  }

  private void openFeedback() {
    // The feedback page URL carries the student id and the product id and is opened as an H5 page.
    String url = getFundHost() + "sec-feedback?student_id=" + UserInfo.getInstance().getStudentId() + "&partner_key=wrong&partner_name=&project_id=" + UserInfo.getInstance().getProductId();

    Router.toH5(url, "", (byte) 3);
  }

  /**
   * The debug and test flags together select the pre-release host, the debug flag alone selects
   * the test host, and otherwise the release host is used.
   */
  private String getFundHost() {
    if (AppFlags.debugEnabled) {
      if (AppFlags.testEnabled) {
        return "http://pre.feedback.example/";
      }
      return "http://test.feedback.example/";
    }
    return "http://feedback.example/";
  }

  /**
   * Only types 3 and 2 have a label; for any other type the text is left unchanged.
   */
  private void refreshCountText() {
    if (type == 3) {
      sumText.setText(String.format("共%s道收藏", totalCount));
    } else if (type == 2) {
      sumText.setText(String.format("共%s道错题", totalCount));
    }
  }

  /**
   * True while a ColumnIndex event is fetching the next page and the details of every new row.
   * When that sync finishes it posts RowIndex(1) instead of opening practice; an empty or failed
   * page posts RowIndex(2).
   */
  private boolean loadAllPending = false;

  /**
   * Rebuilds questions in adapter order by looking up each row's item id in ExamSession's
   * questionMap, so it must run after all detail replies have arrived. An id that is not found
   * adds a null entry.
   */
  private void startSelectedPractice() {
    questions.clear();
    for (int i = 0; i < adapter.getCount(); i++) {
      int qid = adapter.getItems().get(i).getItemId();
      Question q = ExamSession.getInstance().questionMap.get(qid);
      questions.add(q);
    }

    // 同步下题目数据
    if (questions != null && questions.size() > 0) {

      // The list itself is shared, not copied, so later changes to questions also show up in
      // ExamSession.
      ExamSession.getInstance().allQuestions = questions;
      if (loadAllPending) {
        postRxBus(new RowIndex(1));
        loadAllPending = false;
      } else {
        if (type == 2) {
          showSurveyPending = true;
        }
        if (listener != null) {
          listener.startPractice(questions, type == 2, selectedPosition);
        } else {
          // With no host listener, the session is set up here the same way
          // RecordFragment.startPractice does it, and UI event 5 asks the host to open practice.
          if (mUIListener != null) {
            ExamSession.getInstance().examMode = 0;
            ExamSession.getInstance().jumpIndex = selectedPosition;
            ExamSession.getInstance().customType = 78;
            ExamSession.getInstance().examType = 130;

            ExamSession.state = 103;
            QuestionDoFragment.isWrongMode = type == 2;
            QuestionDoFragment.isFavorMode = type == 3;
            QuestionDoFragment.isNoteMode = false;
            sendUIEvent((short) 5);
          }
        }
      }
    }
  }

  /**
   * Restarts from page 1 of currentType. batchStart goes back to 0 because the new page replaces
   * every row.
   */
  public void reload() {
    loadAllPending = false;
    pageNo = 1;
    batchStart = 0;
    loadPage(true);
  }

  @Override
  public void onRefresh(SwipeRefreshLayout layout, int direction) {
    loadAllPending = false;
    if (direction == 1) {
      showProgressDialog();
      batchStart = 0;
      pageNo = 1;
      ReleaseUtil.releaseTask(loadTask);
      loading = false;
      loadTask = new UserItemsRequest(this, (short) 5, type, pageNo, currentType, true);
      loadTask.start();
    } else if (direction == 2) {
      showProgressDialog();
      loadPage(false);
    }
  }

  public void setListener(OnQuestionActionListener listener) {
    this.listener = listener;
  }

  @Override
  protected void doOnNext(Object event) {
    super.doOnNext(event);
    if (event instanceof ColumnIndex) {
      ColumnIndex columnEvent = (ColumnIndex) event;
      int column = columnEvent.getColumn();
      if (type == column && !loadAllPending) {
        loadAllPending = true;
        loadPage(false);
      }
    }
  }

  @Override
  protected int getBody() {
    return R.layout.tk_record_item;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.gen_empty_button) {
      finish();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onInit() {
    if (readArguments()) {
      finish();
      return;
    }
    typeTabs = (TabLayout) root.findViewById(R.id.tl_option_type);
    questionTypeText = (TextView) root.findViewById(R.id.tk_question_type_text);
    sumText = (TextView) root.findViewById(R.id.tv_item_sum);
    identifyView = root.findViewById(R.id.tk_record_identify);

    // The controller owns the refresh layout and the list view inside root, so both are taken from
    // it after attach.
    listPageHelper = new EmptyViewController();
    listPageHelper.attach(root);

    refreshLayout = listPageHelper.getRefreshLayout();
    refreshLayout.setDirection(0);
    refreshLayout.setOnRefreshListener(this);

    listView = listPageHelper.getListView();
    listView.setOnItemClickListener(this);
    listView.setOnItemLongClickListener(this);
    adapter = new RecordAdapter();
    listView.setAdapter(adapter);
    listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    // ColumnIndex events arrive in doOnNext.
    registerRxBus(ColumnIndex.class);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // ignore repeated clicks within 500 ms
    long clickTime = System.currentTimeMillis();
    // Example: taps at 1000 ms and 1400 ms drop the second; a tap at 1600 ms is accepted because
    // lastClickTime is still 1000.
    if (clickTime - lastClickTime < 500) {
      return;
    }
    lastClickTime = clickTime;
    selectedPosition = position;
    // When every item has its detail already, practice can start at once.
    if (batchStart >= adapter.getCount()) {
      startSelectedPractice();
    } else {
      showProgressDialog();
      if (questions == null) {
        questions = new ArrayList<>();
      }
      for (int i = batchStart; i < adapter.getCount(); i++) {
        loadQuestion(i);
      }
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
    new ConfirmDialogFragment("确认删除？删除将无法找回。")
        .setConfirmText("确认")
        .setListener(new ConfirmDialogFragment.Listener() {

          @Override
          public void onConfirm(long flag, Object... args) {
            deleteQuestion(position);
          }

          @Override
          public void onCancel() {

          }

        }).showWith(getFragmentManager());
    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The course id is parsed as an int and compared with lastUserId. A subject change
    // (RecordFragment calls onResume directly) therefore drops the type filter and fetches the
    // type list again from page 1.
    int userId = Integer.parseInt(UserInfo.getInstance().getCourseId());
    if (userId != lastUserId) {
      showProgressDialog();
      lastUserId = userId;
      currentType = null;
      batchStart = 0;
      loadAllPending = false;
      pageNo = 1;
      ReleaseUtil.releaseTask(loadTask);
      loading = false;
      loadTask = new UserItemsRequest(this, (short) 5, type, pageNo, currentType, true);
      loadTask.start();
    }
    // The survey is shown once, and only if it was never answered.
    if (!UserPreferences.getHaveDoWrongQuestionSurvey(mActivity) && showSurveyPending) {
      showSurveyPending = false;
      showSurvey("如何评价错题体验", 1);
    }
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
    if (typeTabs.getTabCount() == 0) {
      return;
    }
    if (tab.getCustomView() == null) {
      return;
    }
    View view = tab.getCustomView();
    view.findViewById(R.id.tv_option_type_btn).setSelected(true);
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    if (typeTabs.getTabCount() == 0) {
      return;
    }
    if (tab.getCustomView() == null) {
      return;
    }
    View view = tab.getCustomView();
    view.findViewById(R.id.tv_option_type_btn).setSelected(true);
    // The tab position indexes questionTypes because the command 5 reply adds the tabs in that
    // list's order.
    currentType = questionTypes.get(tab.getPosition());

    reload();
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
    if (typeTabs.getTabCount() == 0) {
      return;
    }
    if (tab.getCustomView() == null) {
      return;
    }
    View view = tab.getCustomView();
    view.findViewById(R.id.tv_option_type_btn).setSelected(false);
  }

  @Override
  public void onTaskBack(short cmd) {
    short flag = StatusResponse.getFlagBits(cmd);
    switch (StatusResponse.getCodeBits(cmd)) {

      case (short) 2:
        // Each detail reply counts one row, whatever its status. Only the reply that brings
        // batchStart up to the row count starts practice; for example, 3 rows starting from
        // batchStart 0 need 3 replies.
        batchStart++;
        if (batchStart < adapter.getCount()) return;
        startSelectedPractice();
        hideProgressDialog();
        break;

      case (short) 1:
        hideProgressDialog();
        loading = false;
        refreshLayout.setRefreshing(false);
        if (loadTask == null) {
          break;
        }
        // Any failure ends a pending sync with RowIndex(2). Flag 16384 shows a network error, 8192
        // clears the user and asks the host to reload, and 4096 shows the server's message.
        if (flag != 0) {
          if (loadAllPending) {
            loadAllPending = false;
            postRxBus(new RowIndex(2));
          }
          switch (flag) {
            case 16384:
              toast(R.string.gen_network_error);
              break;
            case 8192:
              UserInfo.getInstance().clear(mActivity);
              toast(R.string.gen_logout);
              if (listener != null) {
                listener.reload();
              }
              break;
            case 4096:
              toast(loadTask.ret);
              break;
          }
        } else {
          if (loadTask.questions != null) {
            // Page 1 replaces the rows and later pages append. With a sync pending, details are
            // then fetched only from batchStart onward, which are the rows just added, and
            // selectedPosition points at the first of them.
            if (pageNo == 1) {
              adapter.setItems(loadTask.questions);
              listPageHelper.showEmptyView(false);
            } else {
              adapter.addAll(loadTask.questions);
            }
            if (loadAllPending) {
              selectedPosition = batchStart;
              if (questions == null) {
                questions = new ArrayList<>();
              }
              for (int i = batchStart; i < adapter.getCount(); i++) {
                loadQuestion(i);
              }
            }
            pageNo++;
          } else {
            // A null page means there are no more rows: on page 1 the list empties and the empty
            // view appears, and any pending sync ends with RowIndex(2).
            if (pageNo == 1) {
              adapter.clear();
              listPageHelper.showEmptyView(true);
            }
            loadAllPending = false;
            postRxBus(new RowIndex(2));
          }
        }
        loadTask = null;
        break;

      case (short) 5:
        // The type list drives the whole screen. With no types, the empty view appears and its
        // button finishes the fragment. Otherwise there is one tab per type, a total built from
        // the per-type counts, and page 1 of the first type.
        questionTypes = loadTask.questionTypes;
        typeTabs.removeAllTabs();
        if (questionTypes == null || questionTypes.size() == 0) {
          hideProgressDialog();
          listPageHelper.setEmptyContent(R.drawable.icon_empty_cow, type == 2 ? "难道你是传说中的学神？\n竟然没有错题…" : "暂无收藏\n难道没有你看中的题？");
          listPageHelper.setEmptyButton("去做题试试", this);

          refreshLayout.setVisibility(View.GONE);
          listPageHelper.showEmptyView(true);
          sumText.setVisibility(View.GONE);
          typeTabs.setVisibility(View.GONE);
        } else {
          refreshLayout.setVisibility(View.VISIBLE);
          listPageHelper.showEmptyView(false);
          sumText.setVisibility(View.VISIBLE);
          typeTabs.setVisibility(View.VISIBLE);

          int size = questionTypes.size();
          for (int i = 0; i < size; i++) {
            typeTabs.addTab(typeTabs.newTab());
          }
          // totalCount is the sum of getNum over all types; for example, counts 3 and 5 give 8.
          // Each delete then subtracts one.
          totalCount = 0;
          for (int i = 0; i < loadTask.questionTypes.size(); i++) {
            QuestionType type = loadTask.questionTypes.get(i);
            totalCount += Integer.valueOf(type.getNum());
          }
          refreshCountText();
          for (int i = 0; i < size; i++) {
            TabLayout.Tab tab = typeTabs.getTabAt(i);
            tab.setCustomView(R.layout.item_option_type);
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_option_type_btn);
            textView.setText(questionTypes.get(i).getName());
          }
          // The listener is set only after the tabs are added, so the first tab is marked and
          // loaded by hand below instead of through onTabSelected.
          typeTabs.setOnTabSelectedListener(this);

          View view = typeTabs.getTabAt(0).getCustomView().findViewById(R.id.tv_option_type_btn);
          view.setSelected(true);
          currentType = questionTypes.get(0);
          reload();
        }
        break;

      case (short) 10:
        hideProgressDialog();
        if (deleteTask == null) {
          break;
        }
        if (deleteTask.success) {
          totalCount--;
          refreshCountText();
          adapter.removeItem(selectedPosition);
          // Keeps batchStart on the same row. Deleting row 1 with batchStart 4 leaves three loaded
          // rows, so batchStart becomes 3.
          if (selectedPosition < batchStart) batchStart--;
          // Tells ExamSession that the record list changed; RecordFragment.onClose resets this
          // flag.
          ExamSession.getInstance().recordChanged = true;
          // Deleting the last row reloads page 1, so either the next rows or the empty view
          // appears.
          if (adapter.getCount() == 0) {
            reload();
          } else {
            adapter.notifyDataSetChanged();
          }
        } else {
          toast(deleteTask.message);
        }
        deleteTask = null;
        break;

      case (short) 11:
        hideProgressDialog();
        if (deleteRecordTask == null) {
          break;
        }
        // For favorites, the status flag alone shows whether the delete succeeded.
        if (flag == 0) {
          totalCount--;
          refreshCountText();
          adapter.removeItem(selectedPosition);
          if (selectedPosition < batchStart) batchStart--;
          if (adapter.getCount() == 0) {
            reload();
          } else {
            adapter.notifyDataSetChanged();
          }
        } else {
          toast(deleteRecordTask.ret);
        }
        deleteRecordTask = null;
        break;

      default:
        break;
    }
  }

  @Override
  public void update(short cmd, Object... args) {

  }

}
