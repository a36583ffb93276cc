/*
 * A panel that lists the follow-up entries of one FaqReply in a vertical RecyclerView and offers a
 * button to ask another one. onInit looks up the child views once, and bindReply then fills them
 * from each reply. The reply is stored as the button's tag so that a click can hand it, through
 * the FaqDataHolder singleton, to the "/faq/ask_reply" screen. A close icon toggles an extra hint
 * text.
 */
package com.belrefen.faq.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.arouter.Router;
import com.belrefen.bean.FaqReply;
import com.belrefen.faq.R;
import com.belrefen.faq.adapter.FaqDataHolder;
import com.belrefen.faq.adapter.FaqReplyAdapter;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class FaqDeatilZhuiWenLinearLayout extends AbsLinearLayout implements View.OnClickListener {

    private FaqReplyAdapter adapter;
    private View lookHint;
    private RecyclerView zhuiWenList;
    private TextView hintAgainAsk;
    private TextView goOnAskButton;

    public FaqDeatilZhuiWenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        zhuiWenList = (RecyclerView) findViewById(R.id.faq_rlv_zhuiwen);
        zhuiWenList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no items; bindReply swaps in the reply's zhuiWens list on every
        // bind.
        adapter = new FaqReplyAdapter(null);
        zhuiWenList.setAdapter(adapter);
        lookHint = findViewById(R.id.ll_look_hint);
        hintAgainAsk = (TextView) findViewById(R.id.tv_hint_again_ask);
        findViewById(R.id.iv_zhuiwen_hint_close_open).setOnClickListener(this);
        goOnAskButton = (TextView) findViewById(R.id.btn_goon_ask);
        goOnAskButton.setOnClickListener(this);
    }

    @Override
    protected void onSetData(Object obj) {
        FaqReply reply = (FaqReply) obj;
        bindReply(reply);
    }

    @Override
    protected void onClose() {

    }

    /**
     * A null reply returns at once, so the panel keeps showing whatever the previous bind set.
     */
    protected void bindReply(FaqReply reply) {
        if (reply == null) {
            return;
        }
        // The tag is the only link between the button and its reply; openAskReply reads it back.
        goOnAskButton.setTag(reply);
        adapter.replaceItems(reply.zhuiWens);
        if (reply.isZhuiWen()) {
            goOnAskButton.setVisibility(VISIBLE);
        } else {
            goOnAskButton.setVisibility(GONE);
        }
        // The look hint appears only past nine entries: 10 items show it, while 9 items or a null
        // list hide it.
        if (reply.zhuiWens != null && reply.zhuiWens.size() > 9) {
            lookHint.setVisibility(VISIBLE);
        } else {
            lookHint.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_zhuiwen_hint_close_open) {
            // isShown is false when the text or any ancestor is not visible, so the toggle then
            // always sets VISIBLE.
            hintAgainAsk.setVisibility(hintAgainAsk.isShown() ? GONE : VISIBLE);
        } else if (id == R.id.btn_goon_ask) {
            openAskReply(v);
        }
    }

    private void openAskReply(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof FaqReply)) return;
        final FaqReply rep = (FaqReply) tag;
        rep.setTag(2);
        final String id = String.valueOf(2);
        // The reply is parked in the shared holder before navigating, because only the id and
        // title travel with the route.
        FaqDataHolder.getInstance().reply = rep;
        Router.navigateWithIdAndTitle("/faq/ask_reply", id, "追问");
    }
}
