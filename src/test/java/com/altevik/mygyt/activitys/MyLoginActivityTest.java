/*
 * Robolectric tests of the login screen: the order of its input checks, a successful login, a flag
 * extra that blocks leaving, and the register and forgot-password links. The login helper is also
 * used by MyGytActivityTest to start from a signed-in state.
 */
package com.altevik.mygyt.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.altevik.R;
import com.altevik.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Ui;

@RunWith(RobolectricTestRunner.class)
public class MyLoginActivityTest {

    static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Logs the seeded user in through the login screen; the session then serves both app parts. */
    public static MyLoginActivity login() throws Exception {
        Ui.backend();
        // The session is cleared so that the screen starts logged out whatever earlier tests left
        // behind.
        UserSession.clearUserInfo();
        MyLoginActivity a = Robolectric.setupActivity(MyLoginActivity.class);
        fill(a, R.id.mygyt_login_phone_content, "13800000000");
        fill(a, R.id.mygyt_login_passward_content, "abc123");
        // Zero puts the last tap far in the past, clear of the click throttle.
        a.lastClickTime = 0;
        click(a, R.id.mygyt_login);
        // A successful login finishes the activity, and that is the condition Ui.until is given.
        Ui.until(a::isFinishing);
        return a;
    }

    @Test
    public void checksInOrderThenLogsIn() throws Exception {
        Ui.backend();
        UserSession.clearUserInfo();
        MyLoginActivity a = Robolectric.setupActivity(MyLoginActivity.class);
        // Each step holds phone, password and the expected toast, and the checks run in this
        // order: empty phone, empty password, a 5-character password below the 6 minimum, then a
        // well-formed but wrong password.
        String[][] steps = {{"", "", "请输入手机号！"}, {"13800000000", "", "请输入密码！"},
                {"13800000000", "abc12", "请输入6-20位的密码！"}, {"13800000000", "abc124", "密码错误"}};
        for (String[] s : steps) {
            fill(a, R.id.mygyt_login_phone_content, s[0]);
            fill(a, R.id.mygyt_login_passward_content, s[1]);
            a.lastClickTime = System.currentTimeMillis() - 1001;  // the last tap was a second ago
            click(a, R.id.mygyt_login);
            Ui.until(() -> s[2].equals(ShadowToast.getTextOfLatestToast()));
            // Only on the first step is a second tap tried, without resetting lastClickTime, so it
            // lands inside the one-second window.
            if (s[0].isEmpty()) {
                // a second tap within the second is refused
                click(a, R.id.mygyt_login);
                assertEquals("点太快了！", ShadowToast.getTextOfLatestToast());
            }
        }
        assertFalse(UserSession.isLoggedIn());

        // login() builds a fresh activity; the test then checks RESULT_OK, the success toast, the
        // stored phone and user id 1001.
        a = login();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserSession.isLoggedIn());
        assertEquals("13800000000", UserSession.getPhone());
        assertEquals("1001", UserSession.getUserId());
    }

    @Test
    public void flagOneBlocksLeavingAndLinksOpenRegisterAndForgot() {
        // Flag "1" makes both the back key and the back button refuse with a toast and keep the
        // activity open.
        Intent in = new Intent().putExtra("flag", "1");
        MyLoginActivity a = Robolectric.buildActivity(MyLoginActivity.class, in).setup().get();
        a.onBackPressed();
        click(a, R.id.dynamics_backBtn);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        click(a, R.id.mygyt_register);
        assertEquals(MyRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.mygyt_forget_pwd);
        assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("modifyPsw", false));

        // Without the flag, the back button finishes the activity.
        a = Robolectric.setupActivity(MyLoginActivity.class);
        click(a, R.id.dynamics_backBtn);
        assertTrue(a.isFinishing());
    }
}
