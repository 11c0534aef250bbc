/*
 * Adapts ACache to the HDCacheAdapter interface and rejects null keys and values with a log entry
 * instead of passing them on.
 */
package com.quabevex.gyt2.util;

import android.content.Context;

import com.cc.push.util.ACache;

public class CCCacheSimpleAdapter implements CCCache.HDCacheAdapter {

    /**
     * Any failure getting the ACache for the context propagates to CCCache, which logs it.
     */
    public CCCacheSimpleAdapter(Context context) throws Throwable {
        cache = ACache.get(context);
    }

    private ACache cache;

    @Override
    public void put(String key, String value) {
        if (key == null || value == null) {
            CCLog.e("put [ERROR]: key or value is null.");
            return;
        }
        cache.put(key, value);
    }

    @Override
    public void remove(String key) {
        if (key == null) {
            CCLog.e("remove [ERROR]: key is null.");
            return;
        }
        cache.remove(key);
    }

    @Override
    public String get(String key) {
        if (key == null) {
            CCLog.e("get [ERROR]: key is null.");
            return null;
        }
        return cache.getAsString(key);
    }

    @Override
    public void close() {
        // Does nothing, so the ACache instance stays with this adapter until the adapter is
        // dropped.
        return;
    }

}
