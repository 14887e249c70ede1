/*
 * Wraps an OkHttp response body so that every read of its source reports three things to a
 * DownloadProgressListener: the running byte total, the declared content length and whether the
 * end was reached. Content type and length pass straight through to the wrapped body. The counting
 * source is built on the first source() call and then reused, so one total covers all reads of the
 * body.
 */
package obvivia.com.app.utils.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that tells the listener how many bytes have been read so far while it is read.
 */
public class DownloadProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final DownloadProgressListener progressListener;
    /**
     * Built lazily by source() and then returned on every call; a new wrapper per call would start
     * its own count again at zero.
     */
    private BufferedSource bufferedSource;

    public DownloadProgressResponseBody(ResponseBody responseBody, DownloadProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // A read returns -1 at the end of the stream, and that value is passed on
                    // unchanged to the caller.
                    long bytesRead = super.read(sink, byteCount);
                    // -1 means the end: the total stays and done is reported.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // With no listener the body still reads normally; nothing is reported.
                    if (progressListener != null) {
                        // Called on every read, the final -1 read included, so the listener always
                        // gets one call with done set to true once the stream ends.
                        progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
