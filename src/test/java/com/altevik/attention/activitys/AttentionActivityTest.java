/*
 * Robolectric tests of the attention screen: adding entries through the form, the list, the detail
 * panel, a detail opened from push data, cancelling, and the logged-out view. The static helpers
 * share one flow: open sends the touchattention broadcast and waits for the list adapter, add
 * fills the four fields and taps the add button, and items and find read the adapter rows back.
 * Every test that adds entries first calls DynamicsActivityTest.login. The tests also set state
 * directly, such as lastAddTime and MyApplication.pushData, to reach paths a user would reach
 * through timing or a push.
 */
package com.altevik.attention.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altevik.R;
import com.altevik.app.MyApplication;
import com.altevik.attention.bean.DetailItem;
import com.altevik.dynamics.activitys.DynamicsActivityTest;
import com.altevik.mygyt.activitys.MyLoginActivity;
import com.altevik.net.bean.response.AttentionItem;
import com.altevik.util.UserSession;
import com.quabevex.gyt2.api.AttentionListApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.Ui;

@RunWith(RobolectricTestRunner.class)
public class AttentionActivityTest {

    /**
     * The intent may be null. After setup it sends the touchattention broadcast and passes
     * Ui.until the condition that the list has an adapter, so callers get a loaded list.
     */
    static AttentionActivity open(Intent intent) {
        AttentionActivity a = Robolectric.buildActivity(AttentionActivity.class, intent).setup().get();
        a.sendBroadcast(new Intent("com.altevik.attention.control.touchattention"));
        Ui.until(() -> list(a).getAdapter() != null);
        return a;
    }

    static ListView list(AttentionActivity a) {
        return (ListView) a.findViewById(R.id.mygyt_attention_list);
    }

    /**
     * Casts each adapter row to AttentionItem in adapter order; list(a) is looked up on every
     * step, so the current adapter is always the one read.
     */
    static List<AttentionItem> items(AttentionActivity a) {
        List<AttentionItem> l = new ArrayList<>();
        for (int i = 0; i < list(a).getAdapter().getCount(); i++) l.add((AttentionItem) list(a).getAdapter().getItem(i));
        return l;
    }

    /**
     * Fills ship name, voyage, bill and box in that order and taps add, and an empty string leaves
     * its field blank. Moving lastAddTime back by 1001 ms gets past the activity's one-second
     * throttle, so add can be called repeatedly without waiting.
     */
    static void add(AttentionActivity a, String ship, String voyage, String bill, String box) {
        a.lastAddTime -= 1001; // the last accepted click lies 1 s back
        // The id and value arrays are index-aligned: reordering one without the other puts values
        // into the wrong fields.
        int[] f = {R.id.mygyt_attention_shipname_content, R.id.mygyt_attention_shipno_content, R.id.mygyt_attention_bill_content, R.id.mygyt_attention_box_content};
        String[] v = {ship, voyage, bill, box};
        for (int i = 0; i < 4; i++) ((EditText) a.findViewById(f[i])).setText(v[i]);
        a.findViewById(R.id.mygyt_attent_btn).performClick();
    }

    static AttentionItem find(AttentionActivity a, String ship, String voyage) {
        return find(a, ship, voyage, null);
    }

    /**
     * Returns the first row whose title and voyage match, checking the type only when it is
     * non-null. It returns null when nothing matches, which the cancel step relies on to see an
     * item gone.
     */
    static AttentionItem find(AttentionActivity a, String ship, String voyage, String type) {
        for (AttentionItem i : items(a)) if (i.getTitle().equals(ship) && i.getVoyage().equals(voyage) && (type == null || type.equals(i.getType()))) return i;
        return null;
    }

