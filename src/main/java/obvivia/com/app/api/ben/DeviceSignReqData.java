package obvivia.com.app.api.ben;

/**
 * Describes the device for the device sign-in, which runs before any login, so it does not extend
 * BaseReq.
 */
public class DeviceSignReqData {
    private String clientType;
    private String phoneBrand;
    private String phoneModel;
    private String clientUdid;
    private String phonePlatform;

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getPhoneBrand() {
        return phoneBrand;
    }

    public void setPhoneBrand(String phoneBrand) {
        this.phoneBrand = phoneBrand;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getClientUdid() {
        return clientUdid;
    }

    public void setClientUdid(String clientUdid) {
        this.clientUdid = clientUdid;
    }

    public String getPhonePlatform() {
        return phonePlatform;
    }

    public void setPhonePlatform(String phonePlatform) {
        this.phonePlatform = phonePlatform;
    }
}
