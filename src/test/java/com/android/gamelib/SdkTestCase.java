package com.android.gamelib;

import android.app.Activity;

import com.example.game.ExampleGame;
import com.example.game.ExamplePlatforms;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.GameServer;

/**
 * Each test starts from a game that has not yet started the SDK (the singletons are cleared, as in
 * a new process), with the server stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	protected GameServer server;

	@Before
	public void newProcess() throws Exception {
		setStatic(GameLib.class, "sharedInstance", null);
		setStatic(GameLib.class, "initialized", false);
		setStatic(JniGameLib.class, "instance", null);
		ExamplePlatforms.PayChannel.paid = false;
		ExamplePlatforms.Recharge.paid = false;
		server = GameServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static Activity startGame() {
		return ExampleGame.start();
	}

	protected static boolean await(java.util.function.BooleanSupplier done) {
		return ExampleGame.await(done);
	}
}
