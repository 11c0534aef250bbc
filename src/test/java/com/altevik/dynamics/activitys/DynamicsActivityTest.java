/*
 * Robolectric tests of the dynamics screen and its search, result and details panels. One test
 * runs from search through pull-to-refresh, details, follow toggles and an expired token; the
 * other walks back through the panels. login is reused by AttentionActivityTest, and pull fakes a
 * downward drag on a view.
 */
package com.altevik.dynamics.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altevik.R;
import com.altevik.mygyt.activitys.MyLoginActivity;
import com.altevik.tab.modules.LoginDialog;
import com.altevik.util.UserSession;
import com.quabevex.gyt2.api.LoginApi;
import com.quabevex.gyt2.util.CCApp;

import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Ui;

@RunWith(RobolectricTestRunner.class)
public class DynamicsActivityTest {

    /** Logs the seeded user in at the backend stand-in, as both app parts keep it. */
    public static void login() throws Exception {
        Ui.backend();
        // Calls LoginApi directly instead of going through a screen; the callback stores the
        // response, and the token and user are then copied into CCApp by hand.
        AtomicReference<LoginApi.Respone> got = new AtomicReference<>();
        new LoginApi().api("13800000000", "abc123", got::set);
        Ui.until(() -> got.get() != null);
        CCApp.setToken(got.get().user.token);
        CCApp.setUser(got.get().user);
    }

    /**
     * Dispatches down, move and up with a single timestamp, dragging at x 10 from y 5 to y 400, a
     * 395 px downward pull.
     */
    public static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void searchRefreshDetailsFollowUnfollowAndExpiredLogin() throws Exception {
        login();
        DynamicsActivity a = Robolectric.setupActivity(DynamicsActivity.class);
        ((EditText) a.findViewById(R.id.dynamics_search_ship_name)).setText("东方海");
        ((EditText) a.findViewById(R.id.dynamics_search_ship_times)).setText("108N");
        // Tapping the end-date field opens a DatePickerDialog; the test sets it to tomorrow,
        // shifting the month to zero-based, and confirms it.
        a.findViewById(R.id.dynamics_end_time2).performClick();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field must then show tomorrow as yyyy-MM-dd, the form LocalDate.toString produces.
        Ui.until(() -> tomorrow.toString().equals(((TextView) a.findViewById(R.id.dynamics_end_time2)).getText().toString()));

        a.findViewById(R.id.dynamics_search_btn).performClick();
        Ui.until(() -> a.resultPanel.getVisibility() == View.VISIBLE);
        assertEquals(1, a.resultList.size());

        // The results are cleared before the pull, so one row afterwards shows that the refresh
        // reloaded them.
        a.resultList.clear();
        pull(a.refreshListView);
        Ui.until(() -> a.resultList.size() == 1);
        assertTrue(a.searchPending);

        ListView list = (ListView) a.refreshListView.getRefreshableView();
        // Opens the details for row 0; the header is expected to join ship name and voyage with
        // two spaces.
        list.getAdapter().getView(0, null, list).performClick();
        Ui.until(() -> a.detailsPanel.getVisibility() == View.VISIBLE);
        assertEquals("东方海  108N", a.detailTextView.getText().toString());
        assertEquals(6, a.detailAdapter.getCount());

        // The ship button's tag turns to "1" after following and back to "0" after unfollowing,
        // and following fills shipInfo.attId.
        a.shipButton.performClick();
        Ui.until(() -> "1".equals(a.shipButton.getTag()));
        assertNotNull(a.shipInfo.attId);
        a.shipButton.performClick();
        Ui.until(() -> "0".equals(a.shipButton.getTag()));
        // The bill button is expected to end up disabled after its tap.
        a.billNoButton.performClick();
        Ui.until(() -> !a.billNoButton.isEnabled());

        // With an invalid token the next search is expected to clear the session and raise a
        // LoginDialog, whose positive button starts MyLoginActivity.
        CCApp.setToken("expired");
        a.findViewById(R.id.dynamics_search_btn).performClick();
        Ui.until(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertFalse(UserSession.isLoggedIn());
        ((LoginDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MyLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backStepsDetailsToResultToSearch() {
        // No login is needed here because the panels are switched directly. The back button and
        // the back key each step from details to result and then from result to search. At the
        // search panel onKeyDown returns false, leaving the key unhandled.
        DynamicsActivity a = Robolectric.setupActivity(DynamicsActivity.class);
        a.switchPanel(a.detailsPanel);
        a.findViewById(R.id.dynamics_backBtn).performClick();
        assertEquals(View.VISIBLE, a.resultPanel.getVisibility());
        a.switchPanel(a.detailsPanel);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(View.VISIBLE, a.resultPanel.getVisibility());
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(View.VISIBLE, a.searchPanel.getVisibility());
        assertEquals(View.INVISIBLE, a.detailsPanel.getVisibility());
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
    }
}
