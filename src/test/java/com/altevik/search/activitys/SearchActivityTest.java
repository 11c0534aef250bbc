/*
 * Exercises the four panels of SearchActivity (main, search form, result list, details) by reading
 * its package-visible fields after clicks. DynamicsActivityTest.login supplies the logged-in
 * session. A search fills resultData and the pull-to-refresh list, a row click fills detailData
 * for the details panel, and the follow buttons there flip their tag between "0" and "1". The
 * other tests cover the login and one-second click rules of those buttons, and back navigation
 * stepping through the panels in reverse.
 */
package com.altevik.search.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altevik.R;
import com.altevik.dynamics.activitys.DynamicsActivityTest;
import com.altevik.mygyt.activitys.MyLoginActivity;
import com.altevik.util.UserSession;
import com.quabevex.gyt2.api.Book2Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Ui;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void domesticSearchRefreshDetailsAndFollowButtons() throws Exception {
        DynamicsActivityTest.login();
        SearchActivity a = Robolectric.setupActivity(SearchActivity.class);
        // nm_img opens the search form panel.
        a.findViewById(R.id.nm_img).performClick();
        assertEquals(View.VISIBLE, a.searchLayout.getVisibility());
        ((EditText) a.findViewById(R.id.search_ship_name)).setText("东方海");
        a.findViewById(R.id.search_search_btn).performClick();
        Ui.until(() -> a.resultLayout.getVisibility() == View.VISIBLE);
        assertEquals(1, a.resultData.size());
        assertEquals("OS108001", ((Book2Api.Data) a.resultData.get(0)).getBillNo());

        // Clearing resultData first makes the wait for one row prove that the pull reloaded from
        // the server.
        a.resultData.clear();
        DynamicsActivityTest.pull(a.resultList);
        Ui.until(() -> a.resultData.size() == 1);
        assertTrue(a.refreshed);

        ListView list = (ListView) a.resultList.getRefreshableView();
        list.getAdapter().getView(0, null, list).performClick();
        Ui.until(() -> a.detailsLayout.getVisibility() == View.VISIBLE);
        // The fourth detail row is a label/value pair rendered by detailAdapter.
        assertArrayEquals(new String[] { "箱号", "OSCU5000017" }, (String[]) a.detailData.get(3));
        assertEquals(a.detailData.size(), a.detailAdapter.getCount());

        a.boxButton.performClick();
        Ui.until(() -> "1".equals(a.boxButton.getTag()));
        // Sleeping just past one second lets the second click clear the button's one-second
        // throttle. The tag going back to "0" with the cancel toast confirms the unfollow.
        Thread.sleep(1001);
        a.boxButton.performClick();
        Ui.until(() -> "0".equals(a.boxButton.getTag()));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailButtonsNeedLoginAndRefuseClicksWithinOneSecondEach() {
        // With no session, the bill button shows the login toast and starts MyLoginActivity.
        // Clicking it again at once hits the throttle before the login check, yet the box button
        // still reaches its login check, so each button keeps its own click time.
        UserSession.clearUserInfo();
        SearchActivity a = Robolectric.setupActivity(SearchActivity.class);
        a.billButton.performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(MyLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.billButton.performClick();
        assertEquals("点太快了！", ShadowToast.getTextOfLatestToast());
        a.boxButton.performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backStepsDetailsResultSearchHome() {
        SearchActivity a = Robolectric.setupActivity(SearchActivity.class);
        a.findViewById(R.id.nm_img).performClick();
        // switchPanel jumps straight to details. Back then unwinds details, result, search, main,
        // and the main panel returns false so the key is left to the system.
        a.switchPanel(a.detailsLayout);
        a.findViewById(R.id.search_backBtn).performClick();
        assertEquals(View.VISIBLE, a.resultLayout.getVisibility());
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(View.VISIBLE, a.searchLayout.getVisibility());
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(View.VISIBLE, a.mainLayout.getVisibility());
        assertEquals("集港预约查询", ((TextView) a.findViewById(R.id.search_titletxt)).getText().toString());
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
    }
}
