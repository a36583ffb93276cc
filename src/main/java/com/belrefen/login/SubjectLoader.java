/*
 * Fetches the user's subject from the project API for the current product id. When the subject is
 * present, it is saved into the shared UserInfo and persisted before the listener hears it is
 * ready. Only one listener is held: each loadSubject replaces it, and clearListener drops it.
 * Because the observer reads the field at reply time, a reply goes to whichever listener is
 * current, or is ignored when none is set.
 */
package com.belrefen.login;

import android.support.v4.util.ArrayMap;

import com.belrefen.api.GenericApi;
import com.belrefen.account.model.UserInfo;
import com.belrefen.base.BaseApplication;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.rx.RxTransformers;
import com.belrefen.util.StringUtil;

import java.util.Map;

/**
 * 负责加载报考科目
 */

public class SubjectLoader {

    private SubjectListener listener;

    public void clearListener() {
        listener = null;
    }

    public void loadSubject(SubjectListener subjectListener) {
        // Set before subscribing, so the reply can reach it.
        this.listener = subjectListener;
        Map<String, String> params = new ArrayMap<>();
        params.put("project_id", UserInfo.getInstance().getProductId());
        ApiUrls.putActParams(params, "getStudentDoSubject");

        RetrofitManager.instance()
                .createService(GenericApi.class)
                .get(ApiUrls.projectUrl, params)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new ApiObserver<UserInfo>() {

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        // A server error reaches onSubjectFailed unless the listener was cleared.
                        if (listener == null) return;
                        listener.onSubjectFailed();
                    }

                    @Override
                    protected void onSuccess(UserInfo info) {
                        if (listener == null) return;
                        // A null body or an empty doSubject counts as failure. For example,
                        // doSubject "" calls onSubjectFailed and leaves the stored user unchanged.
                        if (info == null || StringUtil.isEmptyOrNull(info.doSubject)) {
                            listener.onSubjectFailed();
                        } else {
                            UserInfo.getInstance().doSubject = info.doSubject;
                            // Persists with the application context, so the write does not depend
                            // on any activity.
                            UserInfo.getInstance().persist(BaseApplication.getInstance().getApplicationContext());
                            listener.onSubjectReady();
                        }
                    }

                });

    }

}
