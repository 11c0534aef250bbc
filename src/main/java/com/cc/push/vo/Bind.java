/*
 * Holds one token binding between an app user and a device, with the platform kept as an enum but
 * set and read as its ordinal.
 */
package com.cc.push.vo;

import java.io.Serializable;

/**
 * Token信息绑定关系实体
 * 
 */
public class Bind implements Serializable {

	public enum Platform {
		ANDROID, IOS, UNKOWN;
	}

	private static final long serialVersionUID = -1426634514671479185L;

	/**
	 * 绑定关系ID
	 */
	public long id;

	/**
	 * 应用ID
	 */
	public String app;
	/**
	 * 应用内的用户编号信息
	 */
	public String user;
	/**
	 * 平台类型，默认为 UNKOWN
	 */
	public Platform platform = Platform.UNKOWN;
	/**
	 * 终端的辨别信息。
	 */
	public String device;
	/**
	 * 更新时间
	 */
	public long updateTime;

	/**
	 * Only app and device must be non-empty; user and platform are not checked.
	 */
	public boolean isOK() {
		return app != null && app.length() > 0 && device != null
				&& device.length() > 0;
	}

	public String toDevice() {
		return app + "-" + device;
	}

	/**
	 * An index outside 0..2, such as 3 or -1, throws inside values()[n]; the catch prints it and
	 * platform keeps its earlier value.
	 */
	public void setPlatform(int n) {
		try {
			platform = Platform.values()[n];
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public int getPlatform() {
		return platform.ordinal();
	}

	@Override
	public String toString() {
		return "Bind [id=" + id + ", app=" + app + ", user=" + user
				+ ", platform=" + platform + ", device=" + device
				+ ", updateTime=" + updateTime + "]";
	}

}
