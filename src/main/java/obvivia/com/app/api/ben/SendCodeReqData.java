/*
 * Request body for an SMS code before login: only the number and the purpose type, with no token.
 * type is not checked here; the caller passes the purpose code.
 */
package obvivia.com.app.api.ben;

/**
 * SMS code request before login (type 1 registration), so it does not extend BaseReq.
 */
public class SendCodeReqData {
    private String mobile;
    private int type;

    public SendCodeReqData(String mobile, int type) {
        setMobile(mobile);
        setType(type);
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
