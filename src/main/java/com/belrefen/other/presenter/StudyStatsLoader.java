package com.belrefen.other.presenter;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.api.MineApi;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.bean.MineDataBean;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.util.Map;

/**
 * 我的-学习统计: questions done, study time and points. Each comes from its own call and fills
 * its part of a MineDataBean, so each is passed to the listener as soon as it arrives. A null
 * listener still sends the requests (the answers are then dropped).
 */
public class StudyStatsLoader {

    public void loadStats(StatsListener listener, LifecycleProvider<FragmentEvent> fragment) {
        if (fragment == null) return;
        load(listener, RxTransformers.<MineDataBean>bindUntilDestroy(fragment));
    }

    public void loadStats(StatsListener listener, BaseActivity activity) {
        if (activity == null) return;
        load(listener, RxTransformers.<MineDataBean>bindUntilDestroy(activity));
    }

    private void load(final StatsListener listener, ObservableTransformer<MineDataBean, MineDataBean> transformer) {
        if (!UserInfo.getInstance().isLoggedIn()) return;
        MineApi api = RetrofitManager.getInstance().createService(MineApi.class);

        // 做题数量
        Map<String, String> doneParams = new ArrayMap<>();
        doneParams.put("project_id", UserInfo.getInstance().getProductId());
        ApiUrls.putProjectActParams(doneParams, "getStudentDoItemNum");
        request(api.getMineData(ApiUrls.otherUrl, doneParams), transformer, new ApiObserver<MineDataBean>() {
            @Override
            protected void onSuccess(MineDataBean data) {
                if (listener != null && data != null) listener.onDoneCount(data.getDoTotalNum());
            }
        });

        // 学习时长
        Map<String, String> timeParams = new ArrayMap<>();
        timeParams.put("project_id", UserInfo.getInstance().getProductId());
        ApiUrls.putProjectActParams(timeParams, "getStudentDoTimeInfo");
        request(api.getMineData(ApiUrls.doTimeUrl, timeParams), transformer, new ApiObserver<MineDataBean>() {
            @Override
            protected void onSuccess(MineDataBean data) {
                if (listener == null || data == null) return;
                MineDataBean.LearnTime time = data.getLearnTime();
                listener.onLearnTime(time == null ? 0 : time.getLearnMaxTime());
            }
        });

        // 积分
        Map<String, String> pointParams = new ArrayMap<>();
        pointParams.put("project_id", UserInfo.getInstance().getProductId());
        pointParams.put("gd_student_id", String.valueOf(UserInfo.getInstance().getStudentId()));
        ApiUrls.putCommonParams(pointParams);
        request(api.getMineData(ApiUrls.bonusPointsApiUrl + "surplus", pointParams), transformer, new ApiObserver<MineDataBean>() {
            @Override
            protected void onSuccess(MineDataBean data) {
                if (listener != null && data != null) listener.onBonusPoints(data.getTotalBonusPointsNum());
            }
        });
    }

    private void request(Observable<MineDataBean> call, ObservableTransformer<MineDataBean, MineDataBean> transformer,
            ApiObserver<MineDataBean> observer) {
        call.compose(transformer).subscribe(observer);
    }
}
