/*
 * Request body for binding a mobile number, pairing the number with its SMS code. BaseReq's
 * constructor runs before these fields are set, so the token is already in place.
 */
package obvivia.com.app.api.ben;

public class BindMobileReqData extends BaseReq {
    private String mobile;
    private String code;

    public BindMobileReqData(String mobile, String code) {
        setMobile(mobile);
        setCode(code);
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
