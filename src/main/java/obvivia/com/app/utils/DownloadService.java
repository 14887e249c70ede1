/*
 * Retrofit endpoint that GETs any given URL and streams the response body instead of buffering it.
 */
package obvivia.com.app.utils;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface DownloadService {
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