    static int visibility(AttentionActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void addListDetailPushedDetailCancelAndLoggedOut() throws Exception {
        // Without a session the screen shows its login layout, as the last block of this test
        // checks.
        DynamicsActivityTest.login();
        AttentionActivity a = open(null);
        assertEquals(View.GONE, visibility(a, R.id.mygyt_attention_login_layout));
        // Only ship, voyage and bill are filled, so the item is expected with type BILLNO, the
        // same rule typeFollowsTheFilledFields checks.
        add(a, "EVER GRACE", "0070E", "EGLV1430001", "");
        Ui.until(() -> find(a, "EVER GRACE", "0070E", "BILLNO") != null);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        AttentionItem item = find(a, "EVER GRACE", "0070E", "BILLNO");
        int at = items(a).indexOf(item);
        // getView with a null convertView builds a fresh row view, and clicking it opens the
        // detail panel.
        list(a).getAdapter().getView(at, null, list(a)).performClick();
        assertEquals(View.VISIBLE, visibility(a, R.id.include_attention_detail));
        assertEquals("EVER GRACE", ((TextView) a.findViewById(R.id.attention_detail_title_name_txt)).getText().toString());
        ListView detail = (ListView) a.findViewById(R.id.attenttion_detail_listview);
        // Seven detail rows: row 1 holds the bill number and row 2 the English ship name.
        assertEquals(7, detail.getAdapter().getCount());
        DetailItem bill = (DetailItem) detail.getAdapter().getItem(1), ship = (DetailItem) detail.getAdapter().getItem(2);
        assertEquals("提单号 EGLV1430001 英文船名 EVER GRACE", bill.name + " " + bill.value + " " + ship.name + " " + ship.value);
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        Ui.until(() -> visibility(a, R.id.include_attention_main) == View.VISIBLE);

        // attenId is the id of the item added above, and the new activity, built with fromPush, is
        // expected to open straight into that item's detail.
        MyApplication.pushData = "{\"attenId\":\"" + item.getId() + "\"}";
        ActivityController<AttentionActivity> pushing = Robolectric.buildActivity(AttentionActivity.class,
                new Intent().putExtra("fromPush", true)).setup();
        AttentionActivity pushed = pushing.get();
        Ui.until(() -> visibility(pushed, R.id.include_attention_detail) == View.VISIBLE);
        assertEquals("关注详情", ((TextView) pushed.findViewById(R.id.dynamics_titletxt)).getText().toString());
        // back, away to another screen and back again: the list reloads, the pushed item stays closed
        pushed.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        pushing.pause().stop().restart().start().resume();
        // Clearing the adapter makes the next Ui.until wait for the reload the broadcast triggers,
        // not pass on the old adapter.
        list(pushed).setAdapter(null);
        pushed.sendBroadcast(new Intent("com.altevik.attention.control.touchattention"));
        Ui.until(() -> list(pushed).getAdapter() != null);
        assertEquals(View.VISIBLE, visibility(pushed, R.id.include_attention_main));
        // Emptied so that the old attenId is not picked up again.
        MyApplication.pushData = "";
        // Cancels the followed item, then waits for the success toast and for the item to leave
        // the list, with the main panel still showing.
        pushed.findViewById(R.id.attention_detail_cancel).performClick();
        Ui.until(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        Ui.until(() -> find(pushed, "EVER GRACE", "0070E", "BILLNO") == null);
        assertEquals(View.VISIBLE, visibility(pushed, R.id.include_attention_main));

        // Clearing the session and sending the broadcast to the first activity switches it to the
        // login layout, whose button starts MyLoginActivity.
        UserSession.clearUserInfo();
        a.sendBroadcast(new Intent("com.altevik.attention.control.touchattention"));
        Ui.until(() -> visibility(a, R.id.mygyt_attention_login_layout) == View.VISIBLE);
        a.findViewById(R.id.attention_login).performClick();
        assertEquals(MyLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a SHIP item from the API data types: name goes into shipChiName and secondName into
     * shipEngName, the two fields the detail header reads.
     */
    static AttentionItem ship(String shipNo, String name, String secondName) {
        AttentionListApi.Data d = new AttentionListApi.Data();
        d.attType = "SHIP";
        d.shipNo = shipNo;
        d.detailObj = new AttentionListApi.Detail();
        d.detailObj.shipChiName = name;
        d.detailObj.shipEngName = secondName;
        return new AttentionItem(d);
    }

    @Test
    public void shipDetailHeaderShowsTheOpenedShipOnly() {
        AttentionActivity a = Robolectric.setupActivity(AttentionActivity.class);
        TextView name = (TextView) a.findViewById(R.id.attention_detail_title_name_txt), second = (TextView) a.findViewById(R.id.attention_detail_title_name_txt2);
        // Each click must rewrite the header instead of carrying the last ship over. An empty
        // English name hides the second line, and an empty Chinese name puts the English name on
        // the first line with the second line visible.
        a.onAttentionItemClicked(ship("COSCO STAR", "中远之星", "COSCO STAR"));
        a.onAttentionItemClicked(ship("ORIENT SEA", "东方海", ""));
        assertEquals("东方海", name.getText().toString());
        assertEquals(View.INVISIBLE, second.getVisibility());
        a.onAttentionItemClicked(ship("NEW SHIP", "", "NEW SHIP"));
        assertEquals("NEW SHIP " + View.VISIBLE, name.getText() + " " + second.getVisibility());
    }

    @Test
    public void typeFollowsTheFilledFieldsShipAndVoyageRequiredOneSecondThrottle() throws Exception {
        DynamicsActivityTest.login();
        AttentionActivity a = open(null);
        // The voyage is left empty, so the form refuses the entry with the ship-and-voyage
        // message.
        add(a, "RULE SHIP", "", "", "");
        assertEquals("请填写船名和航次信息！", ShadowToast.getTextOfLatestToast());
        // Tapping again without moving lastAddTime falls inside the one-second window.
        a.findViewById(R.id.mygyt_attent_btn).performClick();
        assertEquals("点太快了！", ShadowToast.getTextOfLatestToast());
        // Each row holds voyage, bill, box and the expected type: bill wins over box, box alone
        // gives BOXNO, and neither gives SHIP.
        String[][] cases = {{"V1", "", "", "SHIP"}, {"V2", "", "BOX2", "BOXNO"}, {"V3", "BILL3", "", "BILLNO"}, {"V4", "BILL4", "BOX4", "BILLNO"}};
        for (String[] c : cases) {
            add(a, "RULE SHIP", c[0], c[1], c[2]);
            Ui.until(() -> find(a, "RULE SHIP", c[0]) != null);
            // The voyage is the assertion message, so a failing row names itself.
            assertEquals(c[0], c[3], find(a, "RULE SHIP", c[0]).getType());
        }
        // The box number is kept even when the type is BILLNO.
        assertEquals("BOX4", find(a, "RULE SHIP", "V4").getBoxNo());
    }
}
