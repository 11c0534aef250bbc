package com.quabevex.gyt2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portdync.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

    @Test
    public void loginGetsTokenAndUserAndWrongPasswordIsRefused() throws Exception {
        BackendServer server = BackendServer.start(17090);
        try {
            LoginApi.Respone ok = login("abc123");
            assertTrue(ok.isOK());
            assertEquals("13800000000", ok.user.telPhone);
            assertFalse(ok.user.token.isEmpty());

            LoginApi.Respone wrong = login("nope");
            assertFalse(wrong.isOK());
            assertEquals("密码错误", wrong.msg);
        } finally {
            server.stop();
        }
    }

    private static LoginApi.Respone login(String password) throws InterruptedException {
        AtomicReference<LoginApi.Respone> got = new AtomicReference<>();
        new LoginApi().api("13800000000", password, got::set);
        for (int i = 0; i < 500 && got.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get();
    }
}
