/*
 * Holds the application Context in one shared instance so code without access to Android
 * components can reach storage and package data. setContext must be called before getContext. Both
 * end the process with System.exit(-1) when they meet a null context.
 */
package com.quabevex.gyt2.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public final class CCContext {

    private static final CCContext INSTANCE = new CCContext();

    public static final CCContext getInstance() {
        return INSTANCE;
    }

    private CCContext() {
    }

    private Context ctx;

    public Context getContext() {
        if (ctx == null) {
            Log.e("CCApp", "[CCApp] Context 没有被初始化过，暴力退出.");
            System.exit(-1);
        }
        return ctx;
    }

    public void setContext(Context ctx) {
        Log.e("CCApp", "[CCApp] Context setContext: " + ctx);
        if (ctx == null) {
            Log.e("CCApp", "[CCApp] Context setContext: 你设置的Context is null, 暴力退出.");
            System.exit(-1);
        }
        this.ctx = ctx;
    }

    /**
     * Reads versionName from the package manager. It returns an empty string on any failure,
     * including when the context was never set.
     */
    public String getAppVersion() {
        String version;
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            version = info.versionName;
        } catch (Throwable e) {
            version = "";
            Log.e("CCApp", "[CCApp] 获取 App Version 失败.", e);
        }
        return version;
    }

    /**
     * Same lookup for versionCode, returning 0 on failure.
     */
    public int getAppVersionCode() {
        int code = 0;
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            code = info.versionCode;
        } catch (Throwable e) {
            Log.e("CCApp", "[CCApp] 获取 App Version 失败.", e);
        }
        return code;
    }

}
