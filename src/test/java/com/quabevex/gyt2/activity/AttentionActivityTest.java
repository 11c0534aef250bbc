/*
 * Drives the follow screens under Robolectric against the backend from Ui.backend. The
 * MainAttentionItem panel in MainActivity lists follows, AttentionAddActivity adds them, and
 * AttentionActivity shows one follow and can cancel it. The @Before method logs in and stores the
 * user and token in CCApp before each test. The helpers call the APIs directly: follow adds a
 * follow and looks up its id, unfollow cancels, and open starts the detail screen through the
 * static PARAM it reads. The helpers find, dialogText and shows read the panel list, the current
 * dialog and the visible view tree. The tests cancel the follows they add.
 */
package com.quabevex.gyt2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altevik.R;
import com.quabevex.gyt2.activity.view.MainAttentionItem;
import com.quabevex.gyt2.api.AttentionAdd2Api;
import com.quabevex.gyt2.api.AttentionCancelApi;
import com.quabevex.gyt2.api.AttentionListApi;
import com.quabevex.gyt2.api.LoginApi;
import com.quabevex.gyt2.util.CCApp;

import java.util.concurrent.atomic.AtomicReference;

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
public class AttentionActivityTest {

    @Before
    public void login() throws Exception {
        Ui.backend();
        AtomicReference<LoginApi.Respone> r = new AtomicReference<>();
        new LoginApi().api("13800000000", "abc123", r::set);
        Ui.until(() -> r.get() != null);
        CCApp.setUser(r.get().user);
        CCApp.setToken(r.get().user.token);
    }

