/*
 * Answer to creating a payment: the order number plus the data one payment app needs to start
 * paying. The caller reads alipay or weChat according to the pay type it requested (1 or 2 in
 * ProductPayReqData).
 */
package obvivia.com.app.bean;

/**
 * A created payment order. Only the part for the chosen pay type is filled.
 */
public class PaySubmitResult {
    private String payOrderNo;
    private AlipayBean alipay;
    private WeChatBean weChat;

    public String getPayOrderNo() {
        return payOrderNo;
    }

    public void setPayOrderNo(String payOrderNo) {
        this.payOrderNo = payOrderNo;
    }

    public AlipayBean getAlipay() {
        return alipay;
    }

    public WeChatBean getWeChat() {
        return weChat;
    }

    /**
     * Alipay order string handed to PayTask.
     */
    public static class AlipayBean {
        private String finalResultUrl;

        public String getFinalResultUrl() {
            return finalResultUrl;
        }
    }

    /**
     * Signed WeChat pay request fields.
     */
    public static class WeChatBean {
        /**
         * paySign is computed over the other fields, so changing any of them after signing makes
         * WeChat reject the request.
         */
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * timestamp is a string because the WeChat pay request takes it as one; its setter is the
         * only way to replace it after parsing.
         */
        private String timestamp;
        private String paySign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getPaySign() {
            return paySign;
        }
    }
}
