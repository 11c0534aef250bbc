package com.altevik.net;

/**
 * Receives AccountManager's results on the main thread: code and result object. Codes:
 * 101/102 code sent / refused (message), 103/104 registered / refused, 105/106 login answer
 * (LoginResult) / failed (message), 117-122 attention (see AccountManager), 127/128 new version
 * (VersionInfo) / none, 137/138 password reset / refused, 139/140 profile updated / refused.
 */
public interface NetCallback {
	void netCallback(int code, Object result);
}
