/*
 * Options for the ticket-field screen: title visibility, which starts true, and an optional title
 * text, which starts null.
 */
package com.cyvelix.config;

/**
 * 工单属性页面的界面配置。
 */
public class OrderAttributeActivityUIConfig {
    private boolean tvTitleVisible = true;
    private String tvTitleContent;

    public boolean isTvTitleVisible() {
        return tvTitleVisible;
    }

    public String getTvTitleContent() {
        return tvTitleContent;
    }
}
