/*
 * Holds one process-wide exam or practice session that screens reach through getInstance and share
 * by reading and writing its public fields directly. getInstance creates the session lazily.
 * backup parks the current session in a static slot and clears it, so the next getInstance starts
 * a fresh session, and restore brings the parked one back. The flags loaded, state, needRefresh
 * and routeExtra are static, so they are shared whichever instance is current and they outlive
 * backup and reset.
 */
package com.belrefen.tiku.adapter;

import android.util.SparseArray;

import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.Recommend;
import com.belrefen.tiku.model.ShareInfo;
import com.belrefen.tiku.model.TestPoint;

import java.util.List;

public final class ExamSession {

    private static ExamSession instance;
    /**
     * Slot used by backup and restore; it holds at most one parked session, so a second backup
     * overwrites the first.
     */
    private static ExamSession savedInstance;
    private static ExamSession savedInstanceAlt;
    private static ExamSession savedInstanceOther;

    public short mode;
    public String shareContent;
    public ShareInfo shareInfo;
    public int chapterIndex;
    public String url;
    public List<Category> categories;
    public com.belrefen.tiku.model.Module[] modules;
    public Question.Video video;

    public static boolean loaded;
    public String title;

    public boolean isShared;

    public MockPaper mockPaper;
    public int pageIndex;
    public String label;
    public int duration;
    public int count;
    public String description;

    public List<TestPoint> testPoints;
    public List<TestPoint> weakTestPoints;
    public List<TestPoint> strongTestPoints;

    public static short state;

    public int correctCount;
    public int wrongCount;
    public int blankCount;
    public int progress;
    public boolean isTimed = false;
    public boolean isRandom = false;

    public Chapter chapter;
    public int questionIndex;
    public int questionCount;

    public Question question;

    private ExamSession() {
    }

    /**
     * Creates the session on the first call and again after backup or reset has cleared it, so
     * callers never get null.
     */
    public static final ExamSession getInstance() {
        if (instance == null) {
            instance = new ExamSession();
        }
        return instance;
    }

    /**
     * Starts at -1, below any valid list index.
     */
    public int currentIndex = -1;

    public Recommend recommend;

    public boolean enabled;

    /**
     * Writes into the shared instance, which need not be this object. pendingMode 132 and state 103
     * are set before event 5 is sent, so receivers see them already in place.
     */
    public void loadQuestions(List<Question> questions, BaseUiFragment fragment) {
        getInstance().allQuestions = questions;
        getInstance().pendingMode = 132;
        state = 103;
        fragment.sendUIEvent((short) 5);
    }

    public boolean isSubmitted = false;
    public boolean isLocked = false;
    public List<Question> questions;
    public List<Question> answeredQuestions;
    public List<Question> favoriteQuestions;
    public static boolean needRefresh;
    public boolean isReviewing = false;
    public short lastType = -1;
    /**
     * volatile makes a newly assigned map visible to other threads at once; it does not guard
     * changes made inside the map.
     */
    public volatile SparseArray<Question> questionMap;

    public String tag;

    /** Static members read and written by the question, report and paper screens. */
    public static short routeExtra;

    // Paper loaded by the paper requests (BasePaperRequest and the presenters).
    public List<Question> allQuestions;
    public List<Question> wrongQuestions;
    public Question currentQuestion;
    public Question.Video currentVideo;
    public MockPaper currentPaper;
    public MockPaper pendingPaper;
    public List<TestPoint> allPoints;
    public List<TestPoint> knownPoints;
    public List<TestPoint> unknownPoints;

    /** The paper's etype: 0 chapter practice (answers sent one by one), 21 daily practice, others papers. */
    public int type;
    public String typeName;
    public String paperTitle;
    public String lastTitle;
    public int paperId;
    public int paperLogId;
    public int subjectId;
    public int itemCount;
    public int runtime;
    public int groupId;
    public int logId;
    public int mockId;
    public int currentId;
    public int tikuType;

    // Modes and kinds of the current session.
    public int sourceType;
    public int examType;
    public int paperType;
    public int paperMode;
    public int examMode;
    public int customType;
    public int moduleType;
    public int practiceType;
    public int entryType;
    public int entryAction;
    public int questionSource;
    public int source;
    public int statusFlag;
    public int actionCode;
    public int flowState;
    public int lastEvent;
    public int nextAction;
    public short pendingMode;
    public short savedMode;

    // Positions.
    public int jumpIndex = -1;
    public int savedIndex;
    public int chapterPosition;
    public int sectionPosition;
    public int speedTime;
    public int countDownSeconds;

    // Flags.
    public boolean answerChanged;
    public boolean answerSubmitted;
    public boolean submitted;
    public boolean submitPending;
    public boolean pendingReload;
    public boolean pendingRefresh;
    public boolean needReload;
    public boolean reloadFlag;
    public boolean recordChanged;
    public boolean questionRemoved;
    public boolean isRedo;
    public boolean loginExpired;
    public boolean bindPhonePending;
    public boolean busy;
    public boolean loading;
    public boolean fromBanner;

    // Texts.
    public String selectedIcids;
    public String submitMessage;
    public String hintMessage;
    public String clickedUrl;
    public String eventText;


    /**
     * Works on the static slots, not on this object, so it can be called through any reference,
     * such as getInstance().backup(). Later getInstance calls build a new session until restore
     * runs.
     */
    public final void backup() {
        savedInstance = instance;
        instance = null;
    }

    /**
     * Puts the parked session back and empties the slot; without an earlier backup this leaves
     * instance null, so the next getInstance creates a new session.
     */
    public final void restore() {
        instance = savedInstance;
        savedInstance = null;
    }


    /**
     * Clears the current session and the two other slots but not the one used by backup, so a
     * later restore can still bring back a backed-up session.
     */
    public void reset() {
        instance = null;
        savedInstanceAlt = null;
        savedInstanceOther = null;
    }
}
