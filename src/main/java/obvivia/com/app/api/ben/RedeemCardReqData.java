/*
 * Request body for redeeming a card by its number and password. The password has a setter but no
 * getter here, so only serialization reads it.
 */
package obvivia.com.app.api.ben;

public class RedeemCardReqData extends BaseReq {
    private String cardNo;
    private String cardPwd;

    public RedeemCardReqData(String cardNo, String cardPwd) {
        setCardNo(cardNo);
        setCardPwd(cardPwd);
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardPwd(String cardPwd) {
        this.cardPwd = cardPwd;
    }
}
