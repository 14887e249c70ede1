/*
 * Read-only title/value pair for one ticket property, filled by KFSDKEntityBuilder from the JSON
 * "title" and "value" fields.
 */
package com.cyvelix.model;

/**
 * 工单的一个属性：名称和值。
 */
public class UserField {
    private String title;
    private String value;

    public UserField(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
