/*
 * Read-only bundle of look settings shared by every SDK screen: theme, back icon, top bar, title
 * and right-view text style, plus optional loading and prompt dialog callbacks.
 */
package com.cyvelix.config;

import com.cyvelix.config.api.HttpRequestLoadingDialogCallBack;
import com.cyvelix.config.api.UserDefinedDialogCallBack;

/**
 * 所有SDK页面共用的界面配置。各值的默认值表示“未配置”，页面此时用布局中的样式。
 */
public class KF5ActivityUiConfig {
    private int themeId;
    private int backImgSource;
    /**
     * Starts at TITLEBAR_BG, so a screen can compare against that constant to tell an unset
     * background from a chosen one.
     */
    private int topBarBackground = ActivityUIConfigParamData.TITLEBAR_BG;
    private int topBarHeight;
    /**
     * Most int fields start at 0, but the title color and the two text sizes start at the non-zero
     * values given here.
     */
    private int tvTitleTextColor = -1;
    private int tvTitleTextSize = 22;
    private int tvRightViewTextColorId;
    private int tvRightViewTextSize = 20;
    private int tvRightViewBackgroundSoure;
    /**
     * Both callbacks start null, and this class has no setter for them.
     */
    private HttpRequestLoadingDialogCallBack httpRequestLoadingDialogCallBack;
    private UserDefinedDialogCallBack userDefinedDialogCallBack;

    public int getThemeId() {
        return themeId;
    }

    public int getBackImgSource() {
        return backImgSource;
    }

    public int getTopBarBackground() {
        return topBarBackground;
    }

    public int getTopBarHeight() {
        return topBarHeight;
    }

    public int getTvTitleTextColor() {
        return tvTitleTextColor;
    }

    public int getTvTitleTextSize() {
        return tvTitleTextSize;
    }

    public int getTvRightViewTextColorId() {
        return tvRightViewTextColorId;
    }

    public int getTvRightViewTextSize() {
        return tvRightViewTextSize;
    }

    public int getTvRightViewBackgroundSoure() {
        return tvRightViewBackgroundSoure;
    }

    public HttpRequestLoadingDialogCallBack getHttpRequestLoadingDialogCallBack() {
        return httpRequestLoadingDialogCallBack;
    }

    public UserDefinedDialogCallBack getUserDefinedDialogCallBack() {
        return userDefinedDialogCallBack;
    }
}
