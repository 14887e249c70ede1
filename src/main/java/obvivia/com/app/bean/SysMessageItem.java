package obvivia.com.app.bean;

public class SysMessageItem {
    private long id;
    private String title;
    private String sendDesc;
    private String sendTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSendDesc() {
        return sendDesc;
    }

    public String getSendTime() {
        return sendTime;
    }
}
