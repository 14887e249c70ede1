/*
 * Paged request with no filter beyond its position: the constructor stores lastId as lastSort and
 * fixes limit at AppConstant.PAGE_SZIE, so each request sets limit to 20.
 */
package obvivia.com.app.api.ben;

import obvivia.com.app.app.AppConstant;

public class GetHotListReqData extends BaseReq{
    private long lastSort;
    private int limit;

    public GetHotListReqData(long lastId) {


        setLastSort(lastId);
        setLimit(AppConstant.PAGE_SZIE);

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
}
