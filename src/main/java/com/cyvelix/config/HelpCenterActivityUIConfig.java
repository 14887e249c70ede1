package com.cyvelix.config;

import com.cyvelix.config.api.HelpCenterAddSearchViewCallBack;
import com.cyvelix.config.api.HelpCenterTopRightBtnCallBack;

/**
 * 帮助中心页面（分类、文档列表）的界面配置。
 */
public class HelpCenterActivityUIConfig {
    /**
     * Both visibility flags start true, so a new config shows the title and the ConnectUs view.
     */
    private boolean tvTitleVisible = true;
    /**
     * Both texts start null, so a screen has to treat null as no override.
     */
    private String tvTitleText;
    private boolean tvConnectUsVisible = true;
    private String tvConnectUsText;
    /**
     * Both callbacks start null.
     */
    private HelpCenterAddSearchViewCallBack helpCenterAddSearchViewCallBack;
    private HelpCenterTopRightBtnCallBack helpCenterTopRightBtnCallBack;

    public boolean isTvTitleVisible() {
        return tvTitleVisible;
    }

    public String getTvTitleText() {
        return tvTitleText;
    }

    public boolean isTvConnectUsVisible() {
        return tvConnectUsVisible;
    }

    public String getTvConnectUsText() {
        return tvConnectUsText;
    }

    public HelpCenterAddSearchViewCallBack getHelpCenterAddSearchViewCallBack() {
        return helpCenterAddSearchViewCallBack;
    }

    public HelpCenterTopRightBtnCallBack getHelpCenterTopRightBtnCallBack() {
        return helpCenterTopRightBtnCallBack;
    }
}
