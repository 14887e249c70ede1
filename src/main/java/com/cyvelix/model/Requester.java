/*
 * Read-only holder for one ticket, filled by KFSDKEntityBuilder from the JSON "title",
 * "description" and "created" fields; a missing or JSON-null created becomes 0 instead of failing.
 */
package com.cyvelix.model;

/**
 * 客户的一条反馈（工单）。created是秒数。
 */
public class Requester {
    private String title;
    private String description;
    private long created;

    public Requester(String title, String description, long created) {
        this.title = title;
        this.description = description;
        this.created = created;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getCreated() {
        return created;
    }
}
