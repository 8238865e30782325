/*
 * Runs an in-app update flow driven by two Handlers: doCheckUpdate hashes the installed APK
 * asynchronously, the hash triggers a server request, and the response picks a patch or full-APK
 * entry to offer in a dialog. Accepting downloads the file and hashes it, then either installs it
 * directly or applies the patch to the installed APK before installing. Asynchronous steps report
 * back through handler message codes, so context, response, patchInfo and the two file paths are
 * shared across callbacks and must be set in that order. Outcomes reach the UpdateListener as
 * event codes 17, 18 and 19.
 */
package com.android.gamelib.thirdpart.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.config.Config;
import com.android.gamelib.network.transport.HttpSender;
import com.android.gamelib.network.transport.FileDownloader;
import com.android.gamelib.network.protocol.messages.GetPatchUpdateReq;
import com.android.gamelib.network.protocol.messages.GetPatchUpdateResp;
import com.android.gamelib.network.protocol.objects.ModInfoExt;
import com.android.gamelib.network.protocol.objects.PatchInfo;
import com.android.gamelib.network.protocol.serializer.MessageTypes;
import com.android.gamelib.network.protocol.serializer.Packet;
import com.android.gamelib.util.CommonUtil;
import com.android.gamelib.util.AppInfo;
import com.android.gamelib.util.Md5Util;

import java.io.File;
import java.io.IOException;

public class UpdateCenterV1 extends PlatformUpdate {
	private Context context;
	private boolean showDialog;
	private UpdateListener updateListener;
	private GetPatchUpdateResp response;
	/**
	 * Entry being downloaded: normally the type-1 patch entry, but replaced by apkInfo when there
	 * is no patch entry or patching fails.
	 */
	private PatchInfo patchInfo;
	/**
	 * Full-APK entry; its file alias is also passed to the patch extractor.
	 */
	private PatchInfo apkInfo;
	private ProgressDialog checkDialog;
	private ProgressDialog downloadDialog;
	private ProgressDialog verifyDialog;
	/**
	 * Where the downloaded file is saved and hashed; equals apkPath for a full-APK download, while
	 * for a patch apkPath is the file the patch step produces.
	 */
	private String downloadPath;
	private String apkPath;

	// MD5 results: 1/2 for the installed apk, 3/4 for the downloaded file
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				requestPatchInfo(msg.obj);
				break;
			case 2:
				// A failed hash still sends the request, just with an empty MD5.
				requestPatchInfo(null);
				break;
			case 3:
				handleVerifyResult(msg.obj);
				break;
			case 4:

