/*
 * QQ, Weibo and WeChat app identifiers and keys; the QQ and WeChat pairs register the SDK handlers
 * for sharing and login.
 */
package com.base.umshare;

public class LibConstants {

	public static final String QQAPPID = "YOUR_QQ_APP_ID";
	public static final String QQAPPKER = "YOUR_QQ_APP_KEY";
	public static final String WBAPPID = "YOUR_WEIBO_APP_ID";
	public static final String WBAPPKER = "YOUR_WEIBO_APP_KEY";
	public static final String WXAPPID = "YOUR_WEIXIN_APP_ID";
	public static final String WXAPPKER = "YOUR_WEIXIN_APP_SECRET";
	
}
