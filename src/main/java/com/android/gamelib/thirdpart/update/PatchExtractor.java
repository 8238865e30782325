/*
 * Runs the patch on a background thread, combining the old apk and the patch into the new apk. It
 * then compares the new file's MD5 with the expected value and sends 50 to the handler when both
 * steps succeed, and 48 otherwise.
 */
package com.android.gamelib.thirdpart.update;

import android.os.Handler;

import com.android.gamelib.util.Md5Util;
import com.android.gamelib.util.PatchUtil;

/**
 * 在线程中用补丁把已安装的apk合成新apk，并校验新apk的MD5：成功发送50，失败发送48
 */
public class PatchExtractor {

	public void applyPatch(final String oldApk, final String newApk,
			final String patch, final String newApkMd5, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					// && short-circuits, so the MD5 is computed only when patch returns 0; an
					// exception leaves ok false.
					ok = PatchUtil.getInstance().patch(oldApk, newApk, patch) == 0
							&& Md5Util.md5HexFile(newApk).equals(newApkMd5);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(ok ? 50 : 48);
			}
		}.start();
	}
}
