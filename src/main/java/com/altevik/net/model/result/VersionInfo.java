package com.altevik.net.model.result;

/** A newer version on the server: its name and where its file is downloaded. */
public class VersionInfo {
	public int versionCode;
	public String versionName;
	public String url;
}
