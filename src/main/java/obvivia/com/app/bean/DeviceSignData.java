/*
 * Single-field answer; str has only a getter, so only parsing fills it.
 */
package obvivia.com.app.bean;

/**
 * A plain answer carrying one string, such as the device serial or an uploaded image's URL.
 */
public class DeviceSignData {
    private String str;

    public String getStr() {
        return str;
    }
}
