/*
 * Request body holding one pay order number string, which the constructor sets.
 */
package obvivia.com.app.api.ben;

public class GetPayResultReqData extends BaseReq{
    private String payOrderNo;
    public GetPayResultReqData(String payOrderNo) {
        setPayOrderNo(payOrderNo);

    }

    public void setPayOrderNo(String payOrderNo) {
        this.payOrderNo = payOrderNo;
    }
}
