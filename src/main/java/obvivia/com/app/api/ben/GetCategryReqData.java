/*
 * Request body carrying a single category id, which the constructor sets through its setter.
 */
package obvivia.com.app.api.ben;

public class GetCategryReqData extends BaseReq{
    private long categoryId;

    public GetCategryReqData(long id) {


        setCategoryId(id);
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }
}
