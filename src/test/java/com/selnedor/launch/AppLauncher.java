/*
 * Runs ScreenRun through JUnitCore from a plain main(), after setting the system properties it
 * reads and starting server.AppServer with its proxy. The process then exits with 0 if the run
 * passed and 1 on any failure.
 */
package com.selnedor.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app's launcher activity inside Robolectric from a plain main(), with the server
 * stand-in (stubs/server) running on this machine:
 * JUnitCore runs {@link ScreenRun}, which boots the Robolectric sandbox, prints the
 * screen's views and writes a PNG screenshot to target/screenshots/.
 *
 *   mvn -q test-compile exec:exec@launch [-Dlaunch.activity=com.selnedor.ui.OtherActivity]
 *
 * Needs its own JVM (exec:exec, not exec:java): Robolectric's "SDK 35 Main Thread" is not a
 * daemon thread, so main() must end with System.exit.
 */
public final class AppLauncher {
    public static void main(String[] args) throws Exception {
        // Same switch as surefire's argLine; Robolectric reads it as a system property.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // A first argument overrides -Dlaunch.activity, because ScreenRun takes the activity name
        // from that property.
        if (args.length > 0) {
            System.setProperty("launch.activity", args[0]);
        }
        // The app's backend is the local stand-in: the JVM's HTTP proxy points the app's URLs at it.
        server.AppServer.startWithProxy();
        // Both properties and the server must be in place before this call, since ScreenRun reads
        // and uses them while it runs.
        Result result = new JUnitCore().run(ScreenRun.class);
        // JUnitCore.run with no listener added prints nothing by itself, so each failure's trace
        // is written to stderr here.
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
