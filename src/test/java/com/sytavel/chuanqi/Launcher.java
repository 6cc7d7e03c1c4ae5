package com.sytavel.chuanqi;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: runs AppSession (the app under Robolectric) with the steps as typed in
 * -Dexec.args (the plugin takes the quotes out of the arguments it passes). See README.
 */
public class Launcher {

    public static void main(String[] args) {
        System.setProperty("app.steps", System.getProperty("exec.args", String.join(" ", args)));
        Result result = new JUnitCore().run(AppSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric's main thread is not a daemon, so the JVM is ended here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
