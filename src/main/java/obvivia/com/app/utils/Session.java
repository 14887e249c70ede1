/*
 * Static accessors over SPUtils shared preferences that keep app-wide state. This covers the guide
 * and 3GLook flags, the unread count, the push and user tokens, and the user profile as JSON. It
 * also holds devicesn, the user id, the login name and type, the server timestamp, and the share
 * and bonus text. Each getter and setter pair uses one fixed key, and the login state is derived
 * from the stored user id.
 */
package obvivia.com.app.utils;

import com.base.common.commonutils.JsonUtils;
import com.base.common.commonutils.SPUtils;
import com.google.gson.Gson;

import obvivia.com.app.bean.UserInfo;

public class Session {

    public static boolean IsGuide() {
        return SPUtils.getSharedBooleanData("IsGuide");
    }
    public static void setGuide(boolean IsGuide) {
        SPUtils.setSharedBooleanData("IsGuide",IsGuide );
    }

    public static boolean Is3GLook() {
        return SPUtils.getSharedBooleanData("3GLook");
    }
    public static void set3GLook(boolean is3GLook) {
        SPUtils.setSharedBooleanData("3GLook",is3GLook );
    }

    public static int getUnReadMessageCount() {
        // The key is spelled nReadMessageCount; changing it would orphan counts already stored
        // under this name.
        return  SPUtils.getSharedIntData("nReadMessageCount");
    }
    public static void setUnReadMessageCount(int count) {
        SPUtils.setSharedIntData("nReadMessageCount",count );
    }

    public static String getJGToken() {
        return SPUtils.getSharedStringData("JGToken");
    }

    public static void setJGToken(String JGToken) {
        SPUtils.setSharedStringData("JGToken", JGToken);
    }

    public static String getUserToken() {
        return SPUtils.getSharedStringData("UserToken");
    }

    public static void setUserToken(String UserToken) {
        SPUtils.setSharedStringData("UserToken", UserToken);
    }

    /**
     * Reads the JSON written by setUserinfo and rebuilds a UserInfo with Gson. It is written with
     * JsonUtils, so both must agree on field names.
     */
    public static UserInfo getUserinfo() {
        String userinfo = SPUtils.getSharedStringData("UserInfo");
        if (userinfo == "")
            return null;
        else {
            Gson gson = new Gson();
            return gson.fromJson(userinfo,UserInfo.class);
        }
    }

    public static void setUserinfo(UserInfo userinfo) {
        SPUtils.setSharedStringData("UserInfo", JsonUtils.toJson(userinfo));
    }

    public static String getDevicesn() {
        return SPUtils.getSharedStringData("devicesn");
    }

    public static void setDevicesn(String devicesn) {
        SPUtils.setSharedStringData("devicesn", devicesn);
    }

    public static long getUserId() {
        return SPUtils.getSharedlongData("UserId");
    }

    public static void setUserId(long UserId) {
        SPUtils.setSharedlongData("UserId", UserId);
    }

    /**
     * A stored UserId of zero means logged out; Logout writes zero, which makes this return false.
     */
    public static boolean Islogin(){
        if(SPUtils.getSharedlongData("UserId")==0)
            return false;
        else return true;
    }
    public static String getLogName() {
        return SPUtils.getSharedStringData("LogName");
    }

    public static void setLogName(String LogName) {
        SPUtils.setSharedStringData("LogName", LogName);
    }

    public static  long getTimestamp() {
        return SPUtils.getSharedlongData("timestamp");
    }

    public static int getLogType() {
        return SPUtils.getSharedIntData("LogType");
    }

    public static void setLogType(int LogType) {
        SPUtils.setSharedIntData("LogType",LogType);
    }

    /**
     * A zero timestamp is skipped, so it never replaces the last stored value; RxResquest calls
     * this for every response.
     */
    public static void setTimestamp(long timestamp) {
        if (timestamp != 0L)
            SPUtils.setSharedlongData("timestamp", timestamp);
    }

    public static String getShareTitle() {
        return SPUtils.getSharedStringData("ShareTitle");
    }

    public static void setShareTitle(String ShareTitle) {
        SPUtils.setSharedStringData("ShareTitle", ShareTitle);
    }

    public static String getShareDes() {
        return SPUtils.getSharedStringData("ShareDes");
    }

    public static void setShareDes(String ShareDes) {
        SPUtils.setSharedStringData("ShareDes", ShareDes);
    }

    public static String getbonusRule() {
        return SPUtils.getSharedStringData("bonusRule");
    }

    public static void setbonusRule(String bonusRule) {
        SPUtils.setSharedStringData("bonusRule", bonusRule);
    }
    /**
     * Resets only the user id and the push token; the user token, profile and other keys stay
     * stored.
     */
    public static void Logout() {
        setUserId(0L);
        setJGToken("");
    }
}
