/*
 * Loads ads for a position key through AdListTask, passes the result to one AdListener, and
 * handles taps on an ad. load cancels any earlier task and keeps the key so that onTaskBack can
 * return it along with the list. After a result, the listener and task are cleared, so each load
 * reports at most once. handleAdClick first reports the click with a position name chosen by
 * position id. It then acts on the ad's action id: open a web page, launch a mini program, route a
 * URL or open a course's detail screen.
 */
package com.belrefen.ad;

import android.app.Activity;

import com.belrefen.ad.model.AdInfo;
import com.belrefen.ad.model.AdListener;
import com.belrefen.app.analytics.ClickTracker;
import com.belrefen.app.analytics.EventReporter;
import com.belrefen.app.analytics.StatisticsTracker;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.common.url.StudentFlagUrls;
import com.belrefen.course.adapter.CourseSession;
import com.belrefen.course.model.Course;
import com.belrefen.util.UrlRouter;
import com.belrefen.util.WeChatHelper;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpa.CourseDetailsActivity;
import com.ixberix.tiku.cpa.WebViewActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager   implements TaskCallback {

    private AdListener listener;
    private AdListTask task;
    private String adKey;

    /** 打开广告链接 */
    private void openAdLink(AdInfo ad, Activity activity) {
        // Only ads flagged as URLs are opened, and ignored URLs are dropped before any screen
        // starts.
        if (ad == null) {
            return;
        }
        if (ad.isUrl()) {
            if (StudentFlagUrls.isIgnoredUrl(ad.getUrl())) {
                return;
            }
            String url = ad.getUrl();
            // Ads that need a login get the student flag appended; the ignore check above runs on
            // the URL before this.
            if (ad.isNeedLogin()) {
                url = StudentFlagUrls.appendStudentFlag(ad.getUrl());
            }
            // Positions 1 and 6 open the web view with ad tags for the home screen; any other
            // position opens a plain web view.
            if (ad.getPositionId() == 1) {
                WebViewActivity.launchWithAdvInfo(url, "interstitial", "home", activity);
            } else if (ad.getPositionId() == 6) {
                WebViewActivity.launchWithAdvInfo(url, "Popup", "home", activity);
            } else {
                WebViewActivity.launch(url, activity);
            }
        }
    }

    /** 处理对各广告的点击 */
    public void handleAdClick(AdInfo adInfo, Activity activity) {
        // A null ad is neither reported nor acted on.
        if (adInfo == null) {
            return;
        }
        // 点击事件上报
        int adPositionId = adInfo.getPositionId();
        try {
            JSONObject clickJson = new JSONObject();
            clickJson.put("action_id", String.valueOf(adInfo.getActionId()));
            clickJson.put("title", adInfo.getDescription());

            // Position ids other than 1, 6 and 12 send the click without a position key.
            String position = "";

            if (adPositionId == 1) {
                position = "home_banner";
                clickJson.put("position", position);
            } else if (adPositionId == 6) {
                position = "home_float";
                clickJson.put("position", position);
            } else if (adPositionId == 12) {
                position = "sign_details";
                clickJson.put("position", position);
            }

            ClickTracker.reportClick(clickJson, adInfo.getAdId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (adPositionId == 1) {
            StatisticsTracker.onEvent(activity, "Home_ads_btn");
        } else if (adPositionId == 6) {
            StatisticsTracker.onEvent(activity, "openFloatAd");
        } else if (adPositionId == 12) {
            StatisticsTracker.onEvent(activity, "Sign_details_ad");
        } else if (adPositionId == 24) {
            // Position 24 reports through EventReporter with the description and row id rather
            // than a named event.
            EventReporter.report(activity, adInfo.getDescription(), adInfo.adRowId);
        }

        switch (adInfo.getActionId()) {
            // Action 1 does nothing beyond the reporting above.
            case 1:
                break;
            case 2:
                openAdLink(adInfo, activity);
                break;
            case 3: {
                //小程序原始id + 进入的路径
                String appId = adInfo.getAppId();
                String path = adInfo.getUrl();
                WeChatHelper.launchMiniProgram(activity, appId, path, "app_sign_details_ad");
                break;
            }
            case 4: {
                UrlRouter.navigateByUrl(adInfo.getUrl());
                break;
            }
            case 5: {
                // Only the course id is filled in, and the course is placed in CourseSession
                // before the detail screen starts.
                Course course = new Course();
                course.setCourseId(Long.valueOf(adInfo.getCourseId()));
                CourseSession.getInstance().setDetail(course);
                CourseDetailsActivity.start(activity);
                break;
            }
            // Unknown action ids fall back to a plain web view when the ad is a URL, without
            // openAdLink's ignore and login checks.
            default:
                if (adInfo.isUrl()) {
                    WebViewActivity.launch(adInfo.getUrl(), activity);
                }
                break;
        }
    }

    public void load(AdListener cb, String paIds) {
        this.listener = cb;

        // A running task is cancelled whenever a new load starts, so only the latest task
        // reports back.
        if (task != null)
            task.cancel();
        // The key is kept so onTaskBack can pass it back with the results, which lets one listener
        // tell its requests apart.
        adKey = paIds;
        task = new AdListTask(this, paIds);
        task.execute();
    }

    @Override
    public void onTaskBack(short flag) {
        short code = JsonResponse.getCodeBits(flag);
        short ret = JsonResponse.getFlagBits(flag);
        // Completions with code bits other than 1 are ignored and keep the listener and task in
        // place.
        if (code != 1) {
            return;
        }
        if (task == null) {
            return;
        }
        if (listener == null) {
            return;
        }

        // A failure flag passes the task's message to showMessage; success passes the ad list,
        // which may be null, along with the key.
        if (ret != 0) {
            listener.showMessage(task.message);
        } else {
            List<AdInfo> ads = task.getAds();
            listener.onAdsLoaded(ads, adKey);
        }
        // With both cleared, a repeated completion has no one to report to.
        listener = null;
        task = null;
    }

}
