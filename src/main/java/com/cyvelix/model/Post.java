/*
 * Read-only holder for one help-center document; KFSDKEntityBuilder fills it from the JSON "title"
 * and "content", and the detail screen renders content with Html.fromHtml.
 */
package com.cyvelix.model;

/**
 * 帮助中心的一篇文档。content是HTML。
 */
public class Post {
    private String title;
    private String content;

    public Post(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
