/*
 * Holds app-wide static settings: a fixed log tag and three mutable identifier strings.
 */
package com.base.common.baseapp;

public class AppConfig {

    public static final String DEBUG_TAG = "logger";


    public static String API_FIRE_TOKEN = "YOUR_API_TOKEN";
    public static String APP_FIRE_ID = "YOUR_APP_ID";
    public static String APP_ID = "";

}
