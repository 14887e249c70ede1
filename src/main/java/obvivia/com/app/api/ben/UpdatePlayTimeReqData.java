/*
 * Request body with a last play time and a category id, both longs; it has no constructor and does
 * not extend BaseReq, so callers fill it through the setters.
 */
package obvivia.com.app.api.ben;

public class UpdatePlayTimeReqData  {
    private long lastPlayTime;
    private long categoryId;

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }
}
