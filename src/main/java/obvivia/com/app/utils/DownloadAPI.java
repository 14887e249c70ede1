package obvivia.com.app.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import obvivia.com.app.utils.download.DownloadProgressListener;
import obvivia.com.app.utils.download.DownloadProgressResponseBody;
import obvivia.com.app.utils.exception.CustomizeException;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Downloads a file (the update APK) through DownloadService, telling the listener the progress,
 * and writes it to the given file. The subscriber hears the end on the main thread.
 */
public class DownloadAPI {
    private static final int DEFAULT_TIMEOUT = 15;
    private final Retrofit retrofit;

    /**
     * url is the file's address; its server (scheme, host and port) becomes the base URL.
     */
    public DownloadAPI(String url, final DownloadProgressListener listener) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder()
                            .body(new DownloadProgressResponseBody(response.body(), listener))
                            .build();
                })
                .retryOnConnectionFailure(true)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(url).resolve("/"))
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Reads and writes on the io scheduler; onNext gets the written file, then onCompleted, or
     * onError when the download or the write fails.
     */
    public void downloadAPK(String url, final File file, Subscriber subscriber) {
        retrofit.create(DownloadService.class)
                .download(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(body -> writeFile(body, file))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private static File writeFile(ResponseBody body, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (IOException e) {
            throw new CustomizeException("写入文件失败 " + file.getPath(), e);
        }
    }
}
