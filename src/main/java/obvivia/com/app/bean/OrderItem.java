/*
 * One entry of the order list: number, subject, amount, status and creation time. Every field
 * except id is read-only after parsing.
 */
package obvivia.com.app.bean;

/**
 * One order. payStatus -1 unpaid, 1 paid, 2 failed.
 */
public class OrderItem {
    private long id;
    private String orderNo;
    private String subjectName;
    /**
     * The amount is a double, so values such as 0.1 are not exact in binary; this matters if
     * amounts are summed.
     */
    private double rechargeMoney;
    private int payStatus;
    private String createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public double getRechargeMoney() {
        return rechargeMoney;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getCreateTime() {
        return createTime;
    }
}
