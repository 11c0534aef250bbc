/*
 * Covers registration and password reset started from LoginActivity: each screen gets a code,
 * takes the code and matching passwords, finishes, and its result handed back to login fills the
 * phone into the user field. A third test walks RegisterActivity's field checks in order and
 * checks the DateUtil password and email rules. fill is package-private and is also used by the
 * main and login tests' screens.
 */
package com.quabevex.gyt2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.altevik.R;
import com.quabevex.gyt2.util.CCApp;
import com.quabevex.gyt2.util.DateUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portdync.BackendServer;
import testsupport.Ui;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registerWithCodeHandsPhoneBackToLogin() throws Exception {
        Ui.backend();
        CCApp.removeToken();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The start intent is kept, since receiveResult must be given the same intent to route the
        // result back to the login screen.
        login.register2(null);
        Intent start = shadowOf(login).getNextStartedActivity();
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, start).setup().get();
        r.agreement(null);
        assertEquals(AgreementActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());

        fill(r, R.id.name, "张三", R.id.email, "zs@example.com", R.id.phone, "13900000001");
        sendCode(r);
        // The code typed is the one BackendServer.lastCode returns for the phone just used to
        // request it.
        fill(r, R.id.code, BackendServer.lastCode("13900000001"), R.id.password, "pass12", R.id.password2, "pass12");
        r.register2(null);
        Ui.until(r::isFinishing);
        back(login, start, r, "13900000001");
    }

    @Test
    public void forgotResetsPasswordAndHandsPhoneBackToLogin() throws Exception {
        Ui.backend();
        CCApp.removeToken();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.forgot(null);
        Intent start = shadowOf(login).getNextStartedActivity();
        ForgotActivity f = Robolectric.buildActivity(ForgotActivity.class, start).setup().get();
        fill(f, R.id.phone, "13800000000");
        sendCode(f);
        fill(f, R.id.code, BackendServer.lastCode("13800000000"), R.id.password, "abc123", R.id.password2, "abc123");
        f.register2(null);
        Ui.until(f::isFinishing);
        back(login, start, f, "13800000000");
    }

    @Test
    public void registerChecksFieldsInOrderBeforeSending() {
        RegisterActivity r = Robolectric.setupActivity(RegisterActivity.class);
        // Each step presses register and expects the toast for the first field still wrong, then
        // fixes that field: empty name, empty email, then "lisi@" rejected as malformed, then
        // phone, code, password, confirmation, and "abd" not matching "abc".
        Object[][] steps = {
                {R.id.name, "李四", "请输入您的姓名"},
                {R.id.email, "lisi@", "请输入您的邮箱"},
                {R.id.email, "lisi@example.com", "请输入正确的邮箱"},
                {R.id.phone, "13900000009", "请输入手机号"},
                {R.id.code, "123456", "请输入验证码"},
                {R.id.password, "abc", "请输入密码"},
                {R.id.password2, "abd", "请再次输入密码"},
                {R.id.password2, "abc", "密码不一致，请修改"},
        };
        for (Object[] s : steps) {
            r.register2(null);
            assertEquals(s[2], ShadowToast.getTextOfLatestToast());
            fill(r, (Integer) s[0], (String) s[1]);
        }
        // With all fields filled and matching, "abc" still fails the password format, so the
        // screen stays open.
        r.register2(null);
        assertEquals("密码格式不正确，请修改", ShadowToast.getTextOfLatestToast());
        assertFalse(r.isFinishing());

        // isPWD accepts 6 to 20 letters or digits: "abc123" has 6 and "A1234567890123456789" 20; 5
        // and 21 characters fail, and so does an underscore.
        assertTrue(DateUtil.isPWD("abc123") && DateUtil.isPWD("A1234567890123456789"));
        assertFalse(DateUtil.isPWD("abc12") || DateUtil.isPWD("A12345678901234567890") || DateUtil.isPWD("abc_123"));
        assertTrue(DateUtil.isEmail("a.b@mail.example.com"));
        assertFalse(DateUtil.isEmail("a@b") || DateUtil.isEmail("a b@c.d") || DateUtil.isEmail("@c.d"));
    }

    /** Asks for a code and follows the button's countdown until it can be pressed again. */
    private static void sendCode(Activity a) throws Exception {
        Button btn = (Button) a.findViewById(R.id.btn_code);
        // code(View) is called by reflection so the same helper works for both RegisterActivity
        // and ForgotActivity.
        a.getClass().getMethod("code", android.view.View.class).invoke(a, btn);
        Ui.until(() -> !btn.isEnabled());
        // The countdown starts at 60s; after 58 seconds of looper time it reads 2s, and after one
        // more second the button is enabled with its original label.
        assertEquals("60s", btn.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals("2s", btn.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(btn.isEnabled());
        assertEquals("获取验证码", btn.getText().toString());
    }

    private static void back(LoginActivity login, Intent start, Activity from, String phone) {
        // The finished screen's result code and intent are delivered to the login screen for the
        // original start intent, and the phone must then appear in the login user field.
        shadowOf(login).receiveResult(start, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        assertEquals(phone, LoginActivityTest.field(login, R.id.login_user).getText().toString());
    }

    static void fill(Activity a, Object... idText) {
        // Arguments alternate id and text; an odd count makes idText[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last id.
        for (int i = 0; i < idText.length; i += 2) {
            ((android.widget.EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
        }
    }
}
