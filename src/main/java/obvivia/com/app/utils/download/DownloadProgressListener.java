/*
 * Callback reporting bytes read, total length, and whether the download finished.
 */
package obvivia.com.app.utils.download;

/**
 * 监听interface
 */
public interface DownloadProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
