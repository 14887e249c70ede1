package com.cyvelix.config;

/**
 * 界面配置的默认值。
 */
public class ActivityUIConfigParamData {
    /**
     * 标题栏的默认背景色（即布局中的颜色kf5_top_bar_bg），表示“未配置”。
     */
    public static final int TITLEBAR_BG = 0xFF2B7BE5;
}
