/*
 * Controls use of the external package com.rousen.app. findRousenInstalled scans the installed
 * packages and sets a static flag that every instance shares. init, showRousen and relaese check
 * that flag, so it must run before them. init, SendMessage, showRousen and relaese return at once
 * unless Resource.WHITCHPROG is 2 or 3. init creates a single service connection, SendMessage
 * forwards through it and relaese closes it. verifyConfigFile separately makes sure a text file on
 * external storage lists this app's package name.
 */
package com.lantevik.LogiQ;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class LogiRousenController {

	LogiRousenServiceConnect m_RousenService = null;
	/**
	 * Static, so setInvalidRousen on any instance clears the flag for all of them.
	 */
	private static boolean m_bRousenInstalled = false;

	public boolean isRousenInstalled() {
		return m_bRousenInstalled;
	}

	public void setInvalidRousen() {
		m_bRousenInstalled = false;
	}

	public static void findRousenInstalled(Context context) {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packList = packageManager
				.getInstalledPackages(0);
		for (int i = 0; i < packList.size(); i++) {
			PackageInfo packInfo = (PackageInfo) packList.get(i);
			if (packInfo.packageName.compareTo("com.rousen.app") == 0) {
				// 로우슨이 설치 되었음.
				m_bRousenInstalled = true;
				break;
			}
		}
	}

	public LogiRousenController() {
	}

	public void init(Context con) {
		if (Resource.WHITCHPROG != 2
				&& Resource.WHITCHPROG != 3) {
			return;
		}
		// Returns without connecting if findRousenInstalled has not yet found the package.
		if (m_bRousenInstalled == false)
			return;

		if (m_RousenService != null) {
			return;
		}

		try {
			m_RousenService = new LogiRousenServiceConnect(con);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean verifyConfigFile() {
		FileInputStream fis = null;
		try {
			// Reads at most 2048 bytes in a single read call and decodes them as EUC-KR. Unfilled
			// buffer bytes become NUL characters at the end, which trim removes before the file is
			// rewritten.
			fis = new FileInputStream("sdcard/navi/managementAppInfo.txt");
			byte[] buff = new byte[2048];
			fis.read(buff);
			String sz = new String(buff, "euc-kr");
			if (sz.contains("com.lantevik.SmartQuick1")) {
				return true;
			} else {
				// Rewrites the whole file with the old text plus the package name on a new line;
				// getBytes uses the platform default charset, not EUC-KR.
				FileOutputStream fos = new FileOutputStream(
						"sdcard/navi/managementAppInfo.txt");
				fos.write((sz.trim() + String
						.format("\ncom.lantevik.SmartQuick1")).getBytes());
				fos.flush();
				return true;
			}
		} catch (FileNotFoundException e) {
			// A missing file is created holding only the package name. If that also fails, for
			// example because the directory is absent, the method returns false.
			try {
				FileOutputStream fos = new FileOutputStream(
						"sdcard/navi/managementAppInfo.txt");
				fos.write("com.lantevik.SmartQuick1".getBytes());
				fos.flush();
				return true;
			} catch (Exception e1) {
				e1.printStackTrace();
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void SendMessage(int nMessage, Object obj) {
		if (Resource.WHITCHPROG != 2
				&& Resource.WHITCHPROG != 3)
			return;
		if (m_RousenService == null)
			return;

		try {
			m_RousenService.SendMessage(nMessage, obj);
		} catch (Exception e) {}
	}

	public void showRousen(Context ctx) {
		if (Resource.WHITCHPROG != 2
				&& Resource.WHITCHPROG != 3)
			return;
		if (m_bRousenInstalled == false)
			return;

		ComponentName cn = new ComponentName("com.rousen.app",
				"com.rousen.app.rousen");
		Intent ittmp1 = new Intent(Intent.ACTION_MAIN);
		ittmp1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// setFlags replaces the flags rather than adding to them, so this value overrides the
		// previous line.
		ittmp1.setFlags(134217732);
		ittmp1.setComponent(cn);
		ctx.startActivity(ittmp1);
	}

	public void relaese() {
		if (Resource.WHITCHPROG != 2
				&& Resource.WHITCHPROG != 3)
			return;
		if (m_bRousenInstalled == false)
			return;
		if (m_RousenService != null) {
			m_RousenService.close();
		}
		try {
			Log.d("#########release###########\n###########\n",
					"closed ###########\n###########\n###########\n");
		} catch (Exception e) {
		}
	}
}
