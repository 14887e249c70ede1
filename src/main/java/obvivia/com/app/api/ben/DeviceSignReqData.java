/*
 * Write-only description of the device: the caller fills it through setters, and only
 * serialization reads it. Fields left unset stay null.
 */
package obvivia.com.app.api.ben;

/**
 * Describes the device for the device sign-in, which runs before any login, so it does not extend
 * BaseReq.
 */
public class DeviceSignReqData {
    /**
     * Every field is a free-form string and no value is checked here, so the caller decides each
     * format.
     */
    private String clientType;
    private String phoneBrand;
    private String phoneModel;
    private String clientUdid;
    private String phonePlatform;

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setPhoneBrand(String phoneBrand) {
        this.phoneBrand = phoneBrand;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setClientUdid(String clientUdid) {
        this.clientUdid = clientUdid;
    }

    public void setPhonePlatform(String phonePlatform) {
        this.phonePlatform = phonePlatform;
    }
}
