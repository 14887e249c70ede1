/*
 * Request body pairing an original password with a new one; with no declared constructor, callers
 * fill both through the setters.
 */
package obvivia.com.app.api.ben;

public class ChangpwReqData extends BaseReq{

    private String orgPwd;
    private String pwd;

    public String getOrgPwd() {
        return orgPwd;
    }

    public void setOrgPwd(String orgPwd) {
        this.orgPwd = orgPwd;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
