/*
 * Request body that starts paying one instalment stage, naming the product, the pay channel and
 * the stage; the token comes from BaseReq.
 */
package obvivia.com.app.api.ben;

/**
 * Pays one instalment stage of a product. payType 1 is Alipay, 2 WeChat.
 */
public class ProductPayReqData extends BaseReq {
    private long productId;
    private int payType;
    /**
     * Which stage of the product to pay. Neither this value nor payType is range-checked here.
     */
    private int stageNo;

    public ProductPayReqData(long productId, int payType, int stageNo) {
        setProductId(productId);
        setPayType(payType);
        setStageNo(stageNo);
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getStageNo() {
        return stageNo;
    }

    public void setStageNo(int stageNo) {
        this.stageNo = stageNo;
    }
}
