/*
 * Drives JniGameLib's asset copy, which copies files from the APK's res asset folder into the SDK
 * resource path, and polls its status until it leaves 80. It checks a full copy, a second copy
 * that restores deleted files while leaving edited ones alone, and a copy that fails with 81 when
 * external storage is unmounted.
 */
package com.android.gamelib.assets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.android.gamelib.JniGameLib;
import com.android.gamelib.SdkTestCase;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class AssetsCopyTest extends SdkTestCase {
	private static final String PRELOADED = "config.txt", ON_DEMAND = "level1.dat";
	private Activity activity;
	private JniGameLib jni;

	private int copy() {
		jni.copyAssets();
		// The status can still be 80 when copyAssets returns, so the result is read only after it
		// changes.
		assertTrue(await(() -> jni.getCopyAssetsStatus() != 80));
		return jni.getCopyAssetsStatus();
	}

	private File dest(String name) {
		return new File(jni.getResourcePath() + "/" + name);
	}

	private byte[] asset(String name) throws Exception {
		try (InputStream in = activity.getAssets().open("res/" + name)) {
			return in.readAllBytes();
		}
	}

	private void assertCopied(String name) throws Exception {
		assertArrayEquals(name, asset(name), Files.readAllBytes(dest(name).toPath()));
	}

	private void start() {
		activity = startGame();
		jni = JniGameLib.getInstance();
	}

	@Test
	public void copyAssetsCopiesEveryListedAsset() throws Exception {
		start();
		assertEquals(82, copy());
		assertEquals(100, jni.getCopyAssetsProgress());
		assertCopied(PRELOADED);
		assertCopied(ON_DEMAND);
	}

	@Test
	public void laterCopyRestoresOnlyMissingFiles() throws Exception {
		start();
		assertEquals(82, copy());
		byte[] changed = "changed".getBytes();
		// The edited file still exists and is not overwritten, while the deleted one is restored,
		// so a later copy looks only for missing files and not at their contents.
		Files.write(dest(PRELOADED).toPath(), changed);
		assertTrue(dest(ON_DEMAND).delete());
		assertEquals(82, copy());
		assertCopied(ON_DEMAND);
		assertArrayEquals(changed, Files.readAllBytes(dest(PRELOADED).toPath()));

		assertTrue(dest(PRELOADED).delete());
		assertEquals(82, copy());
		assertCopied(PRELOADED);
	}

	@Test
	public void copyWithoutMountedStorageFails() {
		start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(81, copy());
	}
}
