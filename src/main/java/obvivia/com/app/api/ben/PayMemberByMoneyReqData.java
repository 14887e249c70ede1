/*
 * Request body carrying the id of the membership level to be paid for, on top of what BaseReq
 * supplies.
 */
package obvivia.com.app.api.ben;

public class PayMemberByMoneyReqData extends BaseReq{

    private long membersLevelId;

    public PayMemberByMoneyReqData(long membersLevelId) {
        this.membersLevelId = membersLevelId;
    }

    public long getMembersLevelId() {
        return membersLevelId;
    }

    public void setMembersLevelId(long membersLevelId) {
        this.membersLevelId = membersLevelId;
    }
}
