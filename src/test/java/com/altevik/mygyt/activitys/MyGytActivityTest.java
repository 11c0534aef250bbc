/*
 * One Robolectric run through the signed-in account screen: the phone display, the push switch,
 * the version check with its update install, the edit link, and logout, after which the screen
 * falls back to its login state.
 */
package com.altevik.mygyt.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altevik.R;
import com.altevik.net.AccountManager;
import com.altevik.push.PushManager2;
import com.altevik.util.UserSession;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Ui;

@RunWith(RobolectricTestRunner.class)
public class MyGytActivityTest {

    @Test
    public void loggedInPushSwitchUpdateEditAndLogout() throws Exception {
        MyLoginActivityTest.login();
        MyGytActivity a = Robolectric.setupActivity(MyGytActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.mygyt_login_layout).getVisibility());
        assertEquals("13800000000", ((TextView) a.findViewById(R.id.mygyt_phone_number)).getText().toString());

        // Push is started first so that the switch changes both the stored setting and the push
        // SDK's state, which are asserted together.
        PushManager2.startPush(a.getApplicationContext());
        ImageButton sw = (ImageButton) a.findViewById(R.id.mygyt_message_switch);
        sw.performClick();
        assertFalse(UserSession.isPushEnabled() || PushManager.getInstance().isPushTurnedOn(a));
        // The drawable's source resource id shows the switch is drawn off.
        assertEquals(R.drawable.switch_off, shadowOf(sw.getDrawable()).getCreatedFromResId());
        sw.performClick();
        assertTrue(UserSession.isPushEnabled() && PushManager.getInstance().isPushTurnedOn(a));

        // version 1 is older than the stand-in's 2.0: accepting downloads its file and opens the installer
        a.findViewById(R.id.mygyt_version_update_layout).performClick();
        // After the update dialog appears, its positive button starts the download.
        Ui.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        // The installer intent must carry the APK MIME type and a file URI whose content, read
        // back as UTF-8, names version 2.0.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8").contains("gyt2 2.0"));
        // a current version gets the stand-in's word, no dialog
        AccountManager.getInstance().checkVersion(2, UserSession.getToken());
        Ui.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.dynamics_null).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        // Editing reuses MyRegisterActivity, marked by the modify_user extra.
        assertTrue(edit.getBooleanExtra("modify_user", false));
        assertEquals(MyRegisterActivity.class.getName(), edit.getComponent().getClassName());

        // Logout must clear the session, broadcast action.logout, start MyLoginActivity and show
        // the login layout; after that, the version entry only toasts a request to log in.
        a.findViewById(R.id.mygyt_logout_layout).performClick();
        assertFalse(UserSession.isLoggedIn());
        assertTrue(shadowOf(a).getBroadcastIntents().stream().anyMatch(i -> "action.logout".equals(i.getAction())));
        assertEquals(MyLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mygyt_login_layout).getVisibility());
        a.findViewById(R.id.mygyt_version_update_layout).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
    }
}
