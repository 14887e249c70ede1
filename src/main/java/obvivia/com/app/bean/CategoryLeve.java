/*
 * Course category as sent by the server: id, title, list image and free-access flag. listImgUrl
 * and freeAccess have only getters, and freeAccess is 0 when the answer omits it.
 */
package obvivia.com.app.bean;

/**
 * A course category of level 1 or 2. freeAccess 1 means its videos are free for now.
 */
public class CategoryLeve {
    private long id;
    private String title;
    private String listImgUrl;
    private int freeAccess;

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

    public String getListImgUrl() {
        return listImgUrl;
    }

    public int getFreeAccess() {
        return freeAccess;
    }
}
