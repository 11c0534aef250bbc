/*
 * Robolectric tests of the login and banner-image Api calls against the local backend that
 * Ui.backend() starts. Each Api call answers through a callback. The test stores the callback's
 * value in a holder, and Ui.until idles the main looper until that holder fills. Assertions
 * therefore run only after the callback has fired.
 */
package com.quabevex.gyt2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quabevex.gyt2.util.CCApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Ui;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

    @Test
    public void loginGetsTokenAndUserAndWrongPasswordIsRefused() throws Exception {
        Ui.backend();
        LoginApi.Respone ok = login("abc123");
        assertTrue(ok.isOK());
        assertEquals("13800000000", ok.user.telPhone);
        assertFalse(ok.user.token.isEmpty());

        LoginApi.Respone wrong = login("nope");
        assertFalse(wrong.isOK());
        assertEquals("密码错误", wrong.msg);
    }

    @Test
    public void loginSucceedsWhileAnotherRequestOnTheSharedClientIsOpen() throws Exception {
        Ui.backend();
        // The POST's response is left unconsumed, so a request stays open on the shared client
        // while the login runs. The finally consumes its entity and releases it.
        HttpResponse open = CCApp.getDefaultHttpClient().execute(new HttpPost(CCApp.SERVER_HOST + LoginApi.URL));
        try {
            assertTrue(login("abc123").isOK());
        } finally {
            EntityUtils.consume(open.getEntity());
        }
    }

    @Test
    public void bannerImagesEachCallbackKeepsTheListItWasGiven() throws Exception {
        Ui.backend();
        // A valid token from a fresh login is stored in CCApp before the image request.
        // removeToken at the end clears it again for later tests.
        CCApp.setToken(login("abc123").user.token);
        List<ImgApi.Respone3> got = new ArrayList<>();
        new ImgApi().api(got::add);
        Ui.until(() -> got.size() == 3);
        // The callback is expected to fire three times, and the i-th call carries i + 1 bitmaps:
        // 1, then 2, then 3. Each callback's list must therefore still hold its own size after
        // later callbacks.
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, got.get(i).bitmaps.size());
        }
        CCApp.removeToken();
    }

    private static LoginApi.Respone login(String password) {
        // An AtomicReference holds the callback's result so the lambda can set it. A null value
        // means the callback has not fired yet, which is what the wait below polls for.
        AtomicReference<LoginApi.Respone> got = new AtomicReference<>();
        new LoginApi().api("13800000000", password, got::set);
        Ui.until(() -> got.get() != null);
        return got.get();
    }
}
