/*
 * Covers the app's entry path: the splash screen, the tab host with its embedded child activities,
 * and push payloads arriving through the GeTui broadcast. The helper child reads the host's
 * current embedded activity and press switches tabs with a touch-down event. The helper
 * assertSelected checks all four tabs, so only the chosen one may show the selected text colour,
 * and it checks that tab's top icon. The payload test depends on the broadcast receiver setting
 * MyApplication.pushData before the host is built, and clears it at the end so the host opens on
 * its default tab in later tests.
 */
package com.altevik.tab.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.altevik.R;
import com.altevik.app.MyApplication;
import com.altevik.attention.activitys.AttentionActivity;
import com.altevik.base.activitys.FlashActivity;
import com.altevik.dynamics.activitys.DynamicsActivity;
import com.altevik.mygyt.activitys.MyGytActivity;
import com.altevik.mygyt.activitys.MyLoginActivity;
import com.altevik.mygyt.activitys.MyLoginActivityTest;
import com.altevik.search.activitys.SearchActivity;
import com.altevik.util.UserSession;
import com.igexin.sdk.PushManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import testsupport.Ui;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    static Activity child(MainTabActivity t) {
        return t.getLocalActivityManager().getCurrentActivity();
    }

    /** Presses a tab: it switches on ACTION_DOWN. */
    static void press(MainTabActivity t, int tab) {
        // A single ACTION_DOWN with zero times and coordinates is enough; no up event is sent
        // because the tab changes on down.
        t.findViewById(tab).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    static void assertSelected(MainTabActivity t, int tab, int selectedIcon) {
        int on = t.getResources().getColor(R.color.menu_text_color), off = t.getResources().getColor(R.color.menu_text_color_noselect);
        for (int id : new int[] {R.id.first_img, R.id.second_img, R.id.third_img, R.id.four_img}) {
            assertEquals(id == tab ? on : off, ((TextView) t.findViewById(id)).getCurrentTextColor());
        }
        // Index 1 of getCompoundDrawables is the top drawable. Its shadow reports the resource it
        // was created from, which identifies the selected-state icon.
        assertEquals(selectedIcon, shadowOf(((TextView) t.findViewById(tab)).getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void splashOpensTabHostAfterDelayAndStartsPushWhenLoggedIn() throws Exception {
        // With a logged-in session, the splash sends a PushManager broadcast carrying action 10002
        // as soon as it is set up.
        MyLoginActivityTest.login();
        FlashActivity f = Robolectric.setupActivity(FlashActivity.class);
        Intent cid = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(PushManager.ACTION, cid.getAction());
        assertEquals(10002, cid.getIntExtra("action", 0));
        // Nothing has started at 1400 ms, but MainTabActivity has started by 1500 ms, so the
        // splash delay ends within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(f).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainTabActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
        assertTrue(f.isFinishing());
    }

    @Test
    public void tabsSwitchChildIconsAndColoursMyAsksLoginBackConfirmsExit() throws Exception {
        Ui.activityGroups();
        // Without a session the fourth tab still shows MyGytActivity, but it also starts
        // MyLoginActivity.
        UserSession.clearUserInfo();
        MainTabActivity t = Robolectric.setupActivity(MainTabActivity.class);
        assertTrue(child(t) instanceof DynamicsActivity);
        press(t, R.id.second_img);
        assertTrue(child(t) instanceof SearchActivity);
        assertSelected(t, R.id.second_img, R.drawable.application_center_selected);
        press(t, R.id.third_img);
        assertTrue(child(t) instanceof AttentionActivity);
        assertSelected(t, R.id.third_img, R.drawable.more_selected);
        press(t, R.id.four_img);
        assertTrue(child(t) instanceof MyGytActivity);
        assertSelected(t, R.id.four_img, R.drawable.tap_contacts_btn_sel);
        assertEquals(MyLoginActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        press(t, R.id.first_img);
        assertSelected(t, R.id.first_img, R.drawable.my_application_selected);

        // the dynamics child leaves back to the host, which asks before leaving
        assertTrue(t.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出应用吗", shadowOf(exit).getMessage().toString());
        // The negative button only dismisses the dialog and the host stays open; idle runs posted
        // work before the check. The positive button on a second prompt finishes the host.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(t.isFinishing() || exit.isShowing());
        t.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(t.isFinishing());
    }

    @Test
    public void geTuiPayloadIsAcknowledgedKeptAndOpensAttentionTab() throws Exception {
        // PushManager is initialised so the broadcast reaches the push receiver. Action 10001
        // carries the payload bytes plus task and message ids; the receiver keeps the payload text
        // and logs a successful receipt call.
        PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushManager.ACTION).putExtra("action", 10001)
                .putExtra("payload", "{\"attenId\":\"7\"}".getBytes()).putExtra("taskid", "t1").putExtra("messageid", "m1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"attenId\":\"7\"}", MyApplication.pushData);
        assertTrue(ShadowLog.getLogsForTag("GeTuiPushReceiver").stream().anyMatch(l -> l.msg.equals("第三方回执接口调用 成功")));

        Ui.activityGroups();
        // Because pushData is set, the host opens on the attention tab and marks that child's
        // intent with fromPush.
        MainTabActivity t = Robolectric.setupActivity(MainTabActivity.class);
        assertTrue(child(t) instanceof AttentionActivity);
        assertTrue(child(t).getIntent().getBooleanExtra("fromPush", false));
        assertSelected(t, R.id.third_img, R.drawable.more_selected);
        MyApplication.pushData = "";
    }
}
