/*
 * Builds the sign-in details screen. onInit binds the layout's views, sizes the header and the ad
 * bar, and then calls initPresenters, which attaches the two sign presenters and starts an ad load
 * with this fragment as the listener. The presenters and the ad manager report back through the
 * callback methods, which fill the day totals, the week points view, the ranking list and the ad
 * pager. Clicks open other screens or dialogs by short codes, and the OptionHolder singleton
 * carries the selected item to the dialog. canBack and onClose each detach and drop the
 * presenters, so either may run first.
 */
package com.belrefen.option.invite;

import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.UserInfo;
import com.belrefen.ad.AdManager;
import com.belrefen.ad.adapter.AdPagerAdapter;
import com.belrefen.ad.model.AdInfo;
import com.belrefen.ad.model.AdListener;
import com.belrefen.arouter.Router;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.common.framework.FrameworkUtil;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.option.data.OptionHolder;
import com.belrefen.option.model.ActivityInfo;
import com.belrefen.option.model.ExchangeItem;
import com.belrefen.option.model.SignInfo;
import com.belrefen.sign.calendar.RankAdapter;
import com.belrefen.sign.presenter.SignCallback;
import com.belrefen.sign.presenter.SignListPresenter;
import com.belrefen.sign.presenter.SignPresenter;
import com.belrefen.sign.view.WeekSignPointsView;
import com.belrefen.util.DeviceUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.callback.SurveyCallback;
import com.ixberix.tiku.cpa.CustomDialogActivity;
import com.ixberix.tiku.cpa.OptionActivity;
import com.ixberix.tiku.cpa.R;

import java.util.List;
import java.util.Map;

public class SignInDetailsFragment extends TitleBarFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdListener, SignCallback, SurveyCallback {
    /**
     * totalDayView gets the bare day count while totalView gets the same count through a format
     * string; showSignOption fills both.
     */
    private TextView totalDayView;
    /**
     * Both presenters are created in initPresenters and set back to null by canBack or onClose.
     */
    private SignPresenter signPresenter;
    private TextView wordView;
    private WeekSignPointsView weekPointsView;
    private SignListPresenter pointsPresenter;
    private RankAdapter rankAdapter;
    private AdManager adLoader;
    private ADBarView adBarView;
    private TextView rankNumView;
    private TextView userNameView;
    private ImageView userPhotoView;
    private TextView totalView;

    /**
     * Called at the end of onInit, once the views that the callbacks write into are bound.
     * Presenters are created only when null, so a call after canBack or onClose has cleared them
     * builds fresh ones, while a repeat call without clearing reattaches the existing ones.
     */
    private void initPresenters() {
        if (signPresenter == null) {
            signPresenter = new SignPresenter();
        }
        signPresenter.attachView(this);

        if (pointsPresenter == null) {
            pointsPresenter = new SignListPresenter();
        }
        pointsPresenter.attachView(this);

        // ad
        if (adLoader == null) {
            adLoader = new AdManager();
        }
        // Requests ads under the key "12-". Results come back to onAdsLoaded because this fragment
        // is the AdListener passed in.
        adLoader.load(this, "12-");

    }

