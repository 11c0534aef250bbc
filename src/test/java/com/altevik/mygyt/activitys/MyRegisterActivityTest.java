/*
 * Drives MyRegisterActivity under Robolectric in its three modes against the backend from
 * Ui.backend: plain registration, password change (the modifyPsw extra) and profile edit (the
 * modify_user extra). It also checks the screen's field validation. The helper submit clears the
 * activity's click throttle and waits for an expected toast. The helper code runs the
 * verification-code button and types in the code the backend recorded for the phone. The first
 * test must run its steps in order: the password change and login need the account just
 * registered, and the profile edit reads the session the login leaves behind.
 */
package com.altevik.mygyt.activitys;

import static com.altevik.mygyt.activitys.MyLoginActivityTest.fill;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.altevik.R;
import com.altevik.util.UserSession;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portdync.BackendServer;
import testsupport.Ui;

@RunWith(RobolectricTestRunner.class)
public class MyRegisterActivityTest {

    static void submit(MyRegisterActivity r, String toast) {
        // Zeroing lastClickTime keeps the activity's rapid-click guard from rejecting this click;
        // then the helper polls until the newest toast matches. A test that wants the throttle
        // message must click directly instead, as the validation test does near its end.
        r.lastClickTime = 0;
        r.findViewById(R.id.mygyt_register_btn).performClick();
        Ui.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for a code, follows the 60 s countdown on the button and types the code the stand-in sent. */
    static void code(MyRegisterActivity r, String phone) {
        Button send = (Button) r.findViewById(R.id.mygyt_register_send_vericode);
        send.performClick();
        assertFalse(send.isClickable());
        // After one simulated second the label has counted down from 60 to "59s". Idling 60 more
        // seconds runs the countdown out, which restores both clickability and the default label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isClickable() && send.getText().toString().equals("获取验证码"));
        // Waiting for the sent toast before reading BackendServer.lastCode makes sure a code
        // exists for this phone.
        Ui.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        fill(r, R.id.mygyt_register_vericode_content, BackendServer.lastCode(phone));
    }

    @Test
    public void registerResetPasswordAndEditProfileReachTheServer() throws Exception {
        Ui.backend();
        UserSession.clearUserInfo();
        String phone = "13900000021";
        // Plain registration with no extras; success must finish the activity.
        MyRegisterActivity r = Robolectric.setupActivity(MyRegisterActivity.class);
        fill(r, R.id.mygyt_register_phone_content, phone);
        code(r, phone);
        fill(r, R.id.mygyt_register_passward_content, "pass12");
        fill(r, R.id.mygyt_register_veripsw_content, "pass12");
        submit(r, "注册成功");
        assertTrue(r.isFinishing());

        // The modifyPsw extra reuses the same form to reset the password of the phone just
        // registered, and needs a fresh code.
        r = Robolectric.buildActivity(MyRegisterActivity.class, new Intent().putExtra("modifyPsw", true)).setup().get();
        fill(r, R.id.mygyt_register_phone_content, phone);
        code(r, phone);
        fill(r, R.id.mygyt_register_passward_content, "newpw1");
        fill(r, R.id.mygyt_register_veripsw_content, "newpw1");
        submit(r, "密码已修改");
        assertTrue(r.isFinishing());

        // Logging in with the new password proves the reset reached the server; the login activity
        // finishes only on success.
        MyLoginActivity login = Robolectric.setupActivity(MyLoginActivity.class);
        fill(login, R.id.mygyt_login_phone_content, phone);
        fill(login, R.id.mygyt_login_passward_content, "newpw1");
        login.findViewById(R.id.mygyt_login).performClick();
        Ui.until(login::isFinishing);

        // The modify_user mode pre-fills the phone from the session the login above created.
        // Saving the edited email updates UserSession.
        r = Robolectric.buildActivity(MyRegisterActivity.class, new Intent().putExtra("modify_user", true)).setup().get();
        assertEquals(phone, ((EditText) r.findViewById(R.id.mygyt_register_phone_content)).getText().toString());
        fill(r, R.id.mygyt_register_email_content, "new@mail.example");
        submit(r, "修改成功");
        assertEquals("new@mail.example", UserSession.getEmail());
    }

    @Test
    public void checksInOrderThrottleAndPasswordLength() {
        MyRegisterActivity r = Robolectric.setupActivity(MyRegisterActivity.class);
        // Each row is (field, value, toast expected before typing). The loop submits first,
        // expects the row's message, then types the value so the next submit fails on the next
        // rule. Traced: all fields empty gives the phone message; after the phone, the code
        // message; then each password field goes empty, spaced, too short. Once both passwords are
        // long enough but differ ("abcdef" and "abcdeg"), the mismatch message comes before any
        // email check.
        Object[][] steps = {
                {R.id.mygyt_register_phone_content, "13900000022", "请输入手机号！"},
                {R.id.mygyt_register_vericode_content, "123456", "请输入验证码！"},
                {R.id.mygyt_register_passward_content, " abcdef", "请输入密码！"},
                {R.id.mygyt_register_passward_content, "abc", "输入的密码含有空格，请重试！"},
                {R.id.mygyt_register_passward_content, "abcdef", "请输入6-20位的密码！"},
                {R.id.mygyt_register_veripsw_content, "abcdef ", "请输入确认密码！"},
                {R.id.mygyt_register_veripsw_content, "abc", "输入的确认密码含有空格，请重试！"},
                {R.id.mygyt_register_veripsw_content, "abcdeg", "请输入6-20位的确认密码！"},
                {R.id.mygyt_register_email_content, "bad@", "两次输入密码不同！"},
        };
        for (Object[] s : steps) {
            submit(r, (String) s[2]);
            fill(r, (Integer) s[0], (String) s[1]);
        }
        // Resubmitting with the bad email still shows the mismatch, so the password comparison
        // runs before the email check. Fixing the confirmation only then exposes the email error.
        submit(r, "两次输入密码不同！");
        fill(r, R.id.mygyt_register_veripsw_content, "abcdef");
        submit(r, "请输入正确的邮箱！");
        // There is no lastClickTime reset here, so this click comes too soon after the previous
        // submit and gets the throttle toast.
        r.findViewById(R.id.mygyt_register_btn).performClick();
        assertEquals("点太快了！", ShadowToast.getTextOfLatestToast());

        // A ten-digit phone is rejected as soon as a code is asked for.
        fill(r, R.id.mygyt_register_phone_content, "1390000002");
        r.findViewById(R.id.mygyt_register_send_vericode).performClick();
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        // 25 characters are typed but the field holds only 20, so the password input is capped at
        // 20.
        fill(r, R.id.mygyt_register_passward_content, "a123456789012345678901234");
        assertEquals(20, ((EditText) r.findViewById(R.id.mygyt_register_passward_content)).length());
    }
}
