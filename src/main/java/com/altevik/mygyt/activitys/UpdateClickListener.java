/*
 * Downloads the new version's APK on a CCThreadPool thread, then passes the outcome through
 * CCHandler.handlerOnUIThread to install the file or report the failure.
 */
package com.altevik.mygyt.activitys;

import android.content.DialogInterface;

import com.altevik.net.model.result.VersionInfo;
import com.altevik.util.Logger;
import com.altevik.util.ToastUtil;
import com.cc.push.util.CCHandler;
import com.quabevex.gyt2.util.CCThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** "确定" on the new-version dialog: the version's file is downloaded and handed to installApk. */
class UpdateClickListener implements DialogInterface.OnClickListener {
	private final MyGytActivity screen;
	private final VersionInfo version;

	UpdateClickListener(MyGytActivity screen, VersionInfo version) {
		this.screen = screen;
		this.version = version;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ToastUtil.show(screen, "正在下载新版本");
		// Uses the internal cache when getExternalCacheDir returns null. A versionName of "2.1"
		// gives gyt2-2.1.apk, so a retry of the same version writes over the same file.
		final File apk = new File(screen.getExternalCacheDir() != null ? screen.getExternalCacheDir() : screen.getCacheDir(),
				"gyt2-" + version.versionName + ".apk");
		CCThreadPool.execute(new Runnable() {
			public void run() {
				boolean done = false;
				try {
					InputStream in = new URL(version.url).openStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					// read returns -1 at the end of the stream, which ends the loop.
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					// done turns true only after both streams close without an exception; any
					// failure is logged and reported as 下载失败.
					done = true;
				} catch (Exception e) {
					Logger.error("UpdateClickListener", "download failed: " + e);
				}
				final boolean ok = done;
				CCHandler.handlerOnUIThread(new Runnable() {
					public void run() {
						if (ok) {
							screen.installApk(screen, apk.getAbsolutePath());
						} else {
							ToastUtil.show(screen, "下载失败");
						}
					}
				});
			}
		});
	}
}
