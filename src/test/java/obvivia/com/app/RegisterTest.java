/*
 * Drives registration end to end against the test server. The login screen opens the register
 * screen, which sends a code and passes phone, code and inviter on to the password screen.
 * Submitting the password creates the user row and logs in. The info screen then saves name, birth
 * date and sex and opens the main screen. Other tests start single screens with prepared extras or
 * server rows to check input rules, a rejected code and the birth date picker's day clamping.
 * Assertions read both the server's tables and Session, which the screens write on success.
 */
package obvivia.com.app;

import android.app.Dialog;
import android.os.Bundle;

import com.google.gson.JsonObject;

import obvivia.com.app.activity.AboutActivity_;
import obvivia.com.app.activity.LoginActivity_;
import obvivia.com.app.activity.MainActivity_;
import obvivia.com.app.activity.RegisteInfoActivity_;
import obvivia.com.app.activity.RegisterActivity_;
import obvivia.com.app.activity.RegisterFinishActivity_;
import obvivia.com.app.api.ben.RegisiterReqData;
import obvivia.com.app.utils.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AppTestBase {
    /**
     * Used both as the typed mobile and as the key for reading back the code the server sent, so
     * the two must match.
     */
    private static final String PHONE = "13900000009";

    @Test
    public void registerFromLoginSetPasswordFillInfoReachMainAndLogInAgain() {
        LoginActivity_ login = start(LoginActivity_.class, null);
        login.findViewById(R.id.register).performClick();
        RegisterActivity_ register = follow(login, RegisterActivity_.class);
        register.findViewById(R.id.register_rule).performClick();
        assertEquals(1, follow(register, AboutActivity_.class).getIntent().getIntExtra("type", 0));

        type(register, R.id.input_phone, PHONE);
        register.findViewById(R.id.send_code).performClick();
        // Sending is asynchronous, so the test idles until the success toast appears before
        // reading the code.
        idleUntil(() -> "验证码发送成功".equals(toast()));
        assertFalse(register.findViewById(R.id.send_code).isEnabled());
        // Reads the most recent code the server recorded for this phone with type 1, the same type
        // sendCode() uses.
        type(register, R.id.input_code, server.lastSms(PHONE, 1));
        // The inviter field; its value reappears as inviterId 1 on the created row.
        type(register, R.id.input_join, "1");
        register.findViewById(R.id.sure).performClick();
        RegisterFinishActivity_ finish = follow(register, RegisterFinishActivity_.class);

        type(finish, R.id.input_userpass, "abc123");
        type(finish, R.id.input_userpass_s, "abc123");
        finish.findViewById(R.id.sure).performClick();
        // Success finishes the password screen and the register screen behind it.
        idleUntil(finish::isFinishing);
        assertTrue(register.isFinishing());
        // Index 1 is the new row: the table starts with one user, the count the wrong-code test
        // expects to stay unchanged.
        JsonObject user = server.table("users").get(1).getAsJsonObject();
        assertEquals(PHONE, user.get("mobile").getAsString());
        assertEquals(1, user.get("inviterId").getAsLong());
        assertEquals(user.get("userId").getAsLong(), Session.getUserId());
        assertEquals(user.get("token").getAsString(), Session.getUserToken());

        // The password screen starts the info screen once the account exists.
        RegisteInfoActivity_ info = follow(finish, RegisteInfoActivity_.class);
        assertEquals("1990-01-01", text(info, R.id.choose_date));
        type(info, R.id.input_name, "新同学");
        info.findViewById(R.id.gender_woman).performClick();
        info.findViewById(R.id.sure).performClick();
        idleUntil(info::isFinishing);
        // user is the row object read before the info request, so these checks pass only because
        // the server updates that same object in place.
        assertEquals("新同学", user.get("realName").getAsString());
        assertEquals("1990-01-01", user.get("age").getAsString());
        // Choosing the woman button stores sex 0.
        assertEquals(0, user.get("sex").getAsInt());
        assertEquals("新同学", Session.getUserinfo().getRealName());
        assertEquals(MainActivity_.class.getName(), nextStarted(info).getComponent().getClassName());

        // Logging out and back in with the new password shows the server stored it for this phone.
        Session.Logout();
        LoginActivity_ again = start(LoginActivity_.class, null);
        type(again, R.id.input_phone, PHONE);
        type(again, R.id.input_userpass, "abc123");
        again.findViewById(R.id.login).performClick();
        idleUntil(again::isFinishing);
        assertEquals(user.get("userId").getAsLong(), Session.getUserId());
    }

    @Test
    public void badPhoneAndUnsentCodeAreStoppedOnTheRegisterScreen() {
        RegisterActivity_ register = start(RegisterActivity_.class, null);
        // Seven digits, which the phone check rejects at once, with no idling needed before the
        // toast.
        type(register, R.id.input_phone, "1380000");
        register.findViewById(R.id.send_code).performClick();
        assertEquals("请输入正确的手机号码", toast());
        // Pressing continue without a successful send is refused on the screen.
        register.findViewById(R.id.sure).performClick();
        assertEquals("请确认发送验证码成功", toast());
    }

    @Test
    public void passwordRulesAndAWrongCodeKeepThePasswordScreen() {
        // A real code is sent for the phone first, so the rejection below comes from a mismatch
        // rather than from no code existing.
        call("SendCode", sendCode());
        Bundle extras = new Bundle();
        // The password screen takes the earlier screen's request data under the key "date"; here
        // it carries the string "wrong" where a received code would be.
        extras.putSerializable("date", new RegisiterReqData(PHONE, "wrong", null));
        RegisterFinishActivity_ finish = start(RegisterFinishActivity_.class, extras);
        // Five characters, one short of the six-character minimum.
        type(finish, R.id.input_userpass, "abc12");
        finish.findViewById(R.id.sure).performClick();
        assertEquals("密码长度不能低于6位", toast());
        type(finish, R.id.input_userpass, "abc123");
        type(finish, R.id.input_userpass_s, "abc124");
        finish.findViewById(R.id.sure).performClick();
        assertEquals("两次输入密码不一致", toast());
        type(finish, R.id.input_userpass_s, "abc123");
        finish.findViewById(R.id.sure).performClick();
        idleUntil(() -> "验证码错误或已失效".equals(toast()));
        assertFalse(finish.isFinishing());
        // Only the seeded user remains and no session was opened.
        assertEquals(1, server.table("users").size());
        assertFalse(Session.Islogin());
    }

    @Test
    public void datePickerKeepsTheDayWithinTheMonth() {
        // An empty stored age makes the info screen start from the default 1990-01-01 seen in the
        // first test.
        server.row("users", 1).addProperty("age", "");
        login();
        RegisteInfoActivity_ info = start(RegisteInfoActivity_.class, null);
        info.findViewById(R.id.choose_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.days)).setCurrentItem(30);
        ((WheelView) picker.findViewById(R.id.mouths)).setCurrentItem(3);
        // Wheel indexes are zero based: day index 30 is the 31st and month index 3 is April, which
        // has no 31st, so the day is cut to 30.
        picker.findViewById(R.id.sure).performClick();
        assertEquals("1990-04-30", text(info, R.id.choose_date));

        info.findViewById(R.id.choose_date).performClick();
        // Years run back from the current one, so an index equal to the current year minus 1992
        // selects 1992, a leap year.
        int leapIndex = Calendar.getInstance().get(Calendar.YEAR) - 1992;
        ((WheelView) picker.findViewById(R.id.years)).setCurrentItem(leapIndex);
        ((WheelView) picker.findViewById(R.id.mouths)).setCurrentItem(1);
        // February 1992 with the day still at 30 is cut to the 29th, the last day of that leap
        // February.
        picker.findViewById(R.id.sure).performClick();
        assertEquals("1992-02-29", text(info, R.id.choose_date));
    }

    /**
     * Request body for the SendCode call; type 1 matches the code type read back by lastSms.
     */
    private JsonObject sendCode() {
        JsonObject data = new JsonObject();
        data.addProperty("mobile", PHONE);
        data.addProperty("type", 1);
        return data;
    }

    /** The screen the activity started, started as Android would. */
}
