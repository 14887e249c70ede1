package obvivia.com.app.api.ben;

public class ProductDetailReqData extends BaseReq {
    private long productId;

    public ProductDetailReqData(long productId) {
        setProductId(productId);
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
}
