/*
 * Hosts one exercise fragment chosen by a short key and routed at "/tiku/". The key is the index
 * passed to createContentFragment, or, when that index is below 1, the "KEY" extra that ARouter
 * injects into fragmentType. start builds that intent. The activity also reacts to UI events: 107
 * opens the chat, 5 launches a new instance keyed by ExamSession.state, and 139 plays
 * ExamSession's current video through VideoIService.
 */
package com.belrefen.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.VideoIService;
import com.belrefen.base.activity.AbsFragmentActivity;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.fragment.AnswerPreviewFragment;
import com.belrefen.tiku.fragment.AnswerSheetFragment;
import com.belrefen.tiku.fragment.ComboPaperCreateFragment;
import com.belrefen.tiku.fragment.ExerciseHistoryFragment;
import com.belrefen.tiku.fragment.FreeComboPaperFragment;
import com.belrefen.tiku.fragment.ItemNoteFragment;
import com.belrefen.tiku.fragment.MockPaperFragment;
import com.belrefen.tiku.fragment.MockPaperFragment2;
import com.belrefen.tiku.fragment.QuestionDoFragment;
import com.belrefen.tiku.fragment.RecordFragment;
import com.belrefen.tiku.fragment.ReportFragment;
import com.belrefen.tiku.fragment.SubmitErrorFragment;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/tiku/")
public class TikuManageActivity extends AbsFragmentActivity implements TaskCallback, UIEventListener {
    /**
     * Injected from the "KEY" extra at the start of createContentFragment and used only when the
     * passed index is below 1.
     */
    @Autowired(name = "KEY")
    short fragmentType;

    /**
     * Puts index as a short extra under "KEY", the extra read into fragmentType.
     */
    public static final void start(Activity activity, short index) {
        Intent intent = new Intent();
        intent.putExtra("KEY", index);
        intent.setClass(activity, TikuManageActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Fragment createContentFragment(short index) {
        Fragment fragment = null;
        // Injection runs here so fragmentType is filled before the fallback below reads it.
        ARouter.getInstance().inject(this);
        // 0 or a negative index falls back to the intent's key; for example 0 with KEY 200 yields
        // ItemNoteFragment.
        if (index < 1) {
            index = fragmentType;
        }

        // A key not listed here leaves fragment null, and null is returned.
        switch (index) {
            case 177:
                // Fragments from other modules are looked up by route path and may come back null.
                fragment = Router.getFragment("/syllabus/fragment");
                break;

            case 200:
                fragment = new ItemNoteFragment();
                break;

            case 103:
                // The window resizes for the soft keyboard while questions are answered.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                fragment = new QuestionDoFragment();
                break;

            case 151:
                fragment = new ExerciseHistoryFragment();
                break;
            case 106:
                fragment = new AnswerSheetFragment();
                break;
            case 105:
                fragment = new AnswerPreviewFragment();
                break;
            case 104:
                fragment = new SubmitErrorFragment();
                break;
            case 183:
                fragment = new MockPaperFragment2();
                break;
            case 204:
                fragment = new RecordFragment();
                break;
            case 7:
                fragment = new ReportFragment();
                break;
            case 181:
                fragment = Router.getFragment("/exam_point/fragment");
                // The "id" extra is copied only when it is positive; the fragment gets an empty
                // bundle otherwise.
                if (fragment != null) {
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    long id = intent.getLongExtra("id", 0L);
                    if (id > 0L) {
                        bundle.putLong("id", id);
                    }
                    fragment.setArguments(bundle);
                }
                break;
            case 160:
                fragment = new FreeComboPaperFragment();
                break;
            case 161:
                fragment = new ComboPaperCreateFragment();
                break;
            case 178:
                fragment = new MockPaperFragment();
                break;
        }
        return fragment;
    }

    @Override
    public void onTaskBack(short requestId) {

    }


    @Override
    public void update(short what, Object... obj) {
        if (what == 107) {
            com.xiaoneng.chat.XiaonengConfig.startChat(this);
            return;
        }

        if (what == 5) {
            // Launches another instance with the key stored in ExamSession.state; this instance is
            // not finished here.
            start(this, ExamSession.state);
            return;
        }
        if (what == 139) {

            Question.Video video = ExamSession.getInstance().currentVideo;
            // Returns quietly when there is no current video or no video service.
            if (video == null) return;
            VideoIService service = Router.getService(VideoIService.class);
            if (service == null)
                return;
            // Passes the video's fields to the service by name, with videoType fixed at 2.
            Map<String, Object> data = new HashMap<>();
            data.put("vid", video.getVid());
            data.put("title", video.getTitle());
            data.put("videoType", 2);
            data.put("encSourceid", video.getEncSourceid());
            data.put("encType", video.getEncType());
            data.put("iv", video.getIv());
            data.put("isNewVideo", video.isNewVideo());
            service.playVideo(data, this);
            return;
        }
    }

}
