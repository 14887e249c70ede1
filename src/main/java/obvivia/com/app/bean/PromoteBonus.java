/*
 * One entry of the referral bonus list as parsed from the server: who paid, what they paid, the
 * bonus it earned, and when. Every field except id is read-only after parsing.
 */
package obvivia.com.app.bean;

/**
 * One referral bonus. levelType 1 is a second-level (promotion) bonus, others third-level
 * (share). getMoney is the bonus earned, orderMoney the price of the membership bought.
 */
public class PromoteBonus {
    private long id;
    private int levelType;
    private String payUserName;
    private String payUserImage;
    /**
     * Both amounts are doubles, unlike ProductItem's BigDecimal prices, so they are not exact for
     * decimal fractions.
     */
    private double getMoney;
    private double orderMoney;
    private String createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getLevelType() {
        return levelType;
    }

    public String getPayUserName() {
        return payUserName;
    }

    public String getPayUserImage() {
        return payUserImage;
    }

    public double getGetMoney() {
        return getMoney;
    }

    public double getOrderMoney() {
        return orderMoney;
    }

    public String getCreateTime() {
        return createTime;
    }
}
