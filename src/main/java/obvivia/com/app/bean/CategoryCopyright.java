package obvivia.com.app.bean;

import java.io.Serializable;

public class CategoryCopyright implements Serializable{
    /**
     * Stays 0 when never set, since it is a primitive long.
     */
    private long categoryId;
    private String categoryTitle;
    private String copyrightTitle;
    private String copyrightNo;
    private String copyrightOwner;
    /**
     * Kept as plain text; nothing here parses or checks its format.
     */
    private String copyrightIssueDate;
    private String copyrightImageUrl;
    private String copyrightVerifyUrl;
    private String copyrightText;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryTitle() {
        // The null-to-empty conversion happens only on read, so the field itself still holds null
        // after setCategoryTitle(null), and a serialized copy carries that null.
        return categoryTitle == null ? "" : categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getCopyrightTitle() {
        return copyrightTitle == null ? "" : copyrightTitle;
    }

    public void setCopyrightTitle(String copyrightTitle) {
        this.copyrightTitle = copyrightTitle;
    }

    public String getCopyrightNo() {
        return copyrightNo == null ? "" : copyrightNo;
    }

    public void setCopyrightNo(String copyrightNo) {
        this.copyrightNo = copyrightNo;
    }

    public String getCopyrightOwner() {
        return copyrightOwner == null ? "" : copyrightOwner;
    }

    public void setCopyrightOwner(String copyrightOwner) {
        this.copyrightOwner = copyrightOwner;
    }

    public String getCopyrightIssueDate() {
        return copyrightIssueDate == null ? "" : copyrightIssueDate;
    }

    public void setCopyrightIssueDate(String copyrightIssueDate) {
        this.copyrightIssueDate = copyrightIssueDate;
    }

    public String getCopyrightImageUrl() {
        return copyrightImageUrl == null ? "" : copyrightImageUrl;
    }

    public void setCopyrightImageUrl(String copyrightImageUrl) {
        this.copyrightImageUrl = copyrightImageUrl;
    }

    public String getCopyrightVerifyUrl() {
        return copyrightVerifyUrl == null ? "" : copyrightVerifyUrl;
    }

    public String getCopyrightText() {
        return copyrightText == null ? "" : copyrightText;
    }

    public void setCopyrightText(String copyrightText) {
        this.copyrightText = copyrightText;
    }
}
