/*
 * Read-only holder for one help-center list entry, filled once through the constructor;
 * KFSDKEntityBuilder fills key from the JSON "id" and value from "title".
 */
package com.cyvelix.model;

/**
 * 帮助中心列表的一项：分类或文档。key是它的id，value是它的标题。
 */
public class HelpCenterItem {
    private String key;
    private String value;

    public HelpCenterItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
