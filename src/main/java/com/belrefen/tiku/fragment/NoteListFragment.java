/*
 * Shows the user's notes grouped by question type in tabs, with a total count, paging, delete by
 * long press and a practice session built from the listed notes. A refreshing load first requests
 * the type list (task 21); its response rebuilds the tabs, sums the counts and loads notes of the
 * first type (task 18), and picking a tab reloads that type. Tapping a note fetches question
 * details (task 20) for each row not yet loaded, and when the last one answers startPractice hands
 * the questions to ExamSession. A ColumnIndex event with column 1 loads the next page the same way
 * and answers with RowIndex events.
 */
package com.belrefen.tiku.fragment;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.model.UserInfo;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.common.framework.ConfirmDialogFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.learn.position.ColumnIndex;
import com.belrefen.learn.position.RowIndex;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.adapter.NoteAdapter;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.QuestionType;
import com.belrefen.tiku.request.NoteCollect;
import com.belrefen.tiku.request.NoteDelete;
import com.belrefen.tiku.request.NoteList;
import com.belrefen.tiku.request.QuestionDetail;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记列表
 *
 */
public class NoteListFragment extends
        BaseUiFragment implements TabLayout.OnTabSelectedListener,
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        SwipeRefreshLayout.OnRefreshListener, TaskCallback, UIEventListener {
    private ListView noteListView;
    private NoteAdapter noteAdapter;
    private EmptyViewController pageHelper;
    private SwipeRefreshLayout refreshLayout;
    private TabLayout typeTabs;
    private TextView sumText;
    private List<QuestionType> questionTypes;
    private QuestionType selectedType;
    /**
     * Set while a bus-requested page is loaded and its details fetched; it makes startPractice
     * post RowIndex(1) instead of opening practice, and blocks further ColumnIndex reloads until
     * cleared.
     */
    private boolean reloadFromBus;
    private ArrayList<Question> questionList;
    /**
     * Counts the question-detail responses (task 20) received; positions below it count as ready
     * for practice. A refreshing load resets it, and each delete of a ready position lowers it.
     */
    private int loadedCount;
    /**
     * The sum of the type counts from task 21, lowered by one for each completed delete.
     */
    private int totalCount;
    /**
     * Holds the course id last loaded; 0 until the first onResume.
     */
    private int accountId;
    private int pageIndex = 1;
    /**
     * Shared by taps and deletes: the row practice opens at, or the row whose delete response case
     * 22 handles.
     */
    private int selectedPos;
    private NoteList noteListTask;
    private QuestionDetail itemNoteTask;// 获取题目详情
    private final List<QuestionDetail> itemNoteTasks = new ArrayList<>();
    private NoteCollect noteDeleteTask;// 删除笔记
    private NoteDelete noteDeleteMineTask;  // 删除自己的笔记
    private long lastClickTime;

    private void updateCountText() {
        // For example, totalCount 8 shows 共有8条笔记.
        sumText.setText(String.format("共有%s条笔记", totalCount));
    }

    /**
     * Each call replaces itemNoteTask and records it in itemNoteTasks, so onClose can release
     * every detail request.
     */
    private void fetchNote(int pos) {
        Note note = (Note) noteAdapter.getItem(pos);
        itemNoteTask = new QuestionDetail(this, (short) 20, note.getItemId());
        itemNoteTasks.add(itemNoteTask);
        itemNoteTask.start();
    }

    private void loadNotes(short action, boolean refresh) {
        if (refresh) {
            pageIndex = 1;
            loadedCount = 0;
            if (null != questionList) {
                questionList.clear();
            }
        }
        // The old request is released before the field is replaced, because onTaskBack reads notes
        // and types from whatever noteListTask points to.
        ReleaseUtil.releaseAll(noteListTask);
        switch (action) {
            case 18:
                // The indicator is started only for page 1 and only when a pull has not already
                // started it.
                if (pageIndex == 1 && !refreshLayout.isRefreshing()) {
                    refreshLayout.startRefreshing(mActivity);
                }

                // Task 18 asks for one page of the selected type; task 21 passes type 0 and its
                // response is read as the type list.
                noteListTask = new NoteList(this, (short) 18, selectedType.getType(), 0, true, pageIndex, "noteListType");
                break;

            case 21:
                noteListTask = new NoteList(this, (short) 21, 0, 0, true, pageIndex, "noteListType");
                break;

            default:
                return;
        }
        noteListTask.start();
    }

    private void startPractice() {
        // One entry per adapter row, looked up by item id in the session map, so list indices
        // match row positions and selectedPos can serve as jumpIndex.
        questionList.clear();
        for (int i = 0; i < noteAdapter.getItems().size(); i++) {
            int itemId = noteAdapter.getItems().get(i).getItemId();
            Question question = ExamSession.getInstance().questionMap.get(itemId);
            questionList.add(question);
        }
        if (questionList != null && questionList.size() > 0) {
            ExamSession.getInstance().allQuestions=questionList;
            // A bus reload only posts RowIndex(1) and clears the flag; the practice screen is
            // opened only from a tap.
            if (reloadFromBus) {
                postRxBus(new RowIndex(1));
                reloadFromBus = false;
            } else {
                ExamSession.getInstance().jumpIndex=selectedPos;
                ExamSession.getInstance().questionSource=130;
                QuestionDoFragment.isNoteMode=true;
                QuestionDoFragment.isWrongMode=false;
                QuestionDoFragment.isFavorMode=false;
                ExamSession.getInstance().entryAction=78;
                ExamSession.state= 103;
                sendUIEvent((short) 5);
            }
        }
    }

    private void deleteNote(int position) {
        showProgressDialog();
        selectedPos = position;
        // Every delete sends a NoteCollect (task 22); an own note also gets a NoteDelete (task
        // 23).
        Note note = (Note) noteAdapter.getItem(position);
        if (note.isMine()) {
            noteDeleteMineTask = new NoteDelete(this, (short) 23, note.getItemId(), note.getStudentId(), note.getNoteId(), false);
            noteDeleteMineTask.start();
        }
        noteDeleteTask = new NoteCollect(this, (short) 22, note.getItemId(), note.getStudentId(), note.getNoteId(), false);
        noteDeleteTask.start();
    }

    @Override
    public void onRefresh(SwipeRefreshLayout view, int dir) {
        // Pull direction 1 restarts at page 1 and fetches the type list first; its response loads
        // the notes of the first type. Other pulls load the next page of the selected type.
        boolean refresh = dir == 1;
        reloadFromBus = false;
        // The progress dialog stays up until a task 18 response, or an empty task 21 response,
        // hides it.
        showProgressDialog();
        loadNotes(refresh ? (short) 21 : (short) 18, refresh);
    }

    @Override
    protected void doOnNext(Object o) {
        super.doOnNext(o);
        // Only column 1 reloads, and only when no bus reload is running; it continues from the
        // current page without refreshing, so loaded rows keep their positions.
        if (o instanceof ColumnIndex && 1 == ((ColumnIndex) o).getColumn() && !reloadFromBus) {
            reloadFromBus = true;
            loadNotes((short) 18, false);
        }
    }

    @Override
    protected int getBody() {
        return R.layout.tk_fm_my_note;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onClose() {
        // fetchNote keeps only the latest detail task in the field, so the list is walked to
        // release the others.
        ReleaseUtil.releaseAll(noteListTask, itemNoteTask, noteDeleteTask, noteDeleteMineTask);
        for (QuestionDetail task : itemNoteTasks) {
            ReleaseUtil.releaseAll(task);
        }
    }

    @Override
    public void onInit() {
        typeTabs = (TabLayout) root.findViewById(R.id.tl_option_type);
        sumText = (TextView) root.findViewById(R.id.tv_item_sum);
        pageHelper = new EmptyViewController();
        pageHelper.initListView(root.findViewById(R.id.tk_my_note_container));
        refreshLayout = pageHelper.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        noteListView = pageHelper.getListView();
        noteListView.setOnItemClickListener(this);
        noteListView.setOnItemLongClickListener(this);
        noteListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pageHelper.setEmpty(R.drawable.icon_empty_cow, "暂无笔记\n好记性不如烂笔头。");
        registerRxBus(ColumnIndex.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTimeMillis = System.currentTimeMillis();
        // Taps less than 500 ms after the last accepted one are dropped, so a double tap does not
        // start the detail fetches twice.
        if (currentTimeMillis - lastClickTime < 500) {
            return;
        }
        lastClickTime = currentTimeMillis;
        selectedPos = position;
        // Rows below loadedCount already have details, so practice starts at once. Otherwise every
        // row from loadedCount on is fetched: with 10 rows and loadedCount 4, a tap on row 6
        // fetches rows 4 to 9, and the sixth response brings loadedCount to 10.
        if (position < loadedCount) {
            startPractice();
        } else {
            showProgressDialog();
            if (null == questionList) {
                questionList = new ArrayList<>();
            }
            for (int i = loadedCount; i < noteAdapter.getCount(); i++) {
                fetchNote(i);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        new ConfirmDialogFragment("确认删除？删除将无法找回。").setConfirmText("确认")
                .setListener(new ConfirmDialogFragment.Listener() {
                    @Override
                    public void onConfirm(long v, Object... p) {
                        deleteNote(position);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).showWith(getFragmentManager());
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        int courseId = Integer.parseInt(UserInfo.getInstance().getCourseId());
        // A different course id reloads from the type list; this includes the first resume, when
        // accountId is still 0, unless the course id is 0.
        if (courseId != accountId) {
            accountId = courseId;
            loadNotes((short) 21, true);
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
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_option_type_btn);
        textView.setSelected(true);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (typeTabs.getTabCount() == 0) {
            return;
        }
        if (tab.getCustomView() == null) {
            return;
        }
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_option_type_btn);
        textView.setSelected(true);
        // Tab positions match questionTypes indices because case 21 adds one tab per type in
        // order.
        selectedType = questionTypes.get((tab.getPosition()));
        reloadFromBus = false;
        // Switching type restarts at page 1 and ends any bus reload.
        loadNotes((short) 18, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (typeTabs.getTabCount() == 0) {
            return;
        }
        if (tab.getCustomView() == null) {
            return;
        }
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_option_type_btn);
        textView.setSelected(false);
    }

    @Override
    public void onTaskBack(short taskId) {
        StatusResponse.getFlagBits(taskId);
        StatusResponse.getCodeBits(taskId);
        switch (taskId) {
            case 21:
                typeTabs.removeAllTabs();
                questionTypes = noteListTask.questionTypes;
                // With no types the list, count and tabs are hidden, the empty view is shown and
                // no notes request follows.
                if (questionTypes == null || questionTypes.size() == 0) {
                    hideProgressDialog();
                    pageHelper.setEmpty(R.drawable.icon_empty_cow, "暂无笔记\n好记性不如烂笔头");
                    refreshLayout.setVisibility(View.GONE);
                    pageHelper.showEmpty(true);
                    sumText.setVisibility(View.GONE);
                    typeTabs.setVisibility(View.GONE);
                    return;
                }

                refreshLayout.setVisibility(View.VISIBLE);
                pageHelper.showEmpty(false);
                sumText.setVisibility(View.VISIBLE);
                typeTabs.setVisibility(View.VISIBLE);

                for (int i = 0; i < questionTypes.size(); i++) {
                    TabLayout.Tab tab = typeTabs.newTab();
                    typeTabs.addTab(tab);
                }

                // Types with counts 3 and 5 give a total of 8.
                totalCount = 0;
                for (int i = 0; i < questionTypes.size(); i++) {
                    QuestionType questionType = questionTypes.get(i);
                    totalCount += Integer.valueOf(questionType.getNum());
                }
                updateCountText();

                for (int i = 0; i < questionTypes.size(); i++) {
                    TabLayout.Tab tab = typeTabs.getTabAt(i);
                    tab.setCustomView(R.layout.item_option_type);
                    TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_option_type_btn);
                    textView.setText(questionTypes.get(i).getName());
                }

                // The listener is attached only after the tabs exist, so adding them does not call
                // onTabSelected; the first type is loaded explicitly below.
                typeTabs.setOnTabSelectedListener(this);
                TabLayout.Tab tab = typeTabs.getTabAt(0);
                tab.getCustomView().findViewById(R.id.tv_option_type_btn).setSelected(true);

                selectedType = questionTypes.get(0);
                // pageIndex is already 1 from the refreshing load that requested the type list.
                loadNotes((short) 18, false);
                break;

            case 18:
                hideProgressDialog();
                refreshLayout.setRefreshing(false);
                // Only status 0 counts as success for a notes page.
                if (noteListTask.status == 0) {
                    List<Note> notes = noteListTask.notes;

                    if (notes != null && notes.size() > 0) {
                        if (pageIndex == 1) {
                            pageHelper.showEmpty(false);
                            typeTabs.setVisibility(View.VISIBLE);
                            sumText.setVisibility(View.VISIBLE);
                            // Page 1 replaces the adapter with a new one, so noteAdapter is
                            // non-null only after a first non-empty page.
                            noteAdapter = new NoteAdapter(notes, null);
                            noteListView.setAdapter(noteAdapter);
                        } else {
                            noteAdapter.addAll(notes);
                        }

                        // During a bus reload the new rows are fetched at once, and selectedPos
                        // points to the first new row.
                        if (reloadFromBus) {
                            selectedPos = loadedCount;
                            if (null == questionList) {
                                questionList = new ArrayList<>();
                            }
                            for (int i = loadedCount; i < noteAdapter.getCount(); i++) {
                                fetchNote(i);
                            }
                        }

                        pageIndex++;
                        refreshLayout.setDirection(0);
                        // A non-empty page returns here so the direction stays 0; every other
                        // outcome falls through to direction 1.
                        return;
                    } else {
                        if (pageIndex == 1) {
                            pageHelper.showEmpty(true);
                            typeTabs.setVisibility(View.GONE);
                            sumText.setVisibility(View.GONE);
                        } else {
                            toast(noteListTask.message);
                        }
                        reloadFromBus = false;
                        postRxBus(new RowIndex(2));
                    }
                } else {
                    if (pageIndex == 1) {
                        pageHelper.showEmpty(true);
                        typeTabs.setVisibility(View.GONE);
                        sumText.setVisibility(View.GONE);
                    }
                    toast(noteListTask.message);
                    if (reloadFromBus) {
                        reloadFromBus = false;
                        postRxBus(new RowIndex(2));
                    }
                }
                refreshLayout.setDirection(1);
                break;

            case 22:
                hideProgressDialog();
                // deleteNote recorded the row in selectedPos; an own note counts as removed even
                // when this status is not 100.
                Note deleted = (Note) noteAdapter.getItem(selectedPos);
                // An own note is removed by its NoteDelete (task 23), which this request may follow.
                if (noteDeleteTask.status == 100 || deleted.isMine()) {
                    // With loadedCount 5, deleting row 2 leaves 4 ready rows at positions 0 to 3.
                    if (selectedPos < loadedCount) {
                        loadedCount--;
                    }
                    // Own notes are counted down by the task 23 response in default, so each
                    // delete lowers the total once.
                    if (!deleted.isMine()) {
                        totalCount--;
                    }
                    updateCountText();
                    noteAdapter.removeItem(selectedPos);
                    if (noteAdapter.getCount() == 0) {
                        // When the last row goes, a full refresh reloads the type list.
                        loadNotes((short) 21, true);
                    } else {
                        noteAdapter.notifyDataSetChanged();
                    }
                } else {
                    toast(noteDeleteTask.message);
                }
                noteDeleteTask = null;
                break;

            case 20:
                // The progress dialog shown at the tap stays up until the last detail response
                // arrives.
                loadedCount++;
                if (loadedCount < noteAdapter.getCount()) {
                    return;
                }
                startPractice();
                hideProgressDialog();
                itemNoteTask = null;
                itemNoteTasks.clear();
                break;

            default:
                // Any other id, including the own-note delete (task 23), lowers the total by one.
                totalCount--;
                updateCountText();
                break;
        }
    }

    @Override
    public void update(short actionId, Object... args) {
    }

}
