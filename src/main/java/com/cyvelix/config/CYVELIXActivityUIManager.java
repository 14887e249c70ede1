/*
 * Static access point for the three per-screen UI configs. The getters return the shared static
 * references, so every screen reads the same objects.
 */
package com.cyvelix.config;

/**
 * 各SDK页面的界面配置。没有配置时为null，页面用布局中的样式和默认文字。
 */
public class CYVELIXActivityUIManager {
    private static KF5ActivityUiConfig kf5ActivityUiConfig;
    private static HelpCenterActivityUIConfig helpCenterActivityUIConfig;
    private static OrderAttributeActivityUIConfig orderAttributeActivityUIConfig;

    public static KF5ActivityUiConfig getKf5ActivityUiConfig() {
        return kf5ActivityUiConfig;
    }

    public static HelpCenterActivityUIConfig getHelpCenterActivityUIConfig() {
        return helpCenterActivityUIConfig;
    }

    public static OrderAttributeActivityUIConfig getOrderAttributeActivityUIConfig() {
        return orderAttributeActivityUIConfig;
    }
}
