/*
 * Downloads a handout PDF into the handout/pdf cache folder and relays download events to a
 * DownloadListener. download derives the file name from the source's last path segment, returns an
 * existing cached copy at once, and otherwise starts a FileDownloadTask with this object as its
 * listener. The task callbacks then toggle loading, forward progress, show an error hint, or on
 * completion hand back the file path with the display name. Listener, file and name are single
 * fields, so a second download on the same instance replaces the target of the first.
 */
package com.belrefen.handout;

import android.content.Context;

import com.belrefen.course.R;
import com.belrefen.util.FileUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.DownloadTask;
import com.belrefen.util.task.FileDownloadTask;

import java.io.File;

public class PdfDownloader implements DownloadTask.Listener {
    private FileDownloadTask downloadTask;

    private DownloadListener listener;

    private File file;
    private String fileName;

    @Override
    public void onError(Exception err) {// 下载内容异常
        if (this.listener != null) {
            this.listener.setLoading(false);
            this.listener.showHint(R.string.pdf_hint_resource_err);
        }
    }

    @Override
    public void onCancel() {// 下载取消
        if (this.listener != null) {
            this.listener.setLoading(false);
        }
    }

    @Override
    public void onStart() {// 下载开始
        if (this.listener != null) {
            this.listener.setLoading(true);
        }
    }

    @Override
    public void onComplete() {// 下载完成
        if (null == listener) {
            return;
        }
        // The file must exist and a name must have been recorded by download; otherwise completion
        // only clears loading.
        if ((this.file != null) && this.file.exists() && !StringUtil.isEmptyOrNull(this.fileName)) {
            this.listener.onFinish(this.file.getAbsolutePath(), this.fileName);
        }
        this.listener.setLoading(false);
    }

    @Override
    public void onProgress(long progress, long max) {
        if (this.listener != null) {
            this.listener.onProgress(progress, max);
        }
    }

    public void download(DownloadListener listener, String src, String name, Context context) {
        if (null == listener) {
            return;
        }
        this.listener = listener;
        if (StringUtil.isEmptyOrNull(src)) {
            listener.showHint(R.string.pdf_hint_resource_err);
            return;
        }
        // A source starting with // gets an http: scheme prefixed before downloading.
        if (src.startsWith("//")) {
            src = "http:" + src;
        }
        // A source with no slash yields no file name and is dropped without any hint or callback.
        if (!src.contains("/")) {
            return;
        }
        // A source ending in /notes/ch1.pdf is stored as ch1.pdf, so two sources with the same
        // last segment share one cache file.
        String pdfName = src.substring(src.lastIndexOf("/") + 1);
        this.file = new File(FileUtil.getCacheOrFilesDir(context, "handout/pdf"), pdfName);
        // 尝试从缓存获取文件资源,若文件已存在,则直接返回文件路径
        if (this.file.exists()) {
            // A cache hit returns before fileName is set and without touching the loading state.
            listener.onFinish(this.file.getAbsolutePath(), name);
            return;
        }
        // fileName is stored only for real downloads, for the check in onComplete.
        this.fileName = name;
        downloadTask = new FileDownloadTask(src, this.file);
        downloadTask.setListener(this);
        downloadTask.start();
    }

}
