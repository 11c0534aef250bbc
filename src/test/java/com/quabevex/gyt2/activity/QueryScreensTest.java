/*
 * Covers the index and box panels of MainActivity and the query forms with their result screens.
 * Every test starts logged in through LoginApi directly, copying the returned user and token into
 * CCApp, so screens open without the login screen. A form validates its fields and starts a result
 * activity; next() checks the started class and builds that activity from the same intent. Result
 * lists are read through row() past the pull-refresh header, follows are confirmed by their toast,
 * and settle() spaces requests apart. Static PARAM fields on result activities carry the query and
 * are set directly in the failure case.
 */
package com.quabevex.gyt2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altevik.R;
import com.quabevex.gyt2.api.LoginApi;
import com.quabevex.gyt2.util.CCApp;

import java.text.SimpleDateFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Ui;

/** The index and box panels, the query forms and their result screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QueryScreensTest {

    @Before
    public void login() throws Exception {
        Ui.backend();
        CCApp.removeToken();
        // The callback copies the returned user and its token into CCApp; the test body runs only
        // once the token is set.
        new LoginApi().api("13800000000", "abc123", r -> {
            CCApp.setUser(r.user);
            CCApp.setToken(r.user.token);
        });
        Ui.until(() -> CCApp.getToken() != null);
    }

    @Test
    public void indexPanelShowsBannersAndOpensTheFiveQueries() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.indicate_view).findViewById(R.id.view_pager);
        // The index panel's banner pager is ready once its adapter exists and reports three pages.
        Ui.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        int[] ids = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5};
        // The button and activity arrays are parallel: clicking btn i on the index panel must
        // start opens[i].
        Class<?>[] opens = {PortActivity.class, ManifestActivity.class, ArrivedActivity.class, HGActivity.class, InspectionActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(R.id.index).findViewById(ids[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void portListPagesRefreshesAndFollowsAShip() {
        PortActivity form = Robolectric.setupActivity(PortActivity.class);
        type(form, R.id.shipChiName, "中远之星");
        type(form, R.id.voyage, "0");
        form.query(null);
        Port2Activity list = next(form, Port2Activity.class);
        // The first page holds five ships.
        Ui.until(() -> list.list.size() == 5);
        ListView lv = (ListView) list.findViewById(R.id.listView);
        // Position 5 comes after the five items at 0 to 4 and is the load-more row; its button
        // brings a sixth item, voyage 035E.
        row(lv, 5).findViewById(R.id.loadMoreBtn).performClick();
        Ui.until(() -> list.list.size() == 6);
        assertEquals("035E", list.list.get(5).voyage);
        // Pulling down reloads from the first page, so the list drops back to five items.
        pull(lv);
        Ui.until(() -> list.list.size() == 5);

        // Following from row 1 marks only that item: row 1 shows the followed label while row 0
        // keeps the plain one.
        row(lv, 1).findViewById(R.id.va).performClick();
        Ui.until(() -> list.list.get(1).isAttention);
        assertEquals("已关注", text(row(lv, 1), R.id.a1));
        assertEquals("关注", text(row(lv, 0), R.id.a1));
    }

    @Test
    public void bookingListOpensDetailWhereShipBoxAndBillAreFollowed() {
        BookActivity form = Robolectric.setupActivity(BookActivity.class);
        type(form, R.id.shipChiName, "SITC");
        form.query(null);
        Book2Activity list = next(form, Book2Activity.class);
        Ui.until(() -> list.list.size() == 2);
        // The booking result reuses the list screen, and its title view names the booking query.
        assertEquals("外贸预约查询结果列表", text(list.getWindow().getDecorView(), R.id.title));
        ListView lv = (ListView) list.findViewById(R.id.listView);
        assertEquals("SITU2000011", text(row(lv, 0), R.id.t3));
        row(lv, 0).performClick();
        Book22Activity detail = next(list, Book22Activity.class);
        assertEquals("SITGSHA1001", text(detail.getWindow().getDecorView(), R.id.t13));
        // Each pair names the follow method to call (0, 1 or 2 for attention, attention2 or
        // attention3) and the label view that must then show the followed text; settle() separates
        // the three requests.
        int[][] follows = {{0, R.id.a01}, {1, R.id.a02}, {2, R.id.a03}};
        for (int[] f : follows) {
            if (f[0] == 0) detail.attention(null); else if (f[0] == 1) detail.attention2(null); else detail.attention3(null);
            Ui.until(() -> "已关注".equals(text(detail.getWindow().getDecorView(), f[1])));
            settle();
        }
        assertTrue(list.list.get(1).isAttention);

        row(lv, 1).performClick();
        // A second detail opened from row 1 sends its box follow and is destroyed at once; the
        // list item still becomes box-followed afterwards.
        ActivityController<Book22Activity> left = Robolectric.buildActivity(Book22Activity.class, shadowOf(list).getNextStartedActivity()).setup();
        left.get().attention2(null);
        left.get().finish();
        left.pause().stop().destroy();
        Ui.until(() -> list.list.get(1).isAttentionBox);
    }

    @Test
    public void turnedManifestResultShowsAgainAndLeavingClearsItsQuery() {
        ManifestActivity m = Robolectric.setupActivity(ManifestActivity.class);
        fill(m, "COSCO STAR", "023E", "COSU6180001", "CSNU1234560");
        m.query(null);
        ActivityController<Manifest2Activity> c = Robolectric.buildActivity(Manifest2Activity.class, shadowOf(m).getNextStartedActivity()).setup();
        Ui.until(() -> c.get().findViewById(R.id.listView).getVisibility() == View.VISIBLE);
        // recreate() rebuilds the result screen as on a configuration change, and the list shows
        // again from the same query.
        Manifest2Activity turned = c.recreate().get();
        Ui.until(() -> turned.findViewById(R.id.listView).getVisibility() == View.VISIBLE);
        turned.finish();
        c.pause().stop().destroy();
        // Once the result screen is finished and destroyed, the static query it read is cleared.
        assertNull(Manifest2Activity.PARAM);
    }

    @Test
    public void manifestArrivedCustomsAndInspectionShowResultsAndFollow() {
        ManifestActivity m = Robolectric.setupActivity(ManifestActivity.class);
        fill(m, "COSCO STAR", "023E", "COSU6180001", "CSNU1234560");
        m.query(null);
        Manifest2Activity m2 = next(m, Manifest2Activity.class);
        Ui.until(() -> m2.findViewById(R.id.listView).getVisibility() == View.VISIBLE);
        View mrow = row((ListView) m2.findViewById(R.id.listView), 0);
        // The box number sits in t1 inside the v_vvv3 container of the first row.
        assertEquals("CSNU1234560", text(mrow.findViewById(R.id.v_vvv3), R.id.t1));
        // query2 takes a View, so the form's method serves directly as the follow action.
        followed(m, m::query2);

        ArrivedActivity a = Robolectric.setupActivity(ArrivedActivity.class);
        // The arrived query runs with an empty box number; its result lists two entries under
        // v_vvv3.
        fill(a, "COSCO STAR", "023E", "COSU6180001", "");
        a.query(null);
        Arrived2Activity a2 = next(a, Arrived2Activity.class);
        Ui.until(() -> a2.data != null);
        assertEquals(2, ((android.view.ViewGroup) a2.findViewById(R.id.v_vvv3)).getChildCount());
        assertEquals("COSCO STAR", text(a2.getWindow().getDecorView(), R.id.tt2));
        // A box number is typed into the form before its follow is sent.
        type(a, R.id.boxNo, "CSNU1234560");
        followed(a, a::query2);

        HGActivity h = Robolectric.setupActivity(HGActivity.class);
        fill(h, "COSCO STAR", "023E", "COSU6180001", "CSNU1234560");
        h.query(null);
        HG2Activity h2 = next(h, HG2Activity.class);
        Ui.until(() -> h2.data != null);
        // The customs result shows the 18-digit declaration number and the release status.
        assertEquals("531620230000123456", text(h2.getWindow().getDecorView(), R.id.vv0));
        assertEquals("放行", text(h2.getWindow().getDecorView(), R.id.v_t31));
        followed(h, h::query2);

        InspectionActivity i = Robolectric.setupActivity(InspectionActivity.class);
        fill(i, "COSCO STAR", "023E", "COSU6180001", "CSNU1234560");
        i.query(null);
        Inspection2Activity i2 = next(i, Inspection2Activity.class);
        Ui.until(() -> i2.findViewById(R.id.listView).getVisibility() == View.VISIBLE);
        assertEquals("440300123456789", text(row((ListView) i2.findViewById(R.id.listView), 0), R.id.t1));
        followed(i, i::query2);
    }

    @Test
    public void boxPanelTogglesQueriesAndFollows() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View box = main.findViewById(R.id.box);
        Button in = (Button) box.findViewById(R.id.in), out = (Button) box.findViewById(R.id.out);
        box.findViewById(R.id.query).performClick();
        // With empty fields the two buttons give different prompts: query asks for voyage and
        // bill, query2 for the ship name.
        assertEquals("航次和提单号不可为空", ShadowToast.getTextOfLatestToast());
        box.findViewById(R.id.query2).performClick();
        assertEquals("请输入船名", ShadowToast.getTextOfLatestToast());

        fill(box, "EVER GRACE", "0070E", "EGLV1430001", "EGHU3000013");
        // On the box panel the follow is the query2 button itself, so it is clicked rather than
        // called.
        followed(main, v -> box.findViewById(R.id.query2).performClick());

        out.performClick();
        // Selecting out moves the colored text and the background from in to out.
        assertEquals(0xff1572ff, out.getCurrentTextColor());
        assertNull(in.getBackground());
        assertTrue(out.getBackground() != null);
        fill(box, "COSCO STAR", "023E", "COSU6180001", "CSNU1234560");
        box.findViewById(R.id.query).performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        // The chosen direction reaches Box2Activity as the out button's id under TYPE, with 0 as
        // the fallback if the extra is absent.
        assertEquals(R.id.out, it.getIntExtra(Box2Activity.TYPE, 0));
        Box2Activity b2 = Robolectric.buildActivity(Box2Activity.class, it).setup().get();
        View v = b2.getWindow().getDecorView();
        Ui.until(() -> "COSCO STAR".equals(text(v, R.id.tt1)));
        // In the out direction the result screen shows the info2 section.
        assertEquals(View.VISIBLE, v.findViewById(R.id.info2).getVisibility());
        b2.attention00(null);
        Ui.until(() -> "已关注".equals(text(v, R.id.a1)));
    }

    @Test
    public void formsCheckTheirRequiredFields() {
        PortActivity p = Robolectric.setupActivity(PortActivity.class);
        type(p, R.id.shipChiName, "中远之星");
        p.query(null);
        assertEquals("船名航次不可为空", ShadowToast.getTextOfLatestToast());

        ManifestActivity m = Robolectric.setupActivity(ManifestActivity.class);
        m.query(null);
        assertEquals("提单号不可为空", ShadowToast.getTextOfLatestToast());
        fill(m, "COSCO STAR", "", "COSU6180001", "");
        m.query2(null);
        assertEquals("船名航次不可为空，提单号或箱号任填一", ShadowToast.getTextOfLatestToast());

        HGActivity h = Robolectric.setupActivity(HGActivity.class);
        // Each row gives voyage, bill number, declaration number and the expected toast: first the
        // voyage is missing, then the bill, then the declaration number has 5 digits instead of
        // 18; none of them starts a result screen.
        String[][] hg = {{"", "COSU6180001", "", "请输入航次"}, {"023E", "", "", "请输入提单号"}, {"023E", "COSU6180001", "12345", "请输入18位报关单号"}};
        for (String[] c : hg) {
            // The ship name and box number are cleared on every pass, so the later query2 finds no
            // ship name.
            fill(h, "", c[0], c[1], "");
            type(h, R.id.bgNo, c[2]);
            h.query(null);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(h).getNextStartedActivity());
        }
        h.query2(null);
        assertEquals("请输入船名", ShadowToast.getTextOfLatestToast());

        ArrivedActivity a = Robolectric.setupActivity(ArrivedActivity.class);
        // btn3 shows the v_4 section, whose query2 then requires a bill or a box number.
        a.findViewById(R.id.btn3).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.v_4).getVisibility());
        fill(a, "ORIENT SEA", "108N", "", "");
        a.query2(null);
        assertEquals("船名航次不可为空，提单号或箱号任填一个", ShadowToast.getTextOfLatestToast());

        InspectionActivity i = Robolectric.setupActivity(InspectionActivity.class);
        i.query(null);
        assertEquals("提单号不可为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void datePickersKeepTheLinkedLimits() throws Exception {
        PortActivity p = Robolectric.setupActivity(PortActivity.class);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String today = text(p.getWindow().getDecorView(), R.id.start1);
        // One day is 24 × 3600 × 1000 = 86,400,000 ms, used to derive the expected picker limit.
        long day = 24L * 3600 * 1000;
        p.start1(null);
        DatePicker dp = picker();
        // The start1 picker's latest allowed date is one day before the date shown in start2.
        assertEquals(f.parse(text(p.getWindow().getDecorView(), R.id.start2)).getTime() - day, dp.getMaxDate());
        // A date far past that limit is picked, and start1 still shows its first value after ok.
        dp.updateDate(2100, 0, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(today, text(p.getWindow().getDecorView(), R.id.start1));

        p.start4(null);
        dp = picker();
        // The start4 picker's earliest allowed date is start1's first date, and picking a date far
        // before it leaves start4 equal to that date after ok.
        assertEquals(f.parse(today).getTime(), dp.getMinDate());
        dp.updateDate(2000, 0, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(today, text(p.getWindow().getDecorView(), R.id.start4));
    }

    @Test
    public void emptyAndFailedResultsShowTheirMessages() {
        PortActivity p = Robolectric.setupActivity(PortActivity.class);
        type(p, R.id.shipChiName, "NO SUCH SHIP");
        type(p, R.id.voyage, "1");
        p.query(null);
        Port2Activity empty = next(p, Port2Activity.class);
        ListView lv = (ListView) empty.findViewById(R.id.listView);
        // Once the loading dialog exists and is no longer showing, an adapter count equal to the
        // header count means no data rows were added.
        Ui.until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(lv.getHeaderViewsCount(), lv.getAdapter().getCount());

        ManifestActivity m = Robolectric.setupActivity(ManifestActivity.class);
        fill(m, "", "", "NOBILL", "");
        m.query(null);
        next(m, Manifest2Activity.class);
        Ui.until(() -> "舱单: 没有数据".equals(ShadowToast.getTextOfLatestToast()));

        // With PARAM null the outbound result screen's query fails and offers a retry dialog.
        Box2Activity.PARAM = null;
        Intent it = new Intent().putExtra(Box2Activity.TYPE, R.id.out);
        Box2Activity b = Robolectric.buildActivity(Box2Activity.class, it).setup().get();
        Ui.until(() -> "查询失败，是否重试？".equals(dialogText()));
        // PARAM is filled before ok, so the retry runs with voyage NOVOYAGE and empty other
        // fields, returns no data, and leaves ia1 disabled.
        Box2Activity.PARAM = new Box2Activity.Param();
        Box2Activity.PARAM.voyage = "NOVOYAGE";
        Box2Activity.PARAM.shipNo = Box2Activity.PARAM.billNo = Box2Activity.PARAM.billNo2 = Box2Activity.PARAM.boxNo = "";
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Ui.until(() -> "货况追踪: 没有数据".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!b.findViewById(R.id.ia1).isEnabled());
    }

    private static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // The started intent must target the expected class before that activity is built from the
        // same intent.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Asks the list's own adapter for the row at position (past the pull-refresh header). */
    private static View row(ListView lv, int position) {
        // A null convertView makes the adapter inflate a new row, so clicks on it reach the
        // listeners the adapter sets on that row.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + position, null, lv);
    }

    private static void pull(ListView lv) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The gesture goes down at y 0, drags 600 pixels down at x 10 and lifts there, all with
        // the same timestamp.
        float[] ys = {0, 600, 600};
        for (int i = 0; i < 3; i++) {
            lv.onTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
        }
    }

    /** Runs a follow and waits for its toast. */
    private static void followed(Activity a, View.OnClickListener follow) {
        // Resetting first keeps a success toast from an earlier follow from meeting the condition
        // at once.
        ShadowToast.reset();
        follow.onClick(null);
        Ui.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        settle();
    }

    /** A follow reloads the attention panel; its request shares the app's one HTTP client, so the next request waits for it. */
    private static void settle() {
        // Wall-clock time is used, so the pause is a real 500 ms, not looper time.
        long end = System.currentTimeMillis() + 500;
        Ui.until(() -> System.currentTimeMillis() > end);
    }

    private static void fill(Object screen, String ship, String voyage, String bill, String box) {
        // A View argument is the box panel with fields e1, e2, e3 and e5; anything else is treated
        // as a form activity with named fields. Values go in the order ship, voyage, bill, box.
        boolean panel = screen instanceof View;
        int[] ids = panel ? new int[] {R.id.e1, R.id.e2, R.id.e3, R.id.e5} : new int[] {R.id.shipChiName, R.id.voyage, R.id.billno, R.id.boxNo};
        String[] values = {ship, voyage, bill, box};
        for (int i = 0; i < 4; i++) {
            View v = panel ? ((View) screen).findViewById(ids[i]) : ((Activity) screen).findViewById(ids[i]);
            ((EditText) v).setText(values[i]);
        }
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog or it has no msg view, so the retry condition is
        // simply false until the dialog appears.
        TextView msg = d == null ? null : (TextView) d.findViewById(R.id.msg);
        return msg == null ? null : msg.getText().toString();
    }

    private static DatePicker picker() {
        return (DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker);
    }
}
