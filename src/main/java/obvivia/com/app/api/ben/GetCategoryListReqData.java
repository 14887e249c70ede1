/*
 * Paged list request for one category: the constructor stores its lastId argument as lastSort,
 * keeps the given category id, and fixes limit at AppConstant.PAGE_SZIE, which is 20, so callers
 * cannot pick a page size through it.
 */
package obvivia.com.app.api.ben;

import obvivia.com.app.app.AppConstant;

public class GetCategoryListReqData extends BaseReq{
    private long lastSort;
    private int limit;
    private long categoryId;

    public GetCategoryListReqData(long lastId,long categoryId) {
        setLastSort(lastId);
        setLimit(AppConstant.PAGE_SZIE);
        setCategoryId(categoryId);
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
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
