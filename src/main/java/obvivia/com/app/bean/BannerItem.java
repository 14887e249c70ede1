/*
 * Data holder for one banner entry, as delivered in the banner list that reaches
 * FirstFragment.SetBanner. It carries an id, a head type, a video id, a cover image URL, a search
 * text and a link URL. Each field is set and read back unchanged through its accessor pair, and
 * the class holds no logic.
 */
package obvivia.com.app.bean;

public class BannerItem {
    /**
     * id : 0
     * headType : 0
     * vedioId : 0
     * coverImgUrl :
     * searchContent :
     * url :
     */

    private long id;
    /**
     * The int code has no meaning defined here. Numeric fields read 0 until set, and string fields
     * read null.
     */
    private int headType;
    private long vedioId;
    private String coverImgUrl;
    private String searchContent;
    private String url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getHeadType() {
        return headType;
    }

    public void setHeadType(int headType) {
        this.headType = headType;
    }

    public long getVedioId() {
        return vedioId;
    }

    public void setVedioId(long vedioId) {
        this.vedioId = vedioId;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
