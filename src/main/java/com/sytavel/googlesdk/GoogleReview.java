/*
 * Runs the Play in-app review flow and reports one of three outcomes to the caller's handler:
 * success, check or go to store. After review info is obtained, it times how long the launched
 * flow takes to complete. A launch that completes within 500 ms reports success only if an earlier
 * launch on this instance took longer; otherwise it sends the user to the store after 800 ms. A
 * failed request, or a failed launch, also leads to the store callback.
 */
package com.sytavel.googlesdk;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.sytavel.hzcommon.base.IReviewHandler;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzplatform.plugin.IReview;

import java.util.Timer;
import java.util.TimerTask;

public class GoogleReview implements IReview {

    private Activity activity;
    /**
     * Created on the first review call and reused by later calls on this instance.
     */
    public ReviewManager manager;

    /**
     * Set true the first time a launch takes 500 ms or more, and never reset in this class. After
     * that, fast launches report onReviewSuccess instead of onGotoStore.
     */
    public boolean isShowReview = false;
    /**
     * Holds the timer for the delayed store callback. A new one replaces it on each fast launch
     * while isShowReview is false.
     */
    private Timer timer;

    public GoogleReview(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void review(IReviewHandler reviewHandler) {
        if (manager == null) {
            manager = ReviewManagerFactory.create(activity);
        }
        Task<ReviewInfo> task = manager.requestReviewFlow();
        task.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // Timing starts after the review info arrives, so only the launch step is
                    // measured.
                    final long firstTime = System.currentTimeMillis();
                    ReviewInfo reviewInfo = task.getResult();
                    HZSDKLog.d("========== review info isSuccessful");
                    manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // For example, a first launch completing 200 ms after firstTime
                            // schedules onGotoStore. One completing after 1500 ms sets
                            // isShowReview and calls onReviewCheck, so a later 200 ms launch calls
                            // onReviewSuccess.
                            if ((System.currentTimeMillis() - firstTime) < 500) {
                                if (isShowReview) {
                                    if (reviewHandler != null) {
                                        reviewHandler.onReviewSuccess();
                                    }
                                } else {
                                    // The 800 ms task runs on the Timer's own thread, not the
                                    // caller's, so onGotoStore arrives there. Cancelling inside
                                    // run stops that thread after its single task.
                                    timer = new Timer();
                                    TimerTask timerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            timer.cancel();
                                            if (reviewHandler != null) {
                                                reviewHandler.onGotoStore();
                                            }
                                        }
                                    };
                                    timer.schedule(timerTask, 800);
                                }
                            } else {
                                isShowReview = true;
                                if (reviewHandler != null) {
                                    reviewHandler.onReviewCheck();
                                }
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            HZSDKLog.d("========== review " + e.getMessage());
                            if (reviewHandler != null) {
                                reviewHandler.onGotoStore();
                            }
                        }
                    });
                } else {
                    HZSDKLog.d("========== review reviewInfo There was some problem, continue regardless of the result.");
                    if (reviewHandler != null) {
                        reviewHandler.onGotoStore();
                    }
                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The complete listener above also runs on failure and sends the user to the store.
                HZSDKLog.d("========== review onFailure:" + e.getMessage());
            }
        });
    }
}
