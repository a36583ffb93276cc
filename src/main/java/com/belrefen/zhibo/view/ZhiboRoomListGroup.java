/*
 * Chat message list with three filter buttons: all messages, teacher only, and questions only.
 * Each button's tag holds one of ChatMessage.MSG_TYPES[0..2]. A click restyles the chosen button
 * and reloads the list from roomCtrl.roomData.messages, filtered with MessageFilter by that tag
 * for the last two buttons. Scroll state changes write the static ZhiboRoomActivity.restartPending
 * flag and send code 5 to the listener. setCtrl and setListener must be called before clicks or
 * scrolls arrive.
 */
package com.belrefen.zhibo.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrefen.util.ui.listener.MessageListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.ZhiboChatHelper;
import com.belrefen.zhibo.ZhiboRoomActivity;
import com.belrefen.zhibo.adapter.MessageListAdapter;
import com.belrefen.zhibo.bbb.control.RoomControl;
import com.belrefen.zhibo.bbb.model.ChatMessage;
import com.belrefen.zhibo.util.MessageFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表
 */
public class ZhiboRoomListGroup extends RelativeLayout implements View.OnClickListener, AbsListView.OnScrollListener {
    private MessageListener roomListener;
    private RoomControl roomCtrl;

    private Button allMsgButton;
    private Button teacherOnlyButton;
    private Button questionOnlyButton;

    private Button selectedButton;
    public View messageArea;
    private ListView messageList;
    private MessageListAdapter messageAdapter;
    private Context context;

    public ZhiboRoomListGroup(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;
    }

    public final void setCtrl(RoomControl ctrl) {
        roomCtrl = ctrl;
    }

    public final void setListener(MessageListener l) {
        roomListener = l;
    }

    /**
     * Restores the gray look of the button currently marked as selected.
     */
    private void resetSelectedButton() {
        selectedButton.setTextColor(0xffB9B9B9);
        selectedButton.setBackgroundResource(R.drawable.shap_btn_bg_gray);
    }

    private void setWhiteBgAndGreenText(Button b) {
        b.setTextColor(getResources().getColor(R.color.app_main_color));
        b.setBackgroundResource(R.drawable.shap_btn_bg_white);

        // Only a different button resets the old one, so clicking the current button leaves it
        // highlighted.
        if (b.getId() != selectedButton.getId()) {//不一样
            resetSelectedButton();
            selectedButton = b;
        }
    }

    /**
     * 显示消息列表
     */
    public void loadMessages(final List<ChatMessage> messages) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                if (null != messages) {
                    List<ChatMessage> temp = new ArrayList<ChatMessage>();
                    for (int i = 0; i < messages.size(); i++) {
                        ChatMessage msg = messages.get(i);
                        if (!msg.content.contains("./command|openFrame") &&
                                !msg.content.contains("./command|closeFrame"))
                            temp.add(msg);
                    }
                    messageAdapter.setData(temp);
                }
                if (messageList.getCount() != 0) {
                    messageList.setSelection(messageList.getCount() - 1);
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_all_msg) {
            setWhiteBgAndGreenText(allMsgButton);
            // "All" passes the room's full message list straight through; the two filter buttons
            // use their tag string as the type.
            loadMessages(roomCtrl.roomData.messages);
        } else if (id == R.id.btn_teacher_only) {
            setWhiteBgAndGreenText(teacherOnlyButton);
            loadMessages(MessageFilter.filterByType(teacherOnlyButton.getTag().toString(), roomCtrl.roomData.messages));
        } else if (id == R.id.btn_question_only) {
            setWhiteBgAndGreenText(questionOnlyButton);
            loadMessages(MessageFilter.filterByType(questionOnlyButton.getTag() + "", roomCtrl.roomData.messages));
        } else if (id == R.id.img_pic) {
            ZhiboChatHelper.showImage(v, (Activity) context);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Wiring runs on the first layout that finds the all-messages button. While it is missing,
        // each layout pass creates a new adapter and sends code 9 again.
        if (null == allMsgButton) {
            allMsgButton = (Button) findViewById(R.id.btn_all_msg);
            if (null != allMsgButton) {
                allMsgButton.setOnClickListener(this);
                allMsgButton.setTag(ChatMessage.MSG_TYPES[0]);
                selectedButton = allMsgButton;

                teacherOnlyButton = (Button) findViewById(R.id.btn_teacher_only);
                teacherOnlyButton.setOnClickListener(this);
                teacherOnlyButton.setTag(ChatMessage.MSG_TYPES[1]);

                questionOnlyButton = (Button) findViewById(R.id.btn_question_only);
                questionOnlyButton.setOnClickListener(this);
                questionOnlyButton.setTag(ChatMessage.MSG_TYPES[2]);

                messageArea = findViewById(R.id.rl_msg);

                messageList = (ListView) findViewById(R.id.lv_msg);
                messageList.setOnScrollListener(this);
            }

            messageAdapter = new MessageListAdapter(context, this);
            if (null != messageList) {
                messageList.setAdapter(messageAdapter);
            }

            if (null != roomListener) {
                roomListener.onMessage(null, 9);
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The flag is cleared and code 5 sent on every scroll state change. It is set again only
        // when the list comes to rest, and the bottom group reacts to it on its next layout pass.
        ZhiboRoomActivity.restartPending = false;
        roomListener.onMessage(null, 5);
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING://处于惯性滚动
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://此状态表示手指还留在屏幕上
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                ZhiboRoomActivity.restartPending = true;
                break;
        }
    }
}
