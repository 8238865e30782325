/*
 * Copies resource files listed in a manifest under the APK's assets/res folder to a res folder in
 * the app's external root, on a background thread. That thread posts progress, end and failure
 * messages to a Handler, which turns them into listener events: 86 with a percent, 82 with 100,
 * and 81 with 0. After a successful copy the app version code is stored, and the next startCopy
 * compares against it.
 */
package com.android.gamelib.assets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.util.CommonUtil;
import com.android.gamelib.util.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 拷贝工作由一个线程来负责，拷贝进度，拷贝异常等由listener来告知
 */
public class AssetsCopier {
	private Context context;
	private long totalBytes = 0;
	private long copiedBytes = 0;
	private AssetsCopyListener copyListener;

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * this object, and listener callbacks run on that thread, not on the copy thread.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CopyThread.MSG_RESOURCE_COPY_FAIL:
				onCopyFailed();
				break;
			case CopyThread.MSG_RESOURCE_COPY_END:
				onCopyFinished();
				break;
			case CopyThread.MSG_RESOURCE_COPY_PROCESS:
				onBytesCopied(msg.arg1);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 拷贝线程出错时发出此消息，通知外部，进度为0
	 */
	private void onCopyFailed() {
		copyListener.onCopyResEvent(81, 0);
	}

	/**
	 * 通知外部拷贝的进度
	 */
	private void onBytesCopied(int bytesOfCurBlock) {
		copiedBytes += bytesOfCurBlock;

		// Percent of the size summed from the manifest. For example, 65536 of 262144 bytes copied
		// gives 25. The multiply is done on longs before the divide.
		int progress = (int) (copiedBytes * 100 / totalBytes);

		copyListener.onCopyResEvent(86, progress);
	}

	/**
	 * 通知外部拷贝结束，进度为100，并更新资源对应的版本记录
	 */
	private void onCopyFinished() {
		copyListener.onCopyResEvent(82, 100);

		// The version is stored only on success, so a failed copy leaves the old value and the
		// next start treats preloaded files as stale again.
		context.getSharedPreferences("asset_sharedpreferences",
				Context.MODE_PRIVATE).edit()
				.putInt("asset_version_key", AppInfo.getVersionCode(context))
				.commit();
	}

	/**
	 * 开始拷贝, 内部启动一个线程来负责拷贝，并发送拷贝的进度给外部
	 * 
	 * @param copyListener
	 *            event listener
	 */
	public void startCopy(final Context context,
			final AssetsCopyListener copyListener) {
		this.context = context;
		this.copyListener = copyListener;

		// Defaults to 0 when nothing has been stored yet, so with any positive version code a
		// first run counts as out of date.
		int copiedAssetVersion = this.context.getSharedPreferences(
				"asset_sharedpreferences", Context.MODE_PRIVATE).getInt(
				"asset_version_key", 0);

		// assets中的资源也是对应的版本的，比较版本，如果外部已经是新版本，则不需要拷贝预加载的资源
		boolean resUpToDate = copiedAssetVersion >= AppInfo
				.getVersionCode(this.context);

		CopyThread thread = new CopyThread(context, messageHandler, resUpToDate);

		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();
	}

	/**
	 * 拷贝线程，对确实需要拷贝的资源，在拷贝前把其大小累加到需要拷贝的总大小中，然后逐个拷贝
	 */
	class CopyThread extends Thread {

		public static final int MSG_RESOURCE_COPY_FAIL = 0x100;
		public static final int MSG_RESOURCE_COPY_END = 0x101;
		public static final int MSG_RESOURCE_COPY_PROCESS = 0x102;

		private boolean resUpToDate = false;
		private Handler handler = null;
		private Context context;

		public CopyThread(Context context, Handler messageHandler,
				boolean resUpToDate) {
			handler = messageHandler;
			this.context = context;
			this.resUpToDate = resUpToDate;
		}

		class FileEntry {
			public String resName;
			public long size;
			public String destPath;
			boolean preload;
		}

		/**
		 * Reads the whole manifest in one read sized by available(), then splits it into lines of
		 * name, size, relative path and flag. A flag starting with 0 means not preloaded; anything
		 * else means preloaded. A short line or a non-numeric size throws, which fails the whole
		 * copy.
		 */
		private ArrayList<FileEntry> parseResList(Context context,
				String resListname, String extDir) throws Exception {
			ArrayList<FileEntry> list = new ArrayList<FileEntry>();
			InputStream is = context.getAssets().open("res"+File.separator+resListname);
			byte[] outputByte = new byte[is.available()];
			is.read(outputByte);
			is.close();
			String strContent = new String(outputByte, "UTF-8");
			String[] lines = strContent.split("\n");
			for (String str : lines) {
				String[] properties = str.split(",");
				FileEntry entry = new FileEntry();
				entry.resName = properties[0];
				entry.size = Long.parseLong(properties[1]);
				entry.destPath = extDir + File.separator + properties[2];
				if (properties[3].startsWith("0")) {
					entry.preload = false;
				} else {
					entry.preload = true;
				}
				list.add(entry);
			}
			return list;
		}
		
		private void copyAsset(Context context, String name, String destPath,
				 Handler handler) throws IOException {
			InputStream is = context.getAssets().open("res"+File.separator+name);
			FileOutputStream os = null;
			try {
				os = new FileOutputStream(destPath);
	
				byte[] buf = new byte[1024 * 32];
				int len;
	
				while ((len = is.read(buf)) > 0) {
					// 写文件
					os.write(buf, 0, len);

					Message msg = new Message();
					msg.what = CopyThread.MSG_RESOURCE_COPY_PROCESS;
					msg.arg1 = len;
					handler.sendMessage(msg);
				}
				os.flush();
			} finally {
				if (os != null)
					os.close();
				is.close();
			}
		}

		@Override
		public void run() {
			try {
				String extDir = CommonUtil.getExternalRootFolder(context)
						+ File.separator + "res";
				File file = new File(extDir);
				if (!file.exists() || !file.isDirectory()) {
					file.mkdirs();
				}
				ArrayList<FileEntry> assetList = parseResList(context,
						"reslist", extDir);
				if (assetList.size() > 0) {
					ArrayList<FileEntry> needCopyList = new ArrayList<FileEntry>();
					for (FileEntry entry : assetList) {
						// A preloaded entry is recopied whenever the stored version is older,
						// overwriting any existing file. Otherwise an entry is copied only when
						// its destination is missing, so after an upgrade every preloaded file
						// plus each missing one is copied.
						if (!resUpToDate && entry.preload) {
							needCopyList.add(entry);
							totalBytes += entry.size;
						} else {
							File targetFile = new File(entry.destPath);
							if (!targetFile.exists()) {
								needCopyList.add(entry);
								totalBytes += entry.size;
							}
						}
					}
					for (FileEntry entry : needCopyList) {
						copyAsset(context, entry.resName, entry.destPath,
								handler);
					}
				}
				// Sent even when the manifest is empty or nothing needs copying, so the listener
				// still gets a finish event and the version is recorded.
				handler.sendEmptyMessage(MSG_RESOURCE_COPY_END);
			} catch (Exception ex) {
				JRLogger.getInstance().printLog(ex.getLocalizedMessage());
				handler.sendEmptyMessage(MSG_RESOURCE_COPY_FAIL);
			}
		}
	}

}
