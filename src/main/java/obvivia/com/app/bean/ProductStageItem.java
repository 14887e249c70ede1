/*
 * Serializable description of one payment stage of a product: its number, name, amount, trigger
 * text, status and whether it can be paid now. Fields are stored and returned without checks, so
 * object getters return null for anything never set.
 */
package obvivia.com.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductStageItem implements Serializable{
    private int stageNo;
    private String name;
    /**
     * Held as BigDecimal so the amount stays an exact decimal; null when unset.
     */
    private BigDecimal amount;
    private String triggerDesc;
    private String status;
    /**
     * Defaults to false, so a stage is unpayable until set otherwise.
     */
    private boolean canPay;

    public int getStageNo() {
        return stageNo;
    }

    public void setStageNo(int stageNo) {
        this.stageNo = stageNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getTriggerDesc() {
        return triggerDesc;
    }

    public void setTriggerDesc(String triggerDesc) {
        this.triggerDesc = triggerDesc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isCanPay() {
        return canPay;
    }

    public void setCanPay(boolean canPay) {
        this.canPay = canPay;
    }
}
