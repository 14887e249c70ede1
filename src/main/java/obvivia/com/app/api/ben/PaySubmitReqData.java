/*
 * Payment submission request pairing an integer pay type with a members level id; the
 * constructor's second argument, named id, becomes membersLevelId, whereas PayVipReqData stores
 * the same position as a video id.
 */
package obvivia.com.app.api.ben;

public class PaySubmitReqData extends BaseReq {
    private int payType;

    private long membersLevelId;

    public PaySubmitReqData(int payType, long id) {
        setPayType(payType);
        setMembersLevelId(id);
    }


    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public long getMembersLevelId() {
        return membersLevelId;
    }

    public void setMembersLevelId(long membersLevelId) {
        this.membersLevelId = membersLevelId;
    }
}
