/*
 * Request body for a recharge that pairs a payment-type code with the amount to recharge; both are
 * set in the constructor and can be replaced through the setters.
 */
package obvivia.com.app.api.ben;

public class PayRechargeReqData extends BaseReq{
    private int payType;
    private double rechargeMoney;

    public PayRechargeReqData(int payType, double rechargeMoney) {
        this.payType = payType;
        this.rechargeMoney = rechargeMoney;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public double getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(double rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }
}
