package com.velrino.miniman;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;

import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric plays Android, the app's host. It starts the server replacement, points
 * the JVM's HTTP proxy at it, launches MainActivity (create, start, resume) as Android would,
 * waits for the SDK's start-up, then prints what Unity was told and what the server received.
 * Run: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // Running through JUnit lets RobolectricTestRunner set up the Android environment, which a
        // plain main thread would not have.
        org.junit.runner.Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // the SDK's log timers keep the JVM alive, as they would an app's process
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        SdkServer server = new SdkServer(Files.createTempDirectory("cdn").toFile()).start();
        try {
            Robolectric.buildActivity(MainActivity.class).create().start().resume();
            // There is a 15 s ceiling. The loop stops early once init is reported and the open log
            // has reached the server.
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end
                    && (!MainActivity.isSdkInit || server.received("/sdk/log/open_game_log/").isEmpty())) {
                // idle runs the callbacks posted to the main looper that the SDK waits on. The
                // sleep gives background threads time to work.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // One last idle runs work posted after the loop's final check, before anything is
            // printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== Unity was told:");
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                System.out.println(item.msg);
            }
            System.out.println("== the server received:");
            for (SdkServer.Received received : server.received("/")) {
                System.out.println(received);
            }
        } finally {
            // Stopping in finally keeps the server from outliving a failed run.
            server.stop();
        }
    }
}
