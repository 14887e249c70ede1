/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.*, share and sign-in), which the build
 * cannot use. Written from the app's own calls: a share or sign-in reports that nothing was shared
 * or authorised.
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
