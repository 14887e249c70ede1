/*
 * Login request with mobile number, password and device serial; unlike most request types here it
 * does not extend BaseReq.
 */
package obvivia.com.app.api.ben;

import obvivia.com.app.utils.Session;

public class LoginReqData {
    private String mobile;
    private String devicesn;
    private String pwd;


    public LoginReqData(String mobile,String pwd) {
        setMobile(mobile);
        // Session is read at construction time, so an object built before AppApplication's device
        // sign-in stores a serial keeps the value Session held then.
        setDevicesn(Session.getDevicesn());
        setPwd(pwd);
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDevicesn() {
        return devicesn;
    }

    public void setDevicesn(String devicesn) {
        this.devicesn = devicesn;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
