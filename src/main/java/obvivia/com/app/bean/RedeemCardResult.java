/*
 * Plain holder for a redeem-card reply: card number, months of membership granted, a membership
 * time value and a message, all stored and returned without checks.
 */
package obvivia.com.app.bean;

/**
 * 兑换卡 - 兑换成功响应数据。
 */
public class RedeemCardResult {

    private String cardNo;
    private int memberMonths;
    /**
     * Stored as a raw long; no unit or format is applied in this class.
     */
    private long memberTime;
    private String message;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getMemberMonths() {
        return memberMonths;
    }

    public void setMemberMonths(int memberMonths) {
        this.memberMonths = memberMonths;
    }

    public long getMemberTime() {
        return memberTime;
    }

    public void setMemberTime(long memberTime) {
        this.memberTime = memberTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
