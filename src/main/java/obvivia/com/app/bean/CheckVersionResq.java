/*
 * Server answer describing the newest app version: its version string, update flag, download
 * address and release notes. After parsing, only content can be changed; the other fields are
 * read-only.
 */
package obvivia.com.app.bean;

/**
 * Latest app version. forceUpdate 2 makes the update mandatory.
 */
public class CheckVersionResq {
    private String version;
    private int forceUpdate;
    private String updateUrl;
    private String content;

    public String getVersion() {
        return version;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
