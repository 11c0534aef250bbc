/*
 * Drives LoginActivity through empty-field prompts, a login that stores the token and user and
 * starts MainActivity, the remember-password option, and a login whose screen is destroyed while
 * the request is in flight. The @Before clears any stored token, because a stored token makes a
 * freshly set-up LoginActivity finish at once and skip to MainActivity, as the second test shows.
 * Each test that logs in clears the token again at its end.
 */
package com.quabevex.gyt2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.altevik.R;
import com.quabevex.gyt2.util.CCApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Ui;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void loggedOut() {
        CCApp.removeToken();
    }

    @Test
    public void emptyAccountIsAskedFor() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Both fields are empty and null is passed as the clicked view, so the user-name check
        // fires first and its toast is the latest one.
        activity.login(null);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginStoresSessionRemembersPasswordAndTokenSkipsScreen() throws Exception {
        Ui.backend();
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        // Only this test toggles the remember option before logging in; the later screen then
        // shows the password again, while the next test skips the toggle and gets an empty field.
        a.login_check(null);
        type(a, "13800000000", "abc123");
        a.login(null);
        // Token and user are checked only once the screen is finishing.
        Ui.until(a::isFinishing);
        assertNotNull(CCApp.getToken());
        assertEquals("13800000000", CCApp.getUser().telPhone);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // With the token from the login above still stored, this new screen finishes during setup
        // and starts MainActivity without any typing.
        LoginActivity skipped = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(skipped.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());

        // The token is removed so the third screen stays open; its password field is then read
        // without being typed into, because a null password leaves the field alone.
        CCApp.removeToken();
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        type(again, "13800000000", null);
        assertEquals("abc123", field(again, R.id.login_password).getText().toString());
        CCApp.removeToken();
    }

    @Test
    public void withoutRememberNothingIsStoredAndFailuresAreShown() throws Exception {
        Ui.backend();
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        // An empty string, unlike null, clears the password field, so the password prompt is the
        // toast expected after the user name passes.
        type(a, "13800000000", "");
        a.login(null);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A null user keeps the phone typed above; the wrong-password reply is shown in a dialog's
        // msg view, not as a toast.
        type(a, null, "wrong1");
        a.login(null);
        Ui.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        assertEquals("密码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());

        type(a, null, "abc123");
        a.login(null);
        Ui.until(a::isFinishing);
        CCApp.removeToken();
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        type(again, "13800000000", null);
        // No remember toggle was made in this test, so after the same successful login the
        // password field comes back empty.
        assertEquals("", field(again, R.id.login_password).getText().toString());
    }

    @Test
    public void loginLeftWhileSentStillLogsIn() throws Exception {
        Ui.backend();
        // The controller is kept so the test can run the screen's lifecycle down to destroy after
        // sending the login.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        type(c.get(), "13800000000", "abc123");
        c.get().login(null);
        // The screen is finished and destroyed right after sending, and the token still becomes
        // non-null, so storing the session does not depend on the screen still being alive.
        c.get().finish();
        c.pause().stop().destroy();
        Ui.until(() -> CCApp.getToken() != null);
        CCApp.removeToken();
    }

    /**
     * Package-private so RegisterActivityTest can read the login user field after a result comes
     * back.
     */
    static EditText field(android.app.Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    /**
     * Null means leave that field as it is; an empty string clears it.
     */
    private static void type(LoginActivity a, String user, String pwd) {
        if (user != null) field(a, R.id.login_user).setText(user);
        if (pwd != null) field(a, R.id.login_password).setText(pwd);
    }
}
