package com.sytavel.chuanqi;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: runs AppSession (the app under Robolectric) with the steps given as
 * arguments, one step per argument. See README.
 */
public class Launcher {

    public static void main(String[] args) {
        System.setProperty("app.steps", String.join("\n", args));
        Result result = new JUnitCore().run(AppSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric's main thread is not a daemon, so the JVM is ended here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