    @Override
    public void showSignOption(SignInfo signInfo) {
        // A null SignInfo leaves all three views unchanged. The avatar is reloaded through Glide
        // from UserInfo, with the default avatar as placeholder while it loads.
        if (signInfo != null) {
            if (totalDayView != null) {
                totalDayView.setText(String.valueOf(signInfo.getTotalDays()));
            }
            if (totalView != null) {
                totalView.setText(String.format(getString(R.string.op_sign_total_day),
                        signInfo.getTotalDays()));
            }
            if (userPhotoView != null) {
                Glide.with(getActivity())
                   .load(UserInfo.getInstance().getAvatarUrlWithTime())
                   .placeholder(com.belrefen.media.R.drawable.ac_default_avatar)
                        .into(userPhotoView);
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        toast(msg);
    }

    @Override
    public void onAdsLoaded(List<AdInfo> ads, String key) {
        // A null or empty list leaves the ad bar without an adapter. Otherwise circulation is
        // switched on for both the adapter and the view before the adapter is attached.
        if (ads != null && ads.size() > 0) {
            AdPagerAdapter adapter = new AdPagerAdapter(ads, adBarView);
            adapter.setCirculation(true);
            adBarView.setIsCirculationRoll(true);
            adBarView.setAdapter(adapter);
        }
    }

    @Override
    public void showSignData(Map<String, SignInfo> signListMap,
                             Map<String, ActivityInfo> calListMap) {
        // A null sign map keeps whatever map the view already holds. The calendar activity map is
        // passed as is, including null, and invalidate then forces a redraw with the new data.
        if (signListMap != null) {
            weekPointsView.setSignInfoMap(signListMap);
        }
        weekPointsView.setCalActInfoMap(calListMap);
        weekPointsView.invalidate();
    }

    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void onResult(Object... objs) {
        // Only a first argument that is a List is handled, and it replaces the ranking adapter's
        // items wholesale. The rank comes from UserInfo.classType and is written only when it is
        // above zero, so zero keeps the "- -" placeholder set in onInit.
        if (objs.length > 0 && objs[0] instanceof List<?>) {
            if (rankAdapter != null) {
                rankAdapter.replaceItems((List) objs[0]);
            }
            if (rankNumView != null &&
                    UserInfo.getInstance().classType > 0) {
                rankNumView.setText(String.valueOf(UserInfo.getInstance().classType));
            }

        }
    }

    @Override
    public void showCurrentOption(String word) {
        // A null or empty word is ignored, so the previous text stays.
        if (wordView != null && !StringUtil.isEmptyOrNull(word)) {
            wordView.setText(word);
        }
    }

    @Override
    public void onLoginRequired() {
        Router.toLogin();
    }

    /**
     * Detaches both presenters and nulls them, so onClose, which repeats the same steps, skips
     * them afterwards. It always returns true.
     */
    @Override
    public boolean canBack() {
        if (signPresenter != null) {
            signPresenter.detach();
            signPresenter = null;
        }
        if (pointsPresenter != null) {
            pointsPresenter.detach();
            pointsPresenter = null;
        }
        return true;
    }

    @Override
    protected int getBody() {
        return R.layout.op_fm_sign_in_details;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_tv_calendar:
                OptionActivity.launch(getActivity(), (short) 582);
                break;
            case com.belrefen.media.R.id.gen_btn_topleft:
                // The top-left button finishes the screen only after canBack has released the
                // presenters.
                if (canBack()) {
                    finish();
                }
                break;
            // 签到规则
            case R.id.op_sign_rule:
                CustomDialogActivity.start(mActivity, (short) 33);
                break;
            case R.id.sign_week_points:
                if (weekPointsView == null) {
                    return;
                }
                // The week view supplies the activity for its current selection; with no view or
                // no activity the click does nothing. The activity is handed over through the
                // OptionHolder singleton because the dialog is started with only a code.
                ActivityInfo info = weekPointsView.getCalendarActivityInfo();
                if (info == null) {
                    return;
                }
                OptionHolder.getInstance().activity = info;
                CustomDialogActivity.start(mActivity, (short) 36);
                break;
        }

    }

    @Override
    public void onClose() {
        // Does the same release as canBack after the base close. The null checks make the order of
        // the two calls irrelevant.
        super.onClose();
        if (signPresenter != null) {
            signPresenter.detach();
            signPresenter = null;
        }
        if (pointsPresenter != null) {
            pointsPresenter.detach();
            pointsPresenter = null;
        }
    }

    @Override
    public void onInit() {
        addBackImage();
        setTitle(R.string.gen_signin);

        View title = root.findViewById(R.id.op_sign_group);
        // FrameworkUtil applies the ratio 2.34375 to the header group.
        FrameworkUtil.setAspectRatio(mActivity, title, 2.34375f);

        totalDayView = (TextView) root.findViewById(R.id.op_tv_sign_total_day);

        root.findViewById(R.id.op_sign_rule).setOnClickListener(this);
        root.findViewById(R.id.sign_tv_calendar).setOnClickListener(this);

        wordView = root.findViewById(R.id.sign_tv_word);
        weekPointsView = root.findViewById(R.id.sign_week_points);
        weekPointsView.setOnClickListener(this);

        RecyclerView rankView = root.findViewById(R.id.sign_rlv_rank);
        rankView.setNestedScrollingEnabled(false);
        rankView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no items; onResult fills it later.
        rankAdapter = new RankAdapter(null);
        rankView.setAdapter(rankAdapter);

        // ad
        adBarView = root.findViewById(R.id.sign_ad_bar_view);
        RelativeLayout.LayoutParams adParams =
                (RelativeLayout.LayoutParams) adBarView.getLayoutParams();
        Point point = DeviceUtil.getScreenSize(mActivity);
        // The ad bar height follows the screen width at 480/1125. For a 1080-pixel-wide screen,
        // 1080 * 480 / 1125 = 460.8, which integer division truncates to 460. Multiplying before
        // dividing keeps precision that dividing first would lose, and requestLayout applies the
        // new height.
        adParams.height = point.x * 480 / 1125;
        adBarView.requestLayout();

        rankNumView = root.findViewById(R.id.sign_tv_rank_num);
        // The "- -" placeholder stays until onResult supplies a positive rank.
        rankNumView.setText("- -");
        rankNumView.setVisibility(View.VISIBLE);
        userNameView = root.findViewById(R.id.sign_tv_user_name);
        userNameView.setText(UserInfo.getInstance().getNickname());
        userPhotoView = root.findViewById(R.id.sign_iv_user_photo);
        totalView = root.findViewById(R.id.sign_tv_total);
        initPresenters();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only ExchangeItem rows react. The row position is stored in the item before it is placed
        // in OptionHolder, so the published item carries its own position into the dialog started
        // with code 35.
        Object adapter = parent.getItemAtPosition(position);
        if (adapter != null) {
            if (adapter instanceof ExchangeItem) {
                ExchangeItem item = (ExchangeItem) adapter;
                item.setPosition(position);
                OptionHolder.getInstance().emblem = item;
                CustomDialogActivity.start(mActivity, (short) 35);
            }
        }

    }
}
