/*
 * Shows the detail page of one test point, with the layout chosen by the point's isSection value.
 * onInit binds and configures the child views once. onSetData then fills them for each TestPoint
 * as a point with a child list, a book info panel or a section page. Web state changes and a
 * finished know-it task are reported to uiEventListener as events 140 and 107.
 */
package com.belrefen.testpoint.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrefen.app.analytics.StatisticsTracker;
import com.belrefen.book.adapter.TestPointAdapter;
import com.belrefen.book.request.BookStatusTask;
import com.belrefen.book.view.BookInfoView;
import com.belrefen.common.ui.StarProgressBar;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.tiku.widget.QuestionWebView;
import com.belrefen.tiku.widget.QuestionWebView.OnWebClickListener;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.ixberix.tiku.cpa.R;

public class NewTestingPointDetailsItemlistView extends AbsRelativeLayout implements View.OnClickListener,
    OnWebClickListener, TaskCallback {

  private TextView titleView;
  private ListView listView;
  private TextView showAllText;
  private StarProgressBar ratingBar;
  private QuestionWebView webView;
  private TextView importantView;
  private TestPoint testPoint;
  private BookStatusTask knowItTask;
  private TextView chapterNameView;
  private String chapterName;
  /**
   * Pixel width of the small star image, measured in onInit.
   */
  private int starWidth;
  private float touchY;
  private final Context context2;
  private TextView positionView;
  private int totalCount;
  private BookInfoView bookInfoView;

  public NewTestingPointDetailsItemlistView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context2 = context;
  }

  @Override
  protected void onInit() {

    ScrollView scrollView = (ScrollView) findViewById(R.id.k_testing_detail_scrollview);

    listView = (ListView) findViewById(R.id.k_testing_detail_listview);
    titleView = (TextView) findViewById(R.id.k_testing_chapter_tittle);
    showAllText = (TextView) findViewById(R.id.k_testing_detail_show_all);
    importantView = (TextView) findViewById(R.id.k_tv_important);
    chapterNameView = (TextView) findViewById(R.id.k_tv_chapter_name);
    positionView = (TextView) findViewById(R.id.k_tv_section_position);


    ratingBar = (StarProgressBar) findViewById(R.id.k_testing_detail_ratingbar);
    ratingBar.setStatPadding(2);
    ratingBar.setDrawDirection(1);
    ratingBar.setDrawId(R.drawable.icon_rating_img_small);
    // Decodes the star drawable only to read its width; the bitmap is not kept.
    starWidth =
        BitmapFactory.decodeResource(getResources(), R.drawable.icon_rating_img_small).getWidth();
    webView = (QuestionWebView) findViewById(R.id.k_testing_detail_webview);
    webView.setOnWebClickListener(this);
    // Setting a listener makes the layout clickable, so touches on its empty areas stop here.
    setOnClickListener(this);


    listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    bookInfoView = (BookInfoView) findViewById(R.id.book_detail_group);
  }

  @Override
  public void onWebLoaded(QuestionWebView webView, String json) {

  }

  @Override
  protected void onSetData(Object data) {
    // Any other data type leaves the current content unchanged.
    if (!(data instanceof TestPoint))
      return;

    testPoint = (TestPoint) data;
    // Shows text such as 3/12 from the section position and the total. It is set before the
    // branch, even when the position view ends up hidden.
    positionView.setText(testPoint.getSectionPosition() + "/" + testPoint.getAll());
    // isSection 0 is a point with children, shown with its summary page, importance stars and a
    // list of its child points.
    if (testPoint.getIsSection() == 0) {
      listView.setVisibility(VISIBLE);
      showAllText.setVisibility(VISIBLE);
      chapterNameView.setVisibility(GONE);
      positionView.setVisibility(GONE);

      webView.setVisibility(VISIBLE);
      showAllText.setText("高频考点：" + testPoint.getAll() + "个");
      importantView.setText("重要度");
      this.titleView.setText(testPoint.getName());
      ratingBar.setNumStars(testPoint.getRank());

      webView.loadUrl(testPoint.getSummaryUrl());

      // 子列表
      TestPointAdapter adapter = new TestPointAdapter(testPoint.getChildTestPointList());
      listView.setAdapter(adapter);
      listView.setSelector(com.belrefen.faq.R.color.transparent);
      bookInfoView.setVisibility(GONE);
    } else {
      // isSection 2 shows only the book info panel. The title, the importance label and the stars
      // are cleared so nothing from an earlier point remains.
      if (testPoint.getIsSection() == 2) {
        bookInfoView.setVisibility(View.VISIBLE);
        bookInfoView.setData(testPoint);
        listView.setVisibility(GONE);
        showAllText.setVisibility(GONE);
        chapterNameView.setVisibility(GONE);
        positionView.setVisibility(GONE);
        webView.setVisibility(View.GONE);

        importantView.setText("");
        ratingBar.setNumStars(0);
        this.titleView.setText("");
      } else {
        // Any other isSection value gives a section page with the chapter name, the position, the
        // frequency label, the stars and the summary page.
        bookInfoView.setVisibility(GONE);
        webView.setVisibility(View.VISIBLE);
        listView.setVisibility(GONE);
        showAllText.setVisibility(GONE);
        chapterNameView.setVisibility(View.VISIBLE);
        positionView.setVisibility(View.VISIBLE);
        importantView.setText("考频");
        this.titleView.setText(testPoint.getName());
        ratingBar.setNumStars(testPoint.getRank());
        if (testPoint != null) {
          // chapterName is read here, so setChapterName must be called before setData for the name
          // to show; a later call does not update the view.
          chapterNameView.setText(chapterName);
          webView.loadUrl(testPoint.getSummaryUrl());
        }
      }
    }

  }


  @Override
  protected void onClose() {

  }

  @Override
  public void onWebStateChanged(QuestionWebView webView, String url) {
    // The new url is passed on with event code 140 only when a listener is set.
    if (uiEventListener != null) {
      uiEventListener.update((short) 140, url);
    }
  }




  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only the down position is kept, and every event still goes through the normal dispatch.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      touchY = ev.getY();
    }
    return super.dispatchTouchEvent(ev);
  }


  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public void onClick(View v) {
  }

  @Override
  public void onTaskBack(short back) {
    // Acts only when the know-it task exists and reports status 100. The task's code becomes the
    // point's known state and ExamSession is flagged for refresh. Then the listener, if any, gets
    // event 107 and a statistics event is sent.
    if ((this.knowItTask != null) && (100 == this.knowItTask.getStatus())) {
      int i = this.knowItTask.getCode();
      testPoint.setStudentKnow(i);
      ExamSession.getInstance().needRefresh = true;
      if (uiEventListener != null) {
        StatisticsTracker.onEvent(getContext(), "udest_total", "udesk_kaodian_ask");
        uiEventListener.update((short) 107);
      }
      ExamSession.getInstance().needRefresh = true;
    }
  }

  public void setChapterName(String chapterName) {
    this.chapterName = chapterName;
  }

  public void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }
}
