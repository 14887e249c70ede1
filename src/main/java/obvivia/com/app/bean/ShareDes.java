package obvivia.com.app.bean;

/**
 * The referral rules as an HTML text.
 */
public class ShareDes {
    private String str;

    public String getStr() {
        return str;
    }
}
