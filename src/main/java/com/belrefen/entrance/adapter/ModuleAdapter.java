/*
 * Binds module tiles showing title, description and an optional status badge, and turns a tap into
 * navigation chosen by the bean's paperTypeId. Some types route directly with a bundle, some write
 * the numeric resource id into the ExamSession singleton before navigating, and one only raises an
 * event on the uiListener passed in by the caller.
 */
package com.belrefen.entrance.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.arouter.Router;
import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.bean.TkIndexDetailQuestionItemBean;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.util.ImageLoader;
import com.belrefen.util.StringUtil;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

/**
 * 入口模块列表适配器
 */
public class ModuleAdapter extends BaseRecyclerAdapter<TkIndexDetailQuestionItemBean> {

    public ModuleAdapter(UIEventListener uiListener, List<TkIndexDetailQuestionItemBean> list) {
        super(list);
        // The listener is supplied by the parent adapter so tile events reach the same handler as
        // the outer list.
        this.uiListener = uiListener;
    }

    @Override
    protected int getItemLayoutId(int itemViewType) {
        return R.layout.tk_item_entrance_module;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final TkIndexDetailQuestionItemBean bean) {

        if (bean == null) return;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModule(bean);
            }
        });
        ((TextView) holder.findView(R.id.learn_tv_module_title)).setText(bean.getTitle());
        ((TextView) holder.findView(R.id.learn_tv_desc)).setText(bean.getDes());
        ImageView freeFlag = (ImageView) holder.findView(R.id.learn_iv_module_free);
        showFreeIcon(freeFlag, bean);

    }

    private void showFreeIcon(ImageView iv, TkIndexDetailQuestionItemBean bean) {
        if (bean == null || iv == null) return;
        // A missing or non-numeric status id hides the badge before parseInt is reached.
        if (!StringUtil.isDigits(bean.getStatusId())) {
            iv.setVisibility(View.GONE);
            return;
        }
        String imgUrl = null;
        int status = Integer.parseInt(bean.getStatusId());
        // Only statuses 3 and 5 map to a badge image; every other value hides the view, which also
        // clears a badge left on a recycled tile.
        switch (status) {
            case 3:
                imgUrl = "http://images.example/uploadimgs/tmp/upload/201811/30/86d18_20181130135805.png";
                break;
            case 5:
                imgUrl = "http://images.example/uploadimgs/tmp/upload/201901/04/a5b4d_20190104174348.png";
                break;
            default:
                iv.setVisibility(View.GONE);
                break;
        }
        if (imgUrl != null) {
            ImageLoader.loadImage(iv, imgUrl);
            iv.setVisibility(View.VISIBLE);
        }
    }

    private void openModule(TkIndexDetailQuestionItemBean bean) {
        if (bean == null) return;
        Bundle bundle = null;
        String router;
        // Types 1 and 2 fall through to the shared navigation at the end with the bean in the
        // bundle under "object"; types 3, 4, 5 and unknown types return early.
        switch (bean.paperTypeId) {
            case 3:
                if (uiListener != null) {
                    uiListener.update((short) 146, bean);
                }
                return;

            case 2:
                bundle = new Bundle();
                bundle.putSerializable("object", bean);
                router = "/tiku/knowledge";
                break;
            case 1:
                bundle = new Bundle();
                bundle.putSerializable("object", bean);
                router = "/tiku/syllabus";
                break;
            case 4:
                if (StringUtil.isDigits(bean.getResourceId())) {
                    // A non-numeric resource id leaves currentId at its previous value, yet
                    // navigation still happens.
                    ExamSession.getInstance().currentId = Integer.parseInt(bean.getResourceId());
                }
                Router.navigateWithKey("/tiku/", (short) 161);
                return;

            case 5:
                // Unlike type 4, a non-numeric resource id here returns without navigating.
                if (!StringUtil.isDigits(bean.getResourceId())) {
                    return;
                }
                ExamSession.getInstance().currentId = Integer.parseInt(bean.getResourceId());
                // Passes the title as "description" and key 178 as extras.
                ARouter.getInstance()
                        .build("/tiku/")
                        .withString("description", bean.getTitle())
                        .withShort("KEY", (short) 178)
                        .navigation();
                return;
            default:
                return;
        }

        Router.navigateWithNamedBundle(router, bundle);
    }
}
