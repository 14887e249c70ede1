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

    public void setAlipay(AlipayBean alipay) {
        this.alipay = alipay;
    }

    public WeChatBean getWeChat() {
        return weChat;
    }

    public void setWeChat(WeChatBean weChat) {
        this.weChat = weChat;
    }

    /**
     * Alipay order string handed to PayTask.
     */
    public static class AlipayBean {
        private String finalResultUrl;

        public String getFinalResultUrl() {
            return finalResultUrl;
        }

        public void setFinalResultUrl(String finalResultUrl) {
            this.finalResultUrl = finalResultUrl;
        }
    }

    /**
     * Signed WeChat pay request fields.
     */
    public static class WeChatBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String paySign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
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

        public void setPaySign(String paySign) {
            this.paySign = paySign;
        }
    }
}
