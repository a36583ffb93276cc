/*
 * Hosts the wrong-question, favorite and note lists as three pages of a tabbed ViewPager, with a
 * subject picker in the title bar. Both QuestionListFragment pages report back through this
 * fragment. startPractice fills ExamSession and the QuestionDoFragment mode flags, then sends UI
 * event 5 to the host, while reload sends event 100. A subject picked in the popup arrives in
 * update as command 136; it updates UserInfo and calls each page's onResume, so the question lists
 * reload for the new course. onClose resets the shared session state.
 */
package com.belrefen.tiku.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.SubjectInfo;
import com.belrefen.account.model.UserInfo;
import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.entrance.popup.SubjectSelectPopup;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.adapter.FragmentTabAdapter;
import com.belrefen.tiku.model.ExamHistory;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.StatusBarHelper;
import com.belrefen.util.ui.event.UIEventListener;
import com.lxj.xpopup.XPopup;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RecordFragment extends BaseUiFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener,
    AdapterView.OnItemClickListener, QuestionListFragment.OnQuestionActionListener, UIEventListener {

  protected RelativeLayout titleLayout;
  private List<Fragment> fragments = new ArrayList<>();
  private String[] tabTitles;
  private TabLayout tabLayout;
  private ViewPager viewPager;
  private QuestionListFragment wrongFragment;
  private QuestionListFragment favoriteFragment;
  private NoteListFragment noteFragment;

  private TextView subjectText;
  private SubjectSelectPopup subjectPopup;

  /**
   * args[0] is the chosen SubjectInfo. Nothing changes if its id matches the current course id,
   * but the popup is dismissed either way. The id is stored before the pages' onResume calls,
   * because QuestionListFragment.onResume compares it with the id it last loaded.
   */
  private void handleAccountChange(Object... args) {
    if (args.length < 1 || subjectText == null) {
      return;
    }
    SubjectInfo info = (SubjectInfo) args[0];
    String subjectId = info.getSubjectId() + "";
    if (!subjectId.equals(UserInfo.getInstance().getCourseId())) {
      UserInfo.getInstance().setCourseId(subjectId);
      UserInfo.getInstance().setExtraInfo(info.getSubjectName());
      UserInfo.getInstance().persist(getActivity());
      subjectText.setText(UserInfo.getInstance().getExtraInfo());
      if (favoriteFragment != null) {
        favoriteFragment.onResume();
      }
      if (wrongFragment != null) {
        wrongFragment.onResume();
      }
      if (noteFragment != null) {
        noteFragment.onResume();
      }
      if (subjectPopup != null) {
        subjectPopup.refresh();
      }
    }
    XPopup.get(mActivity).dismiss();
  }

  /**
   * Creates the popup on first use with this fragment as its UI listener, so picks come back
   * through update. A second tap on the title closes the popup.
   */
  private void showSubjectPopup() {
    if (mActivity == null)
      return;

    if (subjectPopup == null) {
      subjectPopup = new SubjectSelectPopup(mActivity);
      subjectPopup.setUIListener(this);
    }

    if (subjectPopup.isShow()) {
      XPopup.get(mActivity).dismiss();
    } else {
      XPopup.get(mActivity).hasShadowBg(true)
          .asCustom(subjectPopup)
          .atView(subjectText)
          .show();
    }
  }

  @Override
  public void reload() {
    sendUIEvent((short) 100);
  }

  @Override
  public void startPractice(List<Question> questions, boolean isWrongMode, int index) {
    // isFavorMode is simply the opposite of isWrongMode, so any list that is not the wrong list
    // practises in favorite mode. The question list is shared with the caller, not copied.
    QuestionDoFragment.isWrongMode = isWrongMode;
    QuestionDoFragment.isFavorMode = !isWrongMode;
    QuestionDoFragment.isNoteMode = false;

    ExamSession.getInstance().examMode = 0;
    ExamSession.getInstance().jumpIndex = index;
    ExamSession.getInstance().customType = 78;
    ExamSession.getInstance().examType = 130;

    ExamSession.getInstance().allQuestions = questions;
    ExamSession.state = 103;
    sendUIEvent((short) 5);
  }

  @Override
  protected int getBody() {
    return R.layout.tk_fm_record;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.gen_btn_topleft) {
      finish();
    } else if (id == R.id.tv_subject_select) {
      showSubjectPopup();
    }
  }

  @Override
  public void onClose() {
    ExamSession.getInstance().recordChanged = false;
    QuestionDoFragment.isNoteMode = false;
    QuestionDoFragment.isWrongMode = false;
    QuestionDoFragment.isFavorMode = false;
    // allQuestions may be the same list a QuestionListFragment holds as questions, so clearing it
    // here empties that list too.
    if (ExamSession.getInstance().allQuestions != null)
      ExamSession.getInstance().allQuestions.clear();
  }

  @Override
  public void onInit() {
    StatusBarHelper.setLightMode(mActivity, true);

    // Titles follow page order (wrong, favorite, note), matching the order of the fragments list
    // below.
    tabTitles = new String[]{getString(R.string.tk_record_wrong), getString(R.string.tk_record_favor), getString(R.string.note_str)};
    titleLayout = (RelativeLayout) root.findViewById(R.id.rl_record_title);

    root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
    subjectText = (TextView) root.findViewById(R.id.tv_subject_select);
    subjectText.setOnClickListener(this);
    subjectText.setText(UserInfo.getInstance().getExtraInfo());
    tabLayout = (TabLayout) root.findViewById(R.id.tab_layout);
    viewPager = (ViewPager) root.findViewById(R.id.view_pager);

    tabLayout.addTab(tabLayout.newTab());
    tabLayout.addTab(tabLayout.newTab());
    tabLayout.addTab(tabLayout.newTab());

    tabLayout.setTabMode(TabLayout.MODE_FIXED);

    noteFragment = new NoteListFragment();
    noteFragment.setUIListener(this);

    Bundle bundle = new Bundle();
    favoriteFragment = new QuestionListFragment();
    // Types 3 and 2 select favorites and wrong questions in QuestionListFragment; each page gets
    // its own Bundle.
    bundle.putInt("type", 3);
    favoriteFragment.setArguments(bundle);
    favoriteFragment.setListener(this);

    wrongFragment = new QuestionListFragment();
    Bundle bundle2 = new Bundle();
    bundle2.putInt("type", 2);
    wrongFragment.setArguments(bundle2);
    wrongFragment.setListener(this);

    fragments.add(wrongFragment);
    fragments.add(favoriteFragment);
    fragments.add(noteFragment);

    FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(((FragmentActivity) mActivity).getSupportFragmentManager(), fragments, tabTitles);
    viewPager.setAdapter(fragmentTabAdapter);

    // A limit of 3 keeps all three pages alive while switching tabs, so their loaded lists are
    // kept.
    viewPager.setOffscreenPageLimit(3);
    // setupWithViewPager rebuilds the tabs from the adapter, so the custom views are set on those
    // rebuilt tabs afterwards.
    tabLayout.setupWithViewPager(viewPager);
    // The first tab starts selected at 17sp and the others at 15sp. onTabSelected and
    // onTabUnselected keep this styling, and the listener is added only after this loop.
    for (int i = 0; i < fragmentTabAdapter.getCount(); i++) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      tab.setCustomView(R.layout.record_custom_tab_item);
      try {
        // the custom view is fetched reflectively
        Method method = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
        method.setAccessible(true);
        View v = (View) method.invoke(tab);
        TextView textView = (TextView) v.findViewById(R.id.tab_text);
        textView.setTextSize(15);

        View indicator = v.findViewById(R.id.tab_indicator);

        textView.setText(tabTitles[i]);
        if (i == 0) {
          textView.setSelected(true);
          indicator.setSelected(true);
          textView.setTextSize(17);

        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    tabLayout.addOnTabSelectedListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {

  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    try {
      Method method = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
      method.setAccessible(true);
      View v = (View) method.invoke(tab);
      TextView textView = (TextView) v.findViewById(R.id.tab_text);
      textView.setSelected(true);
      textView.setTextSize(17);
      View view = v.findViewById(R.id.tab_indicator);
      view.setSelected(true);
      viewPager.setCurrentItem(tab.getPosition());

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
    try {
      Method method = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
      method.setAccessible(true);
      View v = (View) method.invoke(tab);
      TextView textView = (TextView) v.findViewById(R.id.tab_text);
      textView.setSelected(false);
      textView.setTextSize(15);
      View view = v.findViewById(R.id.tab_indicator);
      view.setSelected(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void update(short cmd, Object... args) {
    // Command 5 is passed on to the host and 136 is a subject pick. Any other command carrying an
    // ExamHistory and a position stores that entry's log id; a position outside the list is
    // ignored.
    switch (cmd) {
      case 5:
        sendUIEvent((short) 5);
        break;
      case 136:
        handleAccountChange(args);
        break;
      default:
        if (!(args[0] instanceof ExamHistory)) {
          return;
        }
        ExamHistory history = (ExamHistory) args[0];
        if (args.length < 2) {
          break;
        }
        int pos = (Integer) args[1];
        if (pos < history.getHistories().size()) {
          ExamSession.getInstance().logId = history.getHistories().get(pos).getLogid();
        }
        break;
    }
  }

}
