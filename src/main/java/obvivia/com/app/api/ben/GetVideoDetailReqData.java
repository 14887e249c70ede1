/*
 * Request body carrying a single video id, which the constructor sets through its setter.
 */
package obvivia.com.app.api.ben;

public class GetVideoDetailReqData extends BaseReq{
    private long videoId;

    public GetVideoDetailReqData(long videoId) {
        setVideoId(videoId);
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }
}
