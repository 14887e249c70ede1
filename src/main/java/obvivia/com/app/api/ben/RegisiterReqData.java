/*
 * Carries registration data across two screens. The constructor sets the number, code and
 * referrer; pwd stays null until the later screen sets it, so a body sent before that step would
 * carry no password. The class implements Serializable itself because it has no BaseReq parent.
 */
package obvivia.com.app.api.ben;

import java.io.Serializable;

/**
 * Registration, built on the first screen and passed under "date" to the password screen, which
 * sets pwd (MD5). joinCode is the optional referrer code, null when left empty. Sent before
 * login, so it does not extend BaseReq.
 */
public class RegisiterReqData implements Serializable {
    private String mobile;
    private String code;
    private String joinCode;
    private String pwd;

    public RegisiterReqData(String mobile, String code, String joinCode) {
        setMobile(mobile);
        setCode(code);
        setJoinCode(joinCode);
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

    public void setJoinCode(String joinCode) {
        this.joinCode = joinCode;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
