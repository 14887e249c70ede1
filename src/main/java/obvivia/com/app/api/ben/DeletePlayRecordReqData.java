/*
 * Request body for deleting several records in one call. The list is stored as the same reference
 * the caller passed, so changes the caller makes to it before sending appear in the body.
 */
package obvivia.com.app.api.ben;

import java.util.List;

/**
 * Video ids to drop from a record list (play history or collections). Named categoryId like the
 * id in GetCategryReqData, which the record endpoints also read as a video id.
 */
public class DeletePlayRecordReqData extends BaseReq {
    private List<Long> categoryId;

    public DeletePlayRecordReqData(List<Long> categoryId) {
        setCategoryId(categoryId);
    }

    public void setCategoryId(List<Long> categoryId) {
        this.categoryId = categoryId;
    }
}
