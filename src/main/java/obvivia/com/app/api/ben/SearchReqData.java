/*
 * Search request by video name: the constructor stores its id argument as lastSort and its content
 * text as videoName.
 */
package obvivia.com.app.api.ben;

public class SearchReqData extends BaseReq {
    private int limit;
    private long lastSort;
    private String videoName;

    public SearchReqData(long id,String content) {

        setLastSort(id);
        // The limit here is a literal 1000, not AppConstant.PAGE_SZIE (20) as in the other paged
        // requests.
        setLimit(1000);
        setVideoName(content);
    }

    public long getLastSort() {
        return lastSort;
    }

    public void setLastSort(long lastSort) {
        this.lastSort = lastSort;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
