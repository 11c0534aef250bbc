package com.altevik.attention.activitys;

import com.altevik.dynamics.activitys.LoginListener;

/** The expired-login dialog's "登录": opens the login screen. */
class DialogCallback extends LoginListener {

    DialogCallback(AttentionActivity activity) {
        super(activity);
    }
}
