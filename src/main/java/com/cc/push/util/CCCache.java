/*
 * Wraps an ACache obtained from ACache.get for the given Context, so that storing, reading and
 * removing Serializable objects and strings by key never throws: each call catches any Throwable
 * and logs it with the key (and the value on writes). A failed read returns null.
 */
package com.cc.push.util;

import android.content.Context;

import java.io.Serializable;

/***
 * CCCache Util,variable cache.
 * 
 * 
 */

public final class CCCache {

	private ACache mCache = null;
	private CCLog log = new CCLog(CCCache.class);

	public CCCache(Context c) {
		this.mCache = ACache.get(c);
	}

	/**
	 * The argument order is value first, then key, which is the reverse of the ACache put call
	 * below.
	 */
	public void setObject(Serializable object, String key) {
		try {
			this.mCache.put(key, object);
		} catch (Throwable e) {
			log.e(String.format("CCCache setObject [ERROR]: key=%s, value=%s", key, object), e);
		}
	}

	public Object getObject(String key) {
		Object o = null;
		try {
			o = this.mCache.getAsObject(key);
		} catch (Throwable e) {
			log.e(String.format("CCCache getObject [ERROR]: key=%s", key), e);
		}
		return o;
	}

	public void setString(String value, String key) {
		try {
			this.mCache.put(key, value);
		} catch (Throwable e) {
			log.e(String.format("CCCache setString [ERROR]: key=%s, value=%s", key, value), e);
		}
	}

	public String getString(String key) {
		String s = null;
		try {
			s = this.mCache.getAsString(key);
		} catch (Throwable e) {
			log.e(String.format("CCCache getString [ERROR]: key=%s", key), e);
		}
		return s;
	}

	public void remove(String key) {
		try {
			this.mCache.remove(key);
		} catch (Throwable e) {
			log.e(String.format("CCCache remove [ERROR]: key=%s", key), e);
		}

	}
}
