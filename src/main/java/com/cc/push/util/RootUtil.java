/*
 * Helpers that check for root access and obtain a device identifier. rootCommand starts a su
 * process, writes the command and then exit to its input, and waits for it to finish. isRoot just
 * runs ls through it. getDeviceUDID asks TelephonyManager for the device id and falls back to
 * getCPUSerial, which reads the Serial line of /proc/cpuinfo.
 */
package com.cc.push.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class RootUtil {

	/**
	 * @Description: run su
	 * @param command 
	 * @return return run su
	 */
	public boolean rootCommand(String command) {
		Process process = null;
		DataOutputStream os = null;
		try {
			// The result depends only on whether starting su, writing and waiting throw. The exit
			// status of the process plays no part.
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
		} catch (Exception e) {
			Log.d("*** DEBUG ***", "ROOT REE" + e.getMessage());
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
			}
		}
		Log.d("*** DEBUG ***", "Root SUC ");
		return true;
	}

	/**
	 * @Description: is Rooted
	 * @return return is Rooted
	 */
	public boolean isRoot() {
		return rootCommand("ls");
	}

	/**
	 * @Description:get CPU Serial
	 * @return
	 */
	public String getCPUSerial() {
		// The default in cpuAddress is returned when no Serial line is found or reading fails.
		String str = "", strCPU = "", cpuAddress = "0000000000000000";
		Process pp = null;
		try {
			pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// Reads at most 99 lines and stops at end of stream or at the first line containing
			// Serial, keeping the trimmed text after its first colon. For example, "Serial\t:
			// abc123" gives "abc123".
			for (int i = 1; i < 100; i++) {
				str = input.readLine();
				if (str != null) {
					if (str.indexOf("Serial") > -1) {
						strCPU = str.substring(str.indexOf(":") + 1,
								str.length());
						cpuAddress = strCPU.trim();
						break;
					}
				} else {
					break;
				}
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			// ends the child and closes its pipes
			if (pp != null) {
				pp.destroy();
			}
		}
		return cpuAddress;
	}

	/**
	 * @Description:get device Id, falling back to the CPU serial
	 * @param context
	 * @return
	 */
	public String getDeviceUDID(Context context) {
		String uid = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			uid = tm.getDeviceId();
			// Only a null id triggers the fallback. An exception leaves uid at its initial value.
			if (uid == null) {
				uid = getCPUSerial();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return uid;
	}
}
