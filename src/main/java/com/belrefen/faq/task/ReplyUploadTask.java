/*
 * Posts a reply to a question as a multipart form to the same URL as question uploads. The
 * constructor stores the FaqReply, sets the URL and starts the task at once. The body writer adds
 * compressed image parts, then the reply fields, user ids, session and a token for the
 * "askQuestions" action. getReply returns the stored reply object to callers.
 */
package com.belrefen.faq.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.bean.FaqReply;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.util.ImageUtil;
import com.belrefen.util.task.HttpTask;
import com.belrefen.util.task.TaskCallback;

import java.io.IOException;
import java.util.Map;

/**
 * 上传回复信息--图片、文字
 */

public final class ReplyUploadTask extends StatusResponse {

    private FaqReply reply;

    public ReplyUploadTask(TaskCallback cb, FaqReply reply) {
        super(cb, (short) 43);
        this.reply = reply;
        url = com.belrefen.cachekey.ApiUrls.careIndexUrl;
        // start() comes after reply and url are assigned, so the task it starts sees both.
        start();
    }

    @Override
    protected Map<String, String> getParams() {
        return new ArrayMap<>();
    }

    @Override
    protected void parseData(String json) {
    }

    public FaqReply getReply() {
        return reply;
    }

    @Override
    public HttpTask.BodyWriter getBodyWriter() {
        return new HttpTask.BodyWriter() {
            @Override
            public void write() throws IOException {
                // Images that fail to compress are skipped but keep their index in the part name,
                // e.g. avatr_name0 then avatr_name2 when the second fails.
                if (null != reply && reply.imageItems != null && reply.imageItems.size() > 0) {
                    for (int i = 0; i < reply.imageItems.size(); i++) {
                        byte[] data = ImageUtil.compressToPngBytes(reply.imageItems.get(i).imagePath, 1024, 1024);
                        if (null != data) {
                            String par = "avatr_name" + i;
                            form.addFile(par, data);
                        }
                    }
                }
                // "act" is written even when reply is null, so such a form carries only the action
                // and any image parts.
                form.addField("act", "askQuestions");
                if (reply == null) {
                    return;
                }
                form.addField("content", reply.getContent());
                form.addField("ask_id", String.valueOf(reply.getAskId()));
                // The reply's own id goes out as answer_id only when nonzero; an id of 0 leaves
                // the field out.
                if (reply.getId() != 0) {
                    form.addField("answer_id", String.valueOf(reply.getId()));
                }
                form.addField("tag", String.valueOf(reply.getTag()));
                form.addField("project_id", UserInfo.getInstance().getProductId());
                form.addField("subject_id", UserInfo.getInstance().getCourseId());
                form.addField("student_id", String.valueOf(UserInfo.getInstance().getStudentId()));
                form.addField("session_id", UserInfo.getInstance().getSessionId());
                // The token uses the same student id and session id as the fields above, with the
                // action "askQuestions".
                String token = ApiUrls.buildToken(
                        String.valueOf(UserInfo.getInstance().getStudentId()),
                        UserInfo.getInstance().getSessionId(), "askQuestions");
                form.addField("token", token);
                form.addField("source", "35");
            }
        };
    }
}
