/*
 * Persists privacy-policy consent in shared preferences as a flag plus the policy version it was
 * given for. isAgreed needs both the flag and a matching version, so changing POLICY_VERSION makes
 * earlier consent count as absent until the user agrees again.
 */
package obvivia.com.app.privacy;

import com.base.common.commonutils.SPUtils;

public class PrivacyUtils {
    private static final String KEY_AGREED = "privacy_policy_agreed";
    private static final String KEY_POLICY_VERSION = "privacy_policy_version";
    // 当前隐私协议版本号，与已保存的版本不一致时视为未同意
    private static final String POLICY_VERSION = "2026-10-10-1";
    public static final String PRIVACY_URL = "https://app.example/privacy.html";

    public static boolean isAgreed() {
        try {
            Boolean agreed = SPUtils.getSharedBooleanData(KEY_AGREED);
            String version = SPUtils.getSharedStringData(KEY_POLICY_VERSION);
            // A flag never stored (null), false, or a different saved version all give false, as
            // does any exception while reading.
            return agreed != null && agreed && POLICY_VERSION.equals(version);
        } catch (Exception e) {
            return false;
        }
    }

    public static void setAgreed(boolean agreed) {
        // Write failures are swallowed, so callers get no signal when consent was not stored.
        try {
            SPUtils.setSharedBooleanData(KEY_AGREED, agreed);
            if (agreed) {
                // The version is written only on agreement, tying it to the consent it belongs to.
                SPUtils.setSharedStringData(KEY_POLICY_VERSION, POLICY_VERSION);
            }
        } catch (Exception ignored) {}
    }
}
