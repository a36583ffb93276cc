/*
 * Posts a new question as a multipart form to the list URL. The constructor stores the Faq, sets
 * the URL and starts the task right away. The body writer adds each image as a compressed PNG file
 * part, followed by the text fields, user ids, session and a token. getParams supplies no
 * parameters and parseData ignores the reply body.
 */
package com.belrefen.faq.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.bean.Faq;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.ImageUtil;
import com.belrefen.util.task.HttpTask;
import com.belrefen.util.task.TaskCallback;

import java.io.IOException;
import java.util.Map;

/**
 * 上传提问信息--图片、文字
 */

public final class QuestionUploadTask extends StatusResponse {

    private Faq faq;

    public QuestionUploadTask(TaskCallback cb, Faq faq) {
        super(cb, (short) 1);
        this.faq = faq;
        url = com.belrefen.cachekey.ApiUrls.careIndexUrl;
        // start() comes after faq and url are assigned, so the task it starts sees both.
        start();
    }

    @Override
    protected Map<String, String> getParams() {
        return new ArrayMap<>();
    }

    @Override
    protected void parseData(String json) {
    }

    @Override
    public HttpTask.BodyWriter getBodyWriter() {
        return new HttpTask.BodyWriter() {
            @Override
            public void write() throws IOException {
                // Images that fail to compress are skipped but keep their index; e.g. with three
                // images where the second fails, the parts are avatr_name0 and avatr_name2.
                if (null != faq && faq.imageItems != null && faq.imageItems.size() > 0) {
                    for (int i = 0; i < faq.imageItems.size(); i++) {
                        byte[] data = ImageUtil.compressToPngBytes(faq.imageItems.get(i).imagePath, 1024, 1024);
                        if (null != data) {
                            String par = "avatr_name" + i;
                            form.addFile(par, data);
                        }
                    }
                }
                // "act" is written even when faq is null, so a null question still sends a form
                // holding only the action and any image parts.
                form.addField("act", "ask");
                if (faq == null) {
                    return;
                }
                form.addField("content", faq.content);
                form.addField("type", String.valueOf(faq.type));
                // item_id is sent only for type 2, the same rule the list request uses.
                if (faq.type == 2) {
                    form.addField("item_id", String.valueOf(faq.itemId));
                }
                form.addField("project_id", UserInfo.getInstance().getProductId());
                form.addField("subject_id", UserInfo.getInstance().getCourseId());
                form.addField("student_id", String.valueOf(UserInfo.getInstance().getStudentId()));
                form.addField("session_id", UserInfo.getInstance().getSessionId());
                // The token is built from the same student id and session id as the fields above,
                // with the action "ask".
                String token = ApiUrls.buildToken(
                        String.valueOf(UserInfo.getInstance().getStudentId()),
                        UserInfo.getInstance().getSessionId(), "ask");
                form.addField("token", token);
                form.addField("source", "35");
            }
        };
    }
}
