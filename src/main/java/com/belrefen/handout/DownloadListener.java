/*
 * Callbacks through which PdfDownloader reports hints, progress, the finished file and loading
 * state.
 */
package com.belrefen.handout;

public interface DownloadListener {
    public void showHint(int resId);

    public void onProgress(long progress, long max);

    public void onFinish(String path, String name);

    public void setLoading(boolean b);

}
