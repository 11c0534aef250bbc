package com.quabevex.gyt2.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void emptyAccountIsAskedFor() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.login(null);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
    }
}
