package com.android.gamelib.util;

/**
 * 合并patch的实现类
 *
 */
public class PatchUtil {

    private static PatchUtil mPathUtil;

    /**
     * Unsynchronized lazy creation. The class holds no fields, so an extra instance from a race
     * behaves the same.
     */
    public static PatchUtil getInstance() {
        if (mPathUtil == null) {
            mPathUtil = new PatchUtil();
        }
        return mPathUtil;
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
        // The native result code is passed through unchanged. All three arguments are absolute
        // paths on the device.
        int result = applyPatch(oldInstallPackageName, newCompletePackageName,
                patchPackageName);
        return result;
    }

    private native int applyPatch(String oldInstallPackageName,
                                  String newCompletePackageName, String patchPackageName);
}
