/*
 * Exercises the SDK's update check against the local server, whose update folder lists the files
 * to offer. start() writes a changed copy of the installed apk there, check() asks for an update,
 * and the dialog helpers answer the SDK's questions by their message text through Robolectric's
 * shadows. Statuses are read from JniGameLib: 16 while the check is pending, 19 once an apk is
 * handed to the installer, and 17 or 18 for the other endings the tests check. The installed file
 * is found as the ACTION_VIEW intent the SDK starts. Patches come from the external bsdiff tool,
 * which must be on the PATH.
 */
package com.android.gamelib.thirdpart.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.gamelib.JniGameLib;
import com.android.gamelib.SdkTestCase;
import com.android.gamelib.network.protocol.messages.GetPatchUpdateReq;
import com.android.gamelib.network.protocol.messages.GetUpdateModResp;
import com.android.gamelib.network.protocol.objects.ModInfoExt;
import com.android.gamelib.util.Md5Util;
import com.android.gamelib.util.PatchUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.server.GameServer;

public class UpdateTest extends SdkTestCase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity activity;
	private File folder;
	private byte[] newApk;

	private File installed() {
		return new File(activity.getApplicationInfo().sourceDir);
	}

	/** Starts the game with an update folder; newApk = the installed apk with a byte changed and bytes added. */
	private void start(boolean withApk) throws Exception {
		activity = startGame();
		folder = tmp.newFolder("srv");
		server.setUpdateFolder(folder);
		byte[] old = Files.readAllBytes(installed().toPath());
		// newApk is 300 bytes longer, with the added bytes left zero, and byte 100 is raised by
		// one. So a patch from the installed apk must both change bytes and append them.
		newApk = new byte[old.length + 300];
		System.arraycopy(old, 0, newApk, 0, old.length);
		newApk[100]++;
		if (withApk) {
			Files.write(new File(folder, "new.apk").toPath(), newApk);
		}
	}

	private static int check(boolean showDialog) {
		JniGameLib jni = JniGameLib.getInstance();
		jni.checkUpdate(showDialog);
		// With dialogs on, the status stays 16 while a question waits for an answer, so the wait
		// also ends when a dialog shows; the returned status may then still be 16.
		assertTrue(await(() -> jni.getCheckUpdateStatus() != 16 || dialog(null) != null));
		return jni.getCheckUpdateStatus();
	}

	/** The showing question dialog (not a progress dialog) with this message, or any when null. */
	private static AlertDialog dialog(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so without this test a download progress dialog
		// would count as the question dialog.
		boolean match = d != null && d.isShowing() && !(d instanceof ProgressDialog)
				&& (message == null || message.equals(shadowOf(d).getMessage().toString()));
		return match ? d : null;
	}

	private static void click(String message, int button) {
		assertTrue(message, await(() -> dialog(message) != null));
		// The dialog is looked up again after the wait because await only reports whether the
		// condition held.
		dialog(message).getButton(button).performClick();
	}

	private static int status() {
		JniGameLib jni = JniGameLib.getInstance();
		// The await result is not checked: on a timeout 16 is returned, and the caller's
		// assertEquals fails with that value.
		await(() -> jni.getCheckUpdateStatus() != 16);
		return jni.getCheckUpdateStatus();
	}

	/** Update, then continue past the wifi question. */
	private static void updateOverMobile() {
		click("有新版本可以更新", DialogInterface.BUTTON_POSITIVE);
		// This second question comes when no wifi connection is active, as in every test here but
		// the first.
		click("推荐使用wifi下载，检测到您当前wifi还未打开或连接，是否继续下载？", DialogInterface.BUTTON_POSITIVE);
	}

	private File installedFile() {
		// getNextStartedActivity removes the intent it returns, so each call looks at the next
		// started activity.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return new File(intent.getData().getPath());
	}

	private File bsdiff(File newFile, File patch) throws Exception {
		// Builds a patch that turns the installed apk into newFile; a nonzero exit of bsdiff fails
		// the test, and inheritIO sends the tool's output to the test console.
		assertEquals(0, new ProcessBuilder("bsdiff", installed().getPath(), newFile.getPath(), patch.getPath())
				.inheritIO().start().waitFor());
		return patch;
	}

	@Test
	public void newApkOnWifiIsDownloadedVerifiedAndInstalled() throws Exception {
		start(true);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected wifi network keeps the SDK from asking about mobile data, so one click on
		// the update question starts the download.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		check(true);
		AlertDialog update = dialog("有新版本可以更新");
		assertEquals("发现新版本", shadowOf(update).getTitle().toString());
		ModInfoExt apk = server.lastRequest(GetPatchUpdateReq.class).getApkInfo();
		// The request identifies the installed apk by package name, version and the MD5 of its
		// file.
		assertEquals("com.example.game 3 " + Md5Util.md5HexFile(installed().getPath()),
				apk.getIdentify() + " " + apk.getModVer() + " " + apk.getMd5());

		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(19, status());
		assertArrayEquals(newApk, Files.readAllBytes(installedFile().toPath()));
		// Once the apk is installed, no dialog is left showing, the download's progress dialog
		// included.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
	}

	@Test
	public void bsdiffPatchRebuildsNewApkFromInstalledOne() throws Exception {
		start(true);
		// The folder now holds new.apk and new.patch. GameServer offers both, sorted by name, with
		// fileAlias set to each file's MD5.
		File patch = bsdiff(new File(folder, "new.apk"), new File(folder, "new.patch"));
		check(true);
		updateOverMobile();
		assertEquals(19, status());
		File installed = installedFile();
		// The installed file is named after the alias of the downloaded entry plus ".apk". The
		// patch's MD5 here shows the apk was rebuilt from the patch rather than downloaded whole.
		assertEquals(Md5Util.md5HexFile(patch.getPath()) + ".apk", installed.getName());
		assertArrayEquals(newApk, Files.readAllBytes(installed.toPath()));
	}

	@Test
	public void corruptPatchFailsAndRetryInstallsFullApk() throws Exception {
		start(true);
		// The file starts with the bsdiff magic "BSDIFF40" but holds no valid patch, so applying
		// it fails and the SDK shows a download failure.
		Files.write(new File(folder, "bad.patch").toPath(), "BSDIFF40 not a patch at all, truncated".getBytes());
		check(true);
		updateOverMobile();
		// Answering the failure dialog positively retries, and this time the full new.apk is
		// installed, as its MD5 name shows.
		click("下载失败", DialogInterface.BUTTON_POSITIVE);
		assertEquals(19, status());
		File installed = installedFile();
		assertEquals(Md5Util.md5HexFile(new File(folder, "new.apk").getPath()) + ".apk", installed.getName());
		assertArrayEquals(newApk, Files.readAllBytes(installed.toPath()));
	}

	@Test
	public void nothingToUpdateOtherAnswerOrServerDownWithoutDialogsGives18() throws Exception {
		start(false);
		assertEquals(18, check(false));
		// An answer of another message type, GetUpdateModResp, ends the same way as an empty
		// offer.
		server.setAnswer(GetPatchUpdateReq.class, new GetUpdateModResp());
		assertEquals(18, check(false));
		server.stop();
		// Without dialogs, a failed connection also ends with 18 and asks no question.
		assertEquals(18, check(false));
	}

	@Test
	public void cancelGives17Or18UnderPolicy2() throws Exception {
		start(true);
		check(true);
		click("有新版本可以更新", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(17, status());
		// Under update policy 2 the same cancel ends with 18 instead of 17.
		server.setUpdatePolicy(2);
		check(true);
		click("有新版本可以更新", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(18, status());
	}

	@Test
	public void failedCheckWithDialogsOffersCancelAndRetry() throws Exception {
		start(false);
		server.stop();
		check(true);
		// With the server down and dialogs on, a failed check asks whether to retry; the negative
		// button ends with 17.
		click("获取更新失败", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(17, status());

		check(true);
		assertTrue(await(() -> dialog("获取更新失败") != null));
		// A new server is bound to the same ports with the same empty folder before the retry is
		// clicked. So the retried check succeeds, finds nothing to update and gives 18.
		server = GameServer.start();
		server.setUpdateFolder(folder);
		click("获取更新失败", DialogInterface.BUTTON_POSITIVE);
		assertEquals(18, status());
	}

	@Test
	public void nativePatcherAppliesBsdiffPatchAndRejectsCorruptOrMissingFiles() throws Exception {
		start(false);
		File newFile = tmp.newFile("new.apk"), out = new File(tmp.getRoot(), "out.apk");
		Files.write(newFile.toPath(), newApk);
		File patch = bsdiff(newFile, new File(tmp.getRoot(), "p.patch"));
		PatchUtil patcher = PatchUtil.getInstance();
		// patch takes the old file, the output path and the patch file, and returns 0 on success.
		assertEquals(0, patcher.patch(installed().getPath(), out.getPath(), patch.getPath()));
		assertArrayEquals(newApk, Files.readAllBytes(out.toPath()));

		byte[] bad = Files.readAllBytes(patch.toPath());
		// XOR with 0x55 flips four bits of the middle byte, which is enough to make patch return
		// nonzero.
		bad[bad.length / 2] ^= 0x55;
		Files.write(patch.toPath(), bad);
		assertNotEquals(0, patcher.patch(installed().getPath(), out.getPath(), patch.getPath()));
		// A missing old file also gives a nonzero result.
		assertNotEquals(0, patcher.patch(new File(tmp.getRoot(), "none").getPath(), out.getPath(), patch.getPath()));
	}
}
