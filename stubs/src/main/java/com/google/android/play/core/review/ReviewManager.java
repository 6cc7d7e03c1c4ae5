// Stand-in for the Play In-App Review ReviewManager; does no network or IPC work.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.StubTask;
import com.google.android.play.core.tasks.Task;

/** requestReviewFlow always succeeds; launchReviewFlow completes at once and is counted. */
public class ReviewManager {
    private static int launchCount;

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return StubTask.success(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        synchronized (ReviewManager.class) {
            launchCount++;
        }
        return StubTask.success(null);
    }

    /** How many review flows were launched in this process. */
    public static synchronized int getLaunchCount() {
        return launchCount;
    }
}
