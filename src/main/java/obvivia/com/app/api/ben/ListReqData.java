/*
 * Paging request shared by the list endpoints. The constructor takes the cursor and always fills
 * limit from AppConstant.PAGE_SZIE, so only setLimit can give a different page size.
 */
package obvivia.com.app.api.ben;

import obvivia.com.app.app.AppConstant;

/**
 * Id-cursor paged list. lastId is the id of the last item already shown (0 for the first page),
 * and each page holds at most 20 items.
 */
public class ListReqData extends BaseReq {
    /**
     * Example: if the last item shown has id 118, the next page is requested with new
     * ListReqData(118).
     */
    private long lastId;
    private int limit;

    public ListReqData(long lastId) {
        setLastId(lastId);
        setLimit(AppConstant.PAGE_SZIE);
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
