/*
 * Exercises MainActivity after a real login through LoginActivity: the bottom bar switching four
 * panels, push-message toasts, the double-back exit, the setup panel's push toggle, about page,
 * user edit and logout, and an expired session that closes every open screen. The login helper
 * builds MainActivity from the very intent LoginActivity started, so it gets whatever extras login
 * passes on. loginApi calls LoginApi directly to read the user as the server returns it after an
 * edit.
 */
package com.quabevex.gyt2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.altevik.R;
import com.cc.push.MessageReceiver;
import com.cc.push.vo.CCMessage;
import com.quabevex.gyt2.api.LoginApi;
import com.quabevex.gyt2.util.CCApp;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import portdync.BackendServer;
import testsupport.Ui;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void barSwitchesPanelsAndBackTwiceExits() throws Exception {
        MainActivity m = login();
        // The three arrays are parallel: entry t is the bar view clicked, the panel that must then
        // be visible, and the bar button whose text must take the selected color; the index tab
        // comes last.
        int[] tabs = {R.id.barBoxView, R.id.barAttentionView, R.id.barSetupView, R.id.barIndexView};
        int[] panels = {R.id.box, R.id.attention, R.id.setup, R.id.index};
        int[] texts = {R.id.barBoxTxt, R.id.barAttentionTxt, R.id.barSetupTxt, R.id.barIndexTxt};
        int selected = m.getResources().getColor(R.color.main_bar_select_color);
        for (int t = 0; t < 4; t++) {
            m.findViewById(tabs[t]).performClick();
            for (int p = 0; p < 4; p++) {
                // Comparing booleans checks both directions for each tab: for t = 1 only the
                // attention panel is visible and only barAttentionTxt has the selected color.
                assertEquals(p == t, m.findViewById(panels[p]).getVisibility() == View.VISIBLE);
                assertEquals(p == t, ((Button) m.findViewById(texts[p])).getCurrentTextColor() == selected);
            }
        }
        // The index tab was clicked last in the loop, so its icon must be the selected variant.
        assertEquals(R.drawable.icon_main_bar_index2, shadowOf(((ImageView) m.findViewById(R.id.barIndexBtn)).getDrawable()).getCreatedFromResId());

        CCMessage msg = new CCMessage();
        msg.messageTitle = "到港";
        msg.messageContent = "中远之星 023E";
        MessageReceiver.send(RuntimeEnvironment.getApplication(), msg);
        // The expected toast joins the message title and content with " - ", here "到港" and "中远之星
        // 023E".
        Ui.until(() -> "到港 - 中远之星 023E".equals(ShadowToast.getTextOfLatestToast()));

        back(m);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // Three seconds on the main looper is enough for the first back press to lapse: the next
        // press only prompts again and the process is not killed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        back(m);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // This press follows the prompt straight away, so it both kills the process and finishes
        // the activity.
        back(m);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()) && m.isFinishing());
        CCApp.removeToken();
    }

    @Test
    public void setupShowsUserEditsItTogglesPushAndLogsOut() throws Exception {
        MainActivity m = login();
        m.findViewById(R.id.barSetupView).performClick();
        assertEquals("13800000000", text(m, R.id.phone));
        ImageView push = (ImageView) m.findViewById(R.id.push);
        // The first click on v_m must leave pushType at 0 and the second at 1; the push icon has a
        // bitmap only in the on state.
        for (int on : new int[] {0, 1}) {
            m.findViewById(R.id.v_m).performClick();
            Ui.until(() -> CCApp.getUser().pushType == on);
            assertEquals(on == 1, ((BitmapDrawable) push.getDrawable()).getBitmap() != null);
        }
        m.findViewById(R.id.v_a).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        m.findViewById(R.id.edit).performClick();
        // The edit screen is built from the intent MainActivity started; its phone field is
        // disabled, so only name and email are changed.
        UserEditActivity e = Robolectric.buildActivity(UserEditActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        assertFalse(e.findViewById(R.id.phone).isEnabled());
        e.code(null);
        Ui.until(() -> !e.findViewById(R.id.btn_code).isEnabled());
        // The verification code typed is the one BackendServer.lastCode returns for the logged-in
        // phone after code was requested.
        RegisterActivityTest.fill(e, R.id.name, "王五", R.id.email, "ww@example.com", R.id.code, BackendServer.lastCode("13800000000"));
        e.register2(null);
        Ui.until(e::isFinishing);
        // The main screen shows the new name and email as soon as the edit screen finishes, and a
        // fresh login shows the server kept the new name.
        assertEquals("王五", text(m, R.id.name));
        assertEquals("ww@example.com", text(m, R.id.email));
        assertEquals("王五", loginApi().user.userName);

        m.findViewById(R.id.v_o).performClick();
        // Logout asks for confirmation; only after ok is the token gone, LoginActivity started and
        // the main screen finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertNull(CCApp.getToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(m.isFinishing());
    }

    @Test
    public void expiredSessionAsksToLogInAgainAndClosesScreens() throws Exception {
        Ui.backend();
        LoginApi.Data user = new LoginApi.Data();
        user.telPhone = "13800000000";
        CCApp.setUser(user);
        // The user is set and the token "expired" stored directly, with no login, so the edit
        // request below is refused for the session.
        CCApp.setToken("expired");
        Activity about = Robolectric.setupActivity(AboutActivity.class);
        UserEditActivity e = Robolectric.setupActivity(UserEditActivity.class);
        RegisterActivityTest.fill(e, R.id.name, "赵六", R.id.email, "zl@example.com", R.id.code, "000000");
        e.register2(null);
        Ui.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // The refusal appears as a dialog whose message begins with the expiry text, not as a
        // toast.
        assertTrue(text(d.findViewById(R.id.msg)).startsWith("您的账号身份已过期"));
        d.findViewById(R.id.ok).performClick();
        assertNull(CCApp.getToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
        // Confirming closes AboutActivity as well, although that screen made no request.
        assertTrue(e.isFinishing() && about.isFinishing());
    }

    /** Logs the seeded user in through the login screen and opens the main screen it starts. */
    private static MainActivity login() throws Exception {
        // The token is removed after the backend is prepared, so the login screen stays open
        // instead of skipping ahead.
        Ui.backend();
        CCApp.removeToken();
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        RegisterActivityTest.fill(a, R.id.login_user, "13800000000", R.id.login_password, "abc123");
        a.login(null);
        Ui.until(a::isFinishing);
        // The intent LoginActivity started is reused so MainActivity is set up exactly as login
        // would launch it.
        Intent next = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static LoginApi.Respone loginApi() {
        // The response arrives through the callback, so it is held in an AtomicReference and
        // returned once it is non-null.
        AtomicReference<LoginApi.Respone> got = new AtomicReference<>();
        new LoginApi().api("13800000000", "abc123", got::set);
        Ui.until(() -> got.get() != null);
        return got.get();
    }

    private static void back(Activity a) {
        // Only a key-down event is sent; the exit prompt and the exit are asserted after this
        // single event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
