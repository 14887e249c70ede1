package obvivia.com.app.bean;

/**
 * One video with the viewer's state. payType 0 free, 1 VIP, 2 paid (charge in yuan); lookPerm 1
 * means the viewer still lacks the right to watch. ifCollect and ifLike are 1 when set. videoTime
 * is in seconds.
 */
public class VideoDetail {
    private long id;
    private String videoName;
    private String remark;
    private String imageUrl;
    private String url;
    private int videoTime;
    private int playNum;
    private int payType;
    private int lookPerm;
    private double charge;
    private int ifCollect;
    private int ifLike;
    private String categoryName1;
    private String categoryName2;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getRemark() {
        return remark;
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

    public int getLookPerm() {
        return lookPerm;
    }

    public double getCharge() {
        return charge;
    }

    public int getIfCollect() {
        return ifCollect;
    }

    public void setIfCollect(int ifCollect) {
        this.ifCollect = ifCollect;
    }

    public int getIfLike() {
        return ifLike;
    }

    public void setIfLike(int ifLike) {
        this.ifLike = ifLike;
    }

    public String getCategoryName1() {
        return categoryName1;
    }

    public String getCategoryName2() {
        return categoryName2;
    }
}
