/*
 * Fetches the system learning configuration over HTTP and turns it into a flat list of course rows
 * for a SystemLearnFragment. loadLearnConfig builds the form parameters, posts them, and wraps the
 * request in the fragment's loading state. It then hands the response text to parseCourseList.
 * parseCourseList parses that text with Gson into SystemLearnBean and flattens each "normal"
 * category into an optional header row followed by its courses.
 */
package com.belrefen.learn.api;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.api.LearnApi;
import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.learn.bean.SystemLearnBean;
import com.belrefen.learn.fragment.SystemLearnFragment;
import com.belrefen.rx.RxTransformers;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class SystemLearnLoader {

    /**
     * Returns null instead of an empty list in every failure or empty case, so callers need only a
     * null check. Example: data [{type "normal", title "A", data [c1, null, c2]}, {type "other"}]
     * yields [header "A", c1, c2].
     */
    private List<SystemLearnBean.CourseCategory.CourseBean> parseCourseList(String jsonStr) {
        Gson gson = new Gson();

        // A syntax error in jsonStr is thrown by Gson and propagates out of this method.
        SystemLearnBean bean = gson.fromJson(jsonStr, SystemLearnBean.class);

        if (bean == null) {
            return null;
        }
        List<SystemLearnBean.CourseCategory.CourseBean> courseBeanList = new ArrayList<>();

        List<SystemLearnBean.CourseCategory> categoryList = bean.courseCategoryList;
        if (categoryList == null) {
            return null;
        }
        if (categoryList.size() < 1) {
            return null;
        }

        for (int index = 0; index < categoryList.size(); index++) {
            SystemLearnBean.CourseCategory category = categoryList.get(index);

            String type = category.type;
            // A single category with an empty type discards the whole result, including rows
            // already collected from earlier categories.
            if (TextUtils.isEmpty(type)) {
                return null;
            }

            // Only "normal" is handled; a category of any other type adds nothing.
            switch (type) {
                case "normal":
                    if (!TextUtils.isEmpty(category.title)) {
                        // The header row is a new CourseBean with only categoryType "normal_title"
                        // and the title, so list code can tell headers from courses.
                        SystemLearnBean.CourseCategory.CourseBean courseBean = new SystemLearnBean.CourseCategory.CourseBean();
                        courseBean.categoryType = "normal_title";
                        courseBean.title = category.title;
                        courseBeanList.add(courseBean);
                    }

                    List<SystemLearnBean.CourseCategory.CourseBean> normalCourseList = category.courseList;
                    if (normalCourseList != null && normalCourseList.size() > 0) {
                        for (int position = 0; position < normalCourseList.size(); position++) {
                            SystemLearnBean.CourseCategory.CourseBean courseBean = normalCourseList.get(position);
                            if (courseBean == null) {
                                continue;
                            }

                            // The parsed course objects are changed in place and reused as rows.
                            courseBean.categoryType = "normal";
                            courseBean.categoryTitle = category.title;
                            courseBeanList.add(courseBean);
                        }
                    }
                    break;
            }
        }

        if (courseBeanList.size() < 1) {
            return null;
        } else {
            return courseBeanList;
        }
    }


    /**
     * Does nothing without a fragment, because both the loading state and the results go to it.
     */
    public void loadLearnConfig(String appConfig, final SystemLearnFragment fragment) {

        if (fragment == null) {
            return;
        }

        LearnApi learnApi = RetrofitManager.getInstance().createService(LearnApi.class);

        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("project_id", UserInfo.getInstance().getProductId());
        paramsMap.put("app_config", appConfig);
        ApiUrls.putGuestActParams(paramsMap, "getAppSystemConfig");

        // Loading is set before the request, and onFinish clears it.
        fragment.setLoading(true);
        learnApi.postForm(ApiUrls.otherUrl, paramsMap)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new ApiObserver() {
                    protected void handleResponse(ResponseBody baseBean) {
                        if (baseBean == null) {
                            return;
                        }

                        String learnConfig = null;
                        try {
                            // The body stream is read here; a read failure is only logged and
                            // leaves learnConfig null, which the next check turns into a silent
                            // return.
                            learnConfig = baseBean.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(learnConfig)) {
                            return;
                        }

                        List<SystemLearnBean.CourseCategory.CourseBean> courseBeanList = parseCourseList(learnConfig);
                        // The fragment is called only when parsing produced rows, and it receives
                        // the list as the single element of an Object array.
                        if (courseBeanList != null) {
                            // 将学习配置通知到界面层
                            fragment.onDataLoaded(new Object[]{courseBeanList});
                        }
                    }

                    @Override
                    protected void onSuccess(Object o) {
                        handleResponse((ResponseBody) o);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        fragment.setLoading(false);
                    }
                });
    }
}
