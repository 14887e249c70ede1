/*
 * Request body for an SMS code while logged in. Unlike SendCodeReqData, it carries the token from
 * BaseReq, which ties the code to the current user.
 */
package obvivia.com.app.api.ben;

/**
 * SMS code request of a logged-in user. type says what the code is for (5 bind mobile, 7 add bank
 * card, 8 withdraw).
 */
public class SendCodeLogReqData extends BaseReq {
    private String mobile;
    private int type;

    public SendCodeLogReqData(String mobile, int type) {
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
