/*
 * Product answer with its prices and instalment stages; the stage list drives both helper methods.
 * getNextPayableStage returns the stage the server flags as payable, and isAllStagesPaid tells
 * whether every stage is settled. Both treat a null list as nothing payable, yet answer
 * differently for it: no next stage, and not all paid.
 */
package obvivia.com.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A service product sold in instalment stages. Money values are BigDecimal and may be null.
 * serviceCompleted 1 means the service is done, with resultSchool and resultMajor as its outcome.
 */
public class ProductItem implements Serializable {
    private long id;
    private String name;
    private String subtitle;
    private String coverImgUrl;
    private String serviceGroup;
    private String description;
    /**
     * Money values use BigDecimal so amounts keep exact decimals; callers must check for null
     * before calling methods on them.
     */
    private BigDecimal price;
    private BigDecimal originalPrice;
    private BigDecimal upgradeCredit;
    private BigDecimal extraDiscount;
    private BigDecimal paidAmount;
    private BigDecimal remainingAmount;
    /**
     * stageCount is sent separately from stages, so it need not equal stages.size(); the helper
     * methods use only the list.
     */
    private int stageCount;
    private int serviceCompleted;
    private String resultSchool;
    private String resultMajor;
    private List<ProductStageItem> stages;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getServiceGroup() {
        return serviceGroup;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public BigDecimal getUpgradeCredit() {
        return upgradeCredit;
    }

    public BigDecimal getExtraDiscount() {
        return extraDiscount;
    }

    public BigDecimal getPaidAmount() {
        return paidAmount;
    }

    public BigDecimal getRemainingAmount() {
        return remainingAmount;
    }

    public int getStageCount() {
        return stageCount;
    }

    public int getServiceCompleted() {
        return serviceCompleted;
    }

    public String getResultSchool() {
        return resultSchool;
    }

    public String getResultMajor() {
        return resultMajor;
    }

    public List<ProductStageItem> getStages() {
        return stages;
    }

    /**
     * The first stage, in list order, that the server marks as payable, or null.
     */
    public ProductStageItem getNextPayableStage() {
        // A missing list means there is no stage to pay, so the method returns null instead of
        // throwing.
        if (stages == null) {
            return null;
        }
        // Stages are not sorted by stage number, so the earliest payable entry in the list wins.
        // For example, [PAID, payable, payable] returns the second entry.
        for (ProductStageItem stage : stages) {
            if (stage.isCanPay()) {
                return stage;
            }
        }
        return null;
    }

    /**
     * True when there are stages and each one is PAID or CONFIRMED.
     */
    public boolean isAllStagesPaid() {
        // An empty or missing list returns false, so a product with no stages never counts as
        // fully paid.
        if (stages == null || stages.isEmpty()) {
            return false;
        }
        for (ProductStageItem stage : stages) {
            // The literal comes first in each comparison, so a null status fails the check without
            // an exception. Any other value, such as "PENDING" or lower-case "paid", makes the
            // product not fully paid.
            if (!"PAID".equals(stage.getStatus()) && !"CONFIRMED".equals(stage.getStatus())) {
                return false;
            }
        }
        // Reached only when every stage passed the check; for example, [PAID, CONFIRMED] gives
        // true.
        return true;
    }
}
