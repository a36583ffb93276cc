/*
 * Shows a chapter list as the body of a small media player screen, with a title fragment above it.
 * Both fragments are given this activity as their listener, so their actions arrive in update.
 * Choosing a chapter records it, resets the player and shows the chapter's cover; other codes open
 * a dialog, the account, question-bank or consult screens, or close the screen.
 */
package com.ixberix.tiku.cpa;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.belrefen.account.model.AccountHolder;
import com.belrefen.common.util.CommonUtil;
import com.belrefen.common.util.EventStat;
import com.belrefen.common.util.Toaster;
import com.belrefen.media.activity.SmallMediaPlayActivity;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.fragment.ChapterContentFragment;
import com.belrefen.tiku.fragment.TitleFragment;
import com.belrefen.tiku.model.ChapterCategory;
import com.belrefen.util.chapter.ChapterSelector;
import com.belrefen.util.UdeskHelper;
import com.belrefen.util.ui.listener.ActionListener;

/**
 * pick chapter and play some video media.<br>
 */
public class PickChapterMediaActivity extends SmallMediaPlayActivity implements ActionListener {

    private TitleFragment titleFragment;
    private ChapterContentFragment contentFragment;

    public static final void launch(Activity context) {
        Intent it = new Intent();
        it.setClass(context, PickChapterMediaActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so this screen starts as the
        // only activity in it.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(it);
    }

    @Override
    protected void onMediaClose() {
        super.onMediaClose();
        // Also notifies the chapter list after the base class closes the media. This relies on
        // createBodyFragment having set contentFragment.
        contentFragment.onClose();
    }

    @Override
    public Fragment createBodyFragment() {
        // The reference is kept for onMediaClose and the back action.
        contentFragment = new ChapterContentFragment();
        contentFragment.setUIListener(this);
        return contentFragment;
    }

    @Override
    public void initTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        titleFragment = new TitleFragment();
        titleFragment.setUIListener(this);
        FrameLayout titleUi = (FrameLayout) findViewById(R.id.media_fm_title);
        // From API 19 the status bar is made translucent, and the title container is made taller
        // by the status bar height so that the title sits below it.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.gen_height_titlebar) + getStatusBarHeight());
            titleUi.setLayoutParams(lp);
        }

        fragmentLoader.add(R.id.media_fm_title, titleFragment);
    }

    @Override
    public void onNoVideo() {
        new Toaster(this).show(R.string.media_hint_no_video);
    }

    @Override
    public void update(short position, Object... arg) {
        switch (position) {
            case 1077:
                // Opens dialog 101, marks it as shown and pauses playback while it is open.
                CustomDialogActivity.show(this, (short) 101);
                dialogShown = true;
                pauseMedia();
                break;
            case 100: // login
                // Members go to account screen 21; everyone else goes to screen 1.
                if (AccountHolder.getInstance().isMember()) {
                    AccountActivity.start(this, (short) 21);
                } else {
                    AccountActivity.start(this, (short) 1);
                }
                break;
            case 103:
                TikuActivity.launch(this, (short) 103);
                break;
            case 107: // consult
                if(AccountHolder.getInstance().userType == 1){
                    UdeskHelper.start();
                } else {
                    if(!CommonUtil.isEmpty(AccountHolder.getInstance().zixunUrl)) {
                        WebViewActivity.start(AccountHolder.getInstance().zixunUrl, this);
                    }
                }
                // Counted after branching, whichever consult path runs or none.
                EventStat.count(this, "Zixun");
                break;
            case 137: // chapter chosen
                // Needs at least one argument; values that are not a ChapterCategory are ignored.
                Object obj = arg[0];
                if (obj == null || !(obj instanceof ChapterCategory)) {
                    return;
                }
                ChapterCategory chapter = (ChapterCategory) obj;

                if(titleFragment != null){
                    titleFragment.setChapterId(chapter.getId());
                }

                // The chapter is recorded in the title, app state and selector before the player
                // is reset and its cover shown.
                AppState.getInstance().currentChapterId = chapter.getId();
                ChapterSelector.getInstance().select(chapter);
                resetPlayer();
                setInfoTitle(R.string.tk_video_introduce);
                showCover(chapter.getCoverUrl(), R.drawable.media_small_screen_default_img);

                break;
            case 138: // back
                // Notifies the chapter list before the activity finishes.
                contentFragment.onClose();
                finish();
                break;
        }
    }
}
