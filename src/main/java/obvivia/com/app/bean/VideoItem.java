package obvivia.com.app.bean;

/**
 * A video in a list. sort is the paging cursor of sorted lists; videoTime is in seconds. isdel is
 * the learn list's own delete mark.
 */
public class VideoItem {
    private long id;
    private long sort;
    private String videoName;
    private String imageUrl;
    private String url;
    private int videoTime;
    private int playNum;
    private int payType;
    private int categoryFreeAccess;
    private String createTime;
    private boolean isdel;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSort() {
        return sort;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public int getPlayNum() {
        return playNum;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getCategoryFreeAccess() {
        return categoryFreeAccess;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isdel() {
        return isdel;
    }

    public void setIsdel(boolean isdel) {
        this.isdel = isdel;
    }
}