				// A failed hash of the download is treated like a mismatch: the file is deleted
				// and the retry dialog is shown.
				showVerifyFailDialog();
				break;
			default:
				break;
			}
		};
	};

	// Update request results (1/2), download events (32-34) and patch results (48/50)
	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				handleCheckResponse(msg.obj);
				break;
			case 34:
				startVerify();
				break;
			case 32:
				showDownloadFailDialog(msg.obj);
				break;
			case 33:
				// arg1 is the progress value for the horizontal download dialog.
				setDownloadProgress(msg.arg1);
				break;

			case 1:
				showCheckFailDialog();
				break;

			case 50:
				installDownloadedApk();
				break;
			case 48:
				showPatchFailDialog();
				break;

			default:
				break;
			}
		};

	};

	/**
	 * In dialog mode the user can retry, which reruns doCheckUpdate from the APK hash and spinner,
	 * or cancel with event 17; a silent check goes straight to event 18.
	 */
	private void showCheckFailDialog() {

		if (checkDialog != null && checkDialog.isShowing()) {
			checkDialog.dismiss();
			checkDialog = null;
		}

		if (showDialog) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("获取更新失败");
			builder.setTitle("提示");
			builder.setPositiveButton("重试", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					doCheckUpdate(context, showDialog, updateListener);
				}
			});
			builder.setNegativeButton("取消", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					updateListener.onUpdateEvent(17);
				}
			});

			AlertDialog dialog = builder.create();
			// Both flags off force a button choice, so the listener always gets an event instead
			// of the dialog vanishing on back or an outside touch.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		} else {
			updateListener.onUpdateEvent(18);
		}
	}

	private void setDownloadProgress(int progress) {
		downloadDialog.setProgress(progress);
	}

	/**
	 * Sends package name, version code and installed-APK MD5 so the server can choose an update;
	 * downloadHandler handles the reply as case 2 and a failed request as case 1.
	 */
	private void requestPatchInfo(Object obj) {
		String md5 = "";
		if (obj != null) {
			md5 = (String) obj;
		}

		GetPatchUpdateReq req = new GetPatchUpdateReq();

		ModInfoExt ext = new ModInfoExt();
		ext.setIdentify(context.getPackageName());
		ext.setModVer(AppInfo.getVersionCode(context));
		ext.setMd5(md5);

		req.setApkInfo(ext);

		req.setTerminalInfo(AppInfo.getTerminalInfo());

		HttpSender sender = new HttpSender(4, Config.isDevBuild());
		try {
			sender.send(req, downloadHandler);
		} catch (Exception e) {
			e.printStackTrace();

			// A send that throws gets no retry dialog: the spinner is closed and the listener gets
			// 17 in dialog mode or 18 when silent.
			if (checkDialog != null) {
				checkDialog.dismiss();
				checkDialog = null;
			}

			if (showDialog) {
				updateListener.onUpdateEvent(17);
			} else {
				updateListener.onUpdateEvent(18);
			}
		}

	}

	/**
	 * Hands the file to the system package installer; FLAG_ACTIVITY_NEW_TASK is needed when
	 * context is not an Activity.
	 */
	private void installApk(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(response.getUpdateTip());
		builder.setTitle(response.getUpdateTitle());
		builder.setPositiveButton("更新", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				confirmDownload();
			}
		});
		builder.setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Policy 2 turns cancel into event 18 instead of 17; every later cancel button
				// repeats this rule.
				if (response.getUpdatePolicy() == 2) {
					updateListener.onUpdateEvent(18);
				} else {
					updateListener.onUpdateEvent(17);
				}
			}
		});

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * A packet that is not a GetPatchUpdateResp, a nonzero error code, or any exception while
	 * casting or reading it leads to the check-fail dialog.
	 */
	private void handleCheckResponse(Object obj) {

		if (checkDialog != null && checkDialog.isShowing()) {
			checkDialog.dismiss();
			checkDialog = null;
		}

		try {

			Packet packet = (Packet) obj;
			if (packet.header.messageCode == MessageTypes.typeOf(GetPatchUpdateResp.class)) {
				response = (GetPatchUpdateResp) packet.body;
				if (response.getErrorCode() == 0) {

					// Policy 3 or an empty entry list means there is nothing to install, so event
					// 18 is sent and no dialog is shown.
					if (response.getUpdatePolicy() == 3
							|| response.getPatchInfo().size() == 0) {
						updateListener.onUpdateEvent(18);
						return;
					} else {
						// Type-1 entries go to patchInfo and all other types to apkInfo, with the
						// last one of each kind winning; for example [apk, patch] gives
						// patchInfo=patch and apkInfo=apk, while [apk] alone leaves both on the
						// apk entry after the fallback below.
						for (PatchInfo info : response.getPatchInfo()) {
							if (info.getPatchType() == 1) {
								patchInfo = info;
							} else {
								apkInfo = info;
							}
						}

						if (patchInfo == null) {
							patchInfo = apkInfo;
						}
					}
					showUpdateDialog();
				} else {
					showCheckFailDialog();
				}
			} else {
				showCheckFailDialog();
			}
		} catch (Exception e) {
			showCheckFailDialog();
		}

	}

	/**
	 * On wifi the download starts at once; otherwise the user confirms first, and cancel follows
	 * the policy-2 rule.
	 */
	private void confirmDownload() {

		// network type 3 is wifi
		if (AppInfo.getTerminalInfo().getNetworkType() == 3) {
			startDownload();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("推荐使用wifi下载，检测到您当前wifi还未打开或连接，是否继续下载？");
			builder.setTitle("提示");
			builder.setPositiveButton("继续下载", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startDownload();
				}
			});
			builder.setNegativeButton("取消", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (response.getUpdatePolicy() == 2) {
						updateListener.onUpdateEvent(18);
					} else {
						updateListener.onUpdateEvent(17);
					}
				}
			});

			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		}

	}

	/**
	 * Download failure (message 32): retry reruns startDownload with the same entry and paths.
	 */
	private void showDownloadFailDialog(Object obj) {
		if (downloadDialog != null) {
			downloadDialog.dismiss();
			downloadDialog = null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("下载失败");
		builder.setTitle("失败");
		builder.setPositiveButton("重试", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startDownload();
			}
		});
		builder.setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (response.getUpdatePolicy() == 2) {
					updateListener.onUpdateEvent(18);
				} else {
					updateListener.onUpdateEvent(17);
				}

			}
		});

		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * Builds target paths from the entry's file alias: for alias "abc" a patch downloads to
	 * update/abc.patch and rebuilds update/abc.apk, while a full APK downloads straight to
	 * update/abc.apk. A rejected path sends event 17 and stops before any download.
	 */
	private void startDownload() {

		try {
			if (patchInfo.getPatchType() == 1) {
				JRLogger.getInstance().printLog("patch update");
				downloadPath = getUpdateFilePath(patchInfo.getFileAlias() + ".patch");
				apkPath = getUpdateFilePath(patchInfo.getFileAlias() + ".apk");
				
			} else {
				JRLogger.getInstance().printLog("apk update");
				downloadPath = getUpdateFilePath(patchInfo.getFileAlias() + ".apk");
				apkPath = downloadPath;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			updateListener.onUpdateEvent(17);
			return;
		}

		JRLogger.getInstance().printLog("start downloading " + patchInfo.getFileUrl() + " to " + downloadPath);

		FileDownloader downloader = new FileDownloader(patchInfo.getFileUrl(), downloadPath, false);
		// 32, 34 and 33 are the codes FileDownloader posts to downloadHandler for failure,
		// completion and progress.
		downloader.download(32, 34, 33, downloadHandler);

		downloadDialog = new ProgressDialog(context);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setTitle("下载更新");
		downloadDialog.setMessage("正在下载更新,请稍候...");
		downloadDialog.setIndeterminate(false);
		downloadDialog.setProgress(100);
		downloadDialog.setCancelable(false);
		downloadDialog.show();
	}

	/**
	 * Resolves the name under the external root's update folder and throws IOException unless its
	 * canonical form stays inside that folder; for example "../x" is rejected, and the separator
	 * appended to basePath also rejects a sibling such as "update2". The non-canonical path is
	 * returned.
	 */
	private String getUpdateFilePath(String fileName) throws Exception {
		String baseDir = CommonUtil.getExternalRootFolder(context) + File.separator + "update";
		String path = baseDir + File.separator + fileName;
		String basePath = new File(baseDir).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		if (!targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("invalid update file name: " + fileName);
		}
		return path;
	}

	/**
	 * The string delivered with message 3 must equal patchInfo's file alias, which therefore
	 * serves as the expected digest; any other value goes to the verify-fail dialog.
	 */
	private void handleVerifyResult(Object obj) {
		String fileName = (String) obj;
		if (patchInfo.getFileAlias().equals(fileName)) {
			if (verifyDialog != null) {
				verifyDialog.dismiss();
				verifyDialog = null;
			}

			// Type 0 is a full APK and installs at once; other types are applied as patches to the
			// installed APK at sourceDir, writing apkPath and reporting to downloadHandler.
			if (patchInfo.getPatchType() == 0) {
				updateListener.onUpdateEvent(19);
				installApk(apkPath);
			} else {
				PatchExtractor extractor = new PatchExtractor();
				extractor.applyPatch(context.getApplicationInfo().sourceDir, apkPath, downloadPath, apkInfo.getFileAlias(),
						downloadHandler);
			}
		} else {
			showVerifyFailDialog();
		}
	}

	/**
	 * Runs after message 34: the download dialog is closed before hashing starts, and the verify
	 * spinner stays open until handleVerifyResult or showVerifyFailDialog dismisses it.
	 */
	private void startVerify() {
		if (downloadDialog != null) {
			downloadDialog.dismiss();
			downloadDialog = null;
		}

		Md5Util util = new Md5Util();
		util.md5FileAsync(downloadPath, 3, 4, resultHandler);

		verifyDialog = new ProgressDialog(context);
		verifyDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		verifyDialog.setMessage("正在检查文件完整性，请稍候...");
		verifyDialog.setCancelable(false);
		verifyDialog.show();
	}

	private void showVerifyFailDialog() {

		if (verifyDialog != null) {
			verifyDialog.dismiss();
			verifyDialog = null;
		}

		JRLogger.getInstance().printLog("check download file md5 fail");

		// Deleting the bad file makes a retry download from scratch to the same path.
		File file = new File(downloadPath);
		file.delete();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("下载失败");
		builder.setTitle("失败");
		builder.setPositiveButton("重试", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startDownload();
			}
		});
		builder.setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (response.getUpdatePolicy() == 2) {
					updateListener.onUpdateEvent(18);
				} else {
					updateListener.onUpdateEvent(17);
				}
			}
		});

		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * Stores context, mode and listener for every later callback, so it must run before any
	 * handler message arrives; the spinner appears only in dialog mode and is closed by
	 * handleCheckResponse, showCheckFailDialog or a failed send.
	 */
	@Override
	protected void doCheckUpdate(Context act, boolean showDialog, UpdateListener updateListener) {
		this.context = act;
		this.showDialog = showDialog;
		this.updateListener = updateListener;

		if (this.showDialog) {
			checkDialog = new ProgressDialog(context);
			checkDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			checkDialog.setMessage("正在检测更新，请稍候...");
			checkDialog.setCancelable(false);
			checkDialog.show();
		}

		Md5Util util = new Md5Util();
		util.md5FileAsync(context.getApplicationInfo().sourceDir, 1, 2,
				resultHandler);
	}

	/**
	 * Message 50: event 19 is sent before launching the installer on the rebuilt APK.
	 */
	private void installDownloadedApk() {
		updateListener.onUpdateEvent(19);
		installApk(apkPath);
	}

	/**
	 * Patch failure (message 48) deletes the patch and any rebuilt APK; retry sets patchInfo to
	 * apkInfo, so the second attempt downloads the full APK instead of the patch.
	 */
	private void showPatchFailDialog() {

		try {
			new File(downloadPath).delete();
			new File(apkPath).delete();
		} catch (Exception e) {
			// do nothing;
		}

		JRLogger.getInstance().printLog("patch file fail");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("下载失败");
		builder.setTitle("失败");
		builder.setPositiveButton("重试", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				JRLogger.getInstance().printLog("patch update fail ,using apk update");
				patchInfo = apkInfo;
				startDownload();
			}
		});
		builder.setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (response.getUpdatePolicy() == 2) {
					updateListener.onUpdateEvent(18);
				} else {
					updateListener.onUpdateEvent(17);
				}
			}
		});

		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

}
