/*
 * Resolves the survey page URL in up to two network steps. It first reads the cached config. If
 * the cached survey URL is missing or invalid, it fetches a fresh config through
 * SystemConfigRequest. It then runs DoSurveyTask with the paper id cut from that URL. Both tasks
 * report back through onTaskBack, which tells them apart by the response's code bits and forwards
 * one outcome to the SurveyCallback. Config, callback and both tasks live in fields, so clear()
 * must be called when the caller goes away.
 */
package com.belrefen.home.survey;

import com.belrefen.arouter.service.config.ConfigInfo;
import com.belrefen.common.framework.JsonResponse;
import com.belrefen.common.url.StudentFlagUrls;
import com.belrefen.home.manager.HomeConfigManager;
import com.belrefen.home.request.SystemConfigRequest;
import com.belrefen.home.survey.task.DoSurveyTask;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.task.TaskCallback;

public class SurveyLoader implements TaskCallback {

    /**
     * Receiver of the single outcome; set by load and nulled by clear, so every use checks for
     * null.
     */
    private SurveyCallback callback;
    /**
     * Config request in flight; nulled once its result is handled, so a late response returns
     * early.
     */
    private SystemConfigRequest pendingTask;
    private DoSurveyTask answerTask;
    /**
     * Config whose survey URL gave the current paper id; onTaskBack reads it again to build the
     * success URL or report the paper id.
     */
    private ConfigInfo config;

    public void clear() {
        callback = null;
        ReleaseUtil.releaseTask(pendingTask);
        ReleaseUtil.releaseTask(answerTask);
    }

    public void load(SurveyCallback callback) {
        this.callback = callback;
        if (pendingTask != null) {
            pendingTask.cancel();
        }
        config = HomeConfigManager.getInstance().getConfigInfo();
        if (config == null || StudentFlagUrls.isInvalid(config.getSurveyUrl())) {
            pendingTask = new SystemConfigRequest(this);
        } else {
            //直接获取答题信息
            String url = config.getSurveyUrl();
            if (url != null && url.contains("/")) {
                // The paper id is the text after the last slash, e.g. ".../paper/123" gives "123".
                String paperId = url.substring(url.lastIndexOf("/") + 1);
                if (answerTask != null) {
                    answerTask.cancel();
                }
                answerTask = new DoSurveyTask(this, paperId);
                answerTask.start();
                return;
            }

            // A URL without a slash cannot yield a paper id, so the config is fetched again.
            pendingTask = new SystemConfigRequest(this);
        }
        pendingTask.start();
    }

    @Override
    public void onTaskBack(short response) {
        // The code bits say which task answered and the flag bits whether it failed, 0 meaning
        // success.
        short code = JsonResponse.getCodeBits(response),
                flag = JsonResponse.getFlagBits(response);
        switch (code) {
            case 1:
                if (pendingTask == null) {
                    return;
                }
                if (flag == 0) {
                    ConfigInfo info = pendingTask.getConfig();
                    if (info != null) {
                        config = info;
                        String url = info.getSurveyUrl();
                        if (StudentFlagUrls.isInvalid(url)) {
                            if (callback != null) {
                                callback.onFail();
                            }
                            return;
                        }
                        if (url.contains("/")) {
                            String paperId = url.substring(url.lastIndexOf("/") + 1);
                            if (answerTask != null) {
                                answerTask.cancel();
                            }
                            answerTask = new DoSurveyTask(this, paperId);
                            answerTask.start();
                        } else {
                            if (callback != null) {
                                callback.onFail();
                            }
                        }

                    } else if (callback != null) {
                        callback.onFail();
                    }
                } else if (callback != null) {
                    callback.onFail();
                }
                pendingTask = null;
                break;
            // 2 is the code DoSurveyTask passes to its superclass.
            case 2:
                if (answerTask == null) {
                    return;
                }
                if (flag != 0) {
                    // Only this task code is reported as a paper error; any other failure goes to
                    // onFail.
                    if (answerTask.code == 11040002) {
                        if (callback != null && config != null) {
                            String url = config.getSurveyUrl();
                            if (url.contains("/")) {
                                String paperId = url.substring(url.lastIndexOf("/") + 1);
                                callback.onPaperError(paperId);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                } else {
                    if (callback != null && config != null) {
                        String url = config.getSurveyUrl();
                        // On success the stored survey URL, not the paper id, is turned into the
                        // page URL.
                        callback.onSuccess(StudentFlagUrls.buildUrl(url));
                    }
                }
                answerTask = null;
                break;
            default:
                break;
        }
    }
}
