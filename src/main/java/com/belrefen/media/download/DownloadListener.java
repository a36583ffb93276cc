package com.belrefen.media.download;

/**
 * Told about a download: each block of data with its offset in the file, and the end of the
 * download (HttpDownloader.STATE_FINISHED when all data was delivered, another state on failure).
 */
public interface DownloadListener {

    void onDataReceived(byte[] data, int size, long offset);

    void onStateChanged(short state);
}
