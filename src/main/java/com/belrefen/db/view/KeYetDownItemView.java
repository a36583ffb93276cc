/*
 * Displays one downloaded course. The title, summary and teacher name come straight from the
 * DownloadItem, and the cover is either a remote image or a local drawable chosen by subject id. A
 * click sends event 4081 with the bound item to the UI listener.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.glide.RoundCornerTransform;
import com.belrefen.course.R;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.view.AbsLinearLayout;

/*
 *　已下载课程Item
 */
public class KeYetDownItemView extends AbsLinearLayout implements View.OnClickListener {
    private ImageView ivCover;
    private TextView tvTitle, tvSummary, tvTeacherName;

    /**
     * The item last bound. onClick reports this item, so it is null until data has been bound.
     */
    private DownloadItem item;

    public KeYetDownItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {

        ivCover = (ImageView) findViewById(R.id.ke_iv_cover);
        tvTitle = (TextView) findViewById(R.id.ke_tv_title);
        tvSummary = (TextView) findViewById(R.id.ke_tv_summary);
        tvTeacherName = (TextView) findViewById(R.id.ke_tv_teacher_name);
    }

    @Override
    protected void onSetData(Object data) {


        if (data == null) {
            return;
        }
        // Data of any other type leaves the previous contents on screen.
        if (!(data instanceof DownloadItem)) {
            return;
        }
        item = (DownloadItem) data;
        tvTitle.setText(item.getmTitle());
        tvSummary.setText(item.summary);
        tvTeacherName.setText(item.teacherName);

        // Show types 7 and 8 load a remote cover with a rounded-corner transform of 8, with
        // home_ke_kuaiji as placeholder(). Other types use a local drawable chosen by subject id.
        if (item.getShowType() == 7 || item.getShowType() == 8) {

            Glide.with(getContext())
                    .load(item.getImgUrl())
                    .placeholder(R.drawable.home_ke_kuaiji)
                    .transform(new RoundCornerTransform(getContext(), 8))
                    .into(ivCover);
        } else {

            // Subject ids 36, 38, 39, 45 and 46 each map to their own cover, and every other id
            // falls back to this same drawable.
            int resId = R.drawable.home_ke_kuaiji;
            switch ((int) item.getSubjectId()) {
                case 36://审计
                    resId = R.drawable.home_ke_shenji;
                    break;
                case 38://税法
                    resId = R.drawable.home_ke_suifa;
                    break;
                case 39://经济法
                    resId = R.drawable.home_ke_jingjifa;
                    break;
                case 45://财务与会计
                    resId = R.drawable.home_ke_caiwu;
                    break;
                case 46://战略和风险
                    resId = R.drawable.home_ke_zhanlui;
                    break;
                default:// 其余
                    resId = R.drawable.home_ke_kuaiji;
                    break;
            }
            ivCover.setImageResource(resId);
        }
    }

    @Override
    protected void onClose() {


    }

    @Override
    public void onClick(View v) {

        // Without a listener the click is dropped.
        if (mUIEventListener != null) {
            mUIEventListener.update((short) 4081, item);
        }
    }
}
