/*
 * Request body asking for one product's detail by its id, with the token from BaseReq.
 */
package obvivia.com.app.api.ben;

public class ProductDetailReqData extends BaseReq {
    private long productId;

    public ProductDetailReqData(long productId) {
        setProductId(productId);
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
}
