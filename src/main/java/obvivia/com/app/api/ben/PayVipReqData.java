/*
 * Payment request pairing an integer pay type with a video id; the constructor's id argument is
 * stored as videoId, unlike PaySubmitReqData where it becomes membersLevelId.
 */
package obvivia.com.app.api.ben;

public class PayVipReqData extends BaseReq {
    private int payType;

    private long videoId;

    public PayVipReqData(int payType, long id) {
        setPayType(payType);
        setVideoId(id);
    }


    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }
}
