/*
 * Stores and reads strings by key through an HDCacheAdapter. Each call opens the adapter at its
 * start and closes it in a finally block, so no adapter outlives a single operation. Failures are
 * logged and returned as false or null rather than thrown.
 */
package com.quabevex.gyt2.util;

public final class CCCache {

    public CCCache() {
    }

    public interface HDCacheAdapter {
        public void put(String key, String value);

        public void remove(String key);

        public String get(String key);

        public void close();
    }

    private HDCacheAdapter mCache;

    /**
     * Creates the adapter from the context held by CCContext. If that fails, mCache stays null,
     * the next adapter call throws, and the caller's catch logs it.
     */
    private void initCache() {
        try {
            if (mCache == null) {
                mCache = new CCCacheSimpleAdapter(CCContext.getInstance().getContext());
            }
        } catch (Throwable e) {
            CCLog.e("initACache [ERROR]: " + e.getMessage(), e);
        }
    }

    private void closeCache() {
        try {
            if (mCache != null) {
                mCache.close();
                mCache = null;
            }
        } catch (Throwable e) {
            CCLog.e("initACache [ERROR]: " + e.getMessage(), e);
        }
    }

    /**
     * 保存 String
     */
    public boolean setString(String value, String key) {
        // Returns true once the adapter call returns, even when the adapter itself drops a null
        // key or value.
        try {
            initCache();
            mCache.put(key, value);
            return true;
        } catch (Throwable e) {
            CCLog.e(String.format("HDCache setString [ERROR]: key=%s", key), e);
        } finally {
            closeCache();
        }
        return false;
    }

    /**
     * 获取 String
     */
    public String getString(String key) {
        try {
            initCache();
            return mCache.get(key);
        } catch (Throwable e) {
            CCLog.e(String.format("HDCache getString [ERROR]: key=%s", key), e);
        } finally {
            closeCache();
        }
        return null;
    }

    public void remove(String key) {
        try {
            initCache();
            mCache.remove(key);
        } catch (Throwable e) {
            CCLog.e(String.format("HDCache remove [ERROR]: key=%s", key), e);
        } finally {
            closeCache();
        }
    }

}
