package com.belrefen.survey.adapter;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.bean.SurveyBean;
import com.belrefen.learn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One survey question a row: its title and one box per option. Question type 2 takes several
 * options, every other type one (choosing another replaces it). The choices are kept by question
 * id, so they survive a reload of the same questions.
 */
public class SurveyItemAdapter extends BaseRecyclerAdapter<SurveyBean.ListEntity.Item_infoEntity> {

    private static final int TYPE_MULTIPLE = 2;

    private final Map<Integer, List<Integer>> optionMap = new ArrayMap<>();

    public SurveyItemAdapter(List<SurveyBean.ListEntity.Item_infoEntity> items) {
        super(items);
    }

    /**
     * Chosen option ids by question id; questions with nothing chosen are left out.
     */
    public Map<Integer, List<Integer>> getOptionMap() {
        return optionMap;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.survey_item_question;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final SurveyBean.ListEntity.Item_infoEntity item) {
        if (item == null) return;
        TextView title = holder.findView(R.id.survey_tv_title);
        int position = items.indexOf(item) + 1;
        title.setText(item.getIs_require() == 1 ? position + ". " + item.getTitle() + " *" : position + ". " + item.getTitle());
        LinearLayout options = holder.findView(R.id.survey_ll_options);
        options.removeAllViews();
        if (item.getOption() == null) return;
        List<Integer> chosen = optionMap.get(item.getItem_id());
        for (final SurveyBean.ListEntity.Item_infoEntity.OptionEntity option : item.getOption()) {
            CheckBox box = new CheckBox(options.getContext());
            box.setText(option.getItem_option());
            box.setChecked(chosen != null && chosen.contains(option.getOption_id()));
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(item, option.getOption_id(), ((CheckBox) v).isChecked());
                }
            });
            options.addView(box);
        }
    }

    private void choose(SurveyBean.ListEntity.Item_infoEntity item, int optionId, boolean checked) {
        List<Integer> chosen = optionMap.get(item.getItem_id());
        if (chosen == null) {
            chosen = new ArrayList<>();
            optionMap.put(item.getItem_id(), chosen);
        }
        if (!checked) {
            chosen.remove(Integer.valueOf(optionId));
        } else {
            if (item.getType() != TYPE_MULTIPLE) {
                chosen.clear();
            }
            chosen.add(optionId);
        }
        if (chosen.isEmpty()) {
            optionMap.remove(item.getItem_id());
        }
        // A single-choice row redraws so the option it replaced is unchecked.
        if (item.getType() != TYPE_MULTIPLE && items != null) {
            notifyItemChanged(items.indexOf(item));
        }
    }
}
