/*
 * Lazily created single instance that builds a new APK file from the old installed APK and a patch
 * file by passing the three absolute paths to a native routine and returning its integer result
 * code unchanged.
 */
package com.android.gamelib.util;

/**
 * 合并patch的实现类
 *
 */
public class PatchUtil {

    private static PatchUtil mPatchUtil;

    public static PatchUtil getInstance() {
        if (mPatchUtil == null) {
            mPatchUtil = new PatchUtil();
        }
        return mPatchUtil;
    }

    /**
     * 根据差量文件合并得到新文件
     *
     * @param oldInstallPackageName
     *            在手机磁盘上原始的apk的绝对路径
     * @param newCompletePackageName
     *            合成后生成新的apk的绝对路径
     * @param patchPackageName
     *            差量文件在手机磁盘上的绝对路径
     * @return 本地合并返回的结果码
     */
    public int patch(String oldInstallPackageName,
                                     String newCompletePackageName, String patchPackageName) {
        return applyPatch(oldInstallPackageName, newCompletePackageName,
                patchPackageName);
    }

    private native int applyPatch(String oldInstallPackageName,
                                  String newCompletePackageName, String patchPackageName);
}
