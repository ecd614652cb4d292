package com.alvafen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.ProcessBuilder.Redirect;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests and the start share: the stand-in schedule server, the launch as a user starts
 * the app, and waiting for the replies that come on the main thread.
 */
public class Stand {

	/** Runs stubs/ScheduleServer.java and waits until it listens. */
	public static Process startServer() throws Exception {
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/ScheduleServer.java").redirectOutput(Redirect.DISCARD)
				.redirectError(Redirect.INHERIT).start();
		for (int i = 0; i < 300 && server.isAlive(); i++) {
			try (Socket socket = new Socket("www.channel.example", 80)) {
				return server;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		server.destroy();
		throw new IllegalStateException("the schedule server stand-in did not start");
	}

	/** Stops the stand-in and waits until its port is free again. */
	public static void stopServer(Process server) throws InterruptedException {
		server.destroy();
		server.waitFor();
	}

	/** Starts the activity that the manifest declares as the launcher. */
	public static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.alvafen");
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/** Runs the main thread's messages until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