    /** The add form's checks; a bill follow, then (continue adding) box wins over bill; the list shows them; the bill row opens its detail; cancel removes it. */
    @Test
    public void addOpenAndCancelThroughTheScreens() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        MainAttentionItem panel = main.findViewById(R.id.attention);
        panel.findViewById(R.id.add).performClick();
        // The add screen is built from the intent that the panel's add button started.
        AttentionAddActivity add = Robolectric.buildActivity(AttentionAddActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Calling add(null) runs the click handler directly; the ship name is checked before the
        // voyage.
        add.add(null);
        assertEquals("请输入船名（必填）", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.shipChiName)).setText("中远之星");
        add.add(null);
        assertEquals("请输入航次（必填）", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.voyage)).setText("023E");
        ((EditText) add.findViewById(R.id.billno)).setText("COSU6180001");
        add.add(null);
        Ui.until(() -> "关注成功!".equals(dialogText()));
        // Cancel on the success dialog keeps the screen open and empties the form for another
        // entry; ok finishes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals("", ((EditText) add.findViewById(R.id.voyage)).getText().toString());
        // The second entry fills ship, voyage, bill and box. The panel then lists it as BOXNO,
        // carrying X1 as its bill number.
        for (int id : new int[] {R.id.shipChiName, R.id.voyage, R.id.billno, R.id.boxNo}) {
            ((EditText) add.findViewById(id)).setText(id == R.id.shipChiName ? "中远之星" : id == R.id.voyage ? "023E" : "X1");
        }
        add.add(null);
        Ui.until(() -> "关注成功!".equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(add.isFinishing());
        Ui.until(() -> find(panel, "BILLNO", "中远之星") != null);
        assertEquals("X1", find(panel, "BOXNO", "中远之星").billNo);

        ListView list = panel.findViewById(R.id.listView);
        int row = panel.list.indexOf(find(panel, "BILLNO", "中远之星"));
        // Adapter positions include header views, so the index in panel.list is shifted by the
        // header count.
        View item = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        assertEquals("提单号", ((TextView) item.findViewById(R.id.v2)).getText().toString());
        item.performClick();
        AttentionActivity detail = Robolectric.buildActivity(AttentionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Ui.until(() -> "COSU6180001".equals(((TextView) detail.findViewById(R.id.v22)).getText().toString()));
        assertEquals("COSCO STAR", ((TextView) detail.findViewById(R.id.t1)).getText().toString());
        // Cancelling from the detail finishes it and drops the bill follow from the panel. The
        // remaining box follow is removed through the API.
        detail.cancel(null);
        Ui.until(detail::isFinishing);
        assertEquals(null, find(panel, "BILLNO", "中远之星"));
        unfollow(find(panel, "BOXNO", "中远之星").attId);
    }

    /** A follow added elsewhere (no reload) shows after pulling the list down. */
    @Test
    public void pullToRefreshShowsAFollowAddedElsewhere() {
        int first = follow("SHIP", "PULL ONE", "P1", "", "");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        MainAttentionItem panel = main.findViewById(R.id.attention);
        Ui.until(() -> find(panel, "SHIP", "PULL ONE") != null);
        int second = follow("SHIP", "PULL TWO", "P2", "", "");
        assertEquals(null, find(panel, "SHIP", "PULL TWO"));
        ListView list = panel.findViewById(R.id.listView);
        // A synthetic drag: down at y 100, then move and up at y 600, all with the same timestamp.
        // The 500-pixel pull triggers a reload.
        long t = SystemClock.uptimeMillis();
        int[] moves = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            list.onTouchEvent(MotionEvent.obtain(t, t, moves[i], 100, i == 0 ? 100 : 600, 0));
        }
        Ui.until(() -> find(panel, "SHIP", "PULL TWO") != null);
        unfollow(first);
        unfollow(second);
    }

    /** Each kind of follow shows its detail from the stand-in; cancel closes it; an unknown follow fails both ways. */
    @Test
    public void detailOfEachKindAndCancel() {
        // Each row is type, ship, voyage, bill, box, then a text the detail screen must show.
        String[][] kinds = {{"BOXNO", "COSCO STAR", "023E", "", "CSNU1234560", "COSU6180001"},
            {"SHIP", "COSCO STAR", "023E", "", "", "中远之星"},
            {"1", "COSCO STAR", "023E", "COSU6180001", "", "CSNU1234560"},
            {"2", "COSCO STAR", "023E", "COSU6180002", "", "深圳电器有限公司"},
            {"3", "EVER GRACE", "0070E", "EGLV1430001", "", "47900"},
            {"4", "COSCO STAR", "023E", "COSU6180001", "", "CSNU1234571"},
            {"5", "ORIENT SEA", "108N", "OS108B01", "", "OS108B01-1"},
            {"6", "COSCO STAR", "023E", "COSU6180001", "", "CSNU1234560 CSNU1234571"},
            {"7", "COSCO STAR", "023E", "COSU6180001", "", "440300123456789"},
            {"8", "EVER GRACE", "0070E", "", "EGHU3000013", "EGHU3000013"},
            {"9", "COSCO STAR", "023E", "", "CSNU1234560", "CSNU1234560"}};
        for (String[] k : kinds) {
            AttentionActivity detail = open(follow(k[0], k[1], k[2], k[3], k[4]), k[0]);
            Ui.until(() -> shows(detail.getWindow().getDecorView(), k[5]));
            detail.cancel(null);
            Ui.until(detail::isFinishing);
        }
        // With attId 99999 the detail reports the follow as missing, the cancel fails, and the
        // screen stays open.
        AttentionActivity unknown = open(99999, "SHIP");
        Ui.until(() -> "关注不存在".equals(dialogText()));
        unknown.cancel(null);
        Ui.until(() -> "取消关注失败!".equals(dialogText()));
        assertFalse(unknown.isFinishing());
    }

    /** A turned detail screen shows its follow again; leaving it clears PARAM. */
    @Test
    public void detailShowsAgainWhenTurned() {
        // PARAM is static and must be set before the screen is built. Recreating keeps it, so the
        // new instance shows the same follow; destroying the screen afterwards leaves it null.
        AttentionActivity.PARAM = new AttentionListApi.Data();
        AttentionActivity.PARAM.attId = follow("BOXNO", "COSCO STAR", "023E", "", "CSNU1234560");
        AttentionActivity.PARAM.attType = "BOXNO";
        ActivityController<AttentionActivity> c = Robolectric.buildActivity(AttentionActivity.class).setup();
        Ui.until(() -> shows(c.get().getWindow().getDecorView(), "COSU6180001"));
        AttentionActivity turned = c.recreate().get();
        Ui.until(() -> shows(turned.getWindow().getDecorView(), "COSU6180001"));
        turned.cancel(null);
        Ui.until(turned::isFinishing);
        c.pause().stop().destroy();
        assertNull(AttentionActivity.PARAM);
    }

    private static AttentionActivity open(int attId, String attType) {
        // The detail screen reads the static PARAM when it starts, so PARAM is assigned before
        // setup.
        AttentionActivity.PARAM = new AttentionListApi.Data();
        AttentionActivity.PARAM.attId = attId;
        AttentionActivity.PARAM.attType = attType;
        return Robolectric.setupActivity(AttentionActivity.class);
    }

    private static AttentionListApi.Data find(MainAttentionItem panel, String attType, String ship) {
        // Matches on attType and shipNo only; returns null when the panel lists no such follow.
        for (AttentionListApi.Data d : panel.list) {
            if (attType.equals(d.attType) && ship.equals(d.shipNo)) {
                return d;
            }
        }
        return null;
    }

    /** The follow's id, whether this adds it or another test already did (the stand-in is shared). */
    private static int follow(String attType, String ship, String voyage, String bill, String box) {
        AtomicReference<Object> r = new AtomicReference<>();
        // The add response is only awaited, never read. The id always comes from the list, so a
        // follow already present is found too; -1 means no row matched.
        new AttentionAdd2Api().api(ship, voyage, bill, box, attType, r::set);
        Ui.until(() -> r.get() != null);
        AtomicReference<AttentionListApi.Respone> l = new AtomicReference<>();
        new AttentionListApi().api(l::set);
        Ui.until(() -> l.get() != null);
        for (AttentionListApi.Data d : l.get().data2) {
            // The "/" separators keep bill and box apart: bill "A" with box "" does not match bill
            // "" with box "A".
            if ((attType + ship + voyage + "/" + bill + "/" + box).equals(d.attType + d.shipNo + d.voyage + "/" + d.billNo + "/" + d.boxNo)) {
                return d.attId;
            }
        }
        return -1;
    }

    private static void unfollow(int attId) {
        AtomicReference<Object> r = new AtomicReference<>();
        new AttentionCancelApi().api(attId + "", "", r::set);
        Ui.until(() -> r.get() != null);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null while no dialog is showing or it has no msg view, so a Ui.until poll keeps
        // waiting.
        View msg = d == null || !d.isShowing() ? null : d.findViewById(R.id.msg);
        return msg == null ? null : ((TextView) msg).getText().toString();
    }

    private static boolean shows(View v, String text) {
        // A depth-first search. isShown is true only when the view and all its ancestors are
        // visible, so hidden panels holding the text do not count.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
