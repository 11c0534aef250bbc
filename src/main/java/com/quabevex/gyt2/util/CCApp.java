/*
 * Keeps app-wide settings and session state: the server location, debug flags, the signed-in user,
 * the auth token and one shared HTTP client. User and token live in static fields backed by
 * CCCache, so a stored value survives a restart and is read back from the cache when memory is
 * empty. initContext must run before any cache access, because CCCache reaches Android storage
 * through CCContext.
 */
package com.quabevex.gyt2.util;

import android.content.Context;

import com.google.gson.Gson;
import com.quabevex.gyt2.api.LoginApi;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

public class CCApp {

    /**
     * The host can be overridden with the gyt2.server system property; otherwise the built-in host
     * and port are used.
     */
    public final static String SERVER_IP = System.getProperty("gyt2.server", "203.0.113.10:7090");
    public final static String SERVER_HOST = "http://" + SERVER_IP + "/portDync";

    public static final String TAG  = "CCApp";
    public static final String TAG2 = "[" + TAG + "] ";

    private static boolean isDebugData = false;

    private static boolean isDebugCode = false;

    public boolean isDebugData() {
        return isDebugData;
    }

    public void debugData(boolean debug) {
        isDebugData = debug;
        CCLog.i("debugData: " + isDebugData);
    }

    public boolean isDebugLog() {
        return CCLog.isDebugging();
    }

    public void debugLog(boolean debug) {
        CCLog.debug(debug);
        CCLog.i(TAG, TAG2 + "DebugLog: " + CCLog.isDebugging());
    }

    public static boolean isDebugCode() {
        return isDebugCode;
    }

    public void initContext(Context ctx) {
        CCContext.getInstance().setContext(ctx);
    }

    // User
    public final static String KEY_USER = "KEY_USER";
    private static LoginApi.Data USER;

    /**
     * Returns the in-memory user if set, otherwise parses the cached JSON. A user read from the
     * cache is not stored back in USER, so each such call reads the cache again. Errors print a
     * stack trace and return null.
     */
    public static LoginApi.Data getUser() {
        LoginApi.Data data = null;
        try {
            if (USER != null) {
                data = USER;
            } else {
                data = new Gson().fromJson(new CCCache().getString(KEY_USER), LoginApi.Data.class);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * A null user is ignored, leaving any earlier user in place; removeUser is the way to clear
     * it.
     */
    public static void setUser(LoginApi.Data user) {
        try {
            if (user != null) {
                USER = user;
                new CCCache().setString(new Gson().toJson(user), KEY_USER);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void removeUser() {
        try {
            USER = null;
            new CCCache().remove(KEY_USER);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Token
    public final static String TOKEN = "APP_TOKEN";
    private static String token;

    public static String getToken() {
        String data = null;
        try {
            if (token != null) {
                data = token;
            } else {
                data = new CCCache().getString(TOKEN);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Null is accepted here, unlike in setUser. The field is cleared, but the cache adapter skips
     * null values, so getToken then falls back to whatever token the cache still holds.
     */
    public static void setToken(String token) {
        try {
            CCApp.token = token;
            new CCCache().setString(token, TOKEN);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void removeToken() {
        try {
            token = null;
            new CCCache().remove(TOKEN);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    // http
    private static DefaultHttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());

    /**
     * One client with a pooling connection manager serves all requests, so calls from several pool
     * threads can run at once.
     */
    public static DefaultHttpClient getDefaultHttpClient() {
        return httpClient;
    }

}
